package com.orange;

import com.brivono.fs.trframework.TRDevice;

/**
 * What a session is opened for: the device, and the options the session applies once connected.
 */
public final class SessionRequest {
    /** What a session does once connected. */
    public static final class Options {
        public boolean shouldReadConfig;
    }

    public final TRDevice device;
    public final Options options = new Options();

    public SessionRequest(TRDevice device) {
        this.device = device;
    }
}
