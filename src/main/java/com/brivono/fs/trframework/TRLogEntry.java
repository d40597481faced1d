package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import com.orange.ModelCreator;

/**
 * This class represents a Log Entry.
 */
@SuppressWarnings("unused")
public final class TRLogEntry implements Parcelable {

    /**
     * The timestamp of the entry.
     */
    public Long timestamp;

    /**
     * The severity level of the entry.
     */
    public Long severity;

    /**
     * The short-name of the calling application.
     */
    public String app;

    /**
     * The category of this enrty.
     */
    public String category;

    /**
     * A short description of the action.
     */
    public String action;

    /**
     * The log message.
     */
    public String logMessage;

    /**
     * The key serial number being reported.
     */
    public Long keySerialNumber;

    /**
     * The device serial number being reported.
     */
    public Long deviceSerialNumber;

    /**
     * Details of what other device type that this key was connected to (if other context exists)
     */
    public String otherContext;

    /**
     * The machine name on which the calling application is running.
     */
    public String machineName;

    /**
     * The duration that the specified action took to execute, if any.
     */
    public Long actionDuration;

    /**
     * Pre-formatted log line.  This is the formatted log string that can be used for display or output purposes.
     */
    public String formattedLogLine;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeLong takes a primitive, so unboxing a null Long field throws NullPointerException.
     * timestamp, severity, keySerialNumber, deviceSerialNumber and actionDuration must all be set
     * before parceling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeLong(severity);
        dest.writeString(app);
        dest.writeString(category);
        dest.writeString(action);
        dest.writeString(logMessage);
        dest.writeLong(keySerialNumber);
        dest.writeLong(deviceSerialNumber);
        dest.writeString(otherContext);
        dest.writeString(machineName);
        dest.writeLong(actionDuration);
        dest.writeString(formattedLogLine);
    }

    /**
     * This Creator builds TRLogEntry instances from a Parcel through ModelCreator.
     */
    public static final Creator<TRLogEntry> CREATOR = new ModelCreator(13);

    /**
     * Fields must be read in exactly the order writeToParcel writes them, alternating longs and
     * strings. Reordering either method silently corrupts every later field.
     */
    public TRLogEntry(Parcel in) {
        timestamp = in.readLong();
        severity = in.readLong();
        app = in.readString();
        category = in.readString();
        action = in.readString();
        logMessage = in.readString();
        keySerialNumber = in.readLong();
        deviceSerialNumber = in.readLong();
        otherContext = in.readString();
        machineName = in.readString();
        actionDuration = in.readLong();
        formattedLogLine = in.readString();
    }
}
