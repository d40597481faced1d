/*
 * AsyncTask whose background step yields a Pair of a Long value and a TRError. onPostExecute
 * unpacks the pair and passes both to the TRLongDelegate taken from the first execute argument.
 */
package com.brivono.fs.trframework;

import android.os.AsyncTask;

import androidx.core.util.Pair;

import com.orange.ErrorCodes;

import java.util.Objects;

public abstract class LongResultTask extends AsyncTask {
    public final TRFramework framework;
    public TRFramework.TRLongDelegate delegate;

    public LongResultTask(TRFramework tRFramework) {
        this.framework = tRFramework;
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        this.delegate = ((TRFramework.TRLongDelegate[]) objArr)[0];
        try {
            throw null;
        } catch (Exception e) {
            int level = ErrorCodes.level;
            TRError trError = new TRError(TRFrameworkError.TRFrameworkErrorUndefined, e);
            return new Pair<>(null, trError);
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        Pair pair = (Pair) obj;
        // A null result still completes the delegate, with both value and error null, so a set
        // delegate gets exactly one callback.
        if (pair != null) {
            Long l = (Long) pair.first;
            TRError trError = (TRError) pair.second;
            TRFramework tRFramework = this.framework;
            TRFramework.TRLongDelegate tRLongDelegate = this.delegate;
            // requireNonNull makes a missing framework fail with NullPointerException before the
            // delegate is reached.
            Objects.requireNonNull(tRFramework);
            // Exceptions thrown by the delegate are swallowed so they cannot escape onPostExecute.
            if (tRLongDelegate != null) {
                try {
                    tRLongDelegate.onComplete(l, trError);
                    return;
                } catch (Exception unused) {
                    int level = ErrorCodes.level;
                    return;
                }
            }
            return;
        }
        TRFramework tRFramework2 = this.framework;
        TRFramework.TRLongDelegate tRLongDelegate2 = this.delegate;
        Objects.requireNonNull(tRFramework2);
        if (tRLongDelegate2 != null) {
            try {
                tRLongDelegate2.onComplete(null, null);
            } catch (Exception unused2) {
                int level = ErrorCodes.level;
            }
        }
    }
}
