package com.orange;

import com.brivono.fs.trframework.UUTimer;

import java.util.Locale;

/**
 * The error of a GATT operation or connection (a ConnectionState, with the GATT status and the
 * callback that reported it), and, by kind, the callbacks of a GATT session that a GuardedStep
 * connects: kind 1 is told that the connection is up (report), kind 26 that it is closed
 * (onComplete, to the step's handler); kind 17 is the disconnect watchdog that closes the GATT
 * when no disconnection came in time.
 */
public final class BleStatus implements UUTimer.TimerDelegate {
    public final ConnectionState state;
    public int gattStatus;
    public String method;
    public final int kind;
    public final Object target;
    public final Object first;
    public final Object second;

    public BleStatus(ConnectionState state) {
        this.state = state;
        this.kind = 0;
        this.target = null;
        this.first = null;
        this.second = null;
    }

    public BleStatus(Object target, Object first, Object second, int kind, int gattStatus) {
        this.state = null;
        this.target = target;
        this.first = first;
        this.second = second;
        this.kind = kind;
        this.gattStatus = gattStatus;
    }

    public BleStatus(Object target, int kind) {
        this(target, null, null, kind, 0);
    }

    /** Null for a GATT success (0), else the failure of the named callback. */
    public static BleStatus fromStatus(int status, String method) {
        if (status == 0) {
            return null;
        }
        BleStatus error = new BleStatus(ConnectionState.OperationFailed);
        error.gattStatus = status;
        error.method = method;
        return error;
    }

    /** Kind 1: the connection to the device is up. */
    public void report(BleDeviceInfo device) {
        ((GuardedStep) target).broker.onGattConnected(device);
    }

    /** Kind 26: the GATT session with the device is closed, with the error or null. */
    public void onComplete(BleDeviceInfo device, BleStatus error) {
        ((GuardedStep) target).delegate.onComplete(device, error);
    }

    @Override
    public void onTimer(UUTimer timer, Object userInfo) {
        BleGattManager.closeGatt((BleGattManager) target, (BleStatus) second);
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%s, gattStatus: %d, method: %s", state, gattStatus, method);
    }
}
