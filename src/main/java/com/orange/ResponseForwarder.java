package com.orange;

import com.brivono.fs.trframework.NextGenProtocol;
import com.brivono.fs.trframework.TRBrokerSession;

/**
 * Hands the answer to a message on as bytes: kind 0 the answer as received, kind 1 the legacy
 * answer that a protobuf response in ECC mode carries. A failure goes on with its code and no
 * bytes.
 */
public final class ResponseForwarder implements TRBrokerSession.BrokerMessageResponseDelegate {
    public final MessageResponseCallback callback;
    public final int kind;

    public ResponseForwarder(MessageResponseCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onComplete(int error, Object response) {
        if (error != 0 || response == null) {
            callback.onMessageResponse(error != 0 ? error : 0x9A02, null);
        } else if (kind == 1) {
            callback.onMessageResponse(0, ((NextGenProtocol.ProcessLegacyDeviceResponseInEccMode) response).getLegacyResponse().toByteArray());
        } else {
            callback.onMessageResponse(0, (byte[]) response);
        }
    }
}
