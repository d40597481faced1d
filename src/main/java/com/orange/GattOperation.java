package com.orange;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * One GATT operation of a ReaderSession, run on the main thread: kind 24 writes a frame to the
 * reader's command characteristic (00004301), kind 25 reads a characteristic.
 */
public final class GattOperation implements Runnable {
    public static final String COMMAND_CHARACTERISTIC = "00004301";
    public final ReaderSession session;
    public final BluetoothGatt gatt;
    public final Object value;
    public final int kind;

    public GattOperation(ReaderSession session, BluetoothGatt gatt, Object value, int kind) {
        this.session = session;
        this.gatt = gatt;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 24) {
            BluetoothGattCharacteristic command = ReaderSession.findCharacteristic(gatt, COMMAND_CHARACTERISTIC);
            if (command == null) {
                session.onGattDisconnected(gatt, false);
                return;
            }
            command.setValue((byte[]) value);
            gatt.writeCharacteristic(command);
        } else if (value == null) {
            session.onGattDisconnected(gatt, false);
        } else {
            gatt.readCharacteristic((BluetoothGattCharacteristic) value);
        }
    }
}
