package com.orange;

/**
 * Tells the listeners of reader communication that a link closed, and whether it was expected.
 */
public final class DisconnectedRunnable implements Runnable {
    public final boolean expected;

    public DisconnectedRunnable(boolean expected) {
        this.expected = expected;
    }

    @Override
    public void run() {
        ErrorReporter.forEachCommListener(listener -> listener.onBleCommDisconnected(expected));
    }
}
