package com.orange;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BasePendingResult;

/** A call on a Google API whose result is delivered through the client's looper. */
public abstract class ApiMethodBase extends BasePendingResult<Result> {
    protected ApiMethodBase(GoogleApiClient client) {
        super(client);
    }
}
