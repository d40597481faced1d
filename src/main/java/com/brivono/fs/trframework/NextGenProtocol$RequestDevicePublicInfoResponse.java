package com.brivono.fs.trframework;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * A protobuf-lite message of the lock protocol in ECC mode: the answer to a request for the device's public information (no field of it is read here).
 */
public final class NextGenProtocol$RequestDevicePublicInfoResponse extends NextGenMessage<NextGenProtocol$RequestDevicePublicInfoResponse, NextGenProtocol$RequestDevicePublicInfoResponse.Builder> {
    private static final NextGenProtocol$RequestDevicePublicInfoResponse DEFAULT_INSTANCE = new NextGenProtocol$RequestDevicePublicInfoResponse();

    static {
        registerDefaultInstance(NextGenProtocol$RequestDevicePublicInfoResponse.class, DEFAULT_INSTANCE);
    }

    public static NextGenProtocol$RequestDevicePublicInfoResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<NextGenProtocol$RequestDevicePublicInfoResponse, Builder> {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    @Override
    NextGenProtocol$RequestDevicePublicInfoResponse defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    NextGenProtocol$RequestDevicePublicInfoResponse newInstance() {
        return new NextGenProtocol$RequestDevicePublicInfoResponse();
    }

    @Override
    Builder newBuilderInstance() {
        return new Builder();
    }
}
