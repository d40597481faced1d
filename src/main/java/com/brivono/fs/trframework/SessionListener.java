/*
 * Listener that combines scanner, connection and app-lifecycle callbacks with two session
 * callbacks: onConnected, called when a session becomes ready, and onEvent, which carries device
 * info.
 */
package com.brivono.fs.trframework;

import com.orange.ConnectionListener;
import com.orange.DeviceInfo;

public abstract class SessionListener implements UUBluetoothScanner.Listener, ConnectionListener, TRAppLifecycleObserver.Listener {
    public abstract void onConnected(BleConnectionSession bleConnectionSession);

    public abstract void onEvent(BleConnectionSession bleConnectionSession, DeviceInfo deviceInfo);
}
