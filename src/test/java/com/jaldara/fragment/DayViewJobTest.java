/*
 * Exercises the pager-based day view under Robolectric on a tall 360x1800 dp screen, so a page's
 * rows are laid out together. Each test resets the hosts with the default zone pinned to UTC. It
 * reaches a chosen day through Start or through firstRunOn and openDay, which set DEFINE.SHOW_DATE
 * before the main screen opens. waitFor then polls until the action bar, the date tile and the
 * target page show every expected text. page finds a pager child by its left edge relative to the
 * scroll position, row climbs from a matching TextView to its RecyclerView child, and texts
 * gathers only shown text.
 */
package com.jaldara.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.jaldara.adapter.DayViewAdapter;
import com.jaldara.event.DayEvent;
import com.jaldara.event.InnerCalendar;
import com.jaldara.luna.MyLunar;
import com.jaldara.main.ActAddEventActivity;
import com.jaldara.main.ActAddNoteActivity;
import com.jaldara.main.DEFINE;
import com.jaldara.sqlite.ZodiaclDBHelper;
import com.jaldara.start.Hosts;
import com.jaldara.start.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: the day view (ActDayViewFragment and its pager of day pages). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1800dp")
public class DayViewJobTest {

    @Before
    public void setUp() throws Exception {
        // The server and the app compute dates in the default zone; the chosen days assume UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Hosts.setUp();
    }

    /** From the start on today: the shown day's rows, a swipe to tomorrow and back by 今天. */
    @Test
    public void todayPageSwipeAndTodayButton() throws Exception {
        // Start.toMain's run shows today at pager item 400; items 401 and 399 are the neighbouring
        // days.
        Activity main = Start.toMain();
        Calendar day = Calendar.getInstance();
        // For Saturday 2025-08-23 the format gives "2025/08/23 (Sat)": each %< flag reuses the
        // same Calendar, and %ta prints the short weekday in Locale.US.
        waitFor(main, tile(day), String.format(Locale.US, "%tY/%<tm/%<td (%<ta)", day), "注意");
        Start.shot(main, "dayview-today");
        // With smoothScroll false the page change is immediate, and the expected texts move a day
        // forward with the calendar.
        pager(main).setCurrentItem(401, false);
        day.add(Calendar.DATE, 1);
        waitFor(main, tile(day), String.format(Locale.US, "%tY/%<tm/%<td (%<ta)", day), "注意");
        main.getActionBar().getCustomView().findViewById(R.id.btn_today).performClick();
        day.add(Calendar.DATE, -1);
        waitFor(main, tile(day), "月亮在");
        // Tapping 今天 returns the pager to item 400, today's page.
        assertEquals(400, pager(main).getCurrentItem());
    }

