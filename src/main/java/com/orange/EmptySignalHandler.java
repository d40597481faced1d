/*
 * Handles a signal by doing nothing, so no action is taken when the signal arrives.
 */
package com.orange;

import sun.misc.Signal;
import sun.misc.SignalHandler;

public final class EmptySignalHandler implements SignalHandler {
    @Override
    public final void handle(Signal signal) {
    }
}
