package com.orange;

import com.brivono.fs.trframework.BleConnectionSession;
import com.brivono.fs.trframework.TRBrokerSession;

/**
 * The answer to the open sequence a host session sent: a success marks the open acknowledged on
 * the connection; the answer then goes to the session's callback.
 */
public final class PacketCallback implements TRBrokerSession.BrokerMessageResponseDelegate {
    public final BleConnectionSession connection;
    public final SessionCallback callback;
    public final int kind;

    public PacketCallback(BleConnectionSession connection, SessionCallback callback, int kind) {
        this.connection = connection;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onComplete(int error, Object response) {
        if (error == 0) {
            connection.openAcknowledged = true;
        }
        callback.onComplete(error, response);
    }
}
