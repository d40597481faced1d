/*
 * Posts request and response timing events to the main thread as TimingRunnable tasks and keeps a
 * static list of registered listeners with no duplicates.
 */
package com.evrivo.developmentkit;

import android.content.Context;
import android.os.Handler;

import com.orange.TimingRunnable;

import java.util.ArrayList;

public class onRevokeTimingSubject {

    /**
     * Null until the first listener registers.
     */
    public static ArrayList listeners;

    public static void onRequestStart(Context context, int opcode, String url) {
        // Kind 0 marks a request start and kind 1 a response start, each posted after 1 ms.
        new Handler(context.getMainLooper()).postDelayed(new TimingRunnable(opcode, url, 0), (long) 1);
    }

    public static void onResponseStart(Context context, int opcode, String response) {
        new Handler(context.getMainLooper()).postDelayed(new TimingRunnable(opcode, response, 1), (long) 1);
    }

    public static void setOnIntrusionDetectedListener(onRevokeTimingNotification listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
