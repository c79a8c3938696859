/*
 * Feeds a two-page ViewPager. Page 0 is a new AstrolabeFragment on each getItem call, and page 1
 * is the single AstrolabeSetFragment created with the adapter. When that fragment reports
 * onFinish, the adapter refreshes and the pager moves back to page 0.
 */
package com.jaldara.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.jaldara.app.BaseFragment;
import com.jaldara.fragment.AstrolabeFragment;
import com.jaldara.fragment.AstrolabeSetFragment;

public class AstrolabePagerStateAdapter extends FragmentStatePagerAdapter {

    private AstrolabeSetFragment astrolabeSetFragment = new AstrolabeSetFragment();

    public AstrolabePagerStateAdapter(FragmentManager fm, final ViewPager viewPager) {
        super(fm);
        astrolabeSetFragment.setSetFragmentCallback(new AstrolabeSetFragment.SetFragmentCallback() {
            @Override
            public void onFinish() {
                AstrolabePagerStateAdapter.this.notifyDataSetChanged();
                viewPager.setCurrentItem(0);
            }
        });
    }

    @Override
    public Fragment getItem(int i) {
        BaseFragment fragment = null;
        switch (i) {
            case 0:
                fragment = new AstrolabeFragment();
                break;
            case 1:
                fragment = astrolabeSetFragment;
                break;
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every notifyDataSetChanged drop and recreate the pages, so after
        // onFinish page 0 is rebuilt as a new AstrolabeFragment and shows fresh content.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
