/*
 * Gives pager adapters bean(), which returns the app-wide Bean from ActApplication.
 */
package com.jaldara.app;

import android.support.v4.view.PagerAdapter;

abstract public class BasePagerAdapter extends PagerAdapter {

    protected final Bean bean() {
        return ActApplication.getBean();
    }

}
