/*
 * Loads SwephsObj records for a date from a local database through ZodiaclDBHelper. The records
 * are first fetched on a background thread and stored only when DEFINE.IN_EXP is set, the year is
 * 2013 or later and the database holds none for that date.
 */
package com.jaldara.sqlite;

import android.content.Context;

import com.jaldara.main.DEFINE;
import com.jaldara.thread.GetSwephsThread;

import java.util.ArrayList;
import java.util.Calendar;

public class Swephs {
	
	ArrayList<SwephsObj> sObjs=new ArrayList<SwephsObj>();

	
	public ArrayList<SwephsObj> getSObjs() {
		return sObjs;
	}

	public void setSObjs(ArrayList<SwephsObj> sObjs) {
		this.sObjs = sObjs;
	}

	
	public void importObjs(Context context,Calendar cal){
		sObjs=new ArrayList<SwephsObj>();
		ZodiaclDBHelper dbHelper=new ZodiaclDBHelper(context);
		cal.set(Calendar.HOUR_OF_DAY,0);
		cal.set(Calendar.MINUTE,0);
		cal.set(Calendar.SECOND,0);
		// Zeroing down to milliseconds leaves the caller's calendar at the start of its day, and
		// it stays changed after the call.
		cal.set(Calendar.MILLISECOND,0);
		if(DEFINE.IN_EXP&&cal.get(Calendar.YEAR)>=2013){
			int _thisCount=dbHelper.checkSWEPHS(cal);
			if(_thisCount==0){
				GetSwephsThread t=new GetSwephsThread(cal, 'm');
				t.start();
				synchronized(t){			
					try {
						t.join();
					} catch (InterruptedException e) {}
				}
				ArrayList<SwephsObj> sObjs=t.getsObjs();
				dbHelper.imporSWEPHS(sObjs);
			}
		}

		// This runs in every case, so the list holds what is stored whether or not a fetch
		// happened.
		sObjs=dbHelper.querySWEPHS(cal);
	}
	
	public void importInitObjs(Context context,Calendar cal){
		sObjs=new ArrayList<SwephsObj>();
		ZodiaclDBHelper dbHelper=new ZodiaclDBHelper(context);
		cal.set(Calendar.HOUR_OF_DAY,0);
		cal.set(Calendar.MINUTE,0);
		cal.set(Calendar.SECOND,0);
		
		Calendar yearCalendar=Calendar.getInstance();
		yearCalendar.setTime(cal.getTime());
		
		GetSwephsThread t=new GetSwephsThread(cal, 'y');
		t.start();
		synchronized(t){			
			try {
				t.join();
			} catch (InterruptedException e) {}
		}
		// This local list goes only to the database, so the sObjs field keeps the empty list set
		// above.
		ArrayList<SwephsObj> sObjs=t.getsObjs();
		dbHelper.imporSWEPHS(sObjs);
	}
}
