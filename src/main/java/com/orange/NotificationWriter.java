/*
 * Sets up Bluetooth LE notifications by writing a value to a characteristic's standard Client
 * Characteristic Configuration descriptor (UUID 0x2902) through rxandroidble2's operation queue.
 * Instances hold the enable, disable and indicate byte values, the GATT handle, its callback, the
 * shared operation components and a map of pending operations. The static writeDescriptor does the
 * actual write and needs only the characteristic, the components and the value.
 */
package com.orange;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.polidea.rxandroidble2.exceptions.BleCannotSetCharacteristicNotificationException;
import com.polidea.rxandroidble2.internal.connection.RxBleGattCallback;
import com.polidea.rxandroidble2.internal.operations.DescriptorWriteOperation;

import io.reactivex.Completable;

import java.util.HashMap;
import java.util.UUID;

public final class NotificationWriter {
    public static final UUID CLIENT_CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final byte[] enableValue;
    public final byte[] disableValue;
    public final byte[] indicateValue;
    public final BluetoothGatt gatt;
    public final RxBleGattCallback gattCallback;
    public final GattOperationComponents components;
    public final HashMap pendingOperations = new HashMap();

    public NotificationWriter(final byte[] enableValue, final byte[] disableValue, final byte[] indicateValue, final BluetoothGatt gatt, final RxBleGattCallback gattCallback, final GattOperationComponents components) {
        this.enableValue = enableValue;
        this.disableValue = disableValue;
        this.indicateValue = indicateValue;
        this.gatt = gatt;
        this.gattCallback = gattCallback;
        this.components = components;
    }

    public static Completable writeDescriptor(final BluetoothGattCharacteristic characteristic, final GattOperationComponents components, final byte[] value) {
        final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_DESCRIPTOR_UUID);
        // A characteristic without that descriptor can't have notifications configured. The
        // failure comes back as an error Completable rather than being thrown.
        if (descriptor == null) {
            return Completable.error(new BleCannotSetCharacteristicNotificationException(characteristic, 2, null));
        }
        // The write is built by the components' operations provider, so it goes through the same
        // queue as other GATT operations.
        final DescriptorWriteOperation descriptorWriteOperation = components.operationsProvider.provideWriteDescriptor(descriptor, value);
        // ignoreElements drops whatever the operation emits and keeps only completion or error.
        // Any error is handed to ServiceDiscoveryMapper together with the characteristic.
        return components.operationQueue.queue(descriptorWriteOperation).ignoreElements().onErrorResumeNext(new ServiceDiscoveryMapper(characteristic, 3));
    }
}
