/*
 * Fetches calendar reminders away from the calling thread. run passes the list given to the
 * constructor to InnerCalendar.getReminder and keeps whatever it returns. It then notifies threads
 * waiting on this object so they can read getCalendarEvents.
 */
package com.jaldara.thread;

import android.content.Context;

import com.jaldara.event.CalendarEvent;
import com.jaldara.event.InnerCalendar;
import com.jaldara.sqlite.ZodiaclDBHelper;

import java.util.ArrayList;

public class GetCalReminderThread extends Thread {
	Context mContext;
	ZodiaclDBHelper DB_ACCESS;
	ArrayList<CalendarEvent> cEvents;
	public GetCalReminderThread(Context context, ArrayList<CalendarEvent> calEvents){
		super();
		mContext = context;
		cEvents = calEvents;
	}
	@Override
	public void run() {
		synchronized (this) {
			cEvents = InnerCalendar.getReminder(mContext, cEvents);
			notify();
		}		
	}
	public ArrayList<CalendarEvent> getCalendarEvents(){
		return cEvents;
	}
}
