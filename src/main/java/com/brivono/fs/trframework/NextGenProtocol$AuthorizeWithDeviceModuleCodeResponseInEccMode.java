package com.brivono.fs.trframework;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * A protobuf-lite message of the lock protocol in ECC mode: the answer to an authorization with the device's module code (no field of it is read here).
 */
public final class NextGenProtocol$AuthorizeWithDeviceModuleCodeResponseInEccMode extends NextGenMessage<NextGenProtocol$AuthorizeWithDeviceModuleCodeResponseInEccMode, NextGenProtocol$AuthorizeWithDeviceModuleCodeResponseInEccMode.Builder> {
    private static final NextGenProtocol$AuthorizeWithDeviceModuleCodeResponseInEccMode DEFAULT_INSTANCE = new NextGenProtocol$AuthorizeWithDeviceModuleCodeResponseInEccMode();

    static {
        registerDefaultInstance(NextGenProtocol$AuthorizeWithDeviceModuleCodeResponseInEccMode.class, DEFAULT_INSTANCE);
    }

    public static NextGenProtocol$AuthorizeWithDeviceModuleCodeResponseInEccMode parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<NextGenProtocol$AuthorizeWithDeviceModuleCodeResponseInEccMode, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    @Override
    NextGenProtocol$AuthorizeWithDeviceModuleCodeResponseInEccMode defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    NextGenProtocol$AuthorizeWithDeviceModuleCodeResponseInEccMode newInstance() {
        return new NextGenProtocol$AuthorizeWithDeviceModuleCodeResponseInEccMode();
    }

    @Override
    Builder newBuilderInstance() {
        return new Builder();
    }
}
