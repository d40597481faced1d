package com.orange;

import com.brivono.fs.trframework.BleConnectionSession;

/**
 * Told that a session is connected and ready for messages.
 */
public interface SessionReadyListener {
    void onSessionReady(BleConnectionSession session);
}
