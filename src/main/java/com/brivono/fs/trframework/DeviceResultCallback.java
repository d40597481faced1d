/*
 * Abstract listener that receives a device operation's device, error, tracking data and list
 * result together.
 */
package com.brivono.fs.trframework;

import com.orange.DeviceOperationListener;

import java.util.ArrayList;

public abstract class DeviceResultCallback implements DeviceOperationListener {
    public abstract void onResult(TRDevice trDevice, TRError trError, DKTracking dKTracking, ArrayList arrayList);
}
