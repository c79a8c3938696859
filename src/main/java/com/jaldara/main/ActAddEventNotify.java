/*
 * Offers eight reminder choices and returns the picked one to the caller. onCreate wires each
 * option view through setSelectRremind. A tap puts a reminder code and its display label into the
 * launching Intent, sets result code 7 and closes. The action bar's cancel button closes without a
 * result, and its OK button is hidden.
 */
package com.jaldara.main;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;

public class ActAddEventNotify extends Activity {
	Context theContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.event_choose_notity);

		theContext = this;

		ActionBar actBar = getActionBar();
		actBar.setTitle("");
		actBar.setDisplayShowHomeEnabled(false); // hiding the Home button

		actBar.setCustomView(R.layout.actionbar_add_event_set_time);
		actBar.setDisplayShowCustomEnabled(true);
		View v = actBar.getCustomView();

		((TextView) v.findViewById(R.id.txt_actbar_title)).setText(R.string.event_remind_set);

		final TextView btnCancel = (TextView) v.findViewById(R.id.btn_main_set_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnCancel.setBackgroundResource(R.drawable.cz_top_base_btn2);
				btn_main_set_back();
            }
        });

		TextView btnOK = (TextView) v.findViewById(R.id.btn_set);
		btnOK.setVisibility(View.INVISIBLE);

		// Each id registered here has a case in the switch below; an id without one would send
		// back two empty strings.
		setSelectRremind(R.id.txt_non);
		setSelectRremind(R.id.txt_5min);
		setSelectRremind(R.id.txt_15min);
		setSelectRremind(R.id.txt_30min);
		setSelectRremind(R.id.txt_1hr);
		setSelectRremind(R.id.txt_2hr);
		setSelectRremind(R.id.txt_1day);
		setSelectRremind(R.id.txt_2day);
	}

	public void btn_main_set_back() {
		onBackPressed();
	}

	/**
	 * txtId is final so the anonymous listener can capture it; the switch then picks the code and
	 * label for the view that was clicked.
	 */
	private void setSelectRremind(final int txtId) {
		TextView btnsRremind = (TextView) findViewById(txtId);
		btnsRremind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tempNofity = "";
				String tempNofityShowName = "";
				// Codes other than "non" are ISO 8601 durations, e.g. PT15M is fifteen minutes and
				// P1D one day; "non" pairs with the label for no reminder.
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

				// The extras go onto the launching Intent itself, and setResult comes before
				// onBackPressed so the reply is set before the activity finishes.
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
