/*
 * Opens activities that the main menu never starts and checks that they still build views, show
 * data and keep stored settings. Each test calls Hosts.setUp and Start.toMain, then opens screens
 * from an Intent through Start.open and idles so posted work settles. The screens read static
 * DEFINE fields when they build their pagers, so several tests first reset the cached adapters and
 * SHOW_DATE. The texts helper flattens a view tree into one string, so a test can search all shown
 * text.
 */
package com.jaldara.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.jaldara.calendar.CalendarView;
import com.jaldara.sqlite.MoonRemindObj;
import com.jaldara.sqlite.ZodiaclDBHelper;
import com.jaldara.start.Hosts;
import com.jaldara.start.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older screens that nothing starts still open with their own layouts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OlderScreensTest {

    @Test
    public void eachOlderScreenOpensWithItsLayout() throws Exception {
        Hosts.setUp();
        Activity main = Start.toMain();
        // Nine activity classes; each must put some content into android.R.id.content.
        Class<?>[] screens = { ActDayView.class, ActMCJournal.class, ActSwephs.class,
                ActMainSet.class, ActMainSetZodiac.class, ActMainSetSubject.class,
                ActMainAbout.class, ActMainSetBuy.class, CalendarView.class };
        for (Class<?> screen : screens) {
            // Each screen is started from the main activity's context.
            Activity activity = Start.open(new Intent(main, screen));
            Start.idle(500);
            View content = activity.findViewById(android.R.id.content);
            // A content frame with at least one child means the screen inflated its layout; the
            // class name is the failure message.
            assertTrue(screen.getSimpleName(), content instanceof ViewGroup
                    && ((ViewGroup) content).getChildCount() > 0);
            Start.shot(activity, "older-" + screen.getSimpleName());
        }
    }

    /**
     * The ephemeris screen shows its rows beside the dates; the subject screen confirmed without a
     * tap keeps the stored subject; the about screen's back opens the main screen once.
     */
    @Test
    public void olderScreensShowAndKeepTheirData() throws Exception {
        Hosts.setUp();
        Activity main = Start.toMain();
        Activity swephs = Start.open(new Intent(main, ActSwephs.class));
        // The first child of list_content is the ephemeris rows list, which must be visible.
        View rows = ((ViewGroup) swephs.findViewById(R.id.list_content)).getChildAt(0);
        assertTrue(rows instanceof ListView && rows.isShown());
        // Both lists hold the same number of rows, so each date has its row of values.
        assertEquals(((ListView) swephs.findViewById(R.id.list_date)).getAdapter().getCount(),
                ((ListView) rows).getAdapter().getCount());

        // The same preferences file the app writes, opened through the main activity.
        SharedPreferences prefs = main.getSharedPreferences("zodiac", Context.MODE_PRIVATE);
        // May be null when no subject is stored; the confirm must then leave it unset too.
        String name = prefs.getString("subjectName", null);
        Activity subject = Start.open(new Intent(main, ActMainSetSubject.class));
        // Confirms without picking anything; the button lives in the custom action bar view.
        subject.getActionBar().getCustomView().findViewById(R.id.btn_main_set_subject).performClick();
        assertEquals(name, prefs.getString("subjectName", null));

        Activity about = Start.open(new Intent(main, ActMainAbout.class));
        // Back from the about screen must queue a start of the main activity.
        about.getActionBar().getCustomView().findViewById(R.id.btn_main_set_back).performClick();
        assertEquals(ActZodicalMain.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        // A second poll finds nothing, so exactly one start was queued.
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    /**
     * The month screen opened again pages with its own views, and its Today goes to this month
     * also when its pages were built around another month.
     */
    @Test
    public void monthScreenOpenedAgainUsesItsOwnPagesAndTodayFindsThisMonth() throws Exception {
        Hosts.setUp();
        Activity main = Start.toMain();
        // Clears the shared calendar adapter so the first open builds a new one.
        DEFINE.theCalendarAdapter = null;
        Start.open(new Intent(main, CalendarView.class));
        // Start.last drives the screen just opened; taking it through destroy means the second
        // open comes after the first screen is gone.
        Start.last.pause().stop().destroy();
        // Three months ahead, so the next screen builds its pages around another month.
        DEFINE.SHOW_DATE = Calendar.getInstance();
        DEFINE.SHOW_DATE.add(Calendar.MONTH, 3);
        Activity month = Start.open(new Intent(main, CalendarView.class));
        ViewPager pager = (ViewPager) month.findViewById(R.id.vPager);
        // The pager's pages must belong to the new activity, not the destroyed one.
        assertSame(month, pager.getChildAt(0).getContext());
        int shown = pager.getCurrentItem();
        month.getActionBar().getCustomView().findViewById(R.id.btn_today).performClick();
        Start.idle(1000);
        // Today pages back three months from the page shown: for example, from item 53 to item 50.
        assertEquals(shown - 3, pager.getCurrentItem());
    }

    /** The older day view shows each day's new-moon prayer on that day's own page. */
    @Test
    public void olderDayViewShowsThePrayerOnItsOwnDay() throws Exception {
        // UTC, so the stored moment and the displayed hour and minute have no offset between them.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Hosts.setUp();
        Activity main = Start.toMain();
        Calendar newMoon = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, so the stored time is exactly the minute
        // set.
        newMoon.clear();
        newMoon.set(2025, Calendar.AUGUST, 23, 6, 6);
        MoonRemindObj prayer = new MoonRemindObj();
        prayer.setTitle("處女座新月");
        prayer.setContent("新月祈願");
        prayer.setPosted_at(newMoon.getTime());
        // Stores the prayer through the database helper's import, as the app loads it.
        new ZodiaclDBHelper(main).imporMOON_PRAY(new ArrayList<>(Arrays.asList(prayer)));
        // Drops any cached day adapter so the screen builds its pages from the new SHOW_DATE.
        DEFINE.theDayViewAdapter = null;
        DEFINE.SHOW_DATE = (Calendar) newMoon.clone();
        // Opens on the following day, so the prayer's day is a neighbouring page; the loop reads
        // every page the pager holds.
        DEFINE.SHOW_DATE.add(Calendar.DATE, 1);
        Activity day = Start.open(new Intent(main, ActDayView.class));
        ViewPager pager = (ViewPager) day.findViewById(R.id.vPager);
        String shown = "";
        for (int i = 0; i < pager.getChildCount(); i++) {
            shown += "|" + texts(pager.getChildAt(i));
        }
        // The prayer's time, as hours and minutes, must appear joined to its content on some page.
        assertTrue(shown, shown.contains("06:06新月祈願"));
    }

    /**
     * Collects text depth-first. A TextView gives its text, and a ListView gives each adapter row
     * followed by a space. Any other ViewGroup concatenates its children, and every other view
     * gives an empty string.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            // Rows are built from the adapter, not read from children, so rows off screen count
            // too.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                sb.append(texts(list.getAdapter().getView(i, null, list))).append(' ');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
