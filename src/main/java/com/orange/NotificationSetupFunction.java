/*
 * RxJava Function that turns a BluetoothGattCharacteristic into an Observable from the stored
 * RxBleConnectionImpl, set up with the stored NotificationSetupMode.
 */
package com.orange;

import android.bluetooth.BluetoothGattCharacteristic;

import com.polidea.rxandroidble2.NotificationSetupMode;
import com.polidea.rxandroidble2.internal.connection.RxBleConnectionImpl;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class NotificationSetupFunction implements Function {
    public final int setupType;
    public final RxBleConnectionImpl connection;
    public final NotificationSetupMode setupMode;

    public NotificationSetupFunction(RxBleConnectionImpl rxBleConnectionImpl, NotificationSetupMode notificationSetupMode, int i) {
        this.setupType = i;
        this.connection = rxBleConnectionImpl;
        this.setupMode = notificationSetupMode;
    }

    @Override
    public final Object apply(Object bluetoothGattCharacteristic) {
        // setupType 0 sets up notifications; any other value, such as 1, sets up indications. The
        // argument must be a BluetoothGattCharacteristic, or the cast throws ClassCastException
        // before the connection is touched.
        switch (this.setupType) {
            case 0:
                Observable notificationObservable = this.connection.setupNotification((BluetoothGattCharacteristic) bluetoothGattCharacteristic, this.setupMode);
                return notificationObservable;
            default:
                Observable observable = this.connection.setupIndication((BluetoothGattCharacteristic) bluetoothGattCharacteristic, this.setupMode);
                return observable;
        }
    }
}
