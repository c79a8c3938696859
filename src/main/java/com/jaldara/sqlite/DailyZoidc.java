package com.jaldara.sqlite;

import android.content.Context;

import com.jaldara.main.DEFINE;
import com.jaldara.thread.GetZodiacThread;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The import methods only write fetched entries into the database. They leave zObjs empty.
 */
public class DailyZoidc {
	ArrayList<ZodiacObj> zObjs = new ArrayList<ZodiacObj>();
	
	public ArrayList<ZodiacObj> getmObjs() {
		return zObjs;
	}
	
	/**
	 * Returns an empty ZodiacObj rather than null when no name matches.
	 */
	public ZodiacObj getDayZadic(String zname) {
		ZodiacObj _zobj = new ZodiacObj();
		
		for (ZodiacObj theZobj: zObjs) {
			if (theZobj.name.equals(zname)) {
				_zobj = theZobj;
				break;
			}
		}
		
		return _zobj;
	}
	
	public void setzObjs(ArrayList<ZodiacObj> zObjs) {
		this.zObjs = zObjs;
	}
	
	public void importObjs(Context context, Calendar cal) {
		//Initial ArrayList
		zObjs = new ArrayList<ZodiacObj>();
		
		//Initial DB helper
		ZodiaclDBHelper dbHelper = new ZodiaclDBHelper(context);
		
		//Clear the time of day
		cal.set(Calendar.HOUR_OF_DAY, 0);
		// This changes the caller's calendar to midnight before the database check.
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	
		if (DEFINE.IN_EXP) {
			//Only years from 2013 on are fetched
			if (cal.get(Calendar.YEAR) >= 2013) {
				
				//Get the date and DB status.
				Calendar _curCal = Calendar.getInstance();
				int _thisCount = dbHelper.checkDAILY_ZODIAC(cal);
				
				//If _thisCount == 0 we want to check _curCal - cal diff
				if (_thisCount == 0) {
					// Past dates give a negative diff and always pass. A future date passes only
					// while diff is under 2 * DEFINE.DAY_MILLIS.
					long diff = cal.getTime().getTime() - _curCal.getTime().getTime();
					if (diff < 2L * DEFINE.DAY_MILLIS) {
						
						GetZodiacThread t;
						//Past dates use mode 'b', otherwise mode 'a'
						if (cal.getTime().getTime() < _curCal.getTime().getTime()) {
							t = new GetZodiacThread(cal, 'b');
						} else {
							t = new GetZodiacThread(cal, 'a');
						}
						t.start();
						// Blocks the caller until t has ended. An interrupt is
						// ignored and getzObjs is read regardless.
						synchronized (t) {
			                try {  
			                	t.join();  
			                 } catch (InterruptedException e) {}  
						}
						ArrayList<ZodiacObj> _zObjs = t.getzObjs();
						dbHelper.imporDAILY_ZODIAC(_zObjs);
					}
				}
			}
		}
	}
	
	/**
	 * Fetches in mode 'm' with no database check, year limit or DEFINE.IN_EXP gate.
	 */
	public void importInitObjs(Context context, Calendar cal) {
		//Initial ArrayList
		zObjs = new ArrayList<ZodiacObj>();
		
		//Initial DB helper
		ZodiaclDBHelper dbHelper = new ZodiaclDBHelper(context);
	
		//Clear the time of day
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		
		Calendar monthCalendar = Calendar.getInstance();
		monthCalendar.setTime(cal.getTime());
		
		//Call init get Zodic
		GetZodiacThread t = new GetZodiacThread(monthCalendar, 'm');
		t.start();
		synchronized (t) {
            try {  
            	t.join();  
             } catch (InterruptedException e) {}  
		}
		
		ArrayList<ZodiacObj> _zObjs = t.getzObjs();
		dbHelper.imporDAILY_ZODIAC(_zObjs);
	}
}
