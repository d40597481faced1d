package com.orange;

import com.brivono.fs.trframework.TRError;

/**
 * Told what a lock reported about itself, or the error that kept it from being read.
 */
public interface DeviceInfoListener {
    void onDeviceInfo(TRError error, DeviceInfo deviceInfo);
}
