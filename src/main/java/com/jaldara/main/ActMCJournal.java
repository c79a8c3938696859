/*
 * Journal screen with two month pagers, a main one and a sub one that follows it, both backed by
 * adapters cached in static DEFINE fields so they outlive any single instance of this activity. On
 * first use, onCreate loads stored dates into MCJournalModel by running McGetAllThread and waiting
 * for it. It then sets up the action bar, both pagers, and the showMC toggle persisted in the
 * "zodiac" preferences. Paging shifts showCal and ShowSubCal by the number of pages moved. reset
 * wipes stored records through McCleanThread before clearing the model and returning both pagers
 * to their center page.
 */
package com.jaldara.main;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.jaldara.app.BaseFragmentActivity;
import com.jaldara.custom.MyViewPager;
import com.jaldara.mc.MCJournalModel;
import com.jaldara.mc.MCMainViewPagerAdapter;
import com.jaldara.mc.MCSubViewPagerAdapter;
import com.jaldara.thread.McCleanThread;
import com.jaldara.thread.McGetAllThread;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ActMCJournal extends BaseFragmentActivity {
	
	public ActMCJournal() {
		super(R.string.app_name);
	}

	public ActMCJournal(int titleRes) {
		super(R.string.app_name);
	}

	MyViewPager vpager;
	MyViewPager subVpager;
	
	MCMainViewPagerAdapter theMainAdapter;
	MCSubViewPagerAdapter theSubAdapter;
	
	/**
	 * Last selected page index; onPageSelected uses the difference from it to move the calendar by
	 * months. Stays at -1 until the init methods set it to the center page.
	 */
	int lastPage = -1;
	int lastSubPage = -1;
	
	/**
	 * Both calendars are truncated to midnight today in onCreate, then moved one month per page.
	 */
	public Calendar showCal;
	public Calendar ShowSubCal;
	public ArrayList<String> items;
	Context theContext;
	
	boolean showMC = false;
	Typeface myTypeface;
	ActionBar actionbar;
	private SharedPreferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		theContext = this;
		
		setContentView(R.layout.mc_journul);		
		myTypeface = Typeface.createFromAsset(getAssets(),"MyriadPro-Cond.otf");
		
		showCal = Calendar.getInstance();
		showCal.set(Calendar.HOUR_OF_DAY, 0);
		showCal.set(Calendar.MINUTE, 0);
		showCal.set(Calendar.SECOND, 0);
		showCal.set(Calendar.MILLISECOND, 0);
		
		ShowSubCal = Calendar.getInstance();
		ShowSubCal.set(Calendar.HOUR_OF_DAY, 0);
		ShowSubCal.set(Calendar.MINUTE, 0);
		ShowSubCal.set(Calendar.SECOND, 0);
		ShowSubCal.set(Calendar.MILLISECOND, 0);
		
		// Adapters are built only when DEFINE holds none, so later instances reuse them along with
		// the context, typeface and showCal they were first built with.
		if (DEFINE.theMCMainAdapter == null) 						
			DEFINE.theMCMainAdapter = new MCMainViewPagerAdapter(theContext, myTypeface, showCal);
		
		if (DEFINE.theMCSubAdapter == null) 						
			DEFINE.theMCSubAdapter = new MCSubViewPagerAdapter(theContext, myTypeface, showCal);		

		// The model is filled only while it holds no dates. The thread is joined on this thread,
		// so onCreate blocks until loading finishes and t.getMCDates() is complete; an interrupt
		// ends the wait early.
		if (MCJournalModel.getMCDates().size() == 0) {
			McGetAllThread t = new McGetAllThread(this);
			t.start();
			synchronized(t)
			{
				try{ t.join(); 
				}catch(InterruptedException e){}
			}
			
			MCJournalModel.initDate(t.getMCDates());
		}
				

		// action bar
		actionbar = getActionBar();
		actionbar.setLogo(R.drawable.cz_top_menu_btn1);
		actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.cz_top_bar_edit));
		actionbar.setCustomView(R.layout.actionbar_layout_mc);
		actionbar.setDisplayShowCustomEnabled(true);
		actionbar.show();
		
		
		// Both pagers are set up before any page change can fire, since the main pager's listener
		// drives subVpager.
		initViewPager();
		initSubViewPager();
		
		prefs = getSharedPreferences("zodiac", Context.MODE_PRIVATE);		
		showMC = prefs.getBoolean("showMC", false);
		
		ImageView chkShowMC = (ImageView)findViewById(R.id.img_sync);		
		if (showMC) {			
			chkShowMC.setImageResource(R.drawable.cz_mc_choose_on);
		} else {							
			chkShowMC.setImageResource(R.drawable.cz_mc_choose);
		}
		
		// The today button plays a 1000 ms background transition and smooth-scrolls both pagers to
		// their adapters' center page, the page they start on. The resulting onPageSelected calls
		// move the calendars back by the same number of months.
		final TextView btnSetToday = (TextView) actionbar.getCustomView().findViewById(R.id.btn_today);
		btnSetToday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				btnSetToday.setBackgroundResource(R.drawable.cz_top_base_btn2);
				btnSetToday.setBackground(getResources().getDrawable(R.drawable.cz_top_base_btn_transition));
				((TransitionDrawable) btnSetToday.getBackground()).startTransition(1000);	
				
				vpager.setCurrentItem(theMainAdapter.getCenterPage(), true);	
				subVpager.setCurrentItem(theSubAdapter.getCenterPage(), true);
			}
		});	
		
	}
	
	/**
	 * Shows a confirmation dialog; only its positive button clears anything.
	 */
	public void reset(View v) {		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(theContext);
		alertDialogBuilder.setTitle("系統提示");
		alertDialogBuilder
			.setMessage("確定要清除所有紀錄嗎？")
			.setCancelable(false)
			.setPositiveButton("清除",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {				
				// remove all
				McCleanThread t = new McCleanThread(theContext);
				// The cleanup thread is joined before MCJournalModel.reset, so stored records are
				// cleared before the in-memory model.
				t.start();
				synchronized(t)
				{
					try{ t.join(); }catch(InterruptedException e){}
				}
				
				MCJournalModel.reset();
				
				vpager.setCurrentItem(theMainAdapter.getCenterPage(), true);	
				subVpager.setCurrentItem(theSubAdapter.getCenterPage(), true);
				
				// After the refresh, the toggle is turned off and written with commit, which saves
				// synchronously before the dialog closes.
				theMainAdapter.reflashView();
				ImageView chkShowMC = (ImageView)findViewById(R.id.img_sync);
				chkShowMC.setImageResource(R.drawable.cz_mc_choose);
				
				showMC = false;
				SharedPreferences.Editor prefEdit = prefs.edit();
				prefEdit.putBoolean("showMC", false);
				prefEdit.commit();
				
				dialog.cancel();
				}
			  }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					dialog.cancel();
				}
			});
				
			AlertDialog alertDialog = alertDialogBuilder.create();
			
			alertDialog.show();
	}

	
	private void initViewPager() {
		TextView title = (TextView) findViewById(R.id.txt_actbar_title);
		
		// The title shows the year and month from DEFINE.SHOW_CAL_DATE.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy 年 MM 月",Locale.getDefault());		
		String date = sdf.format(DEFINE.SHOW_CAL_DATE.getTime());
		title.setText(date);
		
		vpager = (MyViewPager) findViewById(R.id.vPager);
		// Keeps one page on each side of the current one alive.
		vpager.setOffscreenPageLimit(1);		
		
		theMainAdapter = DEFINE.theMCMainAdapter;		
		lastPage = theMainAdapter.getCenterPage();
			
		vpager.setAdapter(theMainAdapter);
		vpager.setCurrentItem(lastPage);		
		
		vpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {			
			@Override
			public void onPageSelected(int arg0) {
				
				// Either direction adds the signed page difference in months; moving from page 100
				// to 98 subtracts two months. Reselecting the same page changes nothing.
				if (lastPage < arg0) {
					showCal.add(Calendar.MONTH, arg0 - lastPage);					
				}
				else if (lastPage > arg0) {					
					showCal.add(Calendar.MONTH, arg0 - lastPage);
				}
				lastPage = arg0;				
				
				TextView title = (TextView) findViewById(R.id.txt_actbar_title);
				
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy 年 MM 月",Locale.getDefault());				
				String date = sdf.format(DEFINE.SHOW_CAL_DATE.getTime());
				title.setText(date);
				
				// Keeps the sub pager on the main pager's index; when the index differs, this
				// fires the sub pager's own listener, which shifts ShowSubCal.
				subVpager.setCurrentItem(lastPage, true);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}
	
	
	private void initSubViewPager() {		
		subVpager = (MyViewPager) findViewById(R.id.vSubPager);
		subVpager.setOffscreenPageLimit(1);		
		
		theSubAdapter = DEFINE.theMCSubAdapter;
		lastSubPage = theSubAdapter.getCenterPage();
		subVpager.setAdapter(theSubAdapter);		
		subVpager.setCurrentItem(lastSubPage);	
		
		subVpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {			
			@Override
			public void onPageSelected(int arg0) {					
				
				// Same month arithmetic as the main pager, applied to ShowSubCal.
				if (lastSubPage < arg0) {
					ShowSubCal.add(Calendar.MONTH, arg0 - lastSubPage);
				}
				else if (lastSubPage > arg0) {					
					ShowSubCal.add(Calendar.MONTH, arg0 - lastSubPage);
				}
				lastSubPage = arg0;				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}
	
	
	/**
	 * Calls reflashView on the sub adapter, then notifyDataSetChanged so the pager reloads its
	 * pages.
	 */
	public void refreshSubCal() {
		theSubAdapter.reflashView();
		theSubAdapter.notifyDataSetChanged();		
	}
	
	/**
	 * Flips showMC, plays a 500 ms on or off transition on the toggle image, and commits the new
	 * value where onCreate reads it back.
	 */
	public void chk_show_mc(View v) {
		prefs = getSharedPreferences("zodiac", Context.MODE_PRIVATE);					
		ImageView chkShowMC = (ImageView)findViewById(R.id.img_sync);
		
		if (showMC) {								
			TransitionDrawable simons = (TransitionDrawable) getResources().getDrawable(R.drawable.cz_mc_off_transition);
			simons.startTransition(500);
			chkShowMC.setImageDrawable(simons);				
			
			showMC = false;	
			SharedPreferences.Editor prefEdit = prefs.edit();
			prefEdit.putBoolean("showMC", false);
			prefEdit.commit();	
		} else {			
			TransitionDrawable simons = (TransitionDrawable) getResources().getDrawable(R.drawable.cz_mc_on_transition);
			simons.startTransition(500);
			chkShowMC.setImageDrawable(simons);
			
			showMC = true;
			SharedPreferences.Editor prefEdit = prefs.edit();
			prefEdit.putBoolean("showMC", true);
			prefEdit.commit();
		}
	}
	
}
