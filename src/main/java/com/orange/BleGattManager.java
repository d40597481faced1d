/*
 * Owns one device's GATT connection and the callbacks waiting on it. Each operation records its
 * callback, either in a map keyed by lowercase UUID or in a field. It then starts a UUTimer in a
 * bucket whose name begins with the device identifier and queues the GATT work on TaskRunner. The
 * static invoke helpers take a callback out of its map before running it and swallow its
 * exceptions. The manager becomes the session's activeConnection on construction, and closeGatt
 * clears that link, the gatt and the disconnect callback.
 */
package com.orange;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;

import com.brivono.fs.trframework.UUTimer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

@SuppressLint("MissingPermission")
public final class BleGattManager {
    /**
     * The event handler built around this manager and passed to connectGatt in connect.
     */
    public final GattEventHandler callbackHandler;
    /** Active GATT connection, or null when closed. */
    public BluetoothGatt gatt;
    /** Callback invoked when the connection is closed (may be null). */
    public BleStatus disconnectCallback;
    /** Callback handed to the disconnect watchdog (may be null). */
    public BleStatus lastDisconnectCallback;
    /** Pending callbacks keyed by lowercase characteristic UUID. */
    public final HashMap writeCallbacks = new HashMap();
    /**
     * Timed wrappers of write listeners. writeCharacteristic fills this map and
     * invokeWriteWatchdogCallback drains it, using the same keys as the other characteristic maps.
     */
    public final HashMap writeWatchdogs = new HashMap();
    /**
     * Notification listeners stored by setNotify.
     */
    public final HashMap notifyCallbacks = new HashMap();
    /**
     * Listeners that invokeNotifyCallback takes out and runs.
     */
    public final HashMap readCallbacks = new HashMap();
    public final HashMap bondCallbacks = new HashMap();
    /** Pending descriptor callbacks keyed by lowercase descriptor UUID. */
    public final HashMap descriptorCallbacks = new HashMap();
    /** Timeout of the disconnect watchdog. */
    public long disconnectDelay = 0L;
    
    /**
     * The device this manager serves. Its identifier starts every bucket name built here, which
     * cancelAllTimers relies on.
     */
    public final BleDeviceInfo session;
    public com.brivono.fs.trframework.RssiPollTarget frameworkCallback;
    public RssiCallback rssiWatchdog;
    /**
     * The timed wrapper around the RSSI poll task, set by startRssiPolling.
     */
    public RssiCallback pollWatchdog;
    public MtuCallback stateListener;
    /** Told when the connection is up (kind 1 BleStatus). */
    public BleStatus listener;
    /** Callback of the pending service discovery. */
    public MtuCallback servicesCallback;

    /**
     * Links the session back to this manager; closeGatt undoes the link.
     */
    public BleGattManager(BleDeviceInfo session) {
        this.session = session;
        this.callbackHandler = new GattEventHandler(this);
        session.activeConnection = this;
    }

    /**
     * Removes the listener from writeCallbacks before running it, so a repeated event for the same
     * key finds nothing. Listener exceptions are swallowed so they do not reach the caller.
     */
    public static void invokeWriteCallback(BleGattManager manager, BluetoothGattCharacteristic characteristic, BleStatus status) {
        CharacteristicListener callback = (CharacteristicListener) manager.writeCallbacks.get(characteristicKey(characteristic));
        manager.writeCallbacks.remove(characteristicKey(characteristic));
        if (callback != null) {
            try {
                callback.onResult(manager.session, characteristic, status);
            } catch (Exception e) {
                // ignore callback errors
            }
        }
    }

