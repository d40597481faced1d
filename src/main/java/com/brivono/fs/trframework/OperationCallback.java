/*
 * Shared callback object for session setup, flashing, device info and primary-open completions. It
 * stores a kind and three untyped slots, and each interface method casts the slots to the types
 * its step needs. onSessionReady and onDeviceInfo branch on kind. run, onFlashComplete and
 * onComplete read the slots the same way for every kind, so the creator must fill them in the
 * layout the receiving interface expects.
 */
package com.brivono.fs.trframework;

import com.orange.BrokerConfigReader;
import com.orange.ConfigListener;
import com.orange.ConfigListenerAdapter;
import com.orange.AuthCookie;
import com.orange.DeviceInfo;
import com.orange.DeviceInfoListener;
import com.orange.FlashCompleteListener;
import com.orange.MultiCallbackAdapter;
import com.orange.Notifier;
import com.orange.ResultNotifier;
import com.orange.OperationListener;
import com.orange.SessionAction;
import com.orange.SessionReadyListener;
import com.orange.SessionRequest;
import com.orange.StepCompletion;
import com.orange.StepCompletionAdapter;
import com.orange.SyncBarrier;

import java.util.Objects;
import java.util.UUID;

public final class OperationCallback implements SessionReadyListener, FlashCompleteListener, SessionAction, DeviceInfoListener, TRFramework.DKPrimaryOpenDelegate, OperationListener {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * Arguments arrive in second, first, third order, so callers must pass values in that order
     * for the casts below to match.
     */
    public OperationCallback(Object second, Object first, Object third, int kind) {
        this.kind = kind;
        this.second = second;
        this.first = first;
        this.third = third;
    }

    /**
     * Kind 4 layout read by run: the request, a one-slot config array, and the adapter that run
     * uses as the ConfigListener.
     */
    public OperationCallback(SessionRequest sessionRequest, TRBrokerConfig[] trBrokerConfigArr, MultiCallbackAdapter multiCallbackAdapter) {
        this.kind = 4;
        this.first = sessionRequest;
        this.second = trBrokerConfigArr;
        this.third = multiCallbackAdapter;
    }

    /**
     * Kind 1 layout, which onSessionReady uses to notify a SessionListener once the session is
     * ready.
     */
    public OperationCallback(SessionListener sessionListener, BleConnectionSession bleConnectionSession, SessionRequest sessionRequest) {
        this.kind = 1;
        this.second = sessionListener;
        this.third = bleConnectionSession;
        this.first = sessionRequest;
    }

    @Override
    public void onSessionReady(BleConnectionSession bleConnectionSession) {
        switch (this.kind) {
            case 1:
                SessionListener listener = (SessionListener) this.second;
                BleConnectionSession bleConnectionSession2 = (BleConnectionSession) this.third;
                SessionRequest sessionRequest = (SessionRequest) this.first;
                UUID uUID = BleConnectionSession.SERVICE_UUID;
                // The listener hears about the session stored at construction, and then the
                // request's options are applied to the session passed to this call.
                listener.onConnected(bleConnectionSession2);
                bleConnectionSession.setOptions(sessionRequest.options);

                return;
            // Other kinds post the stored device to the device delegate through Notifier.
            default:
                TRFramework tRFramework = (TRFramework) this.second;
                TRFramework.TRDeviceDelegate tRDeviceDelegate = (TRFramework.TRDeviceDelegate) this.first;
                TRDevice trDevice = (TRDevice) this.third;
                Objects.requireNonNull(tRFramework);
                Notifier.post(new ResultNotifier(tRDeviceDelegate, trDevice, 3));
        }
    }

    /**
     * With shouldReadConfig set, the config is read through a BrokerConfigReader that also holds
     * the step completion. Otherwise the device is queried directly, with the listener and
     * completion adapted to the query's callbacks.
     */
    @Override
    public void run(BleConnectionSession bleConnectionSession, StepCompletion stepCompletion) {
        SessionRequest sessionRequest = (SessionRequest) this.first;
        TRBrokerConfig[] trBrokerConfigArr = (TRBrokerConfig[]) this.second;
        ConfigListener configListener = (ConfigListener) this.third;
        UUID uUID = BleConnectionSession.SERVICE_UUID;
        if (sessionRequest.options.shouldReadConfig) {
            bleConnectionSession.readConfig(new BrokerConfigReader(trBrokerConfigArr, bleConnectionSession, configListener, stepCompletion));
        } else {
            bleConnectionSession.queryDevice(Integer.MAX_VALUE, 0, new ConfigListenerAdapter(configListener, 0), new StepCompletionAdapter(1, stepCompletion));
        }
    }

