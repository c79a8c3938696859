/*
 * Shows astrology DayEvents as rows with a title, a description and a strip of icons.
 * onBindViewHolder clears the holder's icon container, then adds one icon per comma-separated
 * planet followed by one icon for the constellation string. Each icon is built by a helper that
 * asks DEFINE for the drawable id.
 */
package com.jaldara.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.jaldara.app.Bean;
import com.jaldara.event.DayEvent;
import com.jaldara.main.DEFINE;

import java.util.ArrayList;
import java.util.List;

public class AstrologyAdapter extends RecyclerView.Adapter<AstrologyAdapter.EventViewHolder> {

    private Context mContext;
    private Bean mBean;
    private List<DayEvent> mEventList = new ArrayList<>();
    private final LayoutInflater mLayoutInflater;

    /**
     * The caller's list is kept by reference, not copied, so the rows reflect that list's current
     * contents.
     */
    public AstrologyAdapter(Context context, Bean bean, final List<DayEvent> eventList){
        this.mContext = context;
        this.mBean = bean;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mEventList = eventList;
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new EventViewHolder(mLayoutInflater.inflate(R.layout.item_astrology, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(EventViewHolder viewHolder, int i) {
        DayEvent dayEvent = mEventList.get(i);
        viewHolder.tvTitle.setText(dayEvent.getTitle());
        viewHolder.tvContent.setText(dayEvent.getDescription());

        // A reused holder still shows the icons of its earlier bind, so they are removed first.
        viewHolder.imgContainerLayout.removeAllViews();
        // 添加行星icon
        String planetStr = dayEvent.getPlanet();
        // An empty planet string adds no icons. With commas, each part is trimmed and gets its own
        // icon in order, so "A, B" gives an icon for "A" and then one for "B". Without a comma,
        // the whole trimmed string makes one icon.
        if(planetStr.length() > 0) {
            if (planetStr.contains(",")) {
                String[] planetArray = dayEvent.getPlanet().split(",");
                for (String planet : planetArray) {
                    addPlanetImageView(viewHolder, planet.trim());
                }
            } else {
                addPlanetImageView(viewHolder, planetStr.trim());
            }
        }

        // 添加Zodiac icon
        String zodiacStr = dayEvent.getConstellations();
        // The constellation string is not split, so at most one zodiac icon is added, always after
        // the planet icons.
        if(zodiacStr.length() > 0) {
            addZodiacImageView(viewHolder, zodiacStr.trim());
        }

    }

    /**
     * Each icon is sized to its drawable, centered vertically in the horizontal container, and
     * given a 15-pixel right margin as spacing before the next icon. addZodiacImageView uses the
     * same layout and differs only in calling DEFINE.getZodiacIcon.
     */
    private void addPlanetImageView(EventViewHolder viewHolder, String planet){
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(DEFINE.getAstrologyPlanetIcon(planet));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(   // Layout Params for Image View
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.rightMargin = 15;
        imageView.setLayoutParams(lp);
        viewHolder.imgContainerLayout.addView(imageView);
    }

    private void addZodiacImageView(EventViewHolder viewHolder, String zodiacStr){
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(DEFINE.getZodiacIcon(zodiacStr));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(   // Layout Params for Image View
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.rightMargin = 15;
        imageView.setLayoutParams(lp);
        viewHolder.imgContainerLayout.addView(imageView);
    }

    @Override
    public int getItemCount() {
        return mEventList.size();
    }

    /**
     * Holds the row's two text views and the LinearLayout that receives the icon views created at
     * bind time.
     */
    public static class EventViewHolder extends RecyclerView.ViewHolder{
        TextView tvTitle;
        TextView tvContent;
        LinearLayout imgContainerLayout;

        public EventViewHolder(View itemView) {
            super(itemView);
            this.tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            this.tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            this.imgContainerLayout = (LinearLayout) itemView.findViewById(R.id.img_container_layout);
        }
    }
}
