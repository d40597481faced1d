package com.orange;

import com.brivono.fs.trframework.BleConnectionSession;

/**
 * Told that a lock session has started (it is connected and authenticated).
 */
public interface SessionListener {
    void onStart(BleConnectionSession connection);
}
