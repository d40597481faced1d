package com.brivono.fs.trframework;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * The protobuf-lite messages and enumerations of the lock protocol in ECC mode.
 */
public final class NextGenProtocol {
    private NextGenProtocol() {
    }

    /**
     * A protobuf-lite message of the lock protocol in ECC mode: the answer to an authorization with the device's module code (no field of it is read here).
     */
    public static final class AuthorizeWithDeviceModuleCodeResponseInEccMode extends NextGenMessage<AuthorizeWithDeviceModuleCodeResponseInEccMode, AuthorizeWithDeviceModuleCodeResponseInEccMode.Builder> {
        private static final AuthorizeWithDeviceModuleCodeResponseInEccMode DEFAULT_INSTANCE = new AuthorizeWithDeviceModuleCodeResponseInEccMode();

        static {
            registerDefaultInstance(AuthorizeWithDeviceModuleCodeResponseInEccMode.class, DEFAULT_INSTANCE);
        }

        public static AuthorizeWithDeviceModuleCodeResponseInEccMode parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<AuthorizeWithDeviceModuleCodeResponseInEccMode, Builder> {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }
        }

        @Override
        AuthorizeWithDeviceModuleCodeResponseInEccMode defaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        AuthorizeWithDeviceModuleCodeResponseInEccMode newInstance() {
            return new AuthorizeWithDeviceModuleCodeResponseInEccMode();
        }

