/*
 * Static helper that returns the device id of the given Android Context.
 */
package com.orange;

import android.content.Context;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;

public abstract class DeviceIdApi {
    @DoNotInline
    public static int getDeviceId(@NonNull Context context) {
        return context.getDeviceId();
    }
}
