/*
 * zag task that starts an activity for a result from a host, with kind deciding how the host is
 * cast: 0 treats it as an Activity, any other value as a Fragment. The stored intent and request
 * code are passed unchanged to startActivityForResult. A null intent makes zaa do nothing, and a
 * host of the wrong type fails with ClassCastException.
 */
package com.orange;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.internal.zag;

public final class ActivityLaunchTask extends zag {
    public final Intent intent;
    public final int kind;
    public final Object host;
    public final int requestCode;

    public ActivityLaunchTask(Intent intent, Object host, int requestCode, int kind) {
        this.kind = kind;
        this.intent = intent;
        this.host = host;
        this.requestCode = requestCode;
    }

    @Override
    public final void zaa() {
        int kind = this.kind;
        int requestCode = this.requestCode;
        Object host = this.host;
        Intent intent = this.intent;
        switch (kind) {
            case 0:
                if (intent != null) {
                    ((Activity) host).startActivityForResult(intent, requestCode);
                    return;
                }
                return;
            default:
                if (intent != null) {
                    ((Fragment) host).startActivityForResult(intent, requestCode);
                    return;
                }
                return;
        }
    }
}
