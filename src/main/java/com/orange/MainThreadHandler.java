package com.orange;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A ReaderSession's handler on the main thread; kind 5 lets the scanner look for readers again
 * once a link is closed.
 */
public final class MainThreadHandler extends Handler {
    public final ReaderSession session;
    public final int kind;

    public MainThreadHandler(ReaderSession session, Looper looper, int kind) {
        super(looper);
        this.session = session;
        this.kind = kind;
    }

    @Override
    public void handleMessage(Message message) {
        if (kind == 5) {
            session.session.busy = false;
            session.session.scheduleRestart();
        }
    }
}
