package com.jaldara.sqlite;

import android.content.Context;
import android.util.Log;

import com.jaldara.main.DEFINE;
import com.jaldara.thread.GetMoonPrayThread;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Holds one MoonRemindObj read from the database for the given calendar day.
 */
public class MoonPray {

	MoonRemindObj mObj = new MoonRemindObj();
	
	public MoonRemindObj getmObj() {
		return mObj;
	}
	
	public MoonRemindObj getMoonPray() {
		return mObj;
	}
	
	public void setmObj(MoonRemindObj mObj) {
		this.mObj = mObj;
	}
	
	/**
	 * When isDateView is true, GetMoonPrayThread is never started, and only what the database
	 * holds is read.
	 */
	public void importObjs(Context context, Calendar cal, boolean isDateView) {
		//Reset the result
		mObj = new MoonRemindObj();
		long zs = Calendar.getInstance().getTimeInMillis();
		//Initial DB helper
		ZodiaclDBHelper dbHelper = new ZodiaclDBHelper(context);
		
		//Clear the time of day
		cal.set(Calendar.HOUR_OF_DAY, 0);
		// This changes the caller's calendar. Milliseconds are left as they were.
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		
		if (DEFINE.IN_EXP) {
			if (cal.get(Calendar.YEAR) >= 2013) {
				int _thisCount = dbHelper.checkMOON_MOON_PRAY_Data(cal);
				if (_thisCount == 0) {
					Calendar _curCal = Calendar.getInstance();
					long diff = cal.getTime().getTime() - _curCal.getTime().getTime();
					// A fetch needs no rows for this day, a date no more than 2 *
					// DEFINE.DAY_MILLIS ahead, and isDateView false.
					if (diff < 2L * DEFINE.DAY_MILLIS && !isDateView) {
						GetMoonPrayThread t;
						t = new GetMoonPrayThread(cal, 'm');
						
						t.start();
						//Wait for the thread to finish
						synchronized (t) {
			                try {  
			                	t.join();  
			                 } catch (InterruptedException e) {}  
						}
						
						ArrayList<MoonRemindObj> mObjs = t.getmObjs();
						dbHelper.imporMOON_PRAY(mObjs);	
					}
				}				
			}	
		}

		long ze = Calendar.getInstance().getTimeInMillis();
		// The logged milliseconds cover the check and any fetch, but not the final query below.
		Log.e("MoonPray Cost TIME ", " cost  " + (ze - zs));
		//Get the data
		mObj = dbHelper.queryMOON_PRAY(cal);
	}
	
	/**
	 * Fetches in mode 'y' and writes to the database only, so mObj is left as a new empty object.
	 */
	public void importInitObjs(Context context, Calendar cal) {
		//Reset the result
		mObj = new MoonRemindObj();
		
		//Initial DB helper
		ZodiaclDBHelper dbHelper = new ZodiaclDBHelper(context);
		
		//Clear the time of day
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
	
		Calendar yearCalendar = Calendar.getInstance();
		yearCalendar.setTime(cal.getTime());
		
		GetMoonPrayThread t = new GetMoonPrayThread(yearCalendar, 'y');
		
		t.start();
		//Wait for the thread to finish
		synchronized (t) {
            try {  
            	t.join();  
             } catch (InterruptedException e) {}  
		}
		
		ArrayList<MoonRemindObj> mObjs = t.getmObjs();
		dbHelper.imporMOON_PRAY(mObjs);	
	}
}
