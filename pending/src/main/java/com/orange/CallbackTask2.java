/*
 * Wraps a custom-tabs relationship validation result in a Runnable, so it can be delivered to the
 * CustomTabsCallback of a TabsSession wherever the task is posted. The fields are typed loosely as
 * Object and Comparable, and run casts them back.
 */
package com.orange;

import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsCallback;


public final class CallbackTask2 implements Runnable {
    public final Object bundleOrValue;
    public final Object payload;
    public final Comparable uriOrText;
    public final boolean flag;
    public final int resultCode;
    public final int mode;

    public CallbackTask2(TabsSession session, int relation, Uri requestedOrigin,
                         boolean result, Bundle extras) {
        // run uses mode to pick its branch, and this constructor always sets 0. It fills exactly
        // the fields that branch casts back to TabsSession, Uri and Bundle.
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
            // case 1: in src/main/java/com/orange/CallbackTask2.java
        }

    }
}
