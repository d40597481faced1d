package com.brivono.fs.trframework;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * A protobuf-lite message of the lock protocol in ECC mode: the answer to an authorization with the user's PIN (no field of it is read here).
 */
public final class NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode extends NextGenMessage<NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode, NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode.Builder> {
    private static final NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode DEFAULT_INSTANCE = new NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode();

    static {
        registerDefaultInstance(NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode.class, DEFAULT_INSTANCE);
    }

    public static NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    @Override
    NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode newInstance() {
        return new NextGenProtocol$AuthorizeWithUserPinCodeResponseInEccMode();
    }

    @Override
    Builder newBuilderInstance() {
        return new Builder();
    }
}
