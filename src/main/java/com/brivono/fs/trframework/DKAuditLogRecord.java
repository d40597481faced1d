package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.orange.ParcelCreator;
import com.orange.TrJsonConverter;

/**
 * Represents a single audit log record read from a device.
 */
public final class DKAuditLogRecord implements Parcelable {
    /**
     * Converter that serializes this record into a Parcel; the index passed selects its format, so
     * it must stay paired with the creator below.
     */
    public static final TrJsonConverter PARCEL_WRITER = new TrJsonConverter(0);

    /**
     * Creator for parcelable interface
     */
    public static final Creator<DKAuditLogRecord> CREATOR = new ParcelCreator(15);

    /**
     * Operation code of the record.
     */
    public int operationCode;

    /**
     * Serial number of the key that was read.
     */
    public long keySerial;

    /**
     * System code of the key used for the operation.
     */
    public long keySystemCode;

    /**
     * Identification info of the key.
     */
    public String keyInfo;

    /**
     * Device timestamp of the operation.
     */
    public long deviceTimestamp;

    /**
     * Time at which the key was read.
     */
    public long keyReadTime;

    /**
     * Reference time at which the broker read the data from the device.
     */
    public long brokerReferenceTime;

    /**
     * Device serial number
     */
    public long deviceSerial;

    /**
     * Audit log record checksum
     */
    public int checksum;

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reference time at which the broker read the device.
     * @return broker reference time
     */
    public long getBrokerReferenceTime() {

        return brokerReferenceTime;
    }

    /**
     * Checksum of the record.
     * @return checksum
     */
    public int getChecksum() {

        return checksum;
    }

    /**
     * Module serial number
     * @return Device serial as long
     */
    public long getDeviceSerial() {

        return deviceSerial;
    }

    /**
     * Device timestamp of the operation.
     * @return Device timestamp
     */
    public long getDeviceTimestamp() {

        return deviceTimestamp;
    }

    /**
     * Identification info from the key.
     * @return Key info string
     */
    @NonNull
    public String getKeyInfo() {

        // Marked non-null but returns the field as is, so a record built without key info hands
        // back null.
        return keyInfo;
    }

    /**
     * Time at which the key was read.
     * @return Key read time
     */
    public long getKeyReadTime() {

        return keyReadTime;
    }

    /**
     * Serial number of the key that was read.
     * @return key serial number
     */
    public long getKeySerial() {

        return keySerial;
    }

    /**
     * Identifier associated with the key used for the operation.
     * @return long KeySystemCode value
     */
    public long getKeySystemCode() {

        return keySystemCode;
    }

    /**
     * Operation code of the record.
     * @return Operation code value
     */
    public int getOperationCode() {

        return operationCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All fields go through the shared converter rather than being written one by one here.
        PARCEL_WRITER.writeTo(this, dest);
    }
}
