/*
 * Robolectric tests of the month calendar: they open the real main activity through the Start
 * helpers, switch to the month view, and check the 42-cell grids built by CalendarAdapter and
 * paged by CalMainViewPagerAdapter. Events are written into the first owner calendar through
 * InnerCalendar, and cell drawables are compared by the resource id Robolectric records for them.
 * A tapped cell is checked through DEFINE.SHOW_DATE and the day view's texts. The DEFINE statics
 * carry state between the app's screens and between tests, so hosts resets them before each test.
 */
package com.jaldara.calendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.jaldara.event.InnerCalendar;
import com.jaldara.main.DEFINE;
import com.jaldara.sqlite.MoonEphemeroObj;
import com.jaldara.sqlite.ZodiaclDBHelper;
import com.jaldara.start.Hosts;
import com.jaldara.start.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The month view: month grids with moon signs and event shading; a tapped day opens the day view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MonthViewJobTest {

    /**
     * Matches the month view's cal_title text; February 2026, for example, formats as "2026 年 02
     * 月".
     */
    private final SimpleDateFormat title = new SimpleDateFormat("yyyy 年 MM 月", Locale.getDefault());
    private Context app;

    @Before
    public void hosts() throws Exception {
        Hosts.setUp();
        app = RuntimeEnvironment.getApplication();
        // These statics outlive a single test, so without this reset a previous test's adapter and
        // shown dates would carry over.
        DEFINE.theCalendarAdapter = null;
        DEFINE.SHOW_DATE = Calendar.getInstance();
        DEFINE.SHOW_CAL_DATE = Calendar.getInstance();
    }

    @Test
    public void monthViewShowsThisAndNextMonthAndOpensTheTappedDay() throws Exception {
        Calendar today = DEFINE.GetTodayCal();
        Calendar busy = (Calendar) today.clone();
        // Keeps the busy day off today's cell: the 10th, or the 11th when today is the 10th.
        busy.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) == 10 ? 11 : 10);
        // Six events put the day in the middle shade, blue_l2, as shadingFollowsTheDaysEventCount
        // pins down.
        addEvents(busy, 6);
        Activity main = Start.toMain();
        GridView grid = openMonthView(main, today);

        // Cells run from the Sunday on or before the 1st, so a day's cell is its month's first
        // weekday plus the day minus one; in August 2026 (1st on a Saturday, 6) the 3rd is cell 8.
        int todayCell = firstWeekday(today) + today.get(Calendar.DAY_OF_MONTH) - 1;
        // Exactly one of the 42 cells, today's, may carry the today background.
        for (int i = 0; i < 42; i++) {
            assertEquals("cell " + i, i == todayCell, res(cell(grid, i).getBackground())
                    == R.drawable.cal_item_bg_today);
        }
        assertEquals(R.color.blue_l2,
                shade(grid, firstWeekday(busy) + busy.get(Calendar.DAY_OF_MONTH) - 1));
        assertMoonSigns(grid, today);
        Start.shot(main, "month-this");

        // an event added later shades its day when the month view opens again
        Calendar added = (Calendar) busy.clone();
        // busy is the 10th or 11th, so the next day stays in the same month and the same first
        // weekday applies.
        added.add(Calendar.DATE, 1);
        addEvents(added, 6);
        // Leaving the month view makes the next openMonthView build it again, which is what lets
        // the new events show.
        Start.menu(main, DEFINE.DAY_SHOW);
        grid = openMonthView(main, today);
        assertEquals(R.color.blue_l2,
                shade(grid, firstWeekday(added) + added.get(Calendar.DAY_OF_MONTH) - 1));

        View moon = main.getActionBar().getCustomView().findViewById(R.id.img_actionbar_moon);
        moon.performClick();
        Start.idle(100);
        // With the moon toggle off, today's from-icon is hidden but kept in the layout.
        assertEquals(View.INVISIBLE, cell(grid, todayCell).findViewById(R.id.cal_item_iconfrom)
                .getVisibility());
        // The second click turns the moon display back on, which assertMoonSigns on the next month
        // relies on.
        moon.performClick();
        Start.idle(100);

        tap(main, main.findViewById(R.id.cal_next));
        Calendar next = (Calendar) today.clone();
        next.add(Calendar.MONTH, 1);
        assertMoonSigns(shownGrid(main, next), next);
        Start.shot(main, "month-next");

        // Back to the current month, whose grid the cell tap below uses.
        tap(main, main.getActionBar().getCustomView().findViewById(R.id.btn_today));
        grid = shownGrid(main, today);

        // the last cell is a day of the month after
        Calendar tapped = (Calendar) today.clone();
        tapped.set(Calendar.DAY_OF_MONTH, 1);
        // Cell 41 is the 1st plus 41 minus the first weekday days; for August 2026 that is Aug 1
        // plus 35 days, September 5.
        tapped.add(Calendar.DATE, 41 - firstWeekday(today));
        grid.performItemClick(cell(grid, 41), 41, 0);
        // The tap switches to the day view, whose day and month texts are checked below.
        Start.idle(1000);
        assertEquals(tapped.get(Calendar.YEAR), DEFINE.SHOW_DATE.get(Calendar.YEAR));
        assertEquals(tapped.get(Calendar.MONTH), DEFINE.SHOW_DATE.get(Calendar.MONTH));
        assertEquals(tapped.get(Calendar.DAY_OF_MONTH), DEFINE.SHOW_DATE.get(Calendar.DAY_OF_MONTH));
        assertEquals("" + tapped.get(Calendar.DAY_OF_MONTH),
                ((TextView) main.findViewById(R.id.txtday_day)).getText().toString());
        assertEquals(DEFINE.getMonthStr(tapped.get(Calendar.MONTH)),
                ((TextView) main.findViewById(R.id.txtday_month)).getText().toString());
        Start.shot(main, "month-tapped-day");
    }

    /** Today goes back to the current month also when the pager was built around another month. */
    @Test
    public void todayReturnsToTheCurrentMonth() throws Exception {
        Activity main = Start.toMain();
        Calendar today = DEFINE.GetTodayCal();
        // the day view was paged three months ahead before the month view was first opened
        DEFINE.SHOW_DATE.add(Calendar.MONTH, 3);
        openMonthView(main, today);
        tap(main, main.findViewById(R.id.cal_next));
        tap(main, main.getActionBar().getCustomView().findViewById(R.id.btn_today));
        shownGrid(main, today);
    }

    /** The action bar's buttons, tapped while the month grid still loads, change nothing. */
    @Test
    public void buttonsTappedWhileTheGridLoadsDoNothing() throws Exception {
        Activity main = Start.toMain();
        // The toggles' values before the taps, to show the taps left them alone.
        boolean event = DEFINE.bshowEvent;
        boolean moon = DEFINE.bshowMoon;
        // No wait here, so the clicks below land before the pager has its adapter.
        Start.menu(main, DEFINE.MONTH_SHOW);
        View bar = main.getActionBar().getCustomView();
        for (int id : new int[] { R.id.img_actionbar_event, R.id.img_actionbar_moon, R.id.btn_today }) {
            bar.findViewById(id).performClick();
        }
        assertEquals(event, DEFINE.bshowEvent);
        assertEquals(moon, DEFINE.bshowMoon);
        // The view must still finish loading on the current month after the ignored taps.
        openMonthView(main, DEFINE.GetTodayCal());
    }

    @Test
    public void gridStartsOnTheSundayBeforeTheFirstAndMarksOnlyToday() throws Exception {
        // With the 1st on a Sunday, cells 0 to 27 are February 1 to 28 and cell 28 is March 1.
        CalendarAdapter feb = adapter(month(2026, Calendar.FEBRUARY)); // the 1st is a Sunday
        assertEquals("1", feb.days[0]);
        assertEquals("28", feb.days[27]);
        assertEquals("1", feb.days[28]);
        // With the 1st on a Saturday, six July days lead, and cell 41 is 35 days past August 1.
        CalendarAdapter aug = adapter(month(2026, Calendar.AUGUST)); // the 1st is a Saturday
        assertEquals("26", aug.days[0]);
        assertEquals("1", aug.days[6]);
        assertEquals("5", aug.days[41]);
        // Neighbour-month cells 0 (July 26) and 37 (September 1) share one text colour; cell 6, in
        // the Saturday column, and cell 8, a Monday, each get another.
        assertEquals(Color.parseColor("#9E95AA"), dayColor(aug, 0));
        assertEquals(Color.parseColor("#B3625C"), dayColor(aug, 6));
        assertEquals(Color.parseColor("#54466A"), dayColor(aug, 8));
        assertEquals(Color.parseColor("#9E95AA"), dayColor(aug, 37));

        Calendar today = DEFINE.GetTodayCal();
        Calendar next = (Calendar) today.clone();
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        assertEquals(firstWeekday(today) + today.get(Calendar.DAY_OF_MONTH) - 1,
                todayCells(adapter(today)));
        // Must be -1 even when today shows as a leading cell of next month's grid, so only a
        // month's own days can be marked as today.
        assertEquals(-1, todayCells(adapter(next)));
    }

    @Test
    public void tappedCellOpensItsDayAlsoInTheNeighbourMonths() throws Exception {
        CalMainViewPagerAdapter pages = new CalMainViewPagerAdapter(app, Typeface.DEFAULT,
                month(2026, Calendar.FEBRUARY), false);
        ViewPager pager = new ViewPager(app);
        // Page 50 is the month the adapter was built with, and each further page one month later,
        // so page 56 is August.
        GridView feb = (GridView) pages.instantiateItem(pager, 50);
        assertTap(feb, 0, 2026, Calendar.FEBRUARY, 1);
        assertTap(feb, 27, 2026, Calendar.FEBRUARY, 28);
        assertTap(feb, 28, 2026, Calendar.MARCH, 1);
        // February has 28 days, so cell 41 is 41 minus 27, the 14th, of March.
        assertTap(feb, 41, 2026, Calendar.MARCH, 14);
        GridView aug = (GridView) pages.instantiateItem(pager, 56);
        assertTap(aug, 0, 2026, Calendar.JULY, 26);
        assertTap(aug, 6, 2026, Calendar.AUGUST, 1);
        assertTap(aug, 41, 2026, Calendar.SEPTEMBER, 5);
    }

    /**
     * The counts bracket the shades: 1 and 5 give blue_l1, 6 and 10 blue_l2, 11 blue_l3, and none
     * gives cz_empty.
     */
    @Test
    public void shadingFollowsTheDaysEventCount() throws Exception {
        addEvents(day(2026, Calendar.MARCH, 1), 11);
        addEvents(day(2026, Calendar.MARCH, 8), 6);
        addEvents(day(2026, Calendar.MARCH, 15), 10);
        addEvents(day(2026, Calendar.MARCH, 20), 5);
        addEvents(day(2026, Calendar.MARCH, 31), 1);
        addEvents(day(2026, Calendar.FEBRUARY, 1), 1);
        CalendarAdapter march = adapter(month(2026, Calendar.MARCH)); // the 1st is a Sunday
        assertEquals(R.color.blue_l3, shade(march, 0));
        assertEquals(R.color.blue_l2, shade(march, 7));
        assertEquals(R.color.blue_l2, shade(march, 14));
        assertEquals(R.color.blue_l1, shade(march, 19));
        assertEquals(R.color.blue_l1, shade(march, 30));
        assertEquals(R.drawable.cz_empty, shade(march, 1));
        assertEquals(R.drawable.cz_empty, shade(march, 31)); // April 1st
        CalendarAdapter feb = adapter(month(2026, Calendar.FEBRUARY));
        assertEquals(R.color.blue_l1, shade(feb, 0));
        // March 1 has 11 events yet stays empty in February's grid, so only a month's own days are
        // shaded.
        assertEquals(R.drawable.cz_empty, shade(feb, 28)); // March 1st
    }

    // ------------------------------------------------------------------------------------------

    private GridView openMonthView(Activity main, Calendar month) throws Exception {
        Start.menu(main, DEFINE.MONTH_SHOW);
        final ViewPager pager = (ViewPager) main.findViewById(R.id.vPager);
        // The pager gets its adapter only once the month view has loaded; the buttons test relies
        // on taps before that being ignored.
        Start.await(() -> pager.getAdapter() != null);
        Start.idle(500);
        return shownGrid(main, month);
    }

    /** Taps a month button and lets the pager's scroll run its frames to the end. */
    private static void tap(Activity main, View button) {
        button.performClick();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vPager);
        // About 1.6 s of 16 ms frames; each computeScroll advances the scroller so the pager
        // settles on the new page.
        for (int i = 0; i < 100; i++) {
            Start.idle(16);
            pager.computeScroll();
        }
    }

    /** The pager's current page, checked to be the given month, with the title naming it. */
    private GridView shownGrid(Activity main, Calendar month) {
        assertEquals(title.format(month.getTime()),
                ((TextView) main.findViewById(R.id.cal_title)).getText().toString());
        ViewPager pager = (ViewPager) main.findViewById(R.id.vPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i);
            Calendar shown = ((CalendarAdapter) grid.getAdapter()).getCalendar();
            // The page in view is the child whose left edge is within 2 px of the scroll position;
            // the other children are offscreen neighbours.
            if (Math.abs(grid.getLeft() - pager.getScrollX()) < 2) {
                assertEquals(month.get(Calendar.YEAR), shown.get(Calendar.YEAR));
                assertEquals(month.get(Calendar.MONTH), shown.get(Calendar.MONTH));
                return grid;
            }
        }
        throw new AssertionError("no page in view");
    }

    /** Each moon sign change of the month (from the server) shows its time in its day's cell. */
    private void assertMoonSigns(GridView grid, Calendar month) {
        int changes = 0;
        // A clone is passed so month itself stays untouched whatever the query does with it.
        for (MoonEphemeroObj change : new ZodiaclDBHelper(app).queryMOON_EPHEMERO((Calendar) month.clone())) {
            Calendar at = Calendar.getInstance();
            at.setTime(change.getMeetDate());
            // The query can return changes outside the month; those cells are not checked.
            if (at.get(Calendar.MONTH) != month.get(Calendar.MONTH)) {
                continue;
            }
            View cell = cell(grid, firstWeekday(month) + at.get(Calendar.DAY_OF_MONTH) - 1);
            assertEquals(DEFINE.SDF_TIME.format(change.getMeetDate()),
                    ((TextView) cell.findViewById(R.id.cal_item_time)).getText().toString());
            assertEquals(R.drawable.m_arrow,
                    res(((ImageView) cell.findViewById(R.id.cal_item_icon_arrow)).getDrawable()));
            changes++;
        }
        // The moon changes sign about every two and a half days, so a month has about a dozen;
        // fewer than 11 fails the test, and an empty or partial table cannot pass unnoticed.
        assertTrue("sign changes in the month: " + changes, changes >= 11);
    }

    private void assertTap(GridView grid, int position, int year, int month, int date) {
        // A freshly built view is passed because this pager is never laid out, so the grid has no
        // children to click.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        assertEquals("year of cell " + position, year, DEFINE.SHOW_DATE.get(Calendar.YEAR));
        assertEquals("month of cell " + position, month, DEFINE.SHOW_DATE.get(Calendar.MONTH));
        assertEquals("day of cell " + position, date, DEFINE.SHOW_DATE.get(Calendar.DAY_OF_MONTH));
    }

    private void addEvents(Calendar day, int count) {
        long calId = InnerCalendar.getOwnerCalendar(app).get(0).getId();
        for (int i = 0; i < count; i++) {
            Calendar start = (Calendar) day.clone();
            // Half-hour events starting on the hour from 9:00, so even 11 events, ending at 19:30,
            // stay within the day.
            start.set(Calendar.HOUR_OF_DAY, 9 + i);
            InnerCalendar.addCalendarEvent(app, calId, start.getTimeInMillis(),
                    start.getTimeInMillis() + 1800000L, "Event " + i, "", "", "non", null);
        }
    }

    private CalendarAdapter adapter(Calendar month) {
        return new CalendarAdapter(app, month, Typeface.DEFAULT, true, true);
    }

    /** The position of the one cell drawn as today, or -1. */
    private int todayCells(CalendarAdapter adapter) {
        int found = -1;
        for (int i = 0; i < 42; i++) {
            if (res(adapter.getView(i, null, null).getBackground()) == R.drawable.cal_item_bg_today) {
                // A second today cell fails here, so the result is the only one.
                assertEquals(-1, found);
                found = i;
            }
        }
        return found;
    }

    private int dayColor(CalendarAdapter adapter, int position) {
        return ((TextView) adapter.getView(position, null, null).findViewById(R.id.cal_item_date))
                .getCurrentTextColor();
    }

    private int shade(CalendarAdapter adapter, int position) {
        return res(adapter.getView(position, null, null).findViewById(R.id.cal_item_inner_bg)
                .getBackground());
    }

    private int shade(GridView grid, int position) {
        return res(cell(grid, position).findViewById(R.id.cal_item_inner_bg).getBackground());
    }

    private static View cell(GridView grid, int position) {
        // A GridView only has children for visible rows, so the child index is offset by the first
        // visible position; an offscreen cell fails with its position.
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        assertNotNull("cell " + position, cell);
        return cell;
    }

    private static int res(Drawable drawable) {
        // Robolectric records the resource a drawable was built from; no drawable gives 0, which
        // matches no resource id.
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    /** Sunday = 0 for the first day of the calendar's month. */
    private static int firstWeekday(Calendar cal) {
        Calendar first = (Calendar) cal.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK counts Sunday as 1, so Sunday gives 0 and Saturday 6; August 2026 gives 6.
        return first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private static Calendar month(int year, int month) {
        return day(year, month, 1);
    }

    private static Calendar day(int year, int month, int date) {
        Calendar cal = Calendar.getInstance();
        // Clearing zeroes the time fields, so the result is local midnight of that day with no
        // leftover milliseconds.
        cal.clear();
        cal.set(year, month, date);
        return cal;
    }
}
