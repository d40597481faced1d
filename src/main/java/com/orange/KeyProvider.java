package com.orange;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import org.json.JSONObject;

/**
 * The card SDK's key helpers: the request that opens an update exchange, and the radio checks made
 * before a reader is looked for.
 */
public abstract class KeyProvider {

    public static boolean isBluetoothAvailable(Context context) {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    /** The payload of an update request: this side's public key, the device and how many cards it asks about. */
    public static String buildRequestKey(String publicKeyHex, String deviceId, String count) {
        try {
            return new JSONObject().put("PublicKey", publicKeyHex).put("DeviceId", deviceId).put("Count", count).toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
