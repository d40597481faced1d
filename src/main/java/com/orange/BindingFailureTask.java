/*
 * ClientTask on a zaaw client that, on reportBindingFailure, gives the stored progress callbacks a
 * new ConnectionResult with status 16 and a null intent.
 */
package com.orange;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.zaaw;
import com.google.android.gms.common.internal.BaseGmsClient;

public final class BindingFailureTask extends ClientTask {
    public final BaseGmsClient.ConnectionProgressReportCallbacks callbacks;

    public BindingFailureTask(zaaw client, BaseGmsClient.ConnectionProgressReportCallbacks connectionProgressReportCallbacks) {
        super(client);
        this.callbacks = connectionProgressReportCallbacks;
    }

    @Override
    public final void reportBindingFailure() {
        this.callbacks.onReportServiceBinding(new ConnectionResult(16, null));
    }
}
