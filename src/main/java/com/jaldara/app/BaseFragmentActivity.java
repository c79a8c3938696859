/*
 * Provides a base activity whose sliding side menu switches the visible page of a ViewFlipper.
 * onCreate installs SampleListFragment as the menu and configures the SlidingMenu. mHandler
 * receives a Message whose Bundle names a menu entry; it shows the matching flipper child from
 * DEFINE, calls the matching action-bar hook and toggles the menu. The hooks and resetDayView are
 * empty here. The activity is registered with the shared event bus only between onResume and
 * onPause.
 */
package com.jaldara.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ViewFlipper;

import com.Spreeeed.zodiac.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.jaldara.main.DEFINE;

public class BaseFragmentActivity extends SlidingFragmentActivity {

    private int mTitleRes;
    protected SampleListFragment mFrag;
    /**
     * When true, the next switch to the day page calls resetDayView instead of the day action-bar
     * hook, and then clears this flag.
     */
    public boolean isUpdateZodic = false;

    // 依選單項目切換顯示的頁面
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 從msg取得資料
            Bundle data = msg.getData();
            // The Bundle must carry type, or equals throws. Labels must match exactly, and an
            // unknown label changes nothing, not even the menu state.
            String type = data.getString("type");
            // The flipper is looked up on every message, so the content layout must contain
            // myViewFlipper.
            ViewFlipper viewFlipper = (ViewFlipper) findViewById(R.id.myViewFlipper);
            // Each branch ends with toggle(), which flips the side menu, so a pick made in the
            // open menu closes it.
            if (type.equals("日顯示")) {
                //回到首頁要改變更換星座
                if (isUpdateZodic) {
                    resetDayView();
                    isUpdateZodic = false;//回到狀態
                } else {
                    setDayViewActionBar(false);
                }
                viewFlipper.setDisplayedChild(DEFINE.INDEX_VIEW_DAY);
                toggle();
            } else if (type.equals("月顯示")) {
                setCalendarViewActionBar();
                viewFlipper.setDisplayedChild(DEFINE.INDEX_VIEW_CALENDAR);
                toggle();
            } else if (type.equals("星曆表")) {
                viewFlipper.setDisplayedChild(DEFINE.INDEX_VIEW_SWEPHS);
                setSwephsViewActionBar();
                toggle();
            } else if (type.equals("生理週期")) {
                viewFlipper.setDisplayedChild(DEFINE.INDEX_VIEW_MC_JOURNUL);
                setMCJournalViewActionBar();
                toggle();
            } else if (type.equals("新增筆記")) {
                // The shared note, and below the shared calendar event, is set to null before its
                // add page is shown.
                DEFINE.theNote = null;
                viewFlipper.setDisplayedChild(DEFINE.INDEX_VIEW_ADD_NOTE);
                setAddNoteViewActionBar();
                toggle();
            } else if (type.equals("新增事件")) {
                DEFINE.theCalendatEvent = null;
                viewFlipper.setDisplayedChild(DEFINE.INDEX_VIEW_ADD_EVENT);
                setAddEventViewActionBar();
                toggle();
            } else if (type.equals("設定總覽")) {
                viewFlipper.setDisplayedChild(DEFINE.INDEX_VIEW_MAIN_SET);
                setMainSetViewActionBar();
                toggle();
            } else if (type.equals("關於我們")) {
                viewFlipper.setDisplayedChild(DEFINE.INDEX_VIEW_MAIN_SET_ABOUT);
                setMainSetAboutViewActionBar();
                toggle();
            } else if (type.equals("購買陳美華星座曆")) {
                viewFlipper.setDisplayedChild(DEFINE.INDEX_VIEW_MAIN_SET_BUY);
                setMainSetBuyViewActionBar();
                toggle();
            } else if (type.equals("個人星盤")) {
                Log.d("DEBUG", "點選個人星盤後進入點：BaseActivity");
                viewFlipper.setDisplayedChild(DEFINE.INDEX_ASTROLABE_SET);
                setMainAstrolabeSetActionBar();
                toggle();
            }
        }
    };

    protected final Bean bean() {
        return ActApplication.getBean();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the pair balanced, so bus events
        // reach the activity only while it is in the foreground.
        bean().registerInEventBus(this);
    }

    @Override
    public void onPause() {
        bean().unregisterFromEventBus(this);
        super.onPause();
    }

    public BaseFragmentActivity(int titleRes) {
        mTitleRes = titleRes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(mTitleRes);

        // set the Behind View
        setBehindContentView(R.layout.menu_frame);
        // On a fresh start the menu fragment is created and added. After recreation the fragment
        // manager restores the earlier fragment, so mFrag stays null and no second copy is added.
        if (savedInstanceState == null) {
            FragmentTransaction t = this.getSupportFragmentManager()
                    .beginTransaction();
            mFrag = new SampleListFragment();
            t.replace(R.id.menu_frame, mFrag);
            t.commit();
        } else {
            mFrag = null;
        }

        // customize the SlidingMenu
        SlidingMenu sm = getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.cz_lmenu_bg);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        // With TOUCHMODE_NONE the menu cannot be swiped open over the content. It opens only
        // through toggle(), from the home button or from mHandler.
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        sm.setFocusable(true);

        sm.setOnOpenListener(new SlidingMenu.OnOpenListener() {

            @Override
            public void onOpen() {
                // Focus moves into the opened menu so that it, not the content behind it, takes
                // key and touch input.
                getSlidingMenu().requestFocus();
                getSlidingMenu().requestFocusFromTouch();

            }
        });

        // The home icon is clickable but shows no up arrow, and onOptionsItemSelected turns its
        // click into toggle().
        getActionBar().setDisplayHomeAsUpEnabled(false);
        // 把app圖式設定為可更動
        getActionBar().setHomeButtonEnabled(true);

    }

    // action bar icon change fragment
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                flag = true;
                toggle();
                break;
            default:
                flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything leaves the options menu enabled but empty.
        return true;
    }


    /**
     * These empty hooks are called from mHandler, and a subclass can override them to set each
     * page's action bar. isDefault is false on the day-page switch.
     */
    public void setDayViewActionBar(boolean isDefault) {
    }

    public void setCalendarViewActionBar() {
    }

    public void setSwephsViewActionBar() {
    }

    public void setMCJournalViewActionBar() {
    }

    public void setMainSetViewActionBar() {
    }

    public void setMainAstrolabeSetActionBar() {
    }

    public void setMainSetAboutViewActionBar() {
    }

    public void setMainSetBuyViewActionBar() {

    }

    public void setAddEventViewActionBar() {

    }

    public void setAddNoteViewActionBar() {

    }

    public void resetDayView() {

    }


}
