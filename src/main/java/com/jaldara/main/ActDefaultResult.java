/*
 * Final setup screen: it shows the default_result layout under a custom action bar, and its Start
 * button opens the main screen and closes this one.
 */
package com.jaldara.main;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.Spreeeed.zodiac.R;

public class ActDefaultResult extends Activity {
	
	Context theContext;
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.default_result);
		theContext = this;
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbar_layout_set);
	}
	
	private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
            	
                }
            }
    };
    
    /**
     * Swaps the button image, starts ActZodicalMain with FLAG_ACTIVITY_NEW_TASK and calls finish,
     * so going back does not return to this screen.
     */
    public void btnStart(View view){
		final Button _btnDefaultSet = (Button)findViewById(R.id.btnStart);
    	_btnDefaultSet.setBackgroundResource(R.drawable.cz_setting_buy_btn2);
    	Intent DayView = new Intent(theContext, ActZodicalMain.class);
    	DayView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(DayView);
    	finish();
    }
}
