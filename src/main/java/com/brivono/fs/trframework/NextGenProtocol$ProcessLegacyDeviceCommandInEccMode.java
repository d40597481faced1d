package com.brivono.fs.trframework;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

/**
 * A protobuf-lite message of the lock protocol in ECC mode: a legacy command for the device, carried in its
 * bytes field legacyCommand (number 1).
 */
public final class NextGenProtocol$ProcessLegacyDeviceCommandInEccMode extends GeneratedMessageLite<NextGenProtocol$ProcessLegacyDeviceCommandInEccMode, NextGenProtocol$ProcessLegacyDeviceCommandInEccMode.Builder> {
    private static final NextGenProtocol$ProcessLegacyDeviceCommandInEccMode DEFAULT_INSTANCE = new NextGenProtocol$ProcessLegacyDeviceCommandInEccMode();
    private static volatile Parser<NextGenProtocol$ProcessLegacyDeviceCommandInEccMode> PARSER;

    static {
        GeneratedMessageLite.registerDefaultInstance(NextGenProtocol$ProcessLegacyDeviceCommandInEccMode.class, DEFAULT_INSTANCE);
    }

    private ByteString legacyCommand_ = ByteString.EMPTY;

    private NextGenProtocol$ProcessLegacyDeviceCommandInEccMode() {
    }

    public ByteString getLegacyCommand() {
        return legacyCommand_;
    }

    public static NextGenProtocol$ProcessLegacyDeviceCommandInEccMode parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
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
    protected Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new NextGenProtocol$ProcessLegacyDeviceCommandInEccMode();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                // proto3: one field, number 1, of type bytes
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\n",
                        new Object[] {"legacyCommand_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<NextGenProtocol$ProcessLegacyDeviceCommandInEccMode> parser = PARSER;
                if (parser == null) {
                    synchronized (NextGenProtocol$ProcessLegacyDeviceCommandInEccMode.class) {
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
