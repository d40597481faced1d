package com.orange;

/**
 * Listener of the bytes and steps of a BLE exchange with a reader.
 */
public interface BleCommListener {
    void onBleCommConnect();

    void onBleCommDataIn(byte opcode, byte[] data);

    void onBleCommDataOut(byte opcode, byte[] data, int length);

    void onBleCommDisconnected(boolean expected);

    void onBleCommEnd(int result);

    void onBleCommOpCode(byte opcode, byte status);

    void onBleCommStart(byte opcode);
}
