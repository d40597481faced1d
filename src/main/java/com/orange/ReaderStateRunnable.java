package com.orange;

/**
 * Tells the device listeners about a reader, by kind: 1 found, 2 seen again, 3 connected,
 * 4 disconnected. The kind is also the reader's phase.
 */
public final class ReaderStateRunnable implements Runnable {
    public final ReaderLink reader;
    public final int kind;

    public ReaderStateRunnable(ReaderLink reader, int kind) {
        this.reader = reader;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (reader != null) {
            reader.phase = kind;
        }
        if (ErrorReporter.deviceListeners == null) {
            return;
        }
        for (Object listener : ErrorReporter.deviceListeners.toArray()) {
            DeviceListener devices = (DeviceListener) listener;
            if (kind == 1) {
                devices.onNewDeviceFound(reader);
            } else if (kind == 2) {
                devices.onUpdateDeviceFound(reader);
            } else if (kind == 3) {
                devices.onDeviceConnect(reader);
            } else {
                devices.onDeviceDisconnect(reader);
            }
        }
    }
}
