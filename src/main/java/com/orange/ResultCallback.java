package com.orange;

/**
 * Callback notified of the result code of an operation.
 */
public interface ResultCallback {

    /**
     * Called with the status of an operation.
     *
     * @param code result code
     */
    void onResult(int code);

    /**
     * Helper method that calls the callback and swallows any exception
     * thrown by the callback implementation.
     *
     * @param callback ResultCallback
     * @param code int
     */
    static void callSafely(ResultCallback callback, int code) {
        try {
            callback.onResult(code);
        } catch (Exception e) {
            // The exception is swallowed, and the empty synchronized block only takes and releases
            // the lock.
            int level = FrameworkLog.level;
            synchronized (FrameworkLog.class) {
            }
        }
    }

}
