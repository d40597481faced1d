package com.orange;

import android.content.Context;
import com.evrivo.developmentkit.UpdationJobService;
import com.evrivo.developmentkit.Util;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared helper. For the card SDK: the text of name bytes, the end of a verification or of a
 * server session, and the next periodic update. For the device framework: its JSON field helpers
 * under the names its model classes call (the get/opt/read forms are the same readings; the bodies
 * are SessionStore's).
 */
public abstract class AtomicHelper extends SessionStore {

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

    public static <T> T getObject(Class<T> type, JSONObject json, String key) {
        return optValue(type, json, key);
    }

    public static String readString(JSONObject json, String key, String defaultValue) {
        return getString(json, key, defaultValue);
    }

    public static int optInt(JSONObject json, String key, int defaultValue) {
        return getInt(json, key, defaultValue);
    }

    public static int readInt(JSONObject json, String key, int defaultValue) {
        return getInt(json, key, defaultValue);
    }

    public static Integer optInteger(JSONObject json, String key) {
        return optInt(json, key);
    }

    public static long optLong(long defaultValue, String key, JSONObject json) {
        Long value = getLong(key, json);
        return value == null ? defaultValue : value;
    }

    public static Long readLong(String key, JSONObject json) {
        return getLong(key, json);
    }

    public static double optDouble(JSONObject json, String key) {
        Double value = getDouble(json, key);
        return value == null ? 0.0 : value;
    }

    public static Double readDouble(JSONObject json, String key) {
        return getDouble(json, key);
    }

    public static boolean readBoolean(String key, JSONObject json) {
        return getBoolean(key, json);
    }

    public static JSONObject optJsonObject(String key, JSONObject json) {
        return getJsonObject(key, json);
    }

    public static JSONObject readJsonObject(String key, JSONObject json) {
        return getJsonObject(key, json);
    }

    public static JSONArray optJsonArray(String key, JSONObject json) {
        return getJsonArray(key, json);
    }

    /** Base64 text decoded, or the default when absent or not Base64. */
    public static byte[] optBytes(JSONObject json, String key, byte[] defaultValue) {
        byte[] bytes = decodeBase64(getString(json, key, null));
        return bytes == null ? defaultValue : bytes;
    }

    public static ArrayList<JSONObject> toObjectList(JSONArray array) {
        return toList(array);
    }
}
