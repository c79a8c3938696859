/*
 * Feeds a RecyclerView with one day's cards: a weather and zodiac card, a buy prompt, a weekly
 * horoscope, moon reminders, astrology and calendar lists, moon prayers and notes. Callers add
 * DayEvent rows through addEvent, addCalendarEvent and addAstrology. Each add re-sorts mEventList
 * by ITEM_TYPE ordinal and refreshes the whole list, so the enum order fixes the card order.
 * getItemViewType hands that ordinal to onCreateViewHolder, which picks a layout and holder class.
 * onBindViewHolder then fills each holder from its event, using string-keyed maps of drawables and
 * labels built in the constructor. Collapsible cards keep their open or closed state in
 * itemOpenedMap, and clicks on buy and note cards are posted as events through the Bean.
 */
package com.jaldara.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.squareup.picasso.Picasso;
import com.jaldara.app.Bean;
import com.jaldara.event.DayEvent;
import com.jaldara.main.DEFINE;
import com.jaldara.main.event.AddNewNoteEvent;
import com.jaldara.main.event.ClickBuyItemEvent;
import com.jaldara.sqlite.Note;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class DayViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Carries the bus events posted by the click listeners set here, and is passed on to the
     * nested AstrologyAdapter and AllEventAdapter.
     */
    private Bean mBean;


    /**
     * Zodiac used by the weekly horoscope and moon prayer cards; the today and buy cards take
     * their zodiac from each event's title instead.
     */
    private String zodiacName;

    /**
     * Lookup tables keyed by the status or zodiac strings found in DayEvent; the constructor fills
     * them once and binding only reads them. A missing key yields null, which the bind code turns
     * into the sunny or Aries entry only where a try block surrounds the lookup.
     */
    private Map<String, Integer> bgMap = new HashMap<>();
    private Map<String, Integer> zodiacalMap = new HashMap<>();
    private Map<String, String> weatherTextMap = new HashMap<>();
    private Map<String, Integer> weatherImgMap = new HashMap<>();

    /**
     * Open or closed state of each collapsible card; an entry is created on first bind and flipped
     * by the card's button.
     */
    private Map<DayEvent, Boolean> itemOpenedMap = new HashMap<>();

    /**
     * Rows in display order, re-sorted by item type after each add, so positions shift whenever a
     * new item lands before existing ones.
     */
    private ArrayList<DayEvent> mEventList = new ArrayList<>();

    /**
     * Declaration order is both the row order and the view type number: getItemViewType returns
     * the ordinal and sortList compares ordinals, so moving or inserting a constant changes where
     * its cards appear and which view type ids are used.
     */
    public static enum ITEM_TYPE {
        ITEM_TYPE_BUY,
        ITEM_TYPE_TODAY,
        ITEM_TYPE_WEEKLY_HOROSCOPE,
        ITEM_TYPE_MOON_REMIND,
        ITEM_TYPE_ASTROLOGY,
        ITEM_TYPE_MOON_PRAY,
        ITEM_TYPE_ALL_EVENT,
        ITEM_TYPE_NOTE
    }

    /**
     * Builds the four lookup maps up front so binding never has to fill them; bean and zodiacName
     * are kept for the listeners and the zodiac-based cards.
     */
    public DayViewAdapter(Context context, Bean bean, String zodiacName) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);

        mBean = bean;

        this.zodiacName = zodiacName;
        initBgMap();
        initWeatherImgMap();
        initWeatherTextMap();
        initZodiacalMap();
    }

    @Override
    public int getItemViewType(int position) {
        // The row's ITEM_TYPE ordinal is its view type: a note row returns 7 and an astrology row
        // 4, and onCreateViewHolder maps the number back to a holder.
        return mEventList.get(position).getItemType().ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type gets its own layout and holder class; any number outside the enum falls
        // through to the today layout and holder.
        return viewType == ITEM_TYPE.ITEM_TYPE_BUY.ordinal() ? new BuyViewHolder(mLayoutInflater.inflate(R.layout.day_buy_item, parent, false)) :
               viewType == ITEM_TYPE.ITEM_TYPE_TODAY.ordinal() ? new TodayViewHolder(mLayoutInflater.inflate(R.layout.item_day_view_today_new, parent, false)) :
               viewType == ITEM_TYPE.ITEM_TYPE_WEEKLY_HOROSCOPE.ordinal() ? new WeeklyHoroscopeViewHolder(mLayoutInflater.inflate(R.layout.item_day_view_weekly_horoscope, parent, false)) :
               viewType == ITEM_TYPE.ITEM_TYPE_MOON_REMIND.ordinal() ? new MoonRemindViewHolder(mLayoutInflater.inflate(R.layout.item_day_view_moon_remind, parent, false)) :
               viewType == ITEM_TYPE.ITEM_TYPE_ASTROLOGY.ordinal() ? new AstrologyViewHolder(mLayoutInflater.inflate(R.layout.item_day_view_astrology, parent, false)) :
               viewType == ITEM_TYPE.ITEM_TYPE_MOON_PRAY.ordinal() ? new MoonPrayViewHolder(mLayoutInflater.inflate(R.layout.item_day_view_moon_pray, parent, false)) :
               viewType == ITEM_TYPE.ITEM_TYPE_ALL_EVENT.ordinal() ? new AllEventViewHolder(mLayoutInflater.inflate(R.layout.item_day_view_all_event, parent, false)) :
               viewType == ITEM_TYPE.ITEM_TYPE_NOTE.ordinal() ? new NoteViewHolder(mLayoutInflater.inflate(R.layout.item_day_view_note, parent, false)) :
               new TodayViewHolder(mLayoutInflater.inflate(R.layout.item_day_view_today_new, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position is copied into a final local so the toggle listener below can capture it.
        final DayEvent dayEvent = mEventList.get(position);
        final int mPosition = position;
        // Branch order matters: TodayViewHolder is not a DefaultViewHolder while BuyViewHolder is
        // one, so both are handled before the last branch, which casts every other holder to
        // DefaultViewHolder and adds the collapse toggle.
        if(holder instanceof TodayViewHolder) {
            // For the today card the event title carries the zodiac key used for both the name
            // text and the zodiacalMap image.
            String zodiacalText = dayEvent.getTitle();
            ((TodayViewHolder) holder).emotionBgImage.setVisibility(View.VISIBLE);
            ((TodayViewHolder) holder).tvZodiacal.setText(DEFINE.getZodiacCName(zodiacalText));
            ((TodayViewHolder) holder).tvWeather.setText(weatherTextMap.get(dayEvent.getStatus()));
            // Formats the event time as four-digit year, month and day, followed by the
            // abbreviated weekday in parentheses in the device locale.
            String dateText = DateFormat.format("yyyy/MM/dd (E)", dayEvent.get_time()).toString();
            ((TodayViewHolder) holder).tvDate.setText(dateText);

            // Only the sunny and cloud_with_sun statuses get black text; every other status,
            // unknown ones included, gets white.
            if(dayEvent.getStatus().equals("sunny") || dayEvent.getStatus().equals("cloud_with_sun")) {
                setTextColor((TodayViewHolder) holder, android.R.color.black);
            } else {
                setTextColor((TodayViewHolder) holder, android.R.color.white);
            }

            // bgMap.get returns null for an unknown status, and unboxing it to the int parameter
            // throws NullPointerException, so the catch shows the sunny background instead.
            try {
                ((TodayViewHolder) holder).emotionBgImage
                        .setBackgroundResource(bgMap.get(dayEvent.getStatus()));
            } catch (Exception e) {
                e.printStackTrace();
                ((TodayViewHolder) holder).emotionBgImage
                        .setBackgroundResource(bgMap.get("sunny"));
            }

            try {
                // For an unmapped status, unboxing null throws NullPointerException, and the
                // catch loads the sunny icon instead.
                Picasso.with(mContext).load(weatherImgMap.get(dayEvent.getStatus())).into(((TodayViewHolder) holder).weatherImage);
            } catch (Exception e) {
                e.printStackTrace();
                Picasso.with(mContext).load(weatherImgMap.get("sunny")).into(((TodayViewHolder) holder).weatherImage);
            }
            // Same fallback for the zodiac image: a title missing from zodiacalMap loads the Aries
            // drawable.
            try {
                Picasso.with(mContext).load(zodiacalMap.get(zodiacalText)).into(((TodayViewHolder) holder).zodiacalImage);
            } catch (Exception e) {
                e.printStackTrace();
                Picasso.with(mContext).load(zodiacalMap.get("Aries")).into(((TodayViewHolder) holder).zodiacalImage);
            }

            final String content = dayEvent.getDescription();
            ((TodayViewHolder) holder).messageView.setText(content);
        } else if (holder instanceof BuyViewHolder) {
            // The buy card shows the zodiac image from the event title over the fixed sunny
            // background, with a message from string resources; it has no weather or date fields.
            String zodiacalText = dayEvent.getTitle();
            try {
                Picasso.with(mContext).load(zodiacalMap.get(zodiacalText)).into(((BuyViewHolder) holder).zodiacalImage);
            } catch (Exception e) {
                e.printStackTrace();
                Picasso.with(mContext).load(zodiacalMap.get("Aries")).into(((BuyViewHolder) holder).zodiacalImage);
            }

            // Tapping anywhere on the buy card posts a ClickBuyItemEvent through the bean; this
            // adapter does nothing else with the tap.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBean.postBusEvent(new ClickBuyItemEvent());
                }
            });

            ((BuyViewHolder) holder).emotionBgImage.setBackgroundResource(bgMap.get("sunny"));
            String content = mContext.getString(R.string.buy_info_message);
            ((BuyViewHolder) holder).messageView.setText(content);
        } else {
            ((DefaultViewHolder) holder).btnVisibilityControl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap flips this row's stored open state and rebinds the row to show it;
                    // mPosition is the position captured when the listener was set.
                    itemOpenedMap.put(dayEvent, !itemOpenedMap.get(dayEvent));
                    notifyItemChanged(mPosition);
                }
            });
            // Open state is keyed by the event, so it stays with its row when rows are added and
            // re-sorted. The first bind of an event records it open; every bind shows or hides the
            // content to match the stored value, also in a holder reused from another row.
            if (itemOpenedMap.get(dayEvent) == null) {
                itemOpenedMap.put(dayEvent, true);
            }
            boolean opened = itemOpenedMap.get(dayEvent);
            if(!opened) {
                ((DefaultViewHolder) holder).layoutContent.setVisibility(View.GONE);
                ((DefaultViewHolder) holder).btnVisibilityControl.setImageDrawable(
                        mContext.getResources().getDrawable(R.drawable.zc_cover_list_icon_down));
            } else {
                ((DefaultViewHolder) holder).layoutContent.setVisibility(View.VISIBLE);
                ((DefaultViewHolder) holder).btnVisibilityControl.setImageDrawable(
                        mContext.getResources().getDrawable(R.drawable.zc_cover_list_icon_up));
            }

            // Fills the content of each collapsible card type; the open state applied above works
            // the same for all of them.
            if(holder instanceof WeeklyHoroscopeViewHolder) {
                // The horoscope value gets a fixed suffix, and the zodiac name comes from the
                // adapter's zodiacName rather than from the event.
                String horoscopeString = dayEvent.getHoroscope() + "注意";
                ((WeeklyHoroscopeViewHolder) holder).tvHoroscope.setText(horoscopeString);
                ((WeeklyHoroscopeViewHolder) holder).tvZodiacName.setText(DEFINE.getZodiacCName(zodiacName));
                String content = dayEvent.getDescription();
                ((WeeklyHoroscopeViewHolder) holder).tvContent.setText(content);
            } else if(holder instanceof MoonRemindViewHolder) {
                ((MoonRemindViewHolder) holder).tvTitle.setText(dayEvent.getTitle());
                ((MoonRemindViewHolder) holder).tvTime.setText(DEFINE.SDF_TIME.format(dayEvent.get_time()));
                // The description is split on blank lines, and the third and fourth parts are
                // shown with their first two characters dropped. For example
                // "a\n\nb\n\nXYgood\n\nXYbad" gives "good" and "bad". A description with fewer
                // than four parts throws ArrayIndexOutOfBoundsException here.
                String descriptionArray[] = dayEvent.getDescription().split("\n\n");
                ((MoonRemindViewHolder) holder).tvSuitableContent.setText(descriptionArray[2].substring(2));
                ((MoonRemindViewHolder) holder).tvTabuContent.setText(descriptionArray[3].substring(2));
            } else if(holder instanceof AstrologyViewHolder) {
                // A fresh AstrologyAdapter and LinearLayoutManager are set on every bind, so the
                // inner list shows this event's astrology entries even in a reused holder.
                AstrologyAdapter eventAdapter = new AstrologyAdapter(mContext, mBean, dayEvent.getAstrologyList());
                ((AstrologyViewHolder) holder).mEventRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                ((AstrologyViewHolder) holder).mEventRecyclerView.setAdapter(eventAdapter);
            } else if(holder instanceof MoonPrayViewHolder) {
                ((MoonPrayViewHolder) holder).tvTitle.setText(dayEvent.getTitle());
                ((MoonPrayViewHolder) holder).tvTime.setText(DEFINE.SDF_TIME.format(dayEvent.get_time()));
                ((MoonPrayViewHolder) holder).tvContent.setText(dayEvent.getDescription());
                // The icon follows the adapter's zodiacName, not the event.
                int icon = DEFINE.getZodiacIcon(zodiacName);
                ((MoonPrayViewHolder) holder).ivIcon.setImageResource(icon);
            } else if(holder instanceof NoteViewHolder) {
                ((NoteViewHolder) holder).tvTitle.setText(dayEvent.getTitle());
                String _note_description = dayEvent.getDescription();
                // An empty description hides the content view; the other branch makes it visible
                // again for a holder reused from such a row.
                if(_note_description.equals("")) {
                    ((NoteViewHolder) holder).tvContent.setVisibility(View.GONE);

                } else {
                    ((NoteViewHolder) holder).tvContent.setVisibility(View.VISIBLE);
                    ((NoteViewHolder) holder).tvContent.setText(_note_description);
                }
                String noteTime = DEFINE.SDF_TIME.format(dayEvent.get_time());
                ((NoteViewHolder) holder).tvTime.setText(noteTime);
                ((NoteViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Note note = dayEvent.getNote();
                        mBean.postBusEvent(new AddNewNoteEvent(note));
                    }
                });

                // Holders are rebound and reused, so the images of an earlier bind are removed.
                ((NoteViewHolder) holder).contentLayout.removeAllViews();
                if(dayEvent.getImgSrcs().size() != 0){
                    for (int i = 0 ; i < dayEvent.getImgSrcs().size();i++) {
                        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        inflater.inflate(R.layout.day_note_item_img, null);
                        // Each image view is built in code with match-parent width, wrap-content
                        // height and fit-center scaling, so the bitmap spans the card width.
                        ImageView imgViewCover = new ImageView(mContext);
                        imgViewCover.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        imgViewCover.setLayoutParams(layoutParams);
                        // One full-width ImageView is appended to contentLayout per bitmap.
                        imgViewCover.setImageBitmap(dayEvent.getImgSrcs().get(i));
                        ((NoteViewHolder) holder).contentLayout.addView(imgViewCover);
                    }
                }
            } else if(holder instanceof AllEventViewHolder) {
                // With at least one calendar event the nested list gets a new AllEventAdapter;
                // with none, the empty-state text is shown in place of the list.
                if(dayEvent.getDayEventList().size() > 0) {
                    ((AllEventViewHolder) holder).tvEmptyEvent.setVisibility(View.GONE);
                    ((AllEventViewHolder) holder).mEventRecyclerView.setVisibility(View.VISIBLE);
                    AllEventAdapter eventAdapter = new AllEventAdapter(mContext, mBean, dayEvent.getDayEventList());
                    ((AllEventViewHolder) holder).mEventRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                    ((AllEventViewHolder) holder).mEventRecyclerView.setAdapter(eventAdapter);
                } else {
                    ((AllEventViewHolder) holder).tvEmptyEvent.setVisibility(View.VISIBLE);
                    ((AllEventViewHolder) holder).mEventRecyclerView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Applies one color resource to the four text views of the today card; the images and
     * background keep their look.
     */
    private void setTextColor(TodayViewHolder holder, int color) {
        holder.tvZodiacal.setTextColor(mContext.getResources().getColor(color));
        holder.tvWeather.setTextColor(mContext.getResources().getColor(color));
        holder.tvDate.setTextColor(mContext.getResources().getColor(color));
        holder.messageView.setTextColor(mContext.getResources().getColor(color));
    }

    @Override
    public int getItemCount() {
        return mEventList.size();
    }

    /**
     * Every add re-sorts and calls notifyDataSetChanged, because sorting can move existing rows to
     * new positions, which item-level notifications would not describe.
     */
    public void addEvent(DayEvent event) {
        mEventList.add(event);
        sortList();
        notifyDataSetChanged();
    }

    /**
     * Wraps the whole calendar list in one new DayEvent of type ITEM_TYPE_ALL_EVENT, so it shows
     * as a single card holding a nested list.
     */
    public void addCalendarEvent(ArrayList<DayEvent> calendarEventList) {
        DayEvent dayEvent = new DayEvent();
        dayEvent.setItemType(ITEM_TYPE.ITEM_TYPE_ALL_EVENT);
        dayEvent.setDayEventList(calendarEventList);
        mEventList.add(dayEvent);
        sortList();
        notifyDataSetChanged();
    }

    /**
     * Same wrapping for astrology entries: one ITEM_TYPE_ASTROLOGY row per call, holding the list
     * for its nested adapter.
     */
    public void addAstrology(ArrayList<DayEvent> astrologyList) {
        DayEvent dayEvent = new DayEvent();
        dayEvent.setItemType(ITEM_TYPE.ITEM_TYPE_ASTROLOGY);
        dayEvent.setAstrologyList(astrologyList);
        mEventList.add(dayEvent);
        sortList();
        notifyDataSetChanged();
    }

    /**
     * Collections.sort is stable, so events of the same type keep their insertion order. Example:
     * with a note already at position 0, adding a moon prayer (ordinal 5) puts the prayer at 0 and
     * the note (ordinal 7) at 1.
     */
    private void sortList() {

        Collections.sort(mEventList, new Comparator<DayEvent>() {
            @Override
            public int compare(DayEvent dayEvent1, DayEvent dayEvent2) {
                // Subtracting ordinals cannot overflow, since they range only from 0 to 7.
                return dayEvent1.getItemType().ordinal() - dayEvent2.getItemType().ordinal();
            }
        });
    }

    /**
     * Background drawables for the five weather status keys read by the today card.
     */
    private void initBgMap() {
        bgMap.clear();
        bgMap.put("sunny", R.drawable.sunny);
        bgMap.put("cloud", R.drawable.cloud);
        bgMap.put("rain", R.drawable.rain);
        bgMap.put("thunder", R.drawable.thunder);
        bgMap.put("cloud_with_sun", R.drawable.cloud_with_sun);
    }

    /**
     * Display labels for the same five status keys; this lookup has no fallback for an unknown
     * status.
     */
    private void initWeatherTextMap() {
        weatherTextMap.clear();
        weatherTextMap.put("sunny", "晴天");
        weatherTextMap.put("cloud", "陰天");
        weatherTextMap.put("rain", "雨天");
        weatherTextMap.put("thunder", "打雷閃電");
        weatherTextMap.put("cloud_with_sun", "晴時多雲");
    }

    /**
     * Weather icons for the same keys, loaded through Picasso by resource id.
     */
    private void initWeatherImgMap() {
        weatherImgMap.clear();
        weatherImgMap.put("sunny", R.drawable.icon_sunny);
        weatherImgMap.put("cloud", R.drawable.icon_cloud);
        weatherImgMap.put("rain", R.drawable.icon_rain);
        weatherImgMap.put("thunder", R.drawable.icon_thunder);
        weatherImgMap.put("cloud_with_sun", R.drawable.icon_cloud_with_sun);
    }

    /**
     * Zodiac keys as they appear in event titles. The Capricornus and Capricorn spellings both map
     * to one drawable, and Aries doubles as the fallback.
     */
    private void initZodiacalMap() {
        zodiacalMap.clear();
        zodiacalMap.put("Aries", R.drawable.aries);
        zodiacalMap.put("Taurus", R.drawable.taurus);
        zodiacalMap.put("Gemini", R.drawable.gemini);
        zodiacalMap.put("Cancer", R.drawable.cancer);
        zodiacalMap.put("Leo", R.drawable.leo);
        zodiacalMap.put("Virgo", R.drawable.virgo);
        zodiacalMap.put("Libra", R.drawable.libra);
        zodiacalMap.put("Scorpio", R.drawable.scorpio);
        zodiacalMap.put("Sagittarius", R.drawable.sagittarius);
        zodiacalMap.put("Capricornus", R.drawable.capricorn);
        zodiacalMap.put("Capricorn", R.drawable.capricorn);
        zodiacalMap.put("Aquarius", R.drawable.aquarius);
        zodiacalMap.put("Pisces", R.drawable.pisces);
    }

    /**
     * Holds the note card views; contentLayout receives one ImageView per attached bitmap at bind
     * time.
     */
    public static class NoteViewHolder extends DefaultViewHolder {
        TextView tvTitle;
        TextView tvContent;
        TextView tvTime;
        LinearLayout contentLayout;

        public NoteViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            contentLayout = (LinearLayout) view.findViewById(R.id.container_content);
        }
    }

    /**
     * Nested RecyclerView plus the text shown when the day has no calendar events.
     */
    public static class AllEventViewHolder extends DefaultViewHolder {
        TextView tvEmptyEvent;
        RecyclerView mEventRecyclerView;
        public AllEventViewHolder(View view) {
            super(view);
            tvEmptyEvent = (TextView) view.findViewById(R.id.tv_empty_event);
            mEventRecyclerView = (RecyclerView) view.findViewById(R.id.rv_event);
        }
    }

    public static class MoonPrayViewHolder extends DefaultViewHolder {
        TextView tvTitle;
        TextView tvTime;
        TextView tvContent;
        ImageView ivIcon;

        public MoonPrayViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        }
    }

    /**
     * Holds only the nested list, whose adapter is replaced on each bind.
     */
    public static class AstrologyViewHolder extends DefaultViewHolder {
        RecyclerView mEventRecyclerView;

        public AstrologyViewHolder(View view) {
            super(view);
            mEventRecyclerView = (RecyclerView) view.findViewById(R.id.rv_event);
        }
    }

    /**
     * Title, time and the two parts cut from the description in onBindViewHolder.
     */
    public static class MoonRemindViewHolder extends DefaultViewHolder {
        TextView tvTitle;
        TextView tvTime;
        TextView tvSuitableContent;
        TextView tvTabuContent;

        public MoonRemindViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvSuitableContent = (TextView) view.findViewById(R.id.tv_suitable_content);
            tvTabuContent = (TextView) view.findViewById(R.id.tv_tabu_content);
        }
    }

    /**
     * Two of these fields repeat those in DefaultViewHolder and look up the same ids, so both
     * copies refer to the same views; onBindViewHolder reads the DefaultViewHolder copies.
     */
    public static class WeeklyHoroscopeViewHolder extends DefaultViewHolder {
        TextView tvHoroscope;
        TextView tvZodiacName;
        TextView tvContent;
        ImageButton btnVisibilityControl;
        LinearLayout layoutContent;

        public WeeklyHoroscopeViewHolder(View view) {
            super(view);
            tvHoroscope = (TextView) view.findViewById(R.id.tv_horoscope);
            tvZodiacName = (TextView) view.findViewById(R.id.tv_zodiac_name);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            btnVisibilityControl = (ImageButton) view.findViewById(R.id.btn_visibility_ctrol);
            layoutContent = (LinearLayout) view.findViewById(R.id.layout_content);
        }
    }

    /**
     * Extends RecyclerView.ViewHolder directly, so the today card has no collapse button and
     * always shows its content.
     */
    public static class TodayViewHolder  extends RecyclerView.ViewHolder {
        ImageView zodiacalImage;
        RelativeLayout emotionBgImage;
        ImageView weatherImage;
        TextView tvZodiacal;
        TextView tvDate;
        TextView tvWeather;
        TextView messageView;

        public TodayViewHolder(View view) {
            super(view);
            zodiacalImage = (ImageView) view.findViewById(R.id.zodical_img);
            emotionBgImage = (RelativeLayout) view.findViewById(R.id.emotion_img);
            weatherImage = (ImageView) view.findViewById(R.id.img_weather);

            tvZodiacal = (TextView) view.findViewById(R.id.tv_zodiacal);

            tvDate = (TextView) view.findViewById(R.id.tv_date);
            tvWeather = (TextView) view.findViewById(R.id.tv_weather);
            messageView = (TextView) view.findViewById(R.id.Today);
        }
    }

    /**
     * Inherits the collapse fields from DefaultViewHolder, but its bind branch never wires them.
     */
    public static class BuyViewHolder  extends DefaultViewHolder {
        ImageView zodiacalImage;
        RelativeLayout emotionBgImage;
        TextView messageView;

        public BuyViewHolder(View view) {
            super(view);
            zodiacalImage = (ImageView) view.findViewById(R.id.zodical_img);
            emotionBgImage = (RelativeLayout) view.findViewById(R.id.emotion_img);
            messageView = (TextView) view.findViewById(R.id.Today);
        }
    }

    /**
     * Base for every collapsible card: the button shows or hides layoutContent according to the
     * card's entry in itemOpenedMap.
     */
    public static class DefaultViewHolder extends RecyclerView.ViewHolder {
        ImageButton btnVisibilityControl;
        LinearLayout layoutContent;

        public DefaultViewHolder(View view) {
            super(view);
            btnVisibilityControl = (ImageButton) view.findViewById(R.id.btn_visibility_ctrol);
            layoutContent = (LinearLayout) view.findViewById(R.id.layout_content);

        }
    }
}
