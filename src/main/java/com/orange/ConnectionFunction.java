package com.orange;

import com.polidea.rxandroidble2.RxBleConnection;

import io.reactivex.functions.Function;

/**
 * Rx mapping that drops its input and emits the held connection; the mode only picks the cast.
 */
public final class ConnectionFunction implements Function {

    public final int mode;
    public final RxBleConnection connection;

    public ConnectionFunction(RxBleConnection connection, int mode) {
        this.mode = mode;
        this.connection = connection;
    }

    @Override
    public Object apply(Object object) {
        int mode;

        mode = this.mode;
        RxBleConnection connection = this.connection;

        switch (mode) {
            case 0: {
                // The cast still throws if an emission has the wrong type for this mode.
                Integer flag = (Integer) object;
                return connection;
            }
            default: {
                Boolean flag = (Boolean) object;
                return connection;
            }
        }
    }
}
