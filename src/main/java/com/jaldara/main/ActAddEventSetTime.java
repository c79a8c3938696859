/*
 * Edits an event's start and end times and returns them to the caller. onCreate parses the start
 * and end strings and the all-day flag from the launching intent into two Calendars. It caches
 * each one's 12-hour hour, minute and AM/PM index, and shows both. The two pickers open bottom
 * popups with a day wheel and, outside all-day mode, hour, minute and AM/PM wheels. Their OK
 * handlers write the chosen values into the Calendars and caches, keeping the end more than a
 * minute after the start. The set button formats both times back into the intent with result code
 * 5.
 */
package com.jaldara.main;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class ActAddEventSetTime extends Activity {
	/**
	 * These are the working start and end values. Both begin as the current time, and they are
	 * what the set button sends back.
	 */
	private Calendar startDateTime = Calendar.getInstance();
    private Calendar endDateTime = Calendar.getInstance();
    
    /**
     * Cached start values: the 12-hour hour (0 to 11), the minute, and the AM/PM index (0 AM, 1
     * PM). They preselect the wheels when the start picker opens.
     */
    private int cur_start_Hour =0;
    private int cur_start_Min =0;
    private int cur_start_ampm =0;
    
    /**
     * Same cache for the end time, used by select_end_time.
     */
    private int cur_end_Hour =0;
    private int cur_end_Min =0;
    private int cur_end_ampm =0;

    /**
     * Holds the popup shown last; each OK handler dismisses whatever is stored here.
     */
    private PopupWindow thePopupWindow;
    
	Context theContext;
	
	boolean _isAllday= false;
	
	/**
	 * Kept as fields because the start picker's OK listener reads them after select_start_time
	 * returns. They stay null until a non-all-day start picker has been opened.
	 */
	WheelView start_hours = null;
	WheelView start_mins = null;
	WheelView start_ampm = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_event_settime);
		
		theContext = this;
		
		Intent intent = getIntent();  
        Bundle bundle = intent.getExtras();  
        String _sTime = bundle.getString("startTime");  
        String _eTime = bundle.getString("endTime");
        
        _isAllday = bundle.getBoolean("isallday");
        
        // If the start fails to parse, neither Calendar is set and both keep the creation time. If
        // only the end fails, just the end keeps it.
        try {
        	startDateTime.setTime(DEFINE.SDF_DATE_TIME.parse(_sTime));
        	endDateTime.setTime(DEFINE.SDF_DATE_TIME.parse(_eTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
        
        // Calendar.HOUR is already 0 to 11, matching the hour wheel's range. For example, 15:45
        // caches hour 3, minute 45 and AM/PM 1.
        cur_start_Hour = startDateTime.get(Calendar.HOUR);
        cur_start_Min = startDateTime.get(Calendar.MINUTE);
        cur_start_ampm = startDateTime.get(Calendar.AM_PM);
        
        cur_end_Hour = endDateTime.get(Calendar.HOUR);
        cur_end_Min = endDateTime.get(Calendar.MINUTE);
        cur_end_ampm = endDateTime.get(Calendar.AM_PM);
        
        setStartDateDisplay();
        setEndDateDisplay();
        
        if(_isAllday){
        	 CheckBox chkAllday = (CheckBox) findViewById(R.id.chk_allday);
        	 chkAllday.setChecked( _isAllday);
        }
        
		ActionBar actionBar = getActionBar();
	    actionBar.setTitle("");
	    actionBar.setDisplayShowHomeEnabled(false);
	    
	    actionBar.setCustomView(R.layout.actionbar_add_event_set_time);
	    actionBar.setDisplayShowCustomEnabled(true);
	    
	    View v = actionBar.getCustomView();
	    
	    final TextView btnCancel = (TextView) v.findViewById(R.id.btn_main_set_cancel);
	    btnCancel.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	btnCancel.setBackgroundResource(R.drawable.cz_top_base_btn2);
	        	btn_main_set_back();
	        }
	    });
	    
	    final TextView btnSetSubject = (TextView) v.findViewById(R.id.btn_set);
	    btnSetSubject.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	btnSetSubject.setBackgroundResource(R.drawable.cz_top_base_btn2);
	        	btn_set_subject();
	        }
	    });
	}
	
	public void btn_main_set_back(){
		
		onBackPressed();
	}
	
	public void btn_set_subject(){
		Intent intent = getIntent();
		Bundle bundleBack = new Bundle();  
		// Formats with the same pattern onCreate parsed with, so the caller can read the result
		// back the same way.
		String _sTime = DEFINE.SDF_DATE_TIME.format(startDateTime.getTime());
		String _eTime = DEFINE.SDF_DATE_TIME.format(endDateTime.getTime());
		
		bundleBack.putString("startTime", _sTime); 
		bundleBack.putString("endTime", _eTime);
		bundleBack.putBoolean("isallday", _isAllday);
		
		intent.putExtras(bundleBack);
		setResult(5, intent);
		this.finish();
	}

	/**
	 * Unchecking only clears the flag and leaves both times unchanged. Checking snaps the range to
	 * one whole day.
	 */
	public void chk_allday(View view){
		CheckBox chkAllday = (CheckBox) findViewById(R.id.chk_allday);
		_isAllday = chkAllday.isChecked();
		
		if(_isAllday){
			
			 // A start of 14:20 on day D becomes 00:01 on D. The end is cloned from it, moved one
			 // day and set to minute 0, giving 00:00 on D+1.
			 startDateTime.set(Calendar.HOUR_OF_DAY, 0);
			 startDateTime.set(Calendar.MINUTE, 1);
			
			 endDateTime = (Calendar) startDateTime.clone();
			 endDateTime.add(Calendar.DATE, 1);
			 endDateTime.set(Calendar.MINUTE, 0);
			
			 	// Caches are refreshed so that later pickers open on the new times.
			 	cur_start_Hour = startDateTime.get(Calendar.HOUR);
		        cur_start_Min = startDateTime.get(Calendar.MINUTE);
		        cur_start_ampm = startDateTime.get(Calendar.AM_PM);
		        
		        cur_end_Hour = endDateTime.get(Calendar.HOUR);
		        cur_end_Min = endDateTime.get(Calendar.MINUTE);
		        cur_end_ampm = endDateTime.get(Calendar.AM_PM);
		        
		        setStartDateDisplay();
		        setEndDateDisplay();
		}
		
	}
	
	/**
	 * Shows the start picker. The day wheel is preset to the start's day offset and, outside
	 * all-day mode, the time wheels to the cached start values.
	 */
	public void select_start_time(View view){
		View popUpView_start = getLayoutInflater().inflate(R.layout.time_layout, null);
		
		final Calendar calendar = Calendar.getInstance();
			
		if(_isAllday){
			
			 // All-day mode swaps in the date-only layout, so the hour, minute and AM/PM wheel
			 // fields are left untouched in this branch.
			 popUpView_start = getLayoutInflater().inflate(R.layout.time_layoutday, null);
			 
			 thePopupWindow = new PopupWindow(popUpView_start, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			 thePopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
			 thePopupWindow.showAtLocation(popUpView_start, Gravity.BOTTOM, 0, 0);
			
		}else{
			
			 thePopupWindow = new PopupWindow(popUpView_start, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			 thePopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
			 thePopupWindow.showAtLocation(popUpView_start, Gravity.BOTTOM, 0, 0);
			
			 start_hours = (WheelView) popUpView_start.findViewById(R.id.hour);
			 // The hour wheel lists 00 to 11 and the AM/PM wheel supplies the half of the day, so
			 // the wheel index equals the 12-hour value.
			 NumericWheelAdapter hourAdapter = new NumericWheelAdapter(this, 0, 11, "%02d");
			 hourAdapter.setItemResource(R.layout.wheel_text_item);
			 hourAdapter.setItemTextResource(R.id.text);
			 start_hours.setViewAdapter(hourAdapter);

			
			 start_mins = (WheelView) popUpView_start.findViewById(R.id.mins);
			 NumericWheelAdapter minAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");
			 minAdapter.setItemResource(R.layout.wheel_text_item);
			 minAdapter.setItemTextResource(R.id.text);
			 start_mins.setViewAdapter(minAdapter);
			 start_mins.setCyclic(true);
			
			// ampm
			
			 start_ampm = (WheelView) popUpView_start.findViewById(R.id.ampm);
			 ArrayWheelAdapter<String> ampmAdapter =
				        new ArrayWheelAdapter<String>(this, new String[] {"上午", "下午"});
			 ampmAdapter.setItemResource(R.layout.wheel_text_item);
			 ampmAdapter.setItemTextResource(R.id.text);
			 start_ampm.setViewAdapter(ampmAdapter);
			
			 start_hours.setCurrentItem(cur_start_Hour);
			 start_mins.setCurrentItem(cur_start_Min);
			 start_ampm.setCurrentItem(cur_start_ampm);
			
		}
		
		 // Both layouts hold this day wheel. Its adapter counts from calendar, the moment the
		 // popup opened, and the OK handlers add their offset to that same calendar, so items and
		 // dates stay in step.
		 final WheelView day = (WheelView) popUpView_start.findViewById(R.id.day);
		 day.setViewAdapter(new DayArrayAdapter(this, calendar));

		 // The item is 180 plus the days from today to the start, across years. For example, a
		 // start five days after today gives item 185.
		 int disCountDate = DEFINE.compareDate(startDateTime, calendar);
		 day.setCurrentItem(disCountDate+180);
		
		 TextView txtOK=(TextView) popUpView_start.findViewById(R.id.btnOK);
		 
		 if(_isAllday){
			 
			 txtOK.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 int _h = 0;
					 int _m = 0;
					 
					 int _apmp = 0;

					 cur_start_Hour = _h;
					 cur_start_Min = _m;
					 cur_start_ampm = _apmp;
					 
					 // Offset in days from the popup's opening moment, negative for past days.
					 int cItem = day.getCurrentItem() -180;
					 
					 startDateTime.setTime(calendar.getTime());
					 startDateTime.add(Calendar.DATE, cItem);
					 
					 // Here the start lands on 00:00 rather than the 00:01 chk_allday uses. The
					 // clone then gives an end of 00:00 the next day.
					 startDateTime.set(Calendar.HOUR_OF_DAY, _h);
					 startDateTime.set(Calendar.MINUTE, _m);
					 
					 endDateTime = (Calendar) startDateTime.clone();
					 endDateTime.add(Calendar.DATE, 1);
					 setEndDateDisplay();
					 setStartDateDisplay();
					 thePopupWindow.dismiss();
				 }
			});
			
		 }else{
			 txtOK.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 int _h = 0;
					 int _m = 0;
					 
					 int _apmp = 0;
					 
					 if(!_isAllday){
						 _h = start_hours.getCurrentItem();
						 _m = start_mins.getCurrentItem();
						 _apmp = start_ampm.getCurrentItem();
					 }
					
					
					// Converts to a 24-hour value for HOUR_OF_DAY while the cache keeps the
					// 12-hour one. For example, wheel 03 with index 1 gives _h 15 and a cached
					// hour of 3.
					if(_apmp == 1){
						_h+=12;
						cur_start_Hour = _h-12;
						 }else{
						 cur_start_Hour = _h;
						 }
					 
					cur_start_Min = _m;
					cur_start_ampm = _apmp;
					
					int cItem = day.getCurrentItem() -180;
					// Only hour and minute are overwritten, so the seconds and milliseconds of the
					// moment the popup opened remain in startDateTime.
					startDateTime.setTime(calendar.getTime());
					startDateTime.add(Calendar.DATE, cItem);
				 
					startDateTime.set(Calendar.HOUR_OF_DAY, _h);
					startDateTime.set(Calendar.MINUTE, _m);

					 //結束時間小於開始時間 修正
					long _stimeWeight = startDateTime.getTime().getTime() + 60000;
					
					// An end at or within one minute after the new start moves to exactly start
					// plus one minute. For example, start 15:30 with end 15:00 gives end 15:31.
					// The end labels are redrawn only in that case.
					if(endDateTime.getTime().getTime() <=  _stimeWeight){
						endDateTime.setTime(new Date(_stimeWeight));
						setEndDateDisplay();
					}
					
					setStartDateDisplay();
					thePopupWindow.dismiss();
					
				}
			});
		 }
		
	}
	
	
	
	/**
	 * Reads only startDateTime, so callers must update the Calendar before calling this.
	 */
	private void setStartDateDisplay(){
		TextView txtStart_Date=(TextView) findViewById(R.id.txt_start_date);
    	TextView txtStart_Time=(TextView) findViewById(R.id.txt_start_time);
    	txtStart_Date.setText(DEFINE.SDF_DATE_WEEK.format(startDateTime.getTime()));
    	txtStart_Time.setText(DEFINE.SDF_TIME.format(startDateTime.getTime()));
	}
	
	private void setEndDateDisplay(){
		
		TextView txtEnd_Date=(TextView) findViewById(R.id.txt_end_date);
    	TextView txtEnd_Time=(TextView) findViewById(R.id.txt_end_time);
    	txtEnd_Date.setText(DEFINE.SDF_DATE_WEEK.format(endDateTime.getTime()));
    	txtEnd_Time.setText(DEFINE.SDF_TIME.format(endDateTime.getTime()));
	}
    
	/**
	 * Day wheel adapter with 361 items around a base calendar. Item i shows the base date plus i
	 * minus 180 days, so it covers 180 days on each side and item 180 is the base day.
	 */
	private class DayArrayAdapter extends AbstractWheelTextAdapter {
		// Count of days to be shown
		private final int daysCount = 360;
		
		Calendar calendar;
		
		
        protected DayArrayAdapter(Context context,Calendar _calendar) {
            super(context, R.layout.time_day, NO_RESOURCE);
            calendar = _calendar;
            setItemTextResource(R.id.time2_monthday);
        }
       
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            int day = index-180;
            // Cloning keeps the shared base calendar, which the OK handlers also read, from being
            // shifted.
            Calendar newCalendar = (Calendar) calendar.clone();
            newCalendar.add(Calendar.DAY_OF_YEAR, day);
           
            View view = super.getItem(index, cachedView, parent);
            TextView weekday = (TextView) view.findViewById(R.id.time2_weekday);
            // The base day shows an empty weekday and a highlighted label. Other days show the
            // abbreviated weekday and the month and day in the default locale.
            if (day == 0) {
            	weekday.setText("");
            } else {
                DateFormat format = new SimpleDateFormat("EEE");
                weekday.setText(format.format(newCalendar.getTime()));
            } 
           
            TextView monthday = (TextView) view.findViewById(R.id.time2_monthday);
            if (day == 0) {
                monthday.setText("今天");
                monthday.setTextColor(0xFF0000F0);
            } else {
                DateFormat format = new SimpleDateFormat("MMM d");
                monthday.setText(format.format(newCalendar.getTime()));
                monthday.setTextColor(0xFF111111);
            }
            
            return view;
        }
       
        @Override
        public int getItemsCount() {
            return daysCount + 1;
        }
       
        /**
         * getItem fills both text views itself, so no item text is supplied here.
         */
        @Override
        protected CharSequence getItemText(int index) {
            return "";
        }
    }
	
	/**
	 * Does nothing in all-day mode, where the end is derived from the start. Otherwise it builds
	 * the same wheels as the start picker, preset to the cached end values and the end's day
	 * offset.
	 */
	public void select_end_time(View view){
		if(!_isAllday){
		    View popUpView = getLayoutInflater().inflate(R.layout.time_layout, null);
			 thePopupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			 thePopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
			 thePopupWindow.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);
			
			 final WheelView hours = (WheelView) popUpView.findViewById(R.id.hour);
			 NumericWheelAdapter hourAdapter = new NumericWheelAdapter(this, 0, 11, "%02d");
			 hourAdapter.setItemResource(R.layout.wheel_text_item);
			 hourAdapter.setItemTextResource(R.id.text);
			 hours.setViewAdapter(hourAdapter);

			
			 final WheelView mins = (WheelView) popUpView.findViewById(R.id.mins);
			 NumericWheelAdapter minAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");
			 minAdapter.setItemResource(R.layout.wheel_text_item);
			 minAdapter.setItemTextResource(R.id.text);
			 mins.setViewAdapter(minAdapter);
			 mins.setCyclic(true);
			
			// ampm
			final WheelView ampm = (WheelView) popUpView.findViewById(R.id.ampm);
			ArrayWheelAdapter<String> ampmAdapter =
			        new ArrayWheelAdapter<String>(this, new String[] {"上午", "下午"});
			 ampmAdapter.setItemResource(R.layout.wheel_text_item);
			 ampmAdapter.setItemTextResource(R.id.text);
			 ampm.setViewAdapter(ampmAdapter);
			
			final Calendar calendar = Calendar.getInstance();
			 hours.setCurrentItem(cur_end_Hour);
			 mins.setCurrentItem(cur_end_Min);
			 ampm.setCurrentItem(cur_end_ampm);
			
			 final WheelView day = (WheelView) popUpView.findViewById(R.id.day);
			 day.setViewAdapter(new DayArrayAdapter(this, calendar));

			 int disCountDate = DEFINE.compareDate(endDateTime, calendar);
			 day.setCurrentItem(disCountDate+180);
			
			 TextView txtOK=(TextView) popUpView.findViewById(R.id.btnOK);
			 txtOK.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					int _h = hours.getCurrentItem();
					int _m = mins.getCurrentItem();
					int _apmp = ampm.getCurrentItem();
					
					// Same 12-to-24-hour conversion as the start picker.
					if(_apmp == 1){
					_h+=12;
					cur_end_Hour = _h-12;
					 }else{
					 cur_end_Hour = _h;
					 }
					cur_end_Min = _m;
					cur_end_ampm = _apmp;
					
					int cItem = day.getCurrentItem() -180;
					endDateTime.setTime(calendar.getTime());
					endDateTime.add(Calendar.DATE, cItem);
					
					endDateTime.set(Calendar.HOUR_OF_DAY, _h);
					endDateTime.set(Calendar.MINUTE, _m);
						
					//結束時間小於開始時間 修正
					long _stimeWeight = startDateTime.getTime().getTime() + 60000;
					
					// Only the end moves here, and the start is never changed. A chosen end at or
					// within one minute after the start becomes start plus one minute.
					if(endDateTime.getTime().getTime() <=  _stimeWeight){
						endDateTime.setTime(new Date(_stimeWeight));
					}
					
					// Redrawn every time because the end has changed whether or not it was
					// clamped.
					setEndDateDisplay();
					thePopupWindow.dismiss();

				 }
			});
			
		}
	}
			
}