    /**
     * There are three outcomes. A reported error is passed on. A request still marked running is
     * reported as TRFrameworkErrorUserCancelled. Otherwise the request is marked Complete and the
     * progress delegate is told on the main thread before the error delegate gets null, so
     * progress sees the final state first.
     */
    @Override
    public void onFlashComplete(TRBrokerConfig trBrokerConfig, TRError trError, DKTracking dKTracking) {
        TRFramework.TRErrorDelegate tRErrorDelegate = (TRFramework.TRErrorDelegate) this.second;
        TRDeviceFlashRequest trDeviceFlashRequest = (TRDeviceFlashRequest) this.first;
        TRFramework.TRFlashProgressDelegate tRFlashProgressDelegate = (TRFramework.TRFlashProgressDelegate) this.third;
        if (trError != null) {
            TRFramework.TRErrorDelegate.safeInvoke(tRErrorDelegate, trError);
        } else if (trDeviceFlashRequest.isRunning()) {
            TRFramework.TRErrorDelegate.safeInvoke(tRErrorDelegate, new TRError(TRFrameworkError.TRFrameworkErrorUserCancelled));
        } else {
            trDeviceFlashRequest.state = TRDeviceFlashRequest.State.Complete;
            TRFramework.TRFlashProgressDelegate.safeInvokeOnMainThread(tRFlashProgressDelegate, trDeviceFlashRequest);
            TRFramework.TRErrorDelegate.safeInvoke(tRErrorDelegate, null);
        }
    }

    @Override
    public void onDeviceInfo(TRError trError, DeviceInfo deviceInfo) {
        switch (this.kind) {
            // Kind 2 finishes the config read with the received error and the config held in slot
            // 0 of the array.
            case 2:
                BrokerConfigReader configReader = (BrokerConfigReader) this.second;
                final SessionRequest sessionRequest = (SessionRequest) this.first;
                TRBrokerConfig[] trBrokerConfigArr = (TRBrokerConfig[]) this.third;
                UUID uUID = BleConnectionSession.SERVICE_UUID;
                final TRDevice trDevice = sessionRequest.device;
                final TRBrokerConfig trBrokerConfig = trBrokerConfigArr[0];
                try {
                    configReader.finish(trError, trBrokerConfig, null, null);
                    throw null;
                } catch (Exception unused) {
                    int level = SyncBarrier.level;
                    synchronized (SyncBarrier.class) {
                    }
                    return;
                }
            default:
                // Other kinds report the stored device and error to the action delegate; a null
                // delegate is skipped and its exceptions are swallowed.
                TRFramework.TRDeviceActionDelegate deviceCompletion = (TRFramework.TRDeviceActionDelegate) this.second;
                TRDevice trDevice2 = (TRDevice) this.first;
                TRError trError2 = (TRError) this.third;
                UUID uUID2 = BleConnectionSession.SERVICE_UUID;
                if (deviceCompletion != null) {
                    try {
                        deviceCompletion.onComplete(trDevice2, trError2);
                        return;
                    } catch (Exception unused2) {
                        return;
                    }
                }
                return;
        }
    }

    @Override
    public void onComplete(DKPrimaryOpenResponse dKPrimaryOpenResponse) {
        DKOperationRequest dKOperationRequest = (TRDeviceInstallRequest) this.second;
        AuthCookie cookie = (AuthCookie) this.first;
        TRFramework.TRErrorDelegate tRErrorDelegate = (TRFramework.TRErrorDelegate) this.third;
        // The cookie is attached to the request's device before the delegate hears the open
        // result, so it is already in place when the delegate runs.
        dKOperationRequest.device.cookie = cookie;
        TRFramework.TRErrorDelegate.safeInvoke(tRErrorDelegate, dKPrimaryOpenResponse.error);
    }
}
