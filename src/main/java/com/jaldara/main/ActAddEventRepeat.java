/*
 * Lets the user pick how an event repeats and returns that choice to the caller. onCreate builds
 * an action bar whose cancel button just goes back and whose set button is hidden. It then passes
 * each of the five option views to setSelectRepeat. Tapping an option stores a repeat code and a
 * display label in the launching intent's extras, sets result code 6 and leaves, so cancelling
 * returns no result data.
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

public class ActAddEventRepeat extends Activity {
	
	Context theContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_choose_repeat);
		
		theContext = this;
		
		ActionBar actionBar = getActionBar();
	    actionBar.setTitle("");
	    actionBar.setDisplayShowHomeEnabled(false);
	    
	    actionBar.setCustomView(R.layout.actionbar_add_event_set_time);
	    actionBar.setDisplayShowCustomEnabled(true);
	    
	    View v = actionBar.getCustomView();
	    ((TextView) v.findViewById(R.id.txt_actbar_title)).setText(R.string.event_repeat);
	    
	    final TextView btnCancel = (TextView) v.findViewById(R.id.btn_main_set_cancel);
	    btnCancel.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	btnCancel.setBackgroundResource(R.drawable.cz_top_base_btn2);
	        	btn_main_set_back();
	        }
	    });
	    
        ((TextView) v.findViewById(R.id.btn_set)).setVisibility(View.INVISIBLE);
        
        // Each call gives one option its own listener, and the id passed in is what that
        // listener's switch later maps to a code.
        setSelectRepeat(R.id.txt_r_day);
        setSelectRepeat(R.id.txt_r_week);
        setSelectRepeat(R.id.txt_r_month);
        setSelectRepeat(R.id.txt_r_year);
        setSelectRepeat(R.id.txt_non);
        
	}

	public void btn_main_set_back(){
		
		onBackPressed();
	}
	
	private void setSelectRepeat(final int txtId){
		
    	TextView btnsRepeat=(TextView) findViewById(txtId);
    	btnsRepeat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Codes follow the ISO 8601 duration form: the weekly option gives P7D (seven
				// days) and the monthly one P1M. The none option instead gives the plain code non.
				String tempRepeat = "";
				String tempRepaetShowName ="";
				switch (txtId) {
					case R.id.txt_non:
						tempRepeat = "non";
						tempRepaetShowName ="無";
					break;
					case R.id.txt_r_day:
						tempRepeat = "P1D";
						tempRepaetShowName ="每天";
					break;
					case R.id.txt_r_week:
						tempRepeat = "P7D";
						tempRepaetShowName ="每週";
					break;
					case R.id.txt_r_month:
						tempRepeat = "P1M";
						tempRepaetShowName ="每月";
					break;
					case R.id.txt_r_year:
						tempRepeat = "P1Y";
						tempRepaetShowName ="每年";
					break;
				}
				
				v.setBackground(getResources().getDrawable(R.drawable.cz_setting_btn2_2));
				
				Intent intent = getIntent();
				Bundle bundleBack = new Bundle();  
				// The caller must read the keys Repeat and RepaetShowName exactly as spelled here.
				bundleBack.putString("Repeat", tempRepeat);
				bundleBack.putString("RepaetShowName", tempRepaetShowName);
				intent.putExtras(bundleBack);
				// The result is set before onBackPressed finishes the activity, so the caller
				// receives it.
				setResult(6, intent);
				onBackPressed();
				
			}
		});
    }
	
		
}
