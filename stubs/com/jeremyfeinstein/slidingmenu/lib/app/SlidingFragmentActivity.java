// Stand-in for Jeremy Feinstein's SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), written from this project's callers.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * A FragmentActivity whose window content is a {@link SlidingMenu}: setContentView (every
 * overload) fills its content, setBehindContentView its menu, in either order. The SlidingMenu
 * becomes the window content in onCreate (or at the first of those calls, if earlier), so
 * findViewById finds views of both the content and the menu, and a fragment can be committed into
 * the menu during onCreate.
 */
public class SlidingFragmentActivity extends FragmentActivity {

    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSlidingMenu();
    }

    /** The activity's SlidingMenu, made and set as the window content on first use. */
    public SlidingMenu getSlidingMenu() {
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this);
            super.setContentView(slidingMenu,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return slidingMenu;
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout's own size attributes stay, as in a plain activity.
        getSlidingMenu().setContent(inflate(layoutResID));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        view.setLayoutParams(params);
        getSlidingMenu().setContent(view);
    }

    public void setBehindContentView(int layoutResID) {
        getSlidingMenu().setMenu(inflate(layoutResID));
    }

    /** Opens the menu when it is closed, closes it when it is open. */
    public void toggle() {
        getSlidingMenu().toggle();
    }

    private View inflate(int layoutResID) {
        // Inflated against the SlidingMenu (a FrameLayout), so its root gets FrameLayout params.
        ViewGroup parent = getSlidingMenu();
        return getLayoutInflater().inflate(layoutResID, parent, false);
    }
}
