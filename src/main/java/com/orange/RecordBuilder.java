package com.orange;

import android.location.Location;

/**
 * Builds a record of a time span and the place where it was taken; each setter returns the builder.
 */
public abstract class RecordBuilder {
    public abstract Object setStartTime(long time);

    public abstract Object setEndTime(long time);

    public abstract Object setLocation(Location location);
}
