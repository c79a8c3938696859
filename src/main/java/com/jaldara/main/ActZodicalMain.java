/*
 * Main activity of the app. It swaps fragments into R.id.fragmentContainer when Otto bus events
 * arrive from the side menu, the calendar or the settings, and it starts the add-note and
 * add-event activities, refreshing the day view when they return RESULT_OK. It also drives an
 * in-place event form: creatAddEventView loads DEFINE.theCalendatEvent or defaults into the shared
 * AddEventView* fields, picker activities update those fields through onActivityResult, and
 * btn_main_add_event or btn_delete write to the calendar through InnerCalendar. Repeating events
 * get a popup that either replaces the whole series or cuts it at DEFINE.SHOW_DATE with an UNTIL
 * part. Background threads sleep, then send a Message whose Bundle names a "type", and mHandler
 * acts on that type on the main thread.
 */
package com.jaldara.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.Spreeeed.zodiac.R;
import com.android.vending.billing.IInAppBillingService;
import com.squareup.otto.Subscribe;
import com.jaldara.app.BaseFragment;
import com.jaldara.app.BaseFragmentActivity;
import com.jaldara.calendar.CalMainViewPagerAdapter;
import com.jaldara.day.DayViewPagerAdapter;
import com.jaldara.event.CalendarEvent;
import com.jaldara.event.CalendarItem;
import com.jaldara.event.InnerCalendar;
import com.jaldara.fragment.ActDayViewFragment;
import com.jaldara.fragment.ActMCJournalFragment;
import com.jaldara.fragment.ActMainAboutFragment;
import com.jaldara.fragment.ActMainAstrolabeFragment;
import com.jaldara.fragment.ActMainSetBuyFragment;
import com.jaldara.fragment.ActMainSetZodiacFragment;
import com.jaldara.fragment.ActMainSettingFragment;
import com.jaldara.fragment.ActSwephsFragment;
import com.jaldara.fragment.CalendarFragment;
import com.jaldara.fragment.event.ActDayPageSelectedEvent;
import com.jaldara.fragment.event.MainSettingSetBasicEvent;
import com.jaldara.main.event.ClickBuyItemEvent;
import com.jaldara.main.event.ClickCalendarEvent;
import com.jaldara.main.event.DayViewSubjectEvent;
import com.jaldara.main.event.MainSettingBuyZodicalEvent;
import com.jaldara.main.event.SelectDateFromCalendarEvent;
import com.jaldara.main.event.SelectMenuItemEvent;
import com.jaldara.main.event.SubscribeAppSuccessfullyEvent;
import com.jaldara.main.event.updateDayViewEvent;
import com.jaldara.sqlite.MoonEphemeroObj;
import com.jaldara.sqlite.Note;
import com.jaldara.sqlite.Note_Atts;

