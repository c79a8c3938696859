/*
 * Shows one month of per-day records in a fragment. For the month held in swephsCal it loads
 * SwephsObj records through Swephs and matches one record to each day by day number. It writes a
 * GMT time and ten per-body columns into fixed rows day01 to day31, and hides the rows past the
 * month's length. A parallel ListView lists each day as a zero-padded number and weekday, with a
 * header marker every five days. onCreate must run first to capture the activity and title font;
 * onCreateView then sets swephsCal to now and draws, and the previous, next and today buttons
 * change swephsCal and redraw through reloadSwephsViewProcess. DateAdapter, ContentAdapter,
 * getContets and getdateList build a list-based form of the same table for the month in
 * DEFINE.SHOW_DATE.
 */
package com.jaldara.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.jaldara.app.BaseFragment;
import com.jaldara.main.DEFINE;
import com.jaldara.sqlite.Swephs;
import com.jaldara.sqlite.SwephsObj;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A simple {@link Fragment} subclass. Use the
 * {@link ActSwephsFragment#newInstance} factory method to create an instance of
 * this fragment.
 * 
 */
public class ActSwephsFragment extends BaseFragment {
	public static final String TAG = ActSwephsFragment.class.getSimpleName();

	/**
	 * Inflated in onCreateView; every refresh method looks its views up through it, so none of
	 * them may run before onCreateView.
	 */
	private View rootView;
	/**
	 * Month being displayed; only its year and month matter, since the builders clone it and move
	 * to day 1. The arrow buttons change it in place and the today button replaces it.
	 */
	private Calendar swephsCal;
	/**
	 * Captured in onCreate and used as the context for fonts, the action bar, dialogs, adapters
	 * and data loading.
	 */
	private FragmentActivity mainActivity;
	/**
	 * Condensed title font loaded in onCreate; only setSwephsDateTitle reads this field, because
	 * the other methods declare a local StarFont typeface under the same name.
	 */
	Typeface myTypeface;

	/**
	 * Builds the fragment with no arguments bundle; its state is set up in onCreate and
	 * onCreateView.
	 */
	public static ActSwephsFragment newInstance() {
		Log.d(ActDayViewFragment.TAG, "newInstance:");
		ActSwephsFragment f = new ActSwephsFragment();
		return f;
	}

	/**
	 * Builds the list-form content for the month in DEFINE.SHOW_DATE: one entry per day, with a
	 * marker object whose sun stellation is "Title" inserted before days 1, 6, 11, 16, 21, 26 and,
	 * in 31-day months, 31. A 30-day month gives 6 markers plus 30 days, 36 entries, which
	 * ContentAdapter renders as header rows and day rows.
	 */
	private ArrayList<SwephsObj> getContets(
			ArrayList<SwephsObj> SwephsEvents) {
		ArrayList<SwephsObj> _theContentEvents = new ArrayList<SwephsObj>();
		// Cloned so that changing the day does not alter the shared DEFINE.SHOW_DATE.
		Calendar _cal = (Calendar) DEFINE.SHOW_DATE.clone();
		_cal.set(Calendar.DATE, 1);

		// Number of days in the month, from 28 to 31; the loop runs once per day with i starting
		// at 0.
		int days = _cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < days; i++) {
			if (i % 5 == 0) {
				SwephsObj _temp = new SwephsObj();
				_temp.setSun_stellation("Title");
				_theContentEvents.add(_temp);
			}
			int _num = i + 1;
			// Matches the record for day _num, or a "noRecord" placeholder when there is none.
			SwephsObj _tempSObj = getSwephsObj(SwephsEvents, _num);
			_theContentEvents.add(_tempSObj);
		}
		return _theContentEvents;
	}

	/**
	 * Date-column labels for DEFINE.SHOW_DATE's month, laid out like getContets: a "Date" marker
	 * before every fifth day, then one "dd Wd" label per day. The calendar starts on day 1 and
	 * advances one day per loop, so each weekday matches its day; if the 1st is a Monday the list
	 * begins "Date", "01 M", "02 Tu".
	 */
	private ArrayList<String> getdateList() {

		ArrayList<String> _dates = new ArrayList<String>();
		Calendar _cal = (Calendar) DEFINE.SHOW_DATE.clone();
		// Starting on day 1 makes the first DAY_OF_WEEK read belong to the label "01".
		_cal.set(Calendar.DATE, 1);

		int days = _cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < days; i++) {
			if (i % 5 == 0)
				_dates.add("Date");
			int _num = i + 1;
			String _dateStr = "" + _num;
			if (_num < 10)
				_dateStr = "0" + _num;
			_dates.add(_dateStr + " " + getWeekDateStr(_cal.get(Calendar.DAY_OF_WEEK)));
			_cal.add(Calendar.DATE, 1);
		}

		return _dates;
	}
	
	/**
	 * Content for swephsCal's month with exactly one entry per day and no markers, so index k
	 * holds day k+1; refreshSwephsInfo depends on this when it reads indexes 0 to monthDays-1.
	 */
	private ArrayList<SwephsObj> getSwephsContets(ArrayList<SwephsObj> SwephsEvents) {
		  ArrayList<SwephsObj> _theContentEvents = new ArrayList<SwephsObj>();
		  Calendar _cal = (Calendar) swephsCal.clone(); 
		  _cal.set(Calendar.DATE,1);

		  int days = _cal.getActualMaximum(Calendar.DAY_OF_MONTH); 
		  for(int i = 0; i < days; i++){ 
		   int _num = i+1;
		   SwephsObj _tempSObj = getSwephsObj(SwephsEvents,_num);
		   _theContentEvents.add(_tempSObj);
		  } 
		  return _theContentEvents;
	}

	/**
	 * Same labels as getdateList but for swephsCal. A 28-day month gives 6 markers and 34 entries;
	 * a 31-day month gives 7 markers, the last one before day 31, and 38 entries.
	 */
	private ArrayList<String> getSwephsdateList() {
		
		ArrayList<String> _dates = new ArrayList<String>();
		Calendar _cal = (Calendar) swephsCal.clone(); 
		_cal.set(Calendar.DATE,1);
		
		int days = _cal.getActualMaximum(Calendar.DAY_OF_MONTH); 
		for(int i = 0; i < days; i++){ 
			if(i%5 == 0)
				_dates.add("Date");
			int _num = i+1;
			// Pads single digits so every label has two digits, e.g. 7 becomes "07".
			String _dateStr = ""+_num;
			if(_num < 10)
				_dateStr = "0"+_num;
			_dates.add(_dateStr+" "+getSwephsWeekDateStr(_cal.get(Calendar.DAY_OF_WEEK)));
			// Advances in step with _num so the next DAY_OF_WEEK read matches the next label; the
			// calendar only rolls into the next month after the last label.
			_cal.add(Calendar.DATE, 1);
		}
		return _dates;
	}

	/**
	 * Returns the first event whose day of month, read in the device's default time zone, equals
	 * date, and scans the whole list on each call. With no match it returns a new placeholder
	 * whose sun stellation is "noRecord" and whose time is not set here. Month and year are not
	 * compared, so only the day number decides the match. Each event's time must be non-null,
	 * since Calendar.setTime reads it directly.
	 */
	private SwephsObj getSwephsObj(ArrayList<SwephsObj> SwephsEvents, int date) {

		SwephsObj _tempSObj = new SwephsObj();
		_tempSObj.setSun_stellation("noRecord");
		for (int i = 0; i < SwephsEvents.size(); i++) {
			Date _d = SwephsEvents.get(i).getTime_at();
			Calendar _cal = Calendar.getInstance();
			_cal.setTime(_d);
			int _theDate = _cal.get(Calendar.DATE);
			if (_theDate == date) {
				_tempSObj = SwephsEvents.get(i);
				break;
			}
		}
		return _tempSObj;
	}
	 
	 /**
	  * Loads records for cal through a new Swephs instance: importObjs receives the activity and
	  * the calendar, and getSObjs returns the list. Needs mainActivity, so onCreate must have run
	  * first.
	  */
	 private ArrayList<SwephsObj> getSwephsObj(Calendar cal){
		Swephs _swephs = new Swephs();
		_swephs.importObjs(mainActivity, cal);
		ArrayList<SwephsObj> _SwephsEvents = _swephs.getSObjs();
		return _SwephsEvents;
	 }

	/**
	 * Maps Calendar.DAY_OF_WEEK values, 1 for Sunday through 7 for Saturday, to short labels; any
	 * other value yields an empty string.
	 */
	private String getSwephsWeekDateStr(int d) {
		String _str = "";
		switch (d) {
		case 1:
			_str = "Su";
			break;
		case 2:
			_str = "M";
			break;
		case 3:
			_str = "Tu";
			break;
		case 4:
			_str = "W";
			break;
		case 5:
			_str = "Th";
			break;
		case 6:
			_str = "Fr";
			break;
		case 7:
			_str = "Sa";
			break;
		}
		return _str;
	}

	/**
	 * Same mapping as getSwephsWeekDateStr, used by getdateList.
	 */
	private String getWeekDateStr(int d) {
		String _str = "";
		switch (d) {
		case 1:
			_str = "Su";
			break;
		case 2:
			_str = "M";
			break;
		case 3:
			_str = "Tu";
			break;
		case 4:
			_str = "W";
			break;
		case 5:
			_str = "Th";
			break;
		case 6:
			_str = "Fr";
			break;
		case 7:
			_str = "Sa";
			break;
		}
		return _str;
	}

	/**
	 * Renders the date column. A "Date" entry becomes a header row from swephs_title_item, and any
	 * other entry becomes a swephs_item row showing its label. A new view is inflated for every
	 * position, and the entry text must be non-null because equals is called on it.
	 */
	public class SwephsDateAdapter extends ArrayAdapter<String> {
		private final Context context;

		public SwephsDateAdapter(Context context) {
			super(context, R.layout.swephs_item);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			String _text = getItem(position);
			View subjectView;
			if (!_text.equals("Date")) {
				subjectView = inflater.inflate(R.layout.swephs_item, parent,
						false);
				TextView description = (TextView) subjectView
						.findViewById(R.id.txt_description);
				description.setText(_text);
			} else {
				subjectView = inflater.inflate(R.layout.swephs_title_item,
						parent, false);
			}
			return subjectView;
		}
	}
	
	/**
	 * Gives the same two row kinds as SwephsDateAdapter, but always inflates the header layout
	 * first and replaces it when the entry is not a "Date" marker.
	 */
	public class DateAdapter extends ArrayAdapter<String> {
		private final Context context;
		
		public DateAdapter(Context context) {
			super(context, R.layout.swephs_item);
			this.context = context;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View subjectView = inflater.inflate(R.layout.swephs_title_item,
					parent, false);
			String _text = getItem(position);
			if (!_text.equals("Date")) {
				subjectView = inflater.inflate(R.layout.swephs_item, parent,false);
				TextView description = (TextView) subjectView.findViewById(R.id.txt_description);
				description.setText(_text);
			}
			return subjectView;
		}
	}

	/**
	 * Renders getContets-style entries by their sun stellation text. "Title" gives a header row
	 * whose ten planet views use StarFont, "noRecord" gives the no-record layout, and any other
	 * text gives a full data row. The text must be non-null for the equals checks.
	 */
	public class ContentAdapter extends ArrayAdapter<SwephsObj>  {
		
		private final Context context;
		
		public ContentAdapter(Context context) {
			super(context, R.layout.swephs_item);
			this.context = context;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The header layout is the default view; the other two branches replace it before it
			// is returned.
			View subjectView = inflater.inflate(R.layout.swephs_title_content,
					parent, false);
			String _text = getItem(position).getSun_stellation();

			if (_text.equals("Title")) {
				// Use the Starfont
				Typeface myTypeface = Typeface.createFromAsset(mainActivity
						.getAssets(), "StarFontSans.ttf");
				
				TextView mytxtSun = (TextView) subjectView
						.findViewById(R.id.txt_sun);
				TextView mytxtMoon = (TextView) subjectView
						.findViewById(R.id.txt_moon);
				TextView mytxtMercury = (TextView) subjectView
						.findViewById(R.id.txt_mercury);
				TextView mytxtVenus = (TextView) subjectView
						.findViewById(R.id.txt_venus);
				TextView mytxtMars = (TextView) subjectView
						.findViewById(R.id.txt_mars);
				TextView mytxtJupiter = (TextView) subjectView
						.findViewById(R.id.txt_jupiter);
				TextView mytxtSaturn = (TextView) subjectView
						.findViewById(R.id.txt_saturn);
				TextView mytxtUranus = (TextView) subjectView
						.findViewById(R.id.txt_uranus);
				TextView mytxtNeptune = (TextView) subjectView
						.findViewById(R.id.txt_neptune);
				TextView mytxtPluto = (TextView) subjectView
						.findViewById(R.id.txt_pluto);
				
				mytxtSun.setTypeface(myTypeface);
				mytxtMoon.setTypeface(myTypeface);
				mytxtMercury.setTypeface(myTypeface);
				mytxtVenus.setTypeface(myTypeface);
				mytxtMars.setTypeface(myTypeface);
				mytxtJupiter.setTypeface(myTypeface);
				mytxtSaturn.setTypeface(myTypeface);
				mytxtUranus.setTypeface(myTypeface);
				mytxtNeptune.setTypeface(myTypeface);
				mytxtPluto.setTypeface(myTypeface);
			} else if (_text.equals("noRecord")) {
				subjectView = inflater.inflate(
						R.layout.swephs_content_norecord, parent, false);
			} else {
				subjectView = inflater.inflate(
						R.layout.swephs_content, parent, false);
				SwephsObj _sObj = getItem(position);
				// GST as hour / minute / second in GMT
				Calendar aGMTTime = Calendar.getInstance();
				aGMTTime.setTime(_sObj.getTime_at());
				aGMTTime.setTimeZone(TimeZone.getTimeZone("GMT"));

				TextView mytxtGST_1 = (TextView) subjectView.findViewById(R.id.txt_gst_1);
				TextView mytxtGST_2 = (TextView) subjectView.findViewById(R.id.txt_gst_2);
				TextView mytxtGST_3 = (TextView) subjectView.findViewById(R.id.txt_gst_3);
				// The numbers are not zero-padded, so 5 minutes shows as "5".
				mytxtGST_1.setText("" + aGMTTime.get(Calendar.HOUR_OF_DAY));
				mytxtGST_2.setText("" + aGMTTime.get(Calendar.MINUTE));
				mytxtGST_3.setText("" + aGMTTime.get(Calendar.SECOND));

				// Use the Starfont
				Typeface myTypeface = Typeface.createFromAsset(mainActivity.getAssets(), "StarFontSans.ttf");
				
				TextView mytxtSun_1 = (TextView) subjectView
						.findViewById(R.id.txt_sun_1);
				TextView mytxtMoon_1 = (TextView) subjectView
						.findViewById(R.id.txt_moon_1);
				TextView mytxtMercury_1 = (TextView) subjectView
						.findViewById(R.id.txt_mercury_1);
				TextView mytxtVenus_1 = (TextView) subjectView
						.findViewById(R.id.txt_venus_1);
				TextView mytxtMars_1 = (TextView) subjectView
						.findViewById(R.id.txt_mars_1);
				TextView mytxtJupiter_1 = (TextView) subjectView
						.findViewById(R.id.txt_jupiter_1);
				TextView mytxtSaturn_1 = (TextView) subjectView
						.findViewById(R.id.txt_saturn_1);
				TextView mytxtUranus_1 = (TextView) subjectView
						.findViewById(R.id.txt_uranus_1);
				TextView mytxtNeptune_1 = (TextView) subjectView
						.findViewById(R.id.txt_neptune_1);
				TextView mytxtPluto_1 = (TextView) subjectView
						.findViewById(R.id.txt_pluto_1);
				
				TextView mytxtSun_2 = (TextView) subjectView
						.findViewById(R.id.txt_sun_2);
				TextView mytxtMoon_2 = (TextView) subjectView
						.findViewById(R.id.txt_moon_2);
				TextView mytxtMercury_2 = (TextView) subjectView
						.findViewById(R.id.txt_mercury_2);
				TextView mytxtVenus_2 = (TextView) subjectView
						.findViewById(R.id.txt_venus_2);
				TextView mytxtMars_2 = (TextView) subjectView
						.findViewById(R.id.txt_mars_2);
				TextView mytxtJupiter_2 = (TextView) subjectView
						.findViewById(R.id.txt_jupiter_2);
				TextView mytxtSaturn_2 = (TextView) subjectView
						.findViewById(R.id.txt_saturn_2);
				TextView mytxtUranus_2 = (TextView) subjectView
						.findViewById(R.id.txt_uranus_2);
				TextView mytxtNeptune_2 = (TextView) subjectView
						.findViewById(R.id.txt_neptune_2);
				TextView mytxtPluto_2 = (TextView) subjectView
						.findViewById(R.id.txt_pluto_2);
				
				TextView mytxtSun_3 = (TextView) subjectView
						.findViewById(R.id.txt_sun_3);
				TextView mytxtMoon_3 = (TextView) subjectView
						.findViewById(R.id.txt_moon_3);
				TextView mytxtMercury_3 = (TextView) subjectView
						.findViewById(R.id.txt_mercury_3);
				TextView mytxtVenus_3 = (TextView) subjectView
						.findViewById(R.id.txt_venus_3);
				TextView mytxtMars_3 = (TextView) subjectView
						.findViewById(R.id.txt_mars_3);
				TextView mytxtJupiter_3 = (TextView) subjectView
						.findViewById(R.id.txt_jupiter_3);
				TextView mytxtSaturn_3 = (TextView) subjectView
						.findViewById(R.id.txt_saturn_3);
				TextView mytxtUranus_3 = (TextView) subjectView
						.findViewById(R.id.txt_uranus_3);
				TextView mytxtNeptune_3 = (TextView) subjectView
						.findViewById(R.id.txt_neptune_3);
				TextView mytxtPluto_3 = (TextView) subjectView
						.findViewById(R.id.txt_pluto_3);

				// Indexes 1 to 10 follow the order sun, moon, Mercury through Pluto for each of
				// getZDeg, getZStr and getZMin.
				mytxtSun_1.setText(_sObj.getZDeg(1));
				mytxtMoon_1.setText(_sObj.getZDeg(2));
				mytxtMercury_1.setText(_sObj.getZDeg(3));
				mytxtVenus_1.setText(_sObj.getZDeg(4));
				mytxtMars_1.setText(_sObj.getZDeg(5));
				mytxtJupiter_1.setText(_sObj.getZDeg(6));
				mytxtSaturn_1.setText(_sObj.getZDeg(7));
				mytxtUranus_1.setText(_sObj.getZDeg(8));
				mytxtNeptune_1.setText(_sObj.getZDeg(9));
				mytxtPluto_1.setText(_sObj.getZDeg(10));

				// Only this middle column gets StarFont below; the degree and minute columns keep
				// the layout's font.
				mytxtSun_2.setText(_sObj.getZStr(1));
				mytxtMoon_2.setText(_sObj.getZStr(2));
				mytxtMercury_2.setText(_sObj.getZStr(3));
				mytxtVenus_2.setText(_sObj.getZStr(4));
				mytxtMars_2.setText(_sObj.getZStr(5));
				mytxtJupiter_2.setText(_sObj.getZStr(6));
				mytxtSaturn_2.setText(_sObj.getZStr(7));
				mytxtUranus_2.setText(_sObj.getZStr(8));
				mytxtNeptune_2.setText(_sObj.getZStr(9));
				mytxtPluto_2.setText(_sObj.getZStr(10));

				// Use the Starfont
				mytxtSun_2.setTypeface(myTypeface);
				mytxtMoon_2.setTypeface(myTypeface);
				mytxtMercury_2.setTypeface(myTypeface);
				mytxtVenus_2.setTypeface(myTypeface);
				mytxtMars_2.setTypeface(myTypeface);
				mytxtJupiter_2.setTypeface(myTypeface);
				mytxtSaturn_2.setTypeface(myTypeface);
				mytxtUranus_2.setTypeface(myTypeface);
				mytxtNeptune_2.setTypeface(myTypeface);
				mytxtPluto_2.setTypeface(myTypeface);
				
				mytxtSun_3.setText(_sObj.getZMin(1));
				mytxtMoon_3.setText(_sObj.getZMin(2));
				mytxtMercury_3.setText(_sObj.getZMin(3));
				mytxtVenus_3.setText(_sObj.getZMin(4));
				mytxtMars_3.setText(_sObj.getZMin(5));
				mytxtJupiter_3.setText(_sObj.getZMin(6));
				mytxtSaturn_3.setText(_sObj.getZMin(7));
				mytxtUranus_3.setText(_sObj.getZMin(8));
				mytxtNeptune_3.setText(_sObj.getZMin(9));
				mytxtPluto_3.setText(_sObj.getZMin(10));
			}
			return subjectView;
		}
		
	}

	/**
	 * Captures the activity before any view is built, because onCreateView, the action bar setup
	 * and data loading use it, and loads the month-title font once.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = getActivity();
		// Font for the month title
		myTypeface = Typeface.createFromAsset(mainActivity.getAssets(),
				"MyriadPro-Cond.otf");
	}

	/**
	 * Inflates the layout, resets the displayed month to now, styles the seven title rows, draws
	 * the month and wires the arrow buttons. rootView and swephsCal must both be set before
	 * refreshSwephs, which reads both.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.swephs, container, false);

		// Each newly created view starts at the current month rather than at any month shown
		// before.
		swephsCal = Calendar.getInstance();
		setSwephsViewActionBar();

		LinearLayout contentList = (LinearLayout) rootView
				.findViewById(R.id.list_content);

		LinearLayout _tempTitle0 = (LinearLayout) contentList
				.findViewById(R.id.title0);
		LinearLayout _tempTitle1 = (LinearLayout) contentList
				.findViewById(R.id.title1);
		LinearLayout _tempTitle2 = (LinearLayout) contentList
				.findViewById(R.id.title2);
		LinearLayout _tempTitle3 = (LinearLayout) contentList
				.findViewById(R.id.title3);
		LinearLayout _tempTitle4 = (LinearLayout) contentList
				.findViewById(R.id.title4);
		LinearLayout _tempTitle5 = (LinearLayout) contentList
				.findViewById(R.id.title5);
		LinearLayout _tempTitle6 = (LinearLayout) contentList
				.findViewById(R.id.title6);
		
		// Header typefaces are set only once here; later refreshes change only the visibility of
		// title6.
		setSwephsSubTitle(_tempTitle0);
		setSwephsSubTitle(_tempTitle1);
		setSwephsSubTitle(_tempTitle2);
		setSwephsSubTitle(_tempTitle3);
		setSwephsSubTitle(_tempTitle4);
		setSwephsSubTitle(_tempTitle5);
		setSwephsSubTitle(_tempTitle6);

		// First draw; later draws go through reloadSwephsViewProcess.
		refreshSwephs();

		RelativeLayout previous = (RelativeLayout) rootView.findViewById(R.id.cal_previous);
		// Defining button click event listener for the previous month button
		View.OnClickListener previousClickListener = new View.OnClickListener() {
			// From the calendar's first month it jumps to day 1 of the last month of the previous
			// year, e.g. January 2024 becomes December 2023. Otherwise it steps back one month,
			// and Calendar.add clamps the day, e.g. 31 March 2024 becomes 29 February 2024. The
			// redraw reads only year and month.
			@Override
			public void onClick(View v) {

				// Decrement month
				if (swephsCal.get(Calendar.MONTH) == swephsCal.getActualMinimum(Calendar.MONTH))
					swephsCal.set(swephsCal.get(Calendar.YEAR) - 1, swephsCal.getActualMaximum(Calendar.MONTH), 1);
				else
					swephsCal.add(Calendar.MONTH, -1);
				reloadSwephsViewProcess();
			}
		};

		// Associating click event listener to previous button
		previous.setOnClickListener(previousClickListener);

		RelativeLayout next = (RelativeLayout) rootView.findViewById(R.id.cal_next);
		View.OnClickListener nextClickListener = new View.OnClickListener() {
			// Mirror of the previous button: from the last month it moves to day 1 of the first
			// month of the next year, otherwise it steps forward one month.
			@Override
			public void onClick(View v) {
				// Increment month
				if (swephsCal.get(Calendar.MONTH) == swephsCal.getActualMaximum(Calendar.MONTH))
					swephsCal.set(swephsCal.get(Calendar.YEAR) + 1, swephsCal.getActualMinimum(Calendar.MONTH), 1);
				else
					swephsCal.add(Calendar.MONTH, 1);
				reloadSwephsViewProcess();
			}
		};

		// Associating click event listener to next button
		next.setOnClickListener(nextClickListener);

		return rootView;
	}
	
	/**
	 * Redraws everything for swephsCal. A new SwephsDateAdapter filled from getSwephsdateList
	 * replaces the date list's adapter, and then the day rows and the month title are rewritten.
	 * Needs rootView, so it must not run before onCreateView.
	 */
	public void refreshSwephs() {

		// Setting swephs dateList

		ListView dateList = (ListView) rootView.findViewById(R.id.list_date);
		SwephsDateAdapter adapter = new SwephsDateAdapter(mainActivity);
		ArrayList<String> _dates = getSwephsdateList();

		// Entries are added before setAdapter, so the list is complete when it is attached.
		for (String s : _dates) {
			adapter.add(s);
		}

		dateList.setAdapter(adapter);

		refreshSwephsInfo();

		setSwephsDateTitle();

	}

	/**
	 * Fills the fixed day rows from data loaded for swephsCal. Rows day01 to day28 are always
	 * filled, while rows 29 to 31 and title6 are shown or hidden by month length. Every branch
	 * sets their visibility, so a row hidden for a short month comes back later. Indexes 28 to 30
	 * are read only when the month has that many days, because _Contents holds exactly monthDays
	 * entries.
	 */
	private void refreshSwephsInfo() {

		// Depends only on year and month; e.g. February 2024 gives 29, so day29 shows while day30,
		// day31 and title6 are hidden.
		int monthDays = swephsCal.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		LinearLayout contentList = (LinearLayout) rootView.findViewById(R.id.list_content);
		// Data is loaded on the calling thread before any row is touched.
		ArrayList<SwephsObj> _SwephsEvents = getSwephsObj(swephsCal);
		ArrayList<SwephsObj> _Contents = getSwephsContets(_SwephsEvents);

		LinearLayout _tempTitle6 = (LinearLayout) contentList
				.findViewById(R.id.title6);
		
		LinearLayout _tempDate01 = (LinearLayout) contentList
				.findViewById(R.id.day01);
		LinearLayout _tempDate02 = (LinearLayout) contentList
				.findViewById(R.id.day02);
		LinearLayout _tempDate03 = (LinearLayout) contentList
				.findViewById(R.id.day03);
		LinearLayout _tempDate04 = (LinearLayout) contentList
				.findViewById(R.id.day04);
		LinearLayout _tempDate05 = (LinearLayout) contentList
				.findViewById(R.id.day05);

		LinearLayout _tempDate06 = (LinearLayout) contentList
				.findViewById(R.id.day06);
		LinearLayout _tempDate07 = (LinearLayout) contentList
				.findViewById(R.id.day07);
		LinearLayout _tempDate08 = (LinearLayout) contentList
				.findViewById(R.id.day08);
		LinearLayout _tempDate09 = (LinearLayout) contentList
				.findViewById(R.id.day09);
		LinearLayout _tempDate10 = (LinearLayout) contentList
				.findViewById(R.id.day10);

		LinearLayout _tempDate11 = (LinearLayout) contentList
				.findViewById(R.id.day11);
		LinearLayout _tempDate12 = (LinearLayout) contentList
				.findViewById(R.id.day12);
		LinearLayout _tempDate13 = (LinearLayout) contentList
				.findViewById(R.id.day13);
		LinearLayout _tempDate14 = (LinearLayout) contentList
				.findViewById(R.id.day14);
		LinearLayout _tempDate15 = (LinearLayout) contentList
				.findViewById(R.id.day15);

		LinearLayout _tempDate16 = (LinearLayout) contentList
				.findViewById(R.id.day16);
		LinearLayout _tempDate17 = (LinearLayout) contentList
				.findViewById(R.id.day17);
		LinearLayout _tempDate18 = (LinearLayout) contentList
				.findViewById(R.id.day18);
		LinearLayout _tempDate19 = (LinearLayout) contentList
				.findViewById(R.id.day19);
		LinearLayout _tempDate20 = (LinearLayout) contentList
				.findViewById(R.id.day20);

		LinearLayout _tempDate21 = (LinearLayout) contentList
				.findViewById(R.id.day21);
		LinearLayout _tempDate22 = (LinearLayout) contentList
				.findViewById(R.id.day22);
		LinearLayout _tempDate23 = (LinearLayout) contentList
				.findViewById(R.id.day23);
		LinearLayout _tempDate24 = (LinearLayout) contentList
				.findViewById(R.id.day24);
		LinearLayout _tempDate25 = (LinearLayout) contentList
				.findViewById(R.id.day25);

		LinearLayout _tempDate26 = (LinearLayout) contentList
				.findViewById(R.id.day26);
		LinearLayout _tempDate27 = (LinearLayout) contentList
				.findViewById(R.id.day27);
		LinearLayout _tempDate28 = (LinearLayout) contentList
				.findViewById(R.id.day28);
		LinearLayout _tempDate29 = (LinearLayout) contentList
				.findViewById(R.id.day29);
		LinearLayout _tempDate30 = (LinearLayout) contentList
				.findViewById(R.id.day30);

		LinearLayout _tempDate31 = (LinearLayout) contentList
				.findViewById(R.id.day31);
		
		setSwephsSubContent(_tempDate01,_Contents.get(0));
		setSwephsSubContent(_tempDate02,_Contents.get(1));
		setSwephsSubContent(_tempDate03,_Contents.get(2));
		setSwephsSubContent(_tempDate04,_Contents.get(3));
		setSwephsSubContent(_tempDate05,_Contents.get(4));

		setSwephsSubContent(_tempDate06,_Contents.get(5));
		setSwephsSubContent(_tempDate07,_Contents.get(6));
		setSwephsSubContent(_tempDate08,_Contents.get(7));
		setSwephsSubContent(_tempDate09,_Contents.get(8));
		setSwephsSubContent(_tempDate10,_Contents.get(9));

		setSwephsSubContent(_tempDate11,_Contents.get(10));
		setSwephsSubContent(_tempDate12,_Contents.get(11));
		setSwephsSubContent(_tempDate13,_Contents.get(12));
		setSwephsSubContent(_tempDate14,_Contents.get(13));
		setSwephsSubContent(_tempDate15,_Contents.get(14));

		setSwephsSubContent(_tempDate16,_Contents.get(15));
		setSwephsSubContent(_tempDate17,_Contents.get(16));
		setSwephsSubContent(_tempDate18,_Contents.get(17));
		setSwephsSubContent(_tempDate19,_Contents.get(18));
		setSwephsSubContent(_tempDate20,_Contents.get(19));

		setSwephsSubContent(_tempDate21,_Contents.get(20));
		setSwephsSubContent(_tempDate22,_Contents.get(21));
		setSwephsSubContent(_tempDate23,_Contents.get(22));
		setSwephsSubContent(_tempDate24,_Contents.get(23));
		setSwephsSubContent(_tempDate25,_Contents.get(24));

		setSwephsSubContent(_tempDate26,_Contents.get(25));
		setSwephsSubContent(_tempDate27,_Contents.get(26));
		setSwephsSubContent(_tempDate28,_Contents.get(27));

		// title6 is shown only in 31-day months, together with day31.
		if (monthDays == 31) {
			_tempTitle6.setVisibility(View.VISIBLE);	
			_tempDate29.setVisibility(View.VISIBLE);
			_tempDate30.setVisibility(View.VISIBLE);
			_tempDate31.setVisibility(View.VISIBLE);
			
			setSwephsSubContent(_tempDate29,_Contents.get(28));
			setSwephsSubContent(_tempDate30,_Contents.get(29));
			setSwephsSubContent(_tempDate31,_Contents.get(30));

		}else if(monthDays == 30){
			_tempTitle6.setVisibility(View.GONE);
			_tempDate29.setVisibility(View.VISIBLE);
			_tempDate30.setVisibility(View.VISIBLE);
			_tempDate31.setVisibility(View.GONE);

			setSwephsSubContent(_tempDate29,_Contents.get(28));
			setSwephsSubContent(_tempDate30,_Contents.get(29));

		}else if(monthDays == 29){
			_tempTitle6.setVisibility(View.GONE);
			_tempDate29.setVisibility(View.VISIBLE);
			_tempDate30.setVisibility(View.GONE);
			_tempDate31.setVisibility(View.GONE);

			setSwephsSubContent(_tempDate29,_Contents.get(28));

		}else if(monthDays == 28){
			_tempTitle6.setVisibility(View.GONE);
			_tempDate29.setVisibility(View.GONE);
			_tempDate30.setVisibility(View.GONE);
			_tempDate31.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows a loading dialog, runs refreshSwephs on the same thread, then dismisses it, so the
	 * dialog exists only while that call runs.
	 */
	private void reloadSwephsViewProcess() {
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainActivity);
		alertDialogBuilder.setMessage("     讀取中....");
		AlertDialog aDialog = alertDialogBuilder.create();
		aDialog.show();
		refreshSwephs();
		aDialog.dismiss();
	}

	// Set date title
	public void setSwephsDateTitle() {
		// Writes the year and two-digit month around the pattern's literal characters, e.g. March
		// 2024 gives "2024 年 03 月", in the condensed font loaded in onCreate.
		TextView title = (TextView) rootView.findViewById(R.id.swephs_title);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy 年 MM 月", Locale.getDefault());
		String date = sdf.format(swephsCal.getTime());
		
		title.setText(date);
		title.setTypeface(myTypeface);

	}

	/**
	 * Writes one day row. A null time marks a day without data, such as the placeholder from
	 * getSwephsObj, which is given no time: the first column gets the no-data text and the second
	 * and third columns are hidden. Otherwise all three columns are filled and made visible, which
	 * undoes an earlier hide on the same row.
	 */
	private void setSwephsSubContent(LinearLayout _lSubContent, SwephsObj _sObj) {
		
		TextView mytxtGST_1 = (TextView) _lSubContent.findViewById(R.id.txt_gst_1);
		TextView mytxtGST_2 = (TextView) _lSubContent.findViewById(R.id.txt_gst_2);
		TextView mytxtGST_3 = (TextView) _lSubContent.findViewById(R.id.txt_gst_3);

		// Use the Starfont
		Typeface myTypeface = Typeface.createFromAsset(mainActivity.getAssets(), "StarFontSans.ttf");

		TextView mytxtSun_1 = (TextView) _lSubContent.findViewById(R.id.txt_sun_1);
		TextView mytxtMoon_1 = (TextView) _lSubContent.findViewById(R.id.txt_moon_1);
		TextView mytxtMercury_1 = (TextView) _lSubContent.findViewById(R.id.txt_mercury_1);
		TextView mytxtVenus_1 = (TextView) _lSubContent.findViewById(R.id.txt_venus_1);
		TextView mytxtMars_1 = (TextView) _lSubContent.findViewById(R.id.txt_mars_1);
		TextView mytxtJupiter_1 = (TextView) _lSubContent.findViewById(R.id.txt_jupiter_1);
		TextView mytxtSaturn_1 = (TextView) _lSubContent.findViewById(R.id.txt_saturn_1);
		TextView mytxtUranus_1 = (TextView) _lSubContent.findViewById(R.id.txt_uranus_1);
		TextView mytxtNeptune_1 = (TextView) _lSubContent.findViewById(R.id.txt_neptune_1);
		TextView mytxtPluto_1 = (TextView) _lSubContent.findViewById(R.id.txt_pluto_1);
		
		TextView mytxtSun_2 = (TextView) _lSubContent.findViewById(R.id.txt_sun_2);
		TextView mytxtMoon_2 = (TextView) _lSubContent.findViewById(R.id.txt_moon_2);
		TextView mytxtMercury_2 = (TextView) _lSubContent.findViewById(R.id.txt_mercury_2);
		TextView mytxtVenus_2 = (TextView) _lSubContent.findViewById(R.id.txt_venus_2);
		TextView mytxtMars_2 = (TextView) _lSubContent.findViewById(R.id.txt_mars_2);
		TextView mytxtJupiter_2 = (TextView) _lSubContent.findViewById(R.id.txt_jupiter_2);
		TextView mytxtSaturn_2 = (TextView) _lSubContent.findViewById(R.id.txt_saturn_2);
		TextView mytxtUranus_2 = (TextView) _lSubContent.findViewById(R.id.txt_uranus_2);
		TextView mytxtNeptune_2 = (TextView) _lSubContent.findViewById(R.id.txt_neptune_2);
		TextView mytxtPluto_2 = (TextView) _lSubContent.findViewById(R.id.txt_pluto_2);
		
		TextView mytxtSun_3 = (TextView) _lSubContent.findViewById(R.id.txt_sun_3);
		TextView mytxtMoon_3 = (TextView) _lSubContent.findViewById(R.id.txt_moon_3);
		TextView mytxtMercury_3 = (TextView) _lSubContent.findViewById(R.id.txt_mercury_3);
		TextView mytxtVenus_3 = (TextView) _lSubContent.findViewById(R.id.txt_venus_3);
		TextView mytxtMars_3 = (TextView) _lSubContent.findViewById(R.id.txt_mars_3);
		TextView mytxtJupiter_3 = (TextView) _lSubContent.findViewById(R.id.txt_jupiter_3);
		TextView mytxtSaturn_3 = (TextView) _lSubContent.findViewById(R.id.txt_saturn_3);
		TextView mytxtUranus_3 = (TextView) _lSubContent.findViewById(R.id.txt_uranus_3);
		TextView mytxtNeptune_3 = (TextView) _lSubContent.findViewById(R.id.txt_neptune_3);
		TextView mytxtPluto_3 = (TextView) _lSubContent.findViewById(R.id.txt_pluto_3);
		
		if(_sObj.getTime_at() == null){
			mytxtGST_1.setText("無資料");
			mytxtSun_1.setText("無資料");
			mytxtMoon_1.setText("無資料");
			mytxtMercury_1.setText("無資料");
			mytxtVenus_1.setText("無資料");
			mytxtMars_1.setText("無資料");
			mytxtJupiter_1.setText("無資料");
			mytxtSaturn_1.setText("無資料");
			mytxtUranus_1.setText("無資料");
			mytxtNeptune_1.setText("無資料");
			mytxtPluto_1.setText("無資料");
			
			mytxtGST_2.setVisibility(View.GONE);
			mytxtSun_2.setVisibility(View.GONE);
			mytxtMoon_2.setVisibility(View.GONE);
			mytxtMercury_2.setVisibility(View.GONE);
			mytxtVenus_2.setVisibility(View.GONE);
			mytxtMars_2.setVisibility(View.GONE);
			mytxtJupiter_2.setVisibility(View.GONE);
			mytxtSaturn_2.setVisibility(View.GONE);
			mytxtUranus_2.setVisibility(View.GONE);
			mytxtNeptune_2.setVisibility(View.GONE);
			mytxtPluto_2.setVisibility(View.GONE);
			
			mytxtGST_3.setVisibility(View.GONE);
			mytxtSun_3.setVisibility(View.GONE);
			mytxtMoon_3.setVisibility(View.GONE);
			mytxtMercury_3.setVisibility(View.GONE);
			mytxtVenus_3.setVisibility(View.GONE);
			mytxtMars_3.setVisibility(View.GONE);
			mytxtJupiter_3.setVisibility(View.GONE);
			mytxtSaturn_3.setVisibility(View.GONE);
			mytxtUranus_3.setVisibility(View.GONE);
			mytxtNeptune_3.setVisibility(View.GONE);
			mytxtPluto_3.setVisibility(View.GONE);
		}else{
			// Same GMT reading as ContentAdapter: the instant is kept and hour, minute and second
			// are read in GMT, without zero padding.
			Calendar aGMTTime = Calendar.getInstance();
			aGMTTime.setTime(_sObj.getTime_at());
			aGMTTime.setTimeZone(TimeZone.getTimeZone("GMT"));
	
			mytxtGST_1.setText("" + aGMTTime.get(Calendar.HOUR_OF_DAY));
			mytxtGST_2.setText("" + aGMTTime.get(Calendar.MINUTE));
			mytxtGST_3.setText("" + aGMTTime.get(Calendar.SECOND));
	
			mytxtSun_1.setText(_sObj.getZDeg(1));
			mytxtMoon_1.setText(_sObj.getZDeg(2));
			mytxtMercury_1.setText(_sObj.getZDeg(3));
			mytxtVenus_1.setText(_sObj.getZDeg(4));
			mytxtMars_1.setText(_sObj.getZDeg(5));
			mytxtJupiter_1.setText(_sObj.getZDeg(6));
			mytxtSaturn_1.setText(_sObj.getZDeg(7));
			mytxtUranus_1.setText(_sObj.getZDeg(8));
			mytxtNeptune_1.setText(_sObj.getZDeg(9));
			mytxtPluto_1.setText(_sObj.getZDeg(10));
	
			mytxtSun_2.setText(_sObj.getZStr(1));
			mytxtMoon_2.setText(_sObj.getZStr(2));
			mytxtMercury_2.setText(_sObj.getZStr(3));
			mytxtVenus_2.setText(_sObj.getZStr(4));
			mytxtMars_2.setText(_sObj.getZStr(5));
			mytxtJupiter_2.setText(_sObj.getZStr(6));
			mytxtSaturn_2.setText(_sObj.getZStr(7));
			mytxtUranus_2.setText(_sObj.getZStr(8));
			mytxtNeptune_2.setText(_sObj.getZStr(9));
			mytxtPluto_2.setText(_sObj.getZStr(10));
	
			// Use the Starfont
			mytxtSun_2.setTypeface(myTypeface);
			mytxtMoon_2.setTypeface(myTypeface);
			mytxtMercury_2.setTypeface(myTypeface);
			mytxtVenus_2.setTypeface(myTypeface);
			mytxtMars_2.setTypeface(myTypeface);
			mytxtJupiter_2.setTypeface(myTypeface);
			mytxtSaturn_2.setTypeface(myTypeface);
			mytxtUranus_2.setTypeface(myTypeface);
			mytxtNeptune_2.setTypeface(myTypeface);
			mytxtPluto_2.setTypeface(myTypeface);
	
			mytxtSun_3.setText(_sObj.getZMin(1));
			mytxtMoon_3.setText(_sObj.getZMin(2));
			mytxtMercury_3.setText(_sObj.getZMin(3));
			mytxtVenus_3.setText(_sObj.getZMin(4));
			mytxtMars_3.setText(_sObj.getZMin(5));
			mytxtJupiter_3.setText(_sObj.getZMin(6));
			mytxtSaturn_3.setText(_sObj.getZMin(7));
			mytxtUranus_3.setText(_sObj.getZMin(8));
			mytxtNeptune_3.setText(_sObj.getZMin(9));
			mytxtPluto_3.setText(_sObj.getZMin(10));
			
			// Restoring visibility is needed because these row views persist across month changes
			// and may have been hidden for a no-data day.
			mytxtGST_2.setVisibility(View.VISIBLE);
			mytxtSun_2.setVisibility(View.VISIBLE);
			mytxtMoon_2.setVisibility(View.VISIBLE);
			mytxtMercury_2.setVisibility(View.VISIBLE);
			mytxtVenus_2.setVisibility(View.VISIBLE);
			mytxtMars_2.setVisibility(View.VISIBLE);
			mytxtJupiter_2.setVisibility(View.VISIBLE);
			mytxtSaturn_2.setVisibility(View.VISIBLE);
			mytxtUranus_2.setVisibility(View.VISIBLE);
			mytxtNeptune_2.setVisibility(View.VISIBLE);
			mytxtPluto_2.setVisibility(View.VISIBLE);
			
			mytxtGST_3.setVisibility(View.VISIBLE);
			mytxtSun_3.setVisibility(View.VISIBLE);
			mytxtMoon_3.setVisibility(View.VISIBLE);
			mytxtMercury_3.setVisibility(View.VISIBLE);
			mytxtVenus_3.setVisibility(View.VISIBLE);
			mytxtMars_3.setVisibility(View.VISIBLE);
			mytxtJupiter_3.setVisibility(View.VISIBLE);
			mytxtSaturn_3.setVisibility(View.VISIBLE);
			mytxtUranus_3.setVisibility(View.VISIBLE);
			mytxtNeptune_3.setVisibility(View.VISIBLE);
			mytxtPluto_3.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Applies StarFont to the ten planet header views of one title row; each call loads the font
	 * from assets again.
	 */
	private void setSwephsSubTitle(LinearLayout _lSubTitle) {

		// Use the Starfont
		Typeface myTypeface = Typeface.createFromAsset(mainActivity.getAssets(),
				"StarFontSans.ttf");
		
		TextView mytxtSun = (TextView) _lSubTitle.findViewById(R.id.txt_sun);
		TextView mytxtMoon = (TextView) _lSubTitle.findViewById(R.id.txt_moon);
		TextView mytxtMercury = (TextView) _lSubTitle
				.findViewById(R.id.txt_mercury);
		TextView mytxtVenus = (TextView) _lSubTitle.findViewById(R.id.txt_venus);
		TextView mytxtMars = (TextView) _lSubTitle.findViewById(R.id.txt_mars);
		TextView mytxtJupiter = (TextView) _lSubTitle
				.findViewById(R.id.txt_jupiter);
		TextView mytxtSaturn = (TextView) _lSubTitle
				.findViewById(R.id.txt_saturn);
		TextView mytxtUranus = (TextView) _lSubTitle
				.findViewById(R.id.txt_uranus);
		TextView mytxtNeptune = (TextView) _lSubTitle
				.findViewById(R.id.txt_neptune);
		TextView mytxtPluto = (TextView) _lSubTitle.findViewById(R.id.txt_pluto);


		mytxtSun.setTypeface(myTypeface);
		mytxtMoon.setTypeface(myTypeface);
		mytxtMercury.setTypeface(myTypeface);
		mytxtVenus.setTypeface(myTypeface);
		mytxtMars.setTypeface(myTypeface);
		mytxtJupiter.setTypeface(myTypeface);
		mytxtSaturn.setTypeface(myTypeface);
		mytxtUranus.setTypeface(myTypeface);
		mytxtNeptune.setTypeface(myTypeface);
		mytxtPluto.setTypeface(myTypeface);

	}

	/**
	 * Configures the activity's action bar with a logo, a dark background and a custom view whose
	 * today button resets swephsCal to now and redraws. getActionBar must return a bar, because
	 * its result is used without a check.
	 */
	public void setSwephsViewActionBar() {
		ActionBar actionbar = mainActivity.getActionBar();
		
		//Base action bar 
		actionbar.setLogo(R.drawable.cz_top_menu_btn1);
		actionbar.setDisplayShowHomeEnabled(true);
		actionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#404040")));
		
		/** Replace the set custom view**/
		actionbar.setCustomView(R.layout.actionbar_layout_swephs);
		actionbar.setDisplayShowCustomEnabled(true);
		actionbar.show();
		
		TextView btnSetToday = (TextView) actionbar.getCustomView()
				.findViewById(R.id.btn_today);
		btnSetToday.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
			
				// The transition drawable set next must be the background when getBackground runs,
				// or the cast fails; startTransition(1000) then animates it over one second.
				btnSetToday.setBackgroundResource(R.drawable.cz_top_base_btn2);
				// Use the cz_top_base_btn_transition
				btnSetToday.setBackground(mainActivity.getResources().getDrawable(R.drawable.cz_top_base_btn_transition));
				TransitionDrawable transition = (TransitionDrawable)btnSetToday.getBackground();
				transition.startTransition(1000);
				
				// A new Calendar replaces the field, and the arrow listeners read swephsCal on
				// each click, so they continue from the current month.
				swephsCal = Calendar.getInstance();
				reloadSwephsViewProcess();
			}
		});
	}
	
}
