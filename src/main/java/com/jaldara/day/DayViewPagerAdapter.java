/*
 * Backs a day-by-day ViewPager of 801 pages centred on a fixed calendar day, where page p shows
 * the day cal + (p − 400) days. instantiateItem builds each page once. It inflates the day layout,
 * fills its ListView through initAdapter, and caches the view in map under its day offset;
 * destroyItem only detaches it, so later visits, resetZodic and reflash_View reuse the cached
 * pages. initAdapter gathers one day's rows: device calendar events and notes with their images,
 * plus either the sign reading, moon reminder and pray entry when DEFINE.IN_EXP is set, or else a
 * buy row on today. The timed rows are sorted and handed to EventAdapter, whose getView inflates a
 * different row layout per eDateShowType and posts bus events or calls back into the hosting
 * ActZodicalMain on clicks.
 */
package com.jaldara.day;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.renvonix.FlowTextHelper;
import com.squareup.picasso.Picasso;
import com.jaldara.app.BasePagerAdapter;
import com.jaldara.app.Bean;
import com.jaldara.event.CalendarEvent;
import com.jaldara.event.CalendarItem;
import com.jaldara.event.DayEvent;
import com.jaldara.event.InnerCalendar;
import com.jaldara.main.ActZodicalMain;
import com.jaldara.main.DEFINE;
import com.jaldara.main.eDateShowType;
import com.jaldara.main.event.AddNewEventEvent;
import com.jaldara.main.event.AddNewNoteEvent;
import com.jaldara.main.event.ClickBuyItemEvent;
import com.jaldara.sqlite.DailyZoidc;
import com.jaldara.sqlite.MoonEphemero;
import com.jaldara.sqlite.MoonEphemeroObj;
import com.jaldara.sqlite.MoonPray;
import com.jaldara.sqlite.MoonRemind;
import com.jaldara.sqlite.MoonRemindObj;
import com.jaldara.sqlite.Note;
import com.jaldara.sqlite.ZodiacObj;
import com.jaldara.thread.NoteGetThread;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DayViewPagerAdapter extends BasePagerAdapter {

	/**
	 * Background drawable per weather status key. The zodic row uses its DayEvent status as the
	 * key into this map, weatherTextMap and weatherImgMap, so all three share the same five keys.
	 */
	private Map<String, Integer> bgMap = new HashMap<String, Integer>();
	/**
	 * Sign icon per English sign name as found in a zodic row's title; "Capricornus" and
	 * "Capricorn" both map to the same drawable.
	 */
	private Map<String, Integer> zodicalMap = new HashMap<String, Integer>();
	private Map<String, String> weatherTextMap = new HashMap<String, String>();
	private Map<String, Integer> weatherImgMap = new HashMap<String, Integer>();
	/**
	 * Currently chosen sign name, passed to DailyZoidc.getDayZadic and used to build the buy row's
	 * drawable name; a change needs resetZodic so cached pages are rebuilt.
	 */
	String zodic = "";
	Context mContext;
	/**
	 * Centre day: page DEFAULT_CENTER_PAGE shows this day and every other page is a day offset
	 * from it. getTodayIndex truncates it to midnight in place.
	 */
	Calendar cal;
	Typeface myTypeface;
	/**
	 * Built page views keyed by day offset from cal (position − DEFAULT_CENTER_PAGE), so keys lie
	 * in −400..400; no code here removes entries.
	 */
	private SparseArray<View> map;
	/**
	 * Moon reminder of each built page, keyed by the same day offset as map; filled only when
	 * DEFINE.IN_EXP is set.
	 */
	public SparseArray<MoonRemindObj> mRemindObj;
	/**
	 * Moon ephemeris of each built page under the same offset key; filled only when DEFINE.IN_EXP
	 * is set.
	 */
	public SparseArray<MoonEphemeroObj> mMoonEphemeroObj;
	/**
	 * Refer to the list of the page built most recently; every page build overwrites this field
	 * and dayListAdapter.
	 */
	private ListView dayList;
	private RecyclerView dayRecyclerView;
	private EventAdapter dayListAdapter;
	/**
	 * Reused for every sign reading; getZodicEvent reloads it for the requested day before each
	 * lookup.
	 */
	private DailyZoidc zZodiac = new DailyZoidc();

	/**
	 * 801 pages give day offsets −400 to 400 around the centre page 400.
	 */
	public static final int MAX_PAGES = 801;
	public static final int DEFAULT_CENTER_PAGE = 400;

	public DayViewPagerAdapter(Context ctx, Typeface tFace, Calendar theCal,
			String theZodic) {
		super();
		mContext = ctx;
		map = new SparseArray<View>();
		mRemindObj = new SparseArray<MoonRemindObj>();
		mMoonEphemeroObj = new SparseArray<MoonEphemeroObj>();
		myTypeface = tFace;
		// Cloned so later changes to the caller's Calendar do not move the pager's centre.
		cal = (Calendar) theCal.clone();
		zodic = theZodic;

		// The lookup maps are filled here, before any page is built, because getView reads them.
		initBgMap();
		initWeatherTextMap();
		initWeatherImgMap();
		initZodiacalMap();

	}

	/**
	 * Returns the day offsets of cached pages in ascending order, since SparseArray keeps its keys
	 * sorted.
	 */
	public ArrayList<Integer> getkeys() {
		ArrayList<Integer> keys = new ArrayList<Integer>();
		for (int i = 0; i < map.size(); i++) {
			keys.add(map.keyAt(i));
		}
		return keys;
	}

	public MoonRemindObj getMoonRemindObj(int key) {
		// Converts a pager position to the offset key; e.g. position 403 gives offset 3. The
		// result is null for a page not yet built or when IN_EXP is off.
		int delta = key - DEFAULT_CENTER_PAGE;
		return mRemindObj.get(delta);
	}
	public MoonEphemeroObj getMoonEphemeroObj(int key) {
		int delta = key - DEFAULT_CENTER_PAGE;
		return mMoonEphemeroObj.get(delta);
	}
	@Override
	public int getCount() {
		return MAX_PAGES;
	}

	public Calendar getCenterCal() {
		return cal;
	}

	public String getZodic() {
		return zodic;
	}

	/**
	 * Returns the pager position of the current day. Both now and cal are truncated to midnight,
	 * and cal is changed in place. The whole-day difference is then added to the centre page; e.g.
	 * with cal at yesterday the span is one day and the index is 401, and with cal at today it is
	 * 400. The result is not clamped to 0..800.
	 */
	public int getTodayIndex() {
		Calendar _calNow = Calendar.getInstance();
		_calNow.set(Calendar.HOUR_OF_DAY, 0);
		_calNow.set(Calendar.MINUTE, 0);
		_calNow.set(Calendar.SECOND, 0);
		_calNow.set(Calendar.MILLISECOND, 0);

		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		long daterange = _calNow.getTime().getTime() - cal.getTime().getTime();
		// Both ends are midnights, so the span is rounded to whole days; a day of 23 or 25 hours
		// across a daylight-saving change still counts as one.
		int index = (int) Math.round(daterange / (double) DEFINE.DAY_MILLIS)
				+ DEFAULT_CENTER_PAGE;

		return index;

	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		// Positions map to day offsets from cal; e.g. position 398 is two days before it.
		int delta = position - DEFAULT_CENTER_PAGE;

		View v;
		v = map.get(delta);
		// With this limit only offsets from −397 up, positions 3 to 800, are built and added; for
		// positions 0 to 2 nothing is added and null is returned.
		int _gap = -398;
		if (delta > _gap) {
			// A view cached on an earlier visit is reused as is, so its rows keep the data loaded
			// when it was built until resetZodic rebuilds them.
			if (v == null) {
				v = initInstantiateItem(v, delta);
				map.put(delta, v);
			}
			Log.e("NOT3", "" + delta);
			// The page is inserted at child index 0 of the pager.
			try {
				((ViewPager) collection).addView(v, 0);
			} catch (Exception e) {
				// the cached view is still attached elsewhere, so build a fresh one
				if (v.getParent() != null)
					v = initInstantiateItem(v, delta);
				// The replacement is cached under the same offset, so destroyItem later detaches
				// this one.
				map.put(delta, v);
				((ViewPager) collection).addView(v, 0);
			}
		}
		return v;
	}

	private View initRecyclerView(View v, int delta) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.day_pager,
				null);

		Calendar _cur = (Calendar) cal.clone();
		_cur.add(Calendar.DAY_OF_MONTH, delta);

		dayRecyclerView = (RecyclerView) view
				.findViewById(R.id.rv_ViewDayInfo);
		// use a linear layout manager

		dayRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		dayListAdapter = initAdapter(_cur, delta);
		dayList.setAdapter(dayListAdapter);
		return view;
	}

	/**
	 * Builds one page by inflating day_pager, shifting a copy of cal by delta days and filling its
	 * ListView from initAdapter; delta also becomes the key for the moon data initAdapter stores.
	 * The log records whether the build runs on the main looper, since initAdapter blocks while
	 * waiting for notes.
	 */
	private View initInstantiateItem(View v, int delta) {
		Log.e("test",
				"initInstantiateItem:"
						+ (Looper.myLooper() == Looper.getMainLooper()));
		View view = LayoutInflater.from(mContext).inflate(R.layout.day_pager,
				null);

		// Cloned so the shift does not move cal itself.
		Calendar _cur = (Calendar) cal.clone();
		_cur.add(Calendar.DAY_OF_MONTH, delta);

		dayList = (ListView) view.findViewById(R.id.listViewViewDayInfo);
		dayListAdapter = initAdapter(_cur, delta);
		dayList.setAdapter(dayListAdapter);
		return view;
	}

	private void initBgMap() {
		bgMap.clear();
		bgMap.put("sunny", R.drawable.sunny);
		bgMap.put("cloud", R.drawable.cloud);
		bgMap.put("rain", R.drawable.rain);
		bgMap.put("thunder", R.drawable.thunder);
		bgMap.put("cloud_with_sun", R.drawable.cloud_with_sun);
	}

	private void initWeatherTextMap() {
		weatherTextMap.clear();
		weatherTextMap.put("sunny", "晴天");
		weatherTextMap.put("cloud", "陰天");
		weatherTextMap.put("rain", "雨天");
		weatherTextMap.put("thunder", "打雷閃電");
		weatherTextMap.put("cloud_with_sun", "晴時多雲");
	}

	private void initWeatherImgMap() {
		weatherImgMap.clear();
		weatherImgMap.put("sunny", R.drawable.icon_sunny);
		weatherImgMap.put("cloud", R.drawable.icon_cloud);
		weatherImgMap.put("rain", R.drawable.icon_rain);
		weatherImgMap.put("thunder", R.drawable.icon_thunder);
		weatherImgMap.put("cloud_with_sun", R.drawable.icon_cloud_with_sun);
	}

	private void initZodiacalMap() {
		zodicalMap.clear();
		zodicalMap.put("Aries", R.drawable.aries);
		zodicalMap.put("Taurus", R.drawable.taurus);
		zodicalMap.put("Gemini", R.drawable.gemini);
		zodicalMap.put("Cancer", R.drawable.cancer);
		zodicalMap.put("Leo", R.drawable.leo);
		zodicalMap.put("Virgo", R.drawable.virgo);
		zodicalMap.put("Libra", R.drawable.libra);
		zodicalMap.put("Scorpio", R.drawable.scorpio);
		zodicalMap.put("Sagittarius", R.drawable.sagittarius);
		zodicalMap.put("Capricornus", R.drawable.capricorn);
		zodicalMap.put("Capricorn", R.drawable.capricorn);
		zodicalMap.put("Aquarius", R.drawable.aquarius);
		zodicalMap.put("Pisces", R.drawable.pisces);
	}

	@Override
	public void destroyItem(View collection, int position, Object object) {
		int delta = position - DEFAULT_CENTER_PAGE;
		Log.e("Remove  delta", "" + delta);
		((ViewPager) collection).removeView(map.get(delta));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The object returned by instantiateItem for each page is the page view itself.
		return view == ((View) object);
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	public int getCenterPage() {
		return DEFAULT_CENTER_PAGE;
	}
	
	/**
	 * Builds the rows for one day; theCal is the day and index its offset from cal, used as the
	 * moon-data key. A buy or sign row goes into the adapter first and is never sorted. Calendar
	 * events, moon reminder, pray entry and notes are collected in _cEvent, sorted by time and
	 * appended after it. Each stage logs its elapsed time through getCalTime.
	 */
	private EventAdapter initAdapter(Calendar theCal, int index) {
		Date _sdall = new Date();
		Date _sd, _ed, _sd1, _ed1, _sd2, _ed2, _sd3, _ed3, _sd4, _ed4;
		EventAdapter adapter = new EventAdapter(mContext, bean());

		_sd = new Date();
		ArrayList<DayEvent> _cEvent = getCalendarEvent(theCal);
		_ed = new Date();
		getCalTime("getCalendarEvent ", _sd, _ed);
		// Without IN_EXP only today's page gets a buy row; other days show just events and notes.
		if (!DEFINE.IN_EXP) {
			Calendar _noew = Calendar.getInstance();
			if (DEFINE.compareDate(_noew, theCal) == 0) {
				DayEvent _buy = new DayEvent();
				_buy.setType(eDateShowType.buy);
				adapter.add(_buy);
			}
		} else {
			_sd1 = new Date();
			DayEvent _zodic = getZodicEvent(theCal);
			// A status of a single space means no sign row for this day.
			if (!_zodic.getStatus().equals(" "))
				adapter.add(_zodic);
			_ed1 = new Date();
			getCalTime("getZodicEvent ", _sd1, _ed1);

			_sd2 = new Date();
			MoonRemindObj _RemindEvent = getMoonRemindEvent(theCal);
			// Stored under the page's offset so getMoonRemindObj can find it by pager position.
			mRemindObj.put(index, _RemindEvent);
			_ed2 = new Date();
			getCalTime("getMoonRemindEvent ", _sd2, _ed2);

			_sd3 = new Date();
			MoonEphemeroObj _MoonEphemeroObj = getMoonEphemeroEvent(theCal);
			mMoonEphemeroObj.put(index, _MoonEphemeroObj);
			_ed3 = new Date();
			getCalTime("getMoonEphemeroEvent ", _sd3, _ed3);

			// An empty title means no reminder on this day; the title must be non-null, or equals
			// throws.
			if (!_RemindEvent.getTitle().equals("")) {
				DayEvent _dEvent = new DayEvent();

				_dEvent.setType(eDateShowType.moonRemind);
				_dEvent.setTitle(_RemindEvent.getTitle());
				_dEvent.setDescription(_RemindEvent.getContent());
				_dEvent.set_time(_RemindEvent.getPosted_at());

				_cEvent.add(_dEvent);
			}

			_sd4 = new Date();
			MoonRemindObj _mParyEvent = getMoonPrayEvent(theCal);
			// Same rule for the pray entry: only a non-empty title adds a row.
			if (!_mParyEvent.getTitle().equals("")) {
				DayEvent _dEvent = new DayEvent();

				_dEvent.setType(eDateShowType.pray);
				_dEvent.setTitle(_mParyEvent.getTitle());
				_dEvent.setDescription(_mParyEvent.getContent());
				_dEvent.set_time(_mParyEvent.getPosted_at());

				_cEvent.add(_dEvent);
			}
			_ed4 = new Date();
			getCalTime("getMoonPrayEvent ", _sd4, _ed4);
		}

		// Each note becomes a note row: attachment 0 is read as its UTF-8 description and
		// odd-indexed attachments as images.
		ArrayList<Note> notes = getNotes(theCal);
		for (int i = 0; i < notes.size(); i++) {
			DayEvent _noteEvent = new DayEvent();
			Note _tNode = notes.get(i);
			_noteEvent.setType(eDateShowType.note);

			String _title = _tNode.getName();
			if (_title.equals("")) {
				// Untitled notes get a fixed placeholder title.
				_title = "無標題";
			}
			_noteEvent.setTitle(_title);
			_noteEvent.set_time(_tNode.getDate());
			if (_tNode.getAtts().size() > 0) {
				byte[] _des;

				try {

					// UTF-8 is a charset every Java platform must support, so the catch below is
					// not expected to run; if it did, only the trace is printed and no description
					// is set.
					_des = _tNode.getAtts().get(0).getByteArray();
					_noteEvent.setDescription(new String(_des, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
			_noteEvent.setNote(_tNode);

			// 加入圖片
			for (int j = 0; j < _tNode.getAtts().size(); j++) {
				// Only with two or more attachments; indexes 1, 3, 5 … are decoded as bitmaps and
				// even indexes are skipped.
				if (_tNode.getAtts().size() > 1 && j%2==1 ) {
					final byte[] _ba = _tNode.getAtts().get(j).getByteArray();
					// Each odd attachment must hold image bytes: decodeByteArray returns null
					// otherwise, and getHeight below would throw.
					Bitmap bitmap = BitmapFactory.decodeByteArray(_ba, 0, _ba.length);
					int theHeight = 400;
					// Scales to a height of 400 px keeping the aspect ratio, with the rate rounded
					// to two decimals; e.g. a 1200×800 bitmap gives 100·800/400 = 200, rate 2.0,
					// width 600, so a 600×400 copy.
					double resizeRate = (double) (Math.round(100.0 * bitmap.getHeight() / theHeight)) / 100;
					int theWidth = (int) (bitmap.getWidth() / resizeRate);

					Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, theWidth, theHeight, true);
					_noteEvent.addImgSrc(resizedBitmap);
				}

			}

			_cEvent.add(_noteEvent);
		}

		// Orders the collected rows by time; rows with equal times keep their collection order.
		_cEvent = sortCalendarEvent(_cEvent);

		// The empty marker depends only on _cEvent, so it is added even when a sign or buy row was
		// added above.
		if (_cEvent.size() == 0) {
			DayEvent _dEvent = new DayEvent();
			_dEvent.setType(eDateShowType.eventEmpty);
			adapter.add(_dEvent);
		} else {
			for (DayEvent dEvent : _cEvent) {
				adapter.add(dEvent);
			}
		}
		// _ed is reused here to log the total time since _sdall.
		_ed = new Date();
		getCalTime("reflashday ", _sdall, _ed);
		return adapter;
	}

	/**
	 * Reloads the rows of every cached page for the new sign, so no page keeps the old sign's
	 * reading.
	 */
	public void resetZodic(String theZodic) {
		// Passing the same sign does nothing. Keys are day offsets, so cal plus key is each page's
		// day, and initAdapter also refreshes that key's moon entries.
		if (!theZodic.equals(zodic)) {
			zodic = theZodic;
			for (int i = 0; i < map.size(); i++) {
				int key = map.keyAt(i);
				View v = map.get(key);
				ListView dayList = (ListView) v
						.findViewById(R.id.listViewViewDayInfo);
				Calendar _calNow = (Calendar) cal.clone();
				_calNow.add(Calendar.DAY_OF_MONTH, key);
				dayList.setAdapter(initAdapter(_calNow, key));

			}
		}

	}

	/**
	 * Runs getView again on every cached page for the same DayEvents, so rows pick up current
	 * DEFINE flags and map contents; no events, notes or readings are reloaded.
	 */
	public void reflash_View() {
		for (int i = 0; i < map.size(); i++) {
			int key = map.keyAt(i);
			View v = map.get(key);
			ListView dayList = (ListView) v
					.findViewById(R.id.listViewViewDayInfo);
			EventAdapter adapter = (EventAdapter) dayList.getAdapter();
			Calendar _calNow = (Calendar) cal.clone();
			_calNow.add(Calendar.DAY_OF_MONTH, key);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows a notice that the back key and outside taps cannot cancel; OK only dismisses it.
	 */
	private void showEditEventError() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				mContext);

		// set title
		alertDialogBuilder.setTitle("注意");

		// set dialog message
		alertDialogBuilder
				.setMessage("僅能編輯系統日曆和Google帳號的日曆事件")
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();

	}

	/**
	 * Loads the day's readings into zZodiac and picks the current sign. Its name, fate text and
	 * status go into a zodic row, and the status serves as the weather key for the row's images.
	 * The time comes from the fate date parsed with DEFINE.SDF; on ParseException set_time is not
	 * called. The parameter shadows the field cal.
	 */
	public DayEvent getZodicEvent(Calendar cal) {
		zZodiac.importObjs(mContext, cal);
		ZodiacObj zOBJ = zZodiac.getDayZadic(zodic);

		DayEvent _zodic = new DayEvent();
		_zodic.setType(eDateShowType.zodic);
		_zodic.setTitle(zOBJ.getName());
		_zodic.setDescription(zOBJ.getFate_desc());
		_zodic.setStatus(zOBJ.getStatsStr());

		try {
			_zodic.set_time(DEFINE.SDF.parse(zOBJ.getFate_date()));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return _zodic;
	}

	/**
	 * Converts the device calendar events of the day into event rows, each keeping its
	 * CalendarEvent for the click handler in getView.
	 */
	public ArrayList<DayEvent> getCalendarEvent(Calendar cal) {
		ArrayList<DayEvent> _calDayEvents = new ArrayList<DayEvent>();
		ArrayList<CalendarEvent> _calEvents = InnerCalendar.getDateEvent(
				mContext, cal);
		if (_calEvents.size() > 0) {
			for (int i = 0; i < _calEvents.size(); i++) {

				DayEvent _dEvent = new DayEvent();
				_dEvent.setType(eDateShowType.event);
				_dEvent.setTitle(_calEvents.get(i).getTitle());
				_dEvent.setDescription(_calEvents.get(i).getDescription());
				_dEvent.setcEvent(_calEvents.get(i));

				Calendar _tempCal = Calendar.getInstance();
				_tempCal.setTime(_calEvents.get(i).getBegin());
				// All-day events have hour and minute set to 0, so they sort ahead of timed events
				// of the same day.
				if (_calEvents.get(i).isAllday()) {
					_tempCal.set(Calendar.HOUR_OF_DAY, 0);
					_tempCal.set(Calendar.MINUTE, 0);
				}

				_dEvent.set_time(_tempCal.getTime());

				_calDayEvents.add(_dEvent);

			}
		}
		return _calDayEvents;
	}

	/**
	 * Loads reminder data for the day into a new MoonRemind and returns its entry for that day.
	 */
	public MoonRemindObj getMoonRemindEvent(Calendar cal) {
		MoonRemind mRemind = new MoonRemind();
		mRemind.importObjs(mContext, cal);

		MoonRemindObj _MoonRemindEvents = mRemind.getMoonRemind(cal);

		return _MoonRemindEvents;
	}
	/**
	 * Returns null when DEFINE.IN_EXP is off; initAdapter calls it only with IN_EXP set.
	 */
	public MoonEphemeroObj getMoonEphemeroEvent(Calendar cal) {
		MoonEphemeroObj moonEphemero = null;
		if (DEFINE.IN_EXP) {
			MoonEphemero mEphemero = new MoonEphemero();
			mEphemero.importForTitleObjs(mContext, cal);
			moonEphemero= mEphemero.getMoonEphemero(cal);
		}
		return moonEphemero;
	}

	/**
	 * Loads with isDayView true and returns MoonPray's single result, whose empty title means no
	 * pray entry.
	 */
	public MoonRemindObj getMoonPrayEvent(Calendar cal) {
		MoonPray mPray = new MoonPray();
		boolean isDayView = true;
		mPray.importObjs(mContext, cal, isDayView);

		MoonRemindObj _mObj = mPray.getMoonPray();

		return _mObj;
	}

	/**
	 * Blocks the calling thread until NoteGetThread has ended. If the wait is
	 * interrupted, the empty list is returned.
	 */
	public ArrayList<Note> getNotes(Calendar cal) {
		ArrayList<Note> notes = new ArrayList<Note>();
		NoteGetThread t = new NoteGetThread(mContext, cal);
		t.start();

		// Wait until the loading thread has finished
		synchronized (t) {
			try {
				t.join();
				// Read only after join returns, when the thread has finished filling its list.
				notes = t.getTheNotes();
			} catch (InterruptedException e) {
			}
		}
		return notes;
	}

	@SuppressLint("CutPasteId")
	public class EventAdapter extends ArrayAdapter<DayEvent> {
		private final Context context;
		/**
		 * Bus handle from the outer adapter's bean(); event, note and pray clicks post through it.
		 */
		private final Bean bean;

		public EventAdapter(Context context, Bean bean) {
			super(context, R.layout.day_zodical_item);

			this.context = context;
			this.bean = bean;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// 1. Create inflate

			View rowView = inflater.inflate(R.layout.day_zodical_item_new,
					parent, false);

			DayEvent _dEvent = getItem(position);
			switch (_dEvent.getType()) {
			case zodic:
				String text = _dEvent.getTitle();

				ImageView zodicalView = (ImageView) rowView
						.findViewById(R.id.zodical_img);
				ImageView emotionView = (ImageView) rowView
						.findViewById(R.id.emotion_img);
				ImageView weatherView = (ImageView) rowView
						.findViewById(R.id.img_weather);
				TextView tvZodiacal = (TextView) rowView
						.findViewById(R.id.tv_zodiacal);
				TextView tvDate = (TextView) rowView.findViewById(R.id.tv_date);
				TextView tvWeather = (TextView) rowView
						.findViewById(R.id.tv_weather);
				TextView messageView = (TextView) rowView.findViewById(
						R.id.Today);

				// An empty title hides the background image and shows empty text; the other fields
				// keep their layout defaults.
				if (text.equals("")) {
					emotionView.setVisibility(View.GONE);
					messageView.setText(text);
				} else {
					emotionView.setVisibility(View.VISIBLE);
					tvZodiacal.setText(DEFINE.getZodiacCName(text));
					tvWeather.setText(weatherTextMap.get(_dEvent.getStatus()));
					String dateText = DateFormat.format("yyyy/MM/dd (E)",
							_dEvent.get_time()).toString();
					tvDate.setText(dateText);

					// Light backgrounds (sunny, cloud_with_sun) get black text and every other
					// status white.
					if (_dEvent.getStatus().equals("sunny")
							|| _dEvent.getStatus().equals("cloud_with_sun")) {
						tvZodiacal.setTextColor(DayViewPagerAdapter.this.mContext
								.getResources().getColor(android.R.color.black));
						tvWeather.setTextColor(DayViewPagerAdapter.this.mContext
								.getResources().getColor(android.R.color.black));
						tvDate.setTextColor(DayViewPagerAdapter.this.mContext
								.getResources().getColor(android.R.color.black));
						messageView
								.setTextColor(DayViewPagerAdapter.this.mContext
										.getResources().getColor(
												android.R.color.black));
					} else {
						tvZodiacal.setTextColor(DayViewPagerAdapter.this.mContext
								.getResources().getColor(android.R.color.white));
						tvWeather.setTextColor(DayViewPagerAdapter.this.mContext
								.getResources().getColor(android.R.color.white));
						tvDate.setTextColor(DayViewPagerAdapter.this.mContext
								.getResources().getColor(android.R.color.white));
						messageView
								.setTextColor(DayViewPagerAdapter.this.mContext
										.getResources().getColor(
												android.R.color.white));
					}

					// Background, weather icon and sign icon are looked up by status and title in
					// the maps built at construction, and Picasso loads each into its view
					// asynchronously.
					Picasso.with(DayViewPagerAdapter.this.mContext)
							.load(bgMap.get(_dEvent.getStatus()))
							.into(emotionView);
					Picasso.with(DayViewPagerAdapter.this.mContext)
							.load(weatherImgMap.get(_dEvent.getStatus()))
							.into(weatherView);
					Picasso.with(
							DayViewPagerAdapter.this.mContext)
							.load(zodicalMap.get(text))
							.into(zodicalView);

					String content = _dEvent.getDescription();
					messageView.setText(content);
				}

				break;
			case event: {
				rowView = inflater.inflate(R.layout.day_event_item, parent,
						false);
				TextView titleMessage = (TextView) rowView
						.findViewById(R.id.today_title);
				RelativeLayout rTitle = (RelativeLayout) rowView
						.findViewById(R.id.rl_title);

				titleMessage.setText(_dEvent.getTitle());

				// Final copy so the click listener can reach this row's event.
				final CalendarEvent _tempCalendarEvent = _dEvent.getcEvent();
				rTitle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// only events of calendars owned on this device can be edited
						boolean _isInSystem = false;
						// Set before the ownership check, so DEFINE.theCalendatEvent holds the
						// tapped event even when the error dialog is shown.
						DEFINE.theCalendatEvent = _tempCalendarEvent;
						ArrayList<CalendarItem> claendarItems = InnerCalendar
								.getOwnerCalendar(mContext);
						// The event counts as editable only if its calendar ID matches one
						// returned by getOwnerCalendar.
						long calID = DEFINE.theCalendatEvent.getCalID();
						for (int i = 0; i < claendarItems.size(); i++) {
							if (calID == claendarItems.get(i).getId()) {
								_isInSystem = true;
								break;
							}
						}
						if (_isInSystem) {
							bean.postBusEvent(new AddNewEventEvent());
						} else {
							showEditEventError();
						}
					}
				});
				

				ImageView contentIco = (ImageView) rowView
						.findViewById(R.id.ico_today);
				TextView contentMessage = (TextView) rowView
						.findViewById(R.id.today);
				String _description = _dEvent.getDescription();
				// An empty description hides both the content icon and its text.
				if (_description.equals("")) {
					contentIco.setVisibility(View.GONE);
					contentMessage.setVisibility(View.GONE);
				} else {
					contentMessage.setText(_description);
				}

				String _time = DEFINE.SDF_TIME.format(_dEvent.get_time());
				TextView timeMessage = (TextView) rowView
						.findViewById(R.id.calendarschedule_time);
				timeMessage.setText(_time);
			}
				break;
			case note: {

				rowView = inflater.inflate(R.layout.day_note_item, parent,
						false);

				final Note _tempNote = _dEvent.getNote();
				TextView noteTitleMessage = (TextView) rowView
						.findViewById(R.id.row_title);
				RelativeLayout rnoteTitle = (RelativeLayout) rowView
						.findViewById(R.id.rl_title);
				noteTitleMessage.setText(_dEvent.getTitle());

				
				// Tapping the title posts AddNewNoteEvent carrying this row's note.
				rnoteTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final Note note = _tempNote;
						bean.postBusEvent(new AddNewNoteEvent(note));
					}

				});
				

				TextView noteContentMessage = (TextView) rowView
						.findViewById(R.id.note_content);
				String _note_description = _dEvent.getDescription();
				if (_note_description.equals("")) {
					noteContentMessage.setVisibility(View.GONE);
				} else {
					noteContentMessage.setText(_note_description);
				}
				

				String _noteTime = DEFINE.SDF_TIME.format(_dEvent.get_time());
				TextView noteTimeMessage = (TextView) rowView
						.findViewById(R.id.calendarschedule_time);
				noteTimeMessage.setText(_noteTime);

				LinearLayout _imgs = (LinearLayout) rowView
						.findViewById(R.id.l_note_img_list);
				// Rows without images get a 200 px minimum height; otherwise each bitmap prepared
				// in initAdapter is added as an inflated image row.
				if (_dEvent.getImgSrcs().size() == 0) {
					rowView.setMinimumHeight(200);
				}else{
					for (int i = 0; i < _dEvent.getImgSrcs().size(); i++) {
						View viewI = inflater.inflate(R.layout.day_note_item_img,
								null);
						ImageView imageView = (ImageView) viewI
								.findViewById(R.id.img_content);
						imageView.setImageBitmap(_dEvent.getImgSrcs().get(i));
						_imgs.addView(viewI);
					}
				}
			}
				break;
			
			case moonRemind: {
				rowView = inflater.inflate(R.layout.day_moon_item, parent,
						false);

				TextView mTitleMessage = (TextView) rowView
						.findViewById(R.id.moon_title);
				mTitleMessage.setText(_dEvent.getTitle());

				TextView subtitleMessage = (TextView) rowView
						.findViewById(R.id.today_title);
				// The subtitle drops the first three characters of the title and appends 座; a
				// title shorter than three characters makes substring throw.
				String _subTitle = _dEvent.getTitle().substring(3) + "座";
				subtitleMessage.setText(_subTitle);

				int fromImg = R.drawable.cz_empty;
				int targetImg = R.drawable.cz_empty;
				final RelativeLayout rTitle_moon = (RelativeLayout) rowView
						.findViewById(R.id.rl_title);
				final RelativeLayout _content_moon = (RelativeLayout) rowView
						.findViewById(R.id.content);
				final ImageView _img_moon = (ImageView) rowView
						.findViewById(R.id.img_show);
				// The expanded state is a static flag in DEFINE shared by all moon rows on all
				// pages, so each row opens in the last chosen state.
				if (DEFINE.SHOW_MOON) {
					_content_moon.setVisibility(View.VISIBLE);
					_img_moon.setImageResource(R.drawable.zc_cover_list_icon_up);
				} else {
					_content_moon.setVisibility(View.GONE);
					_img_moon.setImageResource(R.drawable.zc_cover_list_icon_down);
				}

				rTitle_moon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Collapsing rotates the arrow from −180 to −360 over 500 ms. When the
						// animation ends it hides the content and asks the hosting ActZodicalMain
						// to rebuild the day pager, so context must be that activity or the cast
						// throws. The flag flips at once, before the animation ends.
						if (DEFINE.SHOW_MOON) {
							Animation anim = new RotateAnimation(-180, -360,
									Animation.RELATIVE_TO_SELF, 0.5f,
									Animation.RELATIVE_TO_SELF, 0.5f);
							anim.setInterpolator(new AccelerateDecelerateInterpolator());
							anim.setDuration(500);
							anim.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation anim) {
									_content_moon.setVisibility(View.GONE);
									ActZodicalMain _Z_MAIN = (ActZodicalMain) context;
									_Z_MAIN.initDayViewViewPager();
								}
							});
							_img_moon.startAnimation(anim);
							_img_moon.setImageResource(R.drawable.zc_cover_list_icon_down);
							DEFINE.SHOW_MOON = false;
						} else {
							// Expanding mirrors the collapse: rotates 180 to 360, shows the
							// content at the end and rebuilds the pager.
							Animation anim = new RotateAnimation(180, 360,
									Animation.RELATIVE_TO_SELF, 0.5f,
									Animation.RELATIVE_TO_SELF, 0.5f);
							anim.setInterpolator(new AccelerateDecelerateInterpolator());
							anim.setDuration(500);
							anim.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation anim) {

									_content_moon
											.setVisibility(View.VISIBLE);
									ActZodicalMain _Z_MAIN = (ActZodicalMain) context;
									_Z_MAIN.initDayViewViewPager();
								}
							});
							_img_moon.startAnimation(anim);
							_img_moon
									.setImageResource(R.drawable.zc_cover_list_icon_up);
							DEFINE.SHOW_MOON = true;
						}
					}
				});

				// For each sign, fromImg is the icon of the sign before it in zodiac order and
				// targetImg the sign's own; e.g. the second sign pairs the first sign's icon with
				// its own. A subtitle matching none keeps cz_empty on both.
				if (_subTitle.equals("牡羊座")) {
					fromImg = R.drawable.zc_cover_list_icon_pisces;
					targetImg = R.drawable.zc_cover_list_icon_aries;
				} else if (_subTitle.equals("金牛座")) {
					fromImg = R.drawable.zc_cover_list_icon_aries;
					targetImg = R.drawable.zc_cover_list_icon_taurus;
				} else if (_subTitle.equals("雙子座")) {
					fromImg = R.drawable.zc_cover_list_icon_taurus;
					targetImg = R.drawable.zc_cover_list_icon_gemini;
				} else if (_subTitle.equals("巨蟹座")) {
					fromImg = R.drawable.zc_cover_list_icon_gemini;
					targetImg = R.drawable.zc_cover_list_icon_cancer;
				} else if (_subTitle.equals("獅子座")) {
					fromImg = R.drawable.zc_cover_list_icon_cancer;
					targetImg = R.drawable.zc_cover_list_icon_leo;
				} else if (_subTitle.equals("處女座")) {
					fromImg = R.drawable.zc_cover_list_icon_leo;
					targetImg = R.drawable.zc_cover_list_icon_virgo;
				} else if (_subTitle.equals("天秤座")) {
					fromImg = R.drawable.zc_cover_list_icon_virgo;
					targetImg = R.drawable.zc_cover_list_icon_ibra;
				} else if (_subTitle.equals("天蠍座")) {
					fromImg = R.drawable.zc_cover_list_icon_ibra;
					targetImg = R.drawable.zc_cover_list_icon_scorpio;
				} else if (_subTitle.equals("射手座")) {
					fromImg = R.drawable.zc_cover_list_icon_scorpio;
					targetImg = R.drawable.zc_cover_list_icon_sagittarius;
				} else if (_subTitle.equals("摩羯座")) {
					fromImg = R.drawable.zc_cover_list_icon_sagittarius;
					targetImg = R.drawable.zc_cover_list_icon_capricorn;
				} else if (_subTitle.equals("水瓶座")) {
					fromImg = R.drawable.zc_cover_list_icon_capricorn;
					targetImg = R.drawable.zc_cover_list_icon_aquarius;
				} else if (_subTitle.equals("雙魚座")) {
					fromImg = R.drawable.zc_cover_list_icon_aquarius;
					targetImg = R.drawable.zc_cover_list_icon_pisces;
				}

				ImageView ivFrom = (ImageView) rowView
						.findViewById(R.id.img_from);
				ImageView ivTarget = (ImageView) rowView
						.findViewById(R.id.img_target);

				ivFrom.setImageResource(fromImg);
				ivTarget.setImageResource(targetImg);

				TextView mAtmosphere = (TextView) rowView
						.findViewById(R.id.z_atmosphere);
				TextView mEvent = (TextView) rowView.findViewById(R.id.z_event);
				TextView mDoWell = (TextView) rowView
						.findViewById(R.id.z_do_well);
				TextView mDoBad = (TextView) rowView
						.findViewById(R.id.z_do_bad);

				String _mDescription = _dEvent.getDescription();
				// A non-empty description must split on blank lines into at least four blocks;
				// indexes 0 to 3 fill atmosphere, event, do-well and do-bad.
				String[] descripts = _mDescription.split("\n\n");
				if (_mDescription.equals("")) {
					mAtmosphere.setVisibility(View.GONE);
					mEvent.setVisibility(View.GONE);
					mDoWell.setVisibility(View.GONE);
					mDoBad.setVisibility(View.GONE);
				} else {
					mAtmosphere.setText(descripts[0]);
					mEvent.setText(descripts[1]);
					mDoWell.setText(descripts[2]);
					mDoBad.setText(descripts[3]);
				}

				String _mTime = DEFINE.SDF_TIME.format(_dEvent.get_time());
				TextView mTimeMessage = (TextView) rowView
						.findViewById(R.id.calendarschedule_time);
				mTimeMessage.setText(_mTime);
			}
				break;
			case pray: {
				rowView = inflater.inflate(R.layout.day_pray_item, parent, false);

				TextView prayTitleMessage = (TextView) rowView
						.findViewById(R.id.moon_title);
				TextView praySubtitleMessage = (TextView) rowView
						.findViewById(R.id.today_title);
				ImageView prayTarget = (ImageView) rowView
						.findViewById(R.id.img_target);

				// The title holds an English sign name, and each name matched selects a fixed
				// title, subtitle and icon. "Capricornus" is matched but "Capricorn" is not, and
				// an unmatched name keeps empty texts and cz_empty.
				String _thepray = _dEvent.getTitle();
				String prayTitle = "";
				String praySubTitle = "";
				int prayImg = R.drawable.cz_empty;

				if (_thepray.equals("Aries")) {
					prayTitle = "牡羊新月";
					praySubTitle = "牡羊座";
					prayImg = R.drawable.zc_cover_list_icon_aries;
				} else if (_thepray.equals("Taurus")) {
					prayTitle = "金牛新月";
					praySubTitle = "金牛座";
					prayImg = R.drawable.zc_cover_list_icon_taurus;
				} else if (_thepray.equals("Gemini")) {
					prayTitle = "雙子新月";
					praySubTitle = "雙子座";
					prayImg = R.drawable.zc_cover_list_icon_gemini;
				} else if (_thepray.equals("Cancer")) {
					prayTitle = "巨蟹新月";
					praySubTitle = "巨蟹座";
					prayImg = R.drawable.zc_cover_list_icon_cancer;
				} else if (_thepray.equals("Leo")) {
					prayTitle = "獅子新月";
					praySubTitle = "獅子座";
					prayImg = R.drawable.zc_cover_list_icon_leo;
				} else if (_thepray.equals("Virgo")) {
					prayTitle = "處女新月";
					praySubTitle = "處女座";
					prayImg = R.drawable.zc_cover_list_icon_virgo;
				} else if (_thepray.equals("Libra")) {
					prayTitle = "天秤新月";
					praySubTitle = "天秤座";
					prayImg = R.drawable.zc_cover_list_icon_libra;
				} else if (_thepray.equals("Scorpio")) {
					prayTitle = "天蠍新月";
					praySubTitle = "天蠍座";
					prayImg = R.drawable.zc_cover_list_icon_scorpio;
				} else if (_thepray.equals("Sagittarius")) {
					prayTitle = "射手新月";
					praySubTitle = "射手座";
					prayImg = R.drawable.zc_cover_list_icon_sagittarius;
				} else if (_thepray.equals("Capricornus")) {
					prayTitle = "魔羯新月";
					praySubTitle = "魔羯座";
					prayImg = R.drawable.zc_cover_list_icon_capricorn;
				} else if (_thepray.equals("Aquarius")) {
					prayTitle = "水瓶新月";
					praySubTitle = "水瓶座";
					prayImg = R.drawable.zc_cover_list_icon_aquarius;
				} else if (_thepray.equals("Pisces")) {
					prayTitle = "雙魚新月";
					praySubTitle = "雙魚座";
					prayImg = R.drawable.zc_cover_list_icon_pisces;
				}
				final RelativeLayout rTitle_pray = (RelativeLayout) rowView
						.findViewById(R.id.rl_title);
				final RelativeLayout _content_pray = (RelativeLayout) rowView
						.findViewById(R.id.content);
				final ImageView _img_pray = (ImageView) rowView
						.findViewById(R.id.img_show);
				// The same shared-flag scheme as the moon row, via DEFINE.SHOW_PRAY; here toggling
				// changes only this row's content and does not rebuild the pager.
				if (DEFINE.SHOW_PRAY) {
					_content_pray.setVisibility(View.VISIBLE);
					_img_pray.setImageResource(R.drawable.zc_cover_list_icon_up);
				} else {
					_content_pray.setVisibility(View.GONE);
					_img_pray.setImageResource(R.drawable.zc_cover_list_icon_down);
				}

				rTitle_pray.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (DEFINE.SHOW_PRAY) {
							Animation anim = new RotateAnimation(-180, -360,
									Animation.RELATIVE_TO_SELF, 0.5f,
									Animation.RELATIVE_TO_SELF, 0.5f);
							anim.setInterpolator(new AccelerateDecelerateInterpolator());
							anim.setDuration(500);
							anim.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation anim) {
									_content_pray.setVisibility(View.GONE);
								}
							});
							_img_pray.startAnimation(anim);
							_img_pray
									.setImageResource(R.drawable.zc_cover_list_icon_down);
							DEFINE.SHOW_PRAY = false;
						} else {
							Animation anim = new RotateAnimation(180, 360,
									Animation.RELATIVE_TO_SELF, 0.5f,
									Animation.RELATIVE_TO_SELF, 0.5f);
							anim.setInterpolator(new AccelerateDecelerateInterpolator());
							anim.setDuration(500);
							anim.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation anim) {

									_content_pray
											.setVisibility(View.VISIBLE);
								}
							});
							_img_pray.startAnimation(anim);
							_img_pray
									.setImageResource(R.drawable.zc_cover_list_icon_up);
							DEFINE.SHOW_PRAY = true;
						}
					}
				});

				prayTitleMessage.setText(prayTitle);
				praySubtitleMessage.setText(praySubTitle);
				prayTarget.setImageResource(prayImg);

				TextView prayContentMessage = (TextView) rowView
						.findViewById(R.id.pary_content);
				String prayContent = _dEvent.getDescription();
				prayContentMessage.setText(prayContent);
				

				String _prayTime = DEFINE.SDF_TIME.format(_dEvent.get_time());
				TextView prayTimeMessage = (TextView) rowView
						.findViewById(R.id.calendarschedule_time);
				prayTimeMessage.setText(_prayTime);

				Button btnPray = (Button) rowView.findViewById(R.id.btn_pray);
				btnPray.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The pray button posts AddNewNoteEvent with a null note.
						Note _tempNote = null;
						final Note note = _tempNote;
						bean.postBusEvent(new AddNewNoteEvent(note));
					}

				});

			}
				break;
			case eventEmpty: {
				rowView = inflater.inflate(R.layout.day_event_item_empty,
						parent, false);
			}
				break;

			case buy: {
				rowView = inflater
						.inflate(R.layout.day_buy_item, parent, false);

				ImageView _buyThumbnailView = (ImageView) rowView
						.findViewById(R.id.emotion_img);
				TextView _buyMessageView = (TextView) rowView
						.findViewById(R.id.Today);

				// Tapping anywhere on the row posts ClickBuyItemEvent through the outer adapter's
				// bus.
				rowView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						bean().postBusEvent(new ClickBuyItemEvent());
					}

				});

				// The drawable name is the lowercased sign plus "_sunny"; e.g. zodic "Leo" gives
				// "drawable/leo_sunny". If no such drawable exists, getIdentifier returns 0 and
				// getDrawable throws.
				String _buyTemp = "drawable/" + zodic.toLowerCase() + "_"
						+ "sunny";
				int buyImageResource = mContext.getResources().getIdentifier(
						_buyTemp, null, mContext.getPackageName());
				Drawable buyImage = mContext.getResources().getDrawable(
						buyImageResource);

				// The text comes from the layout itself and is flowed around the thumbnail using
				// the display; mContext must be an Activity for the cast below.
				String buyContent = _buyMessageView.getText().toString();

				_buyThumbnailView.setImageDrawable(buyImage);
				Display buyDisplay = ((Activity) mContext).getWindowManager()
						.getDefaultDisplay();

				FlowTextHelper.tryFlowText(buyContent, _buyThumbnailView,
						_buyMessageView, buyDisplay);
			}

				break;
			default:
				break;

			}

			// 4. Return rowView
			return rowView;
		}

	}

	/**
	 * Insertion sort into a new list: each event goes before the first placed event with a
	 * strictly later time, otherwise it is appended, so ties keep input order. E.g. times 9:00a,
	 * 8:00, 9:00b give [9:00a], then [8:00, 9:00a], then [8:00, 9:00a, 9:00b]. Every event needs a
	 * non-null time.
	 */
	private ArrayList<DayEvent> sortCalendarEvent(
			ArrayList<DayEvent> calEvent) {
		ArrayList<DayEvent> newEvents = new ArrayList<DayEvent>();
		for (int i = 0; i < calEvent.size(); i++) {
			boolean islarge = true;
			DayEvent _preEvent = calEvent.get(i);
			long _preTime = _preEvent.get_time().getTime();
			for (int j = 0; j < newEvents.size(); j++) {
				DayEvent _curEvent = newEvents.get(j);
				long _curTime = _curEvent.get_time().getTime();
				if (_preTime < _curTime) {
					newEvents.add(j, _preEvent);
					islarge = false;
					break;
				}
			}
			if (islarge)
				newEvents.add(_preEvent);
		}
		return newEvents;
	}

	/**
	 * Logs the milliseconds between the two dates, with a unit suffix, at error level under the
	 * tag "Cost TIME ".
	 */
	private void getCalTime(String title, Date sTime, Date eTime) {
		String _result = (eTime.getTime() - sTime.getTime()) + "豪秒";
		Log.e("Cost TIME ", title + " cost " + _result);
	}
}
