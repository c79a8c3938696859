/*
 * Drives the personal natal chart screen from app start under Robolectric and checks the settings
 * form, the chart page of the pager, the saved preferences, the PNG files written to external
 * storage and the loading dialog. Each UI test first sets up the hosts and starts the main
 * activity, then opens the chart through the menu and reads the screen with page(), cell(), row()
 * and text(). Expected chart rows are not hard-coded. They come from position(), which
 * reflectively calls the host-side SkyCalc class through sky() for a UTC instant that each test
 * derives by hand from the local birth time.
 */
package com.jaldara.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.jaldara.adapter.AstrolabeListAdapter;
import com.jaldara.app.BaseFragmentActivity;
import com.jaldara.asynctask.GetAstrologicalNatalChartTask;
import com.jaldara.main.DEFINE;
import com.jaldara.start.Hosts;
import com.jaldara.start.Start;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: the personal natal chart (settings form, chart list and images, saved chart). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NatalChartJobTest {

    /** The list's sign names, Aries first. */
    private static final String[] SIGNS = { "牧羊座", "金牛座", "雙子座", "巨蟹座", "獅子座", "處女座",
            "天秤座", "天蠍座", "射手座", "摩羯座", "水瓶座", "雙魚座" };

    /**
     * The whole user path: fill the form through its dialogs and wheel, send it, then wait for the
     * list and for both chart images.
     */
    @Test
    public void formGivesChartListAndImages() throws Exception {
        Hosts.setUp();
        // Registered before the activity starts, and it must match the birth city typed into the
        // form below. Its longitude 121.56 gives round(121.56 / 15) = round(8.10) = 8 hours, which
        // the UTC instant further down relies on.
        Hosts.geocoder("台灣台北市", 25.03, 121.56);
        BaseFragmentActivity main = (BaseFragmentActivity) Start.toMain();
        Start.menu(main, DEFINE.PERSONAL_ASTROLABE);
        assertEquals("設定", title(main));
        View form = page(main, AstrolabeSetFragment.class);

        form.findViewById(R.id.rmSettingBirthdate).performClick();
        Start.idle(0);
        // The date dialog is taken as the latest dialog Robolectric recorded, so no other dialog
        // may open in between.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(1990, Calendar.MAY, 21);
        // Confirming the date is what brings up the time dialog, so after idling the latest dialog
        // is expected to be a TimePickerDialog. The field shows "1990-05-21 14:30" only after both
        // dialogs are confirmed.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.idle(0);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(14, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.idle(0);
        assertEquals("1990-05-21 14:30", text(form, R.id.txtmBirthdate));
        // The blood type choice opens a wheel in a popup window rather than a dialog, which
        // tapWheelRow reaches through the application shadow.
        form.findViewById(R.id.rmSettingBloodtype).performClick();
        Start.idle(0);
        tapWheelRow(2); // two rows below A型
        assertEquals("O型", text(form, R.id.tv_blood_type));
        ((TextView) form.findViewById(R.id.txtmBirthcity)).setText("台灣台北市");
        Start.shot(main, "j13-form");

        // Sending switches the pager to the chart page. The rows, the two image files and the
        // closing of the progress dialog all arrive asynchronously, so a single poll waits for all
        // four together.
        form.findViewById(R.id.btn_send).performClick();
        View chart = page(main, AstrolabeFragment.class);
        ListView list = (ListView) chart.findViewById(R.id.list_astrolabe);
        File storage = Environment.getExternalStorageDirectory();
        assertTrue(Start.await(() -> !cell(list, 0, R.id.tv_horoscope).isEmpty()
                && new File(storage, "position1.png").exists()
                && new File(storage, "position2.png").exists()
                && !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("個人星盤", title(main));
        assertEquals("O型", text(chart, R.id.txtmBloodtype));
        // The stand-in's geonames answers round(121 / 15) = 8 hours east: 14:30 there is 06:30 UTC.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // getInstance() fills the fields from the current time, and clear() zeroes them, so the
        // instant set next is exactly 06:30:00.000 UTC with no leftover seconds.
        utc.clear();
        utc.set(1990, Calendar.MAY, 21, 6, 30);
        // Ten rows are shown; chartListFromGivenPage shows that 12 parsed rows also come down to
        // 10 in the adapter.
        assertEquals(10, list.getAdapter().getCount());
        for (int body = 0; body < 10; body++) {
            // Each row compares the sign plus the first six characters of the longitude cell, for
            // example "10 00'" from "10 00' 59". The seconds are dropped here because position()
            // also stops at whole minutes.
            assertEquals("row " + body, position(body, utc),
                    cell(list, body, R.id.tv_horoscope) + " " + cell(list, body, R.id.tv_longitude).substring(0, 6));
        }
        Start.shot(main, "j13-list");

        ImageView image = (ImageView) chart.findViewById(R.id.imageView);
        for (int button : new int[] { R.id.btn_chart2, R.id.btn_chart3 }) {
            // The drawable is cleared first so that the await can only succeed once the newly
            // requested image has been set.
            image.setImageDrawable(null);
            chart.findViewById(button).performClick();
            assertTrue(Start.await(() -> image.getDrawable() != null));
            // Showing either image hides the list entirely.
            assertEquals(View.GONE, list.getVisibility());
            Start.idle(300); // Picasso's fade-in
            Start.shot(main, button == R.id.btn_chart2 ? "j13-image1" : "j13-image2");
        }
    }

    @Test
    public void sendNeedsBirthCityThenSavesForm() throws Exception {
        Hosts.setUp();
        BaseFragmentActivity main = (BaseFragmentActivity) Start.toMain();
        // Offline: the chart page then asks for the network instead of loading.
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) main
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network set a moment earlier, the chart page cannot load once the form is
        // saved.
        Start.menu(main, DEFINE.PERSONAL_ASTROLABE);
        View form = page(main, AstrolabeSetFragment.class);
        SharedPreferences pref = main.getSharedPreferences("zodiac", 0);

        ((TextView) form.findViewById(R.id.txtmLivecity)).setText("台灣台中市");
        // With the birth city empty, the send is refused. An error is set on that field, no
        // isSetted key is written, and the pager stays on the form at index 1.
        form.findViewById(R.id.btn_send).performClick();
        Start.idle(0);
        assertEquals("必須填寫此欄位", ((TextView) form.findViewById(R.id.txtmBirthcity)).getError());
        assertFalse(pref.contains("isSetted"));
        assertEquals(1, pager(main).getCurrentItem());

        ((TextView) form.findViewById(R.id.txtmBirthcity)).setText("台灣新竹市");
        form.findViewById(R.id.btn_send).performClick();
        Start.idle(0);
        // Once the birth city is filled, the form saves even though the date was never picked.
        // birthDay is stored as "" and bloodType as index 0, and the pager moves to the chart page
        // at index 0.
        assertTrue(pref.getBoolean("isSetted", false));
        assertEquals("", pref.getString("birthDay", null));
        assertEquals(0, pref.getInt("bloodType", -1));
        assertEquals("台灣新竹市", pref.getString("birthCity", null));
        assertEquals("台灣台中市", pref.getString("currentCity", null));
        assertEquals(0, pager(main).getCurrentItem());
        View chart = page(main, AstrolabeFragment.class);
        assertEquals("台灣新竹市", text(chart, R.id.tv_address));
        assertEquals("台灣台中市", text(chart, R.id.tv_current_address));
        assertEquals("請開啟網路後重試", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chartListFromGivenPage() throws Exception {
        Context main = RuntimeEnvironment.getApplication();
        // The page holds one script and three images, but only the first two img sources are
        // expected back. Each comes back prefixed with the server root and /natal_chart/.
        StringBuilder page = new StringBuilder("<html><body><script src=\"s.js\"></script><img src=\"w.png\">"
                + "<img src=\"a.png\"><img src=\"x.png\"><table><tr><td>P</td><td>S</td><td>L</td></tr>");
        for (int i = 0; i < 12; i++) {
            // Builds 12 rows whose third cell reads "DD Sss MM' SS\"". For i = 0 that is "10 Pis
            // 00' 59\"", and for i = 9 it is "19 Gem 45' 50\"". The abbreviations run backwards
            // from Pisces, so every row lies in a different sign.
            page.append(String.format("<tr><td>P%d</td><td>-</td><td>%02d %s %02d' %02d\"</td></tr>",
                    i, i + 10, "Pis Aqu Cap Sag Sco Lib Vir Leo Can Gem Tau Ari".split(" ")[i], i * 5, 59 - i));
        }
        byte[] body = page.append("</table></body></html>").toString().getBytes("UTF-8");
        // Port 0 lets the system choose a free loopback port, which is read back from
        // getAddress(). Every path gets the same 200 response and body.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String root = "http://127.0.0.1:" + server.getAddress().getPort();
        // The expected URLs begin with root, which the task can learn only from this property. The
        // earlier value is put back in finally, so later tests in this JVM see it unchanged even
        // when the await fails.
        String saved = System.getProperty("zodiac.server", "");
        List<List<String>> got = new ArrayList<>();
        try {
            System.setProperty("zodiac.server", root);
            GetAstrologicalNatalChartTask task = new GetAstrologicalNatalChartTask(main,
                    new ArrayList<BasicNameValuePair>());
            // The listener fills got with two entries: index 0 holds the image URLs and index 1
            // holds the horoscope rows.
            task.setOnTaskFinishListener((imgUrls, horoscope) -> {
                got.add(imgUrls);
                got.add(horoscope);
            });
            task.execute();
            assertTrue(Start.await(() -> !got.isEmpty()));
        } finally {
            System.setProperty("zodiac.server", saved);
            server.stop(0);
        }
        assertEquals(Arrays.asList(root + "/natal_chart/w.png", root + "/natal_chart/a.png"), got.get(0));
        assertEquals(12, got.get(1).size());
        ListView list = new ListView(main);
        AstrolabeListAdapter adapter = new AstrolabeListAdapter(main);
        list.setAdapter(adapter);
        adapter.updateList(got.get(1));
        // Of the 12 rows the adapter shows 10. Row 0, "10 Pis 00' 59\"", becomes the first planet
        // label, the Pisces name and "10 00' 59", with the abbreviation and the closing quote
        // removed.
        assertEquals(10, adapter.getCount());
        assertEquals(Arrays.asList("太    陽", "雙魚座", "10 00' 59"), row(list, 0));
        assertEquals(Arrays.asList("冥王星", "雙子座", "19 45' 50"), row(list, 9));
    }

    @Test
    public void savedChartShowsWithoutRequestAndSettingOpensForm() throws Exception {
        Hosts.setUp();
        BaseFragmentActivity main = (BaseFragmentActivity) Start.toMain();
        // Preferences are filled as a completed form leaves them, and the rows and both PNG files
        // are written beforehand, so the page has a complete saved chart to show.
        main.getSharedPreferences("zodiac", 0).edit().putString("birthDay", "1985-11-02 06:15")
                .putInt("bloodType", 3).putString("birthCity", "台灣台南市")
                .putString("currentCity", "台灣高雄市").putBoolean("isSetted", true).apply();
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // Row i reads "0i Sco 1i' 00\"". Row 9 is therefore "09 Sco 19' 00\"", which shows up
            // as the Scorpio name and "09 19' 00".
            rows.add("0" + i + " Sco 1" + i + "' 00\"");
        }
        AstrolabeFragment.write(main, rows);
        for (String name : new String[] { "position1.png", "position2.png" }) {
            try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), name))) {
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }

        Start.menu(main, DEFINE.PERSONAL_ASTROLABE);
        View chart = page(main, AstrolabeFragment.class);
        ListView list = (ListView) chart.findViewById(R.id.list_astrolabe);
        assertEquals(Arrays.asList("冥王星", "天蠍座", "09 19' 00"), row(list, 9));
        // Blood type index 3 is shown as "AB型".
        assertEquals("AB型", text(chart, R.id.txtmBloodtype));
        assertEquals("1985-11-02 06:15", text(chart, R.id.txtmBirthdate));
        // Two seconds of idling give any delayed load time to start. Finding no ProgressDialog and
        // an unchanged row 9 shows that nothing was fetched.
        Start.idle(2000);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertEquals(Arrays.asList("冥王星", "天蠍座", "09 19' 00"), row(list, 9));

        // The action bar's setting button returns to the form at pager index 1, filled from the
        // saved preferences.
        main.getActionBar().getCustomView().findViewById(R.id.btn_setting).performClick();
        Start.idle(0);
        assertEquals(1, pager(main).getCurrentItem());
        assertEquals("設定", title(main));
        View form = page(main, AstrolabeSetFragment.class);
        assertEquals("1985-11-02 06:15", text(form, R.id.txtmBirthdate));
        assertEquals("AB型", text(form, R.id.tv_blood_type));
        assertEquals("台灣台南市", text(form, R.id.txtmBirthcity));
    }

    /**
     * The time zone is asked for the place as found: 127.6 E is an hour further east than its
     * whole degrees. A geocoder that fails, or hosts that are down, close the loading dialog.
     */
    @Test
    public void chartOfTheFoundPlaceAndFailuresThatCloseTheDialog() throws Exception {
        Hosts.setUp();
        // Longitude 127.6 gives round(8.51) = 9 hours, while 127 whole degrees would give
        // round(8.47) = 8. The 05:30 UTC expectation therefore holds only when the fractional
        // longitude is used.
        Hosts.geocoder("日本沖繩那霸", 26.2, 127.6);
        BaseFragmentActivity main = (BaseFragmentActivity) Start.toMain();
        main.getSharedPreferences("zodiac", 0).edit().putString("birthDay", "1990-05-21 14:30")
                .putInt("bloodType", 0).putString("birthCity", "日本沖繩那霸")
                .putString("currentCity", "日本沖繩那霸").putBoolean("isSetted", true).apply();
        Start.menu(main, DEFINE.PERSONAL_ASTROLABE);
        ListView list = (ListView) page(main, AstrolabeFragment.class).findViewById(R.id.list_astrolabe);
        assertClosesItself(ShadowDialog.getLatestDialog());
        // round(127.6 / 15) = 9 hours east: 14:30 there is 05:30 UTC
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(1990, Calendar.MAY, 21, 5, 30);
        assertEquals(position(1, utc),
                cell(list, 1, R.id.tv_horoscope) + " " + cell(list, 1, R.id.tv_longitude).substring(0, 6));

        // One saved image is removed, and the geocoder is set to find no place, before the chart
        // is opened again.
        new File(Environment.getExternalStorageDirectory(), "position1.png").delete();
        Hosts.geocoder(null, 0, 0);
        // Going to the day view and back builds the chart screen anew, so the page runs its load
        // again and shows the dialog.
        Start.menu(main, DEFINE.DAY_SHOW);
        Start.menu(main, DEFINE.PERSONAL_ASTROLABE);
        assertClosesItself(ShadowDialog.getLatestDialog());
        // A geocoder with no result still closes the dialog and reports through a toast.
        assertEquals("Address Error!", ShadowToast.getTextOfLatestToast());
        // the pages belong to the screen, so none of an earlier visit stays with the activity
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof AstrolabeFragment || f instanceof AstrolabeSetFragment);
        }

        Hosts.geocoder("日本沖繩那霸", 26.2, 127.6);
        // The geocoder works again but the host is down, so this time the failure must come from
        // the request itself.
        Hosts.server.down = true;
        Start.menu(main, DEFINE.DAY_SHOW);
        Start.menu(main, DEFINE.PERSONAL_ASTROLABE);
        assertClosesItself(ShadowDialog.getLatestDialog());
    }

    /** The birth date dialog, open while the screen is recreated (a rotation), comes back. */
    @Test
    public void birthDateDialogComesBackOnARecreatedScreen() throws Exception {
        Hosts.setUp();
        BaseFragmentActivity main = (BaseFragmentActivity) Start.toMain();
        // The controller is taken right after the main activity starts, so it is the one that owns
        // that activity.
        ActivityController<?> screen = Start.last;
        Start.menu(main, DEFINE.PERSONAL_ASTROLABE);
        page(main, AstrolabeSetFragment.class).findViewById(R.id.rmSettingBirthdate).performClick();
        Start.idle(0);
        // Recreation runs while the date dialog is open; the dialog shown afterwards must again be
        // a showing DatePickerDialog.
        screen.recreate();
        Start.idle(0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The body's sign and degrees at that time, as a chart row shows them ("雙魚座 10 00'"). */
    private static String position(int body, Calendar utc) throws Exception {
        // longitude(body, millis) returns degrees, and sign(lon) returns the index of the 30° sign
        // that contains it.
        double lon = (Double) sky("longitude", body, utc.getTimeInMillis());
        int sign = (Integer) sky("sign", lon);
        // Takes the offset into the sign as whole arc seconds, rounded down, so minutes are
        // truncated. For example, lon 340.0164 in sign 11 gives 10.0164° = 36059 s, which shows as
        // "雙魚座 10 00'".
        int seconds = (int) Math.floor((lon - 30 * sign) * 3600);
        return SIGNS[sign] + String.format(" %02d %02d'", seconds / 3600, seconds / 60 % 60);
    }

    /** The loading dialog is up, and goes within ten seconds without a tap. */
    private static void assertClosesItself(Dialog loading) throws Exception {
        // Fails at once if the latest dialog is not a showing ProgressDialog, before any waiting
        // starts.
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        assertTrue(Start.await(() -> !loading.isShowing()));
    }

    // --- steps a user takes, and what the screen shows ---

    /** Opens the sliding menu (as the home icon does) and taps the row with this tag. */
    /** Taps the row of the open wheel popup this many rows below the current one. */
    private static void tapWheelRow(int rowsDown) {
        // The popup must be the one most recently opened in the application, because only the
        // latest is looked up.
        ViewGroup wheel = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.zodic_wheel);
        // Child 2 is taken as the current row, so the tap lands 1 px below the top of child 2 +
        // rowsDown. A down and an up at the same instant and point make a tap.
        float y = wheel.getChildAt(2 + rowsDown).getTop() + 1;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
        Start.idle(0);
    }

    private static ViewPager pager(BaseFragmentActivity main) {
        // The pager holding the chart page at index 0 and the form at index 1.
        return (ViewPager) main.findViewById(R.id.view_pager_astrolabe);
    }

    /** The view of the pager's page of this type. */
    private static View page(BaseFragmentActivity main, Class<? extends Fragment> type) {
        // Pages are children of the fragment in fragmentContainer. A page whose view is not
        // created yet is skipped, and when no page matches, the test fails with the type's name.
        Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        for (Fragment f : screen.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static String title(BaseFragmentActivity main) {
        return text(main.getActionBar().getCustomView(), R.id.txt_actbar_title);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String cell(ListView list, int row, int id) {
        // No convertView is passed, so each call inflates a new row from the adapter's data,
        // whether or not that row is visible in the list.
        return text(list.getAdapter().getView(row, null, list), id);
    }

    private static List<String> row(ListView list, int row) {
        return Arrays.asList(cell(list, row, R.id.tv_planet), cell(list, row, R.id.tv_horoscope),
                cell(list, row, R.id.tv_longitude));
    }

    /** Calls the stand-in server's own sky computation (SkyCalc: longitude, sign). */
    private static Object sky(String name, Object... args) throws Exception {
        // Finds SkyCalc by name at run time and invokes the first declared method that matches the
        // name and argument count. setAccessible admits non-public methods, and invoke(null, …)
        // requires the method to be static.
        for (Method m : Class.forName("com.jaldara.hoststub.SkyCalc").getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Runs the main looper and its clock (the app posts with delays) until the condition holds, at most 10 s. */
}
