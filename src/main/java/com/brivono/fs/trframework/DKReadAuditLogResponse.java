/*
 * Response to an audit log read. It adds the broker configuration and a list of records to the
 * base response. The base constructor handles the request, error and tracking fields and may
 * update request.device.
 */
package com.brivono.fs.trframework;

import android.os.Parcel;

import androidx.annotation.Nullable;

import com.orange.ParcelCreator;
import com.orange.TrJsonConverter;

import java.util.ArrayList;

/**
 * Response to an audit log read request.
 */
public class DKReadAuditLogResponse extends DKOperationResponse {

    /**
     * Broker configuration read from the device.
     */
    public final TRBrokerConfig brokerConfig;

    /**
     * List of audit log records
     */
    public final ArrayList results;

    /**
     * Takes an audit log request and forwards it, the device, the error and the tracking data to
     * the base constructor.
     */
    public DKReadAuditLogResponse(
        DKReadAuditLogRequest request,
        TRDevice scanModule,
        TRError error,
        TRBrokerConfig brokerConfig,
        DKTracking operationTracking,
        ArrayList extraTrackings,
        ArrayList results) {

        super(request, scanModule, error, operationTracking, extraTrackings);

        // Stored as a raw list; getResults returns it as ArrayList<DKAuditLogRecord> without
        // checking the elements. Both fields may be null.
        this.results = results;
        this.brokerConfig = brokerConfig;
    }

    @Nullable
    public TRBrokerConfig getBrokerConfig() {

        return brokerConfig;
    }

    @Nullable
    public ArrayList<DKAuditLogRecord> getResults() {

        return results;
    }

    public static final TrJsonConverter PARCEL_WRITER5 = new TrJsonConverter(8);

    /**
     * Creator for parcelable interface
     */
    public static final Creator<DKReadAuditLogResponse> CREATOR = new ParcelCreator(23);

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uses this class's converter so the broker config and results are included.
        PARCEL_WRITER5.writeTo(this, dest);
    }
}
