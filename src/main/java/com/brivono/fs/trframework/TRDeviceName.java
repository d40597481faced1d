/*
 * Holds a device name record (beacon, iBeacon, GPS, owner and serial settings) and carries it
 * across Parcel boundaries as a single JSON string. The Parcel constructor parses that string and
 * fills each field through AtomicHelper readers, building a nested TROwner from the "owner"
 * object. writeToParcel assembles the same fields into a new JSONObject and writes it back as one
 * string. The constructor reads keys given as literals while writeToParcel uses JsonKeys
 * constants, so the two sets of names must stay equal for a round trip to keep every field.
 */
package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orange.AtomicHelper;
import com.orange.JsonKeys;
import com.orange.ParcelCreator;
import com.orange.ServiceNotifier;

import java.util.Locale;

import org.json.JSONObject;

final public class TRDeviceName implements Parcelable
{
    public Long accessCategoryId;
    public Long ownerId;
    public Integer beaconPeriodMs;
    public Integer beaconTxPower;
    public String description;
    public String deviceName;
    public Long deviceNameId;
    public Double gpsLatitude;
    public Double gpsLongitude;
    public Boolean iBeaconEnabled;
    public String eventDataEnabled;
    public byte[] iBeaconUuid;
    public Integer iBeaconMajor;
    public Integer iBeaconMinor;
    public Byte iBeaconPower;
    public Long assignedDeviceSerial;
    public TROwner owner;

    public TRDeviceName(Parcel in)
    {
        // The parcel holds exactly one string, the one writeToParcel writes. When parsing yields
        // null, the block below is skipped and every field stays null, including those whose
        // getters are marked NonNull.
        JSONObject json = AtomicHelper.parseJson(in.readString());

        if (json != null)
        {
            accessCategoryId = AtomicHelper.readLong("accessCategoryId", json);
            // The owner id is read from the "ownerId" key, separate from the "owner" key later
            // read as the nested owner object.
            ownerId = AtomicHelper.readLong("ownerId", json);
            // The Integer beacon fields fall back to 0 when their key is absent. The Long, Double
            // and Boolean fields are read without a default here.
            beaconPeriodMs = AtomicHelper.readInt(json, "beaconPeriodMs", 0);
            beaconTxPower = AtomicHelper.readInt(json, "beaconTxPower", 0);
            description = AtomicHelper.readString(json, "description", null);
            deviceName = AtomicHelper.readString(json, "deviceName", null);
            deviceNameId = AtomicHelper.readLong("deviceNameId", json);
            gpsLatitude = AtomicHelper.readDouble(json, "gpsLatitude");
            gpsLongitude = AtomicHelper.readDouble(json, "gpsLongitude");
            iBeaconEnabled = AtomicHelper.readBoolean("iBeaconEnabled", json);
            eventDataEnabled = AtomicHelper.readString(json, "eventDataEnabled", null);
            // The UUID is kept as raw bytes decoded from its string form. writeToParcel encodes it
            // back with encodeBytes, and getIBeaconUuid formats the bytes for callers rather than
            // returning them.
            iBeaconUuid = ServiceNotifier.decodeBytes(AtomicHelper.readString(json, "iBeaconUuid", null));
            iBeaconMajor = AtomicHelper.readInt(json, "iBeaconMajor", 0);
            iBeaconMinor = AtomicHelper.readInt(json, "iBeaconMinor", 0);
            // The cast keeps only the low 8 bits of the stored int, so a value of 200 is read back
            // as -56.
            iBeaconPower = (byte)AtomicHelper.readInt(json, "iBeaconPower", 0);
            assignedDeviceSerial = AtomicHelper.readLong("assignedDeviceSerial", json);
            owner = null;
            // json is reassigned to the nested owner object here, so every read from the outer
            // object must come before this line. When there is no owner object, owner stays null.
            json = AtomicHelper.readJsonObject("owner", json);
            if (json != null)
            {
                owner = new TROwner();
                owner.fillFromJson(json);
            }
        }
    }

    public static final Creator<TRDeviceName> CREATOR = new ParcelCreator(8);

