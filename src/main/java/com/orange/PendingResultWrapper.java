package com.orange;

import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

/**
 * Pending result that always yields the wrapped result, built either on the main looper or on a
 * client.
 */
public final class PendingResultWrapper extends BasePendingResult {

    public final int mode;

    public final Result result;

    public PendingResultWrapper(Result result) {
        super(Looper.getMainLooper());
        this.mode = 0;
        this.result = result;
    }

    public PendingResultWrapper(Result result, GoogleApiClient client) {
        super(client);
        this.mode = 1;
        this.result = result;
    }

    @Override
    public Result createFailedResult(Status status) {
        int mode = this.mode;
        Result result = this.result;

        switch (mode) {
            case 0: {
                // In mode 0, a failure status must match the wrapped result's status code, or
                // creating the failed result throws.
                if (status.getStatusCode() != result.getStatus().getStatusCode()) {
                    throw new UnsupportedOperationException("Creating failed results is not supported");
                }
                return result;
            }
            default: {
                // Mode 1 returns the wrapped result whatever status is given.
                return result;
            }
        }
    }
}
