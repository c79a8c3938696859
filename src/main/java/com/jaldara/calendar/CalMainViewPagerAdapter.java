/*
 * Supplies a 101-page ViewPager of month grids, where page 50 shows the month of the given
 * calendar and every other page is offset from it by its distance from 50 in months. Each page is
 * a calendar_grid layout backed by a CalendarAdapter. It is inflated once and cached in map by
 * month offset, so the refresh methods can push display flags and event counts into every grid
 * built so far. Tapping a day writes the chosen date to DEFINE.SHOW_DATE and posts a
 * SelectDateFromCalendarEvent.
 */
package com.jaldara.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.jaldara.app.BasePagerAdapter;
import com.jaldara.main.DEFINE;
import com.jaldara.main.event.SelectDateFromCalendarEvent;

import java.util.Calendar;

public class CalMainViewPagerAdapter extends BasePagerAdapter {

	/** 最大ページ数 */
	public static final int MAX_PAGES = 101;

	/** 中心ページ */
	public static final int DEFAULT_CENTER_PAGE = 50;
	
	public CalMainViewPagerAdapter calAdapter;
	Context context;
	/**
	 * Grids keyed by month offset from the centre page.
	 */
	private SparseArray<View> map;
	Typeface myTypeface;
	Calendar cal;
	boolean bshowEvent = true;
	boolean bshowMoon = true;
	boolean bsShowMC = false;
	
	public CalMainViewPagerAdapter(Context ctx, Typeface tFace, Calendar theCal, boolean showMC) {
		
		context = ctx;
		map = new SparseArray<View>();
		myTypeface = tFace;
		// Cloned so later changes to the caller's calendar do not shift the pages.
		cal = (Calendar) theCal.clone();
		bsShowMC = showMC;
	}
	
	public Calendar getCenterDate() {
		return cal;
	}
	
	@Override
	public int getCount() {
		return MAX_PAGES;
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		
		int delta = position - getCenterPage();
		View v = map.get(delta);
		
		final int _gap = -48;
		// Only offsets above -48, which are positions 3 to 100, get a view; positions 0 to 2
		// return null.
		if (delta > _gap) {
			// 初回の場合
			if(v == null) {			
				v = initInstantiateItem(v, delta);
				map.put(delta, v);
			}
			try{ 
				((ViewPager) collection).addView(v, 0);
			}catch(Exception e){
				// If the cached view is still attached elsewhere, a fresh grid is inflated for
				// this page. It is not stored in map, so the refresh methods reach only the cached
				// grid.
				if(v.getParent() != null) {
					v = initInstantiateItem(v, delta);
				}
				((ViewPager) collection).addView(v, 0);
			}
		}
	    return v;
	}
	
	private View initInstantiateItem(View v, int delta){
		
		v = LayoutInflater.from(context).inflate(R.layout.calendar_grid, null);
		
		Calendar _cur = (Calendar) cal.clone();
		// For example, delta -1 from a March calendar gives February.
		_cur.add(Calendar.MONTH, delta);
		GridView gridview = (GridView) v.findViewById(R.id.cal_gridview);
		
		CalendarAdapter adapter = new CalendarAdapter(context, _cur, myTypeface, bshowEvent, bshowMoon);
		adapter.setShowMC(bsShowMC);
		gridview.setAdapter(adapter);
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
				TextView date=(TextView)v.findViewById(R.id.cal_item_date);                  
				if(date instanceof TextView && !date.getText().equals("")) {
					
					String day = date.getText().toString();
					int iDay = Integer.parseInt(day);
					if(day.length()==1) { day = "0"+day; }
					// return back date to Tab after click
					
					GridView gview= (GridView) parent;
					CalendarAdapter adapter = (CalendarAdapter) gview.getAdapter();
					Calendar _cal = (Calendar) adapter.getCalendar().clone();
					// The adapter calendar is on day 1 and is cloned before it is changed. So
					// moving it by a month never clamps the day, and the adapter's own month is
					// left as it was.
					DEFINE.SHOW_DATE = _cal;
					// Cells near the start with large day numbers belong to the previous month,
					// and cells from position 28 on with small numbers belong to the next one. For
					// example, position 3 showing 29 moves back a month.
					if( position <10 && iDay > 20) DEFINE.SHOW_DATE .add(Calendar.MONTH, -1);
					if( position >=28 && iDay <= 14) DEFINE.SHOW_DATE .add(Calendar.MONTH, 1);
					DEFINE.SHOW_DATE.set(Calendar.DAY_OF_MONTH, iDay);
					bean().postBusEvent( new SelectDateFromCalendarEvent());

				}
			}
		});
		return v;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
	
		// Only detaches the view; map keeps it, so the page reuses it when it comes back.
		int delta = position - getCenterPage();
		((ViewPager) container).removeView(map.get(delta));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View) object;
	}

	@Override
	public Parcelable saveState() {
		return null;
	}
	
	public int getCenterPage() {
		return DEFAULT_CENTER_PAGE;
	}
	
	/**
	 * isShowMC is applied to cached grids and kept in bsShowMC for grids inflated later.
	 */
	public void reflashView(boolean isShowMC, boolean showEvent, boolean showMoon) {
		
		bsShowMC = isShowMC;
		bshowEvent = showEvent;
		bshowMoon = showMoon;
		for(int i=0; i< map.size(); i++) {
			
			int key = map.keyAt(i);
			// get the object by the key.
			View view = map.get(key);
			GridView gridview = (GridView) view.findViewById(R.id.cal_gridview);
			CalendarAdapter adapter = (CalendarAdapter) gridview.getAdapter();
			adapter.setShowMC(isShowMC);
			adapter.refreshDays(bshowEvent, bshowMoon);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Rebuilds only the day layout of each cached grid. Moon data and event counts keep what each
	 * adapter loaded, and grids inflated later pick up the new flags.
	 */
	public void refreshDays(boolean showEvent, boolean showMoon) {
		
		bshowEvent = showEvent;
		bshowMoon = showMoon;
		for(int i=0; i< map.size(); i++) {
			
			int key = map.keyAt(i);
			// get the object by the key.
			View view = map.get(key);
			GridView gridview = (GridView) view.findViewById(R.id.cal_gridview);
			CalendarAdapter adapter = (CalendarAdapter) gridview.getAdapter();
			adapter.refreshDays(showEvent, showMoon);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Re-queries each cached grid's per-day event counts, one calendar query per day of its month,
	 * and redraws it.
	 */
	public void refreshEventCounts() {
		
		for(int i=0; i< map.size(); i++) {
			
			int key = map.keyAt(i);
			// get the object by the key.
			View view = map.get(key);
			GridView gridview = (GridView) view.findViewById(R.id.cal_gridview);
			CalendarAdapter adapter = (CalendarAdapter) gridview.getAdapter();
			adapter.reloadEventCount();
			adapter.notifyDataSetChanged();
		}
	}
}
