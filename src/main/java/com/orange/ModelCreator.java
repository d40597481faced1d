package com.orange;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivono.fs.trframework.TRLogEntry;
import com.brivono.fs.trframework.TRMetering;
import com.brivono.fs.trframework.TROwner;

/**
 * The Parcelable creator of the log entries (kind 13), meterings (14) and owners (15), which
 * read themselves from a Parcel.
 */
public class ModelCreator implements Parcelable.Creator {
    public final int kind;

    public ModelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        switch (kind) {
            case 13: return new TRLogEntry(source);
            case 14: return new TRMetering(source);
            default: return new TROwner(source);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 13: return new TRLogEntry[size];
            case 14: return new TRMetering[size];
            default: return new TROwner[size];
        }
    }
}
