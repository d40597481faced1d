package com.orange;

import android.content.Context;
import android.os.Handler;

import com.evrivo.developmentkit.OnVcardOnlineEvent;

import java.util.ArrayList;

/**
 * The card SDK's record of its sessions with card servers: the listeners of downloads, the result
 * of the last transfer, and the status codes of failed integrity checks.
 */
public final class SessionStore {
    public static final String KEY_STATUS = "status";
    public static ArrayList vcardListeners;

    /** Runs action for every registered listener on the main thread. */
    static void forEachListener(Context context, ListenerAction action) {
        new Handler(context.getMainLooper()).post(() -> {
            if (vcardListeners != null) {
                for (Object listener : new ArrayList(vcardListeners)) {
                    action.run((OnVcardOnlineEvent) listener);
                }
            }
        });
    }

    interface ListenerAction {
        void run(OnVcardOnlineEvent listener);
    }

    public static void notifyDownloadStart(Context context) {
        forEachListener(context, OnVcardOnlineEvent::onVcardDownloadStart);
    }

    /** Ends a download: -1, -2 or -3 for the kinds of success, else the error code. */
    public static void setTransferResult(Context context, int result) {
        forEachListener(context, listener -> listener.onVcardDownloadEnd(result));
    }

    public static void recordStatus(Context context, int status) {
        InstallTimeStore.prefs(context).edit().putInt(KEY_STATUS, status).apply();
    }
}
