/*
 * Shows one day at a time in a swipeable pager, with a header for the month, day and weekday, a
 * moon-phase image, a moon reminder title and an optional status heart from MCJournalModel. The
 * pager adapter is cached in DEFINE.theDayViewAdapter, and DEFINE.SHOW_DATE is the shared Calendar
 * for the shown day. lastPage links the two: it is DEFINE.compareDate of SHOW_DATE against the
 * adapter's center calendar, plus the adapter's center page. Each page change shifts SHOW_DATE by
 * the page delta and then redraws the header through setCalendarRegion, setLunaImg, setShowMC and
 * setTitleMoonReminder.
 */
package com.jaldara.main;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.jaldara.app.BaseFragmentActivity;
import com.jaldara.calendar.CalendarView;
import com.jaldara.custom.MyViewPager;
import com.jaldara.day.DayViewPagerAdapter;
import com.jaldara.luna.LunaDate;
import com.jaldara.luna.MyLunar;
import com.jaldara.mc.EMenstruationStatus;
import com.jaldara.mc.MCJournalModel;
import com.jaldara.sqlite.MoonRemindObj;
import com.jaldara.sqlite.Note;
import com.jaldara.thread.McGetAllThread;

import java.util.Calendar;
import java.util.Date;

public class ActDayView extends BaseFragmentActivity{
	private ActionBar actionbar = null;
	
    Context mContext;
    
    boolean showMC = false;
	private SharedPreferences prefs ;
	
    MyViewPager vpager ;
    
    /**
     * Pager index that matches DEFINE.SHOW_DATE; it stays -1 until initViewPager sets it, and
     * onPageSelected uses it as the base for the day shift.
     */
    int lastPage = -1;
    
