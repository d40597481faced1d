package com.orange;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.UUID;

/**
 * Encoding helpers of the device framework: bytes as Base64 text (encode/decode, also under the
 * names encodeBytes/decodeBytes) and as a UUID string.
 */
public abstract class ServiceNotifier {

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
