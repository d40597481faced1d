package com.orange;

import com.brivono.fs.trframework.BleConnectionSession;
import com.brivono.fs.trframework.TRBrokerConfig;

/**
 * The end of a configuration step: the step's completion is told the result code.
 */
public final class CallbackTask implements ResultCallback {
    public final StepCompletion completion;
    public final BleConnectionSession session;
    public final TRBrokerConfig[] configs;
    public final int kind;

    public CallbackTask(StepCompletion completion, BleConnectionSession session, TRBrokerConfig[] configs, int kind) {
        this.completion = completion;
        this.session = session;
        this.configs = configs;
        this.kind = kind;
    }

    @Override
    public void onResult(int code) {
        if (completion != null) {
            completion.onComplete(code);
        }
    }
}
