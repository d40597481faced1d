package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.orange.ParcelCreatorFactory;
import com.orange.TrJsonConverter;

import java.util.ArrayList;

/**
 * Carries the optional broker config plus tracking records for the ordered operation and any
 * others performed.
 */
public class DKSecondaryOpenResponse extends DKOperationResponse {

    public static final Parcelable.Creator<DKSecondaryOpenResponse> CREATOR = new ParcelCreatorFactory(29);
    public static final TrJsonConverter parcelWriter = new TrJsonConverter(14);

    /** Config read from the component, if any. */
    public final TRBrokerConfig brokerConfig;

    /**
     * Default Constructor
     * @param request Request that this represents the response of.
     * @param component Component the operation was performed on.
     * @param error Error that occurred, if any.
     * @param brokerConfig {@link TRBrokerConfig} read from the component, if any.
     * @param operationRecord {@link DKTracking} object for the operation ordered in this request.
     * @param otherRecords {@link DKTracking} objects for other operations performed.
     */
    public DKSecondaryOpenResponse(DKSecondaryOpenRequest request, TRDevice component, TRError error, TRBrokerConfig brokerConfig, DKTracking operationRecord, ArrayList<DKTracking> otherRecords) {
        super(request, component, error, operationRecord, otherRecords);
        // Stays null when no config was read, for example when the request did not ask for it or
        // the operation failed.
        this.brokerConfig = brokerConfig;
    }

    /**
     * Returns the config read from the component, if any.
     * @return TRBrokerConfig read, or null.
     */
    @Nullable public TRBrokerConfig getBrokerConfig() {
        return brokerConfig;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        parcelWriter.write(this, dest);
    }
}
