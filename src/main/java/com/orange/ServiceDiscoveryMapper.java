package com.orange;

import android.bluetooth.BluetoothGattCharacteristic;

import com.polidea.rxandroidble2.exceptions.BleCannotSetCharacteristicNotificationException;

import io.reactivex.Completable;
import io.reactivex.functions.Function;

/**
 * Rx functions on a GATT target, picked by kind. Kind 3 turns the failed write of a
 * characteristic's client configuration descriptor into the library's notification-setup error.
 */
public final class ServiceDiscoveryMapper implements Function {
    public final Object target;
    public final int kind;

    public ServiceDiscoveryMapper(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Object apply(Object error) {
        return Completable.error(new BleCannotSetCharacteristicNotificationException((BluetoothGattCharacteristic) target,
                BleCannotSetCharacteristicNotificationException.CANNOT_WRITE_CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR, (Throwable) error));
    }
}
