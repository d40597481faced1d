package com.orange;

import android.content.Context;

import java.util.ArrayList;

/**
 * The card SDK's listeners of reader communication and devices, and its error reports.
 */
public final class ErrorReporter {
    public static ArrayList commListeners;
    public static ArrayList deviceListeners;

    public static void report(Context context, int code) {
        SessionStore.recordStatus(context, code);
    }

    /** Runs task; an exception from it is printed and goes no further. */
    public static void runSafely(Runnable task) {
        try {
            task.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
