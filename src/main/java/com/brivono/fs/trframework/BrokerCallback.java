/*
 * Acts as a single callback object for several asynchronous steps of broker sessions, flashing and
 * framework calls. The constructor stores two untyped values and a kind, and each interface method
 * casts first and second to the types its step needs. Only run and the two-argument onComplete
 * branch on kind. The other methods read the slots the same way whatever the kind, so the creator
 * must pair the right objects with the interface it hands the instance to. The kind 1 run step
 * chains into onConfigRead: it starts a config read with a new kind 3 instance that stores the
 * result and advances the session.
 */
package com.brivono.fs.trframework;

import com.orange.BrokerMessage;
import com.orange.CallbackTask;
import com.orange.ConfigReadCallback;
import com.orange.ConfigUpdateStep;
import com.orange.DataResultCallback;
import com.orange.DeviceInfo;
import com.orange.MessageResponseCallback;
import com.orange.Notifier;
import com.orange.BlePeripheral;
import com.orange.ProductDetails;
import com.orange.ResultCallback;
import com.orange.ResultNotifier;
import com.orange.SessionAction;
import com.orange.SessionRequest;
import com.orange.StepCompletion;

import java.util.HashMap;
import java.util.Objects;
import java.util.UUID;

public final class BrokerCallback implements SessionAction, ConfigReadCallback, MessageResponseCallback, ResultCallback, TRFramework.DKUpdateRtcCompleteDelegate, UUTimer.TimerDelegate, DataResultCallback {
    /**
     * kind picks the branch in run (1 versus any other value) and in onComplete(TRError, byte[])
     * (0 versus any other value); any unexpected value falls to the default branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public BrokerCallback(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Validates a raw broker reply before handing it on. A nonzero transport code i fails at once.
     * Otherwise the reply must be at least two bytes long, and its first byte must equal the
     * current message's experimentalFlags or maxResponseLength. The resulting status chooses
     * between failResponse, which also receives the bytes, and handleResponse, which receives the
     * full array with both header bytes.
     */
    @Override
    public void onMessageResponse(int i, byte[] bArr) {
        BleConnectionSession bleConnectionSession = (BleConnectionSession) this.first;
        TRBrokerSession.BrokerMessageResponseDelegate responseDelegate = (TRBrokerSession.BrokerMessageResponseDelegate) this.second;
        UUID uUID = BleConnectionSession.SERVICE_UUID;
        // getClass() makes a null session throw here, before any delegate is called.
        bleConnectionSession.getClass();
        int i2 = 0;
        if (i != 0) {
            BleConnectionSession.failResponse(responseDelegate, i, null);
            return;
        }
        if (bArr == null) {
            i2 = bleConnectionSession.checkStatus(39441);
        } else if (bArr.length < 2) {
            i2 = bleConnectionSession.checkStatus(39426);
        } else {
            int i3 = bArr[0] & 255;
            BrokerMessage e = bleConnectionSession.context.currentMessage;
            if (i3 != e.experimentalFlags && i3 != e.maxResponseLength) {
                i2 = bleConnectionSession.checkStatus(39427);
            } else {
                int i4 = bArr[1] & 255;
                // The second byte counts as a device status only when the first byte equals
                // maxResponseLength; for example, a second byte of 0x05 gives 0x9000 + 5 = 36869,
                // which is nonzero and goes to failResponse.
                if (i3 != e.maxResponseLength || i4 == 0) {
                    i2 = bleConnectionSession.checkStatus(0);
                } else {
                    // device-reported status byte, offset from 0x9000
                    i2 = i4 + 36864;
                }
            }
        }
        if (i2 != 0) {
            BleConnectionSession.failResponse(responseDelegate, i2, bArr);
        } else {
            bleConnectionSession.handleResponse(bArr, responseDelegate);
        }
    }

    /**
     * Kind 1 optionally reads the broker config before advancing. The default kind first derives
     * feature flags from the connected device and then writes the config, using a CallbackTask
     * that carries stepCompletion and the config array to finish the step.
     */
    @Override
    public void run(BleConnectionSession bleConnectionSession, StepCompletion stepCompletion) {
        switch (this.kind) {
            case 1:
                SessionRequest sessionRequest = (SessionRequest) this.first;
                TRBrokerConfig[] trBrokerConfigArr = (TRBrokerConfig[]) this.second;
                UUID uUID = BleConnectionSession.SERVICE_UUID;
                if (sessionRequest.options.shouldReadConfig) {
                    bleConnectionSession.readConfig(new BrokerCallback(trBrokerConfigArr, bleConnectionSession, 3));
                } else {
                    bleConnectionSession.advance();
                }
                return;
            default:
                TRBrokerConfig trBrokerConfig = (TRBrokerConfig) this.first;
                final TRBrokerConfig[] trBrokerConfigArr2 = (TRBrokerConfig[]) this.second;
                UUID uUID2 = BleConnectionSession.SERVICE_UUID;
                trBrokerConfig.getClass();
                TRDevice device = bleConnectionSession.getDevice();
                if (device != null) {
                    BlePeripheral peripheralInfo = device.peripheral;
                    if (peripheralInfo != null) {
                        int i = ProductDetails.of(peripheralInfo.productCode, peripheralInfo.productVariant).status;
                        DeviceInfo deviceInfo = bleConnectionSession.deviceInfo;
                        // The flags change only when the product lookup status is 0 and device
                        // info is present. Protocol version 4 sets both to false and version 5 or
                        // above sets both to true; in any other case the config keeps its own
                        // values.
                        if (deviceInfo != null && i == 0) {
                            short s = deviceInfo.protocolVersion;
                            trBrokerConfig.rmsSupported = s >= 5;
                            trBrokerConfig.ibeaconSupported = s >= 5;
                        }
                    }
                }
                final CallbackTask callbackTask = new CallbackTask(stepCompletion, bleConnectionSession, trBrokerConfigArr2, 2);
                bleConnectionSession.applyConfig(new ConfigUpdateStep(2, trBrokerConfig, callbackTask, bleConnectionSession));
        }
    }

