/*
 * Holds one beacon sighting (MAC, signal strength, raw data, device identity, and the phone and
 * app context at the time) and carries it across process boundaries as a Parcelable. writeToParcel
 * and the Parcel constructor form a matched pair: fields are written and read in one fixed order
 * with no tags, so any field added, removed or moved in one must be mirrored in the other.
 */
package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import com.orange.ParcelCreatorProvider;

public class TRBeacon implements android.os.Parcelable {
    public long id;
    public String scanId;
    public String mac;
    public int rssi;
    public byte[] beaconData;
    public long serialNumber;
    public long systemCode;
    public boolean fullBeacon;
    public long timestamp;
    public boolean appBackgrounded;
    public boolean phoneLocked;
    public String frameworkVersion;
    public String osVersion;
    public String platform;
    public String capabilityBits;

    /**
     * The creator comes from a shared provider instead of an anonymous class here.
     */
    public static final android.os.Parcelable.Creator<TRBeacon> CREATOR = new ParcelCreatorProvider(3);

    @Override
    public int describeContents() {
        return 0;
    }

    public long getId() {
        return id;
    }

    public String getScanId() {
        return scanId;
    }

    public String getMac() {
        return mac;
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getBeaconData() {
        return beaconData;
    }

    public long getSerialNumber() {
        return serialNumber;
    }

    public long getSystemCode() {
        return systemCode;
    }

    public boolean isFullBeacon() {
        return fullBeacon;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isAppBackgrounded() {
        return appBackgrounded;
    }

    public boolean isPhoneLocked() { return phoneLocked; }

    public String getFrameworkVersion() {
        return frameworkVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public String getCapabilityBits() {
        return capabilityBits;
    }

    /**
     * Booleans go out as int 1 or 0, and the constructor maps only 1 back to true.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeString(scanId);
        parcel.writeString(mac);
        parcel.writeInt(rssi);
        // writeByteArray stores a length before the bytes, which createByteArray reads back; a
        // null array comes back as null.
        parcel.writeByteArray(beaconData);
        parcel.writeLong(serialNumber);
        parcel.writeLong(systemCode);
        parcel.writeInt(fullBeacon ? 1 : 0);
        parcel.writeLong(timestamp);
        parcel.writeInt(appBackgrounded ? 1 : 0);
        parcel.writeInt(phoneLocked ? 1 : 0);
        parcel.writeString(frameworkVersion);
        parcel.writeString(osVersion);
        parcel.writeString(platform);
        parcel.writeString(capabilityBits);
    }

    /**
     * Must read in exactly the order writeToParcel wrote; one mismatch shifts every later field,
     * e.g. reading rssi as a string would misalign all that follows.
     */
    public TRBeacon(Parcel in) {
        id = in.readLong();
        scanId = in.readString();
        mac = in.readString();
        rssi = in.readInt();
        beaconData = in.createByteArray();
        serialNumber = in.readLong();
        systemCode = in.readLong();
        fullBeacon = in.readInt() == 1;
        timestamp = in.readLong();
        appBackgrounded = in.readInt() == 1;
        phoneLocked = in.readInt() == 1;
        frameworkVersion = in.readString();
        osVersion = in.readString();
        platform = in.readString();
        capabilityBits = in.readString();
    }
}
