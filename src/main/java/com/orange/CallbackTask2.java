/*
 * Carries a uuid lookup result in a Runnable, so the listener calls happen on whatever thread runs
 * it. The constructor fixes mode to 1 and stores code, url, uuid, fullName and the pairing flag in
 * the shared fields. run then casts them back to String and boolean for each OnVcardOnlineEvent.
 */
package com.orange;

import com.evrivo.developmentkit.OnVcardOnlineEvent;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Tells every download listener the result of a uuid lookup (mode 1). The mode-0 role, a callback
 * of androidx.browser's custom tabs, waits in pending/ with what it needs.
 */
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
        // uuid goes in bundleOrValue and fullName in payload. run reads them back as the third and
        // fifth arguments of onUUIDReceived.
        bundleOrValue = uuid;
        flag = startAfterPairingState;
        payload = fullName;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 1: {
                ArrayList listeners = SessionStore.vcardListeners;
                // A null list means no listener store exists yet, and the task then does nothing.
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