    /**
     * Same take-then-run pattern, but it reads readCallbacks. A missing listener is skipped
     * silently.
     */
    public static void invokeNotifyCallback(BleGattManager manager, BluetoothGattCharacteristic characteristic, BleStatus status) {
        CharacteristicListener callback = (CharacteristicListener) manager.readCallbacks.get(characteristicKey(characteristic));
        manager.readCallbacks.remove(characteristicKey(characteristic));
        if (callback != null) {
            try {
                callback.onResult(manager.session, characteristic, status);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Same pattern for descriptorCallbacks, keyed by descriptorKey.
     */
    public static void invokeDescriptorCallback(BleGattManager manager, BluetoothGattDescriptor descriptor, BleStatus status) {
        DescriptorCallback callback = (DescriptorCallback) manager.descriptorCallbacks.get(descriptorKey(descriptor));
        manager.descriptorCallbacks.remove(descriptorKey(descriptor));
        if (callback != null) {
            try {
                callback.onResult(manager.session, descriptor, status);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Same pattern for the timed write wrappers stored by writeCharacteristic.
     */
    public static void invokeWriteWatchdogCallback(BleGattManager manager, BluetoothGattCharacteristic characteristic, BleStatus status) {
        CharacteristicListener callback = (CharacteristicListener) manager.writeWatchdogs.get(characteristicKey(characteristic));
        manager.writeWatchdogs.remove(characteristicKey(characteristic));
        if (callback != null) {
            try {
                callback.onResult(manager.session, characteristic, status);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * A null characteristic or null UUID gives the empty key, so all such cases share one map
     * slot.
     */
    public static String characteristicKey(BluetoothGattCharacteristic characteristic) {
        if (characteristic != null) {
            UUID identifier = characteristic.getUuid();
            return String.valueOf(identifier != null ? identifier.toString() : "").toLowerCase();
        }
        return "";
    }

    /**
     * Uses the same key rule as characteristicKey, applied to descriptors.
     */
    public static String descriptorKey(BluetoothGattDescriptor descriptor) {
        if (descriptor != null) {
            UUID identifier = descriptor.getUuid();
            return String.valueOf(identifier != null ? identifier.toString() : "").toLowerCase();
        }
        return "";
    }

    /**
     * Known codes get a name and others an Unknown label, and the number is always appended. For
     * example, 133 gives "GattError (133)" and 42 gives "Unknown-42 (42)".
     */
    public static String describeGattStatus(BleGattManager manager, int status) {
        String label;
        switch (status) {
            case 0: label = "Success"; break;
            case 13: label = "InvalidAttributeLength"; break;
            case 15: label = "InsufficientEncryption"; break;
            case 19: label = "DisconnectedByPeripheral"; break;
            case 133: label = "GattError"; break;
            case 143: label = "ConnectionCongested"; break;
            case 257: label = "Failure"; break;
            case 2: label = "ReadNotPermitted"; break;
            case 3: label = "WriteNotPermitted"; break;
            case 5: label = "InsufficientAuthentication"; break;
            case 6: label = "RequestNotSupported"; break;
            case 7: label = "InvalidOffset"; break;
            default: label = String.format(Locale.US, "Unknown-%d", status); break;
        }
        return String.format(Locale.US, "%s (%d)", label, status);
    }

    /**
     * The finally block nulls gatt even when close throws. The disconnect callback is cleared
     * before it runs, so a second call does not run it again; it receives the session and the
     * status passed in here.
     */
    public static void closeGatt(BleGattManager manager, BleStatus callback) {
        try {
            BluetoothGatt g = manager.gatt;
            if (g != null) {
                g.close();
            }
        } catch (Exception e) {
            // ignore
        } finally {
            manager.gatt = null;
        }
        BleDeviceInfo s = manager.session;
        s.activeConnection = null;
        BleStatus callback2 = manager.disconnectCallback;
        manager.disconnectCallback = null;
        if (callback2 != null) {
            try {
                callback2.onComplete(s, callback);
            } catch (Exception e) {
                // ignore callback errors
            }
        }
    }

    /**
     * With identifier "dev1", key k and suffix S, this gives "dev1__ch_k__S", so each
     * characteristic gets its own timer bucket.
     */
    public final String characteristicBucketName(BluetoothGattCharacteristic characteristic, String suffix) {
        return String.format(Locale.US, "%s__ch_%s__%s", session.getIdentifier(), characteristicKey(characteristic), suffix);
    }

    /**
     * A device-wide bucket, for example "dev1__S" for suffix S.
     */
    public final String bucketName(String suffix) {
        return String.format(Locale.US, "%s__%s", session.getIdentifier(), suffix);
    }

    /**
     * The wrapper is stored under the characteristic key before the timer starts and the write is
     * queued. The listener is reachable only through that wrapper.
     */
    public final void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data, long timeout, int writeType, CharacteristicListener listener) {
        String bucket = characteristicBucketName(characteristic, "UUBluetoothWriteCharacteristicValueWatchdogBucket");
        TimedCharacteristicListener wrapper = new TimedCharacteristicListener(this, bucket, listener, 1);
        writeWatchdogs.put(characteristicKey(characteristic), wrapper);
        GattWatchdogTask watchdog = new GattWatchdogTask(this, 1);
        UUTimer.startTimer(bucket, timeout, session, watchdog);
        TaskRunner.execute(new GattWriteTask(writeType, 1, this, characteristic, data));
    }

    /**
     * Connects to the device; the listener (kind 1) is told when the connection is up, the
     * disconnect callback (kind 2) when the session is closed. The connection timeout is guarded
     * like the operations.
     */
    public final void connect(Context context, long timeout, BleStatus connected, BleStatus disconnected) {
        this.listener = connected;
        this.disconnectCallback = disconnected;
        // The connect timer lives in the device-wide bucket that discoverServices cancels first.
        UUTimer.startTimer(bucketName("UUBluetoothConnectWatchdogBucket"), timeout, session, new GattWatchdogTask(this, 0));
        gatt = session.device.connectGatt(context, false, callbackHandler);
        session.gatt = gatt;
    }

    /** Discovers the services; the callback is told when done, unless the watchdog fires first. */
    public final void discoverServices(long timeout, MtuCallback callback) {
        // Stops the timer that connect started before arming the discovery timer in its own
        // bucket.
        UUTimer.cancelTimer(bucketName("UUBluetoothConnectWatchdogBucket"));
        String bucket = bucketName("UUBluetoothServiceDiscoveryWatchdogBucket");
        servicesCallback = new TimedCharacteristicListener(this, bucket, callback, 2);
        UUTimer.startTimer(bucket, timeout, session, new GattWatchdogTask(this, 3));
        TaskRunner.execute(new GattActionTask(this, 2));
    }

    /**
     * Turns the characteristic's notifications on: each value it notifies goes to the listener,
     * and the callback is told when the client configuration is written.
     */
    public final void setNotify(BluetoothGattCharacteristic characteristic, CharacteristicListener listener, DescriptorCallback callback) {
        notifyCallbacks.put(characteristicKey(characteristic), listener);
        // The descriptor callback is keyed by the client configuration UUID, not by
        // characteristic, so a later setNotify replaces a pending one. UUID.toString gives
        // lowercase hex, so this key matches descriptorKey.
        descriptorCallbacks.put(GattWriteTask.CLIENT_CONFIGURATION.toString(), callback);
        TaskRunner.execute(new GattWriteTask(0, 2, this, characteristic, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE));
    }

    public final void startRssiPolling(Context context, long interval, com.brivono.fs.trframework.RssiPollTarget callback) {
        this.frameworkCallback = callback;
        String pollBucket = bucketName("UUBluetoothPollRssiBucket");
        // Clears any timer left in the poll bucket by an earlier call before the new poll task is
        // built.
        UUTimer.cancelTimer(pollBucket);
        RssiUpdateHandler pollTask = new RssiUpdateHandler(this, pollBucket, interval, context, callback);
        String watchdogBucket = bucketName("UUBluetoothReadRssiWatchdogBucket");
        pollWatchdog = new TimedCharacteristicListener(this, watchdogBucket, pollTask, 0);
        GattWatchdogTask timeoutTask = new GattWatchdogTask(this, 2);
        UUTimer.startTimer(watchdogBucket, -1L, session, timeoutTask);
        TaskRunner.execute(new GattActionTask(this, 0));
    }

    public final void disconnect(BleStatus callback) {
        this.lastDisconnectCallback = callback;
        String bucket = bucketName("UUBluetoothDisconnectWatchdogBucket");
        long delay = this.disconnectDelay;
        String id = UUID.randomUUID().toString();
        if (callback != null) {
            callback.toString();
        }
        // Each call builds its timer task with a fresh random id. The timer runs for
        // disconnectDelay, which is 0 unless changed, and it is started before the disconnect is
        // queued.
        BleStatus watchdog = new BleStatus(this, id, callback, 17, 0);
        UUTimer.startTimer(bucket, delay, session, watchdog);
        postDisconnect();
    }

    /** Cancels every running timer whose bucket belongs to this device. */
    public final void cancelAllTimers() {
        try {
            if (session != null) {
                HashMap timers = UUTimer.activeTimers;
                ArrayList list;
                // Timers are copied under the map's lock and cancelled afterwards, so no cancel
                // call runs while the lock is held.
                synchronized (timers) {
                    list = new ArrayList<>();
                    for (UUTimer timer : (Collection<UUTimer>) timers.values()) {
                        list.add(timer);
                    }
                }
                String prefix = session.getIdentifier();
                // A null identifier cancels nothing, and any exception on the way is swallowed.
                // Matching is by prefix, so every bucket from bucketName or
                // characteristicBucketName for this device qualifies.
                if (prefix != null) {
                    for (UUTimer timer : (ArrayList<UUTimer>) list) {
                        if (timer.bucket.startsWith(prefix)) {
                            timer.cancel();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Disconnect calls this right after starting its timer; it queues GattActionTask of kind 1.
     */
    public final void postDisconnect() {
        TaskRunner.execute(new GattActionTask(this, 1));
    }
}
