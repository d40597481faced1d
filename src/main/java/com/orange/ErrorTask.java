package com.orange;

import com.brivono.fs.trframework.TRError;
import com.brivono.fs.trframework.TRHostSession;

/**
 * Tells a host session's delegates, on the main thread: kind 11 that the session started, kind 12
 * an error delegate its error, kind 13 that the session ended with the error.
 */
public final class ErrorTask implements Runnable {
    public final Object target;
    public final TRError error;
    public final int kind;

    public ErrorTask(Object target, TRError error, int kind) {
        this.target = target;
        this.error = error;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 12) {
            ((TRHostSession.ErrorDelegate) target).onComplete(error);
            return;
        }
        TRHostSession session = (TRHostSession) target;
        TRHostSession.SessionDelegate delegate = session.sessionDelegate;
        if (delegate == null) {
            return;
        }
        if (kind == 11) {
            delegate.onSessionStarted(session);
        } else {
            delegate.onSessionEnded(session, error);
        }
    }
}