        @Override
        Builder newBuilderInstance() {
            return new Builder();
        }
    }

    /**
     * A protobuf-lite message of the lock protocol in ECC mode: the answer to an authorization with the user's PIN (no field of it is read here).
     */
    public static final class AuthorizeWithUserPinCodeResponseInEccMode extends NextGenMessage<AuthorizeWithUserPinCodeResponseInEccMode, AuthorizeWithUserPinCodeResponseInEccMode.Builder> {
        private static final AuthorizeWithUserPinCodeResponseInEccMode DEFAULT_INSTANCE = new AuthorizeWithUserPinCodeResponseInEccMode();

        static {
            registerDefaultInstance(AuthorizeWithUserPinCodeResponseInEccMode.class, DEFAULT_INSTANCE);
        }

        public static AuthorizeWithUserPinCodeResponseInEccMode parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<AuthorizeWithUserPinCodeResponseInEccMode, Builder> {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }
        }

        @Override
        AuthorizeWithUserPinCodeResponseInEccMode defaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        AuthorizeWithUserPinCodeResponseInEccMode newInstance() {
            return new AuthorizeWithUserPinCodeResponseInEccMode();
        }

        @Override
        Builder newBuilderInstance() {
            return new Builder();
        }
    }

    /**
     * A protobuf-lite message of the lock protocol in ECC mode: the answer to a connection request (no field of it is read here).
     */
    public static final class ConnectResponseInEccMode extends NextGenMessage<ConnectResponseInEccMode, ConnectResponseInEccMode.Builder> {
        private static final ConnectResponseInEccMode DEFAULT_INSTANCE = new ConnectResponseInEccMode();

        static {
            registerDefaultInstance(ConnectResponseInEccMode.class, DEFAULT_INSTANCE);
        }

        public static ConnectResponseInEccMode parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ConnectResponseInEccMode, Builder> {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }
        }

        @Override
        ConnectResponseInEccMode defaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        ConnectResponseInEccMode newInstance() {
            return new ConnectResponseInEccMode();
        }

        @Override
        Builder newBuilderInstance() {
            return new Builder();
        }
    }

    /**
     * A protobuf-lite enumeration of the lock protocol (its values are not named by this code):
     * forNumber gives the constant with a wire number, or null.
     */
    public enum DirectKeyModuleError implements Internal.EnumLite {
        ;

        private final int number;

        DirectKeyModuleError(int number) {
            this.number = number;
        }

        @Override
        public int getNumber() {
            return number;
        }

        public static DirectKeyModuleError forNumber(int number) {
            for (DirectKeyModuleError value : values()) {
                if (value.number == number) {
                    return value;
                }
            }
            return null;
        }
    }

    /**
     * A protobuf-lite message of the lock protocol in ECC mode: a legacy command for the device, carried in its
     * bytes field legacyCommand (number 1).
     */
    public static final class ProcessLegacyDeviceCommandInEccMode extends NextGenMessage<ProcessLegacyDeviceCommandInEccMode, ProcessLegacyDeviceCommandInEccMode.Builder> {
        private static final ProcessLegacyDeviceCommandInEccMode DEFAULT_INSTANCE = new ProcessLegacyDeviceCommandInEccMode();

        static {
            registerDefaultInstance(ProcessLegacyDeviceCommandInEccMode.class, DEFAULT_INSTANCE);
        }

        private ByteString legacyCommand_ = ByteString.EMPTY;

        public ByteString getLegacyCommand() {
            return legacyCommand_;
        }

        public static ProcessLegacyDeviceCommandInEccMode parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ProcessLegacyDeviceCommandInEccMode, Builder> {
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
        ProcessLegacyDeviceCommandInEccMode defaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        ProcessLegacyDeviceCommandInEccMode newInstance() {
            return new ProcessLegacyDeviceCommandInEccMode();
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

    /**
     * A protobuf-lite message of the lock protocol in ECC mode: the device's answer to a legacy command, carried in its
     * bytes field legacyResponse (number 1).
     */
    public static final class ProcessLegacyDeviceResponseInEccMode extends NextGenMessage<ProcessLegacyDeviceResponseInEccMode, ProcessLegacyDeviceResponseInEccMode.Builder> {
        private static final ProcessLegacyDeviceResponseInEccMode DEFAULT_INSTANCE = new ProcessLegacyDeviceResponseInEccMode();

        static {
            registerDefaultInstance(ProcessLegacyDeviceResponseInEccMode.class, DEFAULT_INSTANCE);
        }

        private ByteString legacyResponse_ = ByteString.EMPTY;

        public ByteString getLegacyResponse() {
            return legacyResponse_;
        }

        public static ProcessLegacyDeviceResponseInEccMode parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ProcessLegacyDeviceResponseInEccMode, Builder> {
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
        ProcessLegacyDeviceResponseInEccMode defaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        ProcessLegacyDeviceResponseInEccMode newInstance() {
            return new ProcessLegacyDeviceResponseInEccMode();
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

    /**
     * A protobuf-lite message of the lock protocol in ECC mode: the answer to a provisioning with a new payload (no field of it is read here).
     */
    public static final class ProvisionDeviceWithNewPayloadResponse extends NextGenMessage<ProvisionDeviceWithNewPayloadResponse, ProvisionDeviceWithNewPayloadResponse.Builder> {
        private static final ProvisionDeviceWithNewPayloadResponse DEFAULT_INSTANCE = new ProvisionDeviceWithNewPayloadResponse();

        static {
            registerDefaultInstance(ProvisionDeviceWithNewPayloadResponse.class, DEFAULT_INSTANCE);
        }

        public static ProvisionDeviceWithNewPayloadResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ProvisionDeviceWithNewPayloadResponse, Builder> {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }
        }

        @Override
        ProvisionDeviceWithNewPayloadResponse defaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        ProvisionDeviceWithNewPayloadResponse newInstance() {
            return new ProvisionDeviceWithNewPayloadResponse();
        }

        @Override
        Builder newBuilderInstance() {
            return new Builder();
        }
    }

    /**
     * A protobuf-lite message of the lock protocol in ECC mode: the answer to a request for the device's public information (no field of it is read here).
     */
    public static final class RequestDevicePublicInfoResponse extends NextGenMessage<RequestDevicePublicInfoResponse, RequestDevicePublicInfoResponse.Builder> {
        private static final RequestDevicePublicInfoResponse DEFAULT_INSTANCE = new RequestDevicePublicInfoResponse();

        static {
            registerDefaultInstance(RequestDevicePublicInfoResponse.class, DEFAULT_INSTANCE);
        }

        public static RequestDevicePublicInfoResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<RequestDevicePublicInfoResponse, Builder> {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }
        }

        @Override
        RequestDevicePublicInfoResponse defaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        RequestDevicePublicInfoResponse newInstance() {
            return new RequestDevicePublicInfoResponse();
        }

        @Override
        Builder newBuilderInstance() {
            return new Builder();
        }
    }

    /**
     * The protobuf-lite enumeration of the message types of the lock protocol in ECC mode: a command
     * type and the type of its response, which is one more.
     */
    public enum TypeMsg implements Internal.EnumLite {
        ProcessLegacyDeviceCommandTypeMsg(136),
        ProcessLegacyDeviceResponseTypeMsg(137);

        private final int number;

        TypeMsg(int number) {
            this.number = number;
        }

        @Override
        public int getNumber() {
            return number;
        }
    }

    /**
     * A protobuf-lite message of the lock protocol in ECC mode: the answer to an update of the environment's public key (no field of it is read here).
     */
    public static final class UpdateEnvironmentPublicKeyResponseInEccMode extends NextGenMessage<UpdateEnvironmentPublicKeyResponseInEccMode, UpdateEnvironmentPublicKeyResponseInEccMode.Builder> {
        private static final UpdateEnvironmentPublicKeyResponseInEccMode DEFAULT_INSTANCE = new UpdateEnvironmentPublicKeyResponseInEccMode();

        static {
            registerDefaultInstance(UpdateEnvironmentPublicKeyResponseInEccMode.class, DEFAULT_INSTANCE);
        }

        public static UpdateEnvironmentPublicKeyResponseInEccMode parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<UpdateEnvironmentPublicKeyResponseInEccMode, Builder> {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }
        }

        @Override
        UpdateEnvironmentPublicKeyResponseInEccMode defaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        UpdateEnvironmentPublicKeyResponseInEccMode newInstance() {
            return new UpdateEnvironmentPublicKeyResponseInEccMode();
        }

        @Override
        Builder newBuilderInstance() {
            return new Builder();
        }
    }
}
