package com.orange;

import org.json.JSONObject;

/**
 * A start and end time in milliseconds; the duration is 0 until both are set.
 */
public class TimeMetric {
    public long startTime;
    public long endTime;

    public long getDuration() {
        return startTime > 0 && endTime >= startTime ? endTime - startTime : 0;
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        SessionStore.put(json, "startTime", startTime);
        SessionStore.put(json, "endTime", endTime);
        return json;
    }

    public void fillFromJson(JSONObject json) {
        startTime = AtomicHelper.optLong(0, "startTime", json);
        endTime = AtomicHelper.optLong(0, "endTime", json);
    }
}
