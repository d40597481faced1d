/*
 * Computes a TRError off the main thread through the subclass's computeError. It then hands that
 * error, with the delegate taken from the first execute argument, to the framework's
 * completeWithError on the main thread.
 */
package com.brivono.fs.trframework;

import android.os.AsyncTask;

import com.orange.ErrorCodes;

public abstract class ErrorTask extends AsyncTask {
    public final TRFramework framework;
    public TRFramework.TRErrorDelegate delegate;

    public abstract TRError computeError();

    public ErrorTask(TRFramework tRFramework) {
        this.framework = tRFramework;
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        this.delegate = ((TRFramework.TRErrorDelegate[]) objArr)[0];
        try {
            return computeError();
        } catch (Exception e) {
            int level = ErrorCodes.level;
            return new TRError(TRFrameworkError.TRFrameworkErrorUndefined, e);
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        this.framework.completeWithError((TRError) obj, this.delegate);
    }
}
