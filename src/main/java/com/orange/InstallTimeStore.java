package com.orange;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.provider.Settings;
import com.evrivo.developmentkit.OnAuthenticationEvent;
import com.evrivo.developmentkit.Util;
import com.evrivo.developmentkit.Vcard;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the values that the room-control SDK writes into a command payload; ByteHelper picks the
 * encoding by the subclass (IntInstallTimeStore, FloatInstallTimeStore).
 *
 * Its static part is the card SDK's preference store: the keys of its preferences file, the flags
 * read from it once and cached (-1 means not read yet), the install time the key workers derive
 * from, and the registered authentication listeners.
 *
 * It is also the base of the device framework's JSON converters (TrJsonConverter,
 * DeviceFlashRequestSerializer): a subclass maps one model type to and from JSON, and a model
 * object travels in a Parcel as its JSON text.
 */
public abstract class InstallTimeStore {
    public static final String PREFS_NAME = "card_sdk";
    public static final String KEY_INSTALL_TIME = "install_time";
    public static final String KEY_RANDOM_VALUE = "random_value";
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_BLE_SCAN = "ble_scan";
    public static final String KEY_NFC_ENABLED = "nfc_enabled";
    public static final String KEY_NFC_PREFERRED = "nfc_preferred";
    public static final String KEY_SERVER_TIME = "server_time";
    public static final String VISITOR_JOB_FLAG = "visitor_job_ran";
    public static final String KEY_READY_CARDS = "ready_cards";
    public static final String KEY_TIME_SERVER = "time_server";
    public static final String autoScanKey = "auto_scan";
    public static final String sensitivityKey = "tap_sensitivity";
    public static final String taptapKey = "taptap";
    public static final String securityCheckKey = "security_check";
    public static final String signatureKey = "signature";
    public static final String enabledKey = "updates_enabled";
    public static final String resetFlagKey = "reset_pending";
    public static final String firstRunKey = "first_run_done";
    public static final String statusDataKey = "status_data";

    public static int autoScanState = -1;
    public static int bleScanState = -1;
    public static int enabledState = -1;
    public static int firstRunState = -1;
    /** Lets a reader in card-link range be used; cleared only by a host that turns the feature off. */
    public static boolean featureEnabled = true;
    public static ArrayList<OnAuthenticationEvent> authenticationListeners;

    /**
     * One row per tap sensitivity level, 1 (least) to 7: low and high acceleration thresholds, low
     * and high deltas between samples (m/s²), then the tap window and the cooldown (ms).
     */
    public static final double[][] sensitivityTable = {
            {14.0, 30.0, 7.0, 20.0, 180, 900},
            {13.0, 28.0, 6.0, 18.0, 200, 850},
            {12.0, 26.0, 5.5, 16.0, 220, 800},
            {11.0, 24.0, 5.0, 14.0, 250, 750},
            {10.5, 22.0, 4.5, 12.0, 280, 700},
            {10.0, 20.0, 4.0, 10.0, 300, 650},
            {9.5, 18.0, 3.5, 8.0, 320, 600},
    };

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Row of sensitivityTable for a level; levels outside 1..7 take the nearest row. */
    public static int sensitivityIndex(int level) {
        return Math.max(0, Math.min(sensitivityTable.length - 1, level - 1));
    }

    public static long getInstallTime(Context context) {
        return prefs(context).getLong(KEY_INSTALL_TIME, 0L);
    }

    public static void setInstallTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_INSTALL_TIME, time).apply();
    }

    /** Seven random bytes as hex, made once and kept: the identifier this device gives readers and servers. */
    public static String getRandomValue(Context context) {
        SharedPreferences prefs = prefs(context);
        String value = prefs.getString(KEY_RANDOM_VALUE, null);
        if (value == null) {
            value = Util.randomHexString(7);
            prefs.edit().putString(KEY_RANDOM_VALUE, value).apply();
        }
        return value;
    }

    public static String getAccessToken(Context context) {
        return prefs(context).getString(KEY_ACCESS_TOKEN, "");
    }

    public static String getDeviceIdentifier(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId != null ? androidId : getRandomValue(context);
    }

    public static String getStatusData(Context context) {
        return prefs(context).getString(statusDataKey, "");
    }

    /** Where visitor cards ask the current time; the setting points it elsewhere (a test's loopback server). */
    public static String timeServerUrl(Context context) {
        return prefs(context).getString(KEY_TIME_SERVER, "https://timeserver.example/api/MobileUtil/GetServerCurrentTime");
    }

    public static boolean isTaptapEnabled(Context context) {
        return prefs(context).getBoolean(taptapKey, false);
    }

    public static boolean isSecurityCheckEnabled(Context context) {
        return prefs(context).getBoolean(securityCheckKey, true);
    }

    public static void storeSignature(String signature) {
        Context context = com.evrivo.developmentkit.ArcBlue.instance.appContext;
        prefs(context).edit().putString(signatureKey, signature).apply();
    }

    /**
     * Remembers which cards are ready for the reader just found and tells every authentication
     * listener, with the way the reader was chosen (2 range, 3 BLE activation, 4 card tap).
     */
    public static void storeReadyCards(Context context, List cards, int mode) {
        StringBuilder names = new StringBuilder();
        for (Object card : cards) {
            names.append(((Vcard) card).getConfName()).append(',');
        }
        prefs(context).edit().putString(KEY_READY_CARDS, names.toString()).apply();
        if (authenticationListeners != null) {
            for (OnAuthenticationEvent listener : new ArrayList<>(authenticationListeners)) {
                listener.onAuthenticationEventDetected(new ArrayList<Vcard>(cards), mode);
            }
        }
    }

    protected InstallTimeStore() {
    }

    /** The converter kind is kept by the subclass that switches on it. */
    protected InstallTimeStore(int kind) {
    }

    public JSONObject toJson(Object value) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    public Object fromJson(JSONObject json) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    /** Each object of the array converted; empty for a null array. */
    public ArrayList fromJsonArray(JSONArray array) {
        ArrayList<Object> list = new ArrayList<>();
        for (JSONObject item : SessionStore.toList(array)) {
            list.add(fromJson(item));
        }
        return list;
    }

    public JSONArray toJsonArray(ArrayList list) {
        JSONArray array = new JSONArray();
        for (Object item : list) {
            array.put(toJson(item));
        }
        return array;
    }

    public void write(Object value, Parcel dest) {
        dest.writeString(toJson(value).toString());
    }

    public void writeTo(Object value, Parcel dest) {
        write(value, dest);
    }

    public void writeToParcel(Object value, Parcel dest) {
        write(value, dest);
    }

    /** Reads back what write wrote; null when the text is not a JSON object. */
    public Object read(Parcel source) {
        JSONObject json = SessionStore.parseJson(source.readString());
        return json == null ? null : fromJson(json);
    }
}