    String _theZ = "";
    DayViewPagerAdapter theMainAdapter;
    Typeface myTypeface;
    int _subjectImg = R.drawable.bg_frist;
	public ActDayView(int titleRes) {
		super(R.string.app_name);
	}
	public ActDayView(){
		super(R.string.app_name);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		mContext = this;
		prefs = getSharedPreferences("zodiac",MODE_PRIVATE); 
		_theZ = prefs.getString("zodiac","");
		// The stored name "Capricornus" becomes "Capricorn" before it is used to build or compare
		// the adapter, so both spellings lead to the same adapter.
		if(_theZ .equals("Capricornus"))_theZ = "Capricorn";
		myTypeface =Typeface.createFromAsset(getAssets(), "MyriadPro-Cond.otf");
		// With no saved value this is 0, and setBackgroundResource(0) then leaves the day screen
		// without a background image.
		_subjectImg = prefs.getInt("subjectImg", 0);
		
		super.onCreate(savedInstanceState);                  
		setContentView(R.layout.day_view);
		
		// The adapter lives in a static field, so it outlives this activity. It is built on first
		// use and rebuilt only when its zodiac differs from the saved one; otherwise its pages are
		// reused as they are.
		if(DEFINE.theDayViewAdapter == null){
			DEFINE.theDayViewAdapter = new DayViewPagerAdapter(mContext,myTypeface,DEFINE.SHOW_DATE,_theZ );
		}else{
			if(!DEFINE.theDayViewAdapter.getZodic().equals(_theZ)){
				DEFINE.theDayViewAdapter = new DayViewPagerAdapter(mContext,myTypeface,DEFINE.SHOW_DATE,_theZ );
			}
		}
		
		showMC = prefs.getBoolean("showMC", false);
		RelativeLayout bg_subject = (RelativeLayout)findViewById(R.id.bg_day);
		bg_subject.setBackgroundResource(_subjectImg);
		actionbar = getActionBar();

		/*Customize your action bar*/
		actionbar.setLogo(R.drawable.cz_top_menu_btn1);
		actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.cz_top_bar_edit));
		actionbar.setCustomView(R.layout.actionbar_layout_day);
		actionbar.setDisplayShowCustomEnabled(true);
		actionbar.show();
		
		/*setup calendar region*/
		setCalendarRegion(DEFINE.SHOW_DATE);
		
		setLunaImg();
		
		setShowMC();
        initViewPager();
        
    	MoonRemindObj mObj = theMainAdapter.getMoonRemindEvent(DEFINE.SHOW_DATE);
    	setTitleMoonReminder(mObj);
    	TextView btnSetToday = (TextView)actionbar.getCustomView().findViewById(R.id.btn_today);
    	btnSetToday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnSetToday.setBackgroundResource(R.drawable.cz_top_base_btn2);
				((TransitionDrawable) btnSetToday.getBackground()).startTransition(1000);
				DEFINE.SHOW_DATE = DEFINE.GetTodayCal();
        		// lastPage is set to today's page before the jump, so the onPageSelected that
        		// setCurrentItem triggers adds zero days. For example, going from page 105 to
        		// today's page 100 calls onPageSelected(100) with lastPage already 100, and
        		// SHOW_DATE stays today.
        		lastPage = DEFINE.compareDate(DEFINE.SHOW_DATE,theMainAdapter.getCenterCal())+ theMainAdapter.getCenterPage();
        		Log.e("today lastPage",lastPage+"");
        		vpager.setCurrentItem(lastPage,true);
			}
    	});
        
	}
	private void initViewPager(){
    	vpager = (MyViewPager)findViewById(R.id.vPager);
    	vpager.setOffscreenPageLimit(2);
        theMainAdapter = DEFINE.theDayViewAdapter;
        
    	// The pager starts on the page of the shown date; this setCurrentItem runs before the
    	// listener is attached, so the starting position does not shift SHOW_DATE.
    	lastPage = DEFINE.compareDate(DEFINE.SHOW_DATE,theMainAdapter.getCenterCal())+ theMainAdapter.getCenterPage();
    	Log.e("init lastPage",lastPage+"");
        vpager.setAdapter(theMainAdapter);
        vpager.setCurrentItem(lastPage);

		vpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			 @Override
             public void onPageScrolled(int arg0, float arg1, int arg2) {
			 }
             @Override
             public void onPageScrollStateChanged(int arg0) {
             }
             @Override
             public void onPageSelected(int arg0) {
            	// SHOW_DATE moves by as many days as pages were crossed: from page 100, selecting
            	// 101 adds one day and selecting 97 subtracts three. The Calendar is changed in
            	// place, so every holder of the same object sees the new date.
            	DEFINE.SHOW_DATE.add(Calendar.DATE, arg0-lastPage);
        		lastPage  = arg0 ;
                setCalendarRegion(DEFINE.SHOW_DATE);
                setLunaImg();
                setShowMC();
                setTitleMoonReminder(theMainAdapter.getMoonRemindObj(lastPage));
                vpager.setCurrentItem(lastPage,true);
             } 
	     });
	}
	/**
	 * Refills the header for cal, looking each view up again by id on every call. Saturday and
	 * Sunday get the purple calendar background and one text colour; other days get the plain icon
	 * and another colour.
	 */
	private void setCalendarRegion(Calendar cal){
		LinearLayout _calendar = (LinearLayout)findViewById(R.id.bg_day_cal); 
		int _month = cal.get(Calendar.MONTH);
		int _dorder = cal.get(Calendar.DAY_OF_WEEK);
		int _day = cal.get(Calendar.DAY_OF_MONTH);
		int dateofweek = cal.get(Calendar.DAY_OF_WEEK);
		
		/*show month */
		TextView showDayMonth =(TextView)findViewById(R.id.txtday_month);
		showDayMonth.setText(DEFINE.getMonthStr(_month));
		showDayMonth.setTypeface(myTypeface);
		
		/*show day*/
		TextView showDayday =(TextView)findViewById(R.id.txtday_day);
		showDayday.setText(""+_day);
		
		/*show day of week*/
		TextView showDayofWeek =(TextView)findViewById(R.id.txtday_weeknumber);
		showDayofWeek.setText(DEFINE.getDayOfWeek(_dorder));

		if((dateofweek == Calendar.SATURDAY )||(dateofweek == Calendar.SUNDAY)){
			_calendar.setBackgroundResource(R.drawable.zc_cal_day_calendar_purple);
			showDayday.setTextColor(Color.parseColor("#F9B2C2"));
			showDayofWeek.setTextColor(Color.parseColor("#F9B2C2"));
		}else{
			_calendar.setBackgroundResource(R.drawable.cz_calendar_icon);
			showDayday.setTextColor(Color.parseColor("#B7DBD9"));
			showDayofWeek.setTextColor(Color.parseColor("#B7DBD9"));
		}
		_calendar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(v.getContext(), CalendarView.class);
				startActivityForResult(intent, 1);
			}
		});
	}
	
	/**
	 * An empty name gives an empty title. A name with content gives the formatted posted time, the
	 * title and the sign suffix. A name without content gives the moon-in-sign text. The event,
	 * its name and its content must be non-null, since equals is called on them directly.
	 */
	public void setTitleMoonReminder(MoonRemindObj remindEvent){		
		String _strTitleMoon ="";
		if(!remindEvent.getName().equals("")){
			if(!remindEvent.getContent().equals("")){
				/*show time*/
				String _time = DEFINE.SDF_TIME.format(remindEvent.getPosted_at());
				_strTitleMoon = _time + " " + remindEvent.getTitle()+"座";
			}else{
				/*show moon*/
				_strTitleMoon = "月亮在"+remindEvent.getName()+"座";
			}
		}
		TextView titleMoonReminder = (TextView)actionbar.getCustomView().findViewById(R.id.txt_zodic_remind);
		titleMoonReminder.setText(_strTitleMoon);

	}
	/**
	 * Picks the moon image by lunar day: no lunar date or day 1 shows cz_empty, and days 2 to 28
	 * show moonp_ with the day minus one (day 2 gives moonp_1, day 28 gives moonp_27). Later days
	 * stay on moonp_27. The name is resolved at run time with getIdentifier against this package.
	 */
	private void setLunaImg(){
		ImageView imgMoon = (ImageView)actionbar.getCustomView().findViewById(R.id.img_moon);
    	LunaDate _ldate = MyLunar.getLDate(DEFINE.SHOW_DATE);
    	String _temp;
    	String moonDrawableName = "drawable/moonp_" ;
    	if(_ldate !=null && _ldate.getDate() >=2){
            if(_ldate.getDate() <= 28){
            	int _lIndex =_ldate.getDate()-1;
            	_temp = moonDrawableName + _lIndex;
            }else{
            	_temp= moonDrawableName +  "27" ;
            	}
    	}else{
			_temp = "drawable/cz_empty";}
    	int imageResource = getResources().getIdentifier(_temp, null, getPackageName());
		Drawable image = getResources().getDrawable(imageResource);
		imgMoon.setImageDrawable(image);
    }	
	
	/**
	 * Updates the heart for SHOW_DATE only when showMC is on, and first loads the dates if the
	 * cached list in MCJournalModel is empty.
	 */
	private void setShowMC(){
	/*load the MC dates once, waiting for the loader thread*/
	if (showMC && MCJournalModel.getMCDates().size() == 0) {
		McGetAllThread t = new McGetAllThread(this);
		t.start();
		// join blocks the calling thread until McGetAllThread ends, so initDate normally gets the
		// finished result. An interrupt is ignored, and whatever the thread holds is used.
		synchronized (t) {
			try {
				t.join();
			} catch (InterruptedException e) {
			}
		}
		MCJournalModel.initDate(t.getMCDates());
	}

	if (showMC) {
		EMenstruationStatus MCStatus = MCJournalModel
				.getForcastStatusByDate(DEFINE.SHOW_DATE);
		
		ImageView _iMC = (ImageView) findViewById(R.id.img_day_hert);
		// Normal hides the heart, and MC, Safe and Danger each show their own heart image. Any
		// other status leaves the view as it was.
		if (MCStatus == EMenstruationStatus.SCMenstruationStatusNormal) {
			_iMC.setVisibility(View.INVISIBLE);
		} else if (MCStatus == EMenstruationStatus.SCMenstruationStatusMC) {
			_iMC.setImageResource(R.drawable.cz_mc_heart);
			
			_iMC.setVisibility(View.VISIBLE);
		} else if (MCStatus == EMenstruationStatus.SCMenstruationStatusSafe) {
			_iMC.setImageResource(R.drawable.cz_mc_blueheart);
			_iMC.setVisibility(View.VISIBLE);
		} else if (MCStatus == EMenstruationStatus.SCMenstruationStatusDanger) {
			_iMC.setImageResource(R.drawable.cz_mc_yellowheart);
			_iMC.setVisibility(View.VISIBLE);
		}
		}
	}
	
	/**
	 * Clears DEFINE.theCalendatEvent so no earlier event is passed on, then opens
	 * ActAddEventActivity with request code 1.
	 */
	public void add_new_item(View view) {
		ImageView imgNewItem = (ImageView) findViewById(R.id.img_newitem);
		imgNewItem.setImageResource(R.drawable.cz_newitem_transition);
		((TransitionDrawable) imgNewItem.getDrawable()).startTransition(1000);
		DEFINE.theCalendatEvent = null;
		Intent intent = new Intent();
		intent.setClass(this, ActAddEventActivity.class);
		startActivityForResult(intent, 1);
	}	

	public void add_new_note(View view) {
		ImageView imgNewNote = (ImageView) findViewById(R.id.img_newnote);
		imgNewNote.setImageResource(R.drawable.cz_newnote_transition);
		((TransitionDrawable) imgNewNote.getDrawable()).startTransition(1000);
		DEFINE.theNote = null;
		Intent intent = new Intent();
		intent.setClass(this, ActAddNoteActivity.class);
		startActivityForResult(intent, 1);
	}
	public void add_new_note(Note note) {
		
		DEFINE.theNote = note;
		Intent intent = new Intent();
		intent.setClass(this,ActAddNoteActivity.class);
		
		startActivityForResult(intent, 1);

	}

	/**
	 * Unlike add_new_item, this leaves DEFINE.theCalendatEvent as it is, so the add-event screen
	 * gets whatever event was last stored there.
	 */
	public void add_new_event() {
		Intent intent = new Intent();
		intent.setClass(this, ActAddEventActivity.class);
		startActivityForResult(intent, 1);
	}
	
	private void getCalTime(String title,Date sTime,Date eTime){
		String _result = eTime.getTime() - sTime.getTime()+"豪秒";
		Log.e("Cost TIME " ,title + " cost "+_result);
	}
}
