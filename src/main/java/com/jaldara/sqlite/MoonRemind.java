/*
 * Keeps a list of MoonRemindObj records for a date, read from a local database through
 * ZodiaclDBHelper. The records are first fetched on a background thread and stored only when
 * DEFINE.IN_EXP is set, the year is 2015 or later and the database holds none for that date.
 * getMoonRemind then picks one record from the loaded list.
 */
package com.jaldara.sqlite;

import android.content.Context;

import com.jaldara.main.DEFINE;
import com.jaldara.thread.GetMoonRemindThread;

import java.util.ArrayList;
import java.util.Calendar;

public class MoonRemind{

	ArrayList<MoonRemindObj> mObjs=new ArrayList<MoonRemindObj>();

	public ArrayList<MoonRemindObj> getmObjs() {
		return mObjs;
	}
	
	/**
	 * Only the day of month is compared, and when several records match, the last one wins. The
	 * name is reset on every pass from the title minus its first three characters, so it comes
	 * from the last record. A title shorter than three characters throws.
	 */
	public MoonRemindObj getMoonRemind(Calendar cal){
		MoonRemindObj theMOBJS=new MoonRemindObj();
		int _date=cal.get(Calendar.DATE);

		for(int i=0;i<mObjs.size();i++){
			MoonRemindObj tempObj=mObjs.get(i);
			String _name=tempObj.getTitle().substring(3);
			theMOBJS.setName(_name);
			Calendar tempDate=Calendar.getInstance();
			tempDate.setTime(tempObj.getPosted_at());

			int _tempDate=tempDate.get(Calendar.DATE);
			if(_date==_tempDate){
				theMOBJS.setPosted_at(tempObj.getPosted_at());
				theMOBJS.setContent(tempObj.getContent());
				theMOBJS.setTitle(tempObj.getTitle());	
			}
		}
		return theMOBJS;
	}

	public void setmObjs(ArrayList<MoonRemindObj> mObjs) {
		this.mObjs = mObjs;
	}

	public void importObjs(Context context,Calendar cal){
		mObjs=new ArrayList<MoonRemindObj>();
		ZodiaclDBHelper dbHelper=new ZodiaclDBHelper(context);
		// The caller's calendar is changed in place and keeps the zeroed time after the call.
		cal.set(Calendar.HOUR_OF_DAY,0);
		cal.set(Calendar.MINUTE,0);
		cal.set(Calendar.SECOND,0);
		
		if(DEFINE.IN_EXP&&cal.get(Calendar.YEAR)>=2015){
			int _thisCount=dbHelper.checkMOON_MOON_REMINDER_Data(cal);
			if(_thisCount==0){
				GetMoonRemindThread t=new GetMoonRemindThread(cal, 'm');
				t.start();
				// Blocks until the thread has ended. An interrupt ends the wait
				// silently.
				synchronized(t){			
					try {
						t.join();
					} catch (InterruptedException e) {}
				}
				ArrayList<MoonRemindObj> mObjs=t.getmObjs();
				dbHelper.imporMOON_REMIND(mObjs);
			}
		}
		// This runs in every case, so the list holds what is stored whether or not a fetch
		// happened.
		mObjs=dbHelper.queryMOON_REMIND(cal);
	}
	
	public void importInitObjs(Context context,Calendar cal){
		mObjs=new ArrayList<MoonRemindObj>();
		ZodiaclDBHelper dbHelper=new ZodiaclDBHelper(context);
		cal.set(Calendar.HOUR_OF_DAY,0);
		cal.set(Calendar.MINUTE,0);
		cal.set(Calendar.SECOND,0);
		
		Calendar yearCalendar=Calendar.getInstance();
		yearCalendar.setTime(cal.getTime());
		
		GetMoonRemindThread t=new GetMoonRemindThread(yearCalendar, 'y');
		t.start();
		synchronized(t){			
			try {
				t.join();
			} catch (InterruptedException e) {}
		}
		// This declares a local list, so the field stays the empty list set above.
		ArrayList<MoonRemindObj> mObjs=t.getmObjs();
		dbHelper.imporMOON_REMIND(mObjs);
	}
}
