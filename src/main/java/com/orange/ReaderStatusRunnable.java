package com.orange;

/**
 * Tells the listeners of reader communication one step of an exchange: the opcode a reader asks
 * for, its status bytes, the start of a command, or data received.
 */
public final class ReaderStatusRunnable implements Runnable {
    public final ReaderLink reader;
    public final byte opcode;
    public final byte status;
    public final byte[] data;
    public final int kind;

    public ReaderStatusRunnable(ReaderLink reader, byte opcode) {
        this(reader, opcode, (byte) 0, null, 0);
    }

    public ReaderStatusRunnable(byte opcode, byte status) {
        this(null, opcode, status, null, 1);
    }

    public ReaderStatusRunnable(byte opcode) {
        this(null, opcode, (byte) 0, null, 2);
    }

    public ReaderStatusRunnable(byte flags, byte[] data, int unused) {
        this(null, flags, (byte) 0, data, 3);
    }

    ReaderStatusRunnable(ReaderLink reader, byte opcode, byte status, byte[] data, int kind) {
        this.reader = reader;
        this.opcode = opcode;
        this.status = status;
        this.data = data;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            if (ErrorReporter.deviceListeners != null) {
                for (Object listener : ErrorReporter.deviceListeners.toArray()) {
                    ((DeviceListener) listener).onOPcodeRead(reader, opcode);
                }
            }
            return;
        }
        ErrorReporter.forEachCommListener(comm -> {
            if (kind == 1) {
                comm.onBleCommOpCode(opcode, status);
            } else if (kind == 2) {
                comm.onBleCommStart(opcode);
            } else {
                comm.onBleCommDataIn(opcode, data);
            }
        });
    }
}
