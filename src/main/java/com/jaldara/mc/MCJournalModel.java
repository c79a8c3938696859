/*
 * Holds the marked menstruation days, and the statistics derived from them, in static state shared
 * by all callers. initDate, changeDate, addDate and removeDate change the list, and each then
 * calls caluatePeriod. caluatePeriod sorts the dates, splits them into runs of consecutive days
 * and recomputes average period length, average cycle and the day offsets where the danger and
 * safe phases begin. getStatusByDate answers only for recorded days, while getForcastStatusByDate
 * also projects cycles forward from the first day of the latest run.
 */
package com.jaldara.mc;

import android.content.Context;

import com.jaldara.thread.McAddThread;
import com.jaldara.thread.McDeleteThread;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;

public final class MCJournalModel {
	
	/**
	 * Defaults give offsets 28 - 10 = 18 for safe and 28 - 19 = 9 for danger.
	 */
	static int DefaultAverageMenstrualCycle	= 28;
	static int DefaultAverageMenstruation = 5;
	static int DefaultSafeStDaysBeforeNextMC = 10;
	static int DefaultDangerStDaysBeforeNextMC = 19;
	/**
	 * Kept sorted by caluatePeriod; entries added through changeDate are at midnight.
	 */
	static ArrayList<Calendar> mcDates = new ArrayList<Calendar>();
	static int AverageMenstrualCycle = DefaultAverageMenstrualCycle;
	static int AverageMenstruation = DefaultAverageMenstruation;
	static int nextSafePeriodStDate = DefaultAverageMenstrualCycle - DefaultSafeStDaysBeforeNextMC;
	static int nextDangerPeriodStDate = DefaultAverageMenstrualCycle - DefaultDangerStDaysBeforeNextMC;
	/**
	 * Latest marked day; with lastPeriodFirstDate below, it is set only when the list is
	 * non-empty.
	 */
	static Calendar lastDate = null;
	static Calendar lastPeriodFirstDate = null;
	/**
	 * 86,400,000 milliseconds in one day.
	 */
	static int DAY_MILLIS = 1000 * 60 * 60 * 24;
	
	public static Calendar LessSafeEndDate(){
		
		
		return null;
	}
	
	public static Calendar DangerEndDate(){
		
		
		return null;
	}
	
	public static void initDate(ArrayList<Calendar> cals){
		// Keeps the given list itself, which caluatePeriod then sorts in place.
		mcDates = cals;
		caluatePeriod();
	}
	
	
	public static ArrayList<Calendar> getMCDates(){
		return mcDates;
	}
	
	public static boolean changeDate(Context context, Calendar cal){
		boolean _isNew = true;
		
		// Changes the caller's calendar to midnight so the millisecond comparisons in isExist and
		// the status lookups match.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		
		boolean _isExist = isExist(cal);
		
		if(_isExist){ 
			removeDate(context, cal);
		}
		else
			addDate(context, cal);
		
		// Always true.
		return _isNew;
	}
	public static void addDate(Context context, Calendar cal){
		mcDates.add(cal);
		McAddThread t = new McAddThread(context,cal);
		t.start();// actual run the code
		// Blocks the caller until the thread has ended before recomputing; an interrupt ends the wait
		// silently.
		synchronized (t) {
			try
			{
				t.join();
			}
			catch(InterruptedException e)
			{
			}
		}
		// Recomputes only after the wait, so the averages include the new day.
		caluatePeriod();
	}
	public static void removeDate(Context context, Calendar cal){
		// Removal uses Calendar.equals, which compares the time and the calendar's settings.
		mcDates.remove(cal);
		McDeleteThread t = new McDeleteThread(context,cal);
		t.start();// actual run the code
		synchronized (t) {
			try
			{
				t.join();
			}
			catch(InterruptedException e)
			{
			}
		}
		caluatePeriod();
	}
	
