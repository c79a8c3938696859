/*
 * Shows a list of DayEvent entries as rows with calendar name, title, location and begin–end time,
 * and turns a tap on a row into an edit request. onCreateViewHolder inflates item_all_event,
 * EventViewHolder caches its four text views, and onBindViewHolder fills them and sets the click
 * handler. The tap stores the event in the shared DEFINE.theCalendatEvent. It then either posts
 * AddNewEventEvent through the Bean or shows an alert, depending on whether the event's calendar
 * is one of InnerCalendar's owner calendars.
 */
package com.jaldara.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.jaldara.app.Bean;
import com.jaldara.event.CalendarItem;
import com.jaldara.event.DayEvent;
import com.jaldara.event.InnerCalendar;
import com.jaldara.main.DEFINE;
import com.jaldara.main.event.AddNewEventEvent;

import java.util.ArrayList;
import java.util.List;

public class AllEventAdapter extends RecyclerView.Adapter<AllEventAdapter.EventViewHolder> {

    private Context mContext;
    private Bean mBean;
    private List<DayEvent> mEventList = new ArrayList<>();
    private final LayoutInflater mLayoutInflater;

    /**
     * The caller's list is kept as is, not copied, so the row count and row contents follow
     * whatever that list holds when the RecyclerView asks.
     */
    public AllEventAdapter(Context context, Bean bean, final List<DayEvent> eventList){
        this.mContext = context;
        this.mBean = bean;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mEventList = eventList;
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new EventViewHolder(mLayoutInflater.inflate(R.layout.item_all_event, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(EventViewHolder viewHolder, int i) {
        final DayEvent dayEvent = mEventList.get(i);
        // An empty title is replaced on the DayEvent object itself, so the placeholder stays for
        // any later reader of that event, not just for this row.
        if(dayEvent.getTitle().length() == 0){
            dayEvent.setTitle("無標題");
        }
        viewHolder.tvCalendarName.setText(dayEvent.getcEvent().getDisplayName());
        viewHolder.tvTitle.setText(dayEvent.getTitle());
        viewHolder.tvLocation.setText(dayEvent.getcEvent().getLocation());
        // Both ends go through the same DEFINE.SDF_TIME pattern and are joined with " - ", so a
        // row reads as begin time, dash, end time.
        String timeRange = DEFINE.SDF_TIME.format(dayEvent.getcEvent().getBegin()) + " - " +
                DEFINE.SDF_TIME.format(dayEvent.getcEvent().getEnd());
        viewHolder.tvTime.setText(timeRange);

        // The listener captures this row's final dayEvent. A recycled holder gets a new listener
        // on every bind, so a tap always refers to the event bound last.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //set the calendatEvent
                DEFINE.theCalendatEvent = dayEvent.getcEvent();

                //check if the event is belong to inner calendar:
                ArrayList<CalendarItem> calendarItems = InnerCalendar.getOwnerCalendar(mContext);
                // A linear scan over the owner calendars sets the flag on the first calendar whose
                // id equals the event's calID. An empty calendar list leaves the flag false, which
                // leads to the alert.
                boolean _isInSystem = false;
                long calID = DEFINE.theCalendatEvent.getCalID();
                for(int i=0; i<calendarItems.size(); i++){
                    if(calID == calendarItems.get(i).getId()) {
                        _isInSystem = true;
                        break;
                    }
                }
                // AddNewEventEvent is built with no arguments, so the selected event is held only
                // in DEFINE.theCalendatEvent, which is set above before either branch runs.
                if(_isInSystem)
                    mBean.postBusEvent(new AddNewEventEvent());
                else
                    showEditEventError();

            }
        });
    }

    /**
     * Because the dialog is not cancelable, back and outside touches do nothing and only its OK
     * button closes it.
     */
    private void showEditEventError(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setTitle("注意")
                .setMessage("僅能編輯系統日曆和Google帳號的日曆事件")
                .setCancelable(false)
                .setPositiveButton("OK",new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public int getItemCount() {
        return mEventList.size();
    }

    public static class EventViewHolder extends RecyclerView.ViewHolder{
        TextView tvCalendarName;
        TextView tvTitle;
        TextView tvLocation;
        TextView tvTime;

        public EventViewHolder(View itemView) {
            super(itemView);
            this.tvCalendarName = (TextView) itemView.findViewById(R.id.tv_calendar_name);
            this.tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            this.tvLocation = (TextView) itemView.findViewById(R.id.tv_location);
            this.tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
