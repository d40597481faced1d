package com.brivono.fs.trframework;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

/**
 * A protobuf-lite message of the lock protocol in ECC mode: the device's answer to a legacy command, carried in its
 * bytes field legacyResponse (number 1).
 */
public final class NextGenProtocol$ProcessLegacyDeviceResponseInEccMode extends GeneratedMessageLite<NextGenProtocol$ProcessLegacyDeviceResponseInEccMode, NextGenProtocol$ProcessLegacyDeviceResponseInEccMode.Builder> {
    private static final NextGenProtocol$ProcessLegacyDeviceResponseInEccMode DEFAULT_INSTANCE = new NextGenProtocol$ProcessLegacyDeviceResponseInEccMode();
    private static volatile Parser<NextGenProtocol$ProcessLegacyDeviceResponseInEccMode> PARSER;

    static {
        GeneratedMessageLite.registerDefaultInstance(NextGenProtocol$ProcessLegacyDeviceResponseInEccMode.class, DEFAULT_INSTANCE);
    }

    private ByteString legacyResponse_ = ByteString.EMPTY;

    private NextGenProtocol$ProcessLegacyDeviceResponseInEccMode() {
    }

    public ByteString getLegacyResponse() {
        return legacyResponse_;
    }

    public static NextGenProtocol$ProcessLegacyDeviceResponseInEccMode parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<NextGenProtocol$ProcessLegacyDeviceResponseInEccMode, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setLegacyResponse(ByteString value) {
            copyOnWrite();
            instance.legacyResponse_ = value;
            return this;
        }
    }

    @Override
    protected Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new NextGenProtocol$ProcessLegacyDeviceResponseInEccMode();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                // proto3: one field, number 1, of type bytes
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\n",
                        new Object[] {"legacyResponse_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<NextGenProtocol$ProcessLegacyDeviceResponseInEccMode> parser = PARSER;
                if (parser == null) {
                    synchronized (NextGenProtocol$ProcessLegacyDeviceResponseInEccMode.class) {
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
