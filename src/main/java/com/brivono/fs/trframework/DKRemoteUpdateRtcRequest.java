/*
 * Request for a remote RTC update that is built from a device alone. No authentication is set and
 * validateKey is not overridden.
 */
package com.brivono.fs.trframework;

import android.os.Parcel;

import androidx.annotation.NonNull;

import com.orange.ParcelCreator;
import com.orange.TrJsonConverter;

public class DKRemoteUpdateRtcRequest extends DKOperationRequest {

    /**
     * Initializes without a device, for fillFromJsonObject to fill.
     */
    public DKRemoteUpdateRtcRequest() {
        super();
    }

    public DKRemoteUpdateRtcRequest(@NonNull TRDevice scanModule) {

        // authentication stays null here, so validateInputs returns its "authentication" error
        // unless fillFromJsonObject supplies one.
        super(scanModule);
    }

    public static final TrJsonConverter PARCEL_WRITER8 = new TrJsonConverter(11);

    /**
     * Creator for parcelable interface
     */
    public static final Creator<DKRemoteUpdateRtcRequest> CREATOR = new ParcelCreator(26);

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uses this class's converter in place of the base one.
        PARCEL_WRITER8.writeTo(this, dest);
    }
}
