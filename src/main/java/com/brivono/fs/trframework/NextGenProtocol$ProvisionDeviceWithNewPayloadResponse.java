package com.brivono.fs.trframework;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * A protobuf-lite message of the lock protocol in ECC mode: the answer to a provisioning with a new payload (no field of it is read here).
 */
public final class NextGenProtocol$ProvisionDeviceWithNewPayloadResponse extends NextGenMessage<NextGenProtocol$ProvisionDeviceWithNewPayloadResponse, NextGenProtocol$ProvisionDeviceWithNewPayloadResponse.Builder> {
    private static final NextGenProtocol$ProvisionDeviceWithNewPayloadResponse DEFAULT_INSTANCE = new NextGenProtocol$ProvisionDeviceWithNewPayloadResponse();

    static {
        registerDefaultInstance(NextGenProtocol$ProvisionDeviceWithNewPayloadResponse.class, DEFAULT_INSTANCE);
    }

    public static NextGenProtocol$ProvisionDeviceWithNewPayloadResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<NextGenProtocol$ProvisionDeviceWithNewPayloadResponse, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    @Override
    NextGenProtocol$ProvisionDeviceWithNewPayloadResponse defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    NextGenProtocol$ProvisionDeviceWithNewPayloadResponse newInstance() {
        return new NextGenProtocol$ProvisionDeviceWithNewPayloadResponse();
    }

    @Override
    Builder newBuilderInstance() {
        return new Builder();
    }
}
