package com.jaldara.fragment;

import android.app.Activity;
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
public class EphemerisJobTest {

    @Test
    public void ephemeris() throws Exception {
        Hosts.setUp();
        Activity main = Start.toMain();
        ((SlidingFragmentActivity) main).toggle();
        Start.idle(0);
        ListView menu = (ListView) main.findViewById(R.id.menu_item);
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        Start.idle(500);
        Start.shot(main, "eph-0");
        System.out.println("TITLE " + ((TextView) main.findViewById(R.id.swephs_title)).getText());
        main.findViewById(R.id.cal_next).performClick();
        Start.idle(500);
        Start.shot(main, "eph-1");
        System.out.println("TITLE " + ((TextView) main.findViewById(R.id.swephs_title)).getText());
    }
}
