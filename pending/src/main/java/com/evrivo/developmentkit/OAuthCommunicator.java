/*
 * Holds one app's OAuth client settings and sends HTTP requests for it through a Volley queue.
 * sendRequest wraps the URL, method, headers and parameters in an OAuthStringRequest. Its response
 * listener receives this communicator and the lock value, and its error listener receives this
 * communicator.
 */
package com.evrivo.developmentkit;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.orange.ErrorListener;
import com.orange.OAuthStringRequest;
import com.orange.ResponseListener;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * OAuth server communication.
 */
public class OAuthCommunicator {

    public final Context context;

    public final String app;

    public final String clientId;

    public final String secret;

    public final String scope;

    public ArcBlue arcBlue;


    public OAuthCommunicator(Context ctx, String app, String clientId, String secret, String scope) {
        this.context = ctx;
        this.app = app;
        this.clientId = clientId;
        this.secret = secret;
        this.scope = scope;
    }

    public final void sendRequest(final String url, final int method, final HashMap headers, final HashMap params, final int lock) {
        RequestQueue queue = Volley.newRequestQueue(context);
        Request postRequest = new OAuthStringRequest(method, url, new ResponseListener(this, lock), new ErrorListener(this), headers, params);
        // The timeout is 2000 seconds in milliseconds (2,000,000 ms) cast to int. Zero retries
        // means the request is tried only once, so the backoff multiplier of 1.0 never applies.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(((int) TimeUnit.SECONDS.toMillis(2000L)), 0, 1.0F));
        queue.add(postRequest);
    }
}
