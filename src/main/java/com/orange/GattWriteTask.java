package com.orange;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.UUID;

/**
 * A GATT write run by TaskRunner: kind 1 writes the characteristic, kind 2 its client
 * configuration descriptor (to turn notifications on or off). A write that can't start fails its
 * pending callback at once.
 */
@SuppressLint("MissingPermission")
public final class GattWriteTask implements Runnable {
    public static final UUID CLIENT_CONFIGURATION = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final int writeType;
    public final int kind;
    public final BleGattManager manager;
    public final BluetoothGattCharacteristic characteristic;
    public final byte[] data;

    public GattWriteTask(int writeType, int kind, BleGattManager manager, BluetoothGattCharacteristic characteristic, byte[] data) {
        this.writeType = writeType;
        this.kind = kind;
        this.manager = manager;
        this.characteristic = characteristic;
        this.data = data;
    }

    @Override
    public void run() {
        BluetoothGatt gatt = manager.gatt;
        if (kind == 1) {
            characteristic.setWriteType(writeType);
            characteristic.setValue(data);
            if (gatt == null || !gatt.writeCharacteristic(characteristic)) {
                BleGattManager.invokeWriteWatchdogCallback(manager, characteristic, GattActionTask.failure(gatt, "writeCharacteristic"));
            }
            return;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIGURATION);
        if (descriptor == null) {
            descriptor = new BluetoothGattDescriptor(CLIENT_CONFIGURATION, 0);
            characteristic.addDescriptor(descriptor);
        }
        if (gatt == null || !gatt.setCharacteristicNotification(characteristic, data != null)) {
            BleGattManager.invokeDescriptorCallback(manager, descriptor, GattActionTask.failure(gatt, "setCharacteristicNotification"));
            return;
        }
        descriptor.setValue(data != null ? data : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        if (!gatt.writeDescriptor(descriptor)) {
            BleGattManager.invokeDescriptorCallback(manager, descriptor, GattActionTask.failure(gatt, "writeDescriptor"));
        }
    }
}
