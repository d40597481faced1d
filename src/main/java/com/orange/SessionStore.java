package com.orange;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;
import com.evrivo.developmentkit.OnVcardOnlineEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The card SDK's record of its sessions with card servers: the listeners of downloads, the result
 * of the last transfer, and the status codes of failed integrity checks.
 *
 * Its other static helpers serve the device framework's model: reading and writing JSON fields (a
 * missing key, a JSON null or a value of the wrong type reads as the default), and small byte and
 * bit helpers. AtomicHelper serves the same JSON helpers under its own names.
 */
public class SessionStore {
    public static final String KEY_STATUS = "status";
    public static final String KEY_LAST_EXCHANGE = "last_exchange";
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

    /** Keeps the status an exchange with a reader ended with. */
    public static void save(Context context, ProtocolState state) {
        InstallTimeStore.prefs(context).edit().putInt(KEY_LAST_EXCHANGE, state.status).apply();
    }

    /** Tells the listeners of reader communication a block sent to a reader. */
    public static void saveStep(Context context, ProtocolState state, byte flag, byte[] block) {
        ErrorReporter.forEachCommListener(listener -> listener.onBleCommDataOut(flag, block, block.length));
    }

    public static void recordStatus(Context context, int status) {
        InstallTimeStore.prefs(context).edit().putInt(KEY_STATUS, status).apply();
    }

    public static JSONObject parseJson(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    static boolean has(JSONObject json, String key) {
        return json != null && key != null && json.has(key) && !json.isNull(key);
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        return has(json, key) ? json.optString(key, defaultValue) : defaultValue;
    }

    public static String optString(JSONObject json, String key, String defaultValue) {
        return getString(json, key, defaultValue);
    }

    public static int getInt(JSONObject json, String key, int defaultValue) {
        return has(json, key) ? json.optInt(key, defaultValue) : defaultValue;
    }

    /** The value as an Integer, or null when it is absent or not a number. */
    public static Integer optInt(JSONObject json, String key) {
        if (!has(json, key) || !(json.opt(key) instanceof Number)) {
            return null;
        }
        return json.optInt(key);
    }

    /** The value as a Long, or null when it is absent or not a number. */
    public static Long getLong(String key, JSONObject json) {
        if (!has(json, key)) {
            return null;
        }
        Object value = json.opt(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return Long.parseLong(String.valueOf(value));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static Double getDouble(JSONObject json, String key) {
        if (!has(json, key)) {
            return null;
        }
        double value = json.optDouble(key);
        return Double.isNaN(value) ? null : value;
    }

    public static boolean getBoolean(String key, JSONObject json) {
        return has(json, key) && json.optBoolean(key);
    }

    public static boolean optBoolean(String key, JSONObject json) {
        return getBoolean(key, json);
    }

    public static JSONObject getJsonObject(String key, JSONObject json) {
        return has(json, key) ? json.optJSONObject(key) : null;
    }

    public static JSONArray getJsonArray(String key, JSONObject json) {
        return has(json, key) ? json.optJSONArray(key) : null;
    }

    /** The value when it is of the given type, else null. */
    public static <T> T optValue(Class<T> type, JSONObject json, String key) {
        Object value = has(json, key) ? json.opt(key) : null;
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /** Puts the value; a null value removes the key, and a value JSON can't hold is left out. */
    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignore) {
        }
    }

    public static void putValue(JSONObject json, String key, Object value) {
        put(json, key, value);
    }

    public static void putList(JSONObject json, String key, List<?> list) {
        put(json, key, list == null ? null : new JSONArray(list));
    }

    /** The objects of the array, skipping other elements; empty for a null array. */
    public static ArrayList<JSONObject> toList(JSONArray array) {
        ArrayList<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    /** Every key with its value as text; null for a null object. */
    public static LinkedHashMap<String, String> toStringMap(JSONObject json) {
        if (json == null) {
            return null;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.isNull(key) ? null : json.optString(key));
        }
        return map;
    }

    static byte[] decodeBase64(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static byte[] copyOf(byte[] data) {
        return data == null ? null : data.clone();
    }

    public static void fill(byte[] data, byte value, int from, int to) {
        Arrays.fill(data, from, to, value);
    }

    public static boolean hasFlag(int value, int flag) {
        return (value & flag) == flag;
    }

    public static int setFlag(int value, int flag, boolean set) {
        return set ? value | flag : value & ~flag;
    }

    public static int readUInt8(int offset, byte[] data) {
        return data[offset] & 0xFF;
    }

    public static void writeByte(byte[] data, int offset, int value) {
        data[offset] = (byte) value;
    }

    /** Writes the low 16 bits of value at offset, least significant byte first when order is 1. */
    public static void writeInt(int order, byte[] data, int offset, Integer value) {
        int v = value;
        data[offset + (order == 1 ? 0 : 1)] = (byte) v;
        data[offset + (order == 1 ? 1 : 0)] = (byte) (v >> 8);
    }

    /** Writes the low 32 bits of value at offset, least significant byte first. */
    public static void writeLong(long value, byte[] data, int offset) {
        for (int i = 0; i < 4; i++) {
            data[offset + i] = (byte) (value >> (8 * i));
        }
    }
}
