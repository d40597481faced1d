package com.orange;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;

/**
 * The card SDK's key helpers: the request that opens an update exchange, and the radio checks made
 * before a reader is looked for. For the device framework: a Parcelable as bytes and back. Base of
 * the key SDK's settings (Config).
 */
public class KeyProvider {
    /** What a subclass holds keys for; the key SDK's settings pass 1. */
    public final int kind;

    public KeyProvider(int kind) {
        this.kind = kind;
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
