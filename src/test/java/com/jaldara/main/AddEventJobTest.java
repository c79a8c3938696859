/*
 * Drives the event form end to end under Robolectric. Tests open the main screen or
 * ActAddEventActivity, fill the form through its picker screens and popups, save, and then check
 * both the day view's rows and what InnerCalendar reads back for a given date. The helpers fall
 * into three groups. Form helpers (pick, setTimes, saveAs, open, tapRow) tap views. deliver and
 * popup stand in for the system returning a result and for a tap on a popup button. Readers
 * (shownTitles, titlesOn, texts) turn a screen or the stored events into strings. The static
 * fields DEFINE.SHOW_DATE and DEFINE.theCalendatEvent choose the day shown and the event being
 * edited, so tests set them before opening a form.
 */
package com.jaldara.main;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.jaldara.event.CalendarEvent;
import com.jaldara.event.InnerCalendar;
import com.jaldara.start.Hosts;
import com.jaldara.start.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import kankan.wheel.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 16: add, edit and delete calendar events through ActAddEventActivity and its pickers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddEventJobTest {

    /**
     * Application context, used to insert calendars through the content resolver and to read
     * stored events through InnerCalendar.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test. Both DEFINE fields are static, so resetting the shown day to today
     * and clearing the edited event keeps one test's selection from leaking into the next.
     */
    @Before
    public void setUp() throws Exception {
        // The app's home zone, east of UTC, so an UNTIL written in local time shows.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Taipei"));
        Hosts.setUp();
        DEFINE.SHOW_DATE = day(0);
        DEFINE.theCalendatEvent = null;
    }

    @Test
    public void addRepeatingEventThenEditBothWaysAndDelete() throws Exception {
        Activity main = Start.toMain();
        Activity form = fromMenu(main);
        assertEquals("我的行事曆", texts(form, R.id.txt_calendar_schedule));
        ((EditText) form.findViewById(R.id.etxt_title)).setText("瑜伽");
        setTimes(form, 7, 8);
        pick(form, R.id.txt_repeat, R.id.txt_r_day);
        pick(form, R.id.txt_notice, R.id.txt_1hr);
        assertEquals("07:00 08:00 每天 1小時前", texts(form, R.id.txt_start_time, R.id.txt_end_time,
                R.id.txt_repeat, R.id.txt_notice));
        Start.shot(form, "event-1-new-form");
        form.findViewById(R.id.btn_main_add_event).performClick();
        // The form has finished, so its result goes back to the main screen, which is expected to
        // reload the shown day.
        deliver(main, form);
        assertEquals(Arrays.asList("瑜伽"), shownTitles(main));
        Start.shot(main, "event-2-day-added");
        // Read from storage rather than from the screen: the daily series must also produce an
        // occurrence tomorrow.
        assertEquals(Arrays.asList("瑜伽"), titlesOn(1));
        assertEquals("60", InnerCalendar.getDateEvent(app, day(0)).get(0).getRemind());

        // On D+2: this and later days.
        form = editShown(main, 2);
        assertEquals("修改事件 每天", texts(form, R.id.txt_actbar_title, R.id.txt_repeat));
        assertEquals(View.VISIBLE, form.findViewById(R.id.btn_delete).getVisibility());
        Start.shot(form, "event-3-edit-form");
        // Saving a repeating event asks for a scope, and the popup button chooses it. Here D+1
        // keeps the old title while D+3 gets the new one.
        saveAs(form, "瑜伽課", R.id.btn_repeat_event_after);
        deliver(main, form);
        assertEquals(Arrays.asList("瑜伽課"), shownTitles(main));
        Start.shot(main, "event-4-day-this-and-later");
        assertEquals(Arrays.asList("瑜伽"), titlesOn(1));
        assertEquals(Arrays.asList("瑜伽課"), titlesOn(3));

        // On D+3: all of them.
        form = editShown(main, 1);
        // Saving for all occurrences from D+3 rewrites D+2 and D+4, yet D+1 keeps the first title.
        // So "all" reaches only the series that the earlier split started on D+2.
        saveAs(form, "晨間瑜伽", R.id.btn_repeat_event_all);
        deliver(main, form);
        assertEquals(Arrays.asList("晨間瑜伽"), shownTitles(main));
        Start.shot(main, "event-5-day-all");
        assertEquals(Arrays.asList("瑜伽"), titlesOn(1));
        assertEquals(Arrays.asList("晨間瑜伽"), titlesOn(2));
        assertEquals(Arrays.asList("晨間瑜伽"), titlesOn(4));

        // Delete the series from D+3: the main screen opens again without it.
        form = editShown(main, 0);
        // The delete popup's all-occurrences choice removes that later series; D+1, from the first
        // series, survives, as the checks below show.
        form.findViewById(R.id.btn_delete).performClick();
        popup(R.id.btn_repeat_event_all);
        // Deleting does not return a result here; the form starts the main screen again, and that
        // new activity is read from here on.
        main = Start.follow(form);
        assertEquals(Collections.emptyList(), shownTitles(main));
        Start.shot(main, "event-6-day-deleted");
        assertEquals(Arrays.asList("瑜伽"), titlesOn(1));
        assertEquals(Collections.emptyList(), titlesOn(2));

        // The menu opens a new event again, not the one edited last.
        assertEquals(View.INVISIBLE, fromMenu(main).findViewById(R.id.btn_delete).getVisibility());
    }

    @Test
    public void pickerResultsAreAppliedToTheFormAndSaved() throws Exception {
        // A second calendar, owned and visible, so the calendar list has a choice besides the
        // default. List position 1 is expected to be this one, as the check on the calendar row's
        // text confirms.
        ContentValues work = new ContentValues();
        work.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "工作");
        work.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        work.put(CalendarContract.Calendars.VISIBLE, 1);
        long workId = Long.parseLong(app.getContentResolver()
                .insert(CalendarContract.Calendars.CONTENT_URI, work).getLastPathSegment());
        Activity form = Start.open(new Intent(app, ActAddEventActivity.class));
        Activity times = open(form, R.id.txt_start_date);
        times.findViewById(R.id.chk_allday).performClick();
        times.findViewById(R.id.btn_set).performClick();
        deliver(form, times);
        pick(form, R.id.txt_repeat, R.id.txt_r_month);
        pick(form, R.id.txt_notice, R.id.txt_2day);
        Activity calendars = open(form, R.id.txt_calendar_schedule);
        ListView list = (ListView) calendars.findViewById(R.id.list_calendar);
        // performItemClick takes the row view, its position and its id; position and id 1 select
        // the second row.
        list.performItemClick(list.getChildAt(1), 1, 1);
        deliver(form, calendars);
        assertEquals("00:01 00:00 每月 2天前 工作", texts(form, R.id.txt_start_time, R.id.txt_end_time,
                R.id.txt_repeat, R.id.txt_notice, R.id.txt_calendar_schedule));
        assertEquals(DEFINE.SDF_DATE_WEEK.format(day(1).getTime()), texts(form, R.id.txt_end_date));

        form.findViewById(R.id.btn_main_add_event).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        CalendarEvent saved = InnerCalendar.getDateEvent(app, day(0)).get(0);
        assertEquals(workId, saved.getCalID());
        // The monthly choice is stored as a one-month interval rule.
        assertEquals("FREQ=MONTHLY;INTERVAL=1", saved.getRepeat());
        // The two-day reminder is stored in minutes: 2 × 1440 = 2880.
        assertEquals("2880", saved.getRemind());
        // Dividing by 60000 and multiplying back drops seconds and milliseconds. For example, a
        // begin of 00:01:00.700 compares as 00:01:00.000, that is, today's midnight plus 60000 ms.
        assertEquals(day(0).getTimeInMillis() + 60000, saved.getBegin().getTime() / 60000 * 60000);
        assertEquals(day(1).getTimeInMillis(), saved.getEnd().getTime() / 60000 * 60000);
    }

    @Test
    public void aDayOfAnotherYearKeepsItsDateThroughTheTimeScreen() throws Exception {
        // The nearer of next year's first day and this year's day before its first. The day wheel
        // spans 180 days of today, so in the five or six days around July 1, when neither is in
        // reach, the test takes the wheel's farthest day of this year instead.
        Calendar today = day(0);
        // Days from today to next year's first day. For example, on day 300 of a 365-day year: 365
        // − 300 + 1 = 66.
        int ahead = today.getActualMaximum(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR) + 1;
        // The nearer target wins. On day 300, ahead is 66 ≤ 300, so days is +66. On day 40, ahead
        // is 326 > 40, so days is −40, the last day of the year before.
        int days = ahead <= today.get(Calendar.DAY_OF_YEAR) ? ahead : -today.get(Calendar.DAY_OF_YEAR);
        // Clamp to the day wheel's ±180 reach. For example, on day 183 of 365, ahead is 183 and is
        // cut to 180.
        days = Math.max(-180, Math.min(180, days));
        Activity main = Start.toMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vPager);
        // Jumps without animation, one pager item per day, so the form that opens from the
        // new-item button gets that day's date.
        pager.setCurrentItem(pager.getCurrentItem() + days, false);
        Start.idle(500);
        main.findViewById(R.id.img_newitem).performClick();
        Activity form = Start.follow(main);
        ((EditText) form.findViewById(R.id.etxt_title)).setText("跨年");
        setTimes(form, 10, 11);
        form.findViewById(R.id.btn_main_add_event).performClick();
        CalendarEvent saved = InnerCalendar.getDateEvent(app, day(days)).get(0);
        assertEquals("跨年", saved.getTitle());
        // The stored begin should be the target day's midnight plus 10 hours, which is the 10:00
        // set on the time screen.
        assertEquals(day(days).getTimeInMillis() + 10 * 3600000L, saved.getBegin().getTime() / 60000 * 60000);
        assertEquals(day(days).getTimeInMillis() + 11 * 3600000L, saved.getEnd().getTime() / 60000 * 60000);
    }

    @Test
    public void eachRepeatChoiceWritesItsRule() throws Exception {
        // The two arrays run in parallel: row i should store rule i. The weekly choice is written
        // as a daily rule with interval 7.
        int[] rows = { R.id.txt_non, R.id.txt_r_day, R.id.txt_r_week, R.id.txt_r_month, R.id.txt_r_year };
        String[] rules = { "", "FREQ=DAILY;INTERVAL=1", "FREQ=DAILY;INTERVAL=7",
                "FREQ=MONTHLY;INTERVAL=1", "FREQ=YEARLY;INTERVAL=1" };
        for (int i = 0; i < rows.length; i++) {
            Activity form = Start.open(new Intent(app, ActAddEventActivity.class));
            ((EditText) form.findViewById(R.id.etxt_title)).setText(rules[i]);
            pick(form, R.id.txt_repeat, rows[i]);
            form.findViewById(R.id.btn_main_add_event).performClick();
        }
        List<CalendarEvent> events = InnerCalendar.getDateEvent(app, day(0));
        // All five events start today, so each appears once for today, whatever its rule.
        assertEquals(rules.length, events.size());
        for (CalendarEvent event : events) {
            // The no-repeat choice stores a null rule, which compares as the empty string.
            assertEquals(event.getTitle(), event.getRepeat() == null ? "" : event.getRepeat());
        }
    }

    @Test
    public void thisAndLaterEndsTheOldSeriesWithUntilAndKeepsTheRepeat() throws Exception {
        // Seeds a weekly event at 07:00 today lasting one hour. Its PT30M duration string is
        // expected to surface later as a remind value of 30.
        Calendar start = day(0);
        start.set(Calendar.HOUR_OF_DAY, 7);
        InnerCalendar.addCalendarEvent(app, 1, start.getTimeInMillis(), start.getTimeInMillis() + 3600000,
                "讀書會", "", "", "PT30M", "FREQ=DAILY;INTERVAL=7");
        // The split happens on D+7, the series' second occurrence, so the old series is cut and a
        // new one starts there.
        editOn(7, "讀書會", "讀書會2");
        // UNTIL is the start of the shown day in UTC: 16:00Z the day before, in Taipei.
        CalendarEvent old = InnerCalendar.getDateEvent(app, day(0)).get(0);
        // The date part is D+6 because the UTC instant of D+7's local midnight falls on the
        // previous UTC date.
        assertEquals("FREQ=DAILY;INTERVAL=7;UNTIL=" + new SimpleDateFormat("yyyyMMdd").format(
                day(6).getTime()) + "T160000Z", old.getRepeat());
        assertEquals("30", old.getRemind());
        // The new series from D+7 carries the original weekly rule with no UNTIL, so it keeps
        // repeating (D+14 below).
        assertEquals("FREQ=DAILY;INTERVAL=7", InnerCalendar.getDateEvent(app, day(7)).get(0).getRepeat());
        assertEquals(Arrays.asList("讀書會"), titlesOn(0));
        assertEquals(Arrays.asList("讀書會2"), titlesOn(7));
        assertEquals(Arrays.asList("讀書會2"), titlesOn(14));
        // The edited part keeps the reminder its form showed.
        assertEquals("30", InnerCalendar.getDateEvent(app, day(7)).get(0).getRemind());

        // From a series' first day nothing of it is kept.
        editOn(7, "讀書會2", "讀書會3");
        assertEquals(Arrays.asList("讀書會"), titlesOn(0));
        assertEquals(Arrays.asList("讀書會3"), titlesOn(7));
        assertEquals(Arrays.asList("讀書會3"), titlesOn(21));
    }

    @Test
    public void deleteRemovesEventsAndCancelKeepsThem() throws Exception {
        Calendar start = day(0);
        start.set(Calendar.HOUR_OF_DAY, 9);
        InnerCalendar.addCalendarEvent(app, 1, start.getTimeInMillis(), start.getTimeInMillis() + 3600000,
                "看牙", "", "", "PT15M", "");
        // Set before the form opens, so the form loads this event for editing.
        DEFINE.theCalendatEvent = InnerCalendar.getDateEvent(app, day(0)).get(0);
        Activity form = Start.open(new Intent(app, ActAddEventActivity.class));
        // For a non-repeating event the delete needs no popup and leads straight to the main
        // screen.
        form.findViewById(R.id.btn_delete).performClick();
        assertEquals(ActZodicalMain.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Collections.emptyList(), titlesOn(0));

        InnerCalendar.addCalendarEvent(app, 1, start.getTimeInMillis(), start.getTimeInMillis() + 3600000,
                "跑步", "", "", "PT15M", "FREQ=DAILY;INTERVAL=1");
        // The shown day decides which occurrence the form edits, and therefore where
        // this-and-later begins.
        DEFINE.SHOW_DATE = day(2);
        DEFINE.theCalendatEvent = InnerCalendar.getDateEvent(app, day(2)).get(0);
        form = Start.open(new Intent(app, ActAddEventActivity.class));
        form.findViewById(R.id.btn_delete).performClick();
        // The popup's cancel closes it and leaves the series whole; the next line checks that the
        // popup is no longer showing.
        popup(R.id.btnCancel);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(Arrays.asList("跑步"), titlesOn(2));
        form.findViewById(R.id.btn_delete).performClick();
        // Deleting this-and-later from D+2 keeps D+1 and removes D+2 onward.
        popup(R.id.btn_repeat_event_after);
        assertEquals(Arrays.asList("跑步"), titlesOn(1));
        assertEquals(Collections.emptyList(), titlesOn(2));
        assertEquals(Collections.emptyList(), titlesOn(3));

        // Cancel on the form writes nothing.
        DEFINE.theCalendatEvent = null;
        // With no edited event, the form opens empty as a new event.
        form = Start.open(new Intent(app, ActAddEventActivity.class));
        ((EditText) form.findViewById(R.id.etxt_title)).setText("不存");
        form.findViewById(R.id.btn_main_set_cancel).performClick();
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(form).getResultCode());
        assertEquals(Collections.emptyList(), titlesOn(2));
    }

    /**
     * Opens the add-event form through the main screen's menu item and returns the form activity
     * that the main screen started.
     */
    private static Activity fromMenu(Activity main) throws Exception {
        Start.menu(main, DEFINE.EVENT_ADDED);
        return Start.follow(main);
    }

    /** Edits the event so titled on day D+days, renamed, saving it for this and later days. */
    private void editOn(int days, String title, String newTitle) throws Exception {
        // The form reads the shown day to know which occurrence is edited, so this is set before
        // it opens.
        DEFINE.SHOW_DATE = day(days);
        // If several events share the title, the last match wins; if none matches, the previously
        // set event stays selected.
        for (CalendarEvent event : InnerCalendar.getDateEvent(app, day(days))) {
            if (event.getTitle().equals(title)) {
                DEFINE.theCalendatEvent = event;
            }
        }
        Activity form = Start.open(new Intent(app, ActAddEventActivity.class));
        saveAs(form, newTitle, R.id.btn_repeat_event_after);
        // The save must have closed the form; no result is delivered, so callers check storage
        // only.
        assertTrue(form.isFinishing());
    }

    /**
     * Save on a repeating event opens the scope popup, and choice is the popup button to tap. This
     * helper assumes the event repeats, since popup needs a popup window to exist.
     */
    private static void saveAs(Activity form, String title, int choice) {
        ((EditText) form.findViewById(R.id.etxt_title)).setText(title);
        form.findViewById(R.id.btn_main_add_event).performClick();
        popup(choice);
    }

    /** Moves the day view on by some days, taps its event and returns the form that opens. */
    private static Activity editShown(Activity main, int days) throws Exception {
        ViewPager pager = (ViewPager) main.findViewById(R.id.vPager);
        // Relative move, so successive calls add up; 0 keeps the current day.
        pager.setCurrentItem(pager.getCurrentItem() + days, false);
        List<TextView> rows = new ArrayList<>();
        collect(currentPage(pager), rows);
        ((View) rows.get(0).getParent()).performClick();
        Start.idle(0);
        return Start.follow(main);
    }

    /**
     * Titles in the order collect meets them walking the view tree, which is the list's order on
     * screen.
     */
    private static List<String> shownTitles(Activity main) {
        List<TextView> rows = new ArrayList<>();
        collect(currentPage((ViewPager) main.findViewById(R.id.vPager)), rows);
        List<String> titles = new ArrayList<>();
        for (TextView row : rows) titles.add(row.getText().toString());
        return titles;
    }

    /** The day view's page in sight, scrolled down to its event rows. */
    private static View currentPage(ViewPager pager) {
        // Lets the pager settle, so the page in sight has reached its final position.
        Start.idle(500);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page whose left edge equals the pager's scroll offset is the one in view; while
            // a scroll is still moving, none matches.
            if (page.getLeft() == pager.getScrollX()) {
                RecyclerView list = (RecyclerView) page.findViewById(R.id.rv_ViewDayInfo);
                // Scrolling to the last item makes the lower rows get bound and laid out, so
                // collect can find them.
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                Start.idle(100);
                return page;
            }
        }
        // Fails instead of returning a page that is off screen.
        throw new AssertionError("no page in sight");
    }

    /** The event rows (item_all_event) under a view. */
    private static void collect(View view, List<TextView> rows) {
        // A title counts only if it is shown and its parent also holds a calendar-name view; that
        // pair marks an event row apart from other views that share the title id.
        if (view.getId() == R.id.tv_title && view.isShown()
                && ((View) view.getParent()).findViewById(R.id.tv_calendar_name) != null) {
            rows.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), rows);
            }
        }
    }

    /**
     * Reads stored events for the day directly, independent of what the screen shows.
     */
    private List<String> titlesOn(int days) {
        List<String> titles = new ArrayList<>();
        for (CalendarEvent event : InnerCalendar.getDateEvent(app, day(days))) titles.add(event.getTitle());
        return titles;
    }

    /**
     * Offsets today's calendar by whole days, so month and year ends roll over; for example,
     * day(1) on 31 December gives 1 January.
     */
    private static Calendar day(int days) {
        Calendar day = DEFINE.GetTodayCal();
        day.add(Calendar.DATE, days);
        return day;
    }

    /**
     * The given id may be a label inside a clickable row, so the loop climbs to the nearest
     * clickable ancestor. It assumes one exists.
     */
    private static void tapRow(Activity activity, int id) {
        View row = activity.findViewById(id);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /**
     * Taps the row and returns the screen it started.
     */
    private static Activity open(Activity form, int id) throws Exception {
        tapRow(form, id);
        return Start.follow(form);
    }

    /** Opens a row's picker, taps one of its choices and hands the result back to the form. */
    private static void pick(Activity form, int rowId, int choiceId) throws Exception {
        Activity picker = open(form, rowId);
        picker.findViewById(choiceId).performClick();
        deliver(form, picker);
    }

    /** Opens the time screen, sets its start and end to morning hours and hands them to the form. */
    private static void setTimes(Activity form, int startHour, int endHour) throws Exception {
        Activity times = open(form, R.id.txt_start_date);
        setTime(times, R.id.txt_start_date, startHour);
        setTime(times, R.id.txt_end_date, endHour);
        times.findViewById(R.id.btn_set).performClick();
        deliver(form, times);
    }

    /** Sets the start or end wheels of the time screen to a morning hour on the hour. */
    private static void setTime(Activity times, int rowId, int hour) {
        // Tapping the row opens the wheel popup, and the latest popup window is that one.
        tapRow(times, rowId);
        // The hour wheel's index is taken as the hour; the first test's 07:00 and 08:00 checks
        // rely on this. Index 0 on the minute and am/pm wheels gives :00 in the morning.
        View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) wheels.findViewById(R.id.hour)).setCurrentItem(hour);
        ((WheelView) wheels.findViewById(R.id.mins)).setCurrentItem(0);
        ((WheelView) wheels.findViewById(R.id.ampm)).setCurrentItem(0);
        wheels.findViewById(R.id.btnOK).performClick();
    }

    /**
     * Taps a button in the most recently shown popup window, then idles so the work the click
     * posts runs before the next check.
     */
    private static void popup(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(id).performClick();
        Start.idle(0);
    }

    /** Returns a finished activity's result to the one that started it, as the system would. */
    private static void deliver(Activity to, Activity from) {
        // Fails early if the screen did not finish, since its result would not be final.
        assertTrue(from.isFinishing());
        // The request intent is the finished screen's own starting intent, as the form started it.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(),
                shadowOf(from).getResultIntent());
        Start.idle(0);
    }

    /**
     * Joins the texts with single spaces in id order; for example, the start and end time ids give
     * "07:00 08:00".
     */
    private static String texts(Activity activity, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            texts.append(texts.length() == 0 ? "" : " ").append(((TextView) activity.findViewById(id)).getText());
        }
        return texts.toString();
    }
}
