package com.orange;

import android.content.Context;

import com.brivono.fs.trframework.TRError;
import com.brivono.fs.trframework.TRFrameworkError;

import java.util.Locale;

import org.json.JSONObject;

/**
 * One object serves as both request and RSSI callback; owner and deviceId are cast differently on
 * each path.
 */
public final class RssiUpdateHandler implements RequestCallback, RssiCallback {

    public final Object owner;
    public final Object deviceId;
    public final long delayMillis;
    public final Object context;
    public final Object trHandler;

    public RssiUpdateHandler(
            final BleSession bleSession,
            final String name,
            final long l,
            final Context ctx,
            final com.brivono.fs.trframework.o bcb
    ) {
        this.owner = bleSession;
        this.deviceId = name;
        this.delayMillis = l;
        this.context = ctx;
        this.trHandler = bcb;
    }

    @Override
    public final void processRequest(final TaskResult taskResult) {
        final long cEndTime = System.currentTimeMillis();
        final JSONObject subInfo = (JSONObject) this.deviceId;
        SessionStore.putJson(subInfo, "EndNetworkTime", Notifier.formatTime(cEndTime));
        SessionStore.putJson(subInfo, "StatusCode", 0);
        TRError lastError2;
        try {
            final com.brivono.fs.trframework.p mapper = (com.brivono.fs.trframework.p) this.owner;
            mapper.getClass();
            // Any failure while mapping becomes an undefined framework error, so an error code is
            // always recorded.
            lastError2 = com.brivono.fs.trframework.p.a(subInfo, taskResult);
        } catch (Exception ex) {
            lastError2 = new TRError(TRFrameworkError.TRFrameworkErrorUndefined, ex);
        } finally {
            // The end time is stamped even when mapping throws.
            SessionStore.putJson(subInfo, "EndTimeTime", Notifier.formatTime(System.currentTimeMillis()));
        }
        SessionStore.putJson(subInfo, "AppErrorCode", lastError2.getErrorCode());
        SessionStore.putJson(subInfo, "AppErrorDescription", lastError2.getErrorMessage());
        // this path always ends with a NullPointerException
        throw null;
    }

    @Override
    public final void onRssiUpdated(final BleDeviceInfo deviceInfo, final BleStatus status) {
        BleSession outer = (BleSession) owner;
        String message = String.format(Locale.US, "RSSI (%d) Updated for %s-%s, error: %s", deviceInfo.rssi, deviceInfo.getName(), deviceInfo.getAddress(), status);
        outer.getClass();
        com.brivono.fs.trframework.o callBack = outer.callback;
        if (status == null) {
            outer.getClass();
            // With no error, the connection is notified; exceptions there are swallowed so
            // rescheduling still happens.
            if (callBack != null) {
                try {
                    com.brivono.fs.trframework.t listener = (com.brivono.fs.trframework.t) callBack.b_2;
                    com.brivono.fs.trframework.b connection = (com.brivono.fs.trframework.b) callBack.c;
                    listener.getClass();
                    connection.S();
                } catch (Exception ex) {
                }
            }
        } else {
            String statDesc = status.toString();
            outer.getClass();
        }
        // The next RSSI read is scheduled only while a callback is registered, so clearing it
        // stops the cycle.
        if (callBack != null) {
            String key = (String) deviceId;
            TaskRunnable runnable = new TaskRunnable(this, deviceInfo, 24);
            DeviceTimers.schedule(key, delayMillis, deviceInfo, runnable);
            return;
        }
    }
}
