package com.jaldara.mc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.Spreeeed.zodiac.R;
import com.jaldara.sqlite.ZodiaclDBHelper;
import com.jaldara.start.Hosts;
import com.jaldara.start.Start;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MCJournalJobTest {

    private Activity main;

    /** Marks two periods, sees the forecast, shows them on the month view, then resets. */
    @Test
    public void markTwoPeriodsForecastShowOnMonthViewAndReset() throws Exception {
        Hosts.setUp();
        System.out.println("T start " + System.currentTimeMillis());
        main = Start.toMain();
        menu(3);
        Calendar first = day(1);
        for (int d : new int[] { 1, 2, 3, 23, 24, 25 }) {
            tap(day(d));
        }
        Calendar start = day(23);
        assertEquals(R.color.mc, sub(start, 2));
        assertEquals(R.color.mc_dan, sub(start, 3));
        assertEquals(R.color.mc_safe, sub(start, 12));
        assertEquals(R.color.mc, sub(start, 22));
        assertEquals(R.color.mc_dan, sub(start, 25));
        Start.shot(main, "mc-1-forecast");
        menu(1);
        Start.shot(main, "mc-2-month-sync-off");
        menu(3);
        main.findViewById(R.id.chk_sync).performClick();
        menu(1);
        Start.shot(main, "mc-3-month-sync-on");
        menu(3);
        main.findViewById(R.id.l_reset).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.idle(500);
        Start.shot(main, "mc-4-reset");
        assertEquals(0, new ZodiaclDBHelper(main).getMC_Dates().size());
        assertEquals(R.color.white, sub(start, 22));
    }

    private void menu(int row) throws Exception {
        System.out.println("T menu " + row + " " + System.currentTimeMillis());
        ((SlidingFragmentActivity) main).toggle();
        Start.idle(0);
        ListView menu = (ListView) main.findViewById(R.id.menu_item);
        menu.performItemClick(menu.getChildAt(row), row, row);
        Start.idle(0);
        ViewPager pager = (ViewPager) main.findViewById(R.id.vPager);
        for (int i = 0; i < 100 && pager.getAdapter() == null; i++) {
            Thread.sleep(100);
            Start.idle(100);
        }
        Start.idle(500);
        System.out.println("T done " + row + " " + System.currentTimeMillis());
    }

    private static Calendar day(int d) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, d);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    private static int cell(Calendar day) {
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        return first.get(Calendar.DAY_OF_WEEK) - 1 + day.get(Calendar.DAY_OF_MONTH) - 1;
    }

    /** Taps the day's cell in the main month grid shown. */
    private void tap(Calendar day) {
        GridView grid = grid(R.id.vPager, R.id.cal_gridview, day);
        int position = cell(day);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        Start.idle(0);
    }

    /** The colour resource the sub calendar gives the day some days after start. */
    private int sub(Calendar start, int days) {
        Calendar day = (Calendar) start.clone();
        day.add(Calendar.DAY_OF_MONTH, days);
        boolean left = day.get(Calendar.MONTH) == start.get(Calendar.MONTH);
        GridView grid = grid(R.id.vSubPager, left ? R.id.grid_p_left : R.id.grid_p_right, start);
        View v = grid.getAdapter().getView(cell(day), null, grid);
        int colour = ((ColorDrawable) v.getBackground()).getColor();
        for (int res : new int[] { R.color.mc, R.color.mc_dan, R.color.mc_safe, R.color.white }) {
            if (main.getResources().getColor(res) == colour) {
                return res;
            }
        }
        return 0;
    }

    /** The grid with the given id on the pager's current page. */
    private GridView grid(int pagerId, int gridId, Calendar month) {
        ViewPager pager = (ViewPager) main.findViewById(pagerId);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return (GridView) page.findViewById(gridId);
            }
        }
        throw new AssertionError("no current page");
    }
}
