/*
 * Broker session variant that passes traffic through Notifier.wrap and Notifier.unwrap using the
 * session context and decodes replies as protobuf messages. Raw replies are unwrapped in
 * processRawResponse. BrokerCallback.onMessageResponse checks their two header bytes before
 * calling handleResponse, which parses the rest by the current message's experimentalFlags. Legacy
 * commands are sent by embedding their encoded bytes in a ProcessLegacyDeviceCommandInEccMode
 * message, and the reply is forwarded to the original callback.
 */
package com.brivono.fs.trframework;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.orange.BrokerMessage;
import com.orange.MessageResponseCallback;
import com.orange.Notifier;
import com.orange.ResponseForwarder;
import com.orange.ResultCallback;
import com.orange.ResultPair;
import com.orange.SessionRegistry;

public final class NextGenBrokerSession extends BleConnectionSession {
    public static final int DEFAULT_FLAGS = 0;

    protected NextGenBrokerSession() {
        super(null);
    }

    /**
     * Expects the array with its two header bytes still in front. Fewer than two bytes would make
     * the copy length negative, but BrokerCallback.onMessageResponse rejects such short replies
     * before calling here.
     */
    @Override
    public final void handleResponse(byte[] bArr, TRBrokerSession.BrokerMessageResponseDelegate responseDelegate) {
        GeneratedMessageLite generatedMessageLite = null;
        if (bArr == null) {
            responseDelegate.onComplete(checkStatus(39441), null);
            return;
        }
        // skip the two-byte response header
        byte[] bArr2 = new byte[bArr.length - 2];
        System.arraycopy(bArr, 2, bArr2, 0, bArr.length - 2);
        // The message type comes from experimentalFlags of the message in flight; for example,
        // with flags 129 and reply [129, 0, x, y], the bytes [x, y] are parsed as
        // ConnectResponseInEccMode.
        switch (context.currentMessage.experimentalFlags) {
            case 129:
                try {
                    generatedMessageLite = (NextGenProtocol.ConnectResponseInEccMode) NextGenProtocol.ConnectResponseInEccMode.parseFrom(bArr2);
                    break;
                } catch (Exception unused) {
                    break;
                }
            case 131:
                try {
                    generatedMessageLite = (NextGenProtocol.AuthorizeWithUserPinCodeResponseInEccMode) NextGenProtocol.AuthorizeWithUserPinCodeResponseInEccMode.parseFrom(bArr2);
                    break;
                } catch (Exception unused2) {
                    break;
                }
            case 133:
                try {
                    generatedMessageLite = (NextGenProtocol.AuthorizeWithDeviceModuleCodeResponseInEccMode) NextGenProtocol.AuthorizeWithDeviceModuleCodeResponseInEccMode.parseFrom(bArr2);
                    break;
                } catch (Exception unused3) {
                    break;
                }
            case 135:
                try {
                    generatedMessageLite = (NextGenProtocol.UpdateEnvironmentPublicKeyResponseInEccMode) NextGenProtocol.UpdateEnvironmentPublicKeyResponseInEccMode.parseFrom(bArr2);
                    break;
                } catch (Exception unused4) {
                    break;
                }
            case 137:
                try {
                    generatedMessageLite = (NextGenProtocol.ProcessLegacyDeviceResponseInEccMode) NextGenProtocol.ProcessLegacyDeviceResponseInEccMode.parseFrom(bArr2);
                    break;
                } catch (Exception unused5) {
                    break;
                }
            case 147:
                try {
                    generatedMessageLite = (NextGenProtocol.RequestDevicePublicInfoResponse) NextGenProtocol.RequestDevicePublicInfoResponse.parseFrom(bArr2);
                    break;
                } catch (Exception unused6) {
                    break;
                }
            case 149:
                try {
                    generatedMessageLite = (NextGenProtocol.ProvisionDeviceWithNewPayloadResponse) NextGenProtocol.ProvisionDeviceWithNewPayloadResponse.parseFrom(bArr2);
                    break;
                } catch (Exception unused7) {
                    break;
                }
            default:
                break;
        }
        // Unknown flags and parse failures both leave the message null, and the delegate still
        // receives code 0 with that null message.
        responseDelegate.onComplete(0, generatedMessageLite);
    }

    @Override
    public final void processRawResponse(byte[] bArr, BrokerCallback brokerCallback) {
        // unwrap yields a status code and a payload, which are delivered together to the callback.
        ResultPair result = Notifier.unwrap(this.context, bArr);
        BleConnectionSession.deliverResponse(brokerCallback, result.code, (byte[]) result.value);
    }

    @Override
    public final byte[] prepareRequest(byte[] bArr) {
        return Notifier.wrap(this.context, bArr);
    }

    @Override
    public final void registerSession() {
        SessionRegistry.getInstance().register(this);
    }

    @Override
    public final void unregisterSession() {
        SessionRegistry.getInstance().unregister(this);
    }

    /**
     * No readiness work is done here, so the callback gets 0 at once.
     */
    @Override
    public final void checkReady(ResultCallback resultCallback) {
        ResultCallback.callSafely(resultCallback, 0);
    }

    @Override
    public final void shutdown(ResultCallback resultCallback) {
        // The context state is set before the callback runs, so the callback already sees the new
        // state.
        this.context.state = 4;
        ResultCallback.callSafely(resultCallback, 0);
    }

    @Override
    public final void sendLegacyMessage(BrokerMessage message, MessageResponseCallback responseCallback) {
        // A null message is answered with code 39679 and no data, and nothing is sent.
        if (message == null) {
            BleConnectionSession.deliverResponse(responseCallback, 39679, null);
            return;
        }
        NextGenProtocol.ProcessLegacyDeviceCommandInEccMode build = NextGenProtocol.ProcessLegacyDeviceCommandInEccMode.newBuilder().setLegacyCommand(ByteString.copyFrom(message.encode())).build();
        // The wrapper message uses the legacy command and response types and keeps the original
        // message's options.
        BrokerMessage message2 = new BrokerMessage(NextGenProtocol.TypeMsg.ProcessLegacyDeviceCommandTypeMsg, NextGenProtocol.TypeMsg.ProcessLegacyDeviceResponseTypeMsg, message.options);
        message2.setPayload(build.toByteArray());
        // ResponseForwarder relays the reply to the wrapper message on to the caller's callback.
        sendMessage(message2, new ResponseForwarder(responseCallback, 1));
    }
}
