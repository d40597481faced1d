/*
 * Inserts one event into the device calendar provider from a JavaScript map. It resolves the
 * promise with true when the insert returns a row URI, and false otherwise.
 */
package com.mellarel.app.mysanofi_workplace;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.CalendarContract;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class CalendarModule extends ReactContextBaseJavaModule {

    public CalendarModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "CalendarModule";
    }

    @ReactMethod
    public void createCalendarEvent(ReadableMap event, Promise promise) {
        // The times arrive from JavaScript as doubles in epoch milliseconds and are cast to long.
        // Any fractional millisecond is dropped.
        long startTime = (long) event.getDouble("startTime");
        long endTime = (long) event.getDouble("endTime");
        // The length is converted to whole seconds. For example, a start of 1000000 and an end of
        // 4600000 give 3600000 ms, which becomes "3600".
        String unix = ((endTime - startTime) / 1000) + "";
        ContentResolver cr = getCurrentActivity().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, startTime);
        values.put(CalendarContract.Events.EVENT_TIMEZONE,event.getString("timezone"));
        values.put(CalendarContract.Events.TITLE, event.getString("title"));
        values.put(CalendarContract.Events.EVENT_LOCATION, event.getString("location"));
        values.put(CalendarContract.Events.CALENDAR_ID, event.getString("calendarId"));
        values.put(CalendarContract.Events.RRULE, event.getString("rruleString"));
        // Continuing that example, the duration becomes "P3600S". The end time itself is never
        // stored, only start plus duration.
        values.put(CalendarContract.Events.DURATION, String.format("P%sS", unix));

        // Any exception from the insert, such as a denied calendar permission, resolves false, so
        // JavaScript never sees a rejection.
        try {
            promise.resolve(cr.insert(CalendarContract.Events.CONTENT_URI, values) != null);
        }
        catch (Exception e){
            promise.resolve(false);
        }
        // The log runs after the promise is settled and prints every value that was sent, whether
        // or not the insert worked.
        Log.d("CalendarModule", values.toString());
    }
}
