/*
 * Lists the ten planets in a fixed order. Once updateList supplies one text entry per planet, each
 * row also shows that planet's sign name and longitude, cut from fixed character positions of its
 * entry. HoroscopeMap turns a three-letter sign code into its display name, and odd rows get a
 * pink background.
 */
package com.jaldara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.jaldara.main.Subject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AstrolabeListAdapter extends ArrayAdapter<Subject>{

    private Context mContext;
    private String[] PlanetList = {
            "太    陽",
            "月    亮",
            "水    星",
            "金    星",
            "火    星",
            "木    星",
            "土    星",
            "天王星",
            "海王星",
            "冥王星"};

    private HashMap<String, String> HoroscopeMap = new HashMap<>();
    private List<String> mHoroscopeList = new ArrayList<>();

    public AstrolabeListAdapter(Context context) {
        super(context, R.layout.item_astrolabe);
        mContext = context;
        initList();
    }

    private void initList() {
        HoroscopeMap.put("Ari", "牧羊座");
        HoroscopeMap.put("Tau", "金牛座");
        HoroscopeMap.put("Gem", "雙子座");
        HoroscopeMap.put("Can", "巨蟹座");
        HoroscopeMap.put("Leo", "獅子座");
        HoroscopeMap.put("Vir", "處女座");
        HoroscopeMap.put("Lib", "天秤座");
        HoroscopeMap.put("Sco", "天蠍座");
        HoroscopeMap.put("Sag", "射手座");
        HoroscopeMap.put("Cap", "摩羯座");
        HoroscopeMap.put("Aqu", "水瓶座");
        HoroscopeMap.put("Pis", "雙魚座");

    }

    @Override
    public int getCount() {
        // The row count is always the ten planet names, whatever number of entries updateList
        // delivered. Position p reads entry p, so a non-empty list needs at least ten entries.
        return PlanetList.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View containerView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.item_astrolabe, parent, false);

        TextView tvPlanet = (TextView) containerView.findViewById(R.id.tv_planet);
        TextView tvHoroscope = (TextView) containerView.findViewById(R.id.tv_horoscope);
        TextView tvLongitude = (TextView) containerView.findViewById(R.id.tv_longitude);

        tvPlanet.setText(PlanetList[position]);
        // Before updateList runs, the list is empty and rows show only the planet name. Characters
        // 3–5 of an entry are the sign key. Characters 0–2 and 7–12 are joined as the longitude
        // text, which drops character 6, so each entry needs at least 13 characters.
        if(mHoroscopeList.size() > 0) {
            String horoscopeStr = mHoroscopeList.get(position).substring(3, 6);
            tvHoroscope.setText(HoroscopeMap.get(horoscopeStr));
            String _longStr = mHoroscopeList.get(position).substring(0, 3)+mHoroscopeList.get(position).substring(7, 13);
            tvLongitude.setText(_longStr);
        }

        // A new row view is inflated on every call, so each row starts with the layout's own
        // background and only odd positions (1, 3, 5…) are then tinted.
        if(position%2 == 1)
            containerView.setBackgroundColor(getContext().getResources().getColor(R.color.cal_pink));
        return containerView;
    }

    public void updateList(List<String> horoscopeList){
        this.mHoroscopeList = horoscopeList;
        notifyDataSetChanged();
    }
}
