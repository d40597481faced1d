/*
 * Holds a metering record of an id, a metering id, source and target owner ids and an integer
 * amount, and carries it through JSON both as an object and inside Android parcels. writeToParcel
 * turns toJsonObject plus an added ID key into one string, and the Parcel constructor parses that
 * string back and passes it to fillFromJson, so the key names written must match those read.
 * Fields are public and nullable, and each accessor reads or writes its field directly.
 */
package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonReader;

import androidx.annotation.NonNull;

import com.orange.AtomicHelper;
import com.orange.ModelCreator;
import com.orange.JsonSerializable;

import java.util.Locale;

import org.json.JSONObject;

/**
 * This class represents a Metering.
 */
@SuppressWarnings("unused")
public final class TRMetering implements Parcelable, JsonSerializable {
    public Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long meteringId;

    public Long getMeteringId() {
        return meteringId;
    }

    public void setMeteringId(Long meteringId) {
        this.meteringId = meteringId;
    }

    public Long fromOwnerId;

    public Long getFromOwnerId() {
        return fromOwnerId;
    }

    public void setFromOwnerId(Long fromOwnerId) {
        this.fromOwnerId = fromOwnerId;
    }

    public Long toOwnerId;

    public Long getToOwnerId() {
        return toOwnerId;
    }

    public void setToOwnerId(Long toOwnerId) {
        this.toOwnerId = toOwnerId;
    }

    public Integer amount;

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public TRMetering(final Parcel in) {
        // The parcel holds a single JSON string; when parseJson yields null, every field keeps its
        // default of null.
        final JSONObject jo = AtomicHelper.parseJson(in.readString());
        if (jo != null)
            fillFromJson(jo);
    }

    @Override
    public final void fillFromJson(@NonNull final JSONObject jo) {
        setId(AtomicHelper.getLong("ID", jo));
        setMeteringId(AtomicHelper.getLong("Metering_ID", jo));
        setFromOwnerId(AtomicHelper.getLong("FromOwner_ID", jo));
        setToOwnerId(AtomicHelper.getLong("ToOwner_ID", jo));
        // Amount alone gets an explicit fallback of 0 from getInt, while the Long fields take
        // whatever getLong returns for a missing key.
        setAmount(AtomicHelper.getInt(jo, "Amount", 0));
    }

    public void fillFromJsonReader(@NonNull JsonReader reader) {
    }

    @Override
    @NonNull
    public final JSONObject toJsonObject() {
        // ID is read by fillFromJson but never written here. writeToParcel adds it so that id
        // survives a parcel round trip.
        JSONObject ret = new JSONObject();
        AtomicHelper.put(ret, "Metering_ID", getMeteringId());
        AtomicHelper.put(ret, "FromOwner_ID", getFromOwnerId());
        AtomicHelper.put(ret, "ToOwner_ID", getToOwnerId());
        AtomicHelper.put(ret, "Amount", getAmount());
        return ret;
    }

    @Override
    public String toString() {
        String ret;
        try {
            // Formatter prints null for a null argument under %d and %s, so unset fields appear as
            // null rather than reaching the catch.
            ret = String.format(Locale.US, "Id: %d, MeteringId: %s, FromOwnerId: %s, ToOwnerId: %s, Amount: %s", id, meteringId, fromOwnerId, toOwnerId, amount);
        }
        catch (Exception ignore) {
            ret = super.toString();
        }
        return ret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        final JSONObject jo = toJsonObject();
        AtomicHelper.put(jo, "ID", getId());
        // The whole record, ID included, travels as one string, which must be read back with a
        // single readString as the constructor does.
        dest.writeString(jo.toString());
    }

    public static final Creator<TRMetering> CREATOR = new ModelCreator(14);
}