	/**
	 * Restores every field to its default without starting any thread.
	 */
	public static void reset(){
		
		mcDates = new ArrayList<Calendar>();	
		AverageMenstrualCycle	= DefaultAverageMenstrualCycle;
		AverageMenstruation		= DefaultAverageMenstruation;
		nextSafePeriodStDate	= DefaultAverageMenstrualCycle - DefaultSafeStDaysBeforeNextMC;
		nextDangerPeriodStDate	= DefaultAverageMenstrualCycle - DefaultDangerStDaysBeforeNextMC;
		lastDate = null;
		lastPeriodFirstDate = null;
		
	}
	
	private static void caluatePeriod(){
		// Sorting is needed by getThePeriod, which only joins a date to the one before it.
		Collections.sort(mcDates);
		
		// With an empty list nothing is recomputed and lastDate keeps its old value; readers check
		// the size first.
		if(mcDates.size() > 0){
			ArrayList<MCPeriod> periods = getPeriods();// store all periods
			// get the latest date info
			lastDate = mcDates.get(mcDates.size() - 1);
			
			// get the left range when forecast
			lastPeriodFirstDate = periods.get(periods.size() - 1).getFristDate();
			
			// Example: runs Jan 1-5 and Jan 29-Feb 2 give sums 10 and 28, so AverageMenstruation 5
			// and AverageMenstrualCycle 28.
			if(periods.size()>1){
				
				int sumMenstruation = 0;
				int sumMenstrualCycle = 0;
				for (int i = 0; i < periods.size(); i++) {
					sumMenstruation += periods.get(i).getSize();
					if(i > 0 ){
						// Cycle length is the rounded day count between the starts of neighbouring
						// runs.
						int diffDay = (int) Math.round((periods.get(i).getFristDate().getTimeInMillis() - periods.get(i-1).getFristDate().getTimeInMillis())/(double) DAY_MILLIS);
						sumMenstrualCycle += diffDay;
					}
				}
				AverageMenstruation = Math.round((float) sumMenstruation/periods.size());
				// Divides by the number of gaps, one fewer than the number of runs.
				AverageMenstrualCycle = Math.round((float) sumMenstrualCycle/(periods.size() - 1));
				
			}else{
				AverageMenstruation = DefaultAverageMenstruation;
				AverageMenstrualCycle = DefaultAverageMenstrualCycle;
			}
			// Days left in the cycle from the period's last day, e.g. 28 - (5 - 1) = 24; if an
			// offset does not fit there, that phase starts at day 1.
			int middlePeriod = AverageMenstrualCycle - (AverageMenstruation-1); 
			if(DefaultSafeStDaysBeforeNextMC < middlePeriod){
				nextSafePeriodStDate = AverageMenstrualCycle - DefaultSafeStDaysBeforeNextMC;
			}else{
				nextSafePeriodStDate = 1;
			}
			
			
			int middleDanPeriod = AverageMenstrualCycle - (AverageMenstruation-1); 
			if(DefaultDangerStDaysBeforeNextMC < middleDanPeriod){
				nextDangerPeriodStDate = AverageMenstrualCycle - DefaultDangerStDaysBeforeNextMC;
			}else{
				nextDangerPeriodStDate = 1;
			}
			
		}
	}
	
	public static EMenstruationStatus getStatusByDate(Calendar cal){
		EMenstruationStatus eStatus = EMenstruationStatus.SCMenstruationStatusNormal;
		// Dates after lastDate cannot be marked, so the scan is skipped.
		if(mcDates.size()>0 && cal.getTimeInMillis() <= lastDate.getTimeInMillis()){
			Iterator<Calendar> iterator = mcDates.iterator();
			while (iterator.hasNext()) {
				Calendar _tempCal = iterator.next();
				if(_tempCal.getTimeInMillis() == cal.getTimeInMillis()){
					eStatus = EMenstruationStatus.SCMenstruationStatusMC;
					break;
				}
			}
		}
		
		return eStatus;
	}
	
