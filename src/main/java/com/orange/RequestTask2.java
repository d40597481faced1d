package com.orange;

import android.os.AsyncTask;

import com.evrivo.developmentkit.Util;

import java.net.URL;

/**
 * Fetches one card-server URL in the background (params: the URL and the step tag) and hands the
 * body to the listener on the main thread. A failed fetch reaches the listener as an empty body.
 */
public final class RequestTask2 extends AsyncTask<String, Void, String> {
    public final ServerResponseListener listener;
    public final int mode;

    public RequestTask2(ServerResponseListener listener, int mode) {
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            return Util.httpGet(new URL(params[0]));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        if (listener != null) {
            listener.onServerResponseReceived(response != null ? response : "");
        }
    }
}
