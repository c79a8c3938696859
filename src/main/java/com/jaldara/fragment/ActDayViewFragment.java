/*
 * Drives a day-by-day screen: a swipeable pager whose page tracks the shared date
 * DEFINE.SHOW_DATE, plus a calendar badge, a lunar moon image and a moon reminder title in the
 * action bar, and an optional cycle heart icon. onCreate reads preferences and opens the database
 * helper. When a network is up and no day, or another day, is stored, it also clears the cache and
 * fires four asynchronous requests that import into the database. onCreateView needs the fields
 * onCreate sets. Each page change moves SHOW_DATE by the page delta and refreshes badge, moon,
 * heart and title. Bus events and add-screen results open screens, jump to today or rebuild the
 * pager.
 */
package com.jaldara.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.jaldara.adapter.DayViewPagerAdapter;
import com.jaldara.api.APIClient;
import com.jaldara.api.ServiceGenerator;
import com.jaldara.api.object.Astrology;
import com.jaldara.api.object.MoonRemindObj;
import com.jaldara.api.object.WeeklyHoroscope;
import com.jaldara.api.object.ZodiacObj;
import com.jaldara.app.BaseFragment;
import com.jaldara.asynctask.GetMoonRemindEventTask;
import com.jaldara.asynctask.OnTaskFinishListener;
import com.jaldara.custom.MyViewPager;
import com.jaldara.fragment.event.ActDayPageSelectedEvent;
import com.jaldara.luna.LunaDate;
import com.jaldara.luna.MyLunar;
import com.jaldara.main.ActAddEventActivity;
import com.jaldara.main.ActAddNoteActivity;
import com.jaldara.main.DEFINE;
import com.jaldara.main.event.AddNewEventEvent;
import com.jaldara.main.event.AddNewNoteEvent;
import com.jaldara.main.event.ClickCalendarEvent;
import com.jaldara.main.event.DayViewSubjectEvent;
import com.jaldara.main.event.TodayEvent;
import com.jaldara.main.event.updateDayViewEvent;
import com.jaldara.mc.EMenstruationStatus;
import com.jaldara.mc.MCJournalModel;
import com.jaldara.sqlite.Note;
import com.jaldara.sqlite.ZodiaclDBHelper;
import com.jaldara.thread.McGetAllThread;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActDayViewFragment extends BaseFragment {
    public final static String TAG = ActDayViewFragment.class.getSimpleName();
    /**
     * Read from the "showMC" preference in onCreate, default false. It gates both loading the
     * cycle dates and showing the heart icon.
     */
    private boolean showMC = false;
    private ImageView mImageViewSubject;

    /**
     * Request codes for the add screens. onActivityResult matches them to decide whether to
     * rebuild the pager.
     */
    private enum RequestCode {
        ADD_EVENT_REQUEST_CODE(300), ADD_NOTE_REUQEST_CODE(301);
        private final int code;

        RequestCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Takes no arguments. Everything the fragment needs is read later in onCreate from preferences
     * and from the static fields of DEFINE.
     */
    public static ActDayViewFragment newInstance() {
        Log.d(TAG, "newInstance:");
        ActDayViewFragment f = new ActDayViewFragment();
        return f;
    }

    /**
     * Each call builds a new dialog and overwrites the progressDialog reference. The title is
     * fixed and only the message varies.
     */
    private void showProgress(String message) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("載入中...");
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Uses the event request code, so an OK result rebuilds the pager. Unlike the button handler
     * in onCreateView, it leaves DEFINE.theCalendatEvent as it is.
     */
    public void add_new_event() {
        Intent _int = new Intent();
        _int.setClass(mainActivity, ActAddEventActivity.class);
        startActivityForResult(_int, RequestCode.ADD_EVENT_REQUEST_CODE.getCode());
    }

    /**
     * The view argument is not read. The image swaps to a transition drawable that fades over 1000
     * ms. Clearing DEFINE.theCalendatEvent starts the event screen with no preset event. Request
     * code 1 matches neither enum code.
     */
    public void add_new_item(View v) {
        final ImageView newItem = (ImageView) rootView.findViewById(R.id.img_newitem);
        newItem.setImageResource(R.drawable.cz_newitem_transition);
        TransitionDrawable newItemTans = (TransitionDrawable) newItem.getDrawable();
        newItemTans.startTransition(1000);
        DEFINE.theCalendatEvent = null;
        Intent _int = new Intent(getActivity(), ActAddEventActivity.class);
        startActivityForResult(_int, 1);
    }

    /**
     * The note, which may be null as the note button passes, is handed over through the static
     * DEFINE.theNote before the note screen starts, so it must be set first.
     */
    public void add_new_note(Note note) {
        DEFINE.theNote = note;
        Intent _int = new Intent();
        _int.setClass(mainActivity, ActAddNoteActivity.class);
        startActivityForResult(_int, RequestCode.ADD_NOTE_REUQEST_CODE.getCode());
    }

    /**
     * Logs eTime minus sTime in milliseconds under the given title. An eTime before sTime gives a
     * negative figure.
     */
    private void getCalTime(String title, Date sTime, Date eTime) {
        String _result = "";
        long _s = eTime.getTime() - sTime.getTime();
        _result = _s + "豪秒";

        Log.e("Cost TIME ", title + " cost " + _result);
    }

    /**
     * Builds a fresh adapter from the stored zodiac and the shared show date. It normalizes
     * SHOW_DATE in place, so every later reader sees midnight.
     */
    private DayViewPagerAdapter getDayViewAdapter() {
        String _theZ = prefs.getString("zodiac", "");
        // The same rename is done in cacheDayEvent, so the adapter and the cached rows use one
        // spelling: a stored "Capricornus" becomes "Capricorn".
        if (_theZ.equals("Capricornus")) _theZ = "Capricorn";
        if (DEFINE.ADAPTER_ZODIAC.equals("")) DEFINE.ADAPTER_ZODIAC = _theZ;

        // The shown date is normalized to midnight
        DEFINE.SHOW_DATE.set(Calendar.HOUR_OF_DAY, 0);
        DEFINE.SHOW_DATE.set(Calendar.MINUTE, 0);
        DEFINE.SHOW_DATE.set(Calendar.SECOND, 0);
        DEFINE.SHOW_DATE.set(Calendar.MILLISECOND, 0);
        // Whatever the check above did, ADAPTER_ZODIAC ends up equal to the mapped preference on
        // every call.
        DEFINE.ADAPTER_ZODIAC = _theZ;
        return new DayViewPagerAdapter(mainActivity, DEFINE.SHOW_DATE, _theZ);
    }

    /**
     * Replaced on each initViewPager call, together with theMainAdapter.
     */
    private MyViewPager viewPager;
    private DayViewPagerAdapter theMainAdapter;
    /**
     * Pager index that matches SHOW_DATE. It stays -1 until initViewPager first runs.
     * onPageSelected relies on it to turn a page index into a day offset.
     */
    private int lastPage = -1;
    /**
     * Set in onCreateView. Every findViewById on it, including those in the MC and calendar
     * methods, needs onCreateView to have run first.
     */
    private View rootView;
    /**
     * Loaded once from assets in onCreate and applied to the month text in setCalendarRegion.
     */
    private Typeface myTypeface;

    private void initViewPager() {
        viewPager = (MyViewPager) rootView.findViewById(R.id.vPager);

        // Keeps one page built on each side of the current day.
        viewPager.setOffscreenPageLimit(1);
        theMainAdapter = getDayViewAdapter();
        // The current page is the center page plus the day gap that compareDate reports. For
        // example, center page 500 and a gap of 3 give page 503.
        lastPage = DEFINE.compareDate(DEFINE.SHOW_DATE, theMainAdapter.getCenterCal())
                + theMainAdapter.getCenterPage();
        // The adapter must be set before setCurrentItem, or the pager has no pages to select.
        viewPager.setAdapter(theMainAdapter);

        viewPager.setCurrentItem(lastPage);

        // The listener is installed after setCurrentItem, so the initial jump does not shift
        // SHOW_DATE. A rebuild replaces the previous listener.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                // Shift the shown date by the number of pages moved
                DEFINE.SHOW_DATE.add(Calendar.DATE, page - lastPage);
                // Storing the new page makes the next move relative. From page 500, selecting 498
                // moves SHOW_DATE back 2 days and lastPage becomes 498.
                lastPage = page;
                // These refreshes all read SHOW_DATE, so they must follow the date shift above.
                setCalendarRegion(DEFINE.SHOW_DATE);

                setDayViewLunaImg();
                setDayViewShowMC();

                setMoonReminderActionBarTitle();

                // Broadcasts the raw page index to other bus subscribers.
                bean().postBusEvent(new ActDayPageSelectedEvent(page));
                // Requests a garbage collection after every page change.
                System.gc();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the note and event codes rebuild the pager; any other code, including the 1 used
        // by add_new_item, goes to super.
        if ((RequestCode.ADD_NOTE_REUQEST_CODE.getCode() == requestCode
                || RequestCode.ADD_EVENT_REQUEST_CODE.getCode() == requestCode)
                && resultCode == Activity.RESULT_OK) {
            // A new adapter is built from the current SHOW_DATE, so the added note or event
            // appears. The return skips the super call.
            initViewPager();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe
    public void onAddNewEventEvent(AddNewEventEvent event) {
        add_new_event();
    }
    @Subscribe
    public void onAddNewNoteEvent(AddNewNoteEvent event) {
        // Whatever note the event carries, null included, goes to add_new_note.
        Note note = event.getNote();
        add_new_note(note);
    }

    /**
     * The host activity taken in onCreate. Intents, assets and the action bar all go through it.
     */
    private FragmentActivity mainActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = getActivity();
        // The font file must exist in assets.
        myTypeface = Typeface.createFromAsset(mainActivity.getAssets(), "MyriadPro-Cond.otf");
        // This is the "zodiac" preference file, separate from the default preferences that hold
        // data_date.
        prefs = mainActivity.getSharedPreferences("zodiac", Context.MODE_PRIVATE);
        showMC = prefs.getBoolean("showMC", false);
        // The stored value replaces the field's default image. When the key is absent, the
        // default stays.
        _subjectImg = prefs.getInt("subjectImg", _subjectImg);
        // Must be created before preCacheZodiacalData, whose callbacks import through it.
        dbHelper = new ZodiaclDBHelper(getActivity());
        // The creation moment, which the cache range is centered on.
        calendar = Calendar.getInstance();
        preCacheZodiacalData();
    }

    // Refreshes the cached remote data at most once per day
    private void preCacheZodiacalData() {
        // Without a network nothing is fetched and data_date stays unchanged, so the next onCreate
        // tries again.
        if (isNetworkAvailable(getActivity())) {
            SimpleDateFormat simpleDateFormat =
                    new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
            Date currentDate = new Date();
            // Only the yyyy/MM/dd part is formatted, so zeroing the time does not change the
            // stored string.
            currentDate.setHours(0);
            currentDate.setMinutes(0);
            currentDate.setSeconds(0);
            // data_date lives in the default preferences, not in the "zodiac" file.
            SharedPreferences sharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(getActivity());
            String dateString =
                    sharedPreferences.getString("data_date", null);
            if (dateString != null) {
                String currentDateString = simpleDateFormat.format(currentDate);
                if (!dateString.equals(currentDateString)) {
                    // The cache is cleared before the requests are enqueued, so responses import
                    // into an emptied store.
                    dbHelper.deleteCacheData();
                    cacheAllEvent(10);
                    // The day is stored as soon as the requests are enqueued. Because onFailure
                    // does nothing, a failed request is not repeated until the stored day differs
                    // from today.
                    sharedPreferences.edit()
                            .putString("data_date", simpleDateFormat.format(currentDate))
                            .apply();
                }
            } else {
                cacheAllEvent(10);
                sharedPreferences.edit()
                        .putString("data_date", simpleDateFormat.format(currentDate))
                        .apply();
            }
        }
    }

    /**
     * Clones keep the calendar field intact. With range 10 the window runs from 10 days before
     * creation to 10 days after, and both ends go to the day, moon and astrology requests.
     */
    private void cacheAllEvent(int range) {
        Calendar beginDate = (Calendar) calendar.clone();
        beginDate.add(Calendar.DATE, -range);
        Calendar endDate = (Calendar) calendar.clone();
        endDate.add(Calendar.DATE, range);
        cacheDayEvent(beginDate, endDate);
        // The weekly request gets only the start of the window.
        cacheWeekHoroscopeEvent(beginDate);
        cacheMoonRemindEvent(beginDate, endDate);
        cacheAstrologyEvent(beginDate, endDate);
    }

    /**
     * Fetches every zodiac's day entries for the window, then keeps only those whose zodiac name
     * equals the stored preference before importing.
     */
    private void cacheDayEvent(Calendar beginDate, Calendar endDate) {
        APIClient client = ServiceGenerator.getInstance().createService(APIClient.class);
        Call<List<ZodiacObj>> dayEventCall =
                client.getZodiacsDayEvent(
                        DEFINE.getSDFDateStr(beginDate),
                        DEFINE.getSDFDateStr(endDate));

        dayEventCall.enqueue(new Callback<List<ZodiacObj>>() {
            @Override
            public void onResponse(Call<List<ZodiacObj>> call, Response<List<ZodiacObj>> response) {
                if (!response.isSuccessful()) return; // an error status has no body
                List<ZodiacObj> zodiacObjList = new ArrayList<>();
                // The preference is read when the response arrives, not when the request was made.
                String _theZ = prefs.getString("zodiac", "");
                if (_theZ.equals("Capricornus")) _theZ = "Capricorn";
                for (ZodiacObj zodiacObj : response.body()) {
                    if (zodiacObj.getZodiac().getName().equals(_theZ)) {
                        zodiacObjList.add(zodiacObj);
                    }
                }
                // The filtered list may be empty when no entry matches.
                dbHelper.imporDAILY_ZODIACS(zodiacObjList);
            }

            @Override
            public void onFailure(Call<List<ZodiacObj>> call, Throwable throwable) {

            }
        });
    }

    /**
     * Imports the whole weekly response as returned, without filtering by zodiac.
     */
    private void cacheWeekHoroscopeEvent(Calendar beginDate) {
        APIClient client = ServiceGenerator.getInstance().createService(APIClient.class);
        Call<List<WeeklyHoroscope>> weeklyHoroScopeCall =
                client.getWeeklyHoroscope(DEFINE.getSDFDateStr(beginDate));

        weeklyHoroScopeCall.enqueue(new Callback<List<WeeklyHoroscope>>() {
            @Override
            public void onResponse(Call<List<WeeklyHoroscope>> call, Response<List<WeeklyHoroscope>> response) {
                if (!response.isSuccessful()) return; // an error status has no body
                dbHelper.imporWeekHoroscope(response.body());
            }

            @Override
            public void onFailure(Call<List<WeeklyHoroscope>> call, Throwable throwable) {
            }
        });
    }

    /**
     * Imports moon reminder entries for the whole window. Failures are dropped.
     */
    private void cacheMoonRemindEvent(Calendar beginDate, Calendar endDate) {
        APIClient client = ServiceGenerator.getInstance().createService(APIClient.class);
        Call<List<MoonRemindObj>> moonRemindEventCall =
                client.getMoonRemindEvent(DEFINE.getSDFDateStr(beginDate), DEFINE.getSDFDateStr(endDate));

        moonRemindEventCall.enqueue(new Callback<List<MoonRemindObj>>() {
            @Override
            public void onResponse(Call<List<MoonRemindObj>> call, Response<List<MoonRemindObj>> response) {
                if (!response.isSuccessful()) return; // an error status has no body
                dbHelper.imporMOON_REMINDS(response.body());
            }

            @Override
            public void onFailure(Call<List<MoonRemindObj>> call, Throwable throwable) {
            }
        });
    }

    /**
     * Imports astrology entries for the whole window. Failures are dropped.
     */
    private void cacheAstrologyEvent(Calendar beginDate, Calendar endDate) {
        APIClient client = ServiceGenerator.getInstance().createService(APIClient.class);
        Call<List<Astrology>> astrologiesCall =
                client.getAstrologies(DEFINE.getSDFDateStr(beginDate), DEFINE.getSDFDateStr(endDate));

        astrologiesCall.enqueue(new Callback<List<Astrology>>() {
            @Override
            public void onResponse(Call<List<Astrology>> call, Response<List<Astrology>> response) {
                if (!response.isSuccessful()) return; // an error status has no body
                dbHelper.imporAstrology(response.body());
            }

            @Override
            public void onFailure(Call<List<Astrology>> call, Throwable throwable) {
            }
        });
    }

    /**
     * Only assigned in showProgress.
     */
    private ProgressDialog progressDialog;
    /**
     * Default subject image, used when the "subjectImg" preference is absent.
     */
    private int _subjectImg = R.drawable.bg_frist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment framework.
        rootView = inflater.inflate(R.layout.fragment_day_view, container, false);

        mImageViewSubject = (ImageView) rootView.findViewById(R.id.img_subject);
        // Picasso loads the drawable id into the image view.
        Picasso.with(getActivity()).load(_subjectImg).into(mImageViewSubject);

        final ImageView addNoteButton = (ImageView) rootView.findViewById(R.id.img_newnote);
        addNoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps in a transition drawable and plays it over 1000 ms as click feedback.
                addNoteButton.setImageResource(R.drawable.cz_newnote_transition);
                TransitionDrawable newNoteTans = (TransitionDrawable) addNoteButton.getDrawable();
                newNoteTans.startTransition(1000);

                // A null note makes the note screen start without a preset note. The note request
                // code makes an OK result rebuild the pager.
                DEFINE.theNote = null;
                Intent _int = new Intent(mainActivity, ActAddNoteActivity.class);
                startActivityForResult(_int, RequestCode.ADD_NOTE_REUQEST_CODE.getCode());
            }
        });

        final ImageView addEventButton = (ImageView) rootView.findViewById(R.id.img_newitem);
        addEventButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addEventButton.setImageResource(R.drawable.cz_newitem_transition);
                TransitionDrawable newItemTans = (TransitionDrawable) addEventButton.getDrawable();
                newItemTans.startTransition(1000);
                // Same as add_new_item, except that it uses the event request code, so an OK
                // result rebuilds the pager.
                DEFINE.theCalendatEvent = null;
                Intent _int = new Intent(mainActivity, ActAddEventActivity.class);
                startActivityForResult(_int, RequestCode.ADD_EVENT_REQUEST_CODE.getCode());
            }
        });

        actionbar = mainActivity.getActionBar();
        actionbar.setLogo(R.drawable.cz_top_menu_btn1);
        actionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#404040")));
        // The custom layout must be set before setLunaImg, setMoonReminderActionBarTitle and the
        // today button, which look up its views.
        actionbar.setCustomView(R.layout.actionbar_layout_day);
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.show();

        // Fills the badge for the initial date. Later pages are handled by the page listener.
        setCalendarRegion(DEFINE.SHOW_DATE);

        setLunaImg();
        setMoonReminderActionBarTitle();
        // Unlike setDayViewShowMC, this leaves the heart icon untouched when showMC is off.
        setShowMC();

        initViewPager();


        final TextView btnSetToday = (TextView) actionbar.getCustomView().findViewById(R.id.btn_today);
        btnSetToday.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                btnSetToday.setBackgroundResource(R.drawable.cz_top_base_btn2);

                // The transition drawable set here replaces the background set on the line above
                // and fades over 1000 ms.
                btnSetToday.setBackground(mainActivity.getResources().getDrawable(R.drawable.cz_top_base_btn_transition));
                TransitionDrawable actionBtnTans = (TransitionDrawable) btnSetToday.getBackground();
                actionBtnTans.startTransition(1000);

                DEFINE.SHOW_DATE = DEFINE.GetTodayCal();
                // lastPage is set to the target before scrolling. onPageSelected then adds page
                // minus lastPage, which is zero, so SHOW_DATE stays today while the views refresh.
                lastPage =
                        DEFINE.compareDate(DEFINE.SHOW_DATE, theMainAdapter.getCenterCal())
                                + theMainAdapter.getCenterPage();
                viewPager.setCurrentItem(lastPage, true);
            }
        });

        return rootView;
    }

    private ActionBar actionbar;

    @Subscribe
    public void onDayViewSubjectEvent(DayViewSubjectEvent event) {
        int dayViewSubjectImg = prefs.getInt("subjectImg", 0);
        Picasso.with(getActivity()).load(dayViewSubjectImg).into(mImageViewSubject);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe
    public void onSetTodayEvent(TodayEvent event) {
        DEFINE.SHOW_DATE = DEFINE.GetTodayCal();
        lastPage = DEFINE.compareDate(DEFINE.SHOW_DATE, theMainAdapter.getCenterCal())
                + theMainAdapter.getCenterPage();
    }

    @Subscribe
    public void onUpdateDayViewEvent(updateDayViewEvent event) {
        initViewPager();
    }

    private SharedPreferences prefs;
    private ZodiaclDBHelper dbHelper;
    /**
     * Creation-time calendar, used only as the center of the cache window.
     */
    private Calendar calendar;

    /**
     * Fills the badge from cal. Calendar.MONTH is zero-based when passed to getMonthStr. Day of
     * week runs from Sunday = 1 to Saturday = 7.
     */
    private void setCalendarRegion(Calendar cal) {
        LinearLayout _calendar = (LinearLayout) rootView.findViewById(R.id.bg_day_cal);
        int _month = cal.get(Calendar.MONTH);
        int _dorder = cal.get(Calendar.DAY_OF_WEEK);
        int _day = cal.get(Calendar.DATE);

        int dateofweek = cal.get(Calendar.DAY_OF_WEEK);

        TextView showDayMonth = (TextView) rootView.findViewById(R.id.txtday_month);
        showDayMonth.setText(DEFINE.getMonthStr(_month));
        showDayMonth.setTypeface(myTypeface);
        TextView showDayday = (TextView) rootView.findViewById(R.id.txtday_day);
        showDayday.setText(_day + "");
        TextView showDayofWeek = (TextView) rootView.findViewById(R.id.txtday_weeknumber);
        showDayofWeek.setText(DEFINE.getDayOfWeek(_dorder));

        // Weekends (Sunday = 1, Saturday = 7) use the purple style
        if (!(dateofweek == 1 || dateofweek == 7)) {
            _calendar.setBackgroundResource(R.drawable.cz_calendar_icon);
            showDayday.setTextColor(Color.parseColor("#B7DBD9"));
            showDayofWeek.setTextColor(Color.parseColor("#B7DBD9"));
        } else {
            _calendar.setBackgroundResource(R.drawable.zc_cal_day_calendar_purple);
            showDayday.setTextColor(Color.parseColor("#F9B2C2"));
            showDayofWeek.setTextColor(Color.parseColor("#F9B2C2"));
        }

        // Each call replaces the click listener. A tap posts ClickCalendarEvent to the bus.
        _calendar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                bean().postBusEvent(new ClickCalendarEvent());
            }
        });
    }

    /**
     * setCustomView inflates a fresh copy of the layout. The moon image, reminder text and
     * today-button listener that onCreateView set up are not on the new copy.
     */
    public void setDayViewActionBar() {
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setLogo(R.drawable.cz_top_menu_btn1);
        actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.cz_top_bar_edit));
        actionbar.setCustomView(R.layout.actionbar_layout_day);
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.show();

        View vActBar = actionbar.getCustomView();
    }

    /**
     * Maps the lunar day of SHOW_DATE to a moon image. Below 2 gives cz_empty, 2 to 28 gives
     * moonp_ of day minus 1, and above 28 gives moonp_27. So lunar day 15 gives moonp_14 and day
     * 30 gives moonp_27.
     */
    private void setDayViewLunaImg() {
        ImageView imgMoon = (ImageView) actionbar.getCustomView().findViewById(R.id.img_moon);
        LunaDate _ldate = MyLunar.getLDate(DEFINE.SHOW_DATE);
        String _temp = "drawable/moonp_" + _ldate.getDate();
        if (_ldate != null && _ldate.getDate() >= 2) {
            if (_ldate.getDate() <= 28) {
                int _lIndex = _ldate.getDate() - 1;
                _temp = "drawable/moonp_" + _lIndex;
            } else {
                _temp = "drawable/moonp_27";
            }
        } else {
            _temp = "drawable/cz_empty";
        }
        // A "drawable/name" string with a null type resolves the type from the name, within this
        // package.
        int imageResource = getResources().getIdentifier(_temp, null, mainActivity.getPackageName());
        Drawable image = getResources().getDrawable(imageResource);
        imgMoon.setImageDrawable(image);
    }

    public void setDayViewShowMC() {
        // The MC dates are loaded only when showMC is on and the model holds none. join() blocks
        // the calling thread until t has ended. An interrupt is ignored, and whatever t holds is
        // used.
        if (showMC && MCJournalModel.getMCDates().size() == 0) {
            McGetAllThread t = new McGetAllThread(mainActivity);
            t.start();
            synchronized (t) {
                try {
                    t.join();
                } catch (InterruptedException e) {
                }
            }
            MCJournalModel.initDate(t.getMCDates());
        }

        // The forecast is taken for SHOW_DATE whether or not showMC is on, but it is only shown
        // when showMC is on.
        EMenstruationStatus MCStatus = MCJournalModel.getForcastStatusByDate(DEFINE.SHOW_DATE);
        ImageView _iMC = (ImageView) rootView.findViewById(R.id.img_day_hert);
        if (showMC) {
            // Normal hides the icon but keeps its space. MC shows the red heart, Safe the blue and
            // Danger the yellow. Any other status leaves the icon as it was.
            if (MCStatus == EMenstruationStatus.SCMenstruationStatusNormal) {
                _iMC.setVisibility(View.INVISIBLE);
            } else if (MCStatus == EMenstruationStatus.SCMenstruationStatusMC) {
                _iMC.setImageResource(R.drawable.cz_mc_heart);
                _iMC.setVisibility(View.VISIBLE);
            } else if (MCStatus == EMenstruationStatus.SCMenstruationStatusSafe) {
                _iMC.setImageResource(R.drawable.cz_mc_blueheart);
                _iMC.setVisibility(View.VISIBLE);
            } else if (MCStatus == EMenstruationStatus.SCMenstruationStatusDanger) {
                _iMC.setImageResource(R.drawable.cz_mc_yellowheart);
                _iMC.setVisibility(View.VISIBLE);
            }
        } else {
            // GONE also removes the icon's space from the layout.
            _iMC.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same lunar-day mapping as setDayViewLunaImg, but reaches the action bar through the
     * activity. It is called once from onCreateView.
     */
    private void setLunaImg() {
        View cv = mainActivity.getActionBar().getCustomView();
        ImageView imgMoon = (ImageView) cv.findViewById(R.id.img_moon);
        LunaDate _ldate = MyLunar.getLDate(DEFINE.SHOW_DATE);
        String _temp = "drawable/moonp_" + _ldate.getDate();
        if (_ldate != null && _ldate.getDate() >= 2) {
            if (_ldate.getDate() <= 28) {
                int _lIndex = _ldate.getDate() - 1;
                _temp = "drawable/moonp_" + _lIndex;
            } else {
                _temp = "drawable/moonp_27";
            }
        } else {
            _temp = "drawable/cz_empty";
        }
        int imageResource = getResources().getIdentifier(
                _temp,
                null,
                getActivity().getPackageName());

        Drawable image = getResources().getDrawable(imageResource);
        imgMoon.setImageDrawable(image);
    }

    private void setMoonReminderActionBarTitle() {
        // Loads the reminder for SHOW_DATE in a task. Its result reaches setTitleMoonReminder
        // through the finish listener.
        GetMoonRemindEventTask getMoonRemindEventTask =
                new GetMoonRemindEventTask(getActivity(), DEFINE.SHOW_DATE);

        getMoonRemindEventTask.setOnTaskFinishListener(new OnTaskFinishListener<com.jaldara.sqlite.MoonRemindObj>() {
            @Override
            public void onFinish(com.jaldara.sqlite.MoonRemindObj mObj) {
                setTitleMoonReminder(mObj);
            }
        });
        getMoonRemindEventTask.execute();
    }

    /**
     * Loads cycle dates the same way as setDayViewShowMC. When showMC is off it returns without
     * touching the icon.
     */
    private void setShowMC() {
        if (showMC && MCJournalModel.getMCDates().size() == 0) {
            McGetAllThread t = new McGetAllThread(mainActivity);
            t.start();
            synchronized (t) {
                try {
                    t.join();
                } catch (InterruptedException e) {
                }
            }
            MCJournalModel.initDate(t.getMCDates());
        }

        if (showMC) {
            EMenstruationStatus MCStatus = MCJournalModel.getForcastStatusByDate(DEFINE.SHOW_DATE);
            ImageView _iMC = (ImageView) rootView.findViewById(R.id.img_day_hert);
            if (MCStatus == EMenstruationStatus.SCMenstruationStatusNormal) {
                _iMC.setVisibility(View.INVISIBLE);
            } else if (MCStatus == EMenstruationStatus.SCMenstruationStatusMC) {
                _iMC.setImageResource(R.drawable.cz_mc_heart);
                _iMC.setVisibility(View.VISIBLE);
            } else if (MCStatus == EMenstruationStatus.SCMenstruationStatusSafe) {
                _iMC.setImageResource(R.drawable.cz_mc_blueheart);
                _iMC.setVisibility(View.VISIBLE);
            } else if (MCStatus == EMenstruationStatus.SCMenstruationStatusDanger) {
                _iMC.setImageResource(R.drawable.cz_mc_yellowheart);
                _iMC.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A null event leaves the title unchanged. With an empty name the title is cleared. With a
     * name and non-empty content it shows the posted time plus the title. With a name and empty
     * content it shows the name with a fixed prefix.
     */
    public void setTitleMoonReminder(com.jaldara.sqlite.MoonRemindObj remindEvent) {

        String _strTitleMoon = "";

        if (remindEvent != null) {
            if (!remindEvent.getName().equals("")) {
                if (!remindEvent.getContent().equals("")) {
                    String _time = DEFINE.SDF_TIME.format(remindEvent.getPosted_at());
                    _strTitleMoon = _time + " " + remindEvent.getTitle() + "座";
                } else {
                    _strTitleMoon = "月亮在" + remindEvent.getName() + "座";
                }
            }
            // The title is only written when the action bar has a custom view.
            View vActBar = mainActivity.getActionBar().getCustomView();
            if (vActBar != null) {
                TextView titleMoonReminder = (TextView) vActBar.findViewById(R.id.txt_zodic_remind);
                titleMoonReminder.setText(_strTitleMoon);
            }
        }
    }

    /**
     * Returns true only if the permission is granted, an active network exists, its type is wifi,
     * mobile or ethernet, and it is connected. Any other type returns false.
     */
    private boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;
        int networkStatePermission =
                context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE);
        if (networkStatePermission == PackageManager.PERMISSION_GRANTED) {
            ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = mConnectivity.getActiveNetworkInfo();
            if (info != null) {
                int netType = info.getType();
                Log.i("DayViewPagerAdapter", "Network type: " + netType);
                if (netType == ConnectivityManager.TYPE_WIFI || netType == ConnectivityManager.TYPE_MOBILE ||
                        netType == ConnectivityManager.TYPE_ETHERNET) {
                    isAvailable = info.isConnected();
                }
            }
        } else {
            Log.e("DayViewPagerAdapter", "Network permission is not granted!");
        }
        return isAvailable;
    }
}