    /**
     * A first run showing 2025-08-23 (a Saturday with a new moon in Virgo, the Moon entering
     * Virgo and the Sun entering Virgo the day before), an event and a note added through the
     * app, then two swipes to Monday 2025-08-25.
     */
    @Test
    public void dayPageListsEveryRowFromServerEventAndNote() throws Exception {
        // another calendar app's event that has no title
        Context app = RuntimeEnvironment.getApplication();
        // day() gives local midnight, so adding 12 × 3,600,000 ms gives noon, which is 12:00 UTC
        // under the pinned zone; the event lasts one hour.
        long noon = day(2025, Calendar.AUGUST, 23).getTimeInMillis() + 12 * 3600000L;
        // The event goes into the first owner calendar before the first run, so the day's data
        // already holds it when the page first loads.
        InnerCalendar.addCalendarEvent(app, InnerCalendar.getOwnerCalendar(app).get(0).getId(),
                noon, noon + 3600000L, null, "", "", "non", null);
        Activity main = firstRunOn(day(2025, Calendar.AUGUST, 23));
        // tapAndFollow returns the add screen that the tap started; that screen's result reaches
        // the day view only through deliver.
        Activity add = tapAndFollow(main, R.id.img_newitem);
        ((EditText) add.findViewById(R.id.etxt_title)).setText("Lunch with Mia");
        add.findViewById(R.id.btn_main_add_event).performClick();
        deliver(main, add);

        add = tapAndFollow(main, R.id.img_newnote);
        ((EditText) add.findViewById(R.id.etxt_title)).setText("Garden");
        ((EditText) add.findViewById(R.id.etxt_note)).setText("Plant basil");
        pickImage((ActAddNoteActivity) add);
        add.findViewById(R.id.btn_main_add_event).performClick();
        // Saving a note with a picture finishes the screen asynchronously, so the loop waits up to
        // 100 rounds of 100 ms, about ten seconds, before the result is handed back.
        for (int i = 0; i < 100 && !add.isFinishing(); i++) {
            Thread.sleep(100);
            Start.idle(0);
        }
        deliver(main, add);

        // The expected texts mix the server's readings, the event added through the app with its
        // calendar name 我的行事曆, and the note's title and text. waitFor fails after about 20 seconds
        // if any of them is missing.
        waitFor(main, "05:23 月亮在處女座", "八月23週六", "2025/08/23 (Sat)", "2025/08/23 月亮在處女座", "8/18 至 8/24",
                "月亮在處女", "打掃、安排行程、調整作息", "過度挑剔、鑽牛角尖", "太陽進入處女座",
                "新月祈願", "新月落在處女座", "Lunch with Mia", "我的行事曆", "Garden", "Plant basil");
        View astrology = page(main).findViewById(R.id.img_container_layout);
        // The astrology container holds two children; after its rows are bound again the count
        // must still be two, so a rebind must not append a second set.
        assertEquals(2, ((ViewGroup) astrology).getChildCount());
        View list = astrology;
        // Climbs from the container to its enclosing RecyclerView, whose adapter is then notified.
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        ((RecyclerView) list).getAdapter().notifyDataSetChanged(); // its rows bound again
        Start.idle(100);
        assertEquals(2, ((ViewGroup) astrology).getChildCount());
        ViewGroup noteImages = page(main).findViewById(R.id.container_content);
        // The note's single picture appears as the only child of container_content.
        assertEquals(1, noteImages.getChildCount());
        Start.shot(main, "dayview-2025-08-23");

        // Tapping a note row starts ActAddNoteActivity and places the tapped note in the static
        // DEFINE.theNote; an event row does the same with ActAddEventActivity and
        // DEFINE.theCalendatEvent.
        row(page(main), "Garden").performClick();
        Start.idle(0);
        assertEquals(ActAddNoteActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Garden", DEFINE.theNote.getName());
        row(page(main), "Lunch with Mia").performClick();
        Start.idle(0);
        assertEquals(ActAddEventActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Lunch with Mia", DEFINE.theCalendatEvent.getTitle());
        View weekly = row(page(main), "8/18 至 8/24");
        // btn_visibility_ctrol folds the weekly row and hides its layout_content.
        weekly.findViewById(R.id.btn_visibility_ctrol).performClick();
        Start.idle(100);
        assertFalse(weekly.findViewById(R.id.layout_content).isShown());
        // a row that arrives later and sorts above leaves the fold on the weekly row
        RecyclerView rows = (RecyclerView) row(page(main), "8/18 至 8/24").getParent();
        // The weekly row is looked up again by its text after the insert, because the adapter may
        // bind it to another view; the fold must stay with the row itself.
        DayEvent late = new DayEvent();
        late.setItemType(DayViewAdapter.ITEM_TYPE.ITEM_TYPE_BUY);
        late.setTitle("Virgo");
        ((DayViewAdapter) rows.getAdapter()).addEvent(late);
        Start.idle(100);
        assertFalse(row(page(main), "8/18 至 8/24").findViewById(R.id.layout_content).isShown());

        // Passing item 401 makes waitFor read the page one to the right of the current one, so the
        // neighbour must already be filled before the swipe.
        waitFor(main, 401, "2025/08/24 (Sun)", "8/18 至 8/24");
        pager(main).setCurrentItem(401, false);
        Start.idle(0);
        // Two steps from 400 land on Monday 2025-08-25. That page must show the new week, 8/25 至
        // 8/31, and 今日無行程, and none of the 23rd's note or new-moon rows.
        pager(main).setCurrentItem(402, false);
        String text = waitFor(main, "14:10 月亮在天秤座", "八月25週一", "2025/08/25 (Mon)", "8/25 至 8/31", "今日無行程");
        assertFalse(text, text.contains("Garden") || text.contains("新月祈願"));
        Start.shot(main, "dayview-swiped-2025-08-25");
        // Tapping the date tile replaces the container's fragment with CalendarFragment.
        main.findViewById(R.id.bg_day_cal).performClick();
        Start.idle(100);
        assertTrue(((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer) instanceof CalendarFragment);
    }

    /** Past the 15-day trial without a purchase, a page holds only the buy row. */
    @Test
    public void pastTrialPageShowsOnlyBuyRow() throws Exception {
        Start.toMain();
        Calendar installed = Calendar.getInstance();
        // Twenty days back lies past the 15-day trial, so after openDay's restart IN_EXP is false.
        installed.add(Calendar.DATE, -20);
        RuntimeEnvironment.getApplication().getSharedPreferences("zodiac", Context.MODE_PRIVATE)
                .edit().putString("installDate", DEFINE.SDF.format(installed.getTime())).commit();
        Activity main = openDay(day(2025, Calendar.AUGUST, 23));
        assertFalse(DEFINE.IN_EXP);
        ViewGroup page = page(main);
        // The page is a single row whose only shown text is buy_info_message.
        assertEquals(1, page.getChildCount());
        assertEquals(main.getString(R.string.buy_info_message), texts(page).trim());
        page.getChildAt(0).performClick();
        Start.idle(0);
        assertTrue(((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer) instanceof ActMainSetBuyFragment);
    }

    /**
     * Known new moons (2025-01-29 12:36 UTC, 2024-12-30 22:27 UTC) and their moon pictures; with
     * showMC on and a period from 2025-01-01 to 01-05, the heart for the forecast period from
     * 01-29 and the safe (blue) heart the day before.
     */
    @Test
    public void moonPictureAndMcHeartFollowTheShownDay() throws Exception {
        // MyLunar gives lunar day 1 on the new-moon day 2025-01-29, 30 the day before and 15 on
        // 2025-02-12; the expected moon pictures below are tied to these days.
        assertEquals(1, MyLunar.getLDate(day(2025, Calendar.JANUARY, 29)).getDate());
        assertEquals(30, MyLunar.getLDate(day(2025, Calendar.JANUARY, 28)).getDate());
        assertEquals(15, MyLunar.getLDate(day(2025, Calendar.FEBRUARY, 12)).getDate());

        Start.toMain();
        Context app = RuntimeEnvironment.getApplication();
        // showMC turns the heart on, and the zodiac choice selects the icon of the new-moon row;
        // addMC_Date then stores the period day by day, from January 1 to 5.
        app.getSharedPreferences("zodiac", Context.MODE_PRIVATE).edit()
                .putBoolean("showMC", true).putString("zodiac", "Capricornus").commit();
        for (int date = 1; date <= 5; date++) {
            new ZodiaclDBHelper(app).addMC_Date(day(2025, Calendar.JANUARY, date).getTime());
        }
        Activity main = openDay(day(2025, Calendar.JANUARY, 29));
        // On the new-moon day the moon image is cz_empty and the heart is cz_mc_heart.
        assertEquals(R.drawable.cz_empty, moonPicture(main));
        assertEquals(R.drawable.cz_mc_heart, picture(main.findViewById(R.id.img_day_hert)));
        // a 摩羯座 reader's new-moon prayer shows the Capricornus icon
        waitFor(main, "新月祈願");
        assertEquals(R.drawable.icon_astrology_capricornus,
                picture(row(page(main), "新月祈願").findViewById(R.id.iv_icon)));
        pager(main).setCurrentItem(401, false);
        Start.idle(0);
        // Item 401 is January 30 and shows moonp_1; item 399 is January 28 and shows moonp_27 with
        // the blue heart.
        assertEquals(R.drawable.moonp_1, moonPicture(main));
        pager(main).setCurrentItem(399, false);
        Start.idle(0);
        assertEquals(R.drawable.moonp_27, moonPicture(main));
        assertEquals(R.drawable.cz_mc_blueheart, picture(main.findViewById(R.id.img_day_hert)));
        main = openDay(day(2025, Calendar.FEBRUARY, 12));
        assertEquals(R.drawable.moonp_14, moonPicture(main));
    }

    /** A server that answers its content calls with an error leaves the day view working. */
    @Test
    public void serverErrorsLeaveTheDayViewWorking() throws Exception {
        // With apiStatus 500 the server answers content calls with an error; the loop then allows
        // about four seconds for those answers before the page must still show its tile and 今日無行程.
        Hosts.server.apiStatus = 500;
        Activity main = firstRunOn(day(2025, Calendar.AUGUST, 24));
        for (int i = 0; i < 20; i++) { // the answers reach their callbacks
            Thread.sleep(100);
            Start.idle(100);
        }
        waitFor(main, "八月24週日", "今日無行程");
    }

    /**
     * On a later day the readings cached around today are fetched again, not shown stale, and
     * those of other days stay cached: with the server down, a day a month back still shows.
     */
    @Test
    public void aLaterDayRenewsTheReadingsAroundTodayAndKeepsTheOthers() throws Exception {
        Start.toMain();
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.DATE, -30);
        String earlierDate = String.format(Locale.US, "%tY/%<tm/%<td (%<ta)", earlier);
        waitFor(openDay(earlier), tile(earlier), earlierDate);
        Calendar day = Calendar.getInstance();
        String date = String.format(Locale.US, "%tY/%<tm/%<td (%<ta)", day);
        Context app = RuntimeEnvironment.getApplication();
        // A stale fate_desc is written into every DailyZodiac row, and data_date is set far in the
        // past. Reopening today must therefore fetch the readings again instead of showing the
        // stale text.
        SQLiteDatabase db = new ZodiaclDBHelper(app).getWritableDatabase();
        ContentValues stale = new ContentValues();
        stale.put("fate_desc", "昨日的舊運勢");
        db.update("DailyZodiac", stale, null, null);
        db.close();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("data_date", "2000/01/01").commit();
        String text = waitFor(openDay(day), tile(day), date);
        assertFalse(text, text.contains("昨日的舊運勢"));
        // With the server down, the page from thirty days back must still load from what the first
        // visit cached.
        Hosts.server.down = true;
        waitFor(openDay(earlier), tile(earlier), earlierDate);
    }

    /** Start.toMain's first run, with the shown day set before the setup opens the main screen. */
    private static Activity firstRunOn(Calendar day) throws Exception {
        // Each step idles and follows the newly started screen; SHOW_DATE is set just before
        // btnStart, so the main screen opens on the given day.
        Activity activity = Start.launch();
        Start.idle(2000);
        activity = Start.follow(activity);
        activity.findViewById(R.id.btnMainSet).performClick();
        Start.idle(0);
        activity = Start.follow(activity);
        DEFINE.SHOW_DATE = day;
        activity.findViewById(R.id.btnStart).performClick();
        Start.idle(0);
        return Start.follow(activity);
    }

    /**
     * Builds the month name, the date and the weekday as the date tile shows them; for 2025-08-23
     * the test expects 八月23週六.
     */
    private static String tile(Calendar day) {
        return DEFINE.getMonthStr(day.get(Calendar.MONTH)) + day.get(Calendar.DATE)
                + DEFINE.getDayOfWeek(day.get(Calendar.DAY_OF_WEEK));
    }

    private static Calendar day(int year, int month, int date) {
        Calendar cal = Calendar.getInstance();
        // clear() resets every field, so the result is local midnight with no time left over from
        // getInstance; month is 0-based, so Calendar.AUGUST is 7.
        cal.clear();
        cal.set(year, month, date);
        return cal;
    }

    /** Starts the app again (a later run) with the given day shown. */
    private static Activity openDay(Calendar day) throws Exception {
        // SHOW_DATE is static and read when the app starts again, so it must be set before launch.
        DEFINE.SHOW_DATE = day;
        Activity logo = Start.launch();
        Start.idle(2000);
        return Start.follow(logo);
    }

    private static Activity tapAndFollow(Activity main, int button) throws Exception {
        main.findViewById(button).performClick();
        return Start.follow(main);
    }

    /** Hands the finished screen's result back to the activity that started it. */
    private static void deliver(Activity main, Activity finished) {
        // The finished activity's intent is the one main started, so receiveResult can match it
        // and pass on the finished activity's result code and data.
        Intent started = finished.getIntent();
        shadowOf(main).receiveResult(started, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        Start.idle(0);
    }

    /** Picks a picture for the note the way a gallery answers: the Uri of a PNG file. */
    private static void pickImage(ActAddNoteActivity note) throws Exception {
        // Writes a 64x48 green PNG to the cache dir. Item 1 of the photo dialog starts a pick, and
        // that pick is answered with this file's Uri.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "basil.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(60, 160, 60));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        note.findViewById(R.id.img_photo).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(note).getNextStartedActivity();
        shadowOf(note).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Start.idle(0);
    }

    private static ViewPager pager(Activity main) {
        return (ViewPager) main.findViewById(R.id.vPager);
    }

    /** The pager's page at the current item plus offset (after a layout). */
    private static ViewGroup page(Activity main, int offset) {
        // Only the child whose left edge equals scrollX plus offset times the pager width is the
        // page at that offset; for offset 1 that is scrollX + width. Pages the pager has not kept
        // raise AssertionError.
        ViewPager pager = pager(main);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX() + offset * pager.getWidth()) {
                return (ViewGroup) child;
            }
        }
        throw new AssertionError("no page at offset " + offset);
    }

    private static ViewGroup page(Activity main) {
        return page(main, 0);
    }

    /** The action bar's, the date tile's and the page's shown texts, once they hold all parts. */
    private static String waitFor(Activity main, String... parts) throws Exception {
        return waitFor(main, pager(main).getCurrentItem(), parts);
    }

    /**
     * Each of up to 100 rounds idles 100 ms, reads the texts, and sleeps 100 ms if a part is
     * missing, so the wait fails after roughly 20 seconds. item minus the current item gives the
     * page offset.
     */
    private static String waitFor(Activity main, int item, String... parts) throws Exception {
        String text = "";
        for (int i = 0; i < 100; i++) {
            Start.idle(100);
            text = texts(main.getActionBar().getCustomView())
                    + texts(main.findViewById(R.id.bg_day_cal))
                    + texts(page(main, item - pager(main).getCurrentItem()));
            boolean all = true;
            for (String part : parts) {
                all &= text.contains(part);
            }
            if (all) {
                return text;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("missing some of " + String.join(", ", parts) + " in " + text);
    }

    /** The row of a list (the child of its RecyclerView) that shows the given text. */
    private static View row(View view, String text) {
        // A depth-first search in child order: the first TextView containing the text is climbed
        // to the child of its RecyclerView. Returns null when nothing matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            while (!(view.getParent() instanceof RecyclerView)) {
                view = (View) view.getParent();
            }
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String texts(View view) {
        // Hidden views and their subtrees add nothing, so text in folded or gone views never
        // satisfies a check.
        if (!view.isShown()) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static int moonPicture(Activity main) {
        return picture(main.getActionBar().getCustomView().findViewById(R.id.img_moon));
    }

    private static int picture(View image) {
        assertTrue(image.isShown());
        // getCreatedFromResId gives the resource id the drawable was loaded from, which can be
        // compared with R.drawable ids; the image must be shown.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }
}
