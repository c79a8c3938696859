/*
 * Pages through months in a ViewPager of 101 pages. Page 50 shows the month of the calendar given
 * to the constructor, and each other page is offset by its distance from it. Each page's grid is
 * built once, cached by month offset in map, and reused when the pager asks for that page again.
 * Tapping an in-month day toggles its mark in MCJournalModel, refreshes that grid and posts
 * RefreshMCJournalSubCalendarEvent.
 */
package com.jaldara.mc;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.jaldara.app.BasePagerAdapter;
import com.jaldara.main.event.RefreshMCJournalSubCalendarEvent;

import java.util.Calendar;

/**
 * 主月统计的ViewPager
 * 总共加载101页
 */
public class MCMainViewPagerAdapter extends BasePagerAdapter {

	public MCMainViewPagerAdapter calAdapter;
	Context context;
	/**
	 * Keyed by month offset from the center; entries are never removed, so destroyed pages are
	 * reused.
	 */
	private SparseArray<View> map;
	Calendar cal;

	public static final int MAX_PAGES = 101;
	public static final int DEFAULT_CENTER_PAGE = MAX_PAGES / 2;
	Typeface myTypeface;

	public MCMainViewPagerAdapter(Context ctx, Typeface tFace, Calendar theCal) {
		this.context = ctx;
		map = new SparseArray<View>();
		myTypeface = tFace;
		
		// Cloned so later changes to the caller's calendar do not shift the pages.
		cal = (Calendar) theCal.clone();

	}

	@Override
	public int getCount() {
		return MAX_PAGES;

	}

	@Override
	public Object instantiateItem(View collection, int position) {
		// E.g. position 48 is delta -2, two months before the center.
		int delta = position - DEFAULT_CENTER_PAGE;
		View v = map.get(delta);
		if (v == null) {
			// first initial
			v = initInstantiateItem(v, delta);
			map.put(delta, v);

		}

		// If adding fails and the cached view still has a parent, a new view is inflated for this
		// page and added instead.
		try {
			((ViewPager) collection).addView(v, 0);
		} catch (Exception e) {
			if (v.getParent() != null) {
				v = initInstantiateItem(v, delta);
			}
			((ViewPager) collection).addView(v, 0);
		}

		return v;
	}

	/**first initial of the item*/
	private View initInstantiateItem(View v, int delta) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.mc_main_grid, null);
		
		Calendar _cur = (Calendar)cal.clone();
		// Each page gets its own calendar, as MCAdapter keeps the reference it is given.
		_cur.add(Calendar.MONTH, delta);
		
		MCAdapter mcAdapter = new MCAdapter(context, _cur, myTypeface);

		GridView gridview = (GridView) view.findViewById(R.id.cal_gridview);
        gridview.setAdapter(mcAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
			{
				TextView date = (TextView) v.findViewById(R.id.cal_item_date);
				// if not empty, toggle the menstruation mark of that day
				if (date instanceof TextView && !date.getText().equals("")) {
					String s = date.getText().toString();
					try {
						int iDay = Integer.parseInt(s);
						MCAdapter adapter = ((MCAdapter) ((GridView) parent).getAdapter());
						
						Calendar _cal = (Calendar) adapter.getCalendar().clone();
						boolean _isInMonth = true;
						// Leading cells over 20 belong to the previous month and trailing cells
						// under 14 to the next, e.g. position 3 showing 29; such taps are ignored.
						if(position<10 && iDay>20){
							_isInMonth = false;
						}
						if(position>28 && iDay<14){
							_isInMonth = false;
						}
						if(_isInMonth){
							// The clone keeps its time of day; changeDate then sets it to
							// midnight.
							_cal.set(Calendar.DAY_OF_MONTH, iDay); // set the day of the month
							adapter.UpdateMCDate(_cal);
							adapter.refreshDays();
							adapter.notifyDataSetChanged(); // update the view
							// Refreshes only this grid; reflashView refreshes every cached page.
							reflashSubView();
						}
						
					} catch (Exception e) {
						Log.e("onItemClick e", " "+e.toString());
					}

				}
			}

        });
        
		return view;
	}

	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {

		// Removes the cached view from the pager but keeps it in map for reuse.
		int delta = arg1 - DEFAULT_CENTER_PAGE;
		((ViewPager) arg0).removeView(map.get(delta));
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == ((View) arg1);
	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved.
		return null;
	}

	public int getCenterPage() {
		return DEFAULT_CENTER_PAGE;
	}

	/** 刷新所有子控件包括自己 */
	public void reflashView() {
		// Covers only pages built so far.
		for (int i = 0; i < map.size(); i++) {
			int key = map.keyAt(i);
			View v = map.get(key);
			GridView gridview = (GridView) v.findViewById(R.id.cal_gridview);
			
			MCAdapter mc_showAdapter = (MCAdapter) gridview.getAdapter();
			// force to update the view
			mc_showAdapter.refreshDays();
			mc_showAdapter.notifyDataSetChanged();
		}
		
		reflashSubView();
	}
	
	public void reflashSubView(){
		bean().postBusEvent(new RefreshMCJournalSubCalendarEvent());
	}

}
