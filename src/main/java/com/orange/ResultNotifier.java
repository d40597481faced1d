package com.orange;

import com.brivono.fs.trframework.TRDevice;
import com.brivono.fs.trframework.TRError;
import com.brivono.fs.trframework.TRFramework;
import com.brivono.fs.trframework.TRHostSession;

/**
 * Tells a delegate the outcome of an operation, run on the main thread: kind 1 a device action
 * (device and error), kind 3 a device, kind 0 a host command (error and the bytes it answered).
 */
public final class ResultNotifier implements Runnable {
    public final Object delegate;
    public final Object value;
    public final TRError error;
    public final int kind;

    public ResultNotifier(TRFramework.TRDeviceActionDelegate delegate, TRDevice device, TRError error, int kind) {
        this.delegate = delegate;
        this.value = device;
        this.error = error;
        this.kind = kind;
    }

    public ResultNotifier(TRFramework.TRDeviceDelegate delegate, TRDevice device, int kind) {
        this.delegate = delegate;
        this.value = device;
        this.error = null;
        this.kind = kind;
    }

    public ResultNotifier(TRHostSession.CommandDelegate delegate, TRError error, byte[] payload) {
        this.delegate = delegate;
        this.value = payload;
        this.error = error;
        this.kind = 0;
    }

    @Override
    public void run() {
        if (kind == 3) {
            ((TRFramework.TRDeviceDelegate) delegate).onComplete((TRDevice) value);
        } else if (kind == 1) {
            ((TRFramework.TRDeviceActionDelegate) delegate).onComplete((TRDevice) value, error);
        } else {
            ((TRHostSession.CommandDelegate) delegate).onComplete(error, (byte[]) value);
        }
    }
}
