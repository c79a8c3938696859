/*
 * Builds the side-menu list and turns item clicks into bus events. onActivityCreated copies
 * DEFINE's menu items into MenuAdapter. On a click it records the position in the static
 * clickPosition, posts a SelectMenuItemEvent with the item's tag for items that have an icon, and
 * redraws so getView highlights that row. Items with iconRes 0 are section titles whose tag holds
 * a string resource id. ClickThread instead sends a tag to the activity's mHandler after a delay.
 */
package com.jaldara.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.Spreeeed.zodiac.R;
import com.jaldara.main.DEFINE;
import com.jaldara.main.event.SelectMenuItemEvent;

import java.util.ArrayList;
import java.util.Calendar;

public class SampleListFragment extends BaseFragment {
    private View v = null;
    private ListView itemList;
    ViewFlipper viewFlipper;
    /**
     * Holds the index of the last clicked row. Being static, it survives recreating the fragment
     * and is shared by every instance.
     */
    static int clickPosition = 0;
    static final int ID_DATEPICKER = 0;
    static final int ID_TIMEPICKER = 1;
    Calendar dt = Calendar.getInstance();
    BaseFragmentActivity theActivity = (BaseFragmentActivity) getActivity();
    //限制點選選項的變換
    int clickChangeTime = 400;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.menu_content, null);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // v must already be set by onCreateView, which the framework runs before this method.
        itemList = (ListView) v.findViewById(R.id.menu_item);
        final MenuAdapter adapter = new MenuAdapter(getActivity());
        final ArrayList<DEFINE.MenuItem> listItem = DEFINE.getItemList();

        // 產生item
        for (int i = 0; i < listItem.size(); i++) {
            DEFINE.MenuItem _item = listItem.get(i);
            // Each copy holds only the tag and icon. The click handler reads listItem at the same
            // position, which lines up because items are added in list order.
            DEFINE.MenuItem _sampleItem = new DEFINE.MenuItem(_item.tag,
                    _item.iconRes);
            adapter.add(_sampleItem);
        }

        itemList.setAdapter(adapter);
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // This is set before the title check, so a click on a title row also changes which
                // row getView highlights.
                clickPosition = position;
                DEFINE.MenuItem _sampleItem = listItem.get(position);
                int img_source = _sampleItem.iconRes;

                // 標題列(無圖示)不可點選
                if (img_source != 0) {
                    view.setSelected(true);
                    // Bean.postBusEvent delivers the event on the main thread after this handler
                    // returns.
                    bean().postBusEvent(new SelectMenuItemEvent(_sampleItem.tag));
                }
                // The redraw applies the new clickPosition highlight to every visible row.
                adapter.notifyDataSetChanged();
            }
        });
    }

    public class ClickThread extends Thread {
        String type = "";

        public ClickThread(String Type) {
            type = Type;
        }

        public void run() {
            super.run();

            try {
                // With the default clickChangeTime of 400, this sleeps 300 ms before handing the
                // tag over.
                Thread.sleep(clickChangeTime - 100);
                // 將資料放入Bundle
                Bundle countBundle = new Bundle();
                countBundle.putString("type", type);
                // 由Bundle建立Message
                Message msg = new Message();
                msg.setData(countBundle);
                // send message
                theActivity.mHandler
                        .sendMessage(msg);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    public class MenuAdapter extends ArrayAdapter<DEFINE.MenuItem> {
        private final Context context;

        public MenuAdapter(Context context) {
            super(context, R.layout.row);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            String tag = getItem(position).tag;
            int img_source = getItem(position).iconRes;
            View rowView = inflater.inflate(R.layout.row, parent, false);

            // The highlight is set on the standard row first. A title row replaces rowView below,
            // so title rows never show it.
            if (position == clickPosition) {
                rowView.setSelected(true);
                rowView.setBackgroundColor(getResources().getColor(
                        R.color.item_select));
            } else {
                rowView.setSelected(false);
                rowView.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.item_select));
            }
            if (img_source == 0) {
                rowView = inflater.inflate(R.layout.menu_sub_title, parent,
                        false);
                TextView title = (TextView) rowView
                        .findViewById(R.id.menu_stitle);

                // A title row's tag must be a numeric string resource id, or parseInt throws.
                int resID = Integer.parseInt(tag);
                title.setText(resID);
            } else {
                ImageView icon = (ImageView) rowView
                        .findViewById(R.id.row_icon);
                icon.setImageResource(getItem(position).iconRes);
                TextView title = (TextView) rowView
                        .findViewById(R.id.row_title);
                title.setText(tag);
            }
            return rowView;
        }
    }

}
