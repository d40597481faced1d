package com.orange;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;
import com.evrivo.developmentkit.OnVcardOnlineEvent;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.UUID;

/**
 * Shared helper. For the card SDK: reports the steps of an update run to its listener (the running
 * UpdationJobService) on the main thread, and its end to the download listeners. For the device
 * framework: bytes as Base64 text (encode/decode, also under the names encodeBytes/decodeBytes) and
 * as a UUID string.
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

    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return SessionStore.decodeBase64(text);
    }

    public static String encodeBytes(byte[] data) {
        return encode(data);
    }

    public static byte[] decodeBytes(String text) {
        return decode(text);
    }

    /** Sixteen bytes as a UUID string; null for anything else. */
    public static String formatUuid(byte[] data) {
        if (data == null || data.length != 16) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        return new UUID(buffer.getLong(), buffer.getLong()).toString();
    }

    public static boolean isNullOrEmpty(String text) {
        return DebugLog.isNullOrEmpty(text);
    }

    public static String join(String separator, List<String> parts) {
        return DebugLog.join(separator, parts);
    }

    public static String padLeft(String text, int length) {
        return DebugLog.padLeft(text, length);
    }
}
