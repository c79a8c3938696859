/*
 * Drives the settings and about screens from app start under Robolectric. Each test resets shared
 * static flags and opens a menu entry, then taps through the sign wheel, the theme chooser and the
 * feedback and site rows. It checks the labels shown, the intents started and the zodiac
 * preferences. The theme chooser runs as a separate activity, so openSubject() follows it and
 * back() hands its result to the main screen explicitly. restart() tears the main screen down and
 * starts the app again so that the install-date rules run anew, and day() builds the expected
 * dates with the app's own date format.
 */
package com.jaldara.fragment;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.Spreeeed.zodiac.R;
import com.jaldara.adapter.SubjectAdapter;
import com.jaldara.app.BaseFragmentActivity;
import com.jaldara.main.DEFINE;
import com.jaldara.start.Hosts;
import com.jaldara.start.Start;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (sign, gender, theme, expiry) and About, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobTest {

    /**
     * Runs before every test. The trial flags and the selected theme index are set back before the
     * hosts are set up, so each test begins from the same start state.
     */
    @Before
    public void freshProcess() throws Exception {
        // what a new process starts with (statics outlive a test in this JVM)
        DEFINE.TRIAL = true;
        DEFINE.IN_EXP = true;
        SubjectAdapter.onClickSubjectImg = -1;
        Hosts.setUp();
    }

    @Test
    public void signGenderAndThemeShowOnSettingsAndDayView() throws Exception {
        BaseFragmentActivity main = (BaseFragmentActivity) Start.toMain();
        Start.menu(main, DEFINE.SETTING);
        assertEquals("牡羊座/男", text(main, R.id.main_set_data_value));
        assertEquals("預設", text(main, R.id.main_set_subject_value));
        // A fresh install shows an expiry 15 days from today, marked as a trial.
        assertEquals(day(15) + "(試用)", text(main, R.id.main_set_expired_value));
        Start.shot(main, "settings-0");

        main.findViewById(R.id.layout_main_set_data).performClick();
        Start.idle(0);
        // Gender is chosen before the sign. Both stay unsaved until the action bar's zodiac button
        // is tapped.
        main.findViewById(R.id.btn_m_main_women).performClick();
        pickSign(main, 2);
        assertEquals("雙子座", text(main, R.id.txtmZodiac));
        Start.shot(main, "settings-1-sign");
        bar(main, R.id.btn_main_set_zodiac).performClick();
        Start.idle(0);
        assertEquals("雙子座/女", text(main, R.id.main_set_data_value));
        assertEquals("Gemini", prefs().getString("zodiac", ""));
        assertEquals("women", prefs().getString("gender", ""));

        Activity subject = openSubject(main);
        ViewPager pager = (ViewPager) subject.findViewById(R.id.view_pager_subject);
        pager.setCurrentItem(1);
        Start.idle(0);
        // Tapping row 1 on page 1 (the other themes) moves the check mark there and clears it from
        // row 0 of the default page.
        tapTheme(pager, 1, 1);
        assertTrue(checked(pager, 1, 1));
        assertFalse(checked(pager, 0, 0));
        waitForImages();
        Start.shot(subject, "settings-2-theme");
        bar(subject, R.id.btn_main_set_subject).performClick();
        // The chooser finishes itself. Only after back() delivers its result do the settings label
        // and the subjectImg preference change.
        back(main, subject);
        assertEquals("馬來貘-純裝飾", text(main, R.id.main_set_subject_value));
        assertEquals(R.drawable.bg_malay, prefs().getInt("subjectImg", 0));
        Start.shot(main, "settings-3");

        Start.menu(main, DEFINE.DAY_SHOW);
        ImageView bg = (ImageView) main.findViewById(R.id.img_subject);
        // The background image loads asynchronously, so up to 50 rounds of waitForImages, each
        // about 350 ms, are allowed.
        for (int i = 0; i < 50 && bg.getDrawable() == null; i++) {
            waitForImages();
        }
        // sameAs compares pixels with the decoded resource, so this passes only when the chosen
        // theme's image is the one drawn.
        assertTrue(((BitmapDrawable) bg.getDrawable()).getBitmap().sameAs(BitmapFactory
                .decodeResource(main.getResources(), R.drawable.bg_malay)));
        Start.shot(main, "settings-4-dayview");
    }

    @Test
    public void aboutAndFeedbackRowsStartTheirIntents() throws Exception {
        BaseFragmentActivity main = (BaseFragmentActivity) Start.toMain();
        Start.menu(main, DEFINE.SETTING);
        main.findViewById(R.id.fram_suggestion).performClick();
        // The feedback row starts a chooser, and the mail intent is wrapped in its EXTRA_INTENT.
        // Whitespace is collapsed before searching for the SDK line.
        Intent mail = (Intent) shadowOf(main).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("service@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().replaceAll("\\s+", " ")
                .contains("SDK :" + Build.VERSION.SDK_INT));

        Start.menu(main, DEFINE.ABOUT_US);
        Start.shot(main, "about-0");
        main.findViewById(R.id.fram_mainsite).performClick();
        assertEquals("http://www.studio.example/",
                shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.frame_join_fans_group).performClick();
        assertEquals("https://www.facebook.com/sample.fanpage",
                shadowOf(main).getNextStartedActivity().getDataString());
        // This row shares its id with the settings row but sends to a different address, and its
        // text includes an MCC line.
        main.findViewById(R.id.fram_suggestion).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        mail = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@studio.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("MCC :"));

        // The back button in the action bar opens the sliding menu rather than leaving the page.
        bar(main, R.id.btn_main_set_back).performClick();
        assertTrue(main.getSlidingMenu().isMenuShowing());
    }

    @Test
    public void cancelledSignAndThemeChangeNothing() throws Exception {
        BaseFragmentActivity main = (BaseFragmentActivity) Start.toMain();
        Start.menu(main, DEFINE.SETTING);
        main.findViewById(R.id.layout_main_set_data).performClick();
        Start.idle(0);
        main.findViewById(R.id.btn_m_main_women).performClick();
        pickSign(main, 2);
        // Cancelling keeps both the label and the preferences at their defaults, even though the
        // wheel and the gender button were used.
        bar(main, R.id.btn_main_set_cancel).performClick();
        Start.idle(0);
        assertEquals("牡羊座/男", text(main, R.id.main_set_data_value));
        assertEquals("Aries", prefs().getString("zodiac", ""));
        assertEquals("men", prefs().getString("gender", ""));

        Activity subject = openSubject(main);
        // Row 2 of the default page is tapped and then cancelled; the name and the image
        // preference must stay at their defaults.
        tapTheme((ViewPager) subject.findViewById(R.id.view_pager_subject), 0, 2);
        bar(subject, R.id.btn_main_set_cancel).performClick();
        back(main, subject);
        assertEquals("預設", text(main, R.id.main_set_subject_value));
        assertEquals("預設", prefs().getString("subjectName", ""));
        assertEquals(R.drawable.default_subject_bg_new, prefs().getInt("subjectImg", 0));
    }

    @Test
    public void expiryIsFifteenDaysAfterInstallAndTheTrialEndsOnThatDay() throws Exception {
        BaseFragmentActivity main = (BaseFragmentActivity) Start.toMain();
        // commit() writes synchronously before the restart reads the value. Installing 14 days ago
        // gives an expiry of -14 + 15 = tomorrow, so IN_EXP stays true. At 15 days ago the expiry
        // is today and IN_EXP becomes false.
        prefs().edit().putString("installDate", day(-14)).commit();
        main = restart(main);
        assertTrue(DEFINE.IN_EXP);
        Start.menu(main, DEFINE.SETTING);
        assertEquals(day(1) + "(試用)", text(main, R.id.main_set_expired_value));

        prefs().edit().putString("installDate", day(-15)).commit();
        main = restart(main);
        assertFalse(DEFINE.IN_EXP);
        Start.menu(main, DEFINE.SETTING);
        assertEquals(day(0) + "(試用)", text(main, R.id.main_set_expired_value));
    }

    // --- steps a user or the system takes ---

    /** Opens the sliding menu (as the home icon does) and taps the row with this tag. */
    /** Opens the sign wheel and taps the row this many rows below the current one. */
    private static void pickSign(Activity main, int rowsDown) {
        // The wheel popup must be the latest one, because only the most recent popup window is
        // looked up.
        main.findViewById(R.id.rmSettingZodiac).performClick();
        Start.idle(0);
        WheelView wheel = (WheelView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.zodic_wheel);
        // Same tap as tapWheelRow: child 2 is taken as the current row, and the tap lands 1 px
        // inside the row rowsDown below it.
        float y = wheel.getChildAt(2 + rowsDown).getTop() + 1;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
        Start.idle(0);
    }

    private static Activity openSubject(Activity main) throws Exception {
        main.findViewById(R.id.layout_main_set_subject).performClick();
        Start.idle(0);
        // Returns the activity that main started by tapping the theme row.
        return Start.follow(main);
    }

    /** The list of one theme page (0 default themes, 1 others) as the pager shows it now. */
    private static ListView page(ViewPager pager, int type) {
        // The two pages are told apart only by item count, so the default and the other theme
        // lists must differ in size.
        int count = (type == 0 ? DEFINE.getDefaultSubject() : DEFINE.getOtherSubject()).size();
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = (ListView) pager.getChildAt(i);
            if (list.getAdapter().getCount() == count) {
                return list;
            }
        }
        throw new AssertionError("no page " + type);
    }

    private static void tapTheme(ViewPager pager, int type, int row) {
        ListView list = page(pager, type);
        // The row index is used as both the position and the id, and the child at that index is
        // passed as the view. This matches only while the list shows its first row at the top.
        list.performItemClick(list.getChildAt(row), row, row);
        Start.idle(0);
    }

    private static boolean checked(ViewPager pager, int type, int row) {
        // A row counts as chosen when its check view is VISIBLE.
        return page(pager, type).getChildAt(row).findViewById(R.id.subject_select)
                .getVisibility() == View.VISIBLE;
    }

    /** The finished child hands its result back to the activity that started it. */
    private static void back(Activity main, Activity child) {
        Start.idle(0);
        assertTrue(child.isFinishing());
        // Hands over the result the child set, with the child's own intent, as the system would
        // when a started activity finishes.
        shadowOf(main).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        Start.idle(0);
    }

    /** Ends the app's main screen as the system does, then starts the app again. */
    static BaseFragmentActivity restart(Activity main) throws Exception {
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        // Pause, stop and destroy run in the order the system uses to end an activity.
        host.callActivityOnPause(main);
        host.callActivityOnStop(main);
        host.callActivityOnDestroy(main);
        // Reset as in freshProcess, so the relaunch starts from the same flags whatever the
        // previous run left.
        DEFINE.TRIAL = true;
        DEFINE.IN_EXP = true;
        Activity logo = Start.launch();
        // Two seconds of idling let the launched screen move on to the next activity, which follow
        // then returns as the new main screen.
        Start.idle(2000);
        return (BaseFragmentActivity) Start.follow(logo);
    }

    private static View bar(Activity activity, int id) {
        return activity.getActionBar().getCustomView().findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitForImages() throws InterruptedException {
        // The real sleep gives background image threads time to work, and the idle then runs what
        // they posted to the main looper.
        Thread.sleep(100);
        Start.idle(250);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("zodiac", 0);
    }

    static String day(int fromToday) {
        // Offsets are in calendar days from the current time in the default zone, formatted with
        // DEFINE.SDF. day(15) is the expiry that a fresh install shows.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, fromToday);
        return DEFINE.SDF.format(cal.getTime());
    }
}
