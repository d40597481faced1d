/*
 * Carries the outcome of an operation: the originating request, an optional TRError and optional
 * tracking data. No device field is kept; a device passed to the constructor is written into
 * request.device and read back from there. Subclasses add their result fields and their own parcel
 * converters and creators.
 */
package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orange.ParcelCreator;
import com.orange.TrJsonConverter;

import java.util.ArrayList;

/**
 * Response status for a device request
 */
public class DKOperationResponse implements Parcelable {
    protected static final String TR_DEVICE_KEY = "device";
    protected static final String TR_ERROR_KEY = "error";
    protected static final String DK_OPERATION_REQUEST_KEY = "request";
    protected static final String OPERATION_TRACKING_KEY = "operationTracking";
    protected static final String EXTRA_TRACKING_LIST_KEY = "extraTrackingList";

    public static final TrJsonConverter PARCEL_WRITER = new TrJsonConverter(4);

    /**
     * Creator for parcelable interface
     */
    public static final Creator<DKOperationResponse> CREATOR = new ParcelCreator(19);

    /**
     * Original operation request
     */
    public final DKOperationRequest request;

    /**
     * Error of the operation, if any.
     */
    public final TRError error;

    /**
     * Operation tracking for this operation.
     */
    public DKTracking operationTracking;

    /**
     *  Extra tracking events for this operation
     */
    public final ArrayList extraTrackings;

    /**
     * Short form for responses without tracking data; both tracking arguments become null.
     */
    public DKOperationResponse(DKOperationRequest request, TRDevice trDevice, TRError error) {
        this(request, trDevice, error, null, null);
    }

    public DKOperationResponse(
            DKOperationRequest request,
            TRDevice trDevice,
            TRError error,
            DKTracking operationTracking,
            ArrayList extraTrackings) {

        this.request = request;
        this.error = error;
        // A non-null device overwrites the device on the caller's request object, which is how
        // getDevice sees it. A null device leaves the request unchanged.
        if (trDevice != null) {
            request.device = trDevice;
        }
        this.operationTracking = operationTracking;
        this.extraTrackings = extraTrackings;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    public TRDevice getDevice() {

        // There is no separate device field, so the device is always read through the request.
        return request.device;
    }

    @Nullable
    public TRError getError() {

        return error;
    }

    @Nullable
    public ArrayList<DKTracking> getExtraTrackings() {

        // The raw list is returned as ArrayList<DKTracking> without any check, so its elements are
        // whatever the constructor received.
        return extraTrackings;
    }

    @Nullable
    public DKTracking getOperationTracking() {

        return operationTracking;
    }

    public DKOperationRequest getRequest() {
        return request;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Subclass responses override this with their own converters.
        PARCEL_WRITER.writeTo(this, dest);
    }
}
