package com.orange;

/**
 * The JSON keys of a timed-access slot, as DKTimedAccess.fillFromJson reads them.
 */
public final class TimedAccessKey {
    public static final String slotIndex = "slotIndex";
    public static final String enabled = "enabled";
    public static final String startTime = "startTime";
    public static final String endTime = "endTime";
    public static final String sundayEnabled = "sundayEnabled";
    public static final String mondayEnabled = "mondayEnabled";
    public static final String tuesdayEnabled = "tuesdayEnabled";
    public static final String wednesdayEnabled = "wednesdayEnabled";
    public static final String thursdayEnabled = "thursdayEnabled";
    public static final String fridayEnabled = "fridayEnabled";
    public static final String saturdayEnabled = "saturdayEnabled";

    private TimedAccessKey() {
    }
}
