/*
 * Connection callbacks that, once the GoogleApiClient connects, call Common.zaa.zaa with that
 * client. They attach a StatusResultCallback carrying the client, the StatusPendingResult and the
 * zabe instance to the result. Suspension is ignored.
 */
package com.orange;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.StatusPendingResult;
import com.google.android.gms.common.api.internal.zabe;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.service.Common;

import java.util.concurrent.atomic.AtomicReference;

public final class GoogleConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
    public final AtomicReference clientRef;
    public final StatusPendingResult pendingResult;
    public final zabe client;

    public GoogleConnectionCallbacks(zabe client, AtomicReference clientRef, StatusPendingResult pendingResult) {
        this.client = client;
        this.clientRef = clientRef;
        this.pendingResult = pendingResult;
    }

    public final void onConnected(Bundle bundle) {
        // The reference must hold a client by the time the connection completes; otherwise
        // checkNotNull throws NullPointerException.
        GoogleApiClient client = Preconditions.checkNotNull((GoogleApiClient) this.clientRef.get());
        Common.zaa.zaa(client).setResultCallback(new StatusResultCallback(client, pendingResult, this.client, true));
    }

    public final void onConnectionSuspended(int i) {
    }
}
