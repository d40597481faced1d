package com.orange;

import com.brivono.fs.trframework.BleConnectionSession;
import com.brivono.fs.trframework.DKOperationRequest;
import com.brivono.fs.trframework.TRFramework;

/**
 * The session with a lock: the one open with it, or a new broker session for the operation.
 */
public final class SessionProvider {
    private SessionProvider() {
    }

    public static BleConnectionSession getSession(BlePeripheral peripheral, DKOperationRequest request) {
        BleConnectionSession session = SessionRegistry.findSession(peripheral);
        return session != null ? session : TRFramework.sharedInstance().newSession(request.device);
    }
}
