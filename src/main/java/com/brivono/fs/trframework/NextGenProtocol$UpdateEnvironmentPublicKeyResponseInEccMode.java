package com.brivono.fs.trframework;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * A protobuf-lite message of the lock protocol in ECC mode: the answer to an update of the environment's public key (no field of it is read here).
 */
public final class NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode extends NextGenMessage<NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode, NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode.Builder> {
    private static final NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode DEFAULT_INSTANCE = new NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode();

    static {
        registerDefaultInstance(NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode.class, DEFAULT_INSTANCE);
    }

    public static NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    @Override
    NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode newInstance() {
        return new NextGenProtocol$UpdateEnvironmentPublicKeyResponseInEccMode();
    }

    @Override
    Builder newBuilderInstance() {
        return new Builder();
    }
}
