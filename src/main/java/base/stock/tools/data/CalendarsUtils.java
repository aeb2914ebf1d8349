/*
 * Writes reminder events into the device calendar through the CalendarContract provider: it finds
 * a calendar id, inserts the event, then inserts an alert reminder tied to the new event's id.
 * Lookups and deletions match events by exact title, and each successful add or any delete also
 * calls CalendarsUtilsHelper. checkCalendarExisted falls back on that helper when the provider
 * query throws or returns no cursor. Provider permission errors are caught and become a false
 * result or a silent no-op.
 */
package base.stock.tools.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Reminders in the device calendar: adding one event (with an alarm) per title, checking and
 * deleting it. Titles added are also kept in CalendarsUtilsHelper.
 */
public class CalendarsUtils {

    /**
     * One hour in ms: each event ends 3,600,000 ms after its start.
     */
    private static final long EVENT_DURATION = 60 * 60 * 1000;

    /** Midnight at the start of yesterday. */
    public static Calendar getZeroTime() {
        Calendar calendar = Calendar.getInstance();
        // Stepping back a day before zeroing the time fields gives yesterday at 00:00:00.000 in
        // the default time zone; called at 14:30 on the 10th, it returns 00:00 on the 9th.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Takes the _ID of the first row the Calendars table returns, with no sort order; -1 when
     * there is no calendar, no cursor, or a SecurityException because calendar permission is
     * missing.
     */
    private static long firstCalendarId(ContentResolver resolver) {
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (SecurityException ignored) {
        }
        return -1;
    }

    /** Adds the event at time at (ms) with a reminder at its start; false when no calendar takes it. */
    public static boolean addCalendarEvent(Context context, String title, String description, long at) {
        ContentResolver resolver = context.getContentResolver();
        long calendarId = firstCalendarId(resolver);
        // With no calendar id nothing is written and the helper is not called.
        if (calendarId < 0) {
            return false;
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.DTSTART, at);
        event.put(CalendarContract.Events.DTEND, at + EVENT_DURATION);
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        // The provider requires a time zone for events that are not all-day, so the device's
        // default zone is stored with the start and end times.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        try {
            Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            if (uri == null) {
                return false;
            }
            ContentValues reminder = new ContentValues();
            // The insert URI ends in the new event's row id, which links the reminder to it;
            // MINUTES 0 fires the alert exactly at DTSTART.
            reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(uri.getLastPathSegment()));
            reminder.put(CalendarContract.Reminders.MINUTES, 0);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        } catch (SecurityException | IllegalArgumentException e) {
            return false;
        }
        // Reached only after the event insert returned a URI, so the helper is given only titles
        // that were written to the provider.
        CalendarsUtilsHelper.addEvent(title);
        return true;
    }

    public static boolean checkCalendarExisted(Context context, String title) {
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID}, CalendarContract.Events.TITLE + "=?", new String[]{title}, null)) {
            if (cursor != null) {
                // Any number of matching rows counts as existing; the helper is consulted only
                // when the provider gives no answer.
                return cursor.getCount() > 0;
            }
        } catch (SecurityException | IllegalArgumentException ignored) {
        }
        return CalendarsUtilsHelper.checkEventExisted(title);
    }

    public static void deleteCalendarEvent(Context context, String title) {
        try {
            // Removes every event row, in any calendar the app can reach, whose title equals
            // title.
            context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.TITLE + "=?", new String[]{title});
        } catch (SecurityException | IllegalArgumentException ignored) {
        }
        // The helper entry is removed even when the provider delete threw.
        CalendarsUtilsHelper.removeEvent(title);
    }
}
