/*
 * Mutable holder for a platform GATT callback and an RxAndroidBle hidden one; both fields start
 * null.
 */
package com.orange;

import android.bluetooth.BluetoothGattCallback;

import com.polidea.rxandroidble2.HiddenBluetoothGattCallback;

public final class GattCallbackHolder {
    public BluetoothGattCallback gattCallback;
    public HiddenBluetoothGattCallback hiddenGattCallback;
}
