/*
 * Shows a month-paged journal screen with a main pager and a sub pager, whose adapters live in
 * static DEFINE fields so later fragment instances reuse them. onCreate must run first: it builds
 * calendars set to the start of today and creates the adapters on first use. onCreateView then
 * loads stored dates into MCJournalModel when it is empty, binds both pagers at their center pages
 * and sets up the action bar. Swiping the main pager moves MCJournalShowCal by whole months,
 * rewrites the title and moves the sub pager to the same index, while the "showMC" preference is
 * read there and written by the toggle and reset handlers.
 */
package com.jaldara.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.squareup.otto.Subscribe;
import com.jaldara.app.BaseFragment;
import com.jaldara.custom.MyViewPager;
import com.jaldara.main.DEFINE;
import com.jaldara.main.event.RefreshMCJournalSubCalendarEvent;
import com.jaldara.mc.MCJournalModel;
import com.jaldara.mc.MCMainViewPagerAdapter;
import com.jaldara.mc.MCSubViewPagerAdapter;
import com.jaldara.thread.McCleanThread;
import com.jaldara.thread.McGetAllThread;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ActMCJournalFragment extends BaseFragment {
	public static final String TAG = ActMCJournalFragment.class.getSimpleName();

	public static ActMCJournalFragment newInstance() {
		Log.d(TAG, "newInstance:");
		ActMCJournalFragment f = new ActMCJournalFragment();
		return f;
	}

	private View rootView;

	private FragmentActivity mainActivity;
	private Typeface myTypeface;

	private MCMainViewPagerAdapter theMainAdapter;
	private MCSubViewPagerAdapter theSubAdapter;
	private MCMainViewPagerAdapter mcJournalMainAdapter;
	private MCSubViewPagerAdapter mcJournalSubAdapter;
	private MyViewPager vpager;
	private MyViewPager subVpager;

	private MyViewPager vpagerMCJournal;
	private MyViewPager subVpagerMCJournal;
	int lastSubPage = -1;
	boolean showMC = false;
	private ActionBar actionbar;
	private SharedPreferences prefs;
	public Calendar ShowSubCal;
	/**
	 * Index of the main pager's last selected page; onPageSelected subtracts it from the new index
	 * to get how many months to move MCJournalShowCal, so it starts at the adapter's center page,
	 * matching the calendar's starting month.
	 */
	private int MCJournalLastPage;
	private int MCJournalLastSubPage;
	/**
	 * Month shown by the main pager; it starts at today with the time cleared and then changes
	 * only by whole months.
	 */
	public Calendar MCJournalShowCal;
	private boolean isChangeShowMC;
	public Calendar showCal;
	public Calendar MCJournalShowSubCal;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = getActivity();
		prefs = mainActivity.getSharedPreferences("zodiac", Context.MODE_PRIVATE);
		// The time fields are zeroed so the calendar marks the start of today. Later month steps
		// keep the day of month where they can: 31 January plus one month gives the last day of
		// February, and stepping back then gives the 28th or 29th, not the 31st.
		MCJournalShowCal = Calendar.getInstance();
		MCJournalShowCal.set(Calendar.HOUR_OF_DAY, 0);
		MCJournalShowCal.set(Calendar.MINUTE, 0);
		MCJournalShowCal.set(Calendar.SECOND, 0);
		MCJournalShowCal.set(Calendar.MILLISECOND, 0);

		MCJournalShowSubCal = Calendar.getInstance();
		MCJournalShowSubCal.set(Calendar.HOUR_OF_DAY, 0);
		MCJournalShowSubCal.set(Calendar.MINUTE, 0);
		MCJournalShowSubCal.set(Calendar.SECOND, 0);
		MCJournalShowSubCal.set(Calendar.MILLISECOND, 0);

		// Each adapter is created once and stored statically, built from the MCJournalShowCal of
		// the instance that created it; later instances reuse it as is.
		if (DEFINE.theMCMainAdapter == null)
			DEFINE.theMCMainAdapter = new MCMainViewPagerAdapter(mainActivity, myTypeface, MCJournalShowCal);

		if (DEFINE.theMCSubAdapter == null)
			DEFINE.theMCSubAdapter = new MCSubViewPagerAdapter(mainActivity, myTypeface, MCJournalShowCal);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mc_journul, container, false);
		// Dates are loaded only when the model holds none, so recreating the view reuses what is
		// already in memory.
		if (MCJournalModel.getMCDates().size() == 0) {
			McGetAllThread t = new McGetAllThread(mainActivity);
			t.start();
			// Block until the loader thread has read the dates
			synchronized (t) {
				try {
					t.join();
				} catch (InterruptedException e) {
				}
			}
			MCJournalModel.initDate(t.getMCDates());
		}
		// The main pager is set up before setMCJournalViewActionBar, which reads
		// mcJournalMainAdapter; that method in turn fills the actionbar field that the main
		// pager's page listener needs.
		initMCJournalViewPager();
		initMCJournalSubViewPager();
		// Reads false when the flag was never saved; the value picks the toggle icon below.
		showMC = prefs.getBoolean("showMC", false);
		setMCJournalViewActionBar();
		rootView.findViewById(R.id.l_reset).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reset_mc_journal();
			}
		});
		rootView.findViewById(R.id.chk_sync).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chk_show_mc(v);
			}
		});
		ImageView chkShowMC = (ImageView) rootView.findViewById(R.id.img_sync);
		if (showMC) {
			chkShowMC.setImageResource(R.drawable.cz_mc_choose_on);
		} else {
			chkShowMC.setImageResource(R.drawable.cz_mc_choose);
		}
		return rootView;
	}

	private void initMCJournalSubViewPager() {
		subVpagerMCJournal = (MyViewPager) rootView.findViewById(R.id.vSubPager);
		subVpagerMCJournal.setOffscreenPageLimit(1);
		mcJournalSubAdapter = DEFINE.theMCSubAdapter;
		// The sub pager starts at its center page, so its first page change is measured from the
		// month MCJournalShowSubCal was created at.
		MCJournalLastSubPage = mcJournalSubAdapter.getCenterPage();
		subVpagerMCJournal.setAdapter(mcJournalSubAdapter);
		subVpagerMCJournal.setCurrentItem(MCJournalLastSubPage);
		subVpagerMCJournal.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Both branches add the signed page difference: going from page 10 to page 8 moves
				// the sub calendar back two months, and reselecting the same page leaves it
				// unchanged.
				if (MCJournalLastSubPage < position) {
					MCJournalShowSubCal.add(Calendar.MONTH, position - MCJournalLastSubPage);
				} else if (MCJournalLastSubPage > position) {
					MCJournalShowSubCal.add(Calendar.MONTH, position - MCJournalLastSubPage);
				}
				MCJournalLastSubPage = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
	}

	private void initMCJournalViewPager() {
		vpagerMCJournal = (MyViewPager) rootView.findViewById(R.id.vPager);
		vpagerMCJournal.setOffscreenPageLimit(1);

		mcJournalMainAdapter = DEFINE.theMCMainAdapter;

		MCJournalLastPage = mcJournalMainAdapter.getCenterPage();

		vpagerMCJournal.setAdapter(mcJournalMainAdapter);
		vpagerMCJournal.setCurrentItem(MCJournalLastPage);

		vpagerMCJournal.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// Moves the calendar by the signed page difference; from page 7 to page 9 adds two
				// months, from 9 to 7 subtracts two.
				if (MCJournalLastPage < position) {
					MCJournalShowCal.add(Calendar.MONTH, position - MCJournalLastPage);
				} else if (MCJournalLastPage > position) {
					MCJournalShowCal.add(Calendar.MONTH, position - MCJournalLastPage);
				}
				MCJournalLastPage = position;

				// The actionbar field is set during onCreateView, before any swipe can fire this
				// listener.
				TextView title = (TextView) actionbar.getCustomView().findViewById(R.id.txt_actbar_title);
				// Prints a four-digit year and a two-digit month, so March shows as 03.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy 年 MM 月", Locale.getDefault());
				String date = sdf.format(MCJournalShowCal.getTime());
				title.setText(date);

				// The sub pager is sent to the same index with smooth scrolling; its own listener
				// then moves MCJournalShowSubCal by the difference from its last page.
				subVpagerMCJournal.setCurrentItem(MCJournalLastPage, true);

			}
		});
	}

	/**
	 * Otto calls this when a RefreshMCJournalSubCalendarEvent is posted on a bus this fragment is
	 * registered with.
	 */
	@Subscribe
	public void onRefreshMCJournalSubCalendar(final RefreshMCJournalSubCalendarEvent event) {
		refreshMCJournalSubCal();
	}

	public void refreshMCJournalSubCal() {
		// isChangeShowMC is raised only while the showMC option is on; the sub adapter is
		// refreshed either way.
		if (showMC)
			isChangeShowMC = true;
		mcJournalSubAdapter.reflashView();
		mcJournalSubAdapter.notifyDataSetChanged();
	}

	public void refreshSubCal() {
		theSubAdapter.reflashView();
		theSubAdapter.notifyDataSetChanged();
	}

	/**
	 * Same confirm-and-clear flow as reset_mc_journal; its View argument is not used.
	 */
	public void reset(View v) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainActivity);
		alertDialogBuilder.setTitle("系統提示");
		alertDialogBuilder.setMessage("確定要清除所有紀錄嗎？").setCancelable(false).setPositiveButton("清除", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				McCleanThread t = new McCleanThread(mainActivity);
				t.start();
				synchronized (t) {
					try {
						t.join();
					} catch (InterruptedException e) {
					}
				}
				MCJournalModel.reset();
				vpagerMCJournal.setCurrentItem(mcJournalMainAdapter.getCenterPage(), true);
				subVpagerMCJournal.setCurrentItem(mcJournalSubAdapter.getCenterPage(), true);
				mcJournalMainAdapter.reflashView();
				ImageView chkShowMC = (ImageView) rootView.findViewById(R.id.img_sync);
				chkShowMC.setImageResource(R.drawable.cz_mc_choose);
				showMC = false;
				SharedPreferences.Editor prefEdit = prefs.edit();
				prefEdit.putBoolean("showMC", false);
				prefEdit.commit();
				dialog.cancel();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * The dialog cannot be dismissed by tapping outside it, so it closes only through its two
	 * buttons; the positive one wipes stored records and returns the screen to its starting state.
	 */
	public void reset_mc_journal() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainActivity);
		alertDialogBuilder.setTitle("系統提示");
		alertDialogBuilder.setMessage("確定要清除所有紀錄嗎？").setCancelable(false).setPositiveButton("清除", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				McCleanThread t = new McCleanThread(mainActivity);
				t.start();
				// Wait for the clean-up thread before resetting the model
				synchronized (t) {
					try {
						t.join();
					} catch (InterruptedException e) {
					}
				}
				// Moving both pagers to their center pages fires their listeners, which subtract
				// the page difference and so bring both calendars back to the months they held
				// when the pagers were bound.
				MCJournalModel.reset();
				vpagerMCJournal.setCurrentItem(mcJournalMainAdapter.getCenterPage(), true);
				subVpagerMCJournal.setCurrentItem(mcJournalSubAdapter.getCenterPage(), true);
				mcJournalMainAdapter.reflashView();
				ImageView chkShowMC = (ImageView) rootView.findViewById(R.id.img_sync);
				// The option is switched off in the icon, the field and the saved preference, so
				// onCreateView shows it off next time.
				chkShowMC.setImageResource(R.drawable.cz_mc_choose);
				showMC = false;
				SharedPreferences.Editor prefEdit = prefs.edit();
				prefEdit.putBoolean("showMC", false);
				// commit writes synchronously, so the value is stored before the dialog closes.
				prefEdit.commit();
				dialog.cancel();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Flips showMC, plays a 500 ms transition to the new icon, saves the new value and raises
	 * isChangeShowMC in either direction.
	 */
	public void chk_show_mc(View v) {

		ImageView chkShowMC = (ImageView) rootView.findViewById(R.id.img_sync);
		if (showMC) {
			TransitionDrawable simons = (TransitionDrawable) getResources().getDrawable(R.drawable.cz_mc_off_transition);
			simons.startTransition(500);
			chkShowMC.setImageDrawable(simons);
			showMC = false;
			SharedPreferences.Editor prefEdit = prefs.edit();
			prefEdit.putBoolean("showMC", false);
			prefEdit.commit();
			isChangeShowMC = true;
		} else {
			TransitionDrawable simons = (TransitionDrawable) getResources().getDrawable(R.drawable.cz_mc_on_transition);
			simons.startTransition(500);
			chkShowMC.setImageDrawable(simons);
			showMC = true;
			SharedPreferences.Editor prefEdit = prefs.edit();
			prefEdit.putBoolean("showMC", true);
			prefEdit.commit();
			isChangeShowMC = true;
		}
	}

	/**
	 * Sets up the activity's action bar for this screen. It runs after initMCJournalViewPager
	 * because it may call mcJournalMainAdapter.reflashView, and its title reads MCJournalShowCal.
	 */
	public void setMCJournalViewActionBar() {
		actionbar = mainActivity.getActionBar();
		actionbar.setDisplayShowHomeEnabled(true);
		actionbar.setLogo(R.drawable.cz_top_menu_btn1);
		actionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#404040")));
		actionbar.setCustomView(R.layout.actionbar_layout_mc);
		actionbar.setDisplayShowCustomEnabled(true);
		actionbar.show();
		// Both calendars are taken from the current time; the main adapter is refreshed only when
		// DEFINE.compareDate returns a non-zero result.
		Calendar _now = Calendar.getInstance();
		int _compareDate = DEFINE.compareDate(Calendar.getInstance(), _now);
		if (_compareDate == 0) {
			Log.e("_compareDate 0 ", "" + _compareDate);
		} else {
			mcJournalMainAdapter.reflashView();
			Log.e("_compareDate other", "" + _compareDate);
		}

		View v = actionbar.getCustomView();
		final TextView btnSetToday = (TextView) v.findViewById(R.id.btn_today);
		btnSetToday.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				btnSetToday.setBackgroundResource(R.drawable.cz_top_base_btn2);
				btnSetToday.setBackground(getResources().getDrawable(R.drawable.cz_top_base_btn_transition));
				TransitionDrawable simons = (TransitionDrawable) btnSetToday.getBackground();
				simons.startTransition(1000);
				// Jumping to the center pages fires the page listeners, which undo the accumulated
				// month offsets, so both calendars return to the months they started at.
				vpagerMCJournal.setCurrentItem(mcJournalMainAdapter.getCenterPage(), true);
				subVpagerMCJournal.setCurrentItem(mcJournalSubAdapter.getCenterPage(), true);
			}
		});

		TextView title = (TextView) v.findViewById(R.id.txt_actbar_title);

		// Sets the first title from the starting month; later titles are written by the main
		// pager's listener.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy 年 MM 月", Locale.getDefault());
		String date = sdf.format(MCJournalShowCal.getTime());
		title.setText(date);
	}

}
