package com.orange;

import com.brivono.fs.trframework.TRError;

/**
 * Tells a configuration listener that the device was queried without reading its configuration.
 */
public final class ConfigListenerAdapter implements DeviceInfoListener {
    public final ConfigListener listener;
    public final int kind;

    public ConfigListenerAdapter(ConfigListener listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void onDeviceInfo(TRError error, DeviceInfo deviceInfo) {
        listener.onConfig(error, null);
    }
}
