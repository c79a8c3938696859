package com.jaldara.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.jaldara.calendar.CalendarView;
import com.jaldara.start.Hosts;
import com.jaldara.start.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertTrue;

/** The older screens that nothing starts still open with their own layouts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OlderScreensTest {

    @Test
    public void eachOlderScreenOpensWithItsLayout() throws Exception {
        Hosts.setUp();
        Activity main = Start.toMain();
        Class<?>[] screens = { ActDayView.class, ActMCJournal.class, ActSwephs.class,
                ActMainSet.class, ActMainSetZodiac.class, ActMainSetSubject.class,
                ActMainAbout.class, ActMainSetBuy.class, CalendarView.class };
        for (Class<?> screen : screens) {
            Activity activity = Start.open(new Intent(main, screen));
            Start.idle(500);
            View content = activity.findViewById(android.R.id.content);
            assertTrue(screen.getSimpleName(), content instanceof ViewGroup
                    && ((ViewGroup) content).getChildCount() > 0);
            Start.shot(activity, "older-" + screen.getSimpleName());
        }
    }
}
