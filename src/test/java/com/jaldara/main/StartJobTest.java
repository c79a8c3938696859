/*
 * Runs the start-up path from the splash screen. A first launch goes through the setup and result
 * screens to main, while a later launch goes straight to main. The trial and a subscription set
 * the DEFINE flags and the stored expiry day. setUp resets the hosts and fetches the zodiac
 * preferences every test reads. openWheel shows the sign picker's popup and lays it out by hand
 * when it has no size yet. touch feeds raw touch events, so picks happen as a finger would make
 * them, and shot renders a view into a PNG under target/screens.
 */
package com.jaldara.main;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.jaldara.start.Hosts;
import com.jaldara.start.Start;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: the splash, the trial check and the first-run setup (ActLogo, ActDefaultSet, ActDefaultResult). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartJobTest {

    /**
     * The app's zodiac preferences, where each test reads what the launches stored.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Hosts.setUp();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("zodiac", 0);
    }

    @Test
    public void firstRunGoesThroughSetupAndLaterRunsStraightToMain() throws Exception {
        // The splash stores the version code and today's install day as soon as it is launched.
        Activity logo = Start.launch();
        Start.shot(logo, "job7-logo");
        assertEquals(205, prefs.getInt("version_code", 0));
        assertEquals(day(0), prefs.getString("installDate", ""));
        // Nothing is started at 1900 ms, and the next screen appears by 2000 ms, so the splash
        // waits between the two.
        Start.idle(1900);
        assertNull(shadowOf(logo).peekNextStartedActivity());
        Start.idle(100);
        Activity set = Start.follow(logo);
        assertTrue(set instanceof ActDefaultSet);

        // Picking women swaps both backgrounds: women to its selected drawable, men to its
        // unselected one.
        set.findViewById(R.id.btnMainWomen).performClick();
        assertEquals(R.drawable.cz_setting_btn_women_2, background(set, R.id.btnMainWomen));
        assertEquals(R.drawable.cz_setting_btn_men_1, background(set, R.id.btnMainMen));
        Start.shot(set, "job7-set-women");

        // The wheel opens on the first sign; a drag far up stops on the last one.
        TextView sign = (TextView) set.findViewById(R.id.txtZodiac);
        WheelView wheel = openWheel(sign);
        // Children 2 to 4 hold the first three signs when the wheel opens on the first.
        assertEquals("牡羊座 金牛座 雙子座", rows(wheel, 2, 5));
        shot(wheel.getRootView(), "job7-wheel");
        // Down on the bottom row, then a drag twenty wheel heights up, overshoots the list. The
        // wheel stops on its last sign, which closes the popup on release.
        touch(wheel, wheel.getHeight() - 1, -20 * wheel.getHeight());
        assertEquals("雙魚座", sign.getText().toString());
        assertFalse(popup().isShowing());

        // Reopened on the last choice; a tap two rows up picks that sign.
        wheel = openWheel(sign);
        // Reopened on the last sign, children 0 to 2 hold the last three signs.
        assertEquals("摩羯座 水瓶座 雙魚座", rows(wheel, 0, 3));
        // Down and up at the same point on child 0 make a tap with no move event.
        touch(wheel, wheel.getChildAt(0).getTop() + 1, wheel.getChildAt(0).getTop() + 1);
        assertEquals("摩羯座", sign.getText().toString());
        assertFalse(popup().isShowing());
        Start.shot(set, "job7-set-picked");

        // Next stores the sign's English name and the gender before the result screen starts.
        set.findViewById(R.id.btnMainSet).performClick();
        Start.idle(0);
        assertEquals("Capricornus", prefs.getString("zodiac", ""));
        assertEquals("women", prefs.getString("gender", ""));
        Activity result = Start.follow(set);
        assertTrue(result instanceof ActDefaultResult);
        Start.shot(result, "job7-result");
        result.findViewById(R.id.btnStart).performClick();
        Start.idle(0);
        Activity main = Start.follow(result);
        assertTrue(main instanceof ActZodicalMain);
        Start.shot(main, "job7-main-first");

        // A second launch with the first run's preferences in place skips setup.
        Activity again = Start.launch();
        Start.idle(2000);
        main = Start.follow(again);
        assertTrue(main instanceof ActZodicalMain);
        // The install day written on the first run is not overwritten.
        assertEquals(day(0), prefs.getString("installDate", ""));
        assertEquals("women", prefs.getString("gender", ""));
        Start.shot(main, "job7-main-later");
    }

    @Test
    public void nextWithNothingPickedSavesTheDefaults() throws Exception {
        // Start.toMain passes setup without a pick, so the stored values are the defaults.
        assertTrue(Start.toMain() instanceof ActZodicalMain);
        assertEquals("Aries", prefs.getString("zodiac", ""));
        assertEquals("men", prefs.getString("gender", ""));
        assertEquals("預設", prefs.getString("subjectName", ""));
        assertEquals(R.drawable.default_subject_bg_new, prefs.getInt("subjectImg", 0));
    }

    @Test
    public void trialLastsFifteenDaysFromInstallThenASubscriptionCounts() throws Exception {
        // Installed 14 days ago, the trial still runs and its last day shown is tomorrow: 15 days
        // counted from install.
        prefs.edit().putString("installDate", day(-14)).commit();
        Start.launch();
        assertTrue(DEFINE.IN_EXP);
        assertEquals(day(1), prefs.getString(DEFINE.SHOW_EXPIRE_DAY, ""));

        // At 15 days the trial has ended and the expiry day shown is today.
        prefs.edit().putString("installDate", day(-15)).commit();
        Activity logo = Start.launch();
        assertFalse(DEFINE.IN_EXP);
        assertEquals(day(0), prefs.getString(DEFINE.SHOW_EXPIRE_DAY, ""));
        Start.idle(2000);
        // An expired trial still leads from the splash to main.
        assertTrue(Start.follow(logo) instanceof ActZodicalMain);

        // A purchase 20 days ago, recorded on the billing host, counts as a subscription: in term
        // and no longer a trial.
        Calendar bought = Calendar.getInstance();
        bought.add(Calendar.DAY_OF_MONTH, -20);
        Hosts.billing.recordPurchase(DEFINE.SKU, bought.getTimeInMillis());
        Start.launch();
        assertTrue(DEFINE.IN_EXP);
        assertFalse(DEFINE.TRIAL);
        // The expiry shown is one year after the purchase.
        bought.add(Calendar.YEAR, 1);
        assertEquals(DEFINE.SDF.format(bought.getTime()), prefs.getString(DEFINE.SHOW_EXPIRE_DAY, ""));
    }

    /**
     * Today shifted by offset days, in the DEFINE.SDF format the app stores dates in.
     */
    private static String day(int offset) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, offset);
        return DEFINE.SDF.format(cal.getTime());
    }

    private static int background(Activity activity, int id) {
        // The shadow records which drawable resource made the background.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static PopupWindow popup() {
        // The last popup shown anywhere in the app, from the application shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static WheelView openWheel(TextView sign) {
        sign.performClick();
        Start.idle(0);
        assertTrue(popup().isShowing());
        View content = popup().getContentView();
        // A popup not yet laid out has no height. Measuring at 480 wide with unbounded height and
        // laying out gives the wheel's children positions.
        if (content.getHeight() == 0) {
            content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        }
        return (WheelView) content.findViewById(R.id.zodic_wheel);
    }

    private static String rows(WheelView wheel, int from, int to) {
        StringBuilder text = new StringBuilder();
        for (int i = from; i < to; i++) {
            // Joined by single spaces, with none before the first.
            text.append(i > from ? " " : "").append(((TextView) wheel.getChildAt(i)).getText());
        }
        return text.toString();
    }

    /** A finger down at y, moved to y2 if that differs, and lifted there. */
    private static void touch(View view, float y, float y2) {
        long t = SystemClock.uptimeMillis();
        // All events share the down time t and x = 10, so they form one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Equal y means a plain tap with no move event.
        if (y2 != y) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y2, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y2, 0));
        Start.idle(0);
    }

    private static void shot(View view, String name) throws Exception {
        // The bitmap takes the view's current size, so the view must already be laid out with
        // non-zero width and height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target/screens directory must exist, or opening the stream fails.
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
