/*
 * Drives the main screen's sliding menu under Robolectric. setUp prepares the hosts and reaches
 * the main activity through Start.toMain. Each test then opens the menu with the home icon and
 * taps rows of the menu ListView. It checks which fragment sits in the container, or which
 * activity an Intent was queued for. The helpers shown, homeIcon and tap share the main and list
 * fields, and each idles through Start.idle so that posted work runs before the next assertion.
 */
package com.jaldara.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.jaldara.fragment.ActDayViewFragment;
import com.jaldara.fragment.ActMCJournalFragment;
import com.jaldara.fragment.ActMainAboutFragment;
import com.jaldara.fragment.ActMainAstrolabeFragment;
import com.jaldara.fragment.ActMainSetBuyFragment;
import com.jaldara.fragment.ActMainSettingFragment;
import com.jaldara.fragment.ActSwephsFragment;
import com.jaldara.fragment.CalendarFragment;
import com.jaldara.start.Hosts;
import com.jaldara.start.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: the main screen's sliding menu (BaseFragmentActivity, SampleListFragment, ActZodicalMain). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuJobTest {

    /**
     * The activity every test and helper works on; it is set afresh before each test, so no menu
     * state carries from one test to the next.
     */
    private ActZodicalMain main;
    /**
     * The menu's ListView; its adapter supplies the rows checked for labels, icons and the
     * selected colour.
     */
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Hosts.setUp();
        // The cast fails the test at once if the start-up flow does not end on the main screen.
        main = (ActZodicalMain) Start.toMain();
        list = (ListView) main.findViewById(R.id.menu_item);
    }

    @Test
    public void eachMenuRowOpensItsScreen() throws Exception {
        // The day view is what the main screen shows before any menu pick.
        assertTrue(shown() instanceof ActDayViewFragment);
        homeIcon();
        assertTrue(main.getSlidingMenu().isMenuShowing());
        // Twelve rows in order. Rows 5 and 8 are section titles whose text comes from string
        // resources, and the last row is DEFINE.BUY_ZODIAC.
        String[] labels = { "日顯示", "月顯示", "星曆表", "生理週期", "個人星盤", main.getString(0x7f0c0076),
                "新增事件", "新增筆記", main.getString(0x7f0c0077), "設定總覽", "關於我們", DEFINE.BUY_ZODIAC };
        // The adapter must hold exactly these rows, with none extra or missing.
        assertEquals(labels.length, list.getAdapter().getCount());
        for (int i = 0; i < labels.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Title rows use a layout with menu_stitle; every other row carries row_title and an
            // icon.
            TextView title = (TextView) row.findViewById(i == 5 || i == 8 ? R.id.menu_stitle : R.id.row_title);
            assertEquals(labels[i], title.getText().toString());
            // Every non-title row must have a drawable in row_icon; the label doubles as the
            // failure message.
            assertTrue(labels[i], i == 5 || i == 8 || ((ImageView) row.findViewById(R.id.row_icon)).getDrawable() != null);
        }
        // An empty title string would still match an empty TextView, so the two resolved titles
        // are checked to hold text.
        assertFalse(labels[5].isEmpty() || labels[8].isEmpty());
        Start.shot(main, "job8-menu-open");
        // The home item toggles the menu, so a second press closes it.
        homeIcon();
        assertFalse(main.getSlidingMenu().isMenuShowing());

        // Expected result per row. A Fragment class must replace the container contents, and an
        // Activity class must be started by Intent. Null rows (row 0 and the two titles) are
        // skipped.
        Object[] targets = { null, CalendarFragment.class, ActSwephsFragment.class,
                ActMCJournalFragment.class, ActMainAstrolabeFragment.class, null,
                ActAddEventActivity.class, ActAddNoteActivity.class, null,
                ActMainSettingFragment.class, ActMainAboutFragment.class, ActMainSetBuyFragment.class };
        // Starts at 1 because row 0 is the screen already shown; it is checked after the others
        // have replaced it.
        for (int i = 1; i < targets.length; i++) {
            if (targets[i] == null) {
                continue;
            }
            homeIcon();
            tap(i);
            assertFalse(labels[i], main.getSlidingMenu().isMenuShowing());
            // A view built fresh from the adapter shows item_select, so the adapter itself
            // remembers the current pick.
            assertEquals(main.getResources().getColor(R.color.item_select),
                    ((ColorDrawable) list.getAdapter().getView(i, null, list).getBackground()).getColor());
            // Read before the branch so a fragment row can be shown to have started nothing.
            Intent started = shadowOf(main).getNextStartedActivity();
            if (Fragment.class.isAssignableFrom((Class<?>) targets[i])) {
                assertNull(labels[i], started);
                assertEquals(labels[i], targets[i], shown().getClass());
                Start.shot(main, "job8-" + ((Class<?>) targets[i]).getSimpleName());
            } else {
                assertEquals(labels[i], ((Class<?>) targets[i]).getName(), started.getComponent().getClassName());
                // Starts the queued activity so its screen can be captured.
                Activity opened = Start.open(started);
                Start.shot(opened, "job8-" + opened.getClass().getSimpleName());
            }
        }
        // Row 0 brings the day view back after the other screens replaced it.
        homeIcon();
        tap(0);
        assertTrue(shown() instanceof ActDayViewFragment);
    }

    @Test
    public void titleRowDoesNothingAndTheShownRowOnlyClosesTheMenu() throws Exception {
        // Kept to prove that neither the title taps nor the row-0 tap replace this instance.
        Fragment day = shown();
        homeIcon();
        // Rows 5 and 8 are titles: tapping them leaves the menu open, swaps no fragment and starts
        // nothing.
        tap(5);
        assertTrue(main.getSlidingMenu().isMenuShowing());
        tap(8);
        assertTrue(main.getSlidingMenu().isMenuShowing());
        assertSame(day, shown());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Row 0 is the screen already shown, so the tap only closes the menu and the same instance
        // stays resumed.
        tap(0);
        assertFalse(main.getSlidingMenu().isMenuShowing());
        assertSame(day, shown());
        assertTrue(day.isResumed());
    }

    /**
     * The fragment now in fragmentContainer, or null if none.
     */
    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Fires the action bar's home item, which toggles the sliding menu, then runs pending looper
     * work.
     */
    private void homeIcon() {
        shadowOf(main).clickMenuItem(android.R.id.home);
        Start.idle(0);
    }

    /** Taps row i of the menu list as a finger would, then lets the bus deliver the pick. */
    private void tap(int i) {
        // Scrolls the row into view so a child view exists to click.
        list.setSelection(i);
        Start.idle(0);
        // ListView children are indexed from the first visible row, so the position is shifted by
        // getFirstVisiblePosition.
        View row = list.getChildAt(i - list.getFirstVisiblePosition());
        list.performItemClick(row, i, list.getItemIdAtPosition(i));
        // The longer idle lets delayed work started by the click finish before the test checks the
        // result.
        Start.idle(500);
    }
}
