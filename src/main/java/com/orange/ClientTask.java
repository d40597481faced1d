package com.orange;

import com.google.android.gms.common.api.internal.zaaw;

/** Work for a client's connection, of which a failed service bind is reported to the caller. */
public abstract class ClientTask {
    public final zaaw client;

    public ClientTask(zaaw client) {
        this.client = client;
    }

    public abstract void reportBindingFailure();
}
