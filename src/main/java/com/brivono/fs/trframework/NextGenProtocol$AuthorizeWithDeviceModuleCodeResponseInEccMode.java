package com.brivono.fs.trframework;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

/**
 * A protobuf-lite message of the lock protocol in ECC mode: the answer to an authorization with the device's module code (no field of it is read here).
 */
public final class NextGenProtocol$AuthorizeWithDeviceModuleCodeResponseInEccMode extends GeneratedMessageLite<NextGenProtocol$AuthorizeWithDeviceModuleCodeResponseInEccMode, NextGenProtocol$AuthorizeWithDeviceModuleCodeResponseInEccMode.Builder> {
    private static final NextGenProtocol$AuthorizeWithDeviceModuleCodeResponseInEccMode DEFAULT_INSTANCE = new NextGenProtocol$AuthorizeWithDeviceModuleCodeResponseInEccMode();
    private static volatile Parser<NextGenProtocol$AuthorizeWithDeviceModuleCodeResponseInEccMode> PARSER;

    static {
        GeneratedMessageLite.registerDefaultInstance(NextGenProtocol$AuthorizeWithDeviceModuleCodeResponseInEccMode.class, DEFAULT_INSTANCE);
    }

    private NextGenProtocol$AuthorizeWithDeviceModuleCodeResponseInEccMode() {
    }

    public static NextGenProtocol$AuthorizeWithDeviceModuleCodeResponseInEccMode parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<NextGenProtocol$AuthorizeWithDeviceModuleCodeResponseInEccMode, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    @Override
    protected Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new NextGenProtocol$AuthorizeWithDeviceModuleCodeResponseInEccMode();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", null);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<NextGenProtocol$AuthorizeWithDeviceModuleCodeResponseInEccMode> parser = PARSER;
                if (parser == null) {
                    synchronized (NextGenProtocol$AuthorizeWithDeviceModuleCodeResponseInEccMode.class) {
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
