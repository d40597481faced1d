package com.orange;

import com.brivono.fs.trframework.BleConnectionSession;
import com.brivono.fs.trframework.DKOperationRequest;
import com.brivono.fs.trframework.TRBrokerConfig;
import com.brivono.fs.trframework.TRError;

/**
 * Told that a session's connection is up (kind 25: a host session's, which starts once connected
 * with the operation's authentication).
 */
public final class MultiCallbackAdapter implements ConfigListener {
    public final DKOperationRequest request;
    public final int kind;

    public MultiCallbackAdapter(DKOperationRequest request, int kind) {
        this.request = request;
        this.kind = kind;
    }

    public void onConnected(BleConnectionSession connection) {
        connection.authentication = request.authentication;
        SessionListener listener = connection.connectionListener;
        if (listener != null) {
            listener.onStart(connection);
        }
    }

    /** A host session's start reads no configuration: nothing to take. */
    @Override
    public void onConfig(TRError error, TRBrokerConfig config) {
    }
}
