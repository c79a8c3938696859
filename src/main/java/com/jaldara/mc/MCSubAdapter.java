/*
 * Fills a six-week month grid for a GridView with one cell per day. Days outside the shown month
 * are left blank, and each in-month day is tinted by the forecast status from MCJournalModel. The
 * constructor calls refreshDays, which rebuilds the day labels in days and the matching Date
 * objects in theDates and records the first and last in-month cell indexes. getView then reads all
 * three by the same cell position. Weeks start on Sunday, so columns 0 and 6 are the weekend.
 */
package com.jaldara.mc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MCSubAdapter extends BaseAdapter {

	/**
	 * Added to DAY_OF_WEEK in setShowDays; with 0, the first cell index is the Sunday-based
	 * weekday of the 1st minus one.
	 */
	static final int FIRST_DAY_OF_WEEK = 0;
	public String[] days;
	private Context mContext;
	private ArrayList<Date> theDates = new ArrayList<Date>();
	/**
	 * Cell indexes of the 1st and the last day of the month; cells outside this range render blank
	 * on white.
	 */
	int mFirstPosition = 0;
	int mLastPosition = 0;
	Calendar theMonthCalendar;
	Typeface myTypeface;

	public MCSubAdapter(Context c, Calendar monthCalendar, Typeface fontType) {
		mContext = c;
		myTypeface = fontType;
		theMonthCalendar = monthCalendar;
		refreshDays();
	}

	@Override
	public int getCount() {
		return days.length;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = mInflater.inflate(R.layout.mc_sub_item, parent, false);
		}

		TextView dayView = (TextView) v.findViewById(R.id.cal_item_date);
		dayView.setText(days[position]);
		dayView.setTypeface(myTypeface);
		
		// theDates holds one Date per cell in the same order as days, so position indexes both.
		Calendar _cur = Calendar.getInstance();
		_cur.setTime(theDates.get(position));
		int _bgColor = getBgColor(_cur);
		
		// For example, a 30-day month that starts on a Wednesday has mFirstPosition 3 and
		// mLastPosition 32.
		if (position >= mFirstPosition && position <= mLastPosition) {
			if (position % 7 == 0 || position % 7 == 6) {
				dayView.setTextColor(Color.parseColor("#B3625C"));
				v.setBackgroundResource(_bgColor);
			} else {
				dayView.setTextColor(Color.parseColor("#54466A"));
				v.setBackgroundResource(_bgColor);
			}

		} else {
			dayView.setText("");
			v.setBackgroundResource(R.color.white);

		}
		return v;
	}

	public void refreshDays() {
		setShowDays(theMonthCalendar);
	}

	private void setShowDays(Calendar monthCalendar) {
		mLastPosition = 0;
		days = new String[6 * 7];
		theDates = new ArrayList<Date>();
		ArrayList<String> monthDays = new ArrayList<String>();

		Calendar bCal = (Calendar) monthCalendar.clone();
		bCal.set(Calendar.DAY_OF_MONTH, 1);

		// Calendar.SUNDAY is 1, so a month starting on a Wednesday (4) gives mFirstPosition 3.
		mFirstPosition = (bCal.get(Calendar.DAY_OF_WEEK) + FIRST_DAY_OF_WEEK) - 1;

		int lastDay = bCal.getActualMaximum(Calendar.DAY_OF_MONTH);

		// Six weeks of seven cells give the 42 entries of days; bCal moves forward a week after
		// each pass, and getWeekDate moves each step back to that week's Sunday.
		for (int loop = 0; loop < 6; loop++) {
			ArrayList<String> _tempWeek = getWeekDate(bCal);

			for (int i = 0; i < _tempWeek.size(); i++) {
				String temp = _tempWeek.get(i);

				// Matches by label, so a previous-month day with the same number in week 0 can
				// match first; the later in-month match then overwrites it.
				if (temp.equals(lastDay + "")) {
					mLastPosition = loop * 7 + i;
				}
				monthDays.add(temp);
			}
			bCal.add(Calendar.DAY_OF_MONTH, 7);
		}

		for (int i = 0; i < monthDays.size(); i++) {
			days[i] = monthDays.get(i);
		}
	}

	private ArrayList<String> getWeekDate(Calendar day) {
		ArrayList<String> weekDays = new ArrayList<String>();

		Calendar StarCal = Calendar.getInstance();
		StarCal.setTime(day.getTime());
		Calendar TempCal = Calendar.getInstance();

		int dayofweek = day.get(Calendar.DAY_OF_WEEK);
		// Number of days back to Sunday; a Wednesday (4) gives -3.
		int daydiff = (dayofweek - 1) * -1;
		StarCal.add(Calendar.DAY_OF_MONTH, daydiff);

		TempCal.setTime(StarCal.getTime());

		for (int i = 0; i < 7; i++) {
			theDates.add(TempCal.getTime());
			weekDays.add(TempCal.get(Calendar.DAY_OF_MONTH) + "");
			TempCal.add(Calendar.DAY_OF_MONTH, 1);
		}
		return weekDays;
	}
	
	private int getBgColor(Calendar cal){
		
		int _bg = R.color.white;
		// Looked up for each cell on every getView, so new status data shows after a redraw
		// without rebuilding days.
		EMenstruationStatus eStatus = MCJournalModel.getForcastStatusByDate(cal);
		if (eStatus == EMenstruationStatus.SCMenstruationStatusMC) {
			_bg = R.color.mc;
		} else if (eStatus == EMenstruationStatus.SCMenstruationStatusSafe) {
			_bg = R.color.mc_safe;
		} else if (eStatus == EMenstruationStatus.SCMenstruationStatusDanger) {
			_bg = R.color.mc_dan;
		}
		return _bg;
	}
}
