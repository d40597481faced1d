/*
 * Holds the Context and start id of a SystemAlarmDispatcher command and builds a
 * WorkConstraintsTrackerImpl over the Trackers returned by getTrackers on the dispatcher's e
 * field. All state is set once, in the constructor.
 */
package com.orange;

import android.content.Context;

import androidx.work.Logger;
import androidx.work.impl.background.systemalarm.SystemAlarmDispatcher;
import androidx.work.impl.constraints.WorkConstraintsTrackerImpl;
import androidx.work.impl.constraints.trackers.Trackers;

/**
 * Constraints command handler for {@link SystemAlarmDispatcher}.
 */
public final class ConstraintsCommandHandler {

    public static final String logTag = Logger.tagWithPrefix("ConstraintsCmdHandler");
    public final Context context;
    public final int startId;
    public final WorkConstraintsTrackerImpl constraintsTracker;

    public ConstraintsCommandHandler(Context context, int startId,
                                     SystemAlarmDispatcher dispatcher) {
        this.context = context;
        this.startId = startId;
        Trackers trackers = dispatcher.e.getTrackers();
        // A null callback is passed, so constraint changes seen by this tracker are reported to no
        // listener.
        constraintsTracker = new WorkConstraintsTrackerImpl(trackers, null);
    }

}
