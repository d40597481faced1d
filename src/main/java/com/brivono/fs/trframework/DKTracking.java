package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.orange.ParcelCreatorProvider;
import com.orange.TrJsonConverter;

/**
 * POJO containing tracking details for an operation.
 */
public class DKTracking implements Parcelable {
    /**
     * Shared zero-length array; callers must not rely on writing into it.
     */
    public static final byte[] emptyBytes = new byte[0];
    /**
     * Download type used when a record does not specify one; the field itself starts null until
     * assigned.
     */
    public static final DKDownloadType defaultDownloadType = DKDownloadType.Extra;

    public static final Parcelable.Creator<DKTracking> CREATOR = new ParcelCreatorProvider(0);
    public static final TrJsonConverter parcelWriter = new TrJsonConverter(15);

    public long activityDate;
    /** Serial number of the component this record is associated with */
    public long deviceSerial;
    public long deviceSystemCode;
    public byte[] deviceBatteryStatus;
    public int checksum;
    /** Serial number of the key that performed the operation */
    public long keySerial;
    /** System code of the key that performed the operation */
    public long keySystemCode;
    public long keyTimestamp;
    public String keyInfo;
    public long brokerReferenceTime;
    /** Code representing the operation performed. */
    public int operationCode;
    public double latitude;
    public double longitude;
    public double locationAccuracy;
    public long locationTimestamp;
    public long remoteProgrammingId;
    public DKDownloadType downloadType;

    @Override public int describeContents() { return 0; }

    /**
     * @return Time of the operation as reported by the component.
     */
    public long getActivityDate() {
        return activityDate;
    }

    /**
     * @return Time of the operation as reported by the broker.
     */
    public long getBrokerReferenceTime() {
        return brokerReferenceTime;
    }

    /**
     * @return Checksum of the record.
     */
    public int getChecksum() {
        return checksum;
    }

    /**
     * @return Device battery status byte array.
     */
    public byte[] getDeviceBatteryStatus() {
        return deviceBatteryStatus;
    }

    /**
     * @return Serial number of the component the operation was performed against.
     */
    public long getDeviceSerial() {
        return deviceSerial;
    }

    /**
     * @return System code of the component the operation was performed against.
     */
    public long getDeviceSystemCode() {
        return deviceSystemCode;
    }

    /**
     * @return The type of DKTracking record this is for.
     */
    public DKDownloadType getDownloadType() { return downloadType; }

    /**
     * @return Descriptive data on the key.
     */
    public @NonNull String getKeyInfo() {
        return keyInfo;
    }

    /**
     * @return Key's Serial Number.
     */
    public long getKeySerial() {
        return keySerial;
    }

    /**
     * @return System code of the key that performed the operation.
     */
    public long getKeySystemCode() {
        return keySystemCode;
    }

    /**
     * @return Timestamp of the key that performed the operation.
     */
    public long getKeyTimestamp() {
        return keyTimestamp;
    }

    /**
     * @return Latitude of the recorded location of the device when this operation occurred.
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * @return Accuracy of the recorded location.
     */
    public double getLocationAccuracy() {
        return locationAccuracy;
    }

    /**
     * @return Timestamp the location was found.
     */
    public long getLocationTimestamp() {
        return locationTimestamp;
    }

    /**
     * @return The longitude where the user was when this operation occurred.
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * @return A code used to identify the type of operation this record refers to.
     */
    public int getOperationCode() {
        return operationCode;
    }

    /**
     * @return The remote programming id of this record.
     */
    public long getRemoteProgrammingId() { return remoteProgrammingId; }

    /**
     * Parcelling is delegated to the shared converter, so field order here does not define the
     * wire layout.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        parcelWriter.write(this, dest);
    }

    /**
     * Setters exist only for tests; production code fills fields through other paths.
     */
    @VisibleForTesting public void setDeviceSystemCode(long deviceSystemCode) { this.deviceSystemCode = deviceSystemCode; }
    @VisibleForTesting public void setLatitude(double latitude) { this.latitude = latitude; }
    @VisibleForTesting public void setLocationAccuracy(double locationAccuracy) { this.locationAccuracy = locationAccuracy; }
    @VisibleForTesting public void setLocationTimestamp(long locationTimestamp) { this.locationTimestamp = locationTimestamp; }
    @VisibleForTesting public void setLongitude(double longitude) { this.longitude = longitude; }
    @VisibleForTesting public void setRemoteProgrammingId(long remoteProgrammingId) { this.remoteProgrammingId = remoteProgrammingId; }
}
