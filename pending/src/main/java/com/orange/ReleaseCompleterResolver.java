/*
 * Resolver that hands a future's completer to the session: under the lock on session.a it requires
 * session.k to still be null, stores the completer there and returns a label naming the session. A
 * second attach fails checkState with IllegalStateException.
 */
package com.orange;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.util.Preconditions;

public final class ReleaseCompleterResolver implements CallbackToFutureAdapter.Resolver {
    public final androidx.camera.camera2.internal.g session;

    public ReleaseCompleterResolver(androidx.camera.camera2.internal.g session) {
        this.session = session;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        synchronized(this.session.a) {
            Preconditions.checkState(this.session.k == null, "Release completer expected to be null");
            this.session.k = completer;
            return "Release[session=" + this.session + "]";
        }
    }
}
