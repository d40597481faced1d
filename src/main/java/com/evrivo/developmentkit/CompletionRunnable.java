package com.evrivo.developmentkit;

import com.orange.Notifier;
import com.orange.ReaderSession;
import com.orange.SessionStore;

/**
 * Posted when every card of a BLE exchange has been presented: the result is kept and told.
 */
public final class CompletionRunnable implements Runnable {
    public final ReaderSession session;

    public CompletionRunnable(ReaderSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        SessionStore.save(session.context, session.cardSettings);
        Notifier.notifyStatus(session.context, session.cardSettings.status);
    }
}
