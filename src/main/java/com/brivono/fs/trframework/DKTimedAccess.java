/*
 * Models one timed-access slot: a daily window given as start and end minutes since midnight,
 * seven per-weekday flags and a master enabled flag. Callers set times through the hour/minute
 * setters, which fold them into a single minute count that the getters split back apart.
 * fillFromJson loads every field from a JSON object, readableDaysOfWeek and toString render the
 * schedule as text, and equals compares schedules.
 */
package com.brivono.fs.trframework;

import androidx.annotation.NonNull;

import com.orange.AtomicHelper;
import com.orange.ServiceNotifier;

import java.util.ArrayList;

import org.json.JSONObject;

public class DKTimedAccess {
    /**
     * Identifies which slot this entry occupies; equals does not compare it.
     */
    public int slotIndex = 0;
    /**
     * Minutes since midnight, e.g. 8:30 is stored as 510; endTime uses the same scale.
     */
    public int startTime = 0;
    public int endTime = 0;
    public boolean enabled = false;
    public boolean sundayEnabled = false;
    public boolean mondayEnabled = false;
    public boolean tuesdayEnabled = false;
    public boolean wednesdayEnabled = false;
    public boolean thursdayEnabled = false;
    public boolean fridayEnabled = false;
    public boolean saturdayEnabled = false;

    public DKTimedAccess() { }

    public DKTimedAccess(int slotIndex){
        super();
        this.slotIndex = slotIndex;
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    /**
     * Splits the stored minutes: 510 % 60 gives 30 here, and 510 / 60 gives 8 in getStartHour.
     */
    public int getStartMinute() {
        return (startTime % 60);
    }
    public int getStartHour() {
        return (startTime / 60);
    }
    /**
     * There is no range check: setStartTime(1, 75) stores 135, which reads back as hour 2, minute
     * 15.
     */
    public void setStartTime(int hour, int minute) {
        this.startTime = (hour * 60) + minute;
    }

    public int getEndMinute() {
        return (endTime % 60);
    }
    public int getEndHour() {
        return (endTime / 60);
    }
    public void setEndTime(int hour, int minute) {
        this.endTime = (hour * 60) + minute;
    }

    public boolean isEnabled() {
        return enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSundayEnabled() { return sundayEnabled; }
    public void setSundayEnabled(boolean sundayEnabled) { this.sundayEnabled = sundayEnabled; }

    public boolean isMondayEnabled() {
        return mondayEnabled;
    }
    public void setMondayEnabled(boolean mondayEnabled) {
        this.mondayEnabled = mondayEnabled;
    }

    public boolean isTuesdayEnabled() {
        return tuesdayEnabled;
    }
    public void setTuesdayEnabled(boolean tuesdayEnabled) {
        this.tuesdayEnabled = tuesdayEnabled;
    }

    public boolean isWednesdayEnabled() {
        return wednesdayEnabled;
    }
    public void setWednesdayEnabled(boolean wednesdayEnabled) {
        this.wednesdayEnabled = wednesdayEnabled;
    }

    public boolean isThursdayEnabled() {
        return thursdayEnabled;
    }
    public void setThursdayEnabled(boolean thursdayEnabled) {
        this.thursdayEnabled = thursdayEnabled;
    }

    public boolean isFridayEnabled() {
        return fridayEnabled;
    }
    public void setFridayEnabled(boolean fridayEnabled) {
        this.fridayEnabled = fridayEnabled;
    }

    public boolean isSaturdayEnabled() {
        return saturdayEnabled;
    }
    public void setSaturdayEnabled(boolean saturdayEnabled) {
        this.saturdayEnabled = saturdayEnabled;
    }

    /**
     * Returns a human readable string of the days of the week enabled, pieced together in order from Monday to Sunday.
     * @return String representing the enabled days.
     */
    public @NonNull String readableDaysOfWeek() {
        // A disabled slot reports "Disabled" whatever its day flags hold.
        if (!enabled) { return "Disabled"; }
        // Days are listed Monday first and Sunday last, unlike the field order, so with only
        // Monday and Sunday set the result is "Mon, Sun".
        ArrayList<String> days = new ArrayList<>();
        if (mondayEnabled) { days.add("Mon"); }
        if (tuesdayEnabled) { days.add("Tue"); }
        if (wednesdayEnabled) { days.add("Wed"); }
        if (thursdayEnabled) { days.add("Thur"); }
        if (fridayEnabled) { days.add("Fri"); }
        if (saturdayEnabled) { days.add("Sat"); }
        if (sundayEnabled) { days.add("Sun"); }
        // An enabled slot with no day set yields "None" rather than an empty string.
        if (days.isEmpty()) { days.add("None"); }
        return ServiceNotifier.join(", ", days);
    }

    @Override
    public @NonNull String toString() {
        try {
            String str = "Disabled";
            if (isEnabled()) {
                // Minutes are not zero-padded, so a start of 485 minutes prints as "Start 8:5".
                str = "Start " + getStartHour() + ":" + getStartMinute() + ", End " + getEndHour() + ":" + getEndMinute() + " Days: " + readableDaysOfWeek();
            }
            return str;
        }
        catch (Exception e) {
            // Any failure while building the text falls back to Object's default identity string.
            return super.toString();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if(obj==null) return false;
        if(!(obj instanceof DKTimedAccess)) return false;
        DKTimedAccess accessTime = (DKTimedAccess) obj;
        // Compares the two times and all eight flags but not slotIndex, so identical schedules in
        // different slots are equal.
        return(
                (this.enabled == accessTime.enabled) &&
                (this.startTime == accessTime.startTime) &&
                (this.endTime == accessTime.endTime) &&
                (this.sundayEnabled == accessTime.sundayEnabled) &&
                (this.mondayEnabled == accessTime.mondayEnabled) &&
                (this.tuesdayEnabled == accessTime.tuesdayEnabled) &&
                (this.wednesdayEnabled == accessTime.wednesdayEnabled) &&
                (this.thursdayEnabled == accessTime.thursdayEnabled) &&
                (this.fridayEnabled == accessTime.fridayEnabled) &&
                (this.saturdayEnabled == accessTime.saturdayEnabled)
            );
    }

    /**
     * Overwrites every field, including slotIndex; missing int keys become 0, and booleans take
     * whatever AtomicHelper.optBoolean yields for an absent key.
     */
    public final void fillFromJson(JSONObject obj) {
        slotIndex = AtomicHelper.optInt(obj, "slotIndex", 0);
        enabled = AtomicHelper.optBoolean("enabled", obj);
        startTime = AtomicHelper.optInt(obj, "startTime", 0);
        endTime = AtomicHelper.optInt(obj, "endTime", 0);
        sundayEnabled = AtomicHelper.optBoolean("sundayEnabled", obj);
        mondayEnabled = AtomicHelper.optBoolean("mondayEnabled", obj);
        tuesdayEnabled = AtomicHelper.optBoolean("tuesdayEnabled", obj);
        wednesdayEnabled = AtomicHelper.optBoolean("wednesdayEnabled", obj);
        thursdayEnabled = AtomicHelper.optBoolean("thursdayEnabled", obj);
        fridayEnabled = AtomicHelper.optBoolean("fridayEnabled", obj);
        saturdayEnabled = AtomicHelper.optBoolean("saturdayEnabled", obj);
    }
}
