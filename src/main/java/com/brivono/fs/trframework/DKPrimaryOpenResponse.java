/*
 * Response type for primary open requests. It adds no fields, only its own parcel converter and
 * creator over the base response.
 */
package com.brivono.fs.trframework;

import android.os.Parcel;

import com.orange.ParcelCreator;
import com.orange.TrJsonConverter;

/**
 * Response to a primary open request.
 */
public class DKPrimaryOpenResponse extends DKOperationResponse {

    public static final TrJsonConverter PARCEL_WRITER3 = new TrJsonConverter(6);

    /**
     * Creator for parcelable interface
     */
    public static final Creator<DKPrimaryOpenResponse> CREATOR = new ParcelCreator(21);

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uses this class's converter in place of the base one.
        PARCEL_WRITER3.writeTo(this, dest);
    }

    /**
     * Builds an empty response with a null request, device and error. Because the device is null,
     * nothing is written into a request.
     */
    protected DKPrimaryOpenResponse() {
        super(null, null, null);
    }

    /**
     * Passes every argument straight to the base constructor, which may replace request.device.
     */
    public DKPrimaryOpenResponse(DKOperationRequest request, TRDevice trDevice, TRError error,
            DKTracking operationTracking, java.util.ArrayList extraTrackings) {
        super(request, trDevice, error, operationTracking, extraTrackings);
    }
}
