package com.orange;

import com.brivono.fs.trframework.TRError;
import com.brivono.fs.trframework.TRHostSession;

/**
 * Tells a host session's error delegate, on the main thread, the outcome of a sequence (kind 13:
 * the open sequence).
 */
public final class DelegateCallback implements DataResultCallback {
    public final TRHostSession session;
    public final TRHostSession.ErrorDelegate delegate;
    public final int kind;

    public DelegateCallback(TRHostSession session, TRHostSession.ErrorDelegate delegate, int kind) {
        this.session = session;
        this.delegate = delegate;
        this.kind = kind;
    }

    @Override
    public void onComplete(TRError error, byte[] data) {
        if (delegate != null) {
            Notifier.post(new ErrorTask(delegate, error, 12));
        }
    }
}
