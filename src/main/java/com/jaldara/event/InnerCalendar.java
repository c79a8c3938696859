/*
 * Reads and writes the device calendar through CalendarContract. It lists one day's event
 * instances with their reminders, lists the visible calendars the user owns, and adds or deletes
 * events with an optional alert reminder. getDateEvent reads a day: it calls getCalendarEvents for
 * that day and for the day before, drops instances present in both, then blocks on
 * GetCalReminderThread and returns that thread's list. Everything is static and holds no state
 * between calls.
 */
package com.jaldara.event;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.util.Log;

import com.jaldara.thread.GetCalReminderThread;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("InlinedApi")
public final class InnerCalendar {

	/**
	 * Windows run from the day's midnight (milliseconds kept from cal) to one day later, plus the
	 * same span one day earlier; the Instances table returns every instance that overlaps a
	 * window.
	 */
	public static ArrayList<CalendarEvent> getDateEvent(Context context, Calendar cal ) {
		
		Calendar _begin = Calendar.getInstance();
		_begin.setTime(cal.getTime());
		_begin.set(Calendar.HOUR_OF_DAY, 0);
		_begin.set(Calendar.MINUTE, 0);
		_begin.set(Calendar.SECOND, 0);
		
		Calendar _end = Calendar.getInstance();
		_end.setTime(_begin.getTime());
		_end.add(Calendar.DATE, 1);

		Calendar _before = Calendar.getInstance();
		_before.setTime(_begin.getTime());
		_before.add(Calendar.DATE, -1);

		ArrayList<CalendarEvent> calEvents = getCalendarEvents(context, _begin.getTime(),_end.getTime());
		ArrayList<CalendarEvent> calBeforeEvents = getCalendarEvents(context, _before.getTime(),_begin.getTime());

		// Drop events that already started on the previous day
		for (int i = 0; i < calBeforeEvents.size(); i++) {
			// Matches on the instance _ID, and the break removes only the first match per id, so
			// the list is never read again after a removal.
			String _theId = calBeforeEvents.get(i).getId();
			
			for (int j = 0; j < calEvents.size(); j++) {
				
				if (_theId.equals(calEvents.get(j).getId())) {
					calEvents.remove(j);
					break;
				}
			}
		}

		// The caller's thread is held until this thread finishes, and the returned list is the
		// thread's.
		GetCalReminderThread t = new GetCalReminderThread(context, calEvents);
		
		t.start();
		
		// Block until the thread has filled in the reminders
		synchronized (t) {
           try {
                    t.join();
              } catch (InterruptedException e) {
              }
           }
		
		return t.getCalendarEvents();
	}

