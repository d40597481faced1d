package com.orange;

import com.brivono.fs.trframework.BleConnectionSession;
import com.brivono.fs.trframework.TRBrokerSession;
import com.brivono.fs.trframework.TRError;

/**
 * The answer to a message a host session sent on a connection (kind 19 a command, 20 the open
 * sequence): the error (null on success) and the answer's bytes go to the callback.
 */
public final class SessionCallback implements TRBrokerSession.BrokerMessageResponseDelegate {
    public final BleConnectionSession connection;
    public final DataResultCallback callback;
    public final int kind;

    public SessionCallback(BleConnectionSession connection, DataResultCallback callback, int kind) {
        this.connection = connection;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onComplete(int error, Object response) {
        callback.onComplete(error == 0 ? null : TRError.fromUnderlyingCode(error), error == 0 ? (byte[]) response : null);
    }
}
