/*
 * Shows a month calendar as a swipeable pager with a title for the displayed month, previous and
 * next buttons, and action-bar toggles for events and moon display. One second after the view is
 * made, InitViewPagerTask builds the pager adapter into DEFINE.theCalendarAdapter if none exists
 * there yet, then initViewPager attaches it and jumps to the page for DEFINE.SHOW_CAL_DATE.
 * calendarViewLastPage holds the page now shown, and onPageSelected moves SHOW_CAL_DATE by the
 * page difference so the title month and the page stay in step. The toggles flip the global flags
 * DEFINE.bshowEvent and DEFINE.bshowMoon and have the adapter redraw its days.
 */
package com.jaldara.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.jaldara.app.BaseFragment;
import com.jaldara.calendar.CalMainViewPagerAdapter;
import com.jaldara.custom.MyViewPager;
import com.jaldara.main.DEFINE;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日曆View
 */
public class CalendarFragment extends BaseFragment{
    public static final String TAG = CalendarFragment.class.getSimpleName();

    public Handler handler;
    public ArrayList<String> items;

    private FragmentActivity mainActivity;
    private MyViewPager vpagerCalendar;
    private CalMainViewPagerAdapter calendarPagerAdapter;
    private View rootView;
    // 月份文字格式化
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy 年 MM 月", Locale.getDefault());
    private Typeface myTypeface;
    private SharedPreferences prefs;

    // 展開的月曆要一並顯示
    private boolean showMC = false;

    /**
     * Stays -1 until initViewPager runs, then is updated by onPageSelected and the today button;
     * the previous and next buttons step from it.
     */
    private int calendarViewLastPage = -1;// 日历最後位置

    private ProgressBar loadingProgress;

    public static CalendarFragment newInstance() {
        Log.d(TAG, "newInstance:");
        CalendarFragment f = new CalendarFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = getActivity();

        // Loaded once per fragment and shared by the month title and the adapter built from it.
        myTypeface = Typeface.createFromAsset(mainActivity.getAssets(), "MyriadPro-Cond.otf");

        // Here the preferences are only read for showMC.
        prefs = mainActivity.getSharedPreferences("zodiac", Context.MODE_PRIVATE);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.calendar, container, false);
        vpagerCalendar = (MyViewPager) rootView.findViewById(R.id.vPager);
        // Keeps two months on each side of the current page built.
        vpagerCalendar.setOffscreenPageLimit(2);

        // Read on each view creation; initViewPager passes it to the adapter through reflashView,
        // so a reused adapter also picks up a changed setting.
        showMC = prefs.getBoolean("showMC", false);
        loadingProgress = (ProgressBar) rootView.findViewById(R.id.progressBar2);

