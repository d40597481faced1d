/*
 * Client builder for a Google Play services Api that builds each client as a zap. It passes
 * through the context, looper, client settings and both connection callbacks, and casts the
 * options object to TelemetryLoggingOptions.
 */
package com.orange;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.common.internal.service.zap;

public final class ZapClientBuilder extends Api.AbstractClientBuilder
{
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object telemetryOptions, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        // The options must be a TelemetryLoggingOptions or null, or the cast throws
        // ClassCastException.
        zap client = new zap(context, looper, clientSettings, (TelemetryLoggingOptions) telemetryOptions, connectionCallbacks, connectionFailedListener);
        return client;
    }
}
