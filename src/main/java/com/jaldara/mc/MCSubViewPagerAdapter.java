/*
 * Backs a ViewPager of 101 pages, each showing two consecutive months side by side in two
 * GridViews driven by MCSubAdapter. A page position is turned into a month offset from the centre
 * page, and the inflated page view is cached in map under that offset. destroyItem detaches the
 * view from the pager but keeps it in map, so instantiateItem reuses it when the page comes back.
 * reflashView walks every cached page, has both month adapters rebuild, then asks the pager to
 * refresh.
 */
package com.jaldara.mc;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MCSubViewPagerAdapter extends PagerAdapter {
    /**
     * 101 pages with a centre of 50 give month offsets from -50 to 50.
     */
    public static final int MAX_PAGES = 101;
    public static final int DEFAULT_CENTER_PAGE = (MAX_PAGES/2);

    Context context;
    public MCSubViewPagerAdapter calAdapter;
    Typeface myTypeface;
    Calendar cal;  
    
    /**
     * Keyed by month offset, not by position; entries are only added or replaced, never removed.
     */
    private SparseArray<View> map;
    
    //Constructor
    public MCSubViewPagerAdapter (Context _cxt, Typeface tFace, Calendar theCal) {
    	
        context = _cxt;
        map = new SparseArray<View>();
        myTypeface = tFace;
        // Cloned so that later changes to the caller's calendar do not shift pages already built.
        cal = (Calendar) theCal.clone();
    }

    @Override
    public int getCount() {
        return MAX_PAGES;
    }

    @Override
    public Object instantiateItem(View collection, int position) {

    	// For example, position 52 gives delta 2: the left grid shows the month two after cal, and
    	// the right grid the month three after.
    	int delta = position - DEFAULT_CENTER_PAGE;
    	View v = map.get(delta);
    	
    	if (v == null) {
    		v = initInstantiateItem(v, delta);
    		map.put(delta, v);
    	} 
    	
        // Index 0 puts the page view first among the pager's children.
        try {
            ((ViewPager) collection).addView(v, 0);   
        } catch (Exception e) {
           //The cached view still has a parent, so build a fresh one
           if (v.getParent() != null) {
        	   // Replaces the cached entry so that later destroyItem and reflashView calls act on
        	   // the view actually attached.
        	   v = initInstantiateItem(v, delta);
        	   map.put(delta, v);
           }
           ((ViewPager) collection).addView(v, 0); 
        }
        
        return v;
    }   
    
    /**
     * The passed v is ignored and overwritten by a freshly inflated layout.
     */
    private View initInstantiateItem(View v, int delta) {
    	
        //Layout inflater for the current View-Pager
        v = LayoutInflater.from(context).inflate(R.layout.mc_sub_grid, null);

        //Calendar shifted by delta months
        Calendar ShowCal_1 = (Calendar) cal.clone();
        ShowCal_1.add(Calendar.MONTH, delta);
        
        //Add one month to that calendar
        Calendar ShowCal_2 = (Calendar) ShowCal_1.clone();
        // The right grid always shows the month after the left one.
        ShowCal_2.add(Calendar.MONTH, 1);
        
        //Create an adapter for each month
        MCSubAdapter mc_showAdapter_1 = new MCSubAdapter(context, ShowCal_1, myTypeface);
        MCSubAdapter mc_showAdapter_2 = new MCSubAdapter(context, ShowCal_2, myTypeface);
        
        //Setting left grid view
        GridView gridview_left = (GridView) v.findViewById(R.id.grid_p_left);
        gridview_left.setAdapter(mc_showAdapter_1);
        
        //Setting right grid view
        GridView gridview_right = (GridView) v.findViewById(R.id.grid_p_right);
        gridview_right.setAdapter(mc_showAdapter_2);

        //Setting left title
        TextView txt_p_left = (TextView) v.findViewById(R.id.txt_p_left);
        // Both titles use this pattern: four-digit year and two-digit month, with the literal
        // characters between them.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy \u5e74 MM \u6708", Locale.getDefault());
        String date = sdf.format(ShowCal_1.getTime());
        txt_p_left.setText(date);
        txt_p_left.setTypeface(myTypeface);
        
        //Setting right title
        TextView txt_p_right = (TextView) v.findViewById(R.id.txt_p_right);
        String date2 = sdf.format(ShowCal_2.getTime());
        txt_p_right.setText(date2);
        txt_p_right.setTypeface(myTypeface);  
        
        return v;
    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
    	
    	// Removes the view cached for this offset, which is the one instantiateItem attached; it
    	// stays in map for reuse.
    	int delta = position - DEFAULT_CENTER_PAGE;
        ((ViewPager) collection).removeView(map.get(delta));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object.
        return (view == ((View) object));
    }

    @Override
    public Parcelable saveState() {
        // No pager state is kept across saves.
        return null;
    }    
    
    public int getCenterPage(){
    	// The position of offset 0, where the left grid shows the month of the constructor's
    	// calendar.
    	return DEFAULT_CENTER_PAGE;
    }
    
    public void reflashView(){

    	// Covers every page built so far, whether or not it is currently attached to the pager.
    	for (int i = 0 ; i < map.size(); i++){
    		int key = map.keyAt(i);
    		View v = map.get(key);

            GridView gridview_left = (GridView) v.findViewById(R.id.grid_p_left);
            GridView gridview_right = (GridView) v.findViewById(R.id.grid_p_right);
            
            // These casts hold because initInstantiateItem sets an MCSubAdapter on both grids of
            // every cached view.
            MCSubAdapter mc_showAdapter_1 = (MCSubAdapter) gridview_left.getAdapter();
            MCSubAdapter mc_showAdapter_2 = (MCSubAdapter) gridview_right.getAdapter();
            
            // refreshDays rebuilds the labels from the adapter's stored month;
            // notifyDataSetChanged makes the grid redraw, which also reruns the forecast colour
            // lookup.
            mc_showAdapter_1.refreshDays();
            mc_showAdapter_1.notifyDataSetChanged();
            mc_showAdapter_2.refreshDays();
            mc_showAdapter_2.notifyDataSetChanged();   
    	}
    	
    	
        // Also tells the pager that its pages may have changed.
        this.notifyDataSetChanged();
    }
    
	
}
