/*
 * When run, sets flags on one ReaderSession: kind 0 marks it reading and kind 1 marks it writing.
 * Any other kind sets both flags only while the static busy flag is true. It then clears notified
 * and disconnecting only while the static active flag is true.
 */
package com.orange;

public final class FlagUpdater implements Runnable {

    public final ReaderSession connection;

    public final int kind;

    public FlagUpdater(ReaderSession connection, int i) {
        kind = i;
        this.connection = connection;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                connection.reading = true;
                return;
            case 1:
                connection.writing = true;
                return;
            default:
                if (ReaderSession.busy) {
                    connection.reading = true;
                    connection.writing = true;
                }
                if (ReaderSession.active) {
                    connection.notified = false;
                    connection.disconnecting = false;
                    return;
                }
                return;
        }
    }
}
