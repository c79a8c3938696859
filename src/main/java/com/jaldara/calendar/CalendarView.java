/*
 * Shows a month calendar as a swipeable pager in which each page is one month, counted from the
 * adapter's center page, with a title naming the displayed year and month. The displayed date
 * lives in the shared DEFINE.SHOW_DATE, and the pager adapter and the event and moon flags are
 * also shared statics that other screens can see. onCreate first loads MC dates when they are
 * enabled and not yet loaded, then builds or reuses the adapter. The page listener, the arrows and
 * the today button all move the pager, and onPageSelected turns each page change into a month
 * shift of SHOW_DATE and a new title.
 */
package com.jaldara.calendar;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.jaldara.app.BaseFragmentActivity;
import com.jaldara.custom.MyViewPager;
import com.jaldara.main.DEFINE;
import com.jaldara.mc.MCJournalModel;
import com.jaldara.thread.McGetAllThread;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarView extends BaseFragmentActivity {

	Context mContext;
	/**
	 * Pattern for android DateFormat: a four-digit year followed by the full month name.
	 */
	String CAL_TITLE_FORMAT = "yyyy MMMM";
	MyViewPager vpager;
	CalMainViewPagerAdapter theMainAdapter;
	/**
	 * Index of the page now shown; the page listener measures each swipe from it, so it must
	 * always match the pager's current item.
	 */
	int lastPage = -1;

	Typeface myTypeface;
	public  ArrayList<String> items;
	public Handler handler;
	private SharedPreferences prefs;
	String _showDate = "";
	
	public CalendarView() {
		super(R.string.app_name);
	}

	public CalendarView(int titleRes) {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mContext = this;
		myTypeface = Typeface
				.createFromAsset(getAssets(), "MyriadPro-Cond.otf");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);
		
		prefs = getSharedPreferences("zodiac", Context.MODE_PRIVATE);
		onNewIntent(getIntent());

		prefs = getSharedPreferences("zodiac", Context.MODE_PRIVATE);
		boolean showMC = prefs.getBoolean("showMC", false);
		
		// MC dates load only when the showMC preference is on and the model holds none yet, so
		// later openings skip the load.
		if( showMC && MCJournalModel.getMCDates().size()==0 ){
			 McGetAllThread t = new McGetAllThread(this);
			 t.start();
			 
			 // Block until the thread has loaded all MC dates
			 synchronized (t) {
                try {
                         t.join();
                   } catch (InterruptedException e) {
                   }
                }
			
			 // The dates are handed to the model only after join returns, so the adapter built
			 // below already sees them.
			 MCJournalModel.initDate(t.getMCDates());
		}
		
		// The adapter is reused while it belongs to this screen; a screen opened again builds its
		// own, so no adapter keeps a closed screen. SHOW_DATE is cut to midnight at each build.
		if (DEFINE.theCalendarAdapter == null || DEFINE.theCalendarAdapter.context != mContext) {
			DEFINE.SHOW_DATE.set(Calendar.HOUR_OF_DAY, 0);
			DEFINE.SHOW_DATE.set(Calendar.MINUTE, 0);
			DEFINE.SHOW_DATE.set(Calendar.SECOND, 0);
			DEFINE.SHOW_DATE.set(Calendar.MILLISECOND, 0);
			DEFINE.theCalendarAdapter = new CalMainViewPagerAdapter(mContext,
					myTypeface, DEFINE.SHOW_DATE, showMC);
		}

		vpager = (MyViewPager) findViewById(R.id.vPager);
		vpager.setOffscreenPageLimit(0);
		
		theMainAdapter = DEFINE.theCalendarAdapter;
		// Pushes the current flags into the adapter, which matters when a reused adapter was built
		// with older flag values.
		theMainAdapter.reflashView(showMC, DEFINE.bshowEvent,
				DEFINE.bshowMoon);
		
		// Page index is the center page plus compareMonth's result for SHOW_DATE against the
		// center date, e.g. center page 500 and a result of 3 gives page 503.
		lastPage = DEFINE.compareMonth(DEFINE.SHOW_DATE,
				theMainAdapter.getCenterDate()) + theMainAdapter.getCenterPage();
		vpager.setAdapter(theMainAdapter);
		// The listener is attached only after this jump, so opening the screen does not shift
		// SHOW_DATE.
		vpager.setCurrentItem(lastPage);

		vpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Shifts by the number of pages moved, e.g. from page 503 to page 501 subtracts
				// two months.
				DEFINE.SHOW_DATE.add(Calendar.MONTH, arg0-lastPage);
				// The day is kept only when the shifted date compares equal to today; any other
				// month starts on the 1st.
				if( DEFINE.compareDate(DEFINE.SHOW_DATE, DEFINE.GetTodayCal() ) !=0 ){
					DEFINE.SHOW_DATE.set(Calendar.DAY_OF_MONTH, 1);
				}
				lastPage = arg0;
				TextView title = (TextView) findViewById(R.id.cal_title);
				title.setText(android.text.format.DateFormat.format(
						CAL_TITLE_FORMAT, DEFINE.SHOW_DATE));
				title.setTypeface(myTypeface);

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		TextView title = (TextView) findViewById(R.id.cal_title);
		title.setText(android.text.format.DateFormat.format(CAL_TITLE_FORMAT,
				DEFINE.SHOW_DATE));
		title.setTypeface(myTypeface);

		RelativeLayout previous = (RelativeLayout) findViewById(R.id.cal_previous);
		previous.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Steps one page from lastPage with animation; onPageSelected then moves SHOW_DATE
				// by exactly one month.
				int newIndex = lastPage - 1;
				vpager.setCurrentItem(newIndex, true);
			}
		});

		RelativeLayout next = (RelativeLayout) findViewById(R.id.cal_next);
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int newIndex = lastPage + 1;
				vpager.setCurrentItem(newIndex, true);
			}
		});
		
		ActionBar actionbar = getActionBar();
		actionbar.setDisplayShowTitleEnabled(false);
		actionbar.setLogo(R.drawable.cz_top_menu_btn1);
		actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.cz_top_bar_edit));
		actionbar.setCustomView(R.layout.actionbar_layout_month);
		actionbar.setDisplayShowCustomEnabled(true);
		actionbar.show();
		
		View vActBar = actionbar.getCustomView();
		final ImageView btnEvent = (ImageView)vActBar.findViewById(R.id.img_actionbar_event);
		// The icon follows the shared flag, which an earlier screen may already have toggled.
		if( DEFINE.bshowEvent ){ 
			btnEvent.setImageResource(R.drawable.cz_top_pin_btn2);
		}else{
			btnEvent.setImageResource(R.drawable.cz_top_pin_btn1);
		}
		btnEvent.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {

				// Each tap flips the shared flag and swaps the icon, then the adapter rebuilds its
				// days and is notified so visible pages redraw.
				if (DEFINE.bshowEvent) {
					btnEvent.setImageResource(R.drawable.cz_top_pin_btn1);
					 DEFINE.bshowEvent = false;
					 theMainAdapter.refreshDays(DEFINE.bshowEvent,
							DEFINE.bshowMoon);
					 theMainAdapter.notifyDataSetChanged();
				} else {
					btnEvent.setImageResource(R.drawable.cz_top_pin_btn2);
					 DEFINE.bshowEvent = true;
					 theMainAdapter.refreshDays(DEFINE.bshowEvent,
							 DEFINE.bshowMoon);
					 theMainAdapter.notifyDataSetChanged();
				}

			}
		});
		
		final ImageView btnMoon = (ImageView)vActBar.findViewById(R.id.img_actionbar_moon);
		if( DEFINE.bshowMoon ){ 
			btnMoon.setImageResource(R.drawable.cz_top_day_constellation_btn2);
		}else{
			btnMoon.setImageResource(R.drawable.cz_top_day_constellation_btn1);
		}
		btnMoon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same toggle cycle as the event button, for the moon flag.
				if( DEFINE.bshowMoon  ){
					btnMoon.setImageResource(R.drawable.cz_top_day_constellation_btn1);
					
					DEFINE.bshowMoon = false;
					theMainAdapter.refreshDays(DEFINE.bshowEvent, DEFINE.bshowMoon);
					theMainAdapter.notifyDataSetChanged();
					
				}else{
					btnMoon.setImageResource(R.drawable.cz_top_day_constellation_btn2);
					DEFINE.bshowMoon = true;
					theMainAdapter.refreshDays(DEFINE.bshowEvent, DEFINE.bshowMoon);
					theMainAdapter.notifyDataSetChanged();
				}
	        }	
		});
		
			
		final TextView btnSetToday = (TextView)actionbar.getCustomView().findViewById(R.id.btn_today);
		
		btnSetToday.setOnClickListener( new View.OnClickListener(){
		
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
			
				btnSetToday.setBackgroundResource(R.drawable.cz_top_base_btn2);
				// setBackground needs API 16, hence the NewApi suppression; the transition
				// drawable then crossfades its two layers over 1000 ms.
				btnSetToday.setBackground( getResources().getDrawable( R.drawable.cz_top_base_btn_transition ) );
				
				 TransitionDrawable crossfader =(TransitionDrawable) btnSetToday.getBackground();
				 crossfader.startTransition(1000);
			
				DEFINE.SHOW_DATE = DEFINE.GetTodayCal();
				// lastPage is set to today's page before paging to it, so onPageSelected measures
				// no move and SHOW_DATE stays today.
				lastPage = DEFINE.compareMonth(DEFINE.SHOW_DATE,
						theMainAdapter.getCenterDate())
							+theMainAdapter.getCenterPage();
				
				vpager.setCurrentItem(lastPage, true);
			}
		});

	}

	/**
	 * Re-renders the title from SHOW_DATE without moving the pager, for callers that change
	 * SHOW_DATE elsewhere.
	 */
	public void refreshCalendar(){
		TextView title = (TextView) findViewById(R.id.cal_title);
		title.setText(android.text.format.DateFormat.format(CAL_TITLE_FORMAT,
				DEFINE.SHOW_DATE));
		title.setTypeface(myTypeface);
	}
	
}
