package com.orange;

import android.content.Context;
import android.os.Handler;

import com.evrivo.developmentkit.OnVcardOnlineEvent;

/**
 * Shared helper. For the card SDK: reports the steps of an update run to its listener (the running
 * UpdationJobService) on the main thread, and its end to the download listeners.
 */
public abstract class ServiceNotifier {
    public static UpdationListener listener;

    static void post(Context context, Runnable action) {
        new Handler(context.getMainLooper()).post(action);
    }

    /** One server is done (or had nothing to do): the run goes on with the next. */
    public static void notifyDone(Context context) {
        post(context, () -> {
            if (listener != null) listener.onPartUpdationEnded();
        });
    }

    public static void notifyError(Context context) {
        notifyDone(context);
    }

    public static void notifyCheckFinished(Context context) {
        notifyDone(context);
    }

    public static void notifyUpdationFinished(Context context) {
        post(context, () -> {
            if (listener != null) listener.onCompleteUpdationEnded();
        });
        SessionStore.forEachListener(context, OnVcardOnlineEvent::onVcardsRevoked);
    }
}
