package com.brivono.fs.trframework;

/**
 * The RSSI poll of a connected session: while a GATT session holds one, each RSSI read goes to
 * its connection (c), whose listener (b_2) is the framework's.
 */
public final class o {
    public final SessionListener b_2;
    public final BleConnectionSession c;

    public o(SessionListener listener, BleConnectionSession connection) {
        this.b_2 = listener;
        this.c = connection;
    }
}
