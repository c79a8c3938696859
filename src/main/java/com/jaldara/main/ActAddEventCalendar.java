/*
 * Lists the CalendarItem entries from InnerCalendar.getOwnerCalendar and lets the user pick one.
 * Tapping a row adds that item's id and display name to the launching Intent, sets result code 8
 * and closes the screen. The action bar's cancel button closes without setting a result, and its
 * OK button is hidden. Row positions map straight onto claendarItems because the adapter is filled
 * from that list in the same order.
 */
package com.jaldara.main;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.jaldara.event.CalendarItem;
import com.jaldara.event.InnerCalendar;

import java.util.ArrayList;

public class ActAddEventCalendar extends Activity {
	Context theContext;
	/**
	 * onItemClick indexes this list by row position, so its order must match the order the adapter
	 * was filled in.
	 */
	private ArrayList<CalendarItem> claendarItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.event_choose_calendar);

		theContext = this;

		claendarItems = InnerCalendar.getOwnerCalendar(theContext);

		ActionBar actBar = getActionBar();
		actBar.setTitle("");
		actBar.setDisplayShowHomeEnabled(false); // hiding the Home button

		actBar.setCustomView(R.layout.actionbar_add_event_set_time);
		actBar.setDisplayShowCustomEnabled(true);
		View v = actBar.getCustomView();

		((TextView) v.findViewById(R.id.txt_actbar_title)).setText(R.string.calendarsettingschedule);

		final TextView btnCancel = (TextView) v.findViewById(R.id.btn_main_set_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnCancel.setBackgroundResource(R.drawable.cz_top_base_btn2);
				// No setResult is called on this path, so the caller gets the default canceled
				// result.
				btn_main_set_back();
            }
        });

		TextView btnOK = (TextView) v.findViewById(R.id.btn_set);
		// A choice is made by tapping a row, so the OK button of the action bar layout is hidden.
		btnOK.setVisibility(View.INVISIBLE);

		ListView itemList = (ListView) findViewById(R.id.list_calendar);
		CalendarItemAdapter adapter = new CalendarItemAdapter(this);
		// Adding in list order keeps adapter position i equal to claendarItems index i.
		for (CalendarItem arraytempCustomEvent : claendarItems) {
			adapter.add(arraytempCustomEvent);
		}
		itemList.setAdapter(adapter);
		itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Highlights the tapped row before the screen closes.
				TextView subjectName = (TextView) view.findViewById(R.id.txtItemName);

				subjectName.setBackground(getResources().getDrawable(R.drawable.cz_setting_btn2_2));
				String tempDisplayName = claendarItems.get(position).getDisplayName();
				Long tempCalendarID = claendarItems.get(position).getId();

				// The extras are added to the Intent that started this activity, and that same
				// Intent is returned as result data, so the caller's own extras come back with it.
				Intent intent = getIntent();
				Bundle bundleBack = new Bundle();
				bundleBack.putLong("calendarID", tempCalendarID);
				bundleBack.putString("displayName", tempDisplayName);
				intent.putExtras(bundleBack);
				// setResult must come before onBackPressed, whose default behavior finishes the
				// activity and delivers only the result set by then.
				setResult(8, intent);
				onBackPressed();
			}
		});
	}

	public void btn_main_set_back() {
		onBackPressed();
	}

	/**
	 * Renders each CalendarItem as a custom_button_item row showing its display name.
	 */
	public class CalendarItemAdapter extends ArrayAdapter<CalendarItem> {
		private final Context context;

		public CalendarItemAdapter(Context context) {

			super(context, R.layout.custom_button_item);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call and convertView is ignored, so no view is
			// recycled.
			View subjectView = inflater.inflate(R.layout.custom_button_item, parent, false);

			TextView subjectName = (TextView) subjectView.findViewById(R.id.txtItemName);

			subjectName.setText(getItem(position).getDisplayName());
			return subjectView;
		}
	}

	private void setSelectRremind(final int txtId) {
		TextView btnsRremind = (TextView) findViewById(txtId);
		btnsRremind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tempNofity = "";
				String tempNofityShowName = "";
				switch (txtId) {
					case R.id.txt_non:
						tempNofity = "non";
						tempNofityShowName = "無";
						break;
					case R.id.txt_5min:
						tempNofity = "PT5M";
						tempNofityShowName = "5分鐘前";
						break;
					case R.id.txt_15min:
						tempNofity = "PT15M";
						tempNofityShowName = "15分鐘前";
						break;
					case R.id.txt_30min:
						tempNofity = "PT30M";
						tempNofityShowName = "30分鐘前";
						break;
					case R.id.txt_1hr:
						tempNofity = "PT1H";
						tempNofityShowName = "1小時前";
						break;
					case R.id.txt_2hr:
						tempNofity = "PT2H";
						tempNofityShowName = "2小時前";
						break;
					case R.id.txt_1day:
						tempNofity = "P1D";
						tempNofityShowName = "1天前";
						break;
					case R.id.txt_2day:
						tempNofity = "P2D";
						tempNofityShowName = "2天前";
						break;

				}
				v.setBackground(getResources().getDrawable(R.drawable.cz_setting_btn2_2));

				Intent intent = getIntent();
				Bundle bundleBack = new Bundle();
				bundleBack.putString("Nofity", tempNofity);
				bundleBack.putString("NofityShowName", tempNofityShowName);
				intent.putExtras(bundleBack);
				setResult(7, intent);
				onBackPressed();
			}
		});

	}
}
