/*
 * Tracks one firmware image as it moves through the flash states, with per-phase timing metrics
 * and a transmit fraction. Its Parcelable form is a single JSON string: writeToParcel stores
 * toJson output, and the Parcel constructor parses it and hands it to loadFromJson. The state is
 * serialised as its enum ordinal, so loadFromJson maps it back by position.
 */
package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import com.orange.AtomicHelper;
import com.orange.JsonKeys;
import com.orange.ParcelCreatorFactory;
import com.orange.TimeMetric;

import org.json.JSONObject;

/*
 * Class representing flash image progress.
 *
 */
@SuppressWarnings("unused")
public final class TRFlashImageProgress
        implements Parcelable {
    public TRFirmwareImage image;
    /**
     * Null after the no-argument constructor and whenever loadFromJson finds a missing or unknown
     * ordinal.
     */
    public State state;
    /**
     * Final and created up front, so loadFromJson fills these objects in place instead of
     * replacing them, and the duration getters never see null metrics.
     */
    public final TimeMetric transmitMetric = new TimeMetric();
    public final TimeMetric rebootMetric = new TimeMetric();
    public final TimeMetric verifyMetric = new TimeMetric();
    public final TimeMetric totalMetric = new TimeMetric();
    public float transmitProgress;

    public TRFlashImageProgress(){
    }

    /**
     * Starts a fresh image in Pending with no transmit progress; the metrics begin as new,
     * unfilled objects.
     */
    public TRFlashImageProgress(final TRFirmwareImage im){
        this.image = im;
        this.state = State.Pending;
        this.transmitProgress = 0.0f;
    }

    /**
     * Leaves out image and state when they are null, so loadFromJson then restores both as null.
     * The four metrics and the progress are always written.
     */
    public final JSONObject toJson(){
        final JSONObject json = new JSONObject();
        if(this.image != null){
            AtomicHelper.put(json, JsonKeys.image, TRFirmwareImage.serializer.toJson(this.image));
        }
        if(this.state != null){
            // Stored as an ordinal, so reordering or inserting State constants changes what saved
            // values mean.
            AtomicHelper.put(json, JsonKeys.state, this.state.ordinal());
        }
        AtomicHelper.put(json, JsonKeys.transmitTimeMetric, this.transmitMetric.toJsonObject());
        AtomicHelper.put(json, JsonKeys.rebootTimeMetric, this.rebootMetric.toJsonObject());
        AtomicHelper.put(json, JsonKeys.verifyTimeMetric, this.verifyMetric.toJsonObject());
        AtomicHelper.put(json, JsonKeys.totalTimeMetric, this.totalMetric.toJsonObject());
        AtomicHelper.put(json, JsonKeys.transmitProgress, this.transmitProgress);
        return json;
    }

    public final void loadFromJson(final JSONObject json){
        // Cleared first so that JSON without an image does not leave a previous image attached to
        // a reused object.
        this.image = null;

        final JSONObject imgObj = AtomicHelper.optJsonObject("image", json);
        if(imgObj != null){
            this.image = (TRFirmwareImage) TRFirmwareImage.serializer.fromJson(imgObj);
        }

        // Unknown ordinals, including the -1 default for a missing key, match no constant and
        // leave state null.
        final int index = AtomicHelper.optInt(json, "state", -1);
        State state = null;
        for(final State st : State.values()){
            if(st.ordinal() == index){
                state = st;
                break;
            }
        }
        this.state = state;

        final JSONObject meJson = AtomicHelper.optJsonObject("transmitTimeMetric", json);
        this.transmitMetric.fillFromJson(meJson);

        final JSONObject rmeJson = AtomicHelper.optJsonObject("rebootTimeMetric", json);
        this.rebootMetric.fillFromJson(rmeJson);

        final JSONObject vmeJson = AtomicHelper.optJsonObject("verifyTimeMetric", json);
        this.verifyMetric.fillFromJson(vmeJson);

        final JSONObject totalJson = AtomicHelper.optJsonObject("totalTimeMetric", json);
        this.totalMetric.fillFromJson(totalJson);

        // The double read from JSON is narrowed to float to fit the field.
        this.transmitProgress = (float) AtomicHelper.optDouble(json, "transmitProgress");
    }

    /**
     * The order of these constants matters because toJson and loadFromJson use ordinals: Pending
     * is 0 and Complete is 4.
     */
    public enum State {
        /* == part of the public API == */
        Pending,
        Transmit,
        WaitForReboot,
        Verify,
        Complete,
        ;
    }

    /*
     * Gets the state of the flash image progress.
     *
     * @return the state
     */
    public State getState() {
        return this.state;
    }

    /*
     * Gets the progress of the image transmit.
     *
     * @return the transmit progress
     */
    public float getTransmitProgress() {
        return this.transmitProgress;
    }


    /*
     * Gets the total time.
     *
     * @return the total time
     */
    public long getTotalTime() {
        return this.totalMetric.getDuration();
    }


    /*
     * Gets the time spent transmitting the image.
     *
     * @return the time to transmit
     */
    public long getTransmitTime() {
        return this.transmitMetric.getDuration();
    }

    /*
     * Gets the time spent waiting for reboot.
     *
     * @return the reboot time
     */
    public long getRebootTime() {
        return this.rebootMetric.getDuration();
    }
    /*
     * Gets the time spent verifying the image
     *
     * @return the time to verify
     */
    public long getVerifyTime() {
        return this.verifyMetric.getDuration();
    }
    /*
     * Gets the firmware image being updated
     *
     * @return the image
     */
    public TRFirmwareImage getImage() {
        return this.image;
    }

    /**
     * If the string does not parse to a JSON object, loadFromJson is skipped and every field keeps
     * its initial value: null image and state, fresh metrics and zero progress.
     */
    public TRFlashImageProgress(final Parcel ps){
        final String jsonStr = ps.readString();
        final JSONObject json = AtomicHelper.parseJson(jsonStr);
        if(json != null){
            this.loadFromJson(json);
        }
    }

    public static final Creator<TRFlashImageProgress> CREATOR = new ParcelCreatorFactory(12);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.toJson().toString());
    }
}
