/*
 * Builds the six-week grid for one month and renders each cell. setShowDays fills days with
 * day-number labels and theDates with the matching dates for 42 cells starting on the Sunday on or
 * before the 1st. It also records the in-month span mFirstPosition..mLastPosition. getView reads
 * both arrays by position, asks MCJournalModel whether the date is marked, and paints weekend
 * columns, today and marked days, blanking cells outside the span. refreshDays must run again
 * after marks change, before notifyDataSetChanged.
 */
package com.jaldara.mc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MCAdapter extends BaseAdapter {
	static final int FIRST_DAY_OF_WEEK = 0;
	private Context mContext;
	private java.util.Calendar month;
	public String[] days;
	private ArrayList<Date> theDates = new ArrayList<Date>();
	int mFirstPosition = 0;
	int mLastPosition = 0;
	boolean _isThisMonth = false;
	Typeface myTypeface;

	public MCAdapter(Context c, java.util.Calendar monthCalendar, Typeface fontType){
		month = monthCalendar;
		mContext = c;
		myTypeface= fontType;
		// Assigned before refreshDays, which clears this list.
		items = new ArrayList<String>();
		refreshDays();
	}

	private ArrayList<String> items;
	/**
	 * Pads one-character entries with a leading zero in the given list itself, e.g. "7" becomes
	 * "07", then keeps that list.
	 */
	public void setItems(ArrayList<String> items) {
		for (int i = 0; i != items.size(); i++) {
			if (items.get(i).length() == 1) {
				items.set(i, "0" + items.get(i));
			}
		}
		this.items = items;
	}

	public int getCount() {
		// Always 42 once the constructor has run setShowDays.
		return days.length;
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			v = vi.inflate(R.layout.mc_item, parent, false);

		}

		TextView dayView = (TextView) v.findViewById(R.id.cal_item_date);
		dayView.setText(days[position]);// 设置日历中日期数字
		dayView.setTypeface(myTypeface);
		
		boolean _isToday = false;
		Calendar _cur = Calendar.getInstance();
		// theDates is parallel to days, so the same position gives this cell's date.
		_cur.setTime(theDates.get(position));
		// Only the day number is compared, so this is limited to grids of the current month;
		// out-of-span cells never use the result below.
		if(_isThisMonth){
			Calendar _today = Calendar.getInstance();
			if(_today.get(Calendar.DAY_OF_MONTH) == _cur.get(Calendar.DAY_OF_MONTH)){
				_isToday = true;
			}else
				_isToday = false;
		}
		
		int _bgColor = getBgColor(_cur);
		
		FrameLayout _innF = (FrameLayout) v.findViewById(R.id.cal_item_inner_bg);

		// Reset first because a recycled convertView may carry a previous cell's background.
		v.setBackgroundResource(R.drawable.cal_item_bg);
		// Only cells of this month get status colours; the rest are blanked.
		if(position>=mFirstPosition && position<=mLastPosition){
			// Column 0 is Sunday and column 6 Saturday, since every row starts on a Sunday.
			if(position%7 == 0 || position%7 == 6){// 周六和周日设置不同文字颜色
				_innF.setBackgroundResource(_bgColor);
				dayView.setTextColor(Color.parseColor("#B3625C"));
				if(_isToday){
					v.setBackgroundResource(R.drawable.cal_item_bg_today);
				}else
					v.setBackgroundResource(_bgColor);
			}else if(position % 7 != 0 || position % 7 != 6){
				_innF.setBackgroundResource(_bgColor);
				dayView.setTextColor(Color.parseColor("#54466A"));
				if(_isToday){
					v.setBackgroundResource(R.drawable.cal_item_bg_today);
				}else
					v.setBackgroundResource(_bgColor);
			}
			
		}else{
			_innF.setBackgroundResource(R.drawable.cz_empty);
			
			// An empty label also makes the pager's click handler ignore this cell.
			dayView.setText("");

		}
		
		return v;
	}
	
	
	public void UpdateMCDate(Calendar cal){
		// Adds the day if unmarked and removes it if marked; the model first resets the calendar
		// to midnight.
		MCJournalModel.changeDate(mContext, cal);
	}

	public void refreshDays()
	{
		items.clear();
		setShowDays();
	}
	
	private void setShowDays(){
		
		mLastPosition = 0;// reset
		// Six rows of seven always cover a month: at most 6 leading cells plus 31 days is 37.
		int _len = 42;//the day grid size
		days = new String[_len];
		// Recreated here because getWeekDate appends to it.
		theDates = new ArrayList<java.util.Date>();
		
		ArrayList<String> monthDays = new ArrayList<String>();
		Calendar bCal = (Calendar) month.clone();
		bCal.set(Calendar.DAY_OF_MONTH, 1);// fix the start day; should run first, otherwise getWeekDate get wrong days
		
		Calendar _today = Calendar.getInstance();
		if(_today.get(Calendar.MONTH) == bCal.get(Calendar.MONTH) && _today.get(Calendar.YEAR) == bCal.get(Calendar.YEAR)){
			_isThisMonth = true;
		}else
			_isThisMonth = false;
		
		// determine the cell for current month's beginning
		mFirstPosition = bCal.get(Calendar.DAY_OF_WEEK) - 1;
		int lastDay = bCal.getActualMaximum(Calendar.DAY_OF_MONTH);
		for(int loop=0;loop<6;loop++){
			ArrayList<String> _tempWeek = getWeekDate(bCal);
			for(int i=0; i<_tempWeek.size(); i++){
				String temp = _tempWeek.get(i);
				// A leading cell from the previous month can show the same number, e.g. "31" at
				// position 5; the real last day comes later and overwrites it.
				if(temp.equals(lastDay+"") )
					mLastPosition = loop*7 + i;
				monthDays.add(temp);
			}
			// Any date in the next week works, because getWeekDate steps back to its Sunday.
			bCal.add(Calendar.DATE, 7);
		}
		for(int i=0; i<monthDays.size(); i++){
			days[i] = monthDays.get(i);
		}
	}
	
	public Calendar getCalendar()
	{
		return month;
	}

	/**
	 * Appends the seven dates of the Sunday-to-Saturday week containing day to theDates and
	 * returns their day numbers as strings; day itself is not changed.
	 */
	private ArrayList<String> getWeekDate(Calendar day) {
		ArrayList<String> weekDays = new ArrayList<String>();

		// set the start day
		Calendar StarCal = Calendar.getInstance();
		StarCal.setTime(day.getTime());
		Calendar TempCal = Calendar.getInstance();
		int dayofweek = day.get(Calendar.DAY_OF_WEEK);
		// Sunday is 1, so e.g. a Wednesday (4) steps back 3 days.
		int daydiff = (-1)*(dayofweek-1);
		StarCal.add(Calendar.DAY_OF_MONTH, daydiff); // the first day of the week

		TempCal.setTime(StarCal.getTime());
		for (int i = 0; i < 7; i++) {
			
			theDates.add(TempCal.getTime());
			weekDays.add(TempCal.get(Calendar.DAY_OF_MONTH) + "");
			
			TempCal.add(Calendar.DATE, 1);
		}
		return weekDays;
	}
	
	/**
	 * Returns a drawable id, or the mc colour id when the model reports the date as marked; either
	 * is used as a background resource.
	 */
	private int getBgColor(Calendar cal){
		int _bg = R.drawable.cal_item_bg;
		
		// Matches exact milliseconds, so only a date whose time equals a stored date counts.
		EMenstruationStatus eStatus = MCJournalModel.getStatusByDate(cal);
		
		if(eStatus == EMenstruationStatus.SCMenstruationStatusMC){
			_bg = R.color.mc;
		}
		
		return _bg;
	}
}
