package com.orange;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The card SDK's one Volley request queue.
 */
public final class VolleyQueue {
    public static VolleyQueue instance;
    public final Context context;
    public final int kind;
    private RequestQueue queue;

    public VolleyQueue(Context context, int kind) {
        this.context = context.getApplicationContext();
        this.kind = kind;
    }

    public synchronized RequestQueue getQueue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
        return queue;
    }
}
