package com.orange;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel helpers of the device framework: a Parcelable as bytes and back.
 */
public class KeyProvider {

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
