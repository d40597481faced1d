package com.brivono.fs.trframework;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * A protobuf-lite message of the lock protocol in ECC mode: the device's answer to a legacy command, carried in its
 * bytes field legacyResponse (number 1).
 */
public final class NextGenProtocol$ProcessLegacyDeviceResponseInEccMode extends NextGenMessage<NextGenProtocol$ProcessLegacyDeviceResponseInEccMode, NextGenProtocol$ProcessLegacyDeviceResponseInEccMode.Builder> {
    private static final NextGenProtocol$ProcessLegacyDeviceResponseInEccMode DEFAULT_INSTANCE = new NextGenProtocol$ProcessLegacyDeviceResponseInEccMode();

    static {
        registerDefaultInstance(NextGenProtocol$ProcessLegacyDeviceResponseInEccMode.class, DEFAULT_INSTANCE);
    }

    private ByteString legacyResponse_ = ByteString.EMPTY;

    public ByteString getLegacyResponse() {
        return legacyResponse_;
    }

    public static NextGenProtocol$ProcessLegacyDeviceResponseInEccMode parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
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
    NextGenProtocol$ProcessLegacyDeviceResponseInEccMode defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    NextGenProtocol$ProcessLegacyDeviceResponseInEccMode newInstance() {
        return new NextGenProtocol$ProcessLegacyDeviceResponseInEccMode();
    }

    @Override
    Builder newBuilderInstance() {
        return new Builder();
    }

    @Override
    String bytesField() {
        return "legacyResponse_";
    }
}
