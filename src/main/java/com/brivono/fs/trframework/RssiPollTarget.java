package com.brivono.fs.trframework;

/**
 * The RSSI poll of a connected session: while a GATT session holds one, each RSSI read goes to
 * its connection, whose listener is the framework's.
 */
public final class RssiPollTarget {
    public final SessionListener listener;
    public final BleConnectionSession connection;

    public RssiPollTarget(SessionListener listener, BleConnectionSession connection) {
        this.listener = listener;
        this.connection = connection;
    }
}
