package com.orange;

import android.content.Context;

import com.evrivo.developmentkit.UpdationJobService;
import com.evrivo.developmentkit.Util;

import java.nio.charset.StandardCharsets;

/**
 * Shared helper. For the card SDK: the text of name bytes, the end of a verification or of a
 * server session, and the next periodic update.
 */
public abstract class AtomicHelper {

    public static String toAscii(byte[] bytes) {
        return new String(bytes, StandardCharsets.US_ASCII);
    }

    public static void notifyResult(Context context, int result) {
        SessionStore.forEachListener(context, listener -> listener.onVCardVerificationEnded(result));
    }

    /** Forgets the access token and status data of the server session that just ended. */
    public static void clearSession(Context context) {
        InstallTimeStore.prefs(context).edit().remove(InstallTimeStore.KEY_ACCESS_TOKEN)
                .remove(InstallTimeStore.statusDataKey).apply();
    }

    public static void scheduleNext(UpdationJobService service) {
        Util.scheduleUpdationJob(service);
    }
}
