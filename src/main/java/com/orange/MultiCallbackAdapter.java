package com.orange;

import com.brivono.fs.trframework.BleConnectionSession;
import com.brivono.fs.trframework.DKOperationRequest;

/**
 * Told that a session's connection is up (kind 25: a host session's, which starts once connected).
 */
public final class MultiCallbackAdapter {
    public final DKOperationRequest request;
    public final int kind;

    public MultiCallbackAdapter(DKOperationRequest request, int kind) {
        this.request = request;
        this.kind = kind;
    }

    public void onConnected(BleConnectionSession connection) {
        SessionListener listener = connection.connectionListener;
        if (listener != null) {
            listener.onStart(connection);
        }
    }
}
