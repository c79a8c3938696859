/*
 * Lays out one month as a 42-cell, six-week grid that starts on the Sunday of the week holding the
 * 1st. Each cell shows its day number, a highlight for today, an optional cycle icon, moon sign
 * images and a background for event density. initDays fills the day strings and the parallel
 * theDates list, then loads moon ephemeris data per cell for those dates and event counts per day;
 * refreshDays redoes only the layout. mFirstPosition and mLastPosition bound the cells of the
 * month itself, and getView needs all these lists to be built for the same month.
 */
package com.jaldara.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.jaldara.event.CalendarEvent;
import com.jaldara.event.InnerCalendar;
import com.jaldara.main.DEFINE;
import com.jaldara.mc.EMenstruationStatus;
import com.jaldara.mc.MCJournalModel;
import com.jaldara.sqlite.MoonEphemero;
import com.jaldara.sqlite.MoonEphemeroObj;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarAdapter  extends BaseAdapter {
	
	static final int FIRST_DAY_OF_WEEK = 0;
	/**
	 * The constructors set it to day 1 of the shown month; getCalendar hands out this same object.
	 */
	private Calendar month;
	private Calendar selectedDate;
	public String[] days;
	/**
	 * One date per grid cell, appended by getWeekDate, so its index matches days.
	 */
	private ArrayList<Date> theDates = new ArrayList<Date>();
	/**
	 * Index range of this month's own cells; cells outside it are drawn grey.
	 */
	int mFirstPosition = 0;
	int mLastPosition  = 0;
	boolean bshowEvent = true;
	boolean bshowMoon = true;
	private ArrayList<String> items;
	private MoonEphemero mEphemero = new MoonEphemero();
	private ArrayList<MoonEphemeroObj> ephemeros= new ArrayList<MoonEphemeroObj>();
	private Context mContext;
	Typeface myTypeface;
	boolean _isThisMonth = false;
	boolean showMC = false;
	private ArrayList<Integer> mEventCount = new ArrayList<Integer>();
	
	public CalendarAdapter(Context c, Calendar monthCalendar, Typeface fontType, boolean showEvent, boolean showNoon) {
		
		month = (Calendar) monthCalendar.clone();
		selectedDate = (Calendar) monthCalendar.clone();
		mContext = c;
		myTypeface = fontType;
		month.set(Calendar.DAY_OF_MONTH, 1);
		items = new ArrayList<String>();
		
		bshowEvent = showEvent;
		bshowMoon = showNoon;
		
		initDays(bshowEvent, bshowMoon);
	}
	/**
	 * Keeps the default true flags for events and moon, but sets showMC before laying out the
	 * days.
	 */
	public CalendarAdapter(Context c, Calendar monthCalendar, boolean isShowMC, Typeface fontType) {
		
		month = (Calendar) monthCalendar.clone();
		selectedDate = (Calendar) monthCalendar.clone();
		mContext = c;
		myTypeface = fontType;
		month.set(Calendar.DAY_OF_MONTH, 1);
		items = new ArrayList<String>();
		showMC = isShowMC;
		
		initDays(bshowEvent, bshowMoon);
	}
	
	public void setShowMC(boolean isShowMC) {
		showMC = isShowMC ;
	}
	
	public boolean geShowMC() {
		return showMC;
	}
	
	/**
	 * Pads single-digit entries in place, for example "7" becomes "07", and then keeps the
	 * caller's list.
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
		return days.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	// create a new view for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = convertView;
		
		if (convertView == null) {
			
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.calendar_item, null);
						
		}
		TextView dayView = (TextView) v.findViewById(R.id.cal_item_date);
		dayView.setText(days[position]);
		dayView.setTypeface(myTypeface);
		
		boolean _isToday = false;
		Calendar _cur = Calendar.getInstance();
		_cur.setTime(theDates.get(position));
		// Only this month's grid can show today, and the check on day and month then leaves out
		// leading and trailing cells from the months beside it.
		if(_isThisMonth) {
			
			Calendar _today = Calendar.getInstance();
			if(_today.get(Calendar.DAY_OF_MONTH) == _cur.get(Calendar.DAY_OF_MONTH)
					&& _today.get(Calendar.MONTH) == _cur.get(Calendar.MONTH)) {
				_isToday = true;
			}
			else {
				_isToday = false;
			}
	
		}
		
		// mc icon
		ImageView _iMC = (ImageView) v.findViewById(R.id.img_mc);
		if(!showMC) {
			_iMC.setVisibility(View.INVISIBLE);
		}
		else {
			
			boolean _isMC = chekMCDate(_cur);
			if(_isMC) _iMC.setVisibility(View.VISIBLE);
			else _iMC.setVisibility(View.INVISIBLE);
		}
		
		// Cells outside mFirstPosition..mLastPosition are grey. Otherwise columns 0 and 6, which
		// are Sunday and Saturday in this Sunday-first grid, get the weekend colour.
		if ((position < mFirstPosition) || (position > mLastPosition)) {
			
			dayView.setTextColor(Color.parseColor("#9E95AA"));
			v.setBackgroundResource(R.color.cal_bg_gray);
		}
		else if (position%7 == 0 || position%7 == 6) {
			
			dayView.setTextColor(Color.parseColor("#B3625C"));
			if(_isToday) v.setBackgroundResource(R.drawable.cal_item_bg_today);
			else v.setBackgroundResource(R.drawable.cal_item_bg);
		}
		else {
			
			dayView.setTextColor(Color.parseColor("#54466A"));
			if(_isToday) v.setBackgroundResource(R.drawable.cal_item_bg_today);
			else v.setBackgroundResource(R.drawable.cal_item_bg);
		}
				
		String date = days[position];
		if (date.length() == 1) {
			date = "0" + date;
		}
		String monthStr = "" + (month.get(Calendar.MONTH) + 1);
		if (monthStr.length() == 1) {
			monthStr = "0" + monthStr;
		}
		
		// moon
		ImageView iFrom = (ImageView) v.findViewById(R.id.cal_item_iconfrom);
		ImageView iArroww = (ImageView) v.findViewById(R.id.cal_item_icon_arrow);
		ImageView iTo = (ImageView) v.findViewById(R.id.cal_item_iconto);
		TextView itemTime = (TextView) v.findViewById(R.id.cal_item_time);
		if(bshowMoon) {
			// ephemeros is indexed by grid position, since initDays builds it from theDates.
			MoonEphemeroObj theMObj = this.ephemeros.get(position);
			int fromImage = R.drawable.cz_empty;
			int arrow = R.drawable.cz_empty;
			int toImage = R.drawable.cz_empty;
			String txtTime = "";
			
			String formName = theMObj.getFromName();
			boolean isOverTwoMonth = true;
			if(isOverTwoMonth) {
				// A non-empty from-name means the moon changes sign that day, so the cell shows
				// the old sign, an arrow, the new sign and the meeting time; otherwise it shows
				// only the current sign.
				if(!formName.equals(""))
				{
					fromImage = getImage(theMObj.getFromName());
					arrow = R.drawable.m_arrow;
					toImage = getImage(theMObj.getName());
					txtTime = DEFINE.SDF_TIME.format(theMObj.getMeetDate());
				}
				
				else {
					fromImage = getImage(theMObj.getName());
				}
			}
			
			iFrom.setImageResource(fromImage);
			iArroww.setImageResource(arrow);
			iTo.setImageResource(toImage);
			itemTime.setText(txtTime);
			itemTime.setTypeface(myTypeface);
			
			iFrom.setVisibility(View.VISIBLE);
			iArroww.setVisibility(View.VISIBLE);
			iTo.setVisibility(View.VISIBLE);
			itemTime.setVisibility(View.VISIBLE);
		}
		else
		{
			iFrom.setVisibility(View.INVISIBLE);
			iArroww.setVisibility(View.INVISIBLE);
			iTo.setVisibility(View.INVISIBLE);
			itemTime.setVisibility(View.INVISIBLE);
		}		
		
		// event background effect
		LinearLayout _innLayout = (LinearLayout) v.findViewById(R.id.cal_item_inner_bg);
		if(bshowEvent) {

			// mEventCount is indexed by day - 1 of this month. Low numbers in the first row,
			// positions 7 to 27, and high numbers after them count as this month. Any other cell
			// keeps 0; for example, position 2 showing 30.
			int iDay = Integer.parseInt(days[position]);
			int _count = 0;
			if(iDay<8 & position < 7) {
				_count = mEventCount.get(iDay-1);
			}
			else if(position>=7 && position <=27) {
				_count = mEventCount.get(iDay-1);
			}
			
			else if(position>27 && iDay > 22) {
				_count = mEventCount.get(iDay-1);
			}
			
			// Bands are above 10 events, 6 to 10, and 1 to 5; for example, 7 events picks blue_l2,
			// and 0 leaves the cell empty.
			int _bgColor = R.drawable.cz_empty;
			if(_count > 10) {
				_bgColor = R.color.blue_l3;
			}
			else if(_count > 5) {
				_bgColor = R.color.blue_l2;
			}
			else if(_count > 0)
			{
				_bgColor = R.color.blue_l1;
			}
			_innLayout.setBackgroundResource(_bgColor);
		}
		else {
			_innLayout.setBackgroundResource(R.drawable.cz_empty);
		}
		
		return v;
	}

	public void initDays(boolean showEvent, boolean showMoon) {
		
		bshowEvent = showEvent;
		bshowMoon = showMoon;
		items.clear();
		setShowDays();
		// setShowDays must run first, because the ephemeris lookup works per date from theDates.
		mEphemero.importObjs(mContext, month);
		ephemeros  = mEphemero.getEachDayObjs(theDates);
		mEventCount = InitEventCount();
		Log.e("jaldaraCal", "ephemeros size: "+ephemeros.size());
	}
	
	/**
	 * Rebuilds days and theDates only; ephemeros and mEventCount keep what initDays loaded.
	 */
	public void refreshDays(boolean showEvent, boolean showMoon) {
		
		bshowEvent = showEvent;
		bshowMoon = showMoon;
		items.clear();
		setShowDays();
	}
	
	private void setShowDays() {
		
		mLastPosition = 0;
		// Six rows of seven always fill all 42 entries.
		days = new String[42];
		theDates = new ArrayList<Date>();
		ArrayList<String> monthDays = new ArrayList<String>();
		Calendar bCal = Calendar.getInstance();
		bCal.setTime(month.getTime());
		// DAY_OF_WEEK is 1 for Sunday, so a month starting on a Wednesday (4) has its 1st at
		// position 3.
		mFirstPosition = bCal.get(Calendar.DAY_OF_WEEK) - 1;
		int lastDay = bCal.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		
		Calendar _today = Calendar.getInstance();
		if(_today.get(Calendar.MONTH) == bCal.get(Calendar.MONTH)
				&& _today.get(Calendar.YEAR) == bCal.get(Calendar.YEAR)) {
			_isThisMonth = true;
		}
		else {
			_isThisMonth = false;
		}
		
		// Stepping bCal one week at a time while getWeekDate rewinds to Sunday yields consecutive
		// weeks.
		for (int loop = 0; loop < 6; loop++) {
			
			ArrayList<String> _tempWeek = getWeekDate(bCal);
			for (int i = 0; i < _tempWeek.size(); i++) {
				
				String temp = _tempWeek.get(i);
				// Later matches overwrite earlier ones, so a trailing day of the previous month
				// equal to lastDay gives way to this month's. For example, in a 31-day month after
				// another 31-day month, starting on a Wednesday, position 2 (31) is replaced by
				// position 33.
				if (temp.equals("" + lastDay))
				{
					mLastPosition = loop*7 + i;
				}

				monthDays.add(temp);
			}
			
			bCal.add(Calendar.DAY_OF_MONTH, 7);
		}
		
		// OUR date string
		for (int i=0; i<monthDays.size(); i++) {
			days[i] = monthDays.get(i);
		}
		
	}
	
	private int getImage(String zodiac){
		int imageId = R.drawable.cz_empty;
		
		// A null name maps to the Aries image, and an unrecognised name maps to the empty
		// drawable.
		if(zodiac==null) imageId = R.drawable.m_aries;
		else{
		String s = zodiac.trim();
		if(s.equals("Aries")) imageId = R.drawable.m_aries;
		else if(s.equals("Taurus")) imageId = R.drawable.m_taurus;
		else if(s.equals("Gemini")) imageId = R.drawable.m_gemini;
		else if(s.equals("Cancer")) imageId = R.drawable.m_cancer;
		else if(s.equals("Leo")) imageId = R.drawable.m_leo;
		else if(s.equals("Virgo")) imageId = R.drawable.m_virgo;
		else if(s.equals("Libra")) imageId = R.drawable.m_libra;
		else if(s.equals("Scorpio")) imageId = R.drawable.m_scorpio;
		else if(s.equals("Sagittarius")) imageId = R.drawable.m_sagittalius;
		else if(s.equals("Capricorn")) imageId = R.drawable.m_capricornus;
		else if(s.equals("Aquarius")) imageId = R.drawable.m_aqualius;
		else if(s.equals("Pisces")) imageId = R.drawable.m_pisces;
		}
		return imageId;
	}
	
	private ArrayList<String> getWeekDate(Calendar day) {
		
		ArrayList<String> weekDays = new ArrayList<String>();
		Calendar StarCal = Calendar.getInstance();
		StarCal.setTime(day.getTime());
		Calendar TempCal = Calendar.getInstance();
		
		// Always rewinds to Sunday; for example, a Tuesday (3) moves back two days.
		int dayofweek = day.get(Calendar.DAY_OF_WEEK);//1(sunday) -7(saurday)
		int daydiff = (dayofweek - 1) *-1;
		// move back to the Sunday of this week
		StarCal.add(Calendar.DATE, daydiff);
		
		TempCal.setTime(StarCal.getTime());
		for (int i = 0; i < 7; i++) {
			
			// Appends to theDates as a side effect, so setShowDays must reset that list before its
			// loop.
			theDates.add(TempCal.getTime());
			weekDays.add(""+TempCal.get(Calendar.DAY_OF_MONTH));
			TempCal.add(Calendar.DATE, 1);
		}

		return weekDays;
	}
	
	private int getEventCount(int date) {
		
		Calendar _measure = Calendar.getInstance();
		_measure.setTime(month.getTime());
		_measure.set(Calendar.DAY_OF_MONTH, date);
		ArrayList<CalendarEvent> _calEvents = InnerCalendar.getDateEvent(mContext, _measure);
		
		// The size of that day's event list is the count.
		return _calEvents.size();
	}
	
	private ArrayList<Integer> InitEventCount() {
		
		ArrayList<Integer> _eCount = new ArrayList<Integer>();
		int max = ((Calendar)month.clone()).getActualMaximum (Calendar.DAY_OF_MONTH);
		// Queries each day separately, storing day i at index i-1; for example, a 30-day month
		// makes 30 queries.
		for(int i=1; i<=max; i++) {
			_eCount.add(getEventCount(i));
		}
		return _eCount;
	}
	
	private boolean chekMCDate(Calendar cal){

		// Only the SCMenstruationStatusMC forecast status marks a day.
		boolean _result = false;
		EMenstruationStatus eStatus = MCJournalModel.getForcastStatusByDate(cal);
		if(eStatus == EMenstruationStatus.SCMenstruationStatusMC)
		{
			_result = true;
		}
		return _result;
	}
	
	/**
	 * カレンダーオブジェクト
	 */
	public Calendar getCalendar() {
		// Returns the internal object itself, so callers that change it must clone it first, as
		// the pager's click handler does.
		return month;
	}
	
	public void reloadEventCount() {
		// Recounts events without touching the day layout or the moon data.
		mEventCount = InitEventCount();
	}
}
