package com.jaldara.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldara.adapter.SubjectAdapter;
import com.jaldara.app.BaseFragment;

/**
 * One page of the theme picker: lists the subjects of one type. A tap records the pick in
 * SubjectAdapter and asks for a refresh, so every page redraws its check mark.
 */
public class SubjectFragment extends BaseFragment {

    private static final String ARG_SUBJECT_TYPE = "subjectType";

    private SubjectAdapter mSubjectAdapter;
    private OnRefreshCallBack mOnRefreshCallBack;

    public interface OnRefreshCallBack {
        void onRefresh();
    }

    public static SubjectFragment newInstance(int subjectType) {
        SubjectFragment fragment = new SubjectFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SUBJECT_TYPE, subjectType);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnRefreshCallback(OnRefreshCallBack onRefreshCallBack) {
        mOnRefreshCallBack = onRefreshCallBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mSubjectAdapter = new SubjectAdapter(getActivity(), getArguments().getInt(ARG_SUBJECT_TYPE));

        ListView listView = new ListView(getActivity());
        listView.setAdapter(mSubjectAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSubjectAdapter.onItemClick(position);
                // A page restored by the pager has no callback; it then redraws only itself.
                if (mOnRefreshCallBack != null) {
                    mOnRefreshCallBack.onRefresh();
                } else {
                    mSubjectAdapter.notifyDataSetChanged();
                }
            }
        });
        return listView;
    }
}
