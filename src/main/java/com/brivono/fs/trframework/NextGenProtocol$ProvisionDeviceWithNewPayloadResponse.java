package com.brivono.fs.trframework;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

/**
 * A protobuf-lite message of the lock protocol in ECC mode: the answer to a provisioning with a new payload (no field of it is read here).
 */
public final class NextGenProtocol$ProvisionDeviceWithNewPayloadResponse extends GeneratedMessageLite<NextGenProtocol$ProvisionDeviceWithNewPayloadResponse, NextGenProtocol$ProvisionDeviceWithNewPayloadResponse.Builder> {
    private static final NextGenProtocol$ProvisionDeviceWithNewPayloadResponse DEFAULT_INSTANCE = new NextGenProtocol$ProvisionDeviceWithNewPayloadResponse();
    private static volatile Parser<NextGenProtocol$ProvisionDeviceWithNewPayloadResponse> PARSER;

    static {
        GeneratedMessageLite.registerDefaultInstance(NextGenProtocol$ProvisionDeviceWithNewPayloadResponse.class, DEFAULT_INSTANCE);
    }

    private NextGenProtocol$ProvisionDeviceWithNewPayloadResponse() {
    }

    public static NextGenProtocol$ProvisionDeviceWithNewPayloadResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<NextGenProtocol$ProvisionDeviceWithNewPayloadResponse, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    @Override
    protected Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new NextGenProtocol$ProvisionDeviceWithNewPayloadResponse();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", null);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<NextGenProtocol$ProvisionDeviceWithNewPayloadResponse> parser = PARSER;
                if (parser == null) {
                    synchronized (NextGenProtocol$ProvisionDeviceWithNewPayloadResponse.class) {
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