    @Override
    public int describeContents() { return 0; }

    @Nullable
    public Long getAccessCategoryId() { return accessCategoryId; }

    @Nullable
    public Long getAssignedDeviceSerial() { return assignedDeviceSerial; }

    @Nullable
    public Integer getBeaconPeriodMs() { return beaconPeriodMs; }
    @Nullable
    public Integer getBeaconTxPower() { return beaconTxPower; }
    @Nullable
    public String getDescription() { return description; }
    @NonNull
    public String getDeviceName() { return deviceName; }
    @NonNull
    public Long getDeviceNameId() { return deviceNameId; }
    @Nullable
    public String getEventDataEnabled() { return eventDataEnabled; }
    @Nullable public Double getGpsLatitude() { return gpsLatitude; }
    @Nullable
    public Double getGpsLongitude() { return gpsLongitude; }
    @Nullable
    public Integer getIBeaconMajor() { return iBeaconMajor; }
    @Nullable
    public Integer getIBeaconMinor() { return iBeaconMinor; }
    @Nullable
    public Byte getIBeaconPower() { return iBeaconPower; }
    /**
     * Returns the formatted text of the decoded bytes, not the bytes themselves.
     */
    @Nullable
    public String getIBeaconUuid() { return ServiceNotifier.formatUuid(iBeaconUuid); }
    @NonNull
    public TROwner getOwner() { return owner; }
    @NonNull
    public Long getOwnerId() { return ownerId; }
    @Nullable
    public Boolean getiBeaconEnabled() { return iBeaconEnabled; }

    public void setOwner(TROwner owner) { this.owner = owner; }

    @Override
    public String toString()
    {
        // Starts from Object's default string so that something is still returned if the format
        // call below throws.
        String description = super.toString();

        try {
            description = String.format(Locale.US, "deviceName: %s, deviceNameId: %d, ownerId: %d", deviceName,
                    deviceNameId, ownerId);
        } catch (Exception ignored) {
        }
        return description;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        JSONObject json = new JSONObject();

        AtomicHelper.putValue(json, JsonKeys.accessCategoryId, accessCategoryId);
        AtomicHelper.putValue(json, JsonKeys.ownerId, ownerId);
        AtomicHelper.putValue(json, JsonKeys.beaconPeriodMs, beaconPeriodMs);
        AtomicHelper.putValue(json, JsonKeys.beaconTxPower, beaconTxPower);
        AtomicHelper.putValue(json, JsonKeys.description, description);
        AtomicHelper.putValue(json, JsonKeys.deviceName, deviceName);
        AtomicHelper.putValue(json, JsonKeys.deviceNameId, deviceNameId);
        AtomicHelper.putValue(json, JsonKeys.gpsLatitude, gpsLatitude);
        AtomicHelper.putValue(json, JsonKeys.gpsLongitude, gpsLongitude);
        AtomicHelper.putValue(json, JsonKeys.iBeaconEnabled, iBeaconEnabled);
        AtomicHelper.putValue(json, JsonKeys.eventDataEnabled, eventDataEnabled);
        AtomicHelper.putValue(json, JsonKeys.iBeaconUuid, ServiceNotifier.encodeBytes(iBeaconUuid));
        AtomicHelper.putValue(json, JsonKeys.iBeaconMajor, iBeaconMajor);
        AtomicHelper.putValue(json, JsonKeys.iBeaconMinor, iBeaconMinor);
        AtomicHelper.putValue(json, JsonKeys.iBeaconPower, iBeaconPower);
        AtomicHelper.putValue(json, JsonKeys.assignedDeviceSerial, assignedDeviceSerial);

        // The owner key is written only when an owner is present. Reading the parcel back then
        // leaves owner null, which matches the constructor's handling of a missing "owner" object.
        if (owner != null)
            AtomicHelper.putValue(json, JsonKeys.owner, owner.toJson());
        // All fields go out as one JSON string. Any data added to the parcel must go into this
        // object, since the constructor reads only this single string.
        out.writeString(json.toString());
    }
}
