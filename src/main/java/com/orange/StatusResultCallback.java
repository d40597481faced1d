package com.orange;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.StatusPendingResult;
import com.google.android.gms.common.api.internal.zabe;

/**
 * Hands a status on to the pending result waiting for it, then disconnects the client that was
 * connected to get it when asked to.
 */
public final class StatusResultCallback implements ResultCallback<Status> {
    public final GoogleApiClient client;
    public final StatusPendingResult pendingResult;
    public final zabe owner;
    public final boolean disconnect;

    public StatusResultCallback(GoogleApiClient client, StatusPendingResult pendingResult, zabe owner, boolean disconnect) {
        this.client = client;
        this.pendingResult = pendingResult;
        this.owner = owner;
        this.disconnect = disconnect;
    }

    @Override
    public void onResult(Status status) {
        pendingResult.setResult(status);
        if (disconnect) {
            client.disconnect();
        }
    }
}
