package com.orange;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.json.JSONObject;

/**
 * The card SDK's key helpers: key diversification for readers, the request that opens an update
 * exchange, and the radio checks made before a reader is looked for. For the device framework: a
 * Parcelable as bytes and back. Base of the key SDK's settings (Config).
 */
public class KeyProvider {
    /** What a subclass holds keys for; the key SDK's settings pass 1. */
    public final int kind;

    public KeyProvider(int kind) {
        this.kind = kind;
    }

    /** Bluetooth can be used for a scan: there is an adapter and the app may scan. */
    public static boolean isUsable(Context context) {
        return isBluetoothAvailable(context)
                && context.checkSelfPermission(android.Manifest.permission.BLUETOOTH_SCAN) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /** The eight bytes of this device's identity that a BLE session key carries. */
    public static byte[] getDeviceKey(Context context) {
        return com.evrivo.developmentkit.Util.copyRange(AppSettings.getKeyMaterial(context), 0, 8);
    }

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

    /** A 16-byte key derived from key and data: the AES-CMAC of data under key. */
    public static byte[] deriveKey(byte[] key, byte[] data) {
        CMac cmac = new CMac(AESEngine.newInstance());
        cmac.init(new KeyParameter(key));
        cmac.update(data, 0, data.length);
        byte[] derived = new byte[cmac.getMacSize()];
        cmac.doFinal(derived, 0);
        return derived;
    }

    /** A reader refused the card's key: the user is alerted. */
    public static void handleInvalidKey(Context context) {
        AppSettings.signalAlert(context);
    }

    public static byte[] marshal(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    /** The object the creator reads from the bytes; null for null bytes. */
    public static <T> T unmarshal(byte[] data, Parcelable.Creator<T> creator) {
        if (data == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    public static Long toNonNull(Long value) {
        return value == null ? 0L : value;
    }
}
