/*
 * Lists theme subjects for a picker and marks the chosen one with a check image. The constructor
 * fills mSubjectArrayList from DEFINE by type and reads the saved choice from preferences. On its
 * first draw, getView seeds the static selection from that saved choice and shows the mark on the
 * row whose icon matches it; onItemClick then moves the selection. The static fields are shared by
 * every instance and outlive the adapter, so other code can read the chosen icon, name and
 * position.
 */
package com.jaldara.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.squareup.picasso.Picasso;
import com.jaldara.main.DEFINE;
import com.jaldara.main.Subject;

import java.util.ArrayList;

public class SubjectAdapter extends ArrayAdapter<Subject> {

    private Context mContext;
    private SharedPreferences mSharedPreferences;
    private int subjectType;
    private int currentSubjectImg;
    private int currentSubjectImgPosition;
    /**
     * -1 means nothing is chosen yet, and the first getView replaces it with the saved icon. Once
     * set, later instances keep the value already here.
     */
    public static int onClickSubjectImg = -1;
    public static int onClickSubjectImgPosition = -1;
    public static String onClickSubjectName;
    private ArrayList<Subject> mSubjectArrayList = new ArrayList<Subject>();

    public SubjectAdapter(Context context, int _subjectType) {
        super(context, R.layout.subject_item);
        this.mContext = context;
        this.subjectType = _subjectType;
        // Type 0 loads the default subjects and 1 the other subjects. Any other value leaves the
        // list empty, so getCount returns 0.
        switch (_subjectType) {
            case 0:
                this.mSubjectArrayList.addAll(DEFINE.getDefaultSubject());
                break;
            case 1:
                this.mSubjectArrayList.addAll(DEFINE.getOtherSubject());
                break;
        }

        //目前選取的主題
        getCurrentSubjectImg();
    }

    /*
    目前選定的主題
    */
    private void getCurrentSubjectImg() {
        mSharedPreferences = mContext.getSharedPreferences("zodiac", Context.MODE_PRIVATE);
        currentSubjectImg = mSharedPreferences.getInt("subjectImg", 0);
    }

    @Override
    public int getCount() {
        return mSubjectArrayList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = layoutInflater.inflate(R.layout.subject_item, parent, false);

        ImageView img = (ImageView) row.findViewById(R.id.img_subject);
        TextView subjectName = (TextView) row.findViewById(R.id.txtsubjectName);
        ImageView imSelect = (ImageView) row.findViewById(R.id.subject_select);

        //設定內容
        subjectName.setText(mSubjectArrayList.get(position).getName());
        Picasso.with(mContext).load(mSubjectArrayList.get(position).getImgIcon()).into(img);

        if(onClickSubjectImg == -1)
            onClickSubjectImg = currentSubjectImg;

        // Matching is by icon resource rather than index, and the chosen name and position are
        // recorded only here, when the matching row is drawn.
        if (onClickSubjectImg == (mSubjectArrayList.get(position).getImgIcon())) {
            imSelect.setVisibility(View.VISIBLE);
            onClickSubjectName = mSubjectArrayList.get(position).getName();
            onClickSubjectImgPosition = position;
        } else {
            imSelect.setVisibility(View.INVISIBLE);
        }

        return row;
    }

    //被點選的主題
    public void onItemClick(int position) {
        // Only the icon and position change here. The caller must refresh the list for the mark to
        // move, and onClickSubjectName changes only when the matching row is redrawn.
        onClickSubjectImg = mSubjectArrayList.get(position).getImgIcon();
        onClickSubjectImgPosition = position;
    }

}
