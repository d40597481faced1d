/*
 * Config read request. Like the audit log request, it rejects user pins in validateKey, so only
 * module-code authentication passes validateInputs.
 */
package com.brivono.fs.trframework;

import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orange.ParcelCreator;
import com.orange.TrJsonConverter;

/**
 * Data to make a config read request
 */
public class DKReadConfigRequest extends DKOperationRequest {

    /**

     * Initializes without a device, for fillFromJsonObject to fill.

     */

    public DKReadConfigRequest() {

        // Every base default applies; fillFromJsonObject fills in the device and authentication.
        super();

    }


    public DKReadConfigRequest(@NonNull TRDevice scanModule, @NonNull DKOperationAuthentication authentication) {

        super(scanModule, authentication);
    }

    /* DKOperationRequest */

    @Nullable
    @Override
    public TRError validateKey(@NonNull DKOperationAuthentication authentication) {

        // Runs before the device and capability checks, so a pin fails with the readConfig error
        // first. Other types continue to the base checks.
        if (authentication.authenticationType == 0) {
            return TRError.forDktOnlyApi("readConfig");
        }
        return null;
    }

    public static final TrJsonConverter PARCEL_WRITER6 = new TrJsonConverter(9);

    /**
     * Creator for parcelable interface
     */
    public static final Creator<DKReadConfigRequest> CREATOR = new ParcelCreator(24);

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uses this class's converter in place of the base one.
        PARCEL_WRITER6.writeTo(this, dest);
    }
}
