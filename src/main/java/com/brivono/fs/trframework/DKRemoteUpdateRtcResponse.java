/*
 * Wraps the outcome of a DKRemoteUpdateRtcRequest, holding only the request, the module and any
 * error through the superclass. Parceling goes through shared static converter objects rather than
 * code in this class.
 */
package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import com.orange.ParcelCreatorFactory;
import com.orange.TrJsonConverter;

public class DKRemoteUpdateRtcResponse extends DKOperationResponse {

    public static final Parcelable.Creator<DKRemoteUpdateRtcResponse> CREATOR = new ParcelCreatorFactory(27);
    public static final TrJsonConverter parcelWriter = new TrJsonConverter(12);

    public DKRemoteUpdateRtcResponse(DKRemoteUpdateRtcRequest request, TRDevice module, TRError error) {
        super(request, module, error);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        parcelWriter.write(this, dest);
    }
}
