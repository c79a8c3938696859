/*
 * A paged variant of the subject picker. Subject pages come from SlidePagerAdapter inside a
 * ViewPager. Confirm stores the values held in the static fields SubjectAdapter.onClickSubjectName
 * and onClickSubjectImg, of the adapter package, under "subjectName" and "subjectImg", then
 * returns RESULT_OK and finishes. Cancel goes back without saving. onCreate loads the preferences
 * before initActionBar, so the confirm handler always has them.
 */
package com.jaldara.main;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.jaldara.adapter.SlidePagerAdapter;
import com.jaldara.adapter.SubjectAdapter;

/**
 * 以 ViewPager 分頁顯示頭像供選擇
 * 
 * @see ActMainSetSubject
 */
public class ActMainSetSubject_new extends FragmentActivity {

	private ViewPager mSubjectViewPager;
	private SlidePagerAdapter mSlidePagerAdapter;
	private SharedPreferences mSharedPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_set_subject_new);
		mSharedPreferences = getSharedPreferences("zodiac", MODE_PRIVATE);
		initActionBar();
		initViewPager();
	}

	private void initActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setTitle("");
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setCustomView(R.layout.actionbar_layout_edit_subject);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.cz_top_bar_edit));
		actionBar.setDisplayShowCustomEnabled(true);

		View v = actionBar.getCustomView();
		TextView btnCancel = (TextView) v.findViewById(R.id.btn_main_set_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_main_set_back();
			}
		});

		TextView btnSetSubject = (TextView) v.findViewById(R.id.btn_main_set_subject);
		btnSetSubject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_main_set_subject();
			}
		});
	}

	private void initViewPager() {
		mSubjectViewPager = (ViewPager) findViewById(R.id.view_pager_subject);
		mSlidePagerAdapter = new SlidePagerAdapter(getSupportFragmentManager());
		mSubjectViewPager.setAdapter(mSlidePagerAdapter);
		// Up to two pages on each side of the current one stay alive, so their state survives
		// swiping nearby.
		mSubjectViewPager.setOffscreenPageLimit(2);
	}

	public void btn_main_set_back() {
		onBackPressed();
	}

	/**
	 * 按下完成時呼叫, 將選取的值存進 SharedPreferences 中, 以 "subjectName" 與
	 * "subjectImg" 可取回存進去的值
	 */
	public void btn_main_set_subject() {
		// The saved values are whatever the static adapter fields last held, shared by all
		// instances. apply() updates the in-memory preferences at once and writes to disk in the
		// background, so a caller in this process already reads the new values.
		SharedPreferences.Editor prefEdit = mSharedPreferences.edit();
		prefEdit.putString("subjectName",
				SubjectAdapter.onClickSubjectName);
		prefEdit.putInt("subjectImg",
				SubjectAdapter.onClickSubjectImg);
		prefEdit.apply();
		setResult(RESULT_OK);
		finish();
	}

}
