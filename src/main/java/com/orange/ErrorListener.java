/*
 * Callback for a TRError together with the SessionState it came from; safeInvoke calls a listener
 * and swallows any Exception it throws.
 */
package com.orange;

import com.brivono.fs.trframework.TRError;

public interface ErrorListener {
    void handleError(TRError error, SessionState state);

    public static void safeInvoke(ErrorListener errorListener, TRError error, SessionState state) {
        // Only Exception is caught, so Errors still propagate; a null listener throws
        // NullPointerException inside the try and is swallowed.
        try {
            errorListener.handleError(error, state);
        } catch (Exception e) {
            // Exceptions thrown by the listener are swallowed.
            int level = LogSettings.level;
            synchronized (LogSettings.class) {
            }
        }
    }
}
