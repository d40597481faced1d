package com.orange;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the device framework: showing values, and running results on the main thread. For
 * the card SDK: how an exchange with a reader ended, told to the listeners of reader communication.
 */
public final class Notifier {
    /** The last error a reader reported; -1 while none. */
    public static int lastError = -1;

    private Notifier() {
    }

    /** Runs the task later on the main thread. */
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    public static void notifyStatus(Context context, int status) {
        post(() -> ErrorReporter.forEachCommListener(listener -> listener.onBleCommEnd(status)));
    }

    /** The bytes of a request as the session sends them. */
    public static byte[] wrap(SessionState context, byte[] request) {
        return request;
    }

    /** The bytes of an answer as the session received them: 39441 when there are none. */
    public static ResultPair unwrap(SessionState context, byte[] response) {
        return response == null ? new ResultPair(39441, null) : new ResultPair(0, response);
    }
}
