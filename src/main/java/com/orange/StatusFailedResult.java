/*
 * An ApiMethodBase whose failed result is the failing Status itself, with the base built from
 * null.
 */
package com.orange;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public abstract class StatusFailedResult extends ApiMethodBase {
    @Override
    public final Result createFailedResult(Status status) {
        return status;
    }

    protected StatusFailedResult() {
        super(null);
    }
}
