/*
 * Builds the pages of a day-by-day pager for one zodiac name, one page per date, with each page
 * offset in days from a center day. Building a page inflates a list, records its RecyclerView in a
 * map keyed by day offset, and then fills that list's DayViewAdapter from several sources. Those
 * sources are local database rows, network requests whose replies are saved to the database, the
 * device calendar, and saved notes. The offset map is shared state: instantiateItem adds an entry
 * before getEvent reads it, and destroyItem drops it again.
 */
package com.jaldara.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Spreeeed.zodiac.R;
import com.jaldara.api.APIClient;
import com.jaldara.api.ServiceGenerator;
import com.jaldara.api.object.Astrology;
import com.jaldara.api.object.MoonPrayObj;
import com.jaldara.api.object.WeeklyHoroscope;
import com.jaldara.api.object.ZodiacObj;
import com.jaldara.app.BasePagerAdapter;
import com.jaldara.event.CalendarEvent;
import com.jaldara.event.DayEvent;
import com.jaldara.event.InnerCalendar;
import com.jaldara.main.DEFINE;
import com.jaldara.sqlite.MoonRemindObj;
import com.jaldara.sqlite.Note;
import com.jaldara.sqlite.ZodiaclDBHelper;
import com.jaldara.thread.NoteGetThread;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DayViewPagerAdapter extends BasePagerAdapter {
    private Context mContext;
    /**
     * Private copy of the center day. A page's date is this day plus (position − 400) days, always
     * computed on a fresh clone, so this object is never shifted inside this class.
     */
    private Calendar cal;
    private String zodiacName = "";
    private ZodiaclDBHelper dbHelper;
    /**
     * Maps a page's day offset to its list, so getEvent can find the adapter to fill. Building the
     * same offset again replaces the earlier entry.
     */
    private Map<Integer, RecyclerView> mViewMap = new HashMap();
    /**
     * Positions 0 to 800 cover day offsets −400 to +400 around the center page.
     */
    public static final int MAX_PAGES = 801;
    public static final int DEFAULT_CENTER_PAGE = 400;


    public DayViewPagerAdapter(Context ctx, Calendar theCal, String theZodiac) {
        mContext = ctx;
        cal = (Calendar) theCal.clone();
        zodiacName = theZodiac;
        dbHelper = new ZodiaclDBHelper(mContext);
    }

    @Override
    public int getCount() {
        return MAX_PAGES;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // Position 403 gives offset 3. Dropping the entry stops later lookups from reaching a page
        // that has been removed.
        int _gap = position - DEFAULT_CENTER_PAGE;

        if (mViewMap.containsKey(_gap)) {
            this.mViewMap.remove(_gap);
        }

        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == (View) object;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        View v = null;
        // Position 400 is the center day (offset 0); position 398 is two days before it (offset
        // −2).
        int _gap = position - DEFAULT_CENTER_PAGE;

        // Only offsets above −398 get a view. Positions 0, 1 and 2 add nothing and return null,
        // and getEvent then finds no recorded list for them.
        if (_gap > -398) {
            v = initRecyclerView(_gap);
            try {
                // Index 0 places the new page first among the container's children.
                collection.addView(v, 0);
            } catch (Exception e) {
                // If addView failed and the view already has a parent, a fresh page is inflated
                // and added instead, replacing the map entry. A second failure propagates.
                if (v.getParent() != null) {
                    v = initRecyclerView(_gap);
                }
                collection.addView(v, 0);
            }
        }

        // Must run after initRecyclerView, which registers the list that getEvent looks up.
        getEvent(_gap);

        return v;
    }

    private View initRecyclerView(int delta) {
        // Inflated without a parent; instantiateItem attaches it to the container.
        View v = LayoutInflater.from(mContext).inflate(R.layout.day_pager_new, null);
        Calendar _cal = (Calendar) cal.clone();
        _cal.add(Calendar.DATE, delta);

        DayViewAdapter dayViewAdapter = new DayViewAdapter(mContext, this.bean(), zodiacName);
        RecyclerView dayRecyclerView = (RecyclerView) v.findViewById(R.id.rv_ViewDayInfo);
        dayRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        dayRecyclerView.getItemAnimator().setChangeDuration(300);
        dayRecyclerView.getItemAnimator().setMoveDuration(300);
        dayRecyclerView.setAdapter(dayViewAdapter);

        // The map keeps the RecyclerView, not the page root, because getEvent needs its adapter.
        this.mViewMap.put(delta, dayRecyclerView);

        return v;
    }

    private void getEvent(int delta){
        // Offsets with no recorded list get no items.
        if (mViewMap.containsKey(delta)) {
            DayViewAdapter adapter = (DayViewAdapter) mViewMap.get(delta).getAdapter();

            // When DEFINE.IN_EXP is false, the page shows only one buy item titled with the zodiac
            // name. Otherwise every source below is consulted.
            if (!DEFINE.IN_EXP) {
                DayEvent buyEvent = new DayEvent();
                buyEvent.setItemType(DayViewAdapter.ITEM_TYPE.ITEM_TYPE_BUY);
                buyEvent.setTitle(zodiacName);
                adapter.addEvent(buyEvent);
            } else {
                // The day, weekly, moon-remind, astrology and moon-pray lookups may finish later,
                // in network callbacks. Calendar and note items are added before this method
                // returns.
                getDayEvent(adapter, delta);
                getWeeklyHoroscope(adapter, delta);
                getMoonRemindEvent(adapter, delta);
                getAstrology(adapter, delta);
                getMoonPrayEvent(adapter, delta);
                getCalendarEvent(adapter, delta);
                getNoteEvent(adapter, delta);
            }
        }
    }

    private void getDayEvent(final DayViewAdapter adapter, final int delta){
        Calendar _cal = (Calendar) cal.clone();
        _cal.add(Calendar.DATE, delta);

        // Rows for the page date come from the local database first. The network is asked only
        // when no rows are stored.
        List<ZodiacObj.Zodiac> zodiacObjList = dbHelper.queryDAILY_ZODIAC(_cal, zodiacName);

        // If rows exist but none carries this zodiac name, nothing is added and no request is
        // made.
        if (zodiacObjList.size() > 0) {
            for (ZodiacObj.Zodiac zodiacObj : zodiacObjList) {
                if (zodiacObj.getName().equals(zodiacName)) {
                    DayEvent todayEvent = new DayEvent();
                    todayEvent.setItemType(DayViewAdapter.ITEM_TYPE.ITEM_TYPE_TODAY);
                    todayEvent.setTitle(zodiacObj.getName());
                    todayEvent.setDescription(zodiacObj.getFate_desc());
                    todayEvent.setStatus(zodiacObj.getStateStr());

                    try {
                        // A date string that fails to parse leaves set_time uncalled, but the item
                        // is still added.
                        todayEvent.set_time(DEFINE.SDF.parse(zodiacObj.getFate_date()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    adapter.addEvent(todayEvent);
                    // Only the first matching row becomes an item.
                    break;
                }
            }
        } else {
            APIClient apiClient = ServiceGenerator.getInstance().createService(APIClient.class);
            // The same date is passed as both arguments, so the request covers only the page day.
            Call<List<ZodiacObj>> dayEventCall = apiClient.getZodiacsDayEvent(DEFINE.getSDFDateStr(_cal), DEFINE.getSDFDateStr(_cal));
            dayEventCall.enqueue(new Callback<List<ZodiacObj>>() {
                @Override
                public void onResponse(Call<List<ZodiacObj>> call, Response<List<ZodiacObj>> response) {
                    if (!response.isSuccessful()) return; // an error status has no body
                    // The whole reply, every zodiac included, is stored before the matching entry
                    // is picked.
                    dbHelper.imporDAILY_ZODIACS(response.body());

                    for (ZodiacObj zodiacObj : response.body()) {
                        ZodiacObj.Zodiac zodiac = zodiacObj.getZodiac();

                        if (zodiac.getName().equals(zodiacName)) {
                            DayEvent todayEvent = new DayEvent();
                            todayEvent.setItemType(DayViewAdapter.ITEM_TYPE.ITEM_TYPE_TODAY);
                            todayEvent.setTitle(zodiac.getName());
                            todayEvent.setDescription(zodiac.getFate_desc());
                            todayEvent.setStatus(zodiac.getStateStr());

                            try {
                                todayEvent.set_time(DEFINE.SDF.parse(zodiac.getFate_date()));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            adapter.addEvent(todayEvent);
                            break;
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<ZodiacObj>> call, Throwable t) {}
            });
        }
    }

    private void getWeeklyHoroscope(final DayViewAdapter adapter, final int delta) {
        Calendar _cal = (Calendar) cal.clone();
        // Lookups use a date 7 days before the page day, for the DB query and for the request on a
        // miss, so the query's 8-day window ends with the page day itself.
        _cal.add(Calendar.DATE, delta - 7);
        List<WeeklyHoroscope> weeklyHoroscopeList = dbHelper.queryWeekHoroscope(_cal, zodiacName);

        if (weeklyHoroscopeList.size() > 0) {
            Calendar _cal2 = (Calendar) cal.clone();
            _cal2.add(Calendar.DATE, delta);

            for (WeeklyHoroscope weeklyHoroscope : weeklyHoroscopeList) {
                if (zodiacName.equals(weeklyHoroscope.getZodiac_name())) {
                    // The start is cloned before it is cut to 00:00:00, so the stored object is
                    // left unchanged. The week runs from that midnight up to, but not including,
                    // midnight seven days later. For example, a start of day 10 at 15:30 gives day
                    // 10 00:00 to day 17 00:00.
                    Date _startDate = (Date) weeklyHoroscope.getStart_date().clone();
                    _startDate.setHours(0);
                    _startDate.setMinutes(0);
                    _startDate.setSeconds(0);

                    Date _sEndtDate = (Date) _startDate.clone();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(_sEndtDate);
                    calendar.add(Calendar.DATE, 7);
                    _sEndtDate = calendar.getTime();

                    // The upper bound is exclusive, so in the example above day 17 falls outside
                    // the week. getAstrology, by contrast, uses an inclusive end.
                    if (_cal2.getTime().compareTo(_startDate) >= 0 &&
                            (_cal2.getTime().compareTo(_sEndtDate) < 0)) {
                        DayEvent weeklyEvent = new DayEvent();
                        weeklyEvent.setItemType(DayViewAdapter.ITEM_TYPE.ITEM_TYPE_WEEKLY_HOROSCOPE);
                        weeklyEvent.setDescription(weeklyHoroscope.getContent());
                        weeklyEvent.setHoroscope(weeklyHoroscope.getHoroscope_type());

                        adapter.addEvent(weeklyEvent);

                        // Only the first week that contains the page day becomes an item.
                        break;
                    }
                }
            }
        } else {
            Calendar _sCal = (Calendar) cal.clone();
            _sCal.add(Calendar.DATE, delta + 8);

            APIClient apiClient = ServiceGenerator.getInstance().createService(APIClient.class);
            // The request uses the same date as the database lookup, seven days before the page
            // day.
            Call<List<WeeklyHoroscope>> weeklyHoroScopeCall = apiClient.getWeeklyHoroscope(DEFINE.getSDFDateStr(_cal));
            weeklyHoroScopeCall.enqueue(new Callback<List<WeeklyHoroscope>>() {
                @Override
                public void onResponse(Call<List<WeeklyHoroscope>> call, Response<List<WeeklyHoroscope>> response) {
                    if (!response.isSuccessful()) return; // an error status has no body
                    dbHelper.imporWeekHoroscope(response.body());

                    Calendar _cal2 = (Calendar) cal.clone();
                    _cal2.add(Calendar.DATE, delta);

                    // The reply is matched by the same name and week-window rule as the stored
                    // rows.
                    for (WeeklyHoroscope weeklyHoroscope : response.body()) {
                        if (zodiacName.equals(weeklyHoroscope.getZodiac_name())) {
                            Date _startDate = (Date) weeklyHoroscope.getStart_date().clone();
                            _startDate.setHours(0);
                            _startDate.setMinutes(0);
                            _startDate.setSeconds(0);

                            Date _sEndtDate = (Date) _startDate.clone();
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(_sEndtDate);
                            calendar.add(Calendar.DATE, 7);
                            _sEndtDate = calendar.getTime();

                            if (_cal2.getTime().compareTo(_startDate) >= 0 && _cal2.getTime().compareTo(_sEndtDate) < 0) {
                                DayEvent weeklyEvent = new DayEvent();
                                weeklyEvent.setItemType(DayViewAdapter.ITEM_TYPE.ITEM_TYPE_WEEKLY_HOROSCOPE);
                                weeklyEvent.setDescription(weeklyHoroscope.getContent());
                                weeklyEvent.setHoroscope(weeklyHoroscope.getHoroscope_type());

                                adapter.addEvent(weeklyEvent);

                                break;
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<WeeklyHoroscope>> call, Throwable t) {
                }
            });
        }
    }

    private void getMoonRemindEvent(final DayViewAdapter adapter,final int delta) {
        Calendar _cal = (Calendar) cal.clone();
        _cal.add(Calendar.DATE, delta);

        // The query takes only the date, with no zodiac name, so every returned reminder is a
        // candidate.
        ArrayList<MoonRemindObj> moonRemindObjArrayList = dbHelper.queryMOON_REMIND(_cal);

        if (moonRemindObjArrayList.size() > 0) {
            for (MoonRemindObj moonRemindObj : moonRemindObjArrayList) {
                Date _cDate = (Date) moonRemindObj.getPosted_at().clone();
                _cDate.setHours(0);
                _cDate.setMinutes(0);
                _cDate.setSeconds(0);

                // A match needs exact instant equality between the truncated posting time and the
                // page calendar. A page calendar holding any other instant than that midnight
                // finds no reminder.
                if (_cDate.compareTo(_cal.getTime()) == 0) {
                    DayEvent moonRemindEvent = new DayEvent();
                    moonRemindEvent.setItemType(DayViewAdapter.ITEM_TYPE.ITEM_TYPE_MOON_REMIND);
                    moonRemindEvent.setTitle(moonRemindObj.getTitle());
                    moonRemindEvent.setDescription(moonRemindObj.getContent());
                    moonRemindEvent.set_time(moonRemindObj.getPosted_at());

                    adapter.addEvent(moonRemindEvent);
                    break;
                }
            }
        } else {
            Calendar _sCal = (Calendar) cal.clone();
            // The request window runs from two days before to two days after the page day. _cal is
            // reused below for the end date.
            _sCal.add(Calendar.DATE, delta - 2);

            _cal = (Calendar) cal.clone();
            _cal.add(Calendar.DATE, delta + 2);

            APIClient apiClient = ServiceGenerator.getInstance().createService(APIClient.class);
            Call<List<com.jaldara.api.object.MoonRemindObj>> moonRemindEventCall = apiClient.getMoonRemindEvent(DEFINE.getSDFDateStr(_sCal), DEFINE.getSDFDateStr(_cal));
            moonRemindEventCall.enqueue(new Callback<List<com.jaldara.api.object.MoonRemindObj>>() {
                @Override
                public void onResponse(Call<List<com.jaldara.api.object.MoonRemindObj>> call, Response<List<com.jaldara.api.object.MoonRemindObj>> response) {
                    if (!response.isSuccessful()) return; // an error status has no body
                    Calendar _cal = (Calendar) cal.clone();
                    _cal.add(Calendar.DATE, delta);

                    for (com.jaldara.api.object.MoonRemindObj moonRemindObj : response.body()) {
                        com.jaldara.api.object.MoonRemindObj.MoonRemind moonRemind = moonRemindObj.getMoonRemind();

                        Date _cDate = (Date) moonRemind.getPosted_at().clone();
                        _cDate.setHours(0);
                        _cDate.setMinutes(0);
                        _cDate.setSeconds(0);

                        if (_cDate.compareTo(_cal.getTime()) == 0) {
                            DayEvent moonRemindEvent = new DayEvent();
                            moonRemindEvent.setItemType(DayViewAdapter.ITEM_TYPE.ITEM_TYPE_MOON_REMIND);
                            moonRemindEvent.setTitle(moonRemind.getTitle());
                            moonRemindEvent.setDescription(moonRemind.getContent());
                            moonRemindEvent.set_time(moonRemind.getPosted_at());

                            adapter.addEvent(moonRemindEvent);

                            // The reply is stored only once a matching reminder is found. A reply
                            // with no entry for this day is not saved.
                            dbHelper.imporMOON_REMINDS(response.body());

                            break;
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<com.jaldara.api.object.MoonRemindObj>> call, Throwable t) {
                }
            });
        }
    }

    private void getAstrology(final DayViewAdapter adapter, final int delta) {
        Calendar _cal = (Calendar) cal.clone();
        // Lookups start eight days before the page day, both for the local query and as the
        // request's start date.
        _cal.add(Calendar.DATE, delta - 8);
        List<Astrology> astrologyList = dbHelper.queryAstrology(_cal);

        if (astrologyList.size() > 0) {
            Calendar _cal2 = (Calendar) cal.clone();
            _cal2.add(Calendar.DATE, delta);

            ArrayList<DayEvent> astrologyDayEventList = new ArrayList();

            for (Astrology astrology : astrologyList) {
                // Begin and end are cloned and cut to 00:00:00, so whole days are compared.
                Date _startDate = (Date) astrology.getBegin_date().clone();
                _startDate.setHours(0);
                _startDate.setMinutes(0);
                _startDate.setSeconds(0);

                Date _endDate = (Date) astrology.getEnd_date().clone();
                _endDate.setHours(0);
                _endDate.setMinutes(0);
                _endDate.setSeconds(0);

                // Both ends are inclusive. For example, with begin cut to day 3 00:00 and end to
                // day 5 00:00, page instants from day 3 00:00 through day 5 00:00 match. Unlike
                // the other lookups, every matching entry is collected, not just the first.
                if (_cal2.getTime().compareTo(_startDate) >= 0 && _cal2.getTime().compareTo(_endDate) <= 0) {
                    DayEvent astrologyEvent = new DayEvent();
                    astrologyEvent.setItemType(DayViewAdapter.ITEM_TYPE.ITEM_TYPE_ASTROLOGY);
                    astrologyEvent.setTitle(astrology.getTitle());
                    astrologyEvent.setDescription(astrology.getDescription());
                    astrologyEvent.setPlanet(astrology.getPlanets());
                    astrologyEvent.setConstellations(astrology.getConstellations());

                    astrologyDayEventList.add(astrologyEvent);
                }
            }

            if (astrologyDayEventList.size() > 0) {
                // Only a non-empty list is passed to the adapter.
                adapter.addAstrology(astrologyDayEventList);
            }
        } else {
            Calendar _cal2 = (Calendar) cal.clone();
            // The request spans day −8 to day +8 around the page day.
            _cal2.add(Calendar.DATE, delta + 8);

            APIClient apiClient = ServiceGenerator.getInstance().createService(APIClient.class);
            Call<List<Astrology>> astrologiesCall = apiClient.getAstrologies(DEFINE.getSDFDateStr(_cal), DEFINE.getSDFDateStr(_cal2));
            astrologiesCall.enqueue(new Callback<List<Astrology>>() {
                @Override
                public void onResponse(Call<List<Astrology>> call, Response<List<Astrology>> response) {
                    if (!response.isSuccessful()) return; // an error status has no body
                    dbHelper.imporAstrology(response.body());

                    Calendar _cal2 = (Calendar) cal.clone();
                    _cal2.add(Calendar.DATE, delta);

                    ArrayList<DayEvent> astrologyList = new ArrayList();

                    // The reply is matched by the same inclusive rule as the stored rows.
                    for (Astrology astrology : response.body()) {
                        Date _startDate = (Date) astrology.getBegin_date().clone();
                        _startDate.setHours(0);
                        _startDate.setMinutes(0);
                        _startDate.setSeconds(0);

                        Date _endDate = (Date) astrology.getEnd_date().clone();
                        _endDate.setHours(0);
                        _endDate.setMinutes(0);
                        _endDate.setSeconds(0);

                        if (_cal2.getTime().compareTo(_startDate) >= 0 && _cal2.getTime().compareTo(_endDate) <= 0) {
                            DayEvent astrologyEvent = new DayEvent();
                            astrologyEvent.setItemType(DayViewAdapter.ITEM_TYPE.ITEM_TYPE_ASTROLOGY);
                            astrologyEvent.setTitle(astrology.getTitle());
                            astrologyEvent.setDescription(astrology.getDescription());
                            astrologyEvent.setPlanet(astrology.getPlanets());
                            astrologyEvent.setConstellations(astrology.getConstellations());

                            astrologyList.add(astrologyEvent);
                        }
                    }

                    if (astrologyList.size() > 0) {
                        adapter.addAstrology(astrologyList);
                    }
                }

                @Override
                public void onFailure(Call<List<Astrology>> call, Throwable t) {
                }
            });
        }
    }

    private void getMoonPrayEvent(final DayViewAdapter adapter, final int delta) {
        Calendar _cal = (Calendar) cal.clone();
        // Moon-pray items always come from the network, over the page day ±2 days. Nothing is read
        // from or written to the database here.
        _cal.add(Calendar.DATE, delta - 2);

        Calendar _sCal = (Calendar) cal.clone();
        _sCal.add(Calendar.DATE, delta + 2);

        APIClient apiClient = ServiceGenerator.getInstance().createService(APIClient.class);
        Call<List<MoonPrayObj>> moonPrayEventCall = apiClient.getMoonPrayEvent(DEFINE.getSDFDateStr(_cal), DEFINE.getSDFDateStr(_sCal));
        moonPrayEventCall.enqueue(new Callback<List<MoonPrayObj>>() {
            @Override
            public void onResponse(Call<List<MoonPrayObj>> call, Response<List<MoonPrayObj>> response) {
                if (!response.isSuccessful()) return; // an error status has no body
                Calendar _cal = (Calendar) cal.clone();
                _cal.add(Calendar.DATE, delta);

                for (MoonPrayObj moonPrayObj : response.body()) {
                    MoonPrayObj.MoonPray moonPray = moonPrayObj.getMoonPray();

                    // Entries are filtered by zodiac name first, then by exact equality of the
                    // truncated lunar time with the page calendar's instant.
                    if (moonPray.getZodiac_name().equals(zodiacName)) {
                        Date _cDate = (Date) moonPray.getLunarCalendar().getTime_at().clone();
                        _cDate.setHours(0);
                        _cDate.setMinutes(0);
                        _cDate.setSeconds(0);

                        if (_cDate.compareTo(_cal.getTime()) == 0) {
                            DayEvent moonPrayEvent = new DayEvent();
                            moonPrayEvent.setItemType(DayViewAdapter.ITEM_TYPE.ITEM_TYPE_MOON_PRAY);
                            moonPrayEvent.setTitle(moonPray.getTitle());
                            moonPrayEvent.setDescription(moonPray.getContent());
                            moonPrayEvent.set_time(moonPray.getLunarCalendar().getTime_at());

                            adapter.addEvent(moonPrayEvent);

                            break;
                        }
                    }


                }
            }

            @Override
            public void onFailure(Call<List<MoonPrayObj>> call, Throwable t) {
            }
        });
    }

    private void getCalendarEvent(DayViewAdapter adapter, int delta) {
        Calendar _cal = (Calendar) cal.clone();
        _cal.add(Calendar.DATE, delta);

        ArrayList<DayEvent> dayEventList = new ArrayList();
        // Events come from the device calendar for the page date.
        ArrayList<CalendarEvent> _calEvents = InnerCalendar.getDateEvent(mContext, _cal);

        if (_calEvents.size() > 0) {
            for (CalendarEvent calEvent : _calEvents) {

                DayEvent _dEvent = new DayEvent();
                _dEvent.setItemType(DayViewAdapter.ITEM_TYPE.ITEM_TYPE_ALL_EVENT);
                _dEvent.setTitle(calEvent.getTitle());
                _dEvent.setDescription(calEvent.getDescription());
                _dEvent.setcEvent(calEvent);

                Calendar _tempCal = Calendar.getInstance();
                _tempCal.setTime(calEvent.getBegin());

                // All-day events get hour and minute set to 00:00, so their time reads as the
                // start of the day. Timed events keep their own begin time.
                if (calEvent.isAllday()) {
                    _tempCal.set(Calendar.HOUR_OF_DAY, 0);
                    _tempCal.set(Calendar.MINUTE, 0);
                }

                _dEvent.set_time(_tempCal.getTime());

                dayEventList.add(_dEvent);
            }
        }

        // Called even when the list is empty.
        adapter.addCalendarEvent(dayEventList);
    }

    /**
     * Blocks the calling thread until NoteGetThread has ended. If interrupted, notes
     * stays an empty list and no note items are added.
     */
    private void getNoteEvent(DayViewAdapter adapter, int delta) {
        Calendar _cal = (Calendar) cal.clone();
        _cal.add(Calendar.DATE, delta);

        ArrayList<Note> notes = new ArrayList();
        NoteGetThread t = new NoteGetThread(mContext, _cal);
        t.start();

        // Block until the loader thread has ended, so the notes are ready
        synchronized (t) {
            try {
                t.join();
                // Read only after join returns, so the list is complete.
                notes = t.getTheNotes();
            } catch (InterruptedException e) {
            }
        }

        for (int i = 0; i < notes.size(); i++) {
            DayEvent noteEvent = new DayEvent();
            Note _tNode = notes.get(i);

            noteEvent.setItemType(DayViewAdapter.ITEM_TYPE.ITEM_TYPE_NOTE);

            String _title = _tNode.getName();
            // An empty name is replaced by a fixed placeholder title. A null name would throw
            // here.
            if (_title.equals("")) _title = "無標題";

            noteEvent.setTitle(_title);
            noteEvent.set_time(_tNode.getDate());

            // The first attachment's bytes are read as UTF-8 text for the description.
            if (_tNode.getAtts().size() > 0) {
                try {
                    noteEvent.setDescription(new String(_tNode.getAtts().get(0).getByteArray(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            noteEvent.setNote(_tNode);

            // Every attachment after the first is decoded as an image. With three attachments,
            // index 0 gives the text and indexes 1 and 2 give two bitmaps.
            for (int j = 0; j < _tNode.getAtts().size(); j++) {
                if (_tNode.getAtts().size() > 1 && j != 0) {
                    byte[] _ba = _tNode.getAtts().get(j).getByteArray();
                    // Bytes that are not an image decode to a null bitmap, which is passed on as
                    // is.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(_ba, 0, _ba.length);
                    noteEvent.addImgSrc(bitmap);
                }
            }

            adapter.addEvent(noteEvent);
        }
    }

    /**
     * Returns the internal calendar itself, not a copy. Changing it shifts the dates of pages
     * built afterwards.
     */
    public Calendar getCenterCal() {
        return cal;
    }

    public int getCenterPage() {
        return DEFAULT_CENTER_PAGE;
    }
}
