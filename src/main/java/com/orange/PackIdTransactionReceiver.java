package com.orange;

import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.mellarel.app.mysanofi_workplace.PackId.PackIdModule;
import com.orange.oab.contactless.packid.intent.ContactlessTransactionReceiver;

/**
 * Hands the end of each transaction with a reader to PackIdModule, which sends it to JavaScript.
 */
public final class PackIdTransactionReceiver extends ContactlessTransactionReceiver {
    private final PackIdModule module;

    public PackIdTransactionReceiver(PackIdModule module) {
        this.module = module;
    }

    @Override
    public void onTransactionResult(Context context, int result, String transactionId, String data) {
        WritableMap params = Arguments.createMap();
        params.putString("transactionId", transactionId);
        params.putString("data", data);
        module.sendEvent(PackIdEvent.from(result), params);
    }
}
