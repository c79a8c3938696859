/*
 * Tests the menstrual-cycle journal through the screens and through the static MCJournalModel. The
 * UI test taps days in the journal's month grid, reads cell colours and the month view's markers,
 * pages the pagers and answers the reset dialog. The other tests feed dates straight to initDate
 * or changeDate and ask for each day's status. The model and the DEFINE adapters are static, so
 * clean resets them and the default time zone before each test. The helpers map a day to its grid
 * cell from the weekday of the 1st, find the page a pager shows, and map a background colour back
 * to its resource id.
 */
package com.jaldara.mc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.jaldara.main.DEFINE;
import com.jaldara.sqlite.ZodiaclDBHelper;
import com.jaldara.start.Hosts;
import com.jaldara.start.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import static com.jaldara.mc.EMenstruationStatus.SCMenstruationStatusDanger;
import static com.jaldara.mc.EMenstruationStatus.SCMenstruationStatusMC;
import static com.jaldara.mc.EMenstruationStatus.SCMenstruationStatusNormal;
import static com.jaldara.mc.EMenstruationStatus.SCMenstruationStatusSafe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The menstrual-cycle journal: marking days, the forecast, the show-on-calendar toggle, reset. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MCJournalJobTest {

    /**
     * Set only by the UI test; the grid and colour helpers read it, so they work only after
     * Start.toMain.
     */
    private Activity main;

    @Before
    public void clean() {
        // the app's users' zone, with no daylight saving to shift day counts
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Taipei"));
        // Without these resets, static model state and cached adapters would carry dates from one
        // test into the next.
        MCJournalModel.reset();
        DEFINE.theMCMainAdapter = null;
        DEFINE.theMCSubAdapter = null;
        DEFINE.theCalendarAdapter = null;
    }

    /** Two periods marked give a forecast; the toggle puts them on the month view; reset clears. */
    @Test
    public void markTwoPeriodsShowThemOnTheMonthViewAndReset() throws Exception {
        Hosts.setUp();
        main = Start.toMain();
        // Menu row 3 is the journal and row 1 the month view, by their tags in DEFINE.getItemList.
        menu(3);
        for (int d : new int[] { 1, 2, 3 }) {
            // Marks days 1 to 3 of this month as one period.
            tap(day(d));
        }
        menu(1);
        // The show-on-calendar toggle is still off, so even a marked day has no marker on the
        // month view.
        assertEquals(View.INVISIBLE, monthCell(day(2)).findViewById(R.id.img_mc).getVisibility());
        Start.shot(main, "mc-1-month-sync-off");
        menu(3);
        for (int d : new int[] { 23, 24, 25 }) {
            tap(day(d));
        }
        // periods of 3 days, 22 days apart: danger from day 3 of the cycle, safe from day 12
        Calendar start = day(23);
        // Recorded days fill their cell in the journal's main grid with the mc colour.
        assertEquals(R.color.mc, mainColour(day(24)));
        assertEquals(R.color.mc, sub(start, 2));
        assertEquals(R.color.mc_dan, sub(start, 3));
        assertEquals(R.color.mc_dan, sub(start, 11));
        assertEquals(R.color.mc_safe, sub(start, 12));
        // Days 22 to 24 after the second start are the forecast next period, one 22-day cycle on.
        // Day 25 then begins its danger range, as day 3 did.
        assertEquals(R.color.mc, sub(start, 22));
        assertEquals(R.color.mc, sub(start, 24));
        assertEquals(R.color.mc_dan, sub(start, 25));
        // Day 4, between the two recorded periods, gets no forecast colour.
        assertEquals(R.color.white, sub(day(1), 3));
        Start.shot(main, "mc-2-forecast");

        // a month on, then Today back to this month, in the title and both pagers
        ViewPager pager = (ViewPager) main.findViewById(R.id.vPager);
        // One page forward is next month; the action bar title and the sub calendar's left page
        // must both follow.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        Start.idle(1000);
        assertEquals(title(1), title());
        assertEquals(title(1), title(grid(R.id.vSubPager, R.id.grid_p_left)));
        // Today brings both pagers and the title back to this month, with the marked days still
        // coloured.
        main.getActionBar().getCustomView().findViewById(R.id.btn_today).performClick();
        Start.idle(1000);
        assertEquals(title(0), title());
        assertEquals(title(0), title(grid(R.id.vSubPager, R.id.grid_p_left)));
        assertEquals(R.color.mc, mainColour(day(24)));

        // Switches on showing the journal's days on the month view.
        main.findViewById(R.id.chk_sync).performClick();
        menu(1);
        assertEquals(View.VISIBLE, monthCell(day(2)).findViewById(R.id.img_mc).getVisibility());
        assertEquals(View.VISIBLE, monthCell(day(25)).findViewById(R.id.img_mc).getVisibility());
        // Day 4 is neither recorded nor forecast as a period day, so it stays unmarked.
        assertEquals(View.INVISIBLE, monthCell(day(4)).findViewById(R.id.img_mc).getVisibility());
        Start.shot(main, "mc-3-month-sync-on");
        // a month first built after the toggle marks its forecast days too
        ViewPager months = (ViewPager) main.findViewById(R.id.vPager);
        // Jumps three months without animation, so that month's page is built only after the
        // toggle.
        months.setCurrentItem(months.getCurrentItem() + 3, false);
        Start.idle(500);
        Calendar later = day(1);
        later.add(Calendar.MONTH, 3);
        // Walks from the 1st of that month to its first forecast period day; with a 22-day cycle
        // one is reached within the month.
        while (MCJournalModel.getForcastStatusByDate(later) != SCMenstruationStatusMC) {
            later.add(Calendar.DATE, 1);
        }
        assertEquals(View.VISIBLE, monthCell(later).findViewById(R.id.img_mc).getVisibility());
        Start.shot(main, "mc-3-month-later");
        // Returns to this month so the reset checks below read its cells.
        months.setCurrentItem(months.getCurrentItem() - 3, false);

        menu(3);
        main.findViewById(R.id.l_reset).performClick();
        // The reset first asks for confirmation in a dialog.
        assertEquals("確定要清除所有紀錄嗎？",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Cancelling keeps all six marked days.
        button(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(6, new ZodiaclDBHelper(main).getMC_Dates().size());
        main.findViewById(R.id.l_reset).performClick();
        // Confirming deletes every day and turns the showMC preference off.
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, new ZodiaclDBHelper(main).getMC_Dates().size());
        assertFalse(main.getSharedPreferences("zodiac", Context.MODE_PRIVATE).getBoolean("showMC", true));
        // Without a colour fill the main grid cell falls back to its drawable background, which
        // mainColour reports as cal_item_bg.
        assertEquals(R.drawable.cal_item_bg, mainColour(day(24)));
        assertEquals(R.color.white, sub(start, 2));
        assertEquals(R.color.white, sub(start, 22));
        Start.shot(main, "mc-4-reset");
        menu(1);
        // With showMC off, the month view shows no markers again.
        assertEquals(View.INVISIBLE, monthCell(day(2)).findViewById(R.id.img_mc).getVisibility());
    }

    /** Average period and cycle from the recorded periods, and the MC, safe and danger days. */
    @Test
    public void forecastFollowsTheAveragePeriodAndCycle() {
        ArrayList<Calendar> dates = new ArrayList<Calendar>();
        // periods of 5, 4 and 6 days starting Jan 1, Jan 29 and Feb 26: 5 days every 28
        for (int[] p : new int[][] { { 0, 1, 5 }, { 0, 29, 4 }, { 1, 26, 6 } }) {
            for (int i = 0; i < p[2]; i++) {
                Calendar c = date(p[0], p[1]);
                c.add(Calendar.DAY_OF_MONTH, i);
                dates.add(c);
            }
        }
        // initDate groups runs of days into periods and averages them: lengths (5 + 4 + 6) / 3 =
        // 5, and starts 28 days apart twice, giving 28.
        MCJournalModel.initDate(dates);
        assertEquals(5, MCJournalModel.AverageMenstruation);
        assertEquals(28, MCJournalModel.AverageMenstrualCycle);
        assertEquals(SCMenstruationStatusMC, forecast(Calendar.MARCH, 3));     // recorded
        assertEquals(SCMenstruationStatusNormal, forecast(Calendar.JANUARY, 10));
        // Counting from the latest start, the asserts fix day 8 as Normal, danger from day 9 to
        // 17, and safe from day 18 up to the next start on day 28. Both data sets put danger 19
        // days before the next start and safe 10 days before it: 28 gives days 9 and 18, and 22
        // gives days 3 and 12.
        assertEquals(SCMenstruationStatusNormal, forecast(Calendar.MARCH, 6)); // 8 days on
        assertEquals(SCMenstruationStatusDanger, forecast(Calendar.MARCH, 7)); // 9 days on
        assertEquals(SCMenstruationStatusDanger, forecast(Calendar.MARCH, 15));
        assertEquals(SCMenstruationStatusSafe, forecast(Calendar.MARCH, 16)); // 18 days on
        assertEquals(SCMenstruationStatusSafe, forecast(Calendar.MARCH, 25));
        assertEquals(SCMenstruationStatusMC, forecast(Calendar.MARCH, 26));   // next cycle
        // The forecast period runs days 28 to 32 (5 days), so day 33 is Normal again; day 56
        // starts a second forecast cycle.
        assertEquals(SCMenstruationStatusMC, forecast(Calendar.MARCH, 30));
        assertEquals(SCMenstruationStatusNormal, forecast(Calendar.MARCH, 31));
        assertEquals(SCMenstruationStatusMC, forecast(Calendar.APRIL, 23));   // two cycles on
        // the journal's own grid shows recorded days only
        assertEquals(SCMenstruationStatusMC, MCJournalModel.getStatusByDate(date(1, 27)));
        // The same day the forecast shows as a period day is Normal here, since no day was
        // recorded there.
        assertEquals(SCMenstruationStatusNormal, MCJournalModel.getStatusByDate(date(2, 26)));

        // one period alone keeps the default 5 days every 28
        MCJournalModel.initDate(new ArrayList<Calendar>(dates.subList(0, 3)));
        assertEquals(5, MCJournalModel.AverageMenstruation);
        assertEquals(28, MCJournalModel.AverageMenstrualCycle);
        // With the default 28-day cycle, the next period is forecast 28 days after the only start.
        assertEquals(SCMenstruationStatusMC, forecast(Calendar.JANUARY, 29));

        // periods longer than the days before the next one: safe and danger start on day 1
        dates.clear();
        // Two runs of eight days starting 14 days apart give a 14-day cycle with 8-day periods.
        for (int d : new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 15, 16, 17, 18, 19, 20, 21, 22 }) {
            dates.add(date(0, d));
        }
        MCJournalModel.initDate(dates);
        assertEquals(14, MCJournalModel.AverageMenstrualCycle);
        // Eight days after the last start, the first day past the period, is already safe.
        assertEquals(SCMenstruationStatusSafe, forecast(Calendar.JANUARY, 23));
        // The next forecast period begins 14 days after the last start.
        assertEquals(SCMenstruationStatusMC, forecast(Calendar.JANUARY, 29));

        // days marked across a spring daylight-saving change (a 23-hour day) stay one period
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        // The zone change outlasts this test; clean sets it back before the next one.
        dates.clear();
        for (int d = 6; d <= 10; d++) {
            dates.add(date(Calendar.MARCH, d));
        }
        MCJournalModel.initDate(dates);
        // A length of 5 shows the run was not cut at the short day; 28 is the single-period
        // default again.
        assertEquals(5, MCJournalModel.AverageMenstruation);
        assertEquals(28, MCJournalModel.AverageMenstrualCycle);
    }

    /** A day tapped once is stored at midnight; tapped again it is removed. */
    @Test
    public void changeDateTogglesTheStoredDay() {
        Context app = RuntimeEnvironment.getApplication();
        // Hour 15 checks that the stored value is moved to midnight of that day.
        Calendar first = date(4, 10);
        first.set(Calendar.HOUR_OF_DAY, 15);
        MCJournalModel.changeDate(app, first);
        MCJournalModel.changeDate(app, date(4, 12));
        ArrayList<Calendar> stored = new ZodiaclDBHelper(app).getMC_Dates();
        assertEquals(2, stored.size());
        // The first stored day is the 10th at midnight, not at 15:00.
        assertEquals(date(4, 10).getTimeInMillis(), stored.get(0).getTimeInMillis());
        assertEquals(SCMenstruationStatusMC, MCJournalModel.getStatusByDate(date(4, 10)));

        // A second tap on the same day at another hour still matches it and removes it from both
        // the database and the model, leaving only the 12th.
        Calendar again = date(4, 10);
        again.set(Calendar.HOUR_OF_DAY, 9);
        MCJournalModel.changeDate(app, again);
        stored = new ZodiaclDBHelper(app).getMC_Dates();
        assertEquals(1, stored.size());
        assertEquals(date(4, 12).getTimeInMillis(), stored.get(0).getTimeInMillis());
        assertEquals(1, MCJournalModel.getMCDates().size());
        assertEquals(SCMenstruationStatusNormal, MCJournalModel.getStatusByDate(date(4, 10)));
    }

    // ------------------------------------------------------------------------------------------

    private static Calendar date(int month, int d) {
        // clear() drops the current time, so the result is midnight of that day in the default
        // zone in one fixed year. The month is 0-based as in Calendar.
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(2026, month, d);
        return cal;
    }

    private static EMenstruationStatus forecast(int month, int d) {
        return MCJournalModel.getForcastStatusByDate(date(month, d));
    }

    /** The given day of the current month, at midnight. */
    private static Calendar day(int d) {
        Calendar now = Calendar.getInstance();
        Calendar cal = date(now.get(Calendar.MONTH), d);
        // date() fixes the year, so the current year is set afterwards, keeping month and day.
        cal.set(Calendar.YEAR, now.get(Calendar.YEAR));
        return cal;
    }

    private void menu(int row) throws Exception {
        // Picks the menu row by its tag, then waits until the new screen's pager has an adapter
        // before idling.
        Start.menu(main, DEFINE.getItemList().get(row).tag);
        final ViewPager pager = (ViewPager) main.findViewById(R.id.vPager);
        Start.await(() -> pager.getAdapter() != null);
        Start.idle(500);
    }

    /** This month, or some months on, as the titles write it. */
    private static String title(int months) {
        Calendar cal = day(1);
        cal.add(Calendar.MONTH, months);
        // The pattern must match how the screens write their titles, in the default locale.
        return new SimpleDateFormat("yyyy 年 MM 月", Locale.getDefault()).format(cal.getTime());
    }

    private String title() {
        View bar = main.getActionBar().getCustomView();
        return ((TextView) bar.findViewById(R.id.txt_actbar_title)).getText().toString();
    }

    private static String title(GridView subGrid) {
        // The sub calendar's month label sits on the same page as its grid.
        View page = (View) subGrid.getParent();
        return ((TextView) page.findViewById(R.id.txt_p_left)).getText().toString();
    }

    private void button(int which) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Clicking the dialog button runs its listener; the idle lets the resulting work finish.
        dialog.getButton(which).performClick();
        Start.idle(500);
    }

    /** The day's grid position: rows start on the Sunday before the 1st. */
    private static int cell(Calendar day) {
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Zero-based cell index. For example, a month whose 1st is a Tuesday (DAY_OF_WEEK 3) puts
        // day 10 at 3 - 1 + 10 - 1 = 11.
        return first.get(Calendar.DAY_OF_WEEK) - 1 + day.get(Calendar.DAY_OF_MONTH) - 1;
    }

    /** Taps the day's cell in the journal's month grid. */
    private void tap(Calendar day) {
        GridView grid = grid(R.id.vPager, R.id.cal_gridview);
        int position = cell(day);
        // A freshly built cell view is passed along with the cell's position.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        Start.idle(0);
    }

    private View shown(GridView grid, int position) {
        // Uses the laid-out child when the cell is on screen, else a cell built from the adapter,
        // so days off screen can still be read.
        View v = grid.getChildAt(position - grid.getFirstVisiblePosition());
        return v != null ? v : grid.getAdapter().getView(position, null, grid);
    }

    private View monthCell(Calendar day) {
        return shown(grid(R.id.vPager, R.id.cal_gridview), cell(day));
    }

    private int mainColour(Calendar day) {
        View v = shown(grid(R.id.vPager, R.id.cal_gridview), cell(day))
                .findViewById(R.id.cal_item_inner_bg);
        // A ColorDrawable background is mapped to its colour id; any other background is reported
        // as cal_item_bg, the unmarked look.
        return v.getBackground() instanceof ColorDrawable ? colour(v) : R.drawable.cal_item_bg;
    }

    /** The colour the two-month sub calendar shows for the day some days after start. */
    private int sub(Calendar start, int days) {
        Calendar day = (Calendar) start.clone();
        day.add(Calendar.DAY_OF_MONTH, days);
        // Days in the start's month are on the left grid and later days on the right. For example,
        // the 23rd plus 12 days always lands in the next month.
        boolean left = day.get(Calendar.MONTH) == start.get(Calendar.MONTH);
        return colour(shown(grid(R.id.vSubPager, left ? R.id.grid_p_left : R.id.grid_p_right),
                cell(day)));
    }

    private int colour(View v) {
        int colour = ((ColorDrawable) v.getBackground()).getColor();
        // Returns the first listed resource whose colour equals the background, so asserts can
        // compare with R.color ids. An unmatched colour comes back raw.
        for (int res : new int[] { R.color.mc, R.color.mc_dan, R.color.mc_safe, R.color.white }) {
            if (main.getResources().getColor(res) == colour) {
                return res;
            }
        }
        return colour;
    }

    /** The grid with the given id on the pager's shown page. */
    private GridView grid(int pagerId, int gridId) {
        ViewPager pager = (ViewPager) main.findViewById(pagerId);
        pager.computeScroll(); // ends a smooth scroll whose time has passed, as a drawn frame would
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The shown page is the one whose left edge equals the pager's scroll offset.
            if (page.getLeft() == pager.getScrollX()) {
                return (GridView) page.findViewById(gridId);
            }
        }
        // No page at the scroll offset means the pager is mid-scroll or has no pages.
        throw new AssertionError("no page shown");
    }
}
