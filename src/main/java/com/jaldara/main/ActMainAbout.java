/*
 * About screen with an action-bar back button and two rows. Each row plays a 1000 ms background
 * transition and then opens a web page in the browser through ACTION_VIEW. Back does not finish
 * this activity; it starts ActZodicalMain with the settings page index.
 */
package com.jaldara.main;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;

public class ActMainAbout extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_set_about);
		
		ActionBar actionBar = getActionBar();
		
		// 去除icon和text之間的dot
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setCustomView(R.layout.actionbar_layout_about_us);
		actionBar.setDisplayShowCustomEnabled(true);
		
		// The back button switches to its pressed background first, then navigates.
		final TextView btnBack = (TextView) actionBar.getCustomView().findViewById(R.id.btn_main_set_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				btnBack.setBackgroundResource(R.drawable.cz_top_base_btn2);
				btn_main_set_back();
			}
		});		
	}
	
	/**
	 * Plays the row's transition, then hands the site address to whatever activity can view it.
	 */
	public void btn_main_site(View v) {		
		final FrameLayout fraMainSite = (FrameLayout) findViewById(R.id.fram_mainsite);		
		fraMainSite.setBackground(getResources().getDrawable(R.drawable.cz_setting_btn2_transition));
		((TransitionDrawable) fraMainSite.getBackground()).startTransition(1000);		
		
		Intent browserIntent = new Intent(Intent.ACTION_VIEW,
		Uri.parse("http://www.studio.example/"));
		startActivity(browserIntent);	
	}
	
	public void btn_join_fans_group(View v)
	{
		final FrameLayout fraFansGroup = (FrameLayout) findViewById(R.id.frame_join_fans_group);		
		fraFansGroup.setBackground(getResources().getDrawable(R.drawable.cz_setting_btn2_transition));
		((TransitionDrawable) fraFansGroup.getBackground()).startTransition(1000);	
		
		Intent browserIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://www.facebook.com/example.page"));
		startActivity(browserIntent);			
	}
	
	/**
	 * Passes DEFINE.INDEX_VIEW_MAIN_SET both as the "page" extra and as the request code, so
	 * ActZodicalMain receives the settings page index.
	 */
	public void btn_main_set_back() {		
		Intent intent = new Intent();
		intent.setClass(this, ActZodicalMain.class);
		Bundle bundle = new Bundle();
		bundle.putInt("page", DEFINE.INDEX_VIEW_MAIN_SET);
		intent.putExtras(bundle);
		startActivityForResult(intent, DEFINE.INDEX_VIEW_MAIN_SET);
	}
}
