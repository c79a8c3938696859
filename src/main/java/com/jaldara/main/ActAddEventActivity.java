/*
 * Creates or edits an event in a device calendar, reading and writing it through InnerCalendar.
 * onCreate loads the writable calendars and finishes at once if there are none. Otherwise it
 * either fills the form from the shared DEFINE.theCalendatEvent (edit mode) or prepares a new
 * event on DEFINE.SHOW_DATE. The select_* picker screens all use request code I_ID and report back
 * through distinct result codes, which onActivityResult uses to update startDateTime, endDateTime,
 * repeat, notify or calendarID. Saving an edit deletes the old event by ID and inserts a new one.
 * For recurring events a popup offers to change or delete the series either from the shown day on,
 * by capping the old series with UNTIL, or as a whole.
 */
package com.jaldara.main;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.jaldara.app.BaseActivity;
import com.jaldara.event.CalendarEvent;
import com.jaldara.event.CalendarItem;
import com.jaldara.event.InnerCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class ActAddEventActivity extends BaseActivity{
	Context theContext;
	private PopupWindow thePopupWindow;


	/**
	 * Repeat code: one of "P1D", "P7D", "P1M", "P1Y" or "non". It starts empty for a new event. An
	 * empty value passes the != "non" checks on save, matches none of the codes, and so produces
	 * an empty rule.
	 */
	private String repeat = "";
	/**
	 * Reminder code handed to addCalendarEvent. New events default to "PT5M". In edit mode it is
	 * replaced by getReminderCode, which returns the "無" label instead of a code for null or
	 * unlisted minutes.
	 */
	private String notify = "PT5M";





	/**
	 * Hour in 12-hour form (0–11), minute and AM_PM (0 or 1) of the start, refreshed whenever
	 * startDateTime is loaded or changed by the time picker.
	 */
	private int cur_start_Hour =0;
	private int cur_start_Min =0;
	private int cur_start_ampm =0;

	
	/**
	 * Event start as edited on this screen; its millis are what gets saved, and it is passed to
	 * the time picker as text.
	 */
	private Calendar startDateTime;
	private int cur_end_Hour =0;
	private int cur_end_Min =0;
	private int cur_end_ampm =0;

	private Calendar endDateTime;
	/**
	 * Single request code shared by all four pickers. onActivityResult ignores requestCode and
	 * tells them apart by result codes 5 to 8.
	 */
	private static final int I_ID = 15;
	/**
	 * Target calendar for the saved event: the first writable calendar for a new event, the
	 * event's own calendar when editing, or the picker's choice (result code 8).
	 */
	private long calendarID;

	/**
	 * Event being edited. Null means add mode, in which the delete button is hidden and
	 * isRepeatEvent stays false, so the popup handlers that read it are reached only when it is
	 * set.
	 */
	private CalendarEvent theCalendarEvent = null;
	private ArrayList<CalendarItem> claendarItems;

	boolean isAllday = false;
	
	/**
	 * True only when editing an event whose rule getRepeatStr maps to a label other than "無". It
	 * switches save and delete to the popup flow.
	 */
	boolean isRepeatEvent = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_event);
		theContext = this;
		final ActionBar actionBar = getActionBar();
		actionBar.setTitle("");
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setCustomView(R.layout.actionbar_add_event);
		actionBar.setDisplayShowCustomEnabled(true);
		View v = actionBar.getCustomView();   
		// Calendars this app can write to; index 0 supplies the default calendar and name.
		claendarItems = InnerCalendar.getOwnerCalendar(theContext);
		
		//若沒有任何可寫入行事曆,則直接退出
		if (claendarItems.size() <= 0 ){
			finish();
			return;
		}
		
		TextView txtCalendarScheduale = ((TextView)findViewById(R.id.txt_calendar_schedule));
		// Default name; edit mode replaces it below when the event's calendar is in the list.
		String calName = claendarItems.get(0).getDisplayName(); 
		
		Button btnDelete = (Button)findViewById(R.id.btn_delete);
		
		// Static handed over by the screen that launched this one; a non-null value selects edit
		// mode.
		theCalendarEvent = DEFINE.theCalendatEvent;
		// Start keeps the current time of day but takes the shown date, e.g. opened at 14:03 it
		// becomes 14:03 on DEFINE.SHOW_DATE.
		startDateTime = Calendar.getInstance();
		
		startDateTime.set(Calendar.YEAR, DEFINE.SHOW_DATE.get(Calendar.YEAR));
		startDateTime.set(Calendar.MONTH, DEFINE.SHOW_DATE.get(Calendar.MONTH));
		startDateTime.set(Calendar.DAY_OF_MONTH, DEFINE.SHOW_DATE.get(Calendar.DAY_OF_MONTH));
		// Cloned so that later changes to the end do not move the start.
		endDateTime = (Calendar) startDateTime.clone();
		
		if (theCalendarEvent != null ){
			
			btnDelete.setVisibility(View.VISIBLE);
			TextView txtActTitle = (TextView)v.findViewById(R.id.txt_actbar_title);
			txtActTitle.setText("修改事件");
			// Stored begin and end replace the default date and time set above.
			isAllday =  theCalendarEvent.isAllday();
			startDateTime.setTime(theCalendarEvent.getBegin());
			endDateTime.setTime(theCalendarEvent.getEnd());
			calendarID = theCalendarEvent.getCalID();
			EditText txtTitel =(EditText) findViewById(R.id.etxt_title);;
			EditText txtLocation =(EditText) findViewById(R.id.etxt_place);;
			EditText txtDescription =(EditText) findViewById(R.id.etxt_note);;
			
			
			txtTitel.setText(theCalendarEvent.getTitle());
			txtLocation.setText(theCalendarEvent.getLocation());
			txtDescription.setText(theCalendarEvent.getDescription());
			
			{
				// Linear search by ID. If the event's calendar is not among the writable ones, the
				// first calendar's name stays shown while calendarID keeps the event's own ID.
				for (int i=0; i<claendarItems.size(); i++){
					if (claendarItems.get(i).getId() == calendarID){
						calName = claendarItems.get(i).getDisplayName(); 
						break;
					}
				}
			}
			
			
			// Rule text becomes a label, and the label becomes a code. For example,
			// "FREQ=DAILY;INTERVAL=7" gives the "每週" label and then "P7D". Any rule getRepeatStr
			// does not recognise gives "無" and then "non".
			String _repeat = getRepeatStr(theCalendarEvent.getRepeat());
			TextView txtRepeat = ((TextView)findViewById(R.id.txt_repeat));
			txtRepeat.setText(_repeat);
			repeat = _repeat.equals("每天") ? "P1D" : _repeat.equals("每週") ? "P7D" : _repeat.equals("每月") ? "P1M" : _repeat.equals("每年") ? "P1Y" : "non";
			
			Log.e("_repeat", _repeat);
			if (!_repeat.equals("無")){
				isRepeatEvent = true;
			}
					
			
			// Stored reminder minutes are turned into both the shown label and the reminder code
			// that is saved.
			String reminder = getReminderStr(theCalendarEvent.getRemind());
			TextView txtNotice = ((TextView)findViewById(R.id.txt_notice));
			txtNotice.setText(reminder);
			notify = getReminderCode(theCalendarEvent.getRemind());
			
			
		}
		else{
			btnDelete.setVisibility(View.INVISIBLE);
			// A new event lasts ten minutes by default; Calendar.add carries into the next day if
			// the start is within ten minutes of midnight.
			endDateTime.add(Calendar.MINUTE, 10);
			calendarID = claendarItems.get(0).getId();
		}
		
		
		
		// Calendar.HOUR is the 12-hour field, so 14:03 gives hour 2 with AM_PM 1.
		cur_start_Hour = startDateTime.get(Calendar.HOUR);
		cur_start_Min = startDateTime.get(Calendar.MINUTE);
		cur_start_ampm = startDateTime.get(Calendar.AM_PM);
		
		cur_end_Hour = endDateTime.get(Calendar.HOUR);
		cur_end_Min = endDateTime.get(Calendar.MINUTE);
		cur_end_ampm = endDateTime.get(Calendar.AM_PM);
		
		txtCalendarScheduale.setText(calName);

		// The displays are filled only after the add or edit branch has settled both times.
		setStartDateDisplay();
		setEndDateDisplay();
		
		
		
		
		
		//返回按鈕的事件
		TextView btnCancel = (TextView)v.findViewById(R.id.btn_main_set_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel behaves like the system back key and leaves without saving.
				onBackPressed();
			}
		});
		
		TextView btnSetSubject = (TextView)v.findViewById(R.id.btn_main_add_event);
		btnSetSubject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header save button runs the same save routine used by the popup flow.
				btn_main_add_event(ActAddEventActivity.this);
			}
		});


	}


	/**
	 * Wheel adapter of 361 day rows centred on the given calendar: index 180 is that day, and each
	 * other index is an offset of up to 180 days before or after. Offsets use Calendar.roll on
	 * DAY_OF_YEAR, which wraps within the same year and never changes YEAR.
	 */
	private class DayArrayAdapter extends AbstractWheelTextAdapter {
		private final int daysCount = 360;

		Calendar calendar;

		protected DayArrayAdapter(Context context,Calendar currentCalendar) {
			super(context, R.layout.time_day, 0);
			this.calendar = currentCalendar;

			setItemTextResource(R.id.time2_monthday);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {

			// Index 0 maps to -180, index 180 to 0 and index 360 to +180 days.
			int day = index - 180;  
			Calendar newCalendar = (Calendar) calendar.clone();
			newCalendar.roll(Calendar.DAY_OF_YEAR, day);

			View view = super.getItem(index, cachedView, parent);

			TextView weekday = (TextView) view.findViewById(R.id.time2_weekday);

			// The centre row shows no weekday and the "今天" text instead of a date.
			if (day == 0) {
				weekday.setText("");
			} else {
				// Weekday abbreviation in the default locale, formatted from the rolled copy so
				// the base calendar is never changed.
				SimpleDateFormat sdf = new SimpleDateFormat("EEE");
				weekday.setText(sdf.format(newCalendar.getTime()));
			}

			TextView monthday = (TextView) view.findViewById(R.id.time2_monthday);
			
			
			if (day == 0){
				monthday.setText("今天");
				// ARGB colours: the centre row is drawn blue and all other rows near-black.
				monthday.setTextColor(0xFF0000F0);
			}else{
				SimpleDateFormat sdf = new SimpleDateFormat("MMM d");
				monthday.setText(sdf.format(newCalendar.getTime()));
				monthday.setTextColor(0xFF111111);
			}

			return view;
		}

		@Override
		public int getItemsCount() {
			// 360 + 1 gives 180 days on each side plus the centre day.
			return daysCount + 1;
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Empty, because getItem sets both text views itself.
			return "";
		}
	}

	/**
	 * Saves the form. A recurring event first asks, in a popup, whether to change only from the
	 * shown day on or the whole series. Any other event is written at once, replacing the old one
	 * in edit mode.
	 */
	public void btn_main_add_event(final Context context) {
		if(isRepeatEvent){
			View popUpView = getLayoutInflater().inflate(R.layout.repeat_event_update, null); // inflating popup layout
			// The popup is focusable (last argument true) so it takes touches and the back key
			// while open.
			thePopupWindow = new PopupWindow(popUpView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			thePopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
			thePopupWindow.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);
			
			Button btnEventAfter = (Button)popUpView.findViewById(R.id.btn_repeat_event_after);
			btnEventAfter.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					
					// Rebuilds the stored rule without any part containing "UNTIL". For example,
					// "FREQ=DAILY;INTERVAL=1;UNTIL=X" becomes "FREQ=DAILY;INTERVAL=1", and a new
					// UNTIL is then appended.
					String therepeats = theCalendarEvent.getRepeat();
					String[] repeatArray = therepeats.split(";");
					String theRRule = "";
					// Puts a ';' only between kept parts, never before the first one.
					boolean isEmpty = true; 
					for (int i=0; i<repeatArray.length; i++){
						if (!repeatArray[i].contains("UNTIL")){
							
							if (isEmpty){
								isEmpty = false;
							}else{
								theRRule +=";";
							}
							theRRule += repeatArray[i];
						}
					}
					
					// The old series is capped at the shown day, written in SDF_RFC5545 form.
					String dateTime = DEFINE.SDF_RFC5545.format(DEFINE.SHOW_DATE.getTime());
					
					theRRule += ";UNTIL=" + dateTime;
					Log.e("theRRule", theRRule);
					
					// The old event is deleted first; the capped copy re-added below is a new
					// event, not an update.
					InnerCalendar.deleteCalendarEvent(ActAddEventActivity.this, theCalendarEvent.getEventId());
					EditText txtTitel =(EditText) findViewById(R.id.etxt_title);;
					EditText txtLocation =(EditText) findViewById(R.id.etxt_place);;
					EditText txtDescription =(EditText) findViewById(R.id.etxt_note);;
					
					String _title = txtTitel.getText().toString();
					String _location = txtLocation.getText().toString();
					String _description  = txtDescription.getText().toString();
					
					// If the edited start falls on the shown day, the old series is not re-added,
					// so the whole series is replaced. Otherwise the old series comes back with
					// its stored begin, end, texts and reminder plus the capped rule.
					boolean _dayTheSame = checkDateTheSame(DEFINE.SHOW_DATE,startDateTime);;
					String reminder = getReminderCode(theCalendarEvent.getRemind());
					if (!_dayTheSame){
						
						InnerCalendar.addCalendarEvent(ActAddEventActivity.this, calendarID, theCalendarEvent.getBegin().getTime(),  theCalendarEvent.getEnd().getTime(), theCalendarEvent.getTitle(), theCalendarEvent.getLocation(), theCalendarEvent.getDescription(), reminder, theRRule);
					}
					
					// Code-to-rule mapping, the reverse of getRepeatStr; "P7D" is written as DAILY
					// with INTERVAL=7, which getRepeatStr reads back as the weekly label.
					String _therrule ="";
					
					if (!repeat.equals("non")){
						if (repeat.equals("P1D")){
							_therrule ="FREQ=DAILY;INTERVAL=1";
						}else if (repeat.equals("P7D")){
							_therrule = "FREQ=DAILY;INTERVAL=7";
						}else if (repeat.equals("P1M")){
							_therrule = "FREQ=MONTHLY;INTERVAL=1";
						}else if (repeat.equals("P1Y")){
							_therrule = "FREQ=YEARLY;INTERVAL=1";
						}

					}
					
					// Moves the new series onto the shown day and keeps the chosen time of day, so
					// the edited series starts where the old one was cut off. An end on a later
					// day keeps its distance in days from the start.
					int _days = DEFINE.compareDate(endDateTime, startDateTime);
					startDateTime.set(Calendar.YEAR, DEFINE.SHOW_DATE.get(Calendar.YEAR));
					startDateTime.set(Calendar.MONTH, DEFINE.SHOW_DATE.get(Calendar.MONTH));
					startDateTime.set(Calendar.DAY_OF_MONTH, DEFINE.SHOW_DATE.get(Calendar.DAY_OF_MONTH));
					endDateTime.set(Calendar.YEAR, DEFINE.SHOW_DATE.get(Calendar.YEAR));
					endDateTime.set(Calendar.MONTH, DEFINE.SHOW_DATE.get(Calendar.MONTH));
					endDateTime.set(Calendar.DAY_OF_MONTH, DEFINE.SHOW_DATE.get(Calendar.DAY_OF_MONTH));
					endDateTime.add(Calendar.DATE, _days);
					
					// The new series uses the form's texts, the current reminder code and the
					// chosen repeat rule.
					InnerCalendar.addCalendarEvent(ActAddEventActivity.this, calendarID, startDateTime.getTimeInMillis(),  endDateTime.getTimeInMillis(), _title, _location, _description, notify, _therrule);
					
					// RESULT_OK tells the launching screen that the calendar changed.
					setResult(RESULT_OK, null);
					finish();
				}
			});
			
			// Whole-series change: the event is deleted and re-added from the form with its
			// current start date, with no UNTIL handling.
			Button btnEventAll = (Button)popUpView.findViewById(R.id.btn_repeat_event_all);
			btnEventAll.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					EditText txtTitel =(EditText) findViewById(R.id.etxt_title);;
					EditText txtLocation =(EditText) findViewById(R.id.etxt_place);;
					EditText txtDescription =(EditText) findViewById(R.id.etxt_note);;
					
					String _title = txtTitel.getText().toString();
					String _location = txtLocation.getText().toString();
					String _description  = txtDescription.getText().toString();
					
					String _therrule ="";
					
					if (!repeat.equals("non")){
						if (repeat.equals("P1D")){
							_therrule ="FREQ=DAILY;INTERVAL=1";
						}else if (repeat.equals("P7D")){
							_therrule = "FREQ=DAILY;INTERVAL=7";
						}else if (repeat.equals("P1M")){
							_therrule = "FREQ=MONTHLY;INTERVAL=1";
						}else if (repeat.equals("P1Y")){
							_therrule = "FREQ=YEARLY;INTERVAL=1";
						}
						
					}
					Log.e("_therrule", _therrule);
					InnerCalendar.deleteCalendarEvent(ActAddEventActivity.this, theCalendarEvent.getEventId());
					InnerCalendar.addCalendarEvent(ActAddEventActivity.this, calendarID, startDateTime.getTimeInMillis(),  endDateTime.getTimeInMillis(), _title, _location, _description, notify, _therrule);
					
					setResult(RESULT_OK, null);
					finish();
				}
			});
			
			Button btnCancel = (Button)popUpView.findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Cancel only closes the popup; nothing is written.
					thePopupWindow.dismiss();
				}
			});
			
			
			
			
		}else{
			// Single-event path: the same field reading and rule mapping, with no popup.
			EditText txtTitel =(EditText) findViewById(R.id.etxt_title);;
			EditText txtLocation =(EditText) findViewById(R.id.etxt_place);;
			EditText txtDescription =(EditText) findViewById(R.id.etxt_note);;
			
			String _title = txtTitel.getText().toString();
			String _location = txtLocation.getText().toString();
			String _description  = txtDescription.getText().toString();
			
			String _therrule ="";
			
			if (!repeat.equals("non")){
				if (repeat.equals("P1D")){
					_therrule ="FREQ=DAILY;INTERVAL=1";
				}else if (repeat.equals("P7D")){
					_therrule = "FREQ=DAILY;INTERVAL=7";
				}else if (repeat.equals("P1M")){
					_therrule = "FREQ=MONTHLY;INTERVAL=1";
				}else if (repeat.equals("P1Y")){
					_therrule = "FREQ=YEARLY;INTERVAL=1";
				}

			}

			
			// In edit mode the old event is removed before the new one is added; in add mode it is
			// only added.
			if (theCalendarEvent != null ){
				
				InnerCalendar.deleteCalendarEvent(context, theCalendarEvent.getEventId());
				
			}
			InnerCalendar.addCalendarEvent(context, calendarID, startDateTime.getTimeInMillis(),  endDateTime.getTimeInMillis(), _title, _location, _description, notify, _therrule);
			setResult(RESULT_OK, null);
			finish();	
		}
		

       


	}

	/**
	 * Takes a View so it can serve as a layout onClick handler. The repeat picker answers with
	 * result code 6.
	 */
	public void select_repeat(View view) {
		Intent intent = new Intent();
		( intent).setClass(this,  ActAddEventRepeat.class);
		startActivityForResult(intent, I_ID);
	}



	/**
	 * Both times go out as SDF_DATE_TIME text with the all-day flag. The picker answers with
	 * result code 5, in the same format.
	 */
	public void select_time(View view ){

		Intent intent = new Intent();
		(intent).setClass(theContext, ActAddEventSetTime.class);

		Bundle bundle = new Bundle();
		String _sTime = DEFINE.SDF_DATE_TIME.format(startDateTime.getTime());
		String _eTime = DEFINE.SDF_DATE_TIME.format(endDateTime.getTime());
		bundle.putString("startTime", _sTime);
		bundle.putString("endTime", _eTime);
		bundle.putBoolean("isallday", isAllday);
		intent.putExtras(bundle);
		startActivityForResult(intent, I_ID);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 5 comes from the time picker. If parsing the start fails, the catch skips
		// the end too, so both keep their old values; if only the end fails, the start alone
		// changes.
		if (resultCode == 5) {
			Bundle bundleResult = data.getExtras();  
			String _sTime = bundleResult .getString("startTime");
			String _eTime = bundleResult.getString("endTime");
			isAllday =  bundleResult.getBoolean("isallday");
			
	        try {
				startDateTime.setTime(DEFINE.SDF_DATE_TIME.parse(_sTime));
				endDateTime.setTime(DEFINE.SDF_DATE_TIME.parse(_eTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
	         
	        // The 12-hour fields are recaptured so they match the newly picked times.
	        cur_start_Hour = startDateTime.get(Calendar.HOUR);
			cur_start_Min = startDateTime.get(Calendar.MINUTE);
			cur_start_ampm = startDateTime.get(Calendar.AM_PM);
			
			cur_end_Hour = endDateTime.get(Calendar.HOUR);
			cur_end_Min = endDateTime.get(Calendar.MINUTE);
			cur_end_ampm = endDateTime.get(Calendar.AM_PM);
			

			setStartDateDisplay();
			setEndDateDisplay();

			
			
		}
      	else if (resultCode == 6) {
      		// Result code 6 comes from the repeat picker: a repeat code plus the label to show.
      		// The extras keys must match the picker's spelling exactly.
      		Bundle bundleResult = data.getExtras();  
      		repeat = bundleResult.getString("Repeat");
      		String tempRepaetShowName =  bundleResult.getString("RepaetShowName");
      		TextView txtNotice = ((TextView)findViewById(R.id.txt_repeat));
      		txtNotice.setText(tempRepaetShowName);
      	}
      	else if (resultCode == 7) {
      		Bundle bundleResult = data.getExtras();  
      		// Result code 7 comes from the reminder picker; "Nofity" and "NofityShowName" are the
      		// keys it stores under.
      		notify = bundleResult.getString("Nofity");
      		String tempNofityShowName =  bundleResult.getString("NofityShowName");
      		TextView txtNotice = ((TextView)findViewById(R.id.txt_notice));
      		txtNotice.setText(tempNofityShowName);
      	}
      	else if (resultCode == 8) {
      		Bundle bundleResult = data.getExtras();  
      		// Result code 8 comes from the calendar picker; it changes where the event is saved,
      		// not where the old one is deleted from.
      		calendarID = bundleResult.getLong("calendarID");
      		String tempDisplayName =  bundleResult.getString("displayName");
      		TextView txtCalendarScheduale = ((TextView)findViewById(R.id.txt_calendar_schedule));
      		txtCalendarScheduale.setText(tempDisplayName);
      	}


	}

	/**
	 * The reminder picker answers with result code 7.
	 */
	public void select_remind(View view) {
		Intent intent = new Intent();
		(intent).setClass(theContext,  ActAddEventNotify.class);
		startActivityForResult(intent, I_ID);
	}

	/**
	 * The calendar picker answers with result code 8.
	 */
	public void select_calendar_item(View view) {
		Intent intent = new Intent();
		(intent).setClass(theContext,  ActAddEventCalendar.class);
		startActivityForResult(intent, I_ID);
	}

	/**
	 * Deletes the edited event, after a one-second background transition on the button. A
	 * recurring event offers deleting from the shown day on or the whole series; any other event
	 * is removed at once.
	 */
	public void btn_delete(View view) {
		
		Button btnDelete = (Button)findViewById(R.id.btn_delete);
		
		btnDelete.setBackground(getResources().getDrawable(R.drawable.cz_setting_buy2_transition));
		((TransitionDrawable) btnDelete.getBackground()).startTransition(1000);
		
		
		if (isRepeatEvent){
			
			
			// Reuses the save popup layout and only retitles it for deletion.
			View popUpView = getLayoutInflater().inflate(R.layout.repeat_event_update, null); // inflating popup layout
			
			TextView txtActTitle = (TextView)popUpView.findViewById(R.id.txt_actbar_title);
			txtActTitle.setText("刪除週期性活動");
			thePopupWindow = new PopupWindow(popUpView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			thePopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
			thePopupWindow.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);
			
			Button btnEventAfter = (Button)popUpView.findViewById(R.id.btn_repeat_event_after);
			btnEventAfter.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					
					// Same UNTIL capping as in save. The old series comes back only when the shown
					// day differs from the start day, so only occurrences before the shown day
					// remain. If the start is on the shown day, everything is removed.
					String therepeats = theCalendarEvent.getRepeat();
					String[] repeatArray = therepeats.split(";");
					String theRRule = "";
					boolean isEmpty = true; 
					for (int i=0; i<repeatArray.length; i++){
						if (!repeatArray[i].contains("UNTIL")){
							
							if (isEmpty){
								isEmpty = false;
							}else{
								theRRule +=";";
							}
							theRRule += repeatArray[i];
						}
					}
					
					String dateTime = DEFINE.SDF_RFC5545.format(DEFINE.SHOW_DATE.getTime());
					theRRule += ";UNTIL=" + dateTime;
					Log.e("theRRule", theRRule);
					InnerCalendar.deleteCalendarEvent(theContext, theCalendarEvent.getEventId());
					EditText txtTitel =(EditText) findViewById(R.id.etxt_title);;
					EditText txtLocation =(EditText) findViewById(R.id.etxt_place);;
					EditText txtDescription =(EditText) findViewById(R.id.etxt_note);;
					
					String _title = txtTitel.getText().toString();
					String _location = txtLocation.getText().toString();
					String _description  = txtDescription.getText().toString();
					
					boolean _dayTheSame = checkDateTheSame(DEFINE.SHOW_DATE,startDateTime);;
					String reminder = getReminderCode(theCalendarEvent.getRemind());
					if (!_dayTheSame){
						
						InnerCalendar.addCalendarEvent(theContext, calendarID, theCalendarEvent.getBegin().getTime(),  theCalendarEvent.getEnd().getTime(), theCalendarEvent.getTitle(), theCalendarEvent.getLocation(), theCalendarEvent.getDescription(), reminder, theRRule);
					}
					
					// Instead of finishing with a result, it clears the shared
					// DEFINE.theDayViewAdapter and starts ActZodicalMain again.
					Intent IntentDefaultResult = new Intent(theContext,ActZodicalMain.class);
					DEFINE.theDayViewAdapter = null;
					startActivity(IntentDefaultResult);
				}
			});
			
			Button btnEventAll = (Button)popUpView.findViewById(R.id.btn_repeat_event_all);
			btnEventAll.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					
					// Removes the whole series by event ID.
					InnerCalendar.deleteCalendarEvent(theContext, theCalendarEvent.getEventId());
					Intent IntentDefaultResult = new Intent(theContext,ActZodicalMain.class);
					DEFINE.theDayViewAdapter = null;
					startActivity(IntentDefaultResult);
				}
			});
			
			Button btnCancel = (Button)popUpView.findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					thePopupWindow.dismiss();
				}
			});
			
			
			
			
			
			
			
		}else{
			// A non-recurring event is deleted directly, with the same return to ActZodicalMain.
			InnerCalendar.deleteCalendarEvent(theContext, theCalendarEvent.getEventId());
			Intent IntentDefaultResult = new Intent(ActAddEventActivity.this,ActZodicalMain.class);
			DEFINE.theDayViewAdapter = null;
			startActivity(IntentDefaultResult);
			
		}
	}

	
	
	
	
	
	/**
	 * Shows the start as date-with-weekday and time, using the shared DEFINE formats.
	 */
	private void setStartDateDisplay(){
		TextView txtStart_Date = ((TextView)findViewById(R.id.txt_start_date));
		TextView txtStart_Time = ((TextView)findViewById(R.id.txt_start_time));

		txtStart_Date.setText(DEFINE.SDF_DATE_WEEK.format(startDateTime.getTime()));
		txtStart_Time.setText(DEFINE.SDF_TIME.format(startDateTime.getTime()));
		
	}
	
	private void setEndDateDisplay(){
		TextView txtEnd_Date = ((TextView)findViewById(R.id.txt_end_date));
		TextView txtEnd_Time = ((TextView)findViewById(R.id.txt_end_time));

		txtEnd_Date.setText(DEFINE.SDF_DATE_WEEK.format(endDateTime.getTime()));
		txtEnd_Time.setText(DEFINE.SDF_TIME.format(endDateTime.getTime()));
		
	}
	
	
	/**
	 * Maps a stored rule to a display label by substring tests; null, "non" and any rule not
	 * listed give "無". The daily check with INTERVAL=1 comes before the one with INTERVAL=7.
	 */
	private String getRepeatStr(String repeat){
		String repeatStr ="無";
		if (repeat!= null){
			if (repeat.equals("non")){
				repeatStr = "無";
			}
			else if (repeat.contains("DAILY") & repeat.contains("INTERVAL=1")){
				repeatStr = "每天";
			}
			else if (repeat.contains("DAILY") & repeat.contains("INTERVAL=7")){
				repeatStr = "每週";
			}
			else if (repeat.contains("MONTHLY")  & repeat.contains("INTERVAL=1")){
				repeatStr = "每月";
			}
			else if (repeat.contains("YEARLY")  & repeat.contains("INTERVAL=1")){
				repeatStr = "每年";
			}
		}
		return repeatStr;
	}
	
	/**
	 * Maps reminder minutes to a label; only the exact strings listed match, and anything else or
	 * null gives "無".
	 */
	private String getReminderStr(String reminderMinutes){
		String reminderStr = "無";
		if (reminderMinutes != null){
			if (reminderMinutes.equals("non")){
				reminderStr = "無";
			}
			else if (reminderMinutes.equals("5")){
				reminderStr = "5分鐘前";
			}
			else if (reminderMinutes.equals("15")){
				reminderStr = "15分鐘前";
			}
			else if (reminderMinutes.equals("30")){
				reminderStr = "30分鐘前";
			}
			else if (reminderMinutes.equals("60")){
				reminderStr = "1小時前";
			}
			else if (reminderMinutes.equals("120")){
				reminderStr = "2小時前";
			}
			else if (reminderMinutes.equals("1440")){
				reminderStr = "1天前";
			}
			else if (reminderMinutes.equals("2880")){
				reminderStr = "2天前";
			}
		}
		return reminderStr;
	}
	
	/**
	 * Same keys as getReminderStr, but it returns duration codes, e.g. "60" gives "PT1H" and
	 * "1440" gives "P1D". Unlisted or null input returns the "無" label.
	 */
	private String getReminderCode(String reminderMinutes){
		String reminderStr = "無";
		if (reminderMinutes != null){
			if (reminderMinutes.equals("non")){
				reminderStr = "無";
			}
			else if (reminderMinutes.equals("5")){
				reminderStr = "PT5M";
			}
			else if (reminderMinutes.equals("15")){
				reminderStr = "PT15M";
			}
			else if (reminderMinutes.equals("30")){
				reminderStr = "PT30M";
			}
			else if (reminderMinutes.equals("60")){
				reminderStr = "PT1H";
			}
			else if (reminderMinutes.equals("120")){
				reminderStr = "PT2H";
			}
			else if (reminderMinutes.equals("1440")){
				reminderStr = "P1D";
			}
			else if (reminderMinutes.equals("2880")){
				reminderStr = "P2D";
			}
		}
		return reminderStr;
	}

	
	/**
	 * Compares calendar dates only (year, month, day), ignoring the time of day.
	 */
	private boolean checkDateTheSame(Calendar first, Calendar second){
		
		boolean _theSame = false;
		
		if (first.get(Calendar.YEAR) == second.get(Calendar.YEAR) &&
			first.get(Calendar.MONTH) == second.get(Calendar.MONTH) &&
			first.get(Calendar.DAY_OF_MONTH) == second.get(Calendar.DAY_OF_MONTH)){
			_theSame = true;
		}
		
		return _theSame;
	}
	
	/**
	 * List adapter that inflates custom_button_item for each row and shows the calendar's display
	 * name. Its items come from the ArrayAdapter add methods, since the constructor passes no
	 * list.
	 */
	public class CalendarItemAdapter extends ArrayAdapter<CalendarItem> {
		private final Context context;

		public CalendarItemAdapter(Context context) {
			super(context, R.layout.custom_button_item );
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View subjectView = inflater.inflate(R.layout.custom_button_item, parent, false);

			
			TextView subjectName = (TextView) subjectView.findViewById(R.id.txtItemName);
			subjectName.setText(getItem(position).getDisplayName());

			return subjectView;
		}
	}

}
