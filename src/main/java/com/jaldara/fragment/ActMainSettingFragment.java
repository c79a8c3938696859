/*
 * Builds a settings screen from the "zodiac" shared preferences, showing the zodiac/gender, the
 * subject name and the expiry text, and gives three tappable rows. Each tapped row plays a
 * one-second background transition. The basic-data and buy rows then only post bus events. The
 * subject row starts an activity for a result and re-reads the subject name when it returns. Bus
 * events for a cancelled or saved basic-data edit restore the action bar, and a save also
 * refreshes the zodiac/gender text; onCreate must run before onCreateView because it fills pref
 * and _theExpDate.
 */
package com.jaldara.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.squareup.otto.Subscribe;
import com.jaldara.app.BaseFragment;
import com.jaldara.fragment.event.MainSetBasicCancelEvent;
import com.jaldara.fragment.event.MainSetBasicSuccessfullyEvent;
import com.jaldara.fragment.event.MainSettingSetBasicEvent;
import com.jaldara.main.ActMainSetSubject_new;
import com.jaldara.main.DEFINE;
import com.jaldara.main.event.MainSettingBuyZodicalEvent;

@SuppressLint("NewApi")
public class ActMainSettingFragment extends BaseFragment {
	public final static String TAG = ActMainSettingFragment.class.getSimpleName();
	private ActionBar actionbar;
	private FragmentActivity mainActivity;

	private SharedPreferences pref;
	/**
	 * Built once in onCreate, so the expiry shown stays as it was when the fragment was created.
	 */
	private String _theExpDate = "";
	/**
	 * Set in onCreateView; the click handlers, onActivityResult and the event subscribers all find
	 * their views through it.
	 */
	private View rootView;

	public static ActMainSettingFragment newInstance() {
		Log.d(TAG, "newInstance:");
		ActMainSettingFragment f = new ActMainSettingFragment();
		return f;
	}

	/**
	 * Sets a new transition background on every tap, so the animation restarts from its first
	 * layer. It then posts MainSettingSetBasicEvent and opens nothing itself.
	 */
	public void btnSetBasic(View view) {
		LinearLayout tvMainSetDataValue = (LinearLayout) rootView.findViewById(R.id.layout_main_set_data);
		tvMainSetDataValue.setBackground(getResources().getDrawable(R.drawable.cz_setting_btn1_transition));

		// The cast holds only while the drawable resource is a transition, since getBackground
		// returns the drawable just set.
		TransitionDrawable drawable = (TransitionDrawable) tvMainSetDataValue.getBackground();
		drawable.startTransition(1000);

		bean().postBusEvent(new MainSettingSetBasicEvent());
	}

	public void btnSetBuy(View view) {
		LinearLayout tvMainSetBuyValue = (LinearLayout) rootView.findViewById(R.id.layout_main_set_buy);
		tvMainSetBuyValue.setBackground(getResources().getDrawable(R.drawable.cz_setting_btn1_transition));

		TransitionDrawable drawable = (TransitionDrawable) tvMainSetBuyValue.getBackground();
		drawable.startTransition(1000);

		bean().postBusEvent(new MainSettingBuyZodicalEvent());
	}

	public void btnSetSubject(View view) {
		LinearLayout tvMainSetSubjectValue = (LinearLayout) rootView.findViewById(R.id.layout_main_set_subject);
		tvMainSetSubjectValue.setBackground(getResources().getDrawable(R.drawable.cz_setting_btn1_transition));

		TransitionDrawable drawable = (TransitionDrawable) tvMainSetSubjectValue.getBackground();
		drawable.startTransition(1000);

		Intent intent = new Intent(mainActivity, ActMainSetSubject_new.class);
		// The request code comes from RequestCode, so onActivityResult can tell this result apart.
		startActivityForResult(intent, RequestCode.SET_SUBJECT.getCode());
	}

