package com.brivono.fs.trframework;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

/**
 * A protobuf-lite message of the lock protocol in ECC mode: the answer to a request for the device's public information (no field of it is read here).
 */
public final class NextGenProtocol$RequestDevicePublicInfoResponse extends GeneratedMessageLite<NextGenProtocol$RequestDevicePublicInfoResponse, NextGenProtocol$RequestDevicePublicInfoResponse.Builder> {
    private static final NextGenProtocol$RequestDevicePublicInfoResponse DEFAULT_INSTANCE = new NextGenProtocol$RequestDevicePublicInfoResponse();
    private static volatile Parser<NextGenProtocol$RequestDevicePublicInfoResponse> PARSER;

    static {
        GeneratedMessageLite.registerDefaultInstance(NextGenProtocol$RequestDevicePublicInfoResponse.class, DEFAULT_INSTANCE);
    }

    private NextGenProtocol$RequestDevicePublicInfoResponse() {
    }

    public static NextGenProtocol$RequestDevicePublicInfoResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<NextGenProtocol$RequestDevicePublicInfoResponse, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    @Override
    protected Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new NextGenProtocol$RequestDevicePublicInfoResponse();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", null);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<NextGenProtocol$RequestDevicePublicInfoResponse> parser = PARSER;
                if (parser == null) {
                    synchronized (NextGenProtocol$RequestDevicePublicInfoResponse.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            default:
                return null;
        }
    }
}
