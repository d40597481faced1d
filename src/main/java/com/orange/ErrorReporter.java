package com.orange;

import android.content.Context;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * The card SDK's listeners of reader communication and devices, and its error reports.
 */
public final class ErrorReporter {
    public static ArrayList commListeners;
    public static ArrayList deviceListeners;

    /** Calls each listener of reader communication, if any are registered. */
    public static void forEachCommListener(Consumer<BleCommListener> call) {
        if (commListeners != null) {
            for (Object listener : commListeners.toArray()) {
                call.accept((BleCommListener) listener);
            }
        }
    }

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
