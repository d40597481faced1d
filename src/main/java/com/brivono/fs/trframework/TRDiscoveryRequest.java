package com.brivono.fs.trframework;

/**
 * What a discovery asks for: how the RSSI average weighs the previous average (0 to 1), and the
 * intent-to-open region, an averaged RSSI at or above which a device must stay for the given
 * milliseconds (0 for either turns the region off).
 */
public class TRDiscoveryRequest {
    public float rssiAverageParam = 0.5f;
    public float intentToOpenRssi;
    public float intentToOpenTime;

    public float getRssiAverageParam() {
        return rssiAverageParam;
    }

    public float getIntentToOpenRssi() {
        return intentToOpenRssi;
    }

    public float getIntentToOpenTime() {
        return intentToOpenTime;
    }
}
