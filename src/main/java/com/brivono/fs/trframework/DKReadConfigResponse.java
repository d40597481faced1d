/*
 * Response to a config read. It adds the broker configuration read from the device and carries no
 * tracking data.
 */
package com.brivono.fs.trframework;

import android.os.Parcel;

import androidx.annotation.Nullable;

import com.orange.ParcelCreator;
import com.orange.TrJsonConverter;

/**
 * Response to a config read request.
 */
public class DKReadConfigResponse extends DKOperationResponse {

    /**
     * Broker configuration read from the device.
     */
    public final TRBrokerConfig brokerConfig;

    public DKReadConfigResponse(
        DKReadConfigRequest request,
        TRDevice scanModule,
        TRError error,
        TRBrokerConfig brokerConfig) {

        // Uses the three-argument base constructor, so operationTracking and extraTrackings are
        // null.
        super(request, scanModule, error);

        this.brokerConfig = brokerConfig;
    }

    @Nullable
    public TRBrokerConfig getBrokerConfig() {

        // May be null, for example when the response carries an error.
        return brokerConfig;
    }

    public static final TrJsonConverter PARCEL_WRITER7 = new TrJsonConverter(10);

    /**
     * Creator for parcelable interface
     */
    public static final Creator<DKReadConfigResponse> CREATOR = new ParcelCreator(25);

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        PARCEL_WRITER7.writeTo(this, dest);
    }
}
