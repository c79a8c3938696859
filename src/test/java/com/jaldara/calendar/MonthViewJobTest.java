package com.jaldara.calendar;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.jaldara.start.Hosts;
import com.jaldara.start.Start;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MonthViewJobTest {

    @Test
    public void monthView() throws Exception {
        Hosts.setUp();
        Activity main = Start.toMain();
        ((SlidingFragmentActivity) main).toggle();
        Start.idle(0);
        ListView menu = (ListView) main.findViewById(R.id.menu_item);
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        Start.idle(0);
        for (int i = 0; i < 100 && ((android.support.v4.view.ViewPager) main.findViewById(R.id.vPager)).getAdapter() == null; i++) {
            Thread.sleep(100);
            Start.idle(100);
        }
        Start.idle(500);
        Start.shot(main, "month-0");
        System.out.println("TITLE " + ((TextView) main.findViewById(R.id.cal_title)).getText());
    }
}
