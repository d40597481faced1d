package com.orange;

import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsCallback;

import com.evrivo.developmentkit.OnVcardOnlineEvent;

import java.util.ArrayList;
import java.util.Iterator;

public final class CallbackTask2 implements Runnable {
    public final Object bundleOrValue;
    public final Object payload;
    public final Comparable uriOrText;
    public final boolean flag;
    public final int resultCode;
    public final int mode;

    public CallbackTask2(int code, String url, String uuid, String fullName,
                         boolean startAfterPairingState) {
        mode = 1;
        this.resultCode = code;
        uriOrText = url;
        bundleOrValue = uuid;
        flag = startAfterPairingState;
        payload = fullName;
    }

    public CallbackTask2(TabsSession session, int relation, Uri requestedOrigin,
                         boolean result, Bundle extras) {
        mode = 0;
        payload = session;
        resultCode = relation;
        uriOrText = requestedOrigin;
        flag = result;
        bundleOrValue = extras;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                CustomTabsCallback callback = ((TabsSession)payload).callback;
                callback.onRelationshipValidationResult(resultCode, (Uri)uriOrText, flag, (Bundle)bundleOrValue);
                break;
            }
            case 1: {
                ArrayList listeners = SessionStore.vcardListeners;
                if (listeners != null) {
                    Iterator x = listeners.iterator();
                    while (x.hasNext()) {
                        OnVcardOnlineEvent myReceiver = (OnVcardOnlineEvent) x.next();
                        myReceiver.onUUIDReceived(resultCode, (String)uriOrText, (String)bundleOrValue,
                                flag, (String)payload);
                    }
                }
                break;
            }
        }

    }
}
