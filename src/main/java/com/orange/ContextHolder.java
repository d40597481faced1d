/*
 * Stores the application context of the given context, not the context itself, whatever mode is
 * passed.
 */
package com.orange;

import android.content.Context;

public final class ContextHolder {
    public Context appContext;

    public ContextHolder(Context c, int mode) {
        if (mode != 2) {
            this.appContext = c.getApplicationContext();
            return;
        }
        this.appContext = c.getApplicationContext();
    }
}
