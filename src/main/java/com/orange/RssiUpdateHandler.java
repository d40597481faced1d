/*
 * Shares one state across the callbacks of an RSSI polling loop and a network request. When a
 * reading arrives, a successful one is passed to the framework connection, and while a framework
 * callback is set, a timer keyed by the device id is started. When the timer fires, the manager is
 * asked to poll again with the same context, interval and target. processRequest instead stamps
 * timing, a zero status and the mapped error into a JSON record.
 */
package com.orange;

import android.content.Context;

import com.brivono.fs.trframework.BleConnectionSession;
import com.brivono.fs.trframework.NetworkErrorMapper;
import com.brivono.fs.trframework.RssiPollTarget;
import com.brivono.fs.trframework.SessionListener;
import com.brivono.fs.trframework.TRError;
import com.brivono.fs.trframework.TRFrameworkError;
import com.brivono.fs.trframework.UUTimer;

import java.util.Locale;

import org.json.JSONObject;

public final class RssiUpdateHandler implements RequestCallback, RssiCallback, UUTimer.TimerDelegate {

    public final Object owner;
    public final Object deviceId;
    public final long delayMillis;
    public final Object context;
    public final Object trHandler;

    public RssiUpdateHandler(
            final BleGattManager bleSession,
            final String name,
            final long delayMillis,
            final Context ctx,
            final RssiPollTarget pollTarget
    ) {
        this.owner = bleSession;
        this.deviceId = name;
        this.delayMillis = delayMillis;
        this.context = ctx;
        this.trHandler = pollTarget;
    }

    @Override
    public final void processRequest(final TaskResult taskResult) {
        // Taken before error mapping, so the network end time leaves out the mapping work.
        final long cEndTime = System.currentTimeMillis();
        final JSONObject subInfo = (JSONObject) this.deviceId;
        SessionStore.put(subInfo, "EndNetworkTime", Notifier.formatDate(cEndTime));
        SessionStore.put(subInfo, "StatusCode", 0);
        TRError lastError2;
        try {
            final NetworkErrorMapper mapper = (NetworkErrorMapper) this.owner;
            mapper.getClass();
            // An exception from mapping becomes an undefined-framework TRError, so a failure in
            // mapping still yields an error to record.
            lastError2 = NetworkErrorMapper.mapException(subInfo, taskResult);
        } catch (Exception ex) {
            lastError2 = new TRError(TRFrameworkError.TRFrameworkErrorUndefined, ex);
        } finally {
            // The finally block stamps this time whether or not mapping threw.
            SessionStore.put(subInfo, "EndTimeTime", Notifier.formatDate(System.currentTimeMillis()));
        }
        SessionStore.put(subInfo, "AppErrorCode", lastError2.getErrorCode());
        SessionStore.put(subInfo, "AppErrorDescription", lastError2.getErrorMessage());
        // this path always ends with a NullPointerException
        throw null;
    }

    @Override
    public final void onRssiUpdated(final BleDeviceInfo deviceInfo, final BleStatus status) {
        BleGattManager outer = (BleGattManager) owner;
        String message = String.format(Locale.US, "RSSI (%d) Updated for %s-%s, error: %s", deviceInfo.rssi, deviceInfo.getName(), deviceInfo.getAddress(), status);
        outer.getClass();
        RssiPollTarget callBack = outer.frameworkCallback;
        // Only a reading without an error status reaches the connection; an exception thrown there
        // is swallowed, so polling still continues.
        if (status == null) {
            outer.getClass();
            if (callBack != null) {
                try {
                    SessionListener listener = callBack.listener;
                    BleConnectionSession connection = callBack.connection;
                    listener.getClass();
                    connection.onRssiUpdated(deviceInfo);
                } catch (Exception ex) {
                }
            }
        } else {
            String statDesc = status.toString();
            outer.getClass();
        }
        // Rescheduling depends only on the callback being set, not on the status, so a reading
        // with an error still polls again, while a null frameworkCallback stops rescheduling here.
        if (callBack != null) {
            String key = (String) deviceId;
            UUTimer.startTimer(key, delayMillis, deviceInfo, this);
            return;
        }
    }

    /** The poll interval is over: the next RSSI read starts, with the same callback. */
    @Override
    public final void onTimer(final UUTimer timer, final Object userInfo) {
        ((BleGattManager) owner).startRssiPolling((Context) context, delayMillis, (RssiPollTarget) trHandler);
    }
}