    /**
     * Receives the read result of the kind 1 run step. Only a zero code stores the config into
     * slot 0, but the session advances either way, so after a failed read the array keeps its
     * earlier content.
     */
    @Override
    public void onConfigRead(TRBrokerConfig trBrokerConfig, int i) {
        TRBrokerConfig[] trBrokerConfigArr = (TRBrokerConfig[]) this.first;
        BleConnectionSession bleConnectionSession = (BleConnectionSession) this.second;
        UUID uUID = BleConnectionSession.SERVICE_UUID;
        if (i == 0) {
            trBrokerConfigArr[0] = trBrokerConfig;
        }
        bleConnectionSession.advance();
    }

    /**
     * Fires when the post-flash discovery timer runs out; discovery is stopped and reset before
     * the delegate hears TRFrameworkErrorPostFlashDiscoveryFailed.
     */
    @Override
    public void onTimer(UUTimer timerHandle, Object obj) {
        TRFramework tRFramework = (TRFramework) this.first;
        TRFramework.TRErrorDelegate tRErrorDelegate = (TRFramework.TRErrorDelegate) this.second;
        tRFramework.stopDiscovery();
        TRFramework.resetDiscovery();
        TRFramework.TRErrorDelegate.safeInvoke(tRErrorDelegate, new TRError(TRFrameworkError.TRFrameworkErrorPostFlashDiscoveryFailed));
    }

    /**
     * Turns a plain result code into a config read result by pairing it with the config held in
     * second.
     */
    @Override
    public void onResult(int i) {
        ConfigReadCallback configReadCallback = (ConfigReadCallback) this.first;
        TRBrokerConfig trBrokerConfig = (TRBrokerConfig) this.second;
        UUID uUID = BleConnectionSession.SERVICE_UUID;
        configReadCallback.onConfigRead(trBrokerConfig, i);
    }

    /**
     * Posts the RTC update outcome, device plus error, to the action delegate through Notifier
     * rather than calling the delegate directly.
     */
    @Override
    public void onComplete(DKRemoteUpdateRtcResponse dKRemoteUpdateRtcResponse) {
        TRFramework tRFramework = (TRFramework) this.first;
        TRFramework.TRDeviceActionDelegate tRDeviceActionDelegate = (TRFramework.TRDeviceActionDelegate) this.second;
        Objects.requireNonNull(tRFramework);
        Notifier.post(new ResultNotifier(tRDeviceActionDelegate, dKRemoteUpdateRtcResponse.getDevice(), dKRemoteUpdateRtcResponse.getError(), 1));
    }

    @Override
    public void onComplete(TRError trError, byte[] bArr) {
        switch (this.kind) {
            case 0:
                NetworkErrorMapper networkErrorMapper = (NetworkErrorMapper) this.first;
                TRFramework.TRErrorDelegate tRErrorDelegate = (TRFramework.TRErrorDelegate) this.second;
                networkErrorMapper.getClass();
                // Kind 0 maps a network completion. An error is passed on unchanged. A null or
                // empty body counts as success and reports a null error. A non-empty body is
                // reported as TRFrameworkErrorUndefined through reportUndefinedError.
                if (trError != null) {
                    NetworkErrorMapper.notifyError(trError, tRErrorDelegate);
                    return;
                } else if (bArr == null || bArr.length == 0) {
                    NetworkErrorMapper.notifyError(null, tRErrorDelegate);
                    return;
                } else {
                    NetworkErrorMapper.reportUndefinedError(tRErrorDelegate);
                    return;
                }
            // Other kinds post the error and data to the command delegate through Notifier; a null
            // delegate is skipped and an exception from posting is swallowed.
            default:
                TRHostSession tRHostSession = (TRHostSession) this.first;
                TRHostSession.CommandDelegate commandDelegate = (TRHostSession.CommandDelegate) this.second;
                HashMap hashMap = TRHostSession.sessions;
                Objects.requireNonNull(tRHostSession);
                if (commandDelegate != null) {
                    try {
                        Notifier.post(new ResultNotifier(commandDelegate, trError, bArr));
                        return;
                    } catch (Exception unused) {
                        return;
                    }
                }
                return;
        }
    }
}