        // The Handler is made on the main thread, so the task is started from it; until the task
        // finishes calendarPagerAdapter stays null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new InitViewPagerTask().execute();
            }
        }, 1000);

        TextView title = (TextView) rootView.findViewById(R.id.cal_title);
        // The pattern gives a four-digit year and a two-digit month, each followed by its Chinese
        // unit.
        String date = sdf.format(DEFINE.SHOW_CAL_DATE.getTime());
        title.setText(date);
        title.setTypeface(myTypeface);

        RelativeLayout previous = (RelativeLayout) rootView.findViewById(R.id.cal_previous);
        previous.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the page changes here; onPageSelected then moves SHOW_CAL_DATE back by the
                // same one month, e.g. page 102 to 101.
                int newIndex = calendarViewLastPage - 1;
                vpagerCalendar.setCurrentItem(newIndex, true);
            }
        });

        RelativeLayout next = (RelativeLayout) rootView.findViewById(R.id.cal_next);
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirror of previous: page 102 to 103 makes onPageSelected add one month.
                int newIndex = calendarViewLastPage + 1;
                vpagerCalendar.setCurrentItem(newIndex, true);
            }
        });

        // Runs before the adapter exists, which is why the action-bar listeners test it for null.
        setCalendarViewActionBar();

        return rootView;
    }

    /**
     * Builds the adapter off the main thread and shows the progress bar around the work; views are
     * touched only in onPreExecute and onPostExecute, which run on the main thread.
     */
    public class InitViewPagerTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // 顯示進度條
            loadingProgress.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The adapter is kept in DEFINE and reused by later fragment instances, so SHOW_DATE
            // is normalised and the adapter built only the first time.
            if (DEFINE.theCalendarAdapter == null) {
                // Clears the time of day so the adapter gets SHOW_DATE at the start of its day.
                DEFINE.SHOW_DATE.set(Calendar.HOUR_OF_DAY, 0);
                DEFINE.SHOW_DATE.set(Calendar.MINUTE, 0);
                DEFINE.SHOW_DATE.set(Calendar.SECOND, 0);
                DEFINE.SHOW_DATE.set(Calendar.MILLISECOND, 0);

                DEFINE.theCalendarAdapter =
                        new CalMainViewPagerAdapter(mainActivity, myTypeface, DEFINE.SHOW_DATE, showMC);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void o) {
            super.onPostExecute(o);
            // 初始化ViewPager
            initViewPager();
            // 關閉進度條
            loadingProgress.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        calendarPagerAdapter = DEFINE.theCalendarAdapter;
        // A reused adapter may have been built with other flags, so the current showMC, event and
        // moon settings are applied again and the event counts refreshed.
        calendarPagerAdapter.reflashView(showMC, DEFINE.bshowEvent, DEFINE.bshowMoon);
        calendarPagerAdapter.refreshEventCounts();

        // 設定日曆PagerAdapter
        calendarViewLastPage = DEFINE.compareMonth(DEFINE.SHOW_CAL_DATE, calendarPagerAdapter.getCenterDate())
                + calendarPagerAdapter.getCenterPage();

        // The adapter must be set before setCurrentItem, which can only select pages the adapter
        // reports.
        vpagerCalendar.setAdapter(calendarPagerAdapter);
        vpagerCalendar.setCurrentItem(calendarViewLastPage);

        // Attached after the first setCurrentItem, so that initial jump does not shift
        // SHOW_CAL_DATE a second time.
        vpagerCalendar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // 顯示日曆月份
                DEFINE.SHOW_CAL_DATE.add(Calendar.MONTH, arg0 - calendarViewLastPage);
                // Must follow the add, which uses the previous page: going from 102 to 104 adds
                // two months and then stores 104.
                calendarViewLastPage = arg0;
                TextView title = (TextView) rootView.findViewById(R.id.cal_title);
                String date = sdf.format(DEFINE.SHOW_CAL_DATE.getTime());

                title.setText(date);
                title.setTypeface(myTypeface);
            }

            @Override
            public void onPageScrolled(int index, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int index) {
            }
        });

    }

    /**
     * 更新LABEL上的日曆月份
     */
    public void refreshCalendar() {
        // Needs rootView from onCreateView; callers use it after changing SHOW_CAL_DATE outside
        // the pager.
        TextView title = (TextView) rootView.findViewById(R.id.cal_title);
        String date = sdf.format(DEFINE.SHOW_CAL_DATE.getTime());
        title.setText(date);
        title.setTypeface(myTypeface);
    }

    /**
     * 設置及初始化日曆的ActionBar
     */
    private void setCalendarViewActionBar() {
        // Uses the platform action bar of the host activity, not a support one.
        final ActionBar actionbar = mainActivity.getActionBar();
        actionbar.setDisplayShowHomeEnabled(true);// 設置是否顯示 Logo
        actionbar.setDisplayShowTitleEnabled(false);// 設置是否顯示 Title
        actionbar.setLogo(R.drawable.cz_top_menu_btn1);
        actionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#404040")));
        // The custom layout holds the event, moon and today buttons looked up below.
        actionbar.setCustomView(R.layout.actionbar_layout_month);
        actionbar.setDisplayShowCustomEnabled(true);

        actionbar.show();

        Calendar _now = Calendar.getInstance();
        int _compareDate = DEFINE.compareDate(Calendar.getInstance(), _now);

        // The outcome comes from DEFINE.compareDate on two calendars read moments apart; only the
        // non-zero branch touches the adapter.
        if (_compareDate == 0) {
            Log.e("_compare_CAL_Date " + 0, "" + _compareDate);
        } else {
            calendarPagerAdapter.refreshDays(DEFINE.bshowEvent,
                    DEFINE.bshowMoon);
            calendarPagerAdapter.notifyDataSetChanged();
            Log.e("_compare_CAL_Date other", "" + _compareDate);
        }

        View vActBar = actionbar.getCustomView();
        final ImageView btnEvent = (ImageView) vActBar
                .findViewById(R.id.img_actionbar_event);
        // The icon follows the global flag, so a recreated view matches the current setting.
        if (DEFINE.bshowEvent) {
            btnEvent.setImageResource(R.drawable.cz_top_pin_btn2);
        } else {
            btnEvent.setImageResource(R.drawable.cz_top_pin_btn1);
        }

        // Add Click Listener
        btnEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the adapter is attached, a second after the view is made, do nothing.
                if (calendarPagerAdapter == null) return;

                // Each branch sets the icon and flag together, then refreshDays with both flags
                // and notifyDataSetChanged so the built pages redraw; the flag lives in DEFINE, so
                // it carries over to later instances that reuse the adapter.
                if (DEFINE.bshowEvent) {
                    btnEvent.setImageResource(R.drawable.cz_top_pin_btn1);
                    DEFINE.bshowEvent = false;
                    calendarPagerAdapter.refreshDays(DEFINE.bshowEvent,
                            DEFINE.bshowMoon);
                    calendarPagerAdapter.notifyDataSetChanged();
                } else {
                    btnEvent.setImageResource(R.drawable.cz_top_pin_btn2);
                    DEFINE.bshowEvent = true;
                    calendarPagerAdapter.refreshDays(DEFINE.bshowEvent,
                            DEFINE.bshowMoon);
                    calendarPagerAdapter.notifyDataSetChanged();
                }
            }
        });

        final ImageView btnMoon = (ImageView) vActBar
                .findViewById(R.id.img_actionbar_moon);
        if (DEFINE.bshowMoon) {
            btnMoon.setImageResource(R.drawable.cz_top_day_constellation_btn2);
        } else {
            btnMoon.setImageResource(R.drawable.cz_top_day_constellation_btn1);
        }

        // Add Click Listener
        btnMoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calendarPagerAdapter == null) return;

                // Same toggle pattern as the event button, for the moon flag.
                if (DEFINE.bshowMoon) {
                    btnMoon.setImageResource(R.drawable.cz_top_day_constellation_btn1);
                    DEFINE.bshowMoon = false;
                    calendarPagerAdapter.refreshDays(DEFINE.bshowEvent,
                            DEFINE.bshowMoon);
                    calendarPagerAdapter.notifyDataSetChanged();
                } else {
                    btnMoon.setImageResource(R.drawable.cz_top_day_constellation_btn2);
                    DEFINE.bshowMoon = true;
                    calendarPagerAdapter.refreshDays(DEFINE.bshowEvent,
                            DEFINE.bshowMoon);
                    calendarPagerAdapter.notifyDataSetChanged();
                }
            }
        });



        // Looked up from the same custom action-bar view as the two toggles.
        TextView btnSetToday = (TextView) actionbar.getCustomView().findViewById(R.id.btn_today);
        btnSetToday.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                if (calendarPagerAdapter == null) return;
                // The saved page is recomputed for today before scrolling to it, so the month shift
                // in onPageSelected is 0 and SHOW_CAL_DATE stays today.
                DEFINE.SHOW_CAL_DATE = DEFINE.GetTodayCal();
                calendarViewLastPage = DEFINE.compareMonth(DEFINE.SHOW_CAL_DATE, calendarPagerAdapter.getCenterDate())
                        + calendarPagerAdapter.getCenterPage();
                // Animated scroll; if today's page is already shown, no page change is reported.
                vpagerCalendar.setCurrentItem(
                        calendarViewLastPage, true);
            }
        });
    }

}
