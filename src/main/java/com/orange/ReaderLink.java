package com.orange;

import java.util.ArrayList;

/**
 * A reader the BLE scan sees: its advertised site code and abilities, and the RSSI of its last
 * advertisements.
 */
public final class ReaderLink {
    public byte[] siteCode = new byte[2];
    public boolean csnSupported;
    public ArrayList rssiHistory = new ArrayList();

    /** Near when the mean RSSI of the last advertisements is -60 dBm or stronger. */
    public boolean isNearby() {
        if (rssiHistory.isEmpty()) {
            return false;
        }
        int sum = 0;
        for (Object rssi : rssiHistory) {
            sum += (Integer) rssi;
        }
        return sum / rssiHistory.size() >= -60;
    }
}
