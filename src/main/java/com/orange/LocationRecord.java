/*
 * Collects a start time, end time and location through RecordBuilder's setters, each returning
 * this so calls can be chained. file has no setter here.
 */
package com.orange;

import android.location.Location;

import java.io.File;

public final class LocationRecord extends RecordBuilder {
    public Long startTime;
    public Long endTime;
    public Location location;
    public File file;

    @Override
    public final Object setEndTime(long time) {
        this.endTime = Long.valueOf(time);
        return this;
    }

    @Override
    public final Object setStartTime(long time) {
        this.startTime = Long.valueOf(time);
        return this;
    }

    @Override
    public final Object setLocation(Location location) {
        this.location = location;
        return this;
    }
}
