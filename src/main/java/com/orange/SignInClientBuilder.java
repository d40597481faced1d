package com.orange;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.signin.internal.SignInClientImpl;
import com.google.android.gms.signin.zac;

/**
 * Client builder for the sign-in API that never returns a client.
 */
public final class SignInClientBuilder extends Api.AbstractClientBuilder {

    @Override
    public Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        zac options2 = (zac) options;
        // Every call ends in a NullPointerException, so no client is ever built.
        throw null;
    }
}
