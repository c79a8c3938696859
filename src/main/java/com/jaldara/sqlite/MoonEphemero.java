/*
 * Keeps moon-ephemeris records for a month in memory, filling the local database first when a
 * month has no rows. Each import method counts rows through ZodiaclDBHelper and starts a
 * GetMoonEphemerosThread for a missing month. It then blocks on join and stores the thread's
 * records. Except for importInitObj, it then queries the database into mObjs or mObjForTitle.
 * getEachDayObjs reads mObjs as filled by importObjs, and getMoonEphemero reads mObjForTitle as
 * filled by importForTitleObjs, so each import must run before its reader. Every import zeroes the
 * hour, minute and second of the caller's cal.
 */
package com.jaldara.sqlite;

import android.content.Context;

import com.jaldara.main.DEFINE;
import com.jaldara.thread.GetMoonEphemerosThread;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MoonEphemero {

	/**
	 * Month records loaded by importObjs and read by getEachDayObjs.
	 */
	ArrayList<MoonEphemeroObj> mObjs =new ArrayList<MoonEphemeroObj>();
	/**
	 * Title records loaded by importForTitleObjs and read by getMoonEphemero.
	 */
	ArrayList<MoonEphemeroObj> mObjForTitle = new ArrayList<MoonEphemeroObj>();
	
	public ArrayList<MoonEphemeroObj> getmObjs() {
		return mObjs;
	}
	
	/**
	 * Returns exactly one object per entry in useDates, in the same order: each branch that adds
	 * an object breaks out, and the check after the scan adds curObj when none did.
	 */
	public ArrayList<MoonEphemeroObj> getEachDayObjs(ArrayList<Date> useDates) {
		ArrayList<MoonEphemeroObj> xtheMOBJS = new ArrayList<MoonEphemeroObj>();
		// Scan start in mObjs, carried from one date to the next so that each date resumes where
		// the previous one stopped instead of at index 0.
		int thePoint = 0;
		for (int i = 0 ; i < useDates.size(); i ++) {
			boolean isSet = false;
			Calendar measureDate = Calendar.getInstance();
			measureDate.setTime(useDates.get(i));
			
			MoonEphemeroObj curObj = new MoonEphemeroObj(); 
			// Preset so that a date with no matching record still reports its own date.
			curObj.setMeetDate(measureDate.getTime());
			for (int j = thePoint; j < mObjs.size(); j ++) {
				MoonEphemeroObj mObj = mObjs.get(j);
				Calendar tempDate = Calendar.getInstance();
				tempDate.setTime(mObj.getMeetDate());
				int result = DEFINE.compareDate(tempDate, measureDate);
				// A result of 0 takes this record's name and date, with the previous record's name
				// as fromName, or empty at index 0.
				if ( result == 0) {
					String fName = "";
					if (j != 0) {
						fName =mObjs.get(j - 1).name;
					}
					curObj.setFromName(fName);
					curObj.setName(mObj.name);
					curObj.setMeetDate(mObj.getMeetDate());		
					// Moves the cursor to the record before the match, or to the match itself
					// while the cursor is still 0.
					if (thePoint != 0) {
						thePoint = j - 1;
					} else {
						thePoint = j;
					}
					
					xtheMOBJS.add(curObj);
					isSet = true;
					break;
				} else if (result < 1) {
					// A negative result moves the cursor to j and takes that record's name (empty
					// at index 0), then tries the next record.
					if (result <= -1) {
						thePoint = j; 
						String fName = "";
						if (j != 0) {
							fName =mObjs.get(thePoint).name;
						}
						curObj.setName(fName);
						mObj.setName(mObj.name);
					}
					continue;
				} else {
					// A positive result takes the previous record's name, or empty at index 0, and
					// ends the scan.
					isSet = true;
					String fName = "";
					if (j != 0) {
						fName =mObjs.get(j - 1).name;
					}
					curObj.setName(fName);
					xtheMOBJS.add(curObj);
					break;
				}
			}
			
			if (!isSet) {
				xtheMOBJS.add(curObj);
			}
			
		}
		
		return xtheMOBJS;
	}
	
	public void setmObjs(ArrayList<MoonEphemeroObj> mObjs) {
		this.mObjs = mObjs;
	}
	
	/**
	 * Covers the month before cal, cal's own month and, unless it lies in the future, the month
	 * after. Each month is fetched only when the database has no rows for it.
	 */
	public void importObjs(Context context, Calendar cal) {
		//Initial ArrayList
		mObjs =new ArrayList<MoonEphemeroObj>();
		
		//Initial DB helper
		ZodiaclDBHelper dbHelper = new ZodiaclDBHelper(context);
		
		//Clear the time of day
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		//Calendar for the previous month
		Calendar beforCalendar = Calendar.getInstance();
		beforCalendar.setTime(cal.getTime());
		// For example, a cal in January lands this in December of the year before.
		beforCalendar.add(Calendar.MONTH, -1);
		
		// Fetching needs DEFINE.IN_EXP and a year from 2013 on; without them, only the final query
		// runs.
		if (DEFINE.IN_EXP) {
			if (cal.get(Calendar.YEAR) >= 2013) {
				//Get before month first
				int _beforCount = dbHelper.checkMOON_EPHEMERO_Data(beforCalendar);
				if (_beforCount == 0) {
					GetMoonEphemerosThread t;
					t = new GetMoonEphemerosThread(beforCalendar, 'm');
					
					// Blocks until t has finished. An interrupt is ignored and getmObjs is read
					// regardless.
					t.start();
					//Wait for the thread to finish
					synchronized (t) {
		                try {  
		                	t.join();  
		                 } catch (InterruptedException e) {}  
					}
					// This local list shadows the field; the field is set only by the final query.
					ArrayList<MoonEphemeroObj> mObjs = t.getmObjs();
					
					dbHelper.imporMOON_EPHEMERO(mObjs);	
				}	
				
				//Second,  get this month 
				//Get the DB status
				int _thisCount = dbHelper.checkMOON_EPHEMERO_Data(cal);
				
				if (_thisCount == 0) {
					GetMoonEphemerosThread t = new GetMoonEphemerosThread(cal, 'm');
					
					t.start();
					//Wait for the thread to finish
					synchronized (t) {
		                try {  
		                	t.join();  
		                 } catch (InterruptedException e) {}  
					}
					
					ArrayList<MoonEphemeroObj> mObjs = t.getmObjs();
					dbHelper.imporMOON_EPHEMERO(mObjs);	
				} 
				
				//third, after month 
				Calendar afterCalendar = Calendar.getInstance();
				afterCalendar.setTime(cal.getTime());
				afterCalendar.add(Calendar.MONTH, 1);
				// For example, with cal in March, the April fetch can run when now is April, but
				// April is skipped while now is still March.
				Calendar rightNow = Calendar.getInstance();
				
				//Only when the next month is not in the future
				if (afterCalendar.get(Calendar.YEAR) < rightNow.get(Calendar.YEAR) ||
						(afterCalendar.get(Calendar.YEAR) == rightNow.get(Calendar.YEAR) &&
						afterCalendar.get(Calendar.MONTH) <= rightNow.get(Calendar.MONTH))) {
					int _afterCount = dbHelper.checkMOON_EPHEMERO_Data(afterCalendar);
					if (_afterCount == 0) {
						GetMoonEphemerosThread t;
						t = new GetMoonEphemerosThread(afterCalendar, 'm');
						
						t.start();
						//Wait for the thread to finish
						synchronized (t) {
			                try {  
			                	t.join();  
			                 } catch (InterruptedException e) {}  
						}
						ArrayList<MoonEphemeroObj> mObjs = t.getmObjs();
						
						dbHelper.imporMOON_EPHEMERO(mObjs);	
					}	
				}	
			}
		}

		// Runs on every call, whatever was fetched, so mObjs reflects the database for cal.
		mObjs = dbHelper.queryMOON_EPHEMERO(cal);
	}

	public MoonEphemeroObj getMoonEphemeroObj(Calendar cal) {

		MoonEphemeroObj mObj = new MoonEphemeroObj();
		return mObj;
		
	}
	
	//Just import for Title
	public void importForTitleObjs(Context context, Calendar cal) {
		//Initial ArrayList
		mObjForTitle =new ArrayList<MoonEphemeroObj>();
		
		//Initial DB helper
		ZodiaclDBHelper dbHelper = new ZodiaclDBHelper(context);
		
		//Clear the time of day
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		
		// Unlike importObjs, there is no DEFINE.IN_EXP or year check, and only cal's own month is
		// fetched.
		int _thisCount = dbHelper.checkMOON_EPHEMERO_Data(cal);
		if (_thisCount == 0) {
			GetMoonEphemerosThread t = new GetMoonEphemerosThread(cal, 'm');
			
			t.start();
			//Wait for the thread to finish
			synchronized (t) {
                try {  
                	t.join();  
                 } catch (InterruptedException e) {}  
			}
			
			ArrayList<MoonEphemeroObj> mObjs = t.getmObjs();
			dbHelper.imporMOON_EPHEMERO(mObjs);	
			
		} 
		//Get the data from the DB
		mObjForTitle = dbHelper.queryMOON_EPHEMEROforTitle(cal);
	}
	
	/**
	 * Compares only the day of month against each title record. name and meetDate come from the
	 * last record on the same day, while fromName ends up as the name of the last record in the
	 * list. For example, with cal on the 15th and records on the 15th and the 22nd, name comes
	 * from the 15th and fromName from the 22nd.
	 */
	public MoonEphemeroObj getMoonEphemero(Calendar cal) {
		MoonEphemeroObj theMOBJS = new MoonEphemeroObj();

		// If no record shares this day, the result carries only fromName.
		int _date = cal.get(Calendar.DAY_OF_MONTH);
		for (int i = 0 ; i < mObjForTitle.size(); i++) {
			MoonEphemeroObj tempObj = mObjForTitle.get(i);
			String _name = tempObj.getName();
			theMOBJS.setFromName(_name);
		
			Calendar tempDate = Calendar.getInstance();
			tempDate.setTime(tempObj.getMeetDate());
			int _tempDate = tempDate.get(Calendar.DAY_OF_MONTH);
			
			//To search the date result if equal date.
			if (_date == _tempDate) {
				theMOBJS.setMeetDate(tempObj.getMeetDate());
				theMOBJS.setName(tempObj.getName());
			} 
		}
		return theMOBJS;
	}
	
	/**
	 * Fetches a whole year in 'y' mode and imports it without querying, so mObjs stays the empty
	 * list set here.
	 */
	public void importInitObj(Context context, Calendar cal) {
		//Initial ArrayList
		mObjs =new ArrayList<MoonEphemeroObj>();
		
		//Initial DB helper
		ZodiaclDBHelper dbHelper = new ZodiaclDBHelper(context);
		
		//Clear the time of day
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
	
		Calendar yearCalendar = Calendar.getInstance();
		yearCalendar.setTime(cal.getTime());
		
		// yearCalendar is a separate instance, so the thread does not share the caller's calendar
		// object.
		GetMoonEphemerosThread t = new GetMoonEphemerosThread(yearCalendar, 'y');
		
		t.start();
		//Wait for the thread to finish
		synchronized (t) {
            try {  
            	t.join();  
             } catch (InterruptedException e) {}  
		}
		
		ArrayList<MoonEphemeroObj> mObjs = t.getmObjs();
		dbHelper.imporMOON_EPHEMERO(mObjs);	
	}
}
