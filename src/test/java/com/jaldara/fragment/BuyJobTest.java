/*
 * Drives the subscription purchase flow under Robolectric, starting from the app's main screen.
 * Each test resets the static trial flags and the hosts, then opens the buy screen from the menu,
 * the settings row or the day view's only row. The first test checks that tapping buy without a
 * purchase starts no intent-sender request and leaves TRIAL, IN_EXP and the stored expiry day
 * unchanged. The second test records a purchase with the billing host and feeds a purchase result
 * back through the activity. It then checks the one-year expiry in preferences, on the settings
 * screen and again after a restart.
 */
package com.jaldara.fragment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.jaldara.app.BaseFragmentActivity;
import com.jaldara.main.DEFINE;
import com.jaldara.start.Hosts;
import com.jaldara.start.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

import static com.jaldara.fragment.SettingsJobTest.day;
import static com.jaldara.start.Start.menu;
import static com.jaldara.fragment.SettingsJobTest.prefs;
import static com.jaldara.fragment.SettingsJobTest.restart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying the subscription: the buy screen, the purchase result and ActLogo's purchase check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BuyJobTest {

    /**
     * DEFINE.TRIAL and DEFINE.IN_EXP are static, so they keep their values from one test to the
     * next in the same process; setting both true here gives every test the same starting flags.
     */
    @Before
    public void freshProcess() throws Exception {
        DEFINE.TRIAL = true;
        DEFINE.IN_EXP = true;
        Hosts.setUp();
    }

    @Test
    public void buyScreenOpensFromItsEntriesAndUnpaidBuyRecordsNothing() throws Exception {
        BaseFragmentActivity main = (BaseFragmentActivity) Start.toMain();
        // The expiry is pinned before anything is tapped, so the later checks can show that an
        // unpaid buy tap left it alone.
        String expiry = day(15);
        assertEquals(expiry, prefs().getString(DEFINE.SHOW_EXPIRE_DAY, null));

        menu(main, DEFINE.BUY_ZODIAC);
        assertTrue(shown(main) instanceof ActMainSetBuyFragment);
        main.findViewById(R.id.btn_buy).performClick();
        Start.idle(0);
        Start.shot(main, "buy-0-unpaid");
        // A null last intent-sender request means the buy tap started no purchase screen.
        assertNull(shadowOf(main).getLastIntentSenderRequest());
        assertTrue(DEFINE.TRIAL);
        assertTrue(DEFINE.IN_EXP);
        assertEquals(expiry, prefs().getString(DEFINE.SHOW_EXPIRE_DAY, null));
        assertTrue(shown(main) instanceof ActMainSetBuyFragment);
        // the action bar's 返回 opens the menu
        TextView back = (TextView) main.getActionBar().getCustomView().findViewById(R.id.btn_main_set_back);
        assertEquals("返回", back.getText().toString());
        back.performClick();
        assertTrue(main.getSlidingMenu().isMenuShowing());

        menu(main, DEFINE.SETTING);
        main.findViewById(R.id.layout_main_set_buy).performClick();
        Start.idle(0);
        assertTrue(shown(main) instanceof ActMainSetBuyFragment);

        // the trial is over: the day view offers the purchase row
        prefs().edit().putString("installDate", day(-20)).commit();
        main = restart(main);
        assertFalse(DEFINE.IN_EXP);
        RecyclerView rows = (RecyclerView) main.findViewById(R.id.rv_ViewDayInfo);
        // Past the trial, the day view's list holds exactly one row, and tapping it opens the buy
        // screen.
        assertEquals(1, rows.getAdapter().getItemCount());
        Start.shot(main, "buy-1-dayview-row");
        rows.getChildAt(0).performClick();
        Start.idle(0);
        assertTrue(shown(main) instanceof ActMainSetBuyFragment);
        main.findViewById(R.id.btn_buy).performClick();
        Start.idle(0);
        assertNull(shadowOf(main).getLastIntentSenderRequest());
        assertTrue(DEFINE.TRIAL);
        assertFalse(DEFINE.IN_EXP);
        // The stored expiry follows the moved installDate: -20 days plus the 15 trial days gives
        // day(-5).
        assertEquals(day(-5), prefs().getString(DEFINE.SHOW_EXPIRE_DAY, null));
    }

    @Test
    public void purchaseIsRecordedShownAndFoundAgainOnTheNextStart() throws Exception {
        BaseFragmentActivity main = (BaseFragmentActivity) Start.toMain();
        long bought = System.currentTimeMillis();
        // The purchase is recorded before the buy screen opens, so the buy tap finds the
        // subscription already owned.
        Hosts.billing.recordPurchase(DEFINE.SKU, bought);
        menu(main, DEFINE.BUY_ZODIAC);
        Fragment buy = shown(main);
        main.findViewById(R.id.btn_buy).performClick();
        Start.idle(0);
        // already owned: still no buy intent from the stand-in
        assertNull(shadowOf(main).getLastIntentSenderRequest());

        // Play's part: its buy screen, started for request 10001 through the fragment, answers
        // with the purchase that the stand-in reports.
        buy.startIntentSenderForResult(PendingIntent.getActivity(main, 0,
                new Intent("play.buy"), PendingIntent.FLAG_IMMUTABLE).getIntentSender(),
                10001, new Intent(), 0, 0, 0, null);
        // A request started from a support fragment reaches the activity with the fragment's code
        // in the low 16 bits and a nonzero fragment index above them. The result below must carry
        // this full code to be routed back to the buy fragment.
        int requestCode = shadowOf(main).getLastIntentSenderRequest().requestCode;
        assertEquals(10001, requestCode & 0xffff);
        assertNotEquals(0, requestCode >> 16);
        // The first purchase data string that the billing host reports becomes the result's
        // INAPP_PURCHASE_DATA, with RESPONSE_CODE 0 and an empty signature.
        Bundle owned = Hosts.billing.getPurchases(3, DEFINE.PACKAGE_NAME, "subs", null);
        Intent result = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA",
                        owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST").get(0))
                .putExtra("INAPP_DATA_SIGNATURE", "");
        shadowOf(main).callOnActivityResult(requestCode, Activity.RESULT_OK, result);
        Start.idle(0);

        // The expected expiry is the purchase time plus one calendar year, formatted with
        // DEFINE.SDF; a purchase made on 29 February gives 28 February, because Calendar.add
        // clamps the day.
        Calendar oneYear = Calendar.getInstance();
        oneYear.setTimeInMillis(bought);
        oneYear.add(Calendar.YEAR, 1);
        String expiry = DEFINE.SDF.format(oneYear.getTime());
        assertFalse(DEFINE.TRIAL);
        assertTrue(DEFINE.IN_EXP);
        assertEquals(expiry, prefs().getString(DEFINE.SHOW_EXPIRE_DAY, null));
        // After a successful purchase, the container shows the day view instead of the buy screen.
        assertTrue(shown(main) instanceof ActDayViewFragment);
        menu(main, DEFINE.SETTING);
        assertEquals(expiry, ((TextView) main.findViewById(R.id.main_set_expired_value))
                .getText().toString());
        Start.shot(main, "buy-2-purchased-settings");

        // next start, long after the trial: ActLogo finds the purchase through getPurchases
        prefs().edit().putString("installDate", day(-20)).commit();
        // IN_EXP stays true even though installDate lies twenty days back, which shows that the
        // restart found the purchase rather than ending the trial.
        main = restart(main);
        assertTrue(DEFINE.IN_EXP);
        assertFalse(DEFINE.TRIAL);
        assertEquals(expiry, prefs().getString(DEFINE.SHOW_EXPIRE_DAY, null));
    }

    /**
     * Returns the fragment currently in fragmentContainer, or null when none has been added.
     */
    private static Fragment shown(BaseFragmentActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }
}
