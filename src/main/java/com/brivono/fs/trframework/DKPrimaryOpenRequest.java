/*
 * Primary open request. It turns on back reads, adds an updateRtcIfNeeded flag stored under the
 * JSON key "updateRtc", and accepts only user-pin authentication. Base JSON and validation run
 * first, then this class's additions.
 */
package com.brivono.fs.trframework;

import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orange.ParcelCreator;
import com.orange.SessionStore;
import com.orange.TrJsonConverter;

import org.json.JSONObject;

public class DKPrimaryOpenRequest extends DKOperationRequest {

    /**
     * Stored under "updateRtc" by toJsonObject and read back by fillFromJsonObject.
     */
    public boolean updateRtcIfNeeded;

    /**

     * Initializes without a device, for fillFromJsonObject to fill.

     */

    public DKPrimaryOpenRequest() {

        // Unlike the full constructor, this leaves shouldDoBackreads false until
        // fillFromJsonObject reads it.
        super();

    }


    public DKPrimaryOpenRequest(
            @NonNull TRDevice scanModule,
            @NonNull DKOperationAuthentication authentication,
            boolean updateRtcIfNeeded) {

        super(scanModule, authentication);

        // Set after super, because the base constructor resets the flag to false.
        this.shouldDoBackreads = true;
        this.updateRtcIfNeeded = updateRtcIfNeeded;
    }

    /* DKOperationRequest */

    @Override
    public void fillFromJsonObject(@NonNull JSONObject jsonObject) {
        super.fillFromJsonObject(jsonObject);

        // Runs after the base fill so that all shared fields are read first. The literal key must
        // match the one in toJsonObject.
        updateRtcIfNeeded = SessionStore.optBoolean("updateRtc", jsonObject);
    }

    public boolean isUpdateRtcIfNeeded() {

        return updateRtcIfNeeded;
    }


    /**
     * Get as a json object
     * @return Operation as json object
     */
    @NonNull
    @Override
    public JSONObject toJsonObject() {
        // Starts from the base JSON and adds the RTC flag, so the base keys are unchanged.
        JSONObject jsonObject = super.toJsonObject();

        SessionStore.putValue(jsonObject, "updateRtc", updateRtcIfNeeded);

        return jsonObject;
    }

    /**
     * called to make sure inputs are OK
     */
    @Nullable
    @Override
    public TRError validateInputs() {

        // By this point the base checks have allowed only types 0 and 2. This check therefore
        // rejects module codes: type 2 fails here and type 0 passes.
        TRError error = super.validateInputs();
        if (error != null) {
            return error;
        }

        boolean isUserPin = authentication.authenticationType == 0;
        if (!isUserPin) {
            return TRError.invalidParam("authenticationCode", "Primary open requires user pin authentication.");
        }

        return null;
    }

    /**
     * Separate converter and creator so the subclass fields travel with the parcel.
     */
    public static final TrJsonConverter PARCEL_WRITER2 = new TrJsonConverter(5);

    /**
     * Creator for parcelable interface
     */
    public static final Creator<DKPrimaryOpenRequest> CREATOR = new ParcelCreator(20);

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Overrides the base writer, so this converter handles the whole object, including
        // updateRtcIfNeeded.
        PARCEL_WRITER2.writeTo(this, dest);
    }
}