	/**
	 * Unset keys default to empty strings before DEFINE maps them to display names, which are
	 * joined as "<zodiac>/<gender>".
	 */
	private String getZodiacNameAndGenderString() {
		String zodiacName = pref.getString("zodiac", "");
		String gender = pref.getString("gender", "");

		String des = DEFINE.getZodiacCName(zodiacName) + "/" + DEFINE.getGenderCName(gender);
		return des;
	}

	// for onActivityResult:get datas
	enum RequestCode {
		/**
		 * RESULT_FIRST_USER is 1, so shifting it left by 8 gives a request code of 256.
		 */
		SET_SUBJECT(Activity.RESULT_FIRST_USER << 8);

		private final int code;

		private RequestCode(final int code) {
			this.code = code;
		}

		public int getCode() {
			return this.code;
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code and intent are ignored, so even a cancelled return re-reads subjectName
		// and shows whatever is currently stored.
		if (RequestCode.SET_SUBJECT.getCode() == requestCode) {
			String subjectName = pref.getString("subjectName", "");

			TextView tvMainSetSubjectNameValue = (TextView) rootView.findViewById(R.id.main_set_subject_value);
			tvMainSetSubjectNameValue.setText(subjectName);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = getActivity();

		// Mode 0 is MODE_PRIVATE. The same preference file supplies the zodiac, gender and
		// subjectName keys read elsewhere.
		pref = mainActivity.getSharedPreferences("zodiac", 0);
		_theExpDate = pref.getString(DEFINE.SHOW_EXPIRE_DAY, "");
		// In trial builds the "(試用)" suffix is appended to the stored expiry string, which may be
		// empty.
		if (DEFINE.TRIAL == true) {
			_theExpDate += "(試用)";
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main_set, container, false);

		String des = getZodiacNameAndGenderString();
		final TextView tvMainSetDataValue = (TextView) rootView.findViewById(R.id.main_set_data_value);
		tvMainSetDataValue.setText(des);

		String subjectName = pref.getString("subjectName", "");
		final TextView tvMainSetSubjectNameValue = (TextView) rootView.findViewById(R.id.main_set_subject_value);
		tvMainSetSubjectNameValue.setText(subjectName);

		TextView tvMainSetExpireDateValue = (TextView) rootView.findViewById(R.id.main_set_expired_value);
		tvMainSetExpireDateValue.setText(_theExpDate);

		// Each row listener passes the clicked row to its btn method, and that method looks the
		// row up again by id.
		rootView.findViewById(R.id.layout_main_set_data).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				btnSetBasic(view);
			}
		});

		rootView.findViewById(R.id.layout_main_set_subject).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				btnSetSubject(view);
			}
		});

		rootView.findViewById(R.id.layout_main_set_buy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				btnSetBuy(view);
			}
		});

		return rootView;
	}

	/**
	 * A cancelled basic-data edit changes no text and only re-applies the action bar.
	 */
	@Subscribe
	public void onMainSetBasicCancelEvent(MainSetBasicCancelEvent event) {
		setActionBar();
	}

	@Subscribe
	public void onMainSetBasicSuccessfullyEvent(MainSetBasicSuccessfullyEvent event) {
		setActionBar();
		// Relies on rootView existing, so this event must arrive after onCreateView.
		TextView tvMainSetDataValue = (TextView) rootView.findViewById(R.id.main_set_data_value);
		tvMainSetDataValue.setText(getZodiacNameAndGenderString());
	}

	@Override
	public void onResume() {
		super.onResume();
		// The action bar is re-applied on every resume, as well as after the basic-data events.
		setActionBar();
	}

	private void setActionBar() {
		// The ActionBar is fetched from the activity on each call. It gets the logo, a #404040
		// background and the custom settings layout, and is then shown.
		actionbar = mainActivity.getActionBar();

		actionbar.setDisplayShowHomeEnabled(true);
		actionbar.setLogo(R.drawable.cz_top_menu_btn1);
		actionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#404040")));
		actionbar.setCustomView(R.layout.actionbar_layout_main_set);
		actionbar.setDisplayShowCustomEnabled(true);
		actionbar.show();
	}
}
