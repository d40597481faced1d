package com.brivono.fs.trframework;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * A protobuf-lite message of the lock protocol in ECC mode: the answer to a connection request (no field of it is read here).
 */
public final class NextGenProtocol$ConnectResponseInEccMode extends NextGenMessage<NextGenProtocol$ConnectResponseInEccMode, NextGenProtocol$ConnectResponseInEccMode.Builder> {
    private static final NextGenProtocol$ConnectResponseInEccMode DEFAULT_INSTANCE = new NextGenProtocol$ConnectResponseInEccMode();

    static {
        registerDefaultInstance(NextGenProtocol$ConnectResponseInEccMode.class, DEFAULT_INSTANCE);
    }

    public static NextGenProtocol$ConnectResponseInEccMode parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<NextGenProtocol$ConnectResponseInEccMode, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    @Override
    NextGenProtocol$ConnectResponseInEccMode defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    NextGenProtocol$ConnectResponseInEccMode newInstance() {
        return new NextGenProtocol$ConnectResponseInEccMode();
    }

    @Override
    Builder newBuilderInstance() {
        return new Builder();
    }
}
