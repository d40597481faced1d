/*
 * Links the start and end events of a BleConnectionSession to one TRHostSession. onResult ends the
 * host session with the TRError built from the final state. onStart stamps the connection context
 * with the start time, resets its duration to 0, and asks any location provider for a location. It
 * then marks the host session active and posts an ErrorTask built from the session, null and 11,
 * but only when a session delegate is set.
 */
package com.orange;

import com.brivono.fs.trframework.BleConnectionSession;
import com.brivono.fs.trframework.TRError;
import com.brivono.fs.trframework.TRHostSession;
import com.brivono.fs.trframework.TRLocationProvider;

import java.util.HashMap;

public final class HostSessionCallbacks implements SessionListener, ResultCallback2 {
    public final TRHostSession session;

    public HostSessionCallbacks(TRHostSession session) {
        this.session = session;
    }

    @Override
    public final void onResult(BleConnectionSession connection, SessionState state) {
        HashMap hashMap = TRHostSession.sessions;
        this.session.getClass();
        this.session.endWithError(TRError.fromSessionState(state));
    }

    @Override
    public final void onStart(BleConnectionSession connection) {
        HashMap hashMap = TRHostSession.sessions;
        this.session.getClass();
        // The start time is written before the duration reset, and both happen before any delegate
        // is notified.
        connection.context.startTime = DebugLog.now();
        SessionState state = connection.context;
        state.getClass();
        state.duration = 0L;
        TRLocationProvider locationProvider = state.environment.locationProvider;
        if (locationProvider != null) {
            // The returned location is not kept here.
            locationProvider.getLocation();
        }
        // The session is usable now, as when start finds it authenticated.
        this.session.active = true;
        // active is set whether or not a delegate exists; only the posted notification depends on
        // it.
        if (this.session.sessionDelegate != null) {
            Notifier.post(new ErrorTask(this.session, null, 11));
        }
    }
}
