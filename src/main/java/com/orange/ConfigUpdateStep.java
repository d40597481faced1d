package com.orange;

import com.brivono.fs.trframework.BleConnectionSession;
import com.brivono.fs.trframework.TRBrokerConfig;

/**
 * Applies a configuration to a session: a failed earlier step is passed on; otherwise the session
 * keeps the configuration and the next step is told it succeeded.
 */
public final class ConfigUpdateStep implements ResultCallback {
    public final int kind;
    public final TRBrokerConfig config;
    public final ResultCallback next;
    public final BleConnectionSession session;

    public ConfigUpdateStep(int kind, TRBrokerConfig config, ResultCallback next, BleConnectionSession session) {
        this.kind = kind;
        this.config = config;
        this.next = next;
        this.session = session;
    }

    @Override
    public void onResult(int code) {
        if (code == 0) {
            session.config = config;
        }
        ResultCallback.callSafely(next, code);
    }
}
