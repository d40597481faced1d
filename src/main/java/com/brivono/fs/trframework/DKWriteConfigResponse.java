/*
 * Wraps the outcome of a DKWriteConfigRequest, holding only the request, the component and any
 * error through the superclass, with no config returned. Parcel writing and creation go through
 * shared static converter objects.
 */
package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import com.orange.ParcelCreatorProvider;
import com.orange.TrJsonConverter;

/** Response object returned by the DKWriteConfig operation. */
public class DKWriteConfigResponse extends DKOperationResponse {
    public static final Parcelable.Creator<DKWriteConfigResponse> CREATOR = new ParcelCreatorProvider(2);
    public static final TrJsonConverter parcelWriter = new TrJsonConverter(17);

    public DKWriteConfigResponse(DKWriteConfigRequest request, TRDevice component, TRError error) {
        super(request, component, error);
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        parcelWriter.write(this, dest);
    }
}
