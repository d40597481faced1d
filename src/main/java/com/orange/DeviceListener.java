package com.orange;

/**
 * Listener of the readers the BLE scan sees.
 */
public interface DeviceListener {
    void onDeviceConnect(ReaderLink readerLink);

    void onDeviceDisconnect(ReaderLink readerLink);

    void onNewDeviceFound(ReaderLink readerLink);

    void onOPcodeRead(ReaderLink readerLink, byte opcode);

    void onStatusUpdate(int status);

    void onUpdateDeviceFound(ReaderLink readerLink);
}
