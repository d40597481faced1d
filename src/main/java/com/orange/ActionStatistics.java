package com.orange;

import java.util.ArrayList;

/**
 * Timers and packet counts of the last action on a device.
 */
public class ActionStatistics {
    public final ActionTimer actionTimer = new ActionTimer();
    public final ActionTimer userIntentTimer = new ActionTimer();
    public final ActionTimer discoveryTimer = new ActionTimer();
    public final ActionTimer connectTimer = new ActionTimer();
    public final ActionTimer serviceDiscoveryTimer = new ActionTimer();
    public final ArrayList<ActionTimer> commTimers = new ArrayList<>();
    public int connectAttempts;
    public int rxBadChecksumCount;
    public int rxMissedPacketRequestCount;
    public int rxTotalPackets;
    public int txMissedPacketRequestCount;
    public int txRetryPackets;
    public int txTotalPackets;
}