import java.io.FileNotFoundException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Most fields hold shared state for the event form, the note editor and the settings popups.
 * toggle(), mFrag, bean() and the set*ActionBar hooks it overrides come from BaseFragmentActivity.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ActZodicalMain extends BaseFragmentActivity {

    private static final String TAG = ActZodicalMain.class.getSimpleName();
    /**
     * Request code shared by all four pickers (calendar, reminder, repeat, time). Because the
     * value is the same for each, onActivityResult tells their answers apart by resultCode 5 to 8
     * instead.
     */
    private static final int AddEventView_ID = 15;

    /**
     * Request codes for the add-note and add-event screens. onActivityResult compares getCode()
     * with the returned requestCode, so 100 and 200 must stay distinct from each other and from
     * AddEventView_ID (15).
     */
    enum ActZodicalMainRequestCode {

        ADD_NOTE_REQUEST_CODE(100), ADD_EVENT_REQUEST_CODE(200);

        private final int code;

        private ActZodicalMainRequestCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Set to this in onCreate, giving anonymous listeners a direct reference to the activity.
     */
    ActZodicalMain mActZodicalMain;
    ProgressDialog processDialog;

    LinearLayout calendarView;
    /**
     * After a "reloadAfterBuyHandler" message rebuilds DEFINE.theCalendarAdapter, this points at
     * the same instance.
     */
    CalMainViewPagerAdapter calendarViewMainAdapter;
    boolean isInitSwephsView;

    /* ****** Base Activity Parameter ****** */
    private ActionBar actionbar = null;
    /**
     * Assigned this in onCreate. It is used as the Context for InnerCalendar calls, dialogs,
     * adapters and picker intents.
     */
    Context mContext;
    /**
     * Loaded once from the MyriadPro-Cond.otf asset in onCreate and handed to the day and calendar
     * pager adapters.
     */
    Typeface myTypeface;
    /**
     * Dialog created by reloadDayViewProcess. The handler dismisses it on "reloadDayViewHandler"
     * and "reloadAfterBuyHandler", so those messages expect reloadDayViewProcess to have run
     * first.
     */
    AlertDialog aDialog;

    /* ****** load ticker variable ****** */
    boolean showMC = false;

    /* ****** Buy Setting process Variable ****** */
    boolean isChangeShowMC = false;
    /**
     * Base delay in milliseconds for ClickThread, which sleeps 100 less: 400 - 100 = 300 ms before
     * it posts its message.
     */
    int clickChangeTime = 400;

    /* ****** Main Setting Variable ****** */
    FrameLayout MainSetView;
    /**
     * Containers for the settings pages. createMainSetZodiaclView and setGenderBtn look up views
     * inside MainSetZoiaclView, and popBloodWheel looks inside AstrolabeSet, so these must be set
     * before those calls.
     */
    FrameLayout MainSetZoiaclView;
    FrameLayout MainSetAboutView;
    FrameLayout MainSetSubjectView;
    FrameLayout MainSetBuyView;
    FrameLayout AstrolabeSet;

    /* ****** Zodiac Setting Variable, Auto and Manual ****** */
    ArrayWheelAdapter<String> ZodicSettingAdapter;
    PopupWindow ZodicSettingPopup;
    /**
     * These are defaults only. createMainSetZodiaclView replaces the gender with the "gender"
     * preference, which setGenderBtn expects to be "men" or "women".
     */
    String ZodicSettingGen = "男";
    String ZodicSettingSectZ = "牡羊座";
    private final boolean ZodicSettingScrolled = false;
    private final boolean ZodicSettingChanged = false;
    /**
     * Position of the stored zodiac in DEFINE.ZODIAC_LIST, taken from DEFINE.getZodiacIndex.
     */
    int ZodicSettingIndex = 0;
    private String SubjectSettingName;
    private int SubjectSettingImg;

    /* ****** Calendar Add Event Variable ****** */
    FrameLayout AddEventView;
    private PopupWindow AddEventViewPopupWindow;
    /**
     * Start and end of the event in the form. creatAddEventView sets them, the time picker result
     * (code 5) replaces them, select_time sends them out, and the save handlers write them to the
     * calendar.
     */
    private Calendar AddEventViewStartDateTime;
    private Calendar AddEventViewEndDateTime;
    /**
     * Target calendar. It is the event's own calID when editing, otherwise the first owner
     * calendar, or whatever the calendar picker returns with result code 8.
     */
    private long AddEventViewCalendarID;
    /**
     * Owner calendars from InnerCalendar.getOwnerCalendar. creatAddEventView reads element 0, so
     * the list must hold at least one calendar.
     */
    private ArrayList<CalendarItem> AddEventViewClaendarItems;
    /**
     * Repeat code from the form: "P1D", "P7D", "P1M", "P1Y" or "non". Each save handler maps it to
     * an RRULE; "non", "" and any other value give an empty rule.
     */
    private String AddEventViewRepeat = "";
    /**
     * Reminder as a duration code such as "PT5M", passed unchanged to
     * InnerCalendar.addCalendarEvent. getReminderCode builds it from an event's minute string, and
     * the reminder picker (result code 7) replaces it.
     */
    private String AddEventViewNofity = "PT5M";
    /**
     * Twelve-hour parts of the start and end, recomputed whenever those calendars change. A time
     * of 13:05 gives hour 1, minute 5 and am/pm 1, since Calendar.HOUR runs 0 to 11 and AM_PM is 1
     * after noon.
     */
    private int AddEventViewCur_start_Hour = 0;
    private int AddEventViewCur_start_Min = 0;
    private int AddEventViewCur_start_ampm = 0;
    private int AddEventViewCur_end_Hour = 0;
    private int AddEventViewCur_end_Min = 0;
    private int AddEventViewCur_end_ampm = 0;
    /**
     * Event being edited, copied from DEFINE.theCalendatEvent. A null value means the form creates
     * a new event.
     */
    private CalendarEvent AddEventViewTheCalendarEvent = null;
    /**
     * All-day flag, sent to the time picker under "isallday" and read back from its result.
     */
    boolean AddEventViewIsAllday = false;
    /**
     * Set by creatAddEventView when the edited event's rule maps to a label other than "無". It
     * makes save and delete ask whether to change the whole series or only from the shown date.
     */
    boolean AddEventViewIsRepeatEvent = false;
    /**
     * Series-choice popup shared by btn_delete and btn_main_add_event; each of its buttons
     * dismisses it.
     */
    PopupWindow thePopupWindow;

    /* ****** Calendar Add Node Variable ****** */
    RelativeLayout AddNodeView;
    ListView AddNodeDubjectList;
    /**
     * Target width in pixels for images attached to a note; the height is scaled to keep the
     * ratio.
     */
    int IMAGE_WIDTH = 1600;
    ArrayList<Note_Atts> AddNodeAtts = new ArrayList<Note_Atts>();
    int AddNodeCount = 0;
    Note theNote;

    /* ****** Calendar Astrolabe set ****** */
    PopupWindow AstrolabeSettingPopup;
    ArrayWheelAdapter<String> AstrolabeSettingAdapter;
    int AstrolabeSetImg = 0;
    String AstrolabeSetBirthdate = "1970/01/01 00:00";
    /**
     * Last blood type picked in popBloodWheel, which is also written to the R.id.txtmBloodtype
     * label.
     */
    String AstrolabeSetBlood = "A型";
    String AstrolabeSetBirthCity = "";
    String AstrolabeSetLiveCity = "";
    /**
     * True while the blood wheel is being dragged. onChanged skips its work during that time, so a
     * drag is handled once, when scrolling finishes.
     */
    boolean AstrolabeSetBloodScrolled = false;
    boolean AstrolabeSetBloodChanged = false;

    /* ****** InApp Item ****** */
    IInAppBillingService mService;
    /**
     * Binding callbacks for the billing service, which is bound in onCreate and unbound in
     * onDestroy.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    /**
     * Zodiac preference as handed to DayViewPagerAdapter, after resetDayView renames "Capricornus"
     * to "Capricorn".
     */
    String _theZ = "";
    String CAL_TITLE_FORMAT = "yyyy MMMM";
    String calendarViewShowDate = "";
    Calendar CAL_DisplayToday = Calendar.getInstance();
    String mainSetZodiacName = "";
    String mainSetGender = "";
    String mainSetExpDate = "";
    String mainSetSubjectName = "";

    // load subject variable
    private SharedPreferences prefs;

    /**
     * Fragment lookup by tag. Each changeTo* method falls back to the fragment's newInstance()
     * when the key has no entry.
     */
    private final Map<String, BaseFragment> fragments = new HashMap<String, BaseFragment>();

    public ActZodicalMain(int titleRes) {
        super(R.string.app_name);
    }

    /**
     * Both constructors hand R.string.app_name to the base class as the title.
     */
    public ActZodicalMain() {
        super(R.string.app_name);
    }

    /**
     * Created with the no-argument Handler constructor while the activity is built on the main
     * thread, so handleMessage runs there. The thread classes below send it Messages whose Bundle
     * carries "type"; a type with no branch is ignored.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String type = bundle.getString("type");

            // Looked up again for every message; the branches pick a page of this ViewFlipper by
            // DEFINE index.
            ViewFlipper myViewFlipper = (ViewFlipper) findViewById(R.id.myViewFlipper);
            if (type.equals("btnSetBasic")) {

            } else if (type.equals("btnAbout")) {
                myViewFlipper.setDisplayedChild(DEFINE.INDEX_VIEW_MAIN_SET_ABOUT);
                setMainSetAboutViewActionBar();
            } else if (type.equals("btnSetBuy")) {
                myViewFlipper.setDisplayedChild(DEFINE.INDEX_VIEW_MAIN_SET_BUY);
                setMainSetBuyViewActionBar();
            } else if (type.equals("init")) {
                init();
            } else if (type.equals("reloadDayViewHandler")) {
                // Rebuilds the day pager adapter for DEFINE.SHOW_DATE, then closes the dialog that
                // reloadDayViewProcess opened.
                updateCurrentViewPager();

                resetDayView();
                aDialog.dismiss();

            } else if (type.equals("reloadAfterBuyHandler")) {
                updateCurrentViewPager();

                resetDayView();

                // Midnight today: 15:42:10.500 becomes 00:00:00.000 on the same day, so the new
                // calendar adapter starts at the beginning of the day.
                Calendar _now = Calendar.getInstance();
                _now.set(Calendar.HOUR_OF_DAY, 0);
                _now.set(Calendar.MINUTE, 0);
                _now.set(Calendar.SECOND, 0);
                _now.set(Calendar.MILLISECOND, 0);
                // Replaces the shared calendar adapter, built with the current showMC flag, and
                // keeps this activity's field pointing at the same instance.
                DEFINE.theCalendarAdapter = new CalMainViewPagerAdapter(mContext, myTypeface, _now, showMC);
                calendarViewMainAdapter = DEFINE.theCalendarAdapter;

                aDialog.dismiss();

                // After the reload the buy page is shown again with its action bar.
                myViewFlipper.setDisplayedChild(DEFINE.INDEX_VIEW_MAIN_SET_BUY);
                setMainSetBuyViewActionBar();

            } else if (type.equals("個人星盤")) {

                Log.d("DEBUG", "點選個人星盤後進入點：BaseActivity");

                // Shows the astrolabe settings page, sets its action bar and toggles the side
                // menu.
                myViewFlipper.setDisplayedChild(DEFINE.INDEX_ASTROLABE_SET);
                setMainAstrolabeSetActionBar();

                toggle();

            }

        }

    };

    /**
     * Returns the flipper to the main settings page. The back and cancel buttons of the about and
     * buy action bars call it.
     */
    private void backMainSetView() {

        ViewFlipper myViewFlipper = (ViewFlipper) findViewById(R.id.myViewFlipper);
        myViewFlipper.setDisplayedChild(DEFINE.INDEX_VIEW_MAIN_SET);
        setMainSetViewActionBar();
    }

    /**
     * Deletes the event in the form. A single event is deleted at once. For a repeating one, a
     * popup offers "after" (cut the series at the shown date), "all" (delete the series) or
     * cancel. Every path that changes data ends in reloadDayViewProcess, and the button background
     * plays a 1000 ms transition as click feedback.
     */
    public void btn_delete(View v) {
        final Button btnDelete = (Button) findViewById(R.id.btn_delete);
        btnDelete.setBackground(this.getResources().getDrawable(R.drawable.cz_setting_buy2_transition));
        TransitionDrawable transition = (TransitionDrawable) btnDelete.getBackground();
        transition.startTransition(1000);

        if (AddEventViewIsRepeatEvent) {
            View popUpView = getLayoutInflater().inflate(R.layout.repeat_event_update, null); // inflating popup layout
            TextView txTitle = (TextView) popUpView.findViewById(R.id.txt_actbar_title);
            txTitle.setText("刪除週期性活動");
            thePopupWindow = new PopupWindow(popUpView, // Creating the PopupWindow
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

            thePopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
            thePopupWindow.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0); // Displaying popup

            final Button btnEventAfter = (Button) popUpView.findViewById(R.id.btn_repeat_event_after);
            btnEventAfter.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    // Non-null here, because AddEventViewIsRepeatEvent is only set when
                    // getRepeatStr gave something other than "無", which needs a non-null rule.
                    String therepeats = AddEventViewTheCalendarEvent.getRepeat();

                    String[] repeatArray = therepeats.split(";");
                    String theRRule = "";
                    boolean isEmpty = true;
                    // Rebuilds the rule without any UNTIL part, joined by ";" with no leading
                    // separator. For example, "FREQ=DAILY;UNTIL=X;INTERVAL=1" becomes
                    // "FREQ=DAILY;INTERVAL=1".
                    for (int i = 0; i < repeatArray.length; i++) {
                        if (!repeatArray[i].contains("UNTIL")) {
                            if (isEmpty) {
                                isEmpty = false;
                            } else {
                                theRRule = theRRule + ";";
                            }
                            theRRule = theRRule + repeatArray[i];
                        }
                    }

                    // New end of the series: the shown date in DEFINE.SDF_RFC5545 format, appended
                    // as ";UNTIL=".
                    String dateTime = DEFINE.SDF_RFC5545.format(DEFINE.SHOW_DATE.getTime());
                    theRRule = theRRule + ";UNTIL=" + dateTime;
                    Log.e("theRRule", theRRule);

                    // The whole series is removed first. A shortened copy is added back below
                    // unless the shown date is the series start.
                    InnerCalendar.deleteCalendarEvent(mContext, AddEventViewTheCalendarEvent.getEventId());
                    EditText txtTitel = (EditText) findViewById(R.id.etxt_title);
                    EditText txtLocation = (EditText) findViewById(R.id.etxt_place);
                    EditText txtDescription = (EditText) findViewById(R.id.etxt_note);
                    // When the shown day is the start day, nothing is re-added, so "after" on the
                    // first day removes the series entirely.
                    boolean _dayTheSame = checkDateTheSame(DEFINE.SHOW_DATE, AddEventViewStartDateTime);
                    // The original reminder minutes become a duration code for the re-added event,
                    // e.g. "15" gives "PT15M".
                    String reminder = getReminderCode(AddEventViewTheCalendarEvent.getRemind());
                    if (!_dayTheSame) {
                        InnerCalendar
                                .addCalendarEvent(mContext, AddEventViewCalendarID, AddEventViewTheCalendarEvent.getBegin().getTime(),
                                        AddEventViewTheCalendarEvent.getEnd().getTime(), AddEventViewTheCalendarEvent.getTitle(),
                                        AddEventViewTheCalendarEvent.getLocation(), AddEventViewTheCalendarEvent.getDescription(),
                                        reminder, theRRule);

                    }

                    thePopupWindow.dismiss();
                    reloadDayViewProcess();

                }

            });
            final Button btnEventAll = (Button) popUpView.findViewById(R.id.btn_repeat_event_all);
            btnEventAll.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {

                    InnerCalendar.deleteCalendarEvent(mContext, AddEventViewTheCalendarEvent.getEventId());
                    thePopupWindow.dismiss();
                    reloadDayViewProcess();
                }
            });
            final Button btnCancel = (Button) popUpView.findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    thePopupWindow.dismiss();
                }
            });
        } else {
            InnerCalendar.deleteCalendarEvent(mContext, AddEventViewTheCalendarEvent.getEventId());
            reloadDayViewProcess();
        }

    }

    /**
     * Saves the form. A single or new event is written as delete-then-add, so an edited event gets
     * a new calendar entry. For a repeating event, a popup offers "after", which cuts the old
     * series at the shown date and starts a new one there from the form, or "all", which replaces
     * the series with the form values. Each save ends in reloadDayViewProcess.
     */
    public void btn_main_add_event(final Context context) {

        if (AddEventViewIsRepeatEvent) {
            View popUpView = getLayoutInflater().inflate(R.layout.repeat_event_update, null); // inflating popup layout
            thePopupWindow = new PopupWindow(popUpView, // Creating the PopupWindow
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

            thePopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
            thePopupWindow.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0); // Displaying popup

            final Button btnEventAfter = (Button) popUpView.findViewById(R.id.btn_repeat_event_after);
            btnEventAfter.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    // This is the same cut as in btn_delete: the old rule loses its UNTIL parts
                    // and gains an UNTIL at the shown date.
                    String therepeats = AddEventViewTheCalendarEvent.getRepeat();

                    String[] repeatArray = therepeats.split(";");
                    String theRRule = "";
                    boolean isEmpty = true;
                    for (int i = 0; i < repeatArray.length; i++) {
                        if (!repeatArray[i].contains("UNTIL")) {
                            if (isEmpty) {
                                isEmpty = false;
                            } else {
                                theRRule = theRRule + ";";
                            }
                            theRRule = theRRule + repeatArray[i];
                        }
                    }

                    String dateTime = DEFINE.SDF_RFC5545.format(DEFINE.SHOW_DATE.getTime());
                    theRRule = theRRule + ";UNTIL=" + dateTime;
                    Log.e("theRRule", theRRule);

                    InnerCalendar.deleteCalendarEvent(mContext, AddEventViewTheCalendarEvent.getEventId());
                    EditText txtTitel = (EditText) findViewById(R.id.etxt_title);
                    EditText txtLocation = (EditText) findViewById(R.id.etxt_place);
                    EditText txtDescription = (EditText) findViewById(R.id.etxt_note);
                    String _title = txtTitel.getText().toString();
                    String _location = txtLocation.getText().toString();
                    String _description = txtDescription.getText().toString();
                    boolean _dayTheSame = checkDateTheSame(DEFINE.SHOW_DATE, AddEventViewStartDateTime);
                    String reminder = getReminderCode(AddEventViewTheCalendarEvent.getRemind());

                    // The shortened original keeps its own title, place, notes and times; only the
                    // new series uses the form text.
                    if (!_dayTheSame) {
                        InnerCalendar
                                .addCalendarEvent(mContext, AddEventViewCalendarID, AddEventViewTheCalendarEvent.getBegin().getTime(),
                                        AddEventViewTheCalendarEvent.getEnd().getTime(), AddEventViewTheCalendarEvent.getTitle(),
                                        AddEventViewTheCalendarEvent.getLocation(), AddEventViewTheCalendarEvent.getDescription(),
                                        reminder, theRRule);

                    }

                    // Repeat code to RRULE. Weekly is written as every 7 days (DAILY, INTERVAL=7),
                    // which getRepeatStr reads back as "每週".
                    String _therrule = "";
                    if (!AddEventViewRepeat.equals("non")) {
                        if (AddEventViewRepeat.equals("P1D"))
                            _therrule = "FREQ=DAILY;INTERVAL=1";
                        else if (AddEventViewRepeat.equals("P7D"))
                            _therrule = "FREQ=DAILY;INTERVAL=7";
                        else if (AddEventViewRepeat.equals("P1M"))
                            _therrule = "FREQ=MONTHLY;INTERVAL=1";
                        else if (AddEventViewRepeat.equals("P1Y"))
                            _therrule = "FREQ=YEARLY;INTERVAL=1";
                    }
                    // Only the date of start and end moves to the shown day. The hour and minute
                    // set in the form stay, so the new series begins at the occurrence being
                    // edited. An end on a later day keeps its distance in days from the start.
                    int _days = DEFINE.compareDate(AddEventViewEndDateTime, AddEventViewStartDateTime);
                    AddEventViewStartDateTime.set(Calendar.YEAR, DEFINE.SHOW_DATE.get(Calendar.YEAR));
                    AddEventViewStartDateTime.set(Calendar.MONTH, DEFINE.SHOW_DATE.get(Calendar.MONTH));
                    AddEventViewStartDateTime.set(Calendar.DAY_OF_MONTH, DEFINE.SHOW_DATE.get(Calendar.DAY_OF_MONTH));

                    AddEventViewEndDateTime.set(Calendar.YEAR, DEFINE.SHOW_DATE.get(Calendar.YEAR));
                    AddEventViewEndDateTime.set(Calendar.MONTH, DEFINE.SHOW_DATE.get(Calendar.MONTH));
                    AddEventViewEndDateTime.set(Calendar.DAY_OF_MONTH, DEFINE.SHOW_DATE.get(Calendar.DAY_OF_MONTH));
                    // With _days = 1 and the shown day being day 10, the start lands on day 10 and
                    // the end on day 11, each keeping its form time.
                    AddEventViewEndDateTime.add(Calendar.DATE, _days);
                    // The new series uses the form's reminder code and rule, not the original's.
                    InnerCalendar.addCalendarEvent(mContext, AddEventViewCalendarID, AddEventViewStartDateTime.getTimeInMillis(),
                            AddEventViewEndDateTime.getTimeInMillis(), _title, _location, _description, AddEventViewNofity, _therrule);

                    thePopupWindow.dismiss();
                    reloadDayViewProcess();

                }

            });
            final Button btnEventAll = (Button) popUpView.findViewById(R.id.btn_repeat_event_all);
            btnEventAll.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {

                    EditText txtTitel = (EditText) findViewById(R.id.etxt_title);
                    EditText txtLocation = (EditText) findViewById(R.id.etxt_place);
                    EditText txtDescription = (EditText) findViewById(R.id.etxt_note);

                    String _title = txtTitel.getText().toString();
                    String _location = txtLocation.getText().toString();
                    String _description = txtDescription.getText().toString();


                    String _therrule = "";
                    if (!AddEventViewRepeat.equals("non")) {
                        if (AddEventViewRepeat.equals("P1D"))
                            _therrule = "FREQ=DAILY;INTERVAL=1";
                        else if (AddEventViewRepeat.equals("P7D"))
                            _therrule = "FREQ=DAILY;INTERVAL=7";
                        else if (AddEventViewRepeat.equals("P1M"))
                            _therrule = "FREQ=MONTHLY;INTERVAL=1";
                        else if (AddEventViewRepeat.equals("P1Y"))
                            _therrule = "FREQ=YEARLY;INTERVAL=1";
                    }
                    Log.e("_therrule", _therrule);

                    // Deleted and re-added with the form values. Start and end come from the form,
                    // so the series start stays as loaded unless the time picker changed it.
                    InnerCalendar.deleteCalendarEvent(mContext, AddEventViewTheCalendarEvent.getEventId());

                    InnerCalendar.addCalendarEvent(mContext, AddEventViewCalendarID, AddEventViewStartDateTime.getTimeInMillis(),
                            AddEventViewEndDateTime.getTimeInMillis(), _title, _location, _description, AddEventViewNofity, _therrule);
                    thePopupWindow.dismiss();
                    reloadDayViewProcess();


                }

            });
            final Button btnCancel = (Button) popUpView.findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    thePopupWindow.dismiss();
                }
            });
        } else

        {
            EditText txtTitel = (EditText) findViewById(R.id.etxt_title);
            EditText txtLocation = (EditText) findViewById(R.id.etxt_place);
            EditText txtDescription = (EditText) findViewById(R.id.etxt_note);
            String _title = txtTitel.getText().toString();
            String _location = txtLocation.getText().toString();
            String _description = txtDescription.getText().toString();


            String _therrule = "";
            if (!AddEventViewRepeat.equals("non")) {
                if (AddEventViewRepeat.equals("P1D"))
                    _therrule = "FREQ=DAILY;INTERVAL=1";
                else if (AddEventViewRepeat.equals("P7D"))
                    _therrule = "FREQ=DAILY;INTERVAL=7";
                else if (AddEventViewRepeat.equals("P1M"))
                    _therrule = "FREQ=MONTHLY;INTERVAL=1";
                else if (AddEventViewRepeat.equals("P1Y"))
                    _therrule = "FREQ=YEARLY;INTERVAL=1";
            }

            // Editing replaces the old event. For a new form the field is null and only the add
            // runs.
            if (AddEventViewTheCalendarEvent != null)
                InnerCalendar.deleteCalendarEvent(context, AddEventViewTheCalendarEvent.getEventId());
            InnerCalendar.addCalendarEvent(context, AddEventViewCalendarID, AddEventViewStartDateTime.getTimeInMillis(),
                    AddEventViewEndDateTime.getTimeInMillis(), _title, _location, _description, AddEventViewNofity, _therrule);
            reloadDayViewProcess();
        }
    }

    public void btn_setastrolabe(View view) {

    }

    /**
     * Opens a chooser for an ACTION_SEND HTML mail. After blank lines, its body lists the device
     * model, OS name, app version, OS release and SDK level, Wi-Fi BSSID, mobile country code, and
     * locale country and language.
     */
    public void btnSendQuestion(View view) {
        FrameLayout fraMainSendMessageAbout = (FrameLayout) view;


        fraMainSendMessageAbout.setBackground(this.getResources().getDrawable(R.drawable.cz_setting_btn2_transition));
        TransitionDrawable transition = (TransitionDrawable) fraMainSendMessageAbout.getBackground();
        transition.startTransition(1000);

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        String[] recipients = new String[]{"service@app.example", ""};
        emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "意見回饋");
        String mialcontent = "";
        mialcontent += "<br><br><br><br>";
        mialcontent += Build.MODEL + " on " + System.getProperty("os.name") + "<br>";
        String versionName = "";
        try {
            // If the package lookup fails, the version stays "".
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mialcontent += "Producet Name : JaldaraCal , Product Version  :" + versionName + "<br>";
        mialcontent += "Ver :" + Build.VERSION.RELEASE + ";  SDK  :" + String.valueOf(Build.VERSION.SDK_INT)
                + "<br>";
        WifiManager wifi_service = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo = wifi_service.getConnectionInfo();
        mialcontent += "MAC ADDRESS :" + wifiinfo.getBSSID() + "<br>";
        TelephonyManager tel = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = tel.getNetworkOperator();
        String strMcc = "";
        // without a SIM the operator string is empty
        if (networkOperator != null && networkOperator.length() > 3) {
            int mcc = Integer.parseInt(networkOperator.substring(0, 3));
            Integer.parseInt(networkOperator.substring(3));
            strMcc = mcc + "";
        }
        mialcontent += "MCC :" + strMcc + "<br>";
        mialcontent += "Geolocation :" + Locale.getDefault().getCountry() + "<br>";
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(mialcontent
                + "Phone setting :"
                + Locale.getDefault().getLanguage() + "<br>"));
        // HTML type, to match the Html.fromHtml text.
        emailIntent.setType("text/html");
        startActivity(Intent.createChooser(emailIntent, "Send mail client :"));
    }

    /**
     * Each changeTo* method records its menu tag in selectedMenuItem and replaces the container's
     * fragment, reusing an instance from fragments when one is stored.
     */
    private void changeToAboutUsFragment() {
        selectedMenuItem = "關於我們";

        FragmentManager fragmentManager = getSupportFragmentManager();
        String key = ActMainAboutFragment.TAG;
        ActMainAboutFragment baseFragment = (ActMainAboutFragment) fragments.get(key);
        if (baseFragment == null) {
            baseFragment = ActMainAboutFragment.newInstance();
        }

        fragmentManager.beginTransaction().replace(R.id.fragmentContainer, baseFragment, key).commit();

    }

    private void changeToActSwephsFragment() {
        selectedMenuItem = "星曆表";

        FragmentManager fragmentManager = getSupportFragmentManager();
        String key = ActSwephsFragment.TAG;
        ActSwephsFragment baseFragment = (ActSwephsFragment) fragments.get(key);
        if (baseFragment == null) {
            baseFragment = ActSwephsFragment.newInstance();
        }

        fragmentManager.beginTransaction().replace(R.id.fragmentContainer, baseFragment, key).commit();

    }

    private void changeToBuyZodiacFragment() {
        selectedMenuItem = DEFINE.BUY_ZODIAC;

        FragmentManager fragmentManager = getSupportFragmentManager();
        String key = ActMainSetBuyFragment.TAG;
        ActMainSetBuyFragment baseFragment = (ActMainSetBuyFragment) fragments.get(key);
        if (baseFragment == null) {
            baseFragment = ActMainSetBuyFragment.newInstance();
        }
        // Added without a tag, unlike the others, so findFragmentByTag cannot find it.
        fragmentManager.beginTransaction().replace(R.id.fragmentContainer, baseFragment).commit();
    }

    private void changeToCalendarFragment() {
        selectedMenuItem = "月顯示";

        FragmentManager fragmentManager = getSupportFragmentManager();
        String key = CalendarFragment.TAG;
        CalendarFragment baseFragment = (CalendarFragment) fragments.get(key);
        if (baseFragment == null) {
            baseFragment = CalendarFragment.newInstance();
        }

        fragmentManager.beginTransaction().replace(R.id.fragmentContainer, baseFragment, key).commit();

    }

    private void changeToDayViewFragment() {
        selectedMenuItem = "日顯示";

        FragmentManager fragmentManager = getSupportFragmentManager();
        String key = ActDayViewFragment.TAG;
        ActDayViewFragment baseFragment = (ActDayViewFragment) fragments.get(key);
        if (baseFragment == null) {
            baseFragment = ActDayViewFragment.newInstance();
        }

        // Tagged with ActDayViewFragment.TAG, which is the tag isDayViewFragment searches for.
        fragmentManager.beginTransaction().replace(R.id.fragmentContainer, baseFragment, key).commit();
    }

    private void changeToMCJournalFragment() {
        selectedMenuItem = "生理週期";

        FragmentManager fragmentManager = getSupportFragmentManager();
        String key = ActMCJournalFragment.TAG;
        ActMCJournalFragment baseFragment = (ActMCJournalFragment) fragments.get(key);
        if (baseFragment == null) {
            baseFragment = ActMCJournalFragment.newInstance();
        }

        fragmentManager.beginTransaction().replace(R.id.fragmentContainer, baseFragment, key).commit();

    }

    private void changeToAstrolabeFragment() {
        selectedMenuItem = "個人星盤";

        FragmentManager fragmentManager = getSupportFragmentManager();
        String key = ActMainSettingFragment.TAG;
        ActMainAstrolabeFragment baseFragment = (ActMainAstrolabeFragment) fragments.get(key);
        if (baseFragment == null) {
            baseFragment = ActMainAstrolabeFragment.newInstance();
        }

        fragmentManager.beginTransaction().replace(R.id.fragmentContainer, baseFragment, key).commit();

    }

    private void changeToSettingFragment() {
        selectedMenuItem = "設定總覽";

        FragmentManager fragmentManager = getSupportFragmentManager();
        String key = ActMainSettingFragment.TAG;
        ActMainSettingFragment baseFragment = (ActMainSettingFragment) fragments.get(key);
        if (baseFragment == null) {
            baseFragment = ActMainSettingFragment.newInstance();
        }

        fragmentManager.beginTransaction().replace(R.id.fragmentContainer, baseFragment, key).commit();

    }

    /**
     * True when both calendars fall on the same year, month and day of month, ignoring the time.
     * For example, 23:59 and 00:01 on one day match, while 23:59 and 00:01 the next day do not.
     */
    private boolean checkDateTheSame(Calendar first, Calendar second) {
        boolean _theSame = false;
        if (first.get(Calendar.YEAR) == second.get(Calendar.YEAR) && first.get(Calendar.MONTH) == second.get(Calendar.MONTH)
                && first.get(Calendar.DAY_OF_MONTH) == second.get(Calendar.DAY_OF_MONTH))
            _theSame = true;
        return _theSame;
    }

    /**
     * Merges the text items on both sides of the image item at index i into the earlier one,
     * joined by a newline; the caller then removes the image and the later text. For example, with
     * [text0, img1, text2] and i = 1, text0 holding "a" and text2 holding "b" leaves text0 holding
     * "a\nb".
     */
    private void conbineNoteEdtext(int i) {

        LinearLayout ll = (LinearLayout) AddNodeView.findViewById(R.id.l_in_s);
        View pView = ll.getChildAt(i - 1);
        View lView = ll.getChildAt(i + 1);
        EditText pEtext = (EditText) pView.findViewById(R.id.etxt_note);
        EditText lEtext = (EditText) lView.findViewById(R.id.etxt_note);
        String textpre = pEtext.getText().toString();
        String textremove = lEtext.getText().toString();

        pEtext.setText(textpre + "\n" + textremove);
    }

    /**
     * Fills the event form. For an edit it loads DEFINE.theCalendatEvent's times, calendar, text,
     * repeat and reminder, and shows the delete button. For a new event it uses the first owner
     * calendar, empty text, "無" labels and a ten-minute slot. Picker results later change the same
     * fields.
     */
    public void creatAddEventView() {
        AddEventViewClaendarItems = InnerCalendar.getOwnerCalendar(mContext);
        TextView txtCalendarScheduale = (TextView) findViewById(R.id.txt_calendar_schedule);
        String calName = AddEventViewClaendarItems.get(0).getDisplayName();

        Button btnDelete = (Button) findViewById(R.id.btn_delete);
        AddEventViewTheCalendarEvent = DEFINE.theCalendatEvent;
        // Each form starts as a single event with the default reminder; an edited event's own
        // values are read below.
        AddEventViewIsRepeatEvent = false;
        AddEventViewRepeat = "";
        AddEventViewNofity = "PT5M";

        // Calendar Start and End Date Time Setting
        AddEventViewStartDateTime = Calendar.getInstance(); // creates calendar
        // Keeps the current time of day and moves only the date to the shown day. The end is a
        // clone, so the two can change independently.
        AddEventViewStartDateTime.set(Calendar.YEAR, DEFINE.SHOW_DATE.get(Calendar.YEAR));
        AddEventViewStartDateTime.set(Calendar.MONTH, DEFINE.SHOW_DATE.get(Calendar.MONTH));
        AddEventViewStartDateTime.set(Calendar.DAY_OF_MONTH, DEFINE.SHOW_DATE.get(Calendar.DAY_OF_MONTH));
        AddEventViewEndDateTime = (Calendar) AddEventViewStartDateTime.clone();

        EditText txtTitel = (EditText) findViewById(R.id.etxt_title);
        EditText txtLocation = (EditText) findViewById(R.id.etxt_place);
        EditText txtDescription = (EditText) findViewById(R.id.etxt_note);

        if (AddEventViewTheCalendarEvent != null) {
            btnDelete.setVisibility(Button.VISIBLE);
            AddEventViewIsAllday = AddEventViewTheCalendarEvent.isAllday();
            AddEventViewStartDateTime.setTime(AddEventViewTheCalendarEvent.getBegin());
            AddEventViewEndDateTime.setTime(AddEventViewTheCalendarEvent.getEnd());
            AddEventViewCalendarID = AddEventViewTheCalendarEvent.getCalID();

            txtTitel.setText(AddEventViewTheCalendarEvent.getTitle());
            txtLocation.setText(AddEventViewTheCalendarEvent.getLocation());
            txtDescription.setText(AddEventViewTheCalendarEvent.getDescription());

            // Looks up the display name of the event's calendar; without a match, the first
            // calendar's name stays.
            for (int i = 0; i < AddEventViewClaendarItems.size(); i++) {
                if (AddEventViewClaendarItems.get(i).getId() == AddEventViewCalendarID) {
                    calName = AddEventViewClaendarItems.get(i).getDisplayName();
                    break;
                }
            }

            String _repeat = getRepeatStr(AddEventViewTheCalendarEvent.getRepeat());
            TextView txtRepeat = (TextView) findViewById(R.id.txt_repeat);
            txtRepeat.setText(_repeat);
            // Turns the display label back into a repeat code; "無" or any other label gives "non".
            AddEventViewRepeat = _repeat.equals("每天") ? "P1D" : _repeat.equals("每週") ? "P7D" : _repeat.equals("每月") ? "P1M" : _repeat.equals("每年") ? "P1Y" : "non";

            Log.e("_repeat", _repeat);

            if (!_repeat.equals("無"))
                AddEventViewIsRepeatEvent = true;
            String reminder = getReminderStr(AddEventViewTheCalendarEvent.getRemind());
            TextView txtNotice = (TextView) findViewById(R.id.txt_notice);
            txtNotice.setText(reminder);
            // Stores the reminder as a code for saving, e.g. "1440" gives "P1D"; null or an
            // unknown value gives "無".
            AddEventViewNofity = getReminderCode(AddEventViewTheCalendarEvent.getRemind());
        } else {
            btnDelete.setVisibility(Button.INVISIBLE);
            // New events last ten minutes, so a 14:55 start ends at 15:05. add rolls the day over,
            // so a 23:55 start ends at 00:05 the next day.
            AddEventViewEndDateTime.add(Calendar.MINUTE, 10);

            AddEventViewCalendarID = AddEventViewClaendarItems.get(0).getId();
            txtTitel.setText("");
            txtLocation.setText("");
            txtDescription.setText("");

            TextView txtRepeat = (TextView) findViewById(R.id.txt_repeat);
            txtRepeat.setText("無");
            TextView txtNotice = (TextView) findViewById(R.id.txt_notice);
            txtNotice.setText("無");

        }

        // Recomputed from the final start and end, after an edit has replaced them.
        AddEventViewCur_start_Hour = AddEventViewStartDateTime.get(Calendar.HOUR);
        AddEventViewCur_start_Min = AddEventViewStartDateTime.get(Calendar.MINUTE);
        AddEventViewCur_start_ampm = AddEventViewStartDateTime.get(Calendar.AM_PM);

        AddEventViewCur_end_Hour = AddEventViewEndDateTime.get(Calendar.HOUR);
        AddEventViewCur_end_Min = AddEventViewEndDateTime.get(Calendar.MINUTE);
        AddEventViewCur_end_ampm = AddEventViewEndDateTime.get(Calendar.AM_PM);

        txtCalendarScheduale.setText(calName);
        setStartDateDisplay();
        setEndDateDisplay();

    }

    /**
     * Builds the blood-type wheel adapter that popBloodWheel installs; this must run first.
     */
    public void createAstrolabeSetView() {
        this.AstrolabeSettingAdapter = new ArrayWheelAdapter<String>(this, DEFINE.BLOOD_TYPE);
        this.AstrolabeSettingAdapter.setItemResource(R.layout.wheel_text_item);
        this.AstrolabeSettingAdapter.setItemTextResource(R.id.text);
    }

    /**
     * Posts DayViewSubjectEvent on the bus, then calls initDayViewViewPager, which only logs.
     */
    private void createDayViewFacade() {
        setDayViewSubject();
        initDayViewViewPager();
    }

    public void createMainSetView() {

    }

    /**
     * Builds the zodiac wheel adapter and shows the stored zodiac and gender. The "zodiac"
     * preference is turned into its display name and list index, and the "gender" preference picks
     * the highlighted button. prefs and MainSetZoiaclView must be set beforehand.
     */
    public void createMainSetZodiaclView() {

        this.ZodicSettingAdapter = new ArrayWheelAdapter<String>(this, DEFINE.ZODIAC_LIST);
        this.ZodicSettingAdapter.setItemResource(R.layout.wheel_text_item);
        this.ZodicSettingAdapter.setItemTextResource(R.id.text);

        this.ZodicSettingGen = prefs.getString("gender", "");
        String eSelectZ = prefs.getString("zodiac", "");
        this.ZodicSettingSectZ = DEFINE.getZodiacCName(eSelectZ);
        this.ZodicSettingIndex = DEFINE.getZodiacIndex(eSelectZ);

        TextView cZ = (TextView) MainSetZoiaclView.findViewById(R.id.txtmZodiac);
        cZ.setText(ZodicSettingSectZ);

        setGenderBtn(ZodicSettingGen);
    }

    /**
     * Logs the time between two dates, in milliseconds, under the given title.
     */
    private void getCalTime(String title, Date sTime, Date eTime) {

        String _result = (eTime.getTime() - sTime.getTime()) + "豪秒";
        Log.e("Cost TIME ", title + " cost " + _result);
    }

    /**
     * Maps an event's reminder minutes to a duration code: "5" gives "PT5M", "60" gives "PT1H" and
     * "2880" gives "P2D". Null, "non" and any value not listed give "無". The keys must stay in
     * step with getReminderStr.
     */
    private String getReminderCode(String reminderMinutes) {
        String reminderStr = "無";

        if (reminderMinutes != null) {
            if (reminderMinutes.equals("non"))
                reminderStr = "無";
            else if (reminderMinutes.equals("5"))
                reminderStr = "PT5M";
            else if (reminderMinutes.equals("15"))
                reminderStr = "PT15M";
            else if (reminderMinutes.equals("30"))
                reminderStr = "PT30M";
            else if (reminderMinutes.equals("60"))
                reminderStr = "PT1H";
            else if (reminderMinutes.equals("120"))
                reminderStr = "PT2H";
            else if (reminderMinutes.equals("1440"))
                reminderStr = "P1D";
            else if (reminderMinutes.equals("2880"))
                reminderStr = "P2D";
        }
        return reminderStr;
    }

    /**
     * Uses the same keys as getReminderCode, mapped to the labels shown in R.id.txt_notice; for
     * example, "120" gives "2小時前".
     */
    private String getReminderStr(String reminderMinutes) {
        String reminderStr = "無";

        if (reminderMinutes != null) {
            if (reminderMinutes.equals("non"))
                reminderStr = "無";
            else if (reminderMinutes.equals("5"))
                reminderStr = "5分鐘前";
            else if (reminderMinutes.equals("15"))
                reminderStr = "15分鐘前";
            else if (reminderMinutes.equals("30"))
                reminderStr = "30分鐘前";
            else if (reminderMinutes.equals("60"))
                reminderStr = "1小時前";
            else if (reminderMinutes.equals("120"))
                reminderStr = "2小時前";
            else if (reminderMinutes.equals("1440"))
                reminderStr = "1天前";
            else if (reminderMinutes.equals("2880"))
                reminderStr = "2天前";
        }
        return reminderStr;
    }

    /**
     * Maps an RRULE to a repeat label by substring tests checked in order, so
     * "FREQ=MONTHLY;INTERVAL=1" gives "每月". The & on booleans evaluates both contains calls but
     * gives the same result as &&. Null, "non" and rules that match no case give "無".
     */
    private String getRepeatStr(String repeat) {
        String repeatStr = "無";

        if (repeat != null) {
            if (repeat.equals("non"))
                repeatStr = "無";
            else if (repeat.contains("DAILY") & repeat.contains("INTERVAL=1"))
                repeatStr = "每天";
            else if (repeat.contains("DAILY") & repeat.contains("INTERVAL=7"))
                repeatStr = "每週";
            else if (repeat.contains("MONTHLY") & repeat.contains("INTERVAL=1"))
                repeatStr = "每月";
            else if (repeat.contains("YEARLY") & repeat.contains("INTERVAL=1"))
                repeatStr = "每年";
        }
        return repeatStr;
    }

    private void init() {
    }

    public void initDayViewViewPager() {
        Log.d(TAG, "initDayViewViewPager going to remove");

    }

    /**
     * True when the fragment manager holds a fragment tagged ActDayViewFragment.TAG.
     */
    private boolean isDayViewFragment() {
        Fragment found = getSupportFragmentManager().findFragmentByTag(ActDayViewFragment.TAG);
        return found != null;
    }

    @Subscribe
    public void onActDayViewPageSelected(ActDayPageSelectedEvent event) {

    }

    /**
     * Handles three groups of results. Add-note and add-event act only on RESULT_OK. The image
     * pick uses DEFINE.REQUEST_CODE_ADD_IMG. All other results come from the form pickers and are
     * told apart by resultCode: 5 (time), 6 (repeat), 7 (reminder) and 8 (calendar), whatever
     * their request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ActZodicalMainRequestCode.ADD_NOTE_REQUEST_CODE.getCode() == requestCode) {
            if (resultCode == RESULT_OK) {// 如果後面回傳過來的 result-Code 為 OK 的話才會更新資料
                // If the day view is showing, it refreshes through the bus. Otherwise the fragment
                // is changed from a posted Runnable, which runs on a later main-thread message
                // after onActivityResult returns.
                if (isDayViewFragment()) {
                    bean().postBusEvent(new updateDayViewEvent());
                } else {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            changeToDayViewFragment();
                        }
                    });
                }
            }
        } else if (ActZodicalMainRequestCode.ADD_EVENT_REQUEST_CODE.getCode() == requestCode) {
            if (resultCode == RESULT_OK) {// 如果後面回傳過來的 result-Code 為 OK 的話才會更新資料
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        changeToDayViewFragment();
                    }
                });
            }

        } else {
            if (requestCode == DEFINE.REQUEST_CODE_ADD_IMG) {
                if (resultCode == RESULT_OK) {
                    // Adds an image item and a text item below it to the note list. The image's
                    // delete icon removes that image and merges the text around it.
                    LinearLayout ll = (LinearLayout) AddNodeView.findViewById(R.id.l_in_s);

                    LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View viewI = inflater.inflate(R.layout.note_image_item, null);
                    View view = inflater.inflate(R.layout.note_etxt_item, null);

                    ImageView imageDelete = (ImageView) viewI.findViewById(R.id.subject_select);
                    imageDelete.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            LinearLayout ll = (LinearLayout) findViewById(R.id.l_in_s);
                            // The icon's content description holds its item's index, which is
                            // compared with each child's tag.
                            String theID = (String) view.getContentDescription();

                            for (int i = 0; i < ll.getChildCount(); i++) {
                                View tempV = ll.getChildAt(i);
                                if (tempV.getTag() != null) {
                                    Log.e("tempV.getTag()", tempV.getTag() + "");
                                    if (tempV.getTag().equals(theID)) {
                                        conbineNoteEdtext(i);
                                        View ltempV = ll.getChildAt(i + 1);
                                        ll.removeView(tempV);
                                        ll.removeView(ltempV);
                                        break;
                                    }
                                }
                            }
                            // Renumbers the tags after the removal so that later deletes still
                            // match.
                            resetNoteTag();
                        }
                    });
                    Uri uri = data.getData();
                    Log.e("uri", uri.toString());
                    ContentResolver cr = this.getContentResolver();
                    try {
                        Bitmap bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri));
                        /* 将Bitmap设定到ImageView */
                        double resizeRate = (double) Math.round((double) bitmap.getWidth() / IMAGE_WIDTH * 100) / 100;
                        int rHeight = (int) (bitmap.getHeight() / resizeRate);
                        Log.e("resizeRate", resizeRate + "");
                        Log.e("height", rHeight + "");
                        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, IMAGE_WIDTH, rHeight, true);
                        ImageView imageView = (ImageView) viewI.findViewById(R.id.img_content);
                        imageView.setImageBitmap(resizedBitmap);
                    } catch (FileNotFoundException e) {
                        Log.e("Exception", e.getMessage(), e);
                    }

                    ll.addView(viewI);
                    int idx = ll.indexOfChild(viewI);
                    // Index of the new image item, stored both as its tag and as the delete icon's
                    // description.
                    imageDelete.setContentDescription(idx + "");
                    viewI.setTag(Integer.toString(idx));

                    ll.addView(view);
                }
            } else if (resultCode == 5) {
                Bundle bundleResult = data.getExtras();

                String _sTime = bundleResult.getString("startTime");
                String _eTime = bundleResult.getString("endTime");
                AddEventViewIsAllday = bundleResult.getBoolean("isallday");
                try {
                    // On a parse failure the earlier times stay, and the display is refreshed with
                    // them.
                    AddEventViewStartDateTime.setTime(DEFINE.SDF_DATE_TIME.parse(_sTime));
                    AddEventViewEndDateTime.setTime(DEFINE.SDF_DATE_TIME.parse(_eTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                AddEventViewCur_start_Hour = AddEventViewStartDateTime.get(Calendar.HOUR);
                AddEventViewCur_start_Min = AddEventViewStartDateTime.get(Calendar.MINUTE);
                AddEventViewCur_start_ampm = AddEventViewStartDateTime.get(Calendar.AM_PM);

                AddEventViewCur_end_Hour = AddEventViewEndDateTime.get(Calendar.HOUR);
                AddEventViewCur_end_Min = AddEventViewEndDateTime.get(Calendar.MINUTE);
                AddEventViewCur_end_ampm = AddEventViewEndDateTime.get(Calendar.AM_PM);

                setStartDateDisplay();
                setEndDateDisplay();
            } else if (resultCode == 6) {
                Bundle bundleResult = data.getExtras();

                // Repeat code and label from the repeat picker.
                AddEventViewRepeat = bundleResult.getString("Repeat");
                String tempRepaetShowName = bundleResult.getString("RepaetShowName");

                TextView txtNotice = (TextView) findViewById(R.id.txt_repeat);
                txtNotice.setText(tempRepaetShowName);
            } else if (resultCode == 7) {
                Bundle bundleResult = data.getExtras();

                // Reminder code and label from the reminder picker.
                AddEventViewNofity = bundleResult.getString("Nofity");
                String tempNofityShowName = bundleResult.getString("NofityShowName");

                TextView txtNotice = (TextView) findViewById(R.id.txt_notice);
                txtNotice.setText(tempNofityShowName);
            } else if (resultCode == 8) {
                Bundle bundleResult = data.getExtras();
                // Calendar id and name from the calendar picker.
                AddEventViewCalendarID = bundleResult.getLong("calendarID");
                String tempDisplayName = bundleResult.getString("displayName");

                TextView txtCalendarScheduale = (TextView) findViewById(R.id.txt_calendar_schedule);
                txtCalendarScheduale.setText(tempDisplayName);

            }
            // The superclass only sees results from this last group.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Otto calls this for each posted ClickBuyItemEvent, and it shows the buy fragment.
     */
    @Subscribe
    public void onClickBuyItemEvent(ClickBuyItemEvent event) {

        changeToBuyZodiacFragment();


    }

    @Subscribe
    public void onClickCalendarEvent(ClickCalendarEvent event) {
        changeToCalendarFragment();
    }

    /**
     * Sets up the font, the layout and the billing binding. It then either starts ActLogo when
     * mFrag is null or, otherwise, loads showMC, shows the day view and hides the action bar.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        mContext = this;
        mActZodicalMain = this;

        super.onCreate(savedInstanceState);

        myTypeface = Typeface.createFromAsset(ActZodicalMain.this.getAssets(), "MyriadPro-Cond.otf");
        setContentView(R.layout.zodiacl_main_2);
        isInitSwephsView = false;

        // Bind In-app Service
        bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), mServiceConn, Context.BIND_AUTO_CREATE);

        // zodiac, gender and showMC are read from this file.
        prefs = getSharedPreferences("zodiac", Context.MODE_PRIVATE);
        // When mFrag is null, ActLogo is started on top, and this activity does not read showMC or
        // set up its fragment.
        if (mFrag == null) {
            Intent myIntent = new Intent(this, ActLogo.class);

            startActivity(myIntent);
        } else {
            showMC = prefs.getBoolean("showMC", false);
            changeToDayViewFragment();
            getActionBar().hide();
            init();
        }

    }

    /**
     * mServiceConn is set by its field initializer, so the check passes and the service bound in
     * onCreate is unbound.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mServiceConn != null) {
            unbindService(mServiceConn);
        }
    }

    @Subscribe
    public void onMainSettingBuyZodicalEvent(MainSettingBuyZodicalEvent event) {
        changeToBuyZodiacFragment();
    }

    /**
     * Adds the zodiac settings fragment over the current one and pushes the transaction under
     * "MAIN", so Back pops it and shows the previous fragment again.
     */
    @Subscribe
    public void onMainSettingSetBasicEvent(MainSettingSetBasicEvent event) {
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fragmentContainer, ActMainSetZodiacFragment.newInstance(), ActMainSetZodiacFragment.TAG);
        ft.addToBackStack("MAIN");
        ft.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Subscribe
    public void onSelectDateFromCalendar(SelectDateFromCalendarEvent event) {
        changeToDayViewFragment();
    }

    /**
     * Menu tag of the fragment on screen, set by each changeTo* method.
     */
    private String selectedMenuItem = "";

    /**
     * Re-selecting the current item only toggles the menu. Any other known tag changes the
     * fragment or starts the note or event editor, then toggles; an unknown tag does nothing. The
     * editors leave selectedMenuItem unchanged, so they can be opened again.
     */
    @Subscribe
    public void onSelectMenuEvent(SelectMenuItemEvent event) {
        String menuItem = event.getTag();

        if (TextUtils.equals(menuItem, selectedMenuItem)) {
            toggle();
        } else if (TextUtils.equals(menuItem, "日顯示")) {
            changeToDayViewFragment();
            toggle();
        } else if (TextUtils.equals(menuItem, "月顯示")) {
            changeToCalendarFragment();
            toggle();
        } else if (TextUtils.equals(menuItem, "星曆表")) {
            changeToActSwephsFragment();
            toggle();
        } else if (TextUtils.equals(menuItem, "生理週期")) {
            changeToMCJournalFragment();
            toggle();
        } else if (TextUtils.equals(menuItem, "個人星盤")) {
            changeToAstrolabeFragment();
            toggle();
        } else if (TextUtils.equals(menuItem, "新增筆記")) {
            startAddNoteActivity();
            toggle();
        } else if (TextUtils.equals(menuItem, "新增事件")) {
            startAddEventActivity();
            toggle();
        } else if (TextUtils.equals(menuItem, "設定總覽")) {
            changeToSettingFragment();
            toggle();
        } else if (TextUtils.equals(menuItem, "關於我們")) {
            changeToAboutUsFragment();
            toggle();
        } else if (TextUtils.equals(menuItem, DEFINE.BUY_ZODIAC)) {
            changeToBuyZodiacFragment();
            toggle();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("onStart", "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * After a successful subscription, the day view is shown.
     */
    @Subscribe
    public void onSubscribeAppSuccessfullyEvent(SubscribeAppSuccessfullyEvent event) {
        changeToDayViewFragment();
    }

    public void popBirthdateWheel(View view) {
    }

    /**
     * Shows the blood-type wheel in a popup at the bottom. A click, the end of a drag, or a change
     * outside a drag each store DEFINE.BLOOD_TYPE at the current item, update R.id.txtmBloodtype
     * and close the popup. setCurrentItem(0) runs before the listeners are added, so it triggers
     * none of them.
     */
    public void popBloodWheel(View view) {

        final TextView cBW = (TextView) AstrolabeSet.findViewById(R.id.txtmBloodtype);
        // create a popup menu
        View popUpView = getLayoutInflater().inflate(R.layout.default_set_pop, null); // inflating popup layout
        AstrolabeSettingPopup = new PopupWindow(popUpView, // Creating the PopupWindow
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

        AstrolabeSettingPopup.setAnimationStyle(android.R.style.Animation_Dialog);

        AstrolabeSettingPopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0); // Displaying popup

        // Setting blood type WheelView
        final WheelView wBlood = (WheelView) popUpView.findViewById(R.id.zodic_wheel);
        wBlood.setViewAdapter(AstrolabeSettingAdapter);
        wBlood.setCurrentItem(0);

        OnWheelClickedListener click = new OnWheelClickedListener() {
            public void onItemClicked(WheelView wheel, int itemIndex) {
                wheel.setCurrentItem(itemIndex, true);

                AstrolabeSetBlood = DEFINE.BLOOD_TYPE[wBlood.getCurrentItem()];
                cBW.setText(AstrolabeSetBlood);
                AstrolabeSettingPopup.dismiss();
            }
        };
        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            public void onScrollingFinished(WheelView wheel) {
                AstrolabeSetBloodScrolled = false;
                AstrolabeSetBloodChanged = true;
                AstrolabeSetBlood = DEFINE.BLOOD_TYPE[wBlood.getCurrentItem()];
                cBW.setText(AstrolabeSetBlood);
                AstrolabeSetBloodScrolled = false;
                AstrolabeSettingPopup.dismiss();

            }

            public void onScrollingStarted(WheelView wheel) {
                AstrolabeSetBloodScrolled = true;
            }
        };
        OnWheelChangedListener change = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!AstrolabeSetBloodScrolled) {
                    AstrolabeSetBloodChanged = true;
                    AstrolabeSetBlood = DEFINE.BLOOD_TYPE[wBlood.getCurrentItem()];
                    cBW.setText(AstrolabeSetBlood);
                    AstrolabeSetBloodChanged = false;
                    AstrolabeSettingPopup.dismiss();

                }
            }
        };

        wBlood.addClickingListener(click);
        wBlood.addScrollingListener(scrollListener);
        wBlood.addChangingListener(change);

    }

    /**
     * Shows a "設定中...." dialog and starts a LoadingThread. About 100 ms later its message makes
     * mHandler rebuild the day view and dismiss the dialog. The wait happens off the main thread,
     * so the dialog can appear first.
     */
    private void reloadDayViewProcess() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setMessage("     設定中....");
        aDialog = alertDialogBuilder.create();

        aDialog.show();

        LoadingThread LT = new LoadingThread("reloadDayViewHandler");
        LT.start();

    }

    /**
     * Rebuilds DEFINE.theDayViewAdapter for DEFINE.SHOW_DATE from the "zodiac" preference,
     * renaming "Capricornus" to "Capricorn", then resets the day view action bar.
     */
    @Override
    public void resetDayView() {

        _theZ = prefs.getString("zodiac", "");
        if (_theZ.equals("Capricornus"))
            _theZ = "Capricorn";

        DEFINE.theDayViewAdapter = new DayViewPagerAdapter(mContext, myTypeface, DEFINE.SHOW_DATE, _theZ);

        setDayViewActionBar(true);

    }

    /**
     * Sets each child's tag to its index and, for each odd index (the image items), sets the
     * delete icon's description to the same index, so tags match positions after removals.
     */
    private void resetNoteTag() {

        LinearLayout ll = (LinearLayout) AddNodeView.findViewById(R.id.l_in_s);
        for (int i = 0; i < ll.getChildCount(); i++) {
            View tempV = ll.getChildAt(i);

            tempV.setTag(Integer.toString(i));
            if (i % 2 == 1) {
                ImageView imageDelete = (ImageView) tempV.findViewById(R.id.subject_select);
                imageDelete.setContentDescription("" + i);
            }
        }

    }

    /**
     * Each of these pickers returns with request code AddEventView_ID, and onActivityResult reads
     * its answer by resultCode.
     */
    public void select_calendar_item(View view) {
        Intent intent = new Intent();
        intent.setClass(mContext, ActAddEventCalendar.class);
        startActivityForResult(intent, AddEventView_ID);
    }

    public void select_remind(View view) {

        Intent intent = new Intent();
        intent.setClass(mContext, ActAddEventNotify.class);
        startActivityForResult(intent, AddEventView_ID);
    }

    public void select_repeat(View view) {
        Intent intent = new Intent();
        intent.setClass(mContext, ActAddEventRepeat.class);
        startActivityForResult(intent, AddEventView_ID);
    }

    /**
     * Sends the start, end and all-day flag to the time picker. The times use
     * DEFINE.SDF_DATE_TIME, the same format onActivityResult parses back.
     */
    public void select_time(View view) {
        Intent intent = new Intent();
        intent.setClass(mContext, ActAddEventSetTime.class);
        Bundle bundle = new Bundle();

        String _sTime = DEFINE.SDF_DATE_TIME.format(AddEventViewStartDateTime.getTime());
        String _eTime = DEFINE.SDF_DATE_TIME.format(AddEventViewEndDateTime.getTime());

        bundle.putString("startTime", _sTime);
        bundle.putString("endTime", _eTime);
        bundle.putBoolean("isallday", AddEventViewIsAllday);

        intent.putExtras(bundle);

        startActivityForResult(intent, AddEventView_ID);
    }

    /**
     * Shows the event form's action bar and fills the form, changing the title when editing.
     * Cancel returns to the day view's bar, and save calls btn_main_add_event.
     */
    @Override
    public void setAddEventViewActionBar() {
        actionbar = this.getActionBar();
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setCustomView(R.layout.actionbar_add_event);
        actionbar.setDisplayShowCustomEnabled(true);

        View v = actionbar.getCustomView();

        creatAddEventView();
        AddEventViewTheCalendarEvent = DEFINE.theCalendatEvent;

        if (AddEventViewTheCalendarEvent != null) {

            TextView _ttile = (TextView) v.findViewById(R.id.txt_actbar_title);
            _ttile.setText("修改事件");

        }

        final TextView btnCancel = (TextView) v.findViewById(R.id.btn_main_set_cancel);
        btnCancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                btnCancel.setBackgroundResource(R.drawable.cz_top_base_btn2);
                setDayViewActionBar(false);
            }
        });

        final TextView btnSetSubject = (TextView) v.findViewById(R.id.btn_main_add_event);
        btnSetSubject.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                btnSetSubject.setBackgroundResource(R.drawable.cz_top_base_btn2);
                btn_main_add_event(mContext);
            }

        });
    }

    private void setDayViewSubject() {
        bean().postBusEvent(new DayViewSubjectEvent());
    }

    /**
     * Puts the moon's sign in the action bar. With a name it reads "<time> 月亮進<sign>"; otherwise
     * it reads "月亮在<sign>" using getFromName. A null argument changes nothing, and the action
     * bar's custom view must contain R.id.txt_zodic_remind.
     */
    public void setDayViewTitleMoonReminder(MoonEphemeroObj moonEphemero) {
        if (moonEphemero != null) {

            String ZCname;
            String _strTitleMoon;
            if (!moonEphemero.getName().equals("")) {
                ZCname = DEFINE.getZodiacCName(moonEphemero.getName());
                String _time = DEFINE.SDF_TIME.format(moonEphemero.getMeetDate());
                _strTitleMoon = _time + " 月亮進" + ZCname;
            } else {
                ZCname = DEFINE.getZodiacCName(moonEphemero.getFromName());
                _strTitleMoon = "月亮在" + ZCname;
            }
            TextView titleMoonReminder = (TextView) actionbar.getCustomView().findViewById(R.id.txt_zodic_remind);
            titleMoonReminder.setText(_strTitleMoon);
        }
    }

    public void setDayViewToShowDate() {

        Log.d(TAG, "setDayViewToShowDate");

    }

    /**
     * Shows the end as a weekday date and a time; setStartDateDisplay does the same for the start.
     */
    private void setEndDateDisplay() {
        TextView txtEnd_Date = (TextView) findViewById(R.id.txt_end_date);
        TextView txtEnd_Time = (TextView) findViewById(R.id.txt_end_time);

        txtEnd_Date.setText(DEFINE.SDF_DATE_WEEK.format(AddEventViewEndDateTime.getTime()));
        txtEnd_Time.setText(DEFINE.SDF_TIME.format(AddEventViewEndDateTime.getTime()));
    }

    /**
     * Highlights the button for "men" or "women"; any other value leaves both buttons as they are.
     */
    private void setGenderBtn(String gender) {
        if (gender.equals("men")) {
            Button mainBtnMenSetting = (Button) MainSetZoiaclView.findViewById(R.id.btn_m_main_men);
            mainBtnMenSetting.setBackgroundResource(R.drawable.cz_setting_btn_men_2);
            Button mainBtnWomenSetting = (Button) MainSetZoiaclView.findViewById(R.id.btn_m_main_women);
            mainBtnWomenSetting.setBackgroundResource(R.drawable.cz_setting_btn_women_1);
        } else if (gender.equals("women")) {
            Button mainBtnMenSetting = (Button) MainSetZoiaclView.findViewById(R.id.btn_m_main_men);
            mainBtnMenSetting.setBackgroundResource(R.drawable.cz_setting_btn_men_1);
            Button mainBtnWomenSetting = (Button) MainSetZoiaclView.findViewById(R.id.btn_m_main_women);
            mainBtnWomenSetting.setBackgroundResource(R.drawable.cz_setting_btn_women_2);
        }
    }

    /**
     * Action bar for the about page, with a back button to the main settings.
     */
    @Override
    public void setMainSetAboutViewActionBar() {
        actionbar = this.getActionBar();
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setCustomView(R.layout.actionbar_layout_about_us);
        actionbar.setDisplayShowCustomEnabled(true);
        final TextView btnBack = (TextView) actionbar.getCustomView().findViewById(R.id.btn_main_set_back);
        btnBack.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                btnBack.setBackgroundResource(R.drawable.cz_top_base_btn2);
                backMainSetView();
            }
        });
    }

    /**
     * Action bar for the buy page; its cancel button returns to the main settings.
     */
    @Override
    public void setMainSetBuyViewActionBar() {
        actionbar = this.getActionBar();
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setCustomView(R.layout.actionbar_layout_buy);
        actionbar.setDisplayShowCustomEnabled(true);

        final TextView btnCancel = (TextView) actionbar.getCustomView().findViewById(R.id.btn_main_set_cancel);
        btnCancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                btnCancel.setBackgroundResource(R.drawable.cz_top_base_btn2);
                backMainSetView();
            }
        });
    }

    /**
     * Action bar for the main settings, with the menu logo and the edit background; it is shown if
     * hidden.
     */
    @Override
    public void setMainSetViewActionBar() {
        actionbar = this.getActionBar();
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setLogo(R.drawable.cz_top_menu_btn1);
        actionbar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.cz_top_bar_edit));

        actionbar.setCustomView(R.layout.actionbar_layout_main_set);
        actionbar.setDisplayShowCustomEnabled(true);

        actionbar.show();
    }

    /**
     * Same look for the astrolabe page, with its own custom view.
     */
    @Override
    public void setMainAstrolabeSetActionBar() {
        actionbar = this.getActionBar();
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setLogo(R.drawable.cz_top_menu_btn1);
        actionbar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.cz_top_bar_edit));

        actionbar.setCustomView(R.layout.actionbar_layout_astrolabe_set);
        actionbar.setDisplayShowCustomEnabled(true);

        actionbar.show();
    }

    private void setStartDateDisplay() {
        TextView txtStart_Date = (TextView) findViewById(R.id.txt_start_date);
        TextView txtStart_Time = (TextView) findViewById(R.id.txt_start_time);

        txtStart_Date.setText(DEFINE.SDF_DATE_WEEK.format(AddEventViewStartDateTime.getTime()));
        txtStart_Time.setText(DEFINE.SDF_TIME.format(AddEventViewStartDateTime.getTime()));
    }

    /**
     * Clears DEFINE.theCalendatEvent so the editor opens empty, then waits for
     * ADD_EVENT_REQUEST_CODE.
     */
    private void startAddEventActivity() {
        DEFINE.theCalendatEvent = null;
        Intent intent = new Intent();
        intent.setClass(ActZodicalMain.this, ActAddEventActivity.class);
        startActivityForResult(intent, ActZodicalMainRequestCode.ADD_EVENT_REQUEST_CODE.getCode());
    }

    /**
     * Likewise clears DEFINE.theNote so a new note is started, then waits for
     * ADD_NOTE_REQUEST_CODE.
     */
    private void startAddNoteActivity() {
        DEFINE.theNote = null;
        Intent intent = new Intent();
        intent.setClass(ActZodicalMain.this, ActAddNoteActivity.class);
        startActivityForResult(intent, ActZodicalMainRequestCode.ADD_NOTE_REQUEST_CODE.getCode());
    }

    private void updateCurrentViewPager() {
    }

    /**
     * List adapter that shows each CalendarItem's display name in R.layout.custom_button_item,
     * inflating a new row on every call.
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
            View subjectView = inflater.inflate(R.layout.custom_button_item, parent, false);
            TextView subjectName = (TextView) subjectView.findViewById(R.id.txtItemName);
            subjectName.setText(getItem(position).getDisplayName());
            return subjectView;
        }

    }

    /**
     * Sleeps lTime milliseconds, then sends "type" to mHandler. An exception such as an interrupt
     * is printed, and nothing is sent.
     */
    public class chanPageThread extends Thread {
        String type = "";
        long lTime = 0;

        public chanPageThread(String theType, long theTime) {
            type = theType;
            lTime = theTime;
        }

        public void run() {
            super.run();
            try {
                Thread.sleep(lTime);

                // 将key-value放入到Bundle当中，然后交给Message
                Bundle countBundle = new Bundle();
                countBundle.putString("type", type);

                Message msg = new Message();
                msg.setData(countBundle);

                // 发送消息
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Works the same way with a fixed delay of clickChangeTime - 100, which is 300 ms at the
     * default.
     */
    public class ClickThread extends Thread {
        String type = "";

        public ClickThread(String theType) {
            type = theType;
        }

        public void run() {
            super.run();
            try {
                Thread.sleep(clickChangeTime - 100);

                // 将key-value放入到Bundle当中，然后交给Message
                Bundle countBundle = new Bundle();
                countBundle.putString("type", type);

                Message msg = new Message();
                msg.setData(countBundle);

                // 发送消息
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Works the same way after 100 ms, and also puts "index" (0 unless given) in the Bundle;
     * handleMessage only reads "type".
     */
    public class LoadingThread extends Thread {
        String type = "";
        int index = 0;

        public LoadingThread(String theType) {
            type = theType;
        }

        public LoadingThread(String theType, int theIndex) {
            type = theType;
            index = theIndex;
        }

        public void run() {
            super.run();
            try {
                Thread.sleep(100);

                // 将key-value放入到Bundle当中，然后交给Message
                Bundle countBundle = new Bundle();
                countBundle.putString("type", type);
                countBundle.putInt("index", index);

                Message msg = new Message();
                msg.setData(countBundle);

                // 发送消息
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
