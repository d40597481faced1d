package com.orange;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelable creator chosen by kind; kind 13 makes a TabHostSavedState. */
public final class CreatorFactory implements Parcelable.Creator {
    public final int kind;

    public CreatorFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        switch (kind) {
            case 13:
                return new TabHostSavedState(in);
            default:
                throw new IllegalStateException("Unknown creator kind " + kind);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 13:
                return new TabHostSavedState[size];
            default:
                throw new IllegalStateException("Unknown creator kind " + kind);
        }
    }
}
