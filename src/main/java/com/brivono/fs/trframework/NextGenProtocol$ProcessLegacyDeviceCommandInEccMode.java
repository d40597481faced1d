package com.brivono.fs.trframework;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * A protobuf-lite message of the lock protocol in ECC mode: a legacy command for the device, carried in its
 * bytes field legacyCommand (number 1).
 */
public final class NextGenProtocol$ProcessLegacyDeviceCommandInEccMode extends NextGenMessage<NextGenProtocol$ProcessLegacyDeviceCommandInEccMode, NextGenProtocol$ProcessLegacyDeviceCommandInEccMode.Builder> {
    private static final NextGenProtocol$ProcessLegacyDeviceCommandInEccMode DEFAULT_INSTANCE = new NextGenProtocol$ProcessLegacyDeviceCommandInEccMode();

    static {
        registerDefaultInstance(NextGenProtocol$ProcessLegacyDeviceCommandInEccMode.class, DEFAULT_INSTANCE);
    }

    private ByteString legacyCommand_ = ByteString.EMPTY;

    public ByteString getLegacyCommand() {
        return legacyCommand_;
    }

    public static NextGenProtocol$ProcessLegacyDeviceCommandInEccMode parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<NextGenProtocol$ProcessLegacyDeviceCommandInEccMode, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setLegacyCommand(ByteString value) {
            copyOnWrite();
            instance.legacyCommand_ = value;
            return this;
        }
    }

    @Override
    NextGenProtocol$ProcessLegacyDeviceCommandInEccMode defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    NextGenProtocol$ProcessLegacyDeviceCommandInEccMode newInstance() {
        return new NextGenProtocol$ProcessLegacyDeviceCommandInEccMode();
    }

    @Override
    Builder newBuilderInstance() {
        return new Builder();
    }

    @Override
    String bytesField() {
        return "legacyCommand_";
    }
}
