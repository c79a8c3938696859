/*
 * Checks the monthly ephemeris screen opened from the menu. During the trial, this month and its
 * neighbours each show, for every day, the planet cells that match the rows stored in the Swephs
 * table. Past the trial, a single hand-stored row shows on its day, other days show 無資料, and a
 * month without rows stays empty. DAYS and CELLS map days and planets to view ids, and
 * assertMonthFromServer compares the shown cells with querySWEPHS. restart runs the activity
 * through pause, stop and destroy before launching again.
 */
package com.jaldara.fragment;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.Spreeeed.zodiac.R;
import com.jaldara.main.DEFINE;
import com.jaldara.sqlite.SwephsObj;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The ephemeris: a month's planet table from the Swephs table, filled from the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EphemerisJobTest {

    /**
     * DAYS[d - 1] is the view for day d; the views for days 29 to 31 exist in every month and are
     * hidden in shorter ones.
     */
    private static final int[] DAYS = { R.id.day01, R.id.day02, R.id.day03, R.id.day04,
            R.id.day05, R.id.day06, R.id.day07, R.id.day08, R.id.day09, R.id.day10, R.id.day11,
            R.id.day12, R.id.day13, R.id.day14, R.id.day15, R.id.day16, R.id.day17, R.id.day18,
            R.id.day19, R.id.day20, R.id.day21, R.id.day22, R.id.day23, R.id.day24, R.id.day25,
            R.id.day26, R.id.day27, R.id.day28, R.id.day29, R.id.day30, R.id.day31 };
    /** Degree, sign and minute cells of Sun to Pluto, in the table's order. */
    private static final int[][] CELLS = {
            { R.id.txt_sun_1, R.id.txt_sun_2, R.id.txt_sun_3 },
            { R.id.txt_moon_1, R.id.txt_moon_2, R.id.txt_moon_3 },
            { R.id.txt_mercury_1, R.id.txt_mercury_2, R.id.txt_mercury_3 },
            { R.id.txt_venus_1, R.id.txt_venus_2, R.id.txt_venus_3 },
            { R.id.txt_mars_1, R.id.txt_mars_2, R.id.txt_mars_3 },
            { R.id.txt_jupiter_1, R.id.txt_jupiter_2, R.id.txt_jupiter_3 },
            { R.id.txt_saturn_1, R.id.txt_saturn_2, R.id.txt_saturn_3 },
            { R.id.txt_uranus_1, R.id.txt_uranus_2, R.id.txt_uranus_3 },
            { R.id.txt_neptune_1, R.id.txt_neptune_2, R.id.txt_neptune_3 },
            { R.id.txt_pluto_1, R.id.txt_pluto_2, R.id.txt_pluto_3 } };

    private Context app;

    @Before
    public void hosts() throws Exception {
        Hosts.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void ephemerisShowsTheServersPositionsForThisMonthAndItsNeighbours() throws Exception {
        Activity main = Start.toMain();
        Calendar month = Calendar.getInstance();
        openEphemeris(main);
        assertMonthFromServer(main, month);
        Start.shot(main, "ephemeris-this");

        // Next moves one month forward; the two previous taps then land one month before the
        // starting month, hence the -2.
        main.findViewById(R.id.cal_next).performClick();
        Start.idle(100);
        month.add(Calendar.MONTH, 1);
        assertMonthFromServer(main, month);
        Start.shot(main, "ephemeris-next");

        main.findViewById(R.id.cal_previous).performClick();
        main.findViewById(R.id.cal_previous).performClick();
        Start.idle(100);
        month.add(Calendar.MONTH, -2);
        assertMonthFromServer(main, month);
        Start.shot(main, "ephemeris-previous");

        main.getActionBar().getCustomView().findViewById(R.id.btn_today).performClick();
        Start.idle(100);
        assertTitle(main, Calendar.getInstance());
    }

    /** Past the trial only stored rows show; a month with none is not fetched and shows 無資料. */
    @Test
    public void pastTheTrialStoredRowsShowAndMissingMonthsAreNotFetched() throws Exception {
        Activity main = Start.toMain();
        Calendar installed = Calendar.getInstance();
        installed.add(Calendar.DATE, -20);
        app.getSharedPreferences("zodiac", Context.MODE_PRIVATE).edit()
                .putString("installDate", DEFINE.SDF.format(installed.getTime())).commit();
        // The stored row is placed on the 2nd of this month at 12:34:56 local time, so day02 is
        // the view to read.
        Calendar second = Calendar.getInstance();
        second.set(Calendar.DAY_OF_MONTH, 2);
        second.set(Calendar.HOUR_OF_DAY, 12);
        second.set(Calendar.MINUTE, 34);
        second.set(Calendar.SECOND, 56);
        SwephsObj row = new SwephsObj();
        row.setTime_at(second.getTime());
        row.setSun_stellation("Aries");
        row.setSun_angle("0712");
        row.setMoon_stellation("Taurus");
        row.setMoon_angle("2959");
        row.setMercury_stellation("Gemini");
        row.setMercury_angle("0000");
        row.setVenus_stellation("Cancer");
        row.setVenus_angle("1105");
        row.setMars_stellation("Leo");
        row.setMars_angle("2230");
        row.setJupiter_stellation("Virgo");
        row.setJupiter_angle("0147");
        row.setSaturn_stellation("Libra");
        row.setSaturn_angle("1501");
        row.setUranus_stellation("Scorpio");
        row.setUranus_angle("2018");
        row.setNeptune_stellation("Sagittarius");
        row.setNeptune_angle("0909");
        row.setPluto_stellation("Capricorn");
        row.setPluto_angle("2844");
        ArrayList<SwephsObj> rows = new ArrayList<SwephsObj>();
        rows.add(row);
        new ZodiaclDBHelper(app).imporSWEPHS(rows);

        main = restart(main);
        assertFalse(DEFINE.IN_EXP);
        openEphemeris(main);
        assertTitle(main, second);
        // Each angle is four digits: the first two show as the degree and the last two as minutes
        // with an apostrophe. For example, Sun 0712 shows 07 and 12'. The sign shows as the single
        // letter listed for it.
        String[][] shown = { { "07", "x", "12'" }, { "29", "c", "59'" }, { "00", "v", "00'" },
                { "11", "b", "05'" }, { "22", "n", "30'" }, { "01", "m", "47'" },
                { "15", "X", "01'" }, { "20", "C", "18'" }, { "09", "V", "09'" },
                { "28", "B", "44'" } };
        View day = main.findViewById(R.id.day02);
        for (int p = 0; p < 10; p++) {
            for (int c = 0; c < 3; c++) {
                assertEquals("planet " + p + " cell " + c, shown[p][c], text(day, CELLS[p][c]));
            }
        }
        // The time cells show time_at's hour and minute in GMT, compared as unpadded int text; the
        // seconds cell shows 56.
        Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        gmt.setTime(second.getTime());
        assertEquals("" + gmt.get(Calendar.HOUR_OF_DAY), text(day, R.id.txt_gst_1));
        assertEquals("" + gmt.get(Calendar.MINUTE), text(day, R.id.txt_gst_2));
        assertEquals("56", text(day, R.id.txt_gst_3));
        assertNoData(main.findViewById(R.id.day01));
        Start.shot(main, "ephemeris-past-trial");

        main.findViewById(R.id.cal_next).performClick();
        Start.idle(100);
        second.add(Calendar.MONTH, 1);
        assertTitle(main, second);
        // checkSWEPHS gives 0 for the next month, so nothing was stored for it, and each of its
        // days shows 無資料.
        assertEquals(0, new ZodiaclDBHelper(app).checkSWEPHS(second));
        for (int d = 0; d < second.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
            assertNoData(main.findViewById(DAYS[d]));
        }
        Start.shot(main, "ephemeris-past-trial-next");
    }

    // ------------------------------------------------------------------------------------------

    private static void openEphemeris(Activity main) {
        Start.menu(main, DEFINE.ZODIAC_TABLE);
        Start.idle(100);
    }

    /** Every day of the month shows the server's row for that day, which is stored for each day. */
    private void assertMonthFromServer(Activity main, Calendar month) {
        assertTitle(main, month);
        Calendar first = (Calendar) month.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        first.set(Calendar.HOUR_OF_DAY, 0);
        first.set(Calendar.MINUTE, 0);
        first.set(Calendar.SECOND, 0);
        first.set(Calendar.MILLISECOND, 0);
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        ListView dates = (ListView) main.findViewById(R.id.list_date);
        // The date list holds one entry per day plus (days + 4) / 5, which rounds days / 5 up: 31
        // days give 38 entries and 30 days give 36.
        assertEquals(days + (days + 4) / 5, dates.getAdapter().getCount());
        // querySWEPHS from midnight on the 1st may return rows of other months, which are skipped;
        // exactly one stored row per day of the month must be shown.
        ArrayList<SwephsObj> stored = new ZodiaclDBHelper(app).querySWEPHS(first);
        int shown = 0;
        for (SwephsObj row : stored) {
            Calendar at = Calendar.getInstance();
            at.setTime(row.getTime_at());
            if (at.get(Calendar.MONTH) != month.get(Calendar.MONTH)) {
                continue;
            }
            View day = main.findViewById(DAYS[at.get(Calendar.DAY_OF_MONTH) - 1]);
            for (int p = 0; p < 10; p++) {
                assertEquals(row.getZDeg(p + 1), text(day, CELLS[p][0]));
                assertEquals(row.getZStr(p + 1), text(day, CELLS[p][1]));
                assertEquals(row.getZMin(p + 1), text(day, CELLS[p][2]));
            }
            shown++;
        }
        assertEquals(days, shown);
        // Days 29 to 31 are VISIBLE only when the month has them; in a 30-day month day31 is GONE.
        for (int d = 28; d < 31; d++) {
            assertEquals(d < days ? View.VISIBLE : View.GONE,
                    main.findViewById(DAYS[d]).getVisibility());
        }
    }

    private static void assertNoData(View day) {
        // A day without data shows 無資料 in the first time cell and in each planet's degree cell,
        // with the sign and minute cells GONE.
        assertEquals("無資料", text(day, R.id.txt_gst_1));
        for (int[] planet : CELLS) {
            assertEquals("無資料", text(day, planet[0]));
            assertEquals(View.GONE, day.findViewById(planet[1]).getVisibility());
            assertEquals(View.GONE, day.findViewById(planet[2]).getVisibility());
        }
    }

    private static void assertTitle(Activity main, Calendar month) {
        // The title uses the default locale and the pattern yyyy 年 MM 月, for example 2025 年 08 月;
        // it is looked up from the decor view, so the whole window is searched.
        assertEquals(new SimpleDateFormat("yyyy 年 MM 月", Locale.getDefault()).format(month.getTime()),
                text(main.getWindow().getDecorView(), R.id.swephs_title));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Ends this run of the app and starts it again from the launcher (a later run). */
    private static Activity restart(Activity main) throws Exception {
        // The old activity is paused, stopped and destroyed through the instrumentation before the
        // launch; Start.follow then returns the screen reached after two seconds of idling.
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(main);
        host.callActivityOnStop(main);
        host.callActivityOnDestroy(main);
        Activity logo = Start.launch();
        Start.idle(2000);
        return Start.follow(logo);
    }
}
