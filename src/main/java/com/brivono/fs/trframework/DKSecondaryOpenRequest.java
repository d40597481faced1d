package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orange.ParcelCreatorFactory;
import com.orange.ProductDetails;
import com.orange.TrJsonConverter;

/**
 * Requests a secondary open on a component. Backreads are always performed; the
 * TRBrokerConfig is read as well when requested.
 */
public class DKSecondaryOpenRequest extends DKOperationRequest {
    public static final Parcelable.Creator<DKSecondaryOpenRequest> CREATOR = new ParcelCreatorFactory(28);
    public static final TrJsonConverter parcelWriter = new TrJsonConverter(13);

    /**
     * Default Constructor
     * @param component Component to address.
     * @param authentication Authentication credentials for this operation.
     * @param readConfig Whether to read the TRBrokerConfig as part of this operation.
     */
    /**
     * Initializes without a device, for fillFromJsonObject to fill.
     */
    public DKSecondaryOpenRequest() {
        super();
    }

    public DKSecondaryOpenRequest(@NonNull TRDevice component, @NonNull DKOperationAuthentication authentication, boolean readConfig) {
        super(component, authentication);
        // Backreads are forced on regardless of caller input; only the config read is optional.
        shouldDoBackreads = true;
        shouldReadConfig = readConfig;
    }

    @Nullable @Override public TRError validateCapabilities(@NonNull ProductDetails productDetails) {
        // Capability is checked before delegating to the superclass, so an unsupported module
        // fails with the secondary-open error rather than any generic one.
        if (!productDetails.secondaryOpenSupported) { return TRError.invalidApiCall("secondaryOpen", "Module does not support secondary open."); }
        return super.validateCapabilities(productDetails);
    }

    @Nullable @Override public TRError validateKey(@NonNull DKOperationAuthentication authentication) {
        // Authentication type 0 is rejected as DKT-only; every other type passes, and no further
        // key check is made here.
        if (authentication.authenticationType == 0) { return TRError.forDktOnlyApi("secondaryOpen"); }
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        parcelWriter.write(this, dest);
    }
}
