package com.brivono.fs.trframework;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

/**
 * A protobuf-lite message of the lock protocol in ECC mode: the answer to an update of the environment's public key (no field of it is read here).
 */
public final class NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode extends GeneratedMessageLite<NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode, NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode.Builder> {
    private static final NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode DEFAULT_INSTANCE = new NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode();
    private static volatile Parser<NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode> PARSER;

    static {
        GeneratedMessageLite.registerDefaultInstance(NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode.class, DEFAULT_INSTANCE);
    }

    private NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode() {
    }

    public static NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    @Override
    protected Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0000", null);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode> parser = PARSER;
                if (parser == null) {
                    synchronized (NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode.class) {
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
