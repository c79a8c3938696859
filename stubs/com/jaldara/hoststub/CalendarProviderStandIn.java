// Stand-in for the Android calendar provider (authority "com.android.calendar"), for local runs
// and tests.
//
// SQLite-backed, with what this app uses of CalendarContract: Calendars (one owned, visible local
// calendar to start with), Events, Reminders and Instances (content://com.android.calendar/
// instances/when/<begin>/<end>). Instances are expanded from each event's DTSTART, its DTEND or
// DURATION and its RRULE (FREQ DAILY / WEEKLY / MONTHLY / YEARLY with INTERVAL, UNTIL, COUNT) and
// kept in a table, so an occurrence keeps its instance _id from one query to the next. As on a
// device, an instance row carries the event's own DTSTART / DTEND beside the occurrence's begin /
// end, overlapping instances are those with begin <= range end and end >= range start, and
// deleting an event removes its reminders and instances.
package com.jaldara.hoststub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarProviderStandIn extends ContentProvider {

	public static final String AUTHORITY = CalendarContract.AUTHORITY;
	/** Display name of the calendar a fresh database starts with. */
	public static final String LOCAL_CALENDAR_NAME = "我的行事曆";

	private static final int CALENDARS = 1;
	private static final int CALENDARS_ID = 2;
	private static final int EVENTS = 3;
	private static final int EVENTS_ID = 4;
	private static final int REMINDERS = 5;
	private static final int REMINDERS_ID = 6;
	private static final int INSTANCES = 7;

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		MATCHER.addURI(AUTHORITY, "calendars", CALENDARS);
		MATCHER.addURI(AUTHORITY, "calendars/#", CALENDARS_ID);
		MATCHER.addURI(AUTHORITY, "events", EVENTS);
		MATCHER.addURI(AUTHORITY, "events/#", EVENTS_ID);
		MATCHER.addURI(AUTHORITY, "reminders", REMINDERS);
		MATCHER.addURI(AUTHORITY, "reminders/#", REMINDERS_ID);
		// Only instances/when is matched here. Instances.CONTENT_BY_DAY_URI and CONTENT_SEARCH_URI
		// are not, so a query on either falls through to table() and throws, whereas the Android
		// calendar provider answers both.
		MATCHER.addURI(AUTHORITY, "instances/when/*/*", INSTANCES);
	}

	private static final long DAY = 86400000L;
	private static final int MAX_OCCURRENCES = 100000;

	private Helper helper;

	@Override
	public boolean onCreate() {
		helper = new Helper(getContext());
		return true;
	}

	/** Closes the database; a test may call it when done with the provider. */
	@Override
	public void shutdown() {
		helper.close();
	}

	@Override
	public String getType(Uri uri) {
		// This stub gives null for every URI, unlike the Android calendar provider, which reports
		// a MIME type for the event, calendar and reminder URIs.
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int match = MATCHER.match(uri);
		Cursor cursor;
		if (match == INSTANCES) {
			List<String> segments = uri.getPathSegments();
			long begin = Long.parseLong(segments.get(2));
			long end = Long.parseLong(segments.get(3));
			expand(db, begin, end);
			String where = "\"begin\"<=? AND \"end\">=?" + (selection == null ? "" : " AND (" + selection + ")");
			String[] args = concat(new String[] { String.valueOf(end), String.valueOf(begin) }, selectionArgs);
			cursor = db.query("view_instances", projection, where, args, null, null,
					sortOrder == null ? "\"begin\" ASC" : sortOrder);
		} else {
			String table = table(match, uri);
			Selection s = new Selection(match, uri, selection, selectionArgs);
			cursor = db.query(table, projection, s.where, s.args, null, null, sortOrder);
		}
		cursor.setNotificationUri(getContext().getContentResolver(), CalendarContract.CONTENT_URI);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int match = MATCHER.match(uri);
		long id;
		if (match == EVENTS) {
			if (values.getAsLong(CalendarContract.Events.DTSTART) == null
					|| values.getAsLong(CalendarContract.Events.CALENDAR_ID) == null) {
				// Only dtstart and calendar_id are checked here. The Android calendar provider
				// also rejects an event that has no eventTimezone, so an insert that passes in
				// this stub can fail on a device.
				throw new IllegalArgumentException("An event needs dtstart and calendar_id");
			}
			id = db.insertOrThrow("Events", null, values);
		} else if (match == REMINDERS) {
			Long eventId = values.getAsLong(CalendarContract.Reminders.EVENT_ID);
			if (eventId == null) {
				throw new IllegalArgumentException("A reminder needs event_id");
			}
			id = db.insertOrThrow("Reminders", null, values);
			ContentValues alarm = new ContentValues();
			alarm.put(CalendarContract.Events.HAS_ALARM, 1);
			db.update("Events", alarm, "_id=?", new String[] { String.valueOf(eventId) });
		} else if (match == CALENDARS) {
			id = db.insertOrThrow("Calendars", null, values);
		} else {
			throw new IllegalArgumentException("Cannot insert into " + uri);
		}
		changed();
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int match = MATCHER.match(uri);
		Selection s = new Selection(match, uri, selection, selectionArgs);
		String table = table(match, uri);
		List<Long> events = match == EVENTS || match == EVENTS_ID ? ids(db, table, s) : null;
		int count = db.update(table, values, s.where, s.args);
		if (events != null) {
			for (Long id : events) {
				db.delete("Instances", "event_id=?", new String[] { String.valueOf(id) });
			}
		}
		changed();
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int match = MATCHER.match(uri);
		Selection s = new Selection(match, uri, selection, selectionArgs);
		String table = table(match, uri);
		int count;
		if (match == EVENTS || match == EVENTS_ID) {
			List<Long> events = ids(db, table, s);
			count = db.delete(table, s.where, s.args);
			for (Long id : events) {
				String[] arg = { String.valueOf(id) };
				db.delete("Reminders", "event_id=?", arg);
				db.delete("Instances", "event_id=?", arg);
			}
		} else {
			count = db.delete(table, s.where, s.args);
		}
		changed();
		return count;
	}

	private void changed() {
		getContext().getContentResolver().notifyChange(CalendarContract.CONTENT_URI, null);
	}

	private static String table(int match, Uri uri) {
		switch (match) {
		case CALENDARS:
		case CALENDARS_ID:
			return "Calendars";
		case EVENTS:
		case EVENTS_ID:
			return "Events";
		case REMINDERS:
		case REMINDERS_ID:
			return "Reminders";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	private static List<Long> ids(SQLiteDatabase db, String table, Selection s) {
		List<Long> ids = new ArrayList<Long>();
		Cursor c = db.query(table, new String[] { "_id" }, s.where, s.args, null, null, null);
		while (c.moveToNext()) {
			ids.add(c.getLong(0));
		}
		c.close();
		return ids;
	}

	private static String[] concat(String[] first, String[] second) {
		if (second == null) {
			return first;
		}
		String[] all = new String[first.length + second.length];
		System.arraycopy(first, 0, all, 0, first.length);
		System.arraycopy(second, 0, all, first.length, second.length);
		return all;
	}

	/** The caller's selection, narrowed to the row of an .../# URI. */
	private static final class Selection {
		final String where;
		final String[] args;

		Selection(int match, Uri uri, String selection, String[] selectionArgs) {
			if (match == CALENDARS_ID || match == EVENTS_ID || match == REMINDERS_ID) {
				where = "_id=?" + (selection == null ? "" : " AND (" + selection + ")");
				args = concat(new String[] { String.valueOf(ContentUris.parseId(uri)) }, selectionArgs);
			} else {
				where = selection;
				args = selectionArgs;
			}
		}
	}

	// ---------------------------------------------------------------- instances

	/** Stores every occurrence overlapping [begin, end] that is not stored yet. */
	private static void expand(SQLiteDatabase db, long begin, long end) {
		// rdate, exrule and exdate are never read, so extra dates and excluded occurrences have no
		// effect on the instances stored here. The Android calendar provider applies them when it
		// expands an event.
		Cursor c = db.query("Events", new String[] { "_id", "dtstart", "dtend", "duration",
				"eventTimezone", "rrule" }, null, null, null, null, null);
		db.beginTransaction();
		try {
			while (c.moveToNext()) {
				if (c.isNull(1)) {
					continue;
				}
				long eventId = c.getLong(0);
				long dtstart = c.getLong(1);
				long length = c.isNull(2) ? duration(c.getString(3)) : c.getLong(2) - dtstart;
				TimeZone zone = c.isNull(4) ? TimeZone.getDefault() : TimeZone.getTimeZone(c.getString(4));
				for (long start : occurrences(dtstart, length, zone, c.getString(5), begin, end)) {
					ContentValues row = new ContentValues();
					row.put("event_id", eventId);
					row.put("begin", start);
					row.put("end", start + length);
					row.put("startDay", julianDay(start));
					row.put("endDay", julianDay(start + length));
					row.put("startMinute", minuteOfDay(start));
					row.put("endMinute", minuteOfDay(start + length));
					db.insertWithOnConflict("Instances", null, row, SQLiteDatabase.CONFLICT_IGNORE);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			c.close();
		}
	}

	/** Occurrence starts, in order, whose [start, start + length] overlaps [begin, end]. */
	static List<Long> occurrences(long dtstart, long length, TimeZone zone, String rrule, long begin, long end) {
		List<Long> out = new ArrayList<Long>();
		if (rrule == null || rrule.trim().isEmpty()) {
			if (dtstart <= end && dtstart + length >= begin) {
				out.add(dtstart);
			}
			return out;
		}
		String freq = null;
		int interval = 1;
		int count = -1;
		long until = Long.MAX_VALUE;
		// Only FREQ, INTERVAL, COUNT and UNTIL are used; any other part, such as BYDAY or
		// BYMONTHDAY, is skipped. A rule like FREQ=WEEKLY;BYDAY=MO,WE therefore gives one
		// occurrence a week, on DTSTART's weekday, where the Android calendar provider gives two.
		for (String part : rrule.toUpperCase(Locale.US).split(";")) {
			int eq = part.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String key = part.substring(0, eq).trim();
			String value = part.substring(eq + 1).trim();
			if (key.equals("FREQ")) {
				freq = value;
			} else if (key.equals("INTERVAL")) {
				interval = Math.max(1, Integer.parseInt(value));
			} else if (key.equals("COUNT")) {
				count = Integer.parseInt(value);
			} else if (key.equals("UNTIL")) {
				until = parseUntil(value, zone);
			}
		}
		int field;
		int step = interval;
		if ("DAILY".equals(freq)) {
			field = Calendar.DATE;
		} else if ("WEEKLY".equals(freq)) {
			field = Calendar.DATE;
			step = 7 * interval;
		} else if ("MONTHLY".equals(freq)) {
			field = Calendar.MONTH;
		} else if ("YEARLY".equals(freq)) {
			field = Calendar.YEAR;
		} else {
			throw new IllegalArgumentException("Unsupported RRULE " + rrule);
		}
		Calendar first = Calendar.getInstance(zone);
		first.setTimeInMillis(dtstart);
		int dayOfMonth = first.get(Calendar.DAY_OF_MONTH);
		int found = 0;
		for (int k = 0; k < MAX_OCCURRENCES; k++) {
			Calendar next = (Calendar) first.clone();
			next.add(field, k * step);
			// MONTHLY / YEARLY skip months without the start's day (31st, 29 February).
			if (field != Calendar.DATE && next.get(Calendar.DAY_OF_MONTH) != dayOfMonth) {
				continue;
			}
			long start = next.getTimeInMillis();
			if (start > until || start > end || (count >= 0 && found >= count)) {
				break;
			}
			found++;
			if (start + length >= begin) {
				out.add(start);
			}
		}
		return out;
	}

	/** UNTIL as yyyyMMdd'T'HHmmss'Z' (UTC), yyyyMMdd'T'HHmmss (event zone) or yyyyMMdd (through that day). */
	private static long parseUntil(String value, TimeZone zone) {
		try {
			if (value.endsWith("Z")) {
				SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
				f.setTimeZone(TimeZone.getTimeZone("UTC"));
				return f.parse(value).getTime();
			}
			if (value.contains("T")) {
				SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
				f.setTimeZone(zone);
				return f.parse(value).getTime();
			}
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
			f.setTimeZone(zone);
			return f.parse(value).getTime() + DAY - 1;
		} catch (ParseException e) {
			throw new IllegalArgumentException("Bad UNTIL " + value);
		}
	}

	/** RFC 2445 duration such as P3600S, PT1H, P1D or P1W, in milliseconds; 0 when absent. */
	private static long duration(String value) {
		if (value == null) {
			return 0;
		}
		long total = 0;
		long number = 0;
		for (char ch : value.toUpperCase(Locale.US).toCharArray()) {
			if (Character.isDigit(ch)) {
				number = number * 10 + (ch - '0');
			} else {
				long unit = ch == 'W' ? 7 * DAY : ch == 'D' ? DAY : ch == 'H' ? 3600000L
						: ch == 'M' ? 60000L : ch == 'S' ? 1000L : 0;
				total += number * unit;
				number = 0;
			}
		}
		return value.startsWith("-") ? -total : total;
	}

	private static long julianDay(long ms) {
		return Math.floorDiv(ms + TimeZone.getDefault().getOffset(ms), DAY) + 2440588;
	}

	private static int minuteOfDay(long ms) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	// ---------------------------------------------------------------- database

	private static final class Helper extends SQLiteOpenHelper {

		Helper(Context context) {
			super(context, "calendar-standin.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " account_name TEXT, account_type TEXT, name TEXT, calendar_displayName TEXT,"
					+ " calendar_color INTEGER, calendar_access_level INTEGER,"
					+ " visible INTEGER NOT NULL DEFAULT 1, sync_events INTEGER NOT NULL DEFAULT 1,"
					+ " ownerAccount TEXT, calendar_timezone TEXT)");
			db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " calendar_id INTEGER NOT NULL, title TEXT, eventLocation TEXT, description TEXT,"
					+ " eventColor INTEGER, eventStatus INTEGER, dtstart INTEGER, dtend INTEGER,"
					+ " duration TEXT, eventTimezone TEXT, eventEndTimezone TEXT,"
					+ " allDay INTEGER NOT NULL DEFAULT 0, rrule TEXT, rdate TEXT, exrule TEXT, exdate TEXT,"
					+ " hasAlarm INTEGER NOT NULL DEFAULT 0, availability INTEGER NOT NULL DEFAULT 0,"
					+ " accessLevel INTEGER NOT NULL DEFAULT 0, organizer TEXT)");
			db.execSQL("CREATE TABLE Reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " event_id INTEGER NOT NULL, minutes INTEGER NOT NULL DEFAULT -1,"
					+ " method INTEGER NOT NULL DEFAULT 0)");
			db.execSQL("CREATE TABLE Instances (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " event_id INTEGER NOT NULL, \"begin\" INTEGER NOT NULL, \"end\" INTEGER NOT NULL,"
					+ " startDay INTEGER, endDay INTEGER, startMinute INTEGER, endMinute INTEGER,"
					+ " UNIQUE (event_id, \"begin\"))");
			db.execSQL("CREATE VIEW view_instances AS SELECT Instances._id AS _id,"
					+ " Instances.event_id AS event_id, Instances.\"begin\" AS \"begin\","
					+ " Instances.\"end\" AS \"end\", startDay, endDay, startMinute, endMinute,"
					+ " calendar_id, title, eventLocation, description, eventColor, eventStatus,"
					+ " dtstart, dtend, duration, eventTimezone, eventEndTimezone, allDay, rrule, rdate,"
					+ " exrule, exdate, hasAlarm, availability, accessLevel, organizer, account_name,"
					+ " account_type, calendar_displayName, calendar_color, calendar_access_level,"
					+ " visible, ownerAccount, calendar_timezone"
					+ " FROM Instances JOIN Events ON Instances.event_id = Events._id"
					+ " JOIN Calendars ON Events.calendar_id = Calendars._id");

			ContentValues local = new ContentValues();
			local.put(CalendarContract.Calendars.ACCOUNT_NAME, "local");
			local.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
			local.put(CalendarContract.Calendars.NAME, "local");
			local.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, LOCAL_CALENDAR_NAME);
			local.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF3F7FBF);
			local.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
					CalendarContract.Calendars.CAL_ACCESS_OWNER);
			local.put(CalendarContract.Calendars.VISIBLE, 1);
			local.put(CalendarContract.Calendars.OWNER_ACCOUNT, "local");
			local.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
			db.insert("Calendars", null, local);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
