/*
 * Groups static pass-throughs to the Parcel read methods that take an expected class, each
 * returning or filling exactly what the matching Parcel call produces. @DoNotInline asks the
 * optimizer to keep every body as a separate method instead of merging it into its callers.
 */
package com.orange;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ParcelReaders {
    @DoNotInline
    public static <T extends Serializable> T readSerializable(@NonNull Parcel p, @Nullable ClassLoader loader,
        @NonNull Class<T> cls) {
        // cls tells the Parcel which type to expect.
        return (T) p.readSerializable(loader, cls);
    }

    @DoNotInline
    public static <T extends Parcelable> T readParcelable(@NonNull Parcel p, @Nullable ClassLoader loader,
        @NonNull Class<T> cls) {
        return (T) p.readParcelable(loader, cls);
    }

    @DoNotInline
    public static <T> T[] readParcelableArray(@NonNull Parcel p, @Nullable ClassLoader loader, @NonNull Class<T> cls) {
        return p.readParcelableArray(loader, cls);
    }

    @DoNotInline
    public static <T> List<T> readParcelableList(@NonNull Parcel p, @NonNull List<T> list, @Nullable ClassLoader loader,
        @NonNull Class<T> cls) {
        // Fills the supplied list and returns the result of the Parcel call.
        return p.readParcelableList(list, loader, cls);
    }

    @DoNotInline
    public static <T> void readList(@NonNull Parcel p,
        @NonNull List<? super T> list, @Nullable ClassLoader loader, @NonNull Class<T> cls) {
        // Entries are added to the caller's list, and nothing is returned.
        p.readList(list, loader, cls);
    }

    @DoNotInline
    public static <K, V> void readMap(Parcel p, Map<? super K, ? super V> map, ClassLoader loader,
        Class<K> cls, Class<V> cls2) {
        // Entries are put into the caller's map, with cls as the key type and cls2 as the value
        // type.
        p.readMap(map, loader, cls, cls2);
    }

    @DoNotInline
    public static <T> Parcelable.Creator<T> readParcelableCreator(Parcel p, ClassLoader loader, Class<T> cls) {
        return p.readParcelableCreator(loader, cls);
    }

    @DoNotInline
    public static <T> SparseArray<T> readSparseArray(Parcel p, ClassLoader loader, Class<? extends T> cls) {
        return p.readSparseArray(loader, cls);
    }

    @DoNotInline
    public static <V, K> HashMap<K, V> readHashMap(Parcel p, ClassLoader loader, Class<? extends K> cls,
        Class<? extends V> cls2) {
        // The type parameters are declared as V then K, but cls gives the key class and cls2 the
        // value class.
        return p.readHashMap(loader, cls, cls2);
    }

    @DoNotInline
    public static <T> T[] readArray(Parcel p, ClassLoader loader, Class<T> cls) {
        return p.readArray(loader, cls);
    }

    @DoNotInline
    public static <T> ArrayList<T> readArrayList(Parcel p, ClassLoader loader, Class<? extends T> cls) {
        return p.readArrayList(loader, cls);
    }
}