	public static EMenstruationStatus getForcastStatusByDate(Calendar cal){
		EMenstruationStatus eStatus = EMenstruationStatus.SCMenstruationStatusNormal;
		if(mcDates.size()>0 ){
			if(cal.getTimeInMillis() <= lastDate.getTimeInMillis()){
				Iterator<Calendar> iterator = mcDates.iterator();
				while (iterator.hasNext()) {
					Calendar _tempCal = iterator.next();
					if(_tempCal.getTimeInMillis() == cal.getTimeInMillis()){
						eStatus = EMenstruationStatus.SCMenstruationStatusMC;
						return eStatus;
					}
				}
			}else{
				// Whole days since the latest run began, truncated. With cycle 28, period 5, safe
				// 18 and danger 9: day 30 gives period 2 and is MC, day 12 is Danger, day 20 is
				// Safe, day 3 is Normal.
				int diffDate = (int) ((cal.getTimeInMillis()-lastPeriodFirstDate.getTimeInMillis())/DAY_MILLIS);
				int period = diffDate % AverageMenstrualCycle; 
				boolean _isMC = false;
				// Only days from one full cycle after the latest start are predicted as MC; days
				// within the first cycle fall to the checks below.
				if( diffDate >= AverageMenstrualCycle && period < AverageMenstruation){
					eStatus = EMenstruationStatus.SCMenstruationStatusMC;
					_isMC = true;
				}
				
				if(!_isMC){
					// Safe is tested first because its offset is normally the larger.
					if(period >= nextSafePeriodStDate){
						eStatus = EMenstruationStatus.SCMenstruationStatusSafe;
					}else if(period >= nextDangerPeriodStDate){
						eStatus = EMenstruationStatus.SCMenstruationStatusDanger;
					}
				}
			}
			
		}
		
		return eStatus;
	}
	
	/**
	 * Compares milliseconds, so the calendar must be normalised as changeDate does.
	 */
	private static boolean isExist(Calendar cal){
		boolean _exist = false;
		for (Calendar _tempCal : mcDates) {
			if(_tempCal.getTimeInMillis() == cal.getTimeInMillis()){
				_exist = true;
				break;
			}
		}
		
		return _exist;
	}
	
	private static ArrayList<MCPeriod> getPeriods(){
		ArrayList<MCPeriod> periods = new ArrayList<MCPeriod>();
		// Shallow copy that getThePeriod consumes from the front, leaving mcDates intact.
		ArrayList<Calendar> tempMCDates = (ArrayList<Calendar>) mcDates.clone();
		
		// Ends because each call removes at least one date.
		while(tempMCDates.size() > 0){
			MCPeriod _p = getThePeriod(tempMCDates);
			periods.add(_p);
		}
		
		return periods;
	}
	
	/**
	 * Builds one run from the front of the sorted list: the first date, then each next date
	 * exactly one day after the previous. E.g. Jan 1, 2, 3, 10 yields Jan 1-3 and leaves Jan 10; a
	 * duplicate date (difference 0) also ends the run.
	 */
	private static MCPeriod getThePeriod(ArrayList<Calendar> tempMCDates){
		MCPeriod thePeriods = new MCPeriod();
		
		
		while(tempMCDates.size() > 0){
			if(thePeriods.getSize() == 0){
				thePeriods.addMcDate(tempMCDates.get(0));
				tempMCDates.remove(0);
			}else{
				Calendar _PLastDate = thePeriods.getLastDate();
				Calendar _cur = tempMCDates.get(0);
				// Both are midnights, so a 23- or 25-hour day across a daylight-saving change
				// rounds to one day.
				int diffDate = (int) Math.round((_cur.getTimeInMillis() - _PLastDate.getTimeInMillis())/(double) DAY_MILLIS);
				if(diffDate == 1){
					thePeriods.addMcDate(tempMCDates.get(0));
					tempMCDates.remove(0);
				}else
					break;
			}
		}
		
		
		return thePeriods;
	}
	
	
	
	
}
