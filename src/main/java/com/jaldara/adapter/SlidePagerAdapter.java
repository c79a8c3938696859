/*
 * Supplies a two-page fragment pager with one SubjectFragment per position, each titled by the
 * name of a Subject_Type constant.
 */
package com.jaldara.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jaldara.fragment.SubjectFragment;

public class SlidePagerAdapter extends FragmentStatePagerAdapter {
   /**
    * The array's length sets the page count, and its order sets the titles.
    */
   private String[] title={Subject_Type.預設主題.name(), Subject_Type.其他.name()};

   public SlidePagerAdapter(FragmentManager fm) {
       super(fm);
   }

   @Override
   public Fragment getItem(int position) {
       SubjectFragment fragment = SubjectFragment.newInstance(position);
       // A fragment's refresh calls notifyDataSetChanged. Because getItemPosition returns
       // POSITION_NONE, the pager then discards every page and rebuilds it through getItem.
       fragment.setOnRefreshCallback(new SubjectFragment.OnRefreshCallBack() {
           @Override
           public void onRefresh() {
               notifyDataSetChanged();
           }
       });

       return fragment;
   }
   
   @Override
   public int getItemPosition(Object object) {
       return POSITION_NONE;
   }

   @Override
   public int getCount() {
       return title.length;
   }

   @Override
   public CharSequence getPageTitle(int position) {
       return title[position];
   }

   enum Subject_Type {
       預設主題,
       其他
   }
}
