/*
 * Hosts a two-page astrolabe pager and keeps the activity's action bar in step with it. onCreate
 * opens the private "zodiac" preferences. onCreateView inflates the layout, installs the custom
 * action bar, attaches the pager adapter, and adds a page listener that swaps the title text and
 * shows or hides the settings button. When the "isSetted" flag has not been stored yet, the pager
 * opens on page 1 instead of page 0. The settings button in the action bar also jumps to page 1.
 */
package com.jaldara.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.jaldara.adapter.AstrolabePagerStateAdapter;
import com.jaldara.app.BaseFragment;
import com.jaldara.app.BaseFragmentActivity;

@SuppressLint("NewApi")
public class ActMainAstrolabeFragment extends BaseFragment {
	public static final String TAG = ActMainAstrolabeFragment.class.getSimpleName();
	private View rootView;
	private SharedPreferences pref;
	private BaseFragmentActivity mainActivity;
	private ActionBar actionbar;
	private ViewPager mViewPager;
	private TextView btnSetting;
	public static ActMainAstrolabeFragment newInstance(){
		Log.d(TAG, "newInstance:");
		ActMainAstrolabeFragment f=new ActMainAstrolabeFragment();
		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The activity is cast to BaseFragmentActivity here, so this fragment only works inside
		// that class; setActionBar later reads the action bar through this field.
		mainActivity=(BaseFragmentActivity)getActivity();
		pref =mainActivity.getSharedPreferences("zodiac", Context.MODE_PRIVATE);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.fragment_act_main_astrolabe, container,false);
		// Runs before the page listener is attached, because onPageSelected reads the actionbar
		// field that this call sets, including when setCurrentItem below changes the page.
		setActionBar();
		mViewPager = (ViewPager)rootView.findViewById(R.id.view_pager_astrolabe);
		AstrolabePagerStateAdapter astrolabePagerStateAdapter = new AstrolabePagerStateAdapter (getChildFragmentManager(), mViewPager);
		mViewPager.setAdapter(astrolabePagerStateAdapter);
		
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int position){
				
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageSelected(int position) {
				// Page 0 gets the first title and shows the settings button. Any other index gets
				// the second title and hides the button, so the button can only be reached from
				// page 0.
				if(position==0){
					((TextView) actionbar.getCustomView().findViewById(R.id.txt_actbar_title)).setText("個人星盤");
					((TextView) actionbar.getCustomView().findViewById(R.id.btn_setting)).setVisibility(View.VISIBLE);

				}
				else{
					
			    	
					((TextView) actionbar.getCustomView().findViewById(R.id.txt_actbar_title)).setText("設定");
					((TextView) actionbar.getCustomView().findViewById(R.id.btn_setting)).setVisibility(View.GONE);
				}
			}
			
		});
		
		// A flag that was never stored reads as false, so a fresh preferences file lands the pager
		// on page 1 rather than page 0.
		boolean hasBasic = pref.getBoolean("isSetted", false);
		if(!hasBasic){
			mViewPager.setCurrentItem(1);
		}
		return rootView;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void setActionBar(){
		actionbar = mainActivity.getActionBar();
		actionbar.setLogo(R.drawable.cz_top_menu_btn1);
		actionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#404040")));        
	    actionbar.setCustomView(R.layout.actionbar_layout_astrolabe_set);
	    actionbar.setDisplayShowCustomEnabled(true);
	    actionbar.show();
	    
	    // The button is looked up inside the custom view set just above, so this lookup must come
	    // after setCustomView.
	    this.btnSetting = (TextView) actionbar.getCustomView().findViewById(R.id.btn_setting);
	    this.btnSetting.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ActMainAstrolabeFragment.this.mViewPager.setCurrentItem(1);
			}
	    	
	    });
	}
}
