package com.mellarel.app.mysanofi_workplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;


import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarModuleTest {

    /** The device's calendar provider: keeps the rows, or refuses like a provider without the calendar permission. */
    public static class CalendarProvider extends ContentProvider {
        static final List<ContentValues> rows = new ArrayList<>();
        static boolean refuse;

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            if (refuse) throw new SecurityException("Permission denial");
            rows.add(values);
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private CalendarModule module;

    @Before
    public void setUp() {
        CalendarProvider.rows.clear();
        CalendarProvider.refuse = false;
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        module = (CalendarModule) new CalendarPackage().createNativeModules(context).get(0);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        context.onHostResume(activity);
    }

    private static WritableMap event() {
        WritableMap event = Arguments.createMap();
        event.putDouble("startTime", 1_700_000_000_000d);
        event.putDouble("endTime", 1_700_005_400_500d);
        event.putString("timezone", "Europe/Paris");
        event.putString("title", "Badge renewal");
        event.putString("location", "Desk 4");
        event.putString("calendarId", "3");
        event.putString("rruleString", "FREQ=WEEKLY");
        return event;
    }

    @Test
    public void createCalendarEventInsertsTheEventAndResolvesTrue() {
        RecordingPromise promise = new RecordingPromise();
        module.createCalendarEvent(event(), promise);

        assertEquals(true, promise.value);
        ContentValues row = CalendarProvider.rows.get(0);
        assertEquals(1_700_000_000_000L, (long) row.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals("P5400S", row.getAsString(CalendarContract.Events.DURATION));
        assertEquals("Badge renewal", row.getAsString(CalendarContract.Events.TITLE));
        assertEquals("3", row.getAsString(CalendarContract.Events.CALENDAR_ID));
        assertEquals("FREQ=WEEKLY", row.getAsString(CalendarContract.Events.RRULE));
    }

    @Test
    public void createCalendarEventResolvesFalseWhenTheInsertFails() {
        CalendarProvider.refuse = true;
        RecordingPromise promise = new RecordingPromise();
        module.createCalendarEvent(event(), promise);

        assertTrue(promise.settled);
        assertEquals(false, promise.value);
    }
}
