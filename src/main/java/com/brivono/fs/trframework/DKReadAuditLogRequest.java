/*
 * Audit log read request. Its validateKey rejects user pins, so only module-code authentication
 * gets through validateInputs. The caller can also ask for the module configuration to be read.
 */
package com.brivono.fs.trframework;

import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orange.ParcelCreator;
import com.orange.TrJsonConverter;

/**
 * Data to make an audit log read request
 */
public class DKReadAuditLogRequest extends DKOperationRequest {

    /**

     * Initializes without a device, for fillFromJsonObject to fill.

     */

    public DKReadAuditLogRequest() {

        // shouldReadConfig stays false until fillFromJsonObject reads it.
        super();

    }


    public DKReadAuditLogRequest(
        @NonNull TRDevice scanModule,
        @NonNull DKOperationAuthentication authentication,
        boolean shouldReadConfig) {

        super(scanModule, authentication);

        // Set after super, because the base constructor starts the flag at false.
        this.shouldReadConfig = shouldReadConfig;
    }

    /* DKOperationRequest */

    @Nullable
    @Override
    public TRError validateKey(@NonNull DKOperationAuthentication authentication) {

        // validateInputs calls this before any device check, so a pin fails with the readAuditLog
        // error even when the device is also missing. Other types go on to the base checks.
        if (authentication.authenticationType == 0) {
            return TRError.forDktOnlyApi("readAuditLog");
        }
        return null;
    }

    public static final TrJsonConverter PARCEL_WRITER4 = new TrJsonConverter(7);

    /**
     * Creator for parcelable interface
     */
    public static final Creator<DKReadAuditLogRequest> CREATOR = new ParcelCreator(22);

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uses this class's converter in place of the base one.
        PARCEL_WRITER4.writeTo(this, dest);
    }
}
