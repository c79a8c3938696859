package com.jaldara.start;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.jaldara.main.DEFINE;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part for the app under Robolectric. It sets up the host stand-ins,
 * creates the manifest's launcher activity, lets the splash's delay pass, follows each activity
 * the app itself starts and saves a screenshot of each screen under target/screens/.
 * Run it alone with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** Runs the app from its launcher until it stops starting activities. */
    @Test
    public void start() throws Exception {
        Hosts.setUp();
        Activity activity = launch();
        shot(activity, "start-0");
        for (int i = 1; i < 10; i++) {
            idle(2000);
            Activity next = follow(activity);
            if (next == null) {
                break;
            }
            activity = next;
            shot(activity, "start-" + i);
        }
        System.out.println("Start reached " + activity.getClass().getName());
    }

    /**
     * Runs the app from its launcher to the main screen: the splash, then on a first run the
     * setup screens with their defaults (Next, then Start), as a user taps them.
     */
    public static Activity toMain() throws Exception {
        Activity activity = launch();
        idle(2000);
        activity = follow(activity);
        if (activity instanceof com.jaldara.main.ActDefaultSet) {
            activity.findViewById(com.Spreeeed.zodiac.R.id.btnMainSet).performClick();
            idle(0);
            activity = follow(activity);
            activity.findViewById(com.Spreeeed.zodiac.R.id.btnStart).performClick();
            idle(0);
            activity = follow(activity);
        }
        return activity;
    }

    /** Opens the sliding menu if it is closed and taps the row with the given tag, as a finger would. */
    public static void menu(Activity main, String tag) {
        SlidingFragmentActivity activity = (SlidingFragmentActivity) main;
        if (!activity.getSlidingMenu().isMenuShowing()) {
            activity.toggle();
            idle(0);
        }
        ListView list = (ListView) main.findViewById(com.Spreeeed.zodiac.R.id.menu_item);
        ArrayList<DEFINE.MenuItem> items = DEFINE.getItemList();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).tag.equals(tag)) {
                list.setSelection(i);
                idle(0);
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
            }
        }
        idle(0);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle(100);
        }
        return condition.getAsBoolean();
    }

    /** Creates and resumes the manifest's launcher activity. */
    public static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(intent);
    }

    /** The controller of the activity that open created last, for a test that recreates it. */
    public static ActivityController<? extends Activity> last;

    /** Opens the activity that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(component.getClassName());
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(type, intent).setup();
        last = controller;
        idle(0);
        return controller.get();
    }

    /** Opens the next activity that the given one started, or returns null. */
    public static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : open(next);
    }

    /** Lets the main looper run for the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves the activity's window as target/screens/NAME.png. */
    public static File shot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
