package com.orange;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.ContentValues;
import android.content.Context;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Vibrator;

import com.evrivo.developmentkit.ArcBlue;
import com.evrivo.developmentkit.Util;
import com.evrivo.developmentkit.Vcard;

import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import net.sqlcipher.database.SQLiteDatabase;

// Mode 0 drives the reader protocol of a ReaderSession, mode 1 forwards events to a BleSession.
public final class GattEventHandler extends BluetoothGattCallback {
    public int mode;
    public final Object target;

    public GattEventHandler(Object obj, int i) {
        super();
        this.mode = i;
        this.target = obj;
    }

    public GattEventHandler(BleSession bleSession) {
        this(bleSession, 1);
    }

    // Mode 0, the reader protocol of a ReaderSession, is in src/main/java/com/orange/GattEventHandler.java.

    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        switch (this.mode) {
            default:
                BleSession session = (BleSession) this.target;
                BleSession.keyOf(characteristic);
                DebugLog.logBytes(characteristic.getValue());
                CharacteristicListener listener = (CharacteristicListener) session.characteristicListeners.get(BleSession.keyOf(characteristic));
                if (listener != null) {
                    try {
                        listener.onChanged(session.device, characteristic, null);
                    } catch (Exception e) {
                    }
                }
                return;
        }
    }

    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        switch (this.mode) {
            default: {
                BleSession session = (BleSession) this.target;
                BleSession.keyOf(characteristic);
                BleSession.describeStatus(session, status);
                DebugLog.logBytes(characteristic.getValue());
                BleSession.onReadComplete(session, characteristic, BleStatus.fromStatus(status, "onCharacteristicRead"));
                return;
            }
        }
    }

    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        switch (this.mode) {
            default: {
                BleSession session = (BleSession) this.target;
                BleSession.keyOf(characteristic);
                BleSession.describeStatus(session, status);
                DebugLog.logBytes(characteristic.getValue());
                BleSession.onWriteComplete(session, characteristic, BleStatus.fromStatus(status, "onCharacteristicWrite"));
                return;
            }
        }
    }

    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        switch (this.mode) {
            default: {
                BleSession session = (BleSession) this.target;
                Locale locale = Locale.US;
                Object[] args = new Object[3];
                args[0] = BleSession.describeStatus(session, status);
                HashMap names = StatusNames.names;
                String stateName;
                if (newState == 0) {
                    stateName = "Disconnected";
                } else if (newState == 1) {
                    stateName = "Connecting";
                } else if (newState == 2) {
                    stateName = "Connected";
                } else if (newState != 3) {
                    stateName = String.format(locale, "Unknown-%d", Integer.valueOf(newState));
                } else {
                    stateName = "Disconnecting";
                }
                args[1] = stateName;
                args[2] = newState;
                String.format(locale, "status: %s, newState: %s (%d)", args);
                if (status == 0 && newState == 2) {
                    try {
                        SessionExtras extras = session.device;
                        extras.gatt = session.gatt;
                        BleStatus listener = session.listener;
                        if (listener != null) {
                            listener.report(extras);
                        }
                    } catch (Exception e) {
                    }
                } else if (newState == 0) {
                    BleStatus lastStatus = session.lastStatus;
                    if (lastStatus == null) {
                        lastStatus = BleStatus.fromStatus(status, "onConnectionStateChanged");
                    }
                    BleSession.onDisconnected(session, lastStatus == null ? new BleStatus(ConnectionState.Disconnected) : lastStatus);
                } else if (status == 133) {
                    try {
                        session.gatt.connect();
                    } catch (Exception e) {
                    }
                }
                return;
            }
        }
    }

    @Override
    public final void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        switch (this.mode) {
            case 1: {
                BleSession session = (BleSession) this.target;
                BleSession.descriptorKey(descriptor);
                BleSession.describeStatus(session, status);
                DebugLog.logBytes(descriptor.getValue());
                BleStatus result = BleStatus.fromStatus(status, "onDescriptorRead");
                HashMap callbacks = session.descriptorCallbacks;
                DescriptorCallback callback = (DescriptorCallback) callbacks.get(BleSession.descriptorKey(descriptor));
                callbacks.remove(BleSession.descriptorKey(descriptor));
                if (callback != null) {
                    try {
                        callback.onResult(session.device, descriptor, result);
                    } catch (Exception e) {
                    }
                }
                return;
            }
            default:
                super.onDescriptorRead(gatt, descriptor, status);
                return;
        }
    }

    @Override
    public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        switch (this.mode) {
            case 1: {
                BleSession session = (BleSession) this.target;
                BleSession.descriptorKey(descriptor);
                BleSession.describeStatus(session, status);
                DebugLog.logBytes(descriptor.getValue());
                BleSession.onDescriptorWritten(session, descriptor, BleStatus.fromStatus(status, "onDescriptorWrite"));
                return;
            }
            default:
                super.onDescriptorWrite(gatt, descriptor, status);
                return;
        }
    }

    @Override
    public final void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        switch (this.mode) {
            case 1: {
                BleSession session = (BleSession) this.target;
                session.device.markUpdated();
                SessionExtras extras = session.device;
                extras.mtu = null;
                if (status == 0) {
                    extras.mtu = mtu;
                }
                BleStatus result = BleStatus.fromStatus(status, "onMtuChanged");
                MtuCallback callback = session.mtuCallback;
                session.mtuCallback = null;
                if (callback != null) {
                    try {
                        callback.onResult(extras, result);
                    } catch (Exception e) {
                    }
                }
                return;
            }
            default:
                super.onMtuChanged(gatt, mtu, status);
                return;
        }
    }

    @Override
    public final void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        switch (this.mode) {
            case 1: {
                BleSession session = (BleSession) this.target;
                session.device.markUpdated();
                SessionExtras extras = session.device;
                if (status == 0) {
                    extras.rssi = rssi;
                    extras.rssiTime = System.currentTimeMillis();
                }
                BleStatus result = BleStatus.fromStatus(status, "onReadRemoteRssi");
                ResultCallback callback = session.rssiCallback;
                session.rssiCallback = null;
                if (callback != null) {
                    try {
                        callback.onResult(extras, result);
                    } catch (Exception e) {
                    }
                }
                return;
            }
            default:
                super.onReadRemoteRssi(gatt, rssi, status);
                return;
        }
    }

    @Override
    public final void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        switch (this.mode) {
            case 1:
                // Reliable writes need no handling for a BleSession
                return;
            default:
                super.onReliableWriteCompleted(gatt, status);
                return;
        }
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        switch (this.mode) {
            default: {
                Object[] args = new Object[1];
                BleSession session = (BleSession) this.target;
                Locale locale = Locale.US;
                args[0] = BleSession.describeStatus(session, status);
                String.format(locale, "status: %s", args);
                BleStatus result = BleStatus.fromStatus(status, "onServicesDiscovered");
                ResultCallback callback = session.servicesCallback;
                session.servicesCallback = null;
                if (callback != null) {
                    try {
                        callback.onResult(session.device, result);
                    } catch (Exception e) {
                    }
                }
                return;
            }
        }
    }

}