	private static ArrayList<CalendarEvent> getCalendarEvents(Context context,
			Date beginDate, Date endDate) {

		ArrayList<CalendarEvent> calEvents = new ArrayList<CalendarEvent>();

		Uri.Builder eventsUriBuilder = CalendarContract.Instances.CONTENT_URI
				.buildUpon();
		// The cursor reads below use fixed indexes, so these columns must keep this order.
		String[] COLS = new String[] { CalendarContract.Instances._ID,
				CalendarContract.Instances.TITLE,
				CalendarContract.Instances.DTSTART,
				CalendarContract.Instances.DTEND,
				CalendarContract.Instances.EVENT_LOCATION,
				CalendarContract.Instances.DESCRIPTION,
				CalendarContract.Instances.CALENDAR_ID,
				CalendarContract.Instances.RRULE,
				CalendarContract.Instances.ALL_DAY,
				CalendarContract.Instances.VISIBLE,
				CalendarContract.Instances.EVENT_ID,
				CalendarContract.Instances.CALENDAR_DISPLAY_NAME };

		// Instances needs the begin and end millis appended to the URI as path segments, begin
		// first.
		ContentUris.appendId(eventsUriBuilder, beginDate.getTime());
		ContentUris.appendId(eventsUriBuilder, endDate.getTime());
		Uri eventsUri = eventsUriBuilder.build();

		Cursor cursor = context.getContentResolver().query(eventsUri, COLS,
				null, null, "dtstart ASC");
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String _ID = cursor.getString(0);
				// A missing title, as other calendar apps may store, is read as "".
				String _title = cursor.getString(1) == null ? "" : cursor.getString(1).trim();
				Date _begin = new Date(cursor.getLong(2));
				Date _end = new Date(cursor.getLong(3));
				String _location = cursor.getString(4);
				// Index 11 is the calendar display name, the last column.
				String displayName = cursor.getString(11);
				String desc1 = "";
				if( cursor.getString(5)!=null ){
							desc1 = cursor.getString(5).trim();
				}

				long _calid = cursor.getLong(6);
				String _RRULE = cursor.getString(7);
				int _ALL_DAY = cursor.getInt(8);
				// The VISIBLE column is read and not used.
				cursor.getString(9);
				long _ReventId = cursor.getLong(10);
				
				CalendarEvent cEvent = new CalendarEvent();
				cEvent.setId(_ID);
				cEvent.setTitle(_title);
				cEvent.setBegin(_begin);
				cEvent.setEnd(_end);
				cEvent.setLocation(_location);
				cEvent.setDescription(desc1);
				cEvent.setDisplayName(displayName);
				cEvent.setCalID(_calid);
				cEvent.setEventId(_ReventId);
				cEvent.setRepeat(_RRULE);
				
				
				// Only the value 1 marks an all-day event; any other value leaves CalendarEvent's
				// default.
				if (_ALL_DAY == 1) {
					cEvent.setAllday(true);
				}
				calEvents.add(cEvent);
			}
		}
		// Closes the cursor even when it held no rows; a null or empty cursor gives an empty list.
		if (cursor != null) {
			cursor.close();
		}
		return calEvents;
	}

	/**
	 * Queries reminders by each event's EVENT_ID, not its instance id; each row overwrites the
	 * event's remind value with its minutes as text, so the last row wins, e.g. rows of 10 then 30
	 * leave "30". The given list is changed in place and returned.
	 */
	public static ArrayList<CalendarEvent> getReminder(Context context,
			ArrayList<CalendarEvent> calEvents) {

		String[] projection = { Reminders._ID, Reminders.METHOD, Reminders.MINUTES,
				Reminders.EVENT_ID };
		for (int i = 0; i < calEvents.size(); i++) {
			CalendarEvent calEvent = calEvents.get(i);
			ContentResolver cr = context.getContentResolver();
			Cursor cursor = Reminders.query(cr, calEvent.getEventId(),
					projection);
			while (cursor.moveToNext()) {
				cursor.getLong(0);
				cursor.getInt(1);
				int minutes = cursor.getInt(2);

				String _R_METHOD = minutes+"";
				calEvent.setRemind( _R_METHOD );
			}
			cursor.close();
		}
		return calEvents;
	}

	@SuppressLint("InlinedApi")
	public static ArrayList<CalendarItem> getOwnerCalendar(Context context) {

		ArrayList<CalendarItem> _items = new ArrayList<CalendarItem>();

		// Run query
		ContentResolver cr = context.getContentResolver();
		Uri uri = CalendarContract.Calendars.CONTENT_URI;
		// 700 is CalendarContract's owner access level, so only visible calendars the user owns
		// are listed, in ascending id order.
		String selection = "visible = 1 and calendar_access_level=700";
		String[] EVENT_PROJECTION = new String[] {
				CalendarContract.Calendars._ID,
				CalendarContract.Calendars.ACCOUNT_NAME,
				CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
				CalendarContract.Calendars.OWNER_ACCOUNT,
				CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL };

		// 顯示欄位
		final int PROJECTION_ID_INDEX = 0;
		final int PROJECTION_DISPLAY_NAME_INDEX = 2;

		// Submit the query and get a Cursor object back.
		Cursor cur = cr.query(uri, EVENT_PROJECTION, selection, null,
				CalendarContract.Calendars._ID + " ASC");

		// Only the id and display name of each row are kept.
		while (cur.moveToNext()) {

			long calID = 0;
			String displayName = null;

			// Get the field values
			calID = cur.getLong(PROJECTION_ID_INDEX);
			displayName = cur.getString(PROJECTION_DISPLAY_NAME_INDEX);

			CalendarItem item = new CalendarItem();
			item.setId(calID);
			item.setDisplayName(displayName);

			_items.add(item);

		}
		cur.close();
		return _items;
	}

	/**
	 * Stores the event in the device's default time zone with repeat as its RRULE; remind must not
	 * be null, since it is compared with equals.
	 */
	@SuppressLint("InlinedApi")
	public static void addCalendarEvent(Context context, 
										 long calId
										, long startMillis, long endMillis,
			String title,String location,String description,String remind, String repeat ) {

		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		
		values.put(Events.DTSTART, startMillis);
		values.put(Events.DTEND, endMillis);
		values.put(Events.TITLE, title);
		values.put(Events.EVENT_LOCATION, location);
		values.put(Events.DESCRIPTION, description);
		values.put(Events.CALENDAR_ID, calId);
	
		 values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
		 values.put(Events.RRULE, repeat );
		Uri uri = cr.insert(Events.CONTENT_URI, values);

		// The new event id is the last path segment of the URI that insert returns.
		long eventID = Long.parseLong(uri.getLastPathSegment());
		// "non" means no reminder; every other value inserts one alert reminder.
		if( !remind.equals("non") ){
			ContentValues values1 = new ContentValues();
			
			
			// Codes map to minutes before the event, e.g. "PT2H" gives 120 and "P2D" gives 60*24*2
			// = 2880.
			if( remind.equals("PT5M") ){
				values1.put(Reminders.MINUTES, 5);
			}else if( remind.equals("PT15M") ){
				values1.put(Reminders.MINUTES, 15);
			}else if( remind.equals("PT30M") ){
				values1.put(Reminders.MINUTES, 30);
			}else if( remind.equals("PT1H") ){
				values1.put(Reminders.MINUTES, 60);
			}else if( remind.equals("PT2H") ){
				values1.put(Reminders.MINUTES, 120);
			}else if( remind.equals("P1D") ){
				values1.put(Reminders.MINUTES, 60*24);
			}else if( remind.equals("P2D") ){
				values1.put(Reminders.MINUTES, 60*24*2);
			}
			
			values1.put(Reminders.METHOD, Reminders.METHOD_ALERT);
			values1.put(Reminders.EVENT_ID, eventID);
			uri = cr.insert(Reminders.CONTENT_URI, values1);
			long rID = Long.parseLong(uri.getLastPathSegment());
			Log.e("reminder ID  ", eventID+", " + " "+  rID);
		}

	}

	/**
	 * Deletes the event row by id, then every reminder row whose EVENT_ID equals that id.
	 */
	public static void deleteCalendarEvent(Context context, 
			long eventID){
		ContentResolver cr = context.getContentResolver();
		
		
		Uri deleteUri = ContentUris.withAppendedId(Events.CONTENT_URI, eventID);
		cr.delete( deleteUri, null, null);
		
		cr.delete( Reminders.CONTENT_URI, Reminders.EVENT_ID + "=?", new String[] { eventID + "" });
		

		 
	}
	
}
