package com.orange;

import com.brivono.fs.trframework.BleConnectionSession;
import com.brivono.fs.trframework.DKTracking;
import com.brivono.fs.trframework.TRBrokerConfig;
import com.brivono.fs.trframework.TRError;

/**
 * Reads a lock's configuration as a session step: the configuration read is kept in the array,
 * the listener is told it, and the step ends with the read's result code.
 */
public final class BrokerConfigReader implements ConfigReadCallback {
    public final TRBrokerConfig[] configs;
    public final BleConnectionSession session;
    public final ConfigListener listener;
    public final StepCompletion completion;

    public BrokerConfigReader(TRBrokerConfig[] configs, BleConnectionSession session, ConfigListener listener, StepCompletion completion) {
        this.configs = configs;
        this.session = session;
        this.listener = listener;
        this.completion = completion;
    }

    @Override
    public void onConfigRead(TRBrokerConfig config, int code) {
        if (code == 0) {
            configs[0] = config;
        }
        finish(TRError.fromUnderlyingCode(code), config, session.deviceInfo, null);
    }

    /** Tells the listener the configuration (or the error) and ends the step. */
    public void finish(TRError error, TRBrokerConfig config, DeviceInfo deviceInfo, DKTracking tracking) {
        listener.onConfig(error, error == null ? config : null);
        completion.onComplete(error == null ? 0 : error.getErrorCode().intVal());
    }
}
