/*
 * Shows one month of records as two side-by-side lists: a column of day labels and a column of
 * per-day rows, with a header row before every fifth day. DEFINE.SHOW_DATE is the shared month
 * cursor. The previous, next and today buttons change it and then call refreshSwephs, which
 * rebuilds both adapters from it. getdateList and getContets walk the same month with the same
 * every-fifth-day rule, so row n of one column lines up with row n of the other. The title text is
 * formatted from DEFINE.SHOW_CAL_DATE rather than from SHOW_DATE.
 */
package com.jaldara.main;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.jaldara.app.BaseFragmentActivity;
import com.jaldara.sqlite.Swephs;
import com.jaldara.sqlite.SwephsObj;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Activity that keeps no month state of its own; every refresh reads DEFINE.SHOW_DATE again.
 */
public class ActSwephs extends BaseFragmentActivity {

	/**
	 * Condensed font loaded once in onCreate and applied to the month title on each refresh; the
	 * adapters load their own font into locals that shadow this field.
	 */
	Typeface myTypeface;

	public ActSwephs(int titleRes) {
		super(R.string.app_name);
	}

	public ActSwephs() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swephs);

		myTypeface = Typeface.createFromAsset(getAssets(),
				"MyriadPro-Cond.otf");

		final ActionBar actionbar = getActionBar();
		actionbar.setLogo(R.drawable.cz_top_menu_btn1);
		actionbar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.cz_top_bar_edit));
		// The custom view has to be set here, before btn_today is looked up in it further down.
		actionbar.setCustomView(R.layout.actionbar_layout_swephs);
		actionbar.setDisplayShowCustomEnabled(true);
		actionbar.show();

		// Builds the first screen from whatever DEFINE.SHOW_DATE holds when the activity is
		// created, before any button is pressed.
		this.refreshSwephs();

		RelativeLayout previous = (RelativeLayout) findViewById(R.id.cal_previous);
		previous.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// getActualMinimum(MONTH) is the first month, JANUARY (0) in a Gregorian calendar;
				// from there the cursor jumps to the last month of the previous year, e.g. January
				// 2024 becomes set(2023, 11, 1), 1 December 2023.
				if (DEFINE.SHOW_DATE.get(Calendar.MONTH) == DEFINE.SHOW_DATE
						.getActualMinimum(Calendar.MONTH)) {
					DEFINE.SHOW_DATE.set(DEFINE.SHOW_DATE.get(Calendar.YEAR) - 1,
							DEFINE.SHOW_DATE
									.getActualMaximum(Calendar.MONTH), 1);
				} else {
					// Go to the first day so a shorter month does not roll over
					DEFINE.SHOW_DATE.set(Calendar.DATE, 1);
					// Example: 31 May becomes 1 May, then 1 April; only the month and day change,
					// the time of day stays as it was.
					DEFINE.SHOW_DATE.set(Calendar.MONTH,
							DEFINE.SHOW_DATE.get(Calendar.MONTH) - 1);
				}

				refreshSwephs();
			}

		});

		RelativeLayout next = (RelativeLayout) findViewById(R.id.cal_next);
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Mirror of the previous button: from the last month (DECEMBER, 11) it moves to
				// month 0 of the next year, e.g. December 2023 becomes set(2024, 0, 1).
				if (DEFINE.SHOW_DATE.get(Calendar.MONTH) == DEFINE.SHOW_DATE
						.getActualMaximum(Calendar.MONTH)) {
					DEFINE.SHOW_DATE.set(DEFINE.SHOW_DATE.get(Calendar.YEAR) + 1,
							DEFINE.SHOW_DATE
									.getActualMinimum(Calendar.MONTH), 1);
				} else {
					// Go to the first day so a shorter month does not roll over
					DEFINE.SHOW_DATE.set(Calendar.DATE, 1);
					// Example: 31 January becomes 1 January, then 1 February, never 3 March.
					DEFINE.SHOW_DATE.set(Calendar.MONTH,
							DEFINE.SHOW_DATE.get(Calendar.MONTH) + 1);
				}

				refreshSwephs();
			}

		});
		
		final TextView btnSetToday = (TextView) actionbar.getCustomView()
				.findViewById(R.id.btn_today);
		btnSetToday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnSetToday
						.setBackgroundResource(R.drawable.cz_top_base_btn2);
				// The cast below only works while this drawable resource is a transition; the fade
				// runs over 1000 ms.
				btnSetToday.setBackground(getResources().getDrawable(
						R.drawable.cz_top_base_btn_transition));
				((TransitionDrawable) btnSetToday.getBackground())
						.startTransition(1000);
				// Replaces the cursor with the current moment, including today's day and time; the
				// list builders clone it and reset the day to 1, so only the year and month matter
				// to them.
				DEFINE.SHOW_DATE = Calendar.getInstance();
				refreshSwephs();
			}

		});
		
	}

	/**
	 * Rebuilds the whole screen from DEFINE.SHOW_DATE; it creates new adapters and a new content
	 * ListView on every call rather than updating the existing ones.
	 */
	public void refreshSwephs() {
		
		// 設定日期
		ListView dateList = (ListView) findViewById(R.id.list_date);
		DateAdapter adapter = new DateAdapter(this);

		// One entry per day of the month plus a "Date" marker before every fifth day; DateAdapter
		// draws the markers as header rows.
		ArrayList<String> _dates = getdateList();

		for (String s : _dates)
			adapter.add(s);
		dateList.setAdapter(adapter);

		// 設定Swephs內容
		ListView contentList = new ListView(this);

		ContentAdapter adapterContent = new ContentAdapter(this);

		// Loads through Swephs whatever records it imports for the month containing SHOW_DATE.
		ArrayList<SwephsObj> _SwephsEvents = getSwephsObj(DEFINE.SHOW_DATE);
		
		// Turns the loaded records into one row per day, positioned to match the date list built
		// above.
		ArrayList<SwephsObj> _Contents = getContets(_SwephsEvents);

		for (SwephsObj s : _Contents)
			adapterContent.add(s);
		contentList.setAdapter(adapterContent);
		// The rows take the layout's content column, as tall as the date column beside them.
		ViewGroup contentColumn = (ViewGroup) findViewById(R.id.list_content);
		// Drops the previous refresh's ListView so that only one content list is ever shown.
		contentColumn.removeAllViews();
		// Copies the declared layout height of the date list, not its measured height, so a
		// MATCH_PARENT or WRAP_CONTENT value passes through unchanged.
		contentColumn.addView(contentList, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, dateList.getLayoutParams().height));

		// 設定月份
		TextView title = (TextView) findViewById(R.id.swephs_title);
		// Example: March 2024 formats as "2024 年 03 月".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy 年 MM 月",
				Locale.getDefault());
		String date = sdf.format(DEFINE.SHOW_CAL_DATE.getTime());
		title.setText(date);
		title.setTypeface(myTypeface);
		
	}

	/**
	 * Clones the cursor so that setting the day and stepping through days never moves SHOW_DATE
	 * itself. Markers fall before days 1, 6, 11, 16, 21, 26 and 31: a 30-day month gives 30 day
	 * entries plus 6 markers, 36 in all, and a 31-day month gives 38.
	 */
	private ArrayList<String> getdateList() {
		ArrayList<String> _dates = new ArrayList<String>();

		Calendar _cal = (Calendar) DEFINE.SHOW_DATE.clone();
		_cal.set(Calendar.DATE, 1);

		// Month length taken after the day is set to 1, so 28 to 31 according to the month and
		// leap year.
		int days = _cal.getActualMaximum(Calendar.DATE);

		String _dateStr = "";
		for (int i = 0; i < days; i++) {
			if (i % 5 == 0)
				_dates.add("Date");

			int _num = i + 1;
			_dateStr = "" + _num;
			// Pads single digits to two characters, so day 7 on a Tuesday becomes "07 Tu".
			if (_num < 10)
				_dateStr = "0" + _num;

			_dates.add(_dateStr + " " + getWeekDateStr(_cal.get(Calendar.DAY_OF_WEEK)));

			// Steps the clone one day ahead so DAY_OF_WEEK follows each day; after the last day it
			// sits in the next month, but that value is never read.
			_cal.add(Calendar.DATE, 1);
		}

		return _dates;
	}

	/**
	 * Maps a Calendar DAY_OF_WEEK constant to a short label: one letter for Monday and Wednesday,
	 * two for the other days, and "" for any value outside SUNDAY to SATURDAY.
	 */
	private String getWeekDateStr(int d) {

		String _str = "";

		switch (d) {
		case Calendar.SUNDAY:
			_str = "Su";
			break;
		case Calendar.MONDAY:
			_str = "M";
			break;
		case Calendar.TUESDAY:
			_str = "Tu";
			break;
		case Calendar.WEDNESDAY:
			_str = "W";
			break;
		case Calendar.THURSDAY:
			_str = "Th";
			break;
		case Calendar.FRIDAY:
			_str = "Fr";
			break;
		case Calendar.SATURDAY:
			_str = "Sa";
			break;
		default:
			break;
		}

		return _str;
	}

	/**
	 * Uses a fresh Swephs for each call, passing this activity as the context, and returns the
	 * list that getSObjs gives back after the import.
	 */
	private ArrayList<SwephsObj> getSwephsObj(Calendar cal) {
		Swephs _swephs = new Swephs();
		
		_swephs.importObjs(this, cal);
		
		ArrayList<SwephsObj> _SwephsEvents = _swephs.getSObjs();
		
		return _SwephsEvents;

	}
	
	/**
	 * Must stay in step with getdateList: the same month length and the same i % 5 rule. A "Title"
	 * placeholder stands where "Date" stands, so both columns have equal counts. Changing one loop
	 * without the other would shift every content row against its date.
	 */
	private ArrayList<SwephsObj> getContets(ArrayList<SwephsObj> SwephsEvents) {

		ArrayList<SwephsObj> _theContentEvents = new ArrayList<SwephsObj>();

		Calendar _cal = (Calendar) DEFINE.SHOW_DATE.clone();
		_cal.set(Calendar.DATE, 1);

		int days = _cal.getActualMaximum(Calendar.DATE);

		SwephsObj _temp;
		
		for (int i = 0; i < days; i++) {
			if (i % 5 == 0) {
				_temp = new SwephsObj ();
				_temp.setSun_stellation("Title");
				_theContentEvents.add(_temp);
			}
			
			int _num = i + 1;
			// Day numbers run 1..days, matching the labels in the date column.
			SwephsObj _tempSObj = getSwephsObj(SwephsEvents,_num);
			_theContentEvents.add(_tempSObj);
		}

		return _theContentEvents;
	}
	
	/**
	 * Linear scan that compares only the day of month of each record's time_at, read in the
	 * device's default time zone; the first matching record wins. With no match it returns a
	 * placeholder whose sun_stellation is "noRecord", which ContentAdapter draws as an empty row.
	 */
	private SwephsObj getSwephsObj(ArrayList<SwephsObj> SwephsEvents, int date){
		
		SwephsObj _tempSObj = new SwephsObj();
		
		_tempSObj.setSun_stellation("noRecord");
		for (int i=0; i < SwephsEvents.size(); i++) {
			Date _d = SwephsEvents.get(i).getTime_at();
			Calendar _cal = Calendar.getInstance();
			_cal.setTime(_d);
			int _theDate = _cal.get(Calendar.DATE);
			
			if (_theDate==date) {
				_tempSObj = SwephsEvents.get(i);
				break;
			}
		}
		
		return _tempSObj;
	}

	/**
	 * Draws the date column; entries equal to "Date" become header rows with no text, and any
	 * other entry is shown in txt_description of a swephs_item row. A new row is inflated on every
	 * call.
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

			// The header layout is inflated first and kept only for "Date" markers; every other
			// entry replaces it below.
			View subjectView = inflater.inflate(R.layout.swephs_title_item,
					parent, false);

			String _text = getItem(position);
			if (!_text.equals("Date")) {
				subjectView = inflater.inflate(R.layout.swephs_item, parent,
						false);
				TextView description = (TextView) subjectView
						.findViewById(R.id.txt_description);
				description.setText(_text);
			}

			return subjectView;
		}
	}

	/**
	 * Draws the content column, choosing the row type from sun_stellation: "Title" gives a header
	 * with ten planet labels in the symbol font, "noRecord" gives the empty-row layout, and any
	 * other value gives a full data row.
	 */
	public class ContentAdapter extends ArrayAdapter<SwephsObj> {
		private final Context context;

		public ContentAdapter(Context context) {
			super(context, R.layout.swephs_item);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View subjectView = inflater.inflate(R.layout.swephs_title_content,
					parent, false);

			String _text = getItem(position).getSun_stellation();
			
			if (_text.equals("Title")) {

				// The symbol font is applied to the header labels, whose text comes from the
				// layout.
				Typeface myTypeface = Typeface.createFromAsset(getAssets(),
						"StarFontSans.ttf");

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
				subjectView = inflater.inflate(R.layout.swephs_content_norecord, parent,
						false);
			} else {
				subjectView = inflater.inflate(R.layout.swephs_content, parent,
						false);
				
				SwephsObj _sObj = getItem(position);
				
				// 時間
				Calendar aGMTTime = Calendar.getInstance();
				aGMTTime.setTime(_sObj.getTime_at());
				// Changing the zone after setTime keeps the same instant but reads fields in GMT;
				// e.g. 08:15:30 on a UTC+8 device shows 0, 15 and 30. A record matched to day 5 in
				// local time can therefore show a GMT time late on day 4.
				aGMTTime.setTimeZone(TimeZone.getTimeZone("GMT"));
				
				TextView mytxtGST_1 = (TextView) subjectView
						.findViewById(R.id.txt_gst_1);
				TextView mytxtGST_2 = (TextView) subjectView
						.findViewById(R.id.txt_gst_2);
				TextView mytxtGST_3 = (TextView) subjectView
						.findViewById(R.id.txt_gst_3);

				// Plain int concatenation has no zero padding, so 5 minutes shows as "5", not
				// "05".
				mytxtGST_1.setText(""+aGMTTime.get(Calendar.HOUR_OF_DAY));
				mytxtGST_2.setText(""+aGMTTime.get(Calendar.MINUTE));
				mytxtGST_3.setText(""+aGMTTime.get(Calendar.SECOND));
				
				// 1
				Typeface myTypeface = Typeface.createFromAsset(getAssets(),
						"StarFontSans.ttf");

				// Three text cells per planet; the number after each id sets which getter fills
				// it, and index 1 to 10 follows Sun through Pluto in the order shown.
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
				//  2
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
				// 3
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
				// 1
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
				// 2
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
				
				// 3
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

}
