package com.orange;

/**
 * Maps a BLE session state (by its ordinal, states numbered from 1 as EncoderBuilder names them)
 * to the case TRDevice.getConnectionState switches on: 1 disconnected, 2 to 5 connecting,
 * 6 connected, 7 authenticating, 8 authenticated, 9 to 11 disconnecting, 12 tethered.
 */
public final class SessionStateSwitch {
    // Disconnected, Connecting, ServiceDiscovery, CharNotificationSetup, Connected,
    // Authenticating, Authenticated, ClosingConnection, CharNotificationTeardown, Disconnecting,
    // WaitForRestart, Tethered
    public static final int[] caseIndex = {1, 2, 3, 4, 6, 7, 8, 9, 10, 11, 5, 12};

    private SessionStateSwitch() {
    }
}
