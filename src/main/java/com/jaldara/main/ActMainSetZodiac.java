/*
 * Edits the stored zodiac sign and gender. onCreate reads both from the "zodiac" preferences,
 * turns the stored zodiac key into a display name and wheel index, and highlights the matching
 * gender button. popZodiacWheel opens a bottom popup wheel over DEFINE.ZODIAC_LIST. Any click,
 * finished drag or non-drag change copies the wheel's item into _selectZ, the label and
 * index_zodic, then closes the popup. Confirm maps the display name back to its key through
 * DEFINE.getZodiacName, commits zodiac and gender, and starts ActZodicalMain, leaving this screen
 * on the back stack.
 */
package com.jaldara.main;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class ActMainSetZodiac extends Activity {

	/**
	 * These initial values are replaced in onCreate by the stored ones.
	 */
	private String _Gen = "男";
	private String _selectZ = "牡羊座";
	private SharedPreferences prefs;
	private PopupWindow mpopup;
	/**
	 * zodicScrolled is true only while the wheel is being dragged; the change listener checks it
	 * to ignore intermediate items.
	 */
	private boolean zodicScrolled = false;
	private boolean zodicChanged = false;
	/**
	 * Wheel position of the current choice; each new popup opens at it.
	 */
	int index_zodic = 0;

	ArrayWheelAdapter<String> zodicAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_set_zodiac);

		ActionBar actionBar = this.getActionBar();
		actionBar.setTitle("");
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setCustomView(R.layout.actionbar_layout_edit_data);
		actionBar.setDisplayShowCustomEnabled(true);

		View v = actionBar.getCustomView();
		TextView btnCancel = (TextView) v
				.findViewById(R.id.btn_main_set_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_main_set_cancel();
			}
		});

		TextView btnSet = (TextView) v.findViewById(R.id.btn_main_set_zodiac);
		btnSet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_main_set_zodiac();
			}
		});

		zodicAdapter = new ArrayWheelAdapter<String>(this, DEFINE.ZODIAC_LIST);
		zodicAdapter.setItemResource(R.layout.wheel_text_item);
		zodicAdapter.setItemTextResource(R.id.text);

		prefs = getSharedPreferences("zodiac", Context.MODE_PRIVATE);
		// With no stored gender this is "", and setGenderBtn leaves both buttons at their layout
		// backgrounds.
		_Gen = prefs.getString("gender", "");
		String eSelectZ = prefs.getString("zodiac", "");
		_selectZ = DEFINE.getZodiacCName(eSelectZ);
		index_zodic = DEFINE.getZodiacIndex(eSelectZ);
		TextView cZ = (TextView) findViewById(R.id.txtmZodiac);
		cZ.setText(_selectZ);
		setGenderBtn(_Gen);

	}

	public void selectMen(View view) {
		_Gen = "men";
		setGenderBtn(_Gen);

	}

	public void selectWomen(View view) {
		_Gen = "women";
		setGenderBtn(_Gen);

	}

	/**
	 * Only "men" and "women" change the backgrounds; any other value leaves both buttons as they
	 * are.
	 */
	private void setGenderBtn(String gender) {

		if (gender.equals("men")) {
			((Button) findViewById(R.id.btn_m_main_men))
					.setBackgroundResource(R.drawable.cz_setting_btn_men_2);
			((Button) findViewById(R.id.btn_m_main_women))
					.setBackgroundResource(R.drawable.cz_setting_btn_women_1);
		} else if (gender.equals("women")) {
			((Button) findViewById(R.id.btn_m_main_men))
					.setBackgroundResource(R.drawable.cz_setting_btn_men_1);
			((Button) findViewById(R.id.btn_m_main_women))
					.setBackgroundResource(R.drawable.cz_setting_btn_women_2);
		}

	}

	public void popZodiacWheel(View view) {
		final TextView cZ = (TextView) findViewById(R.id.txtmZodiac);
		View popUpView = getLayoutInflater().inflate(R.layout.default_set_pop,
				null);
		// A new focusable popup is created on every call, so listeners are attached to a fresh
		// wheel each time.
		mpopup = new PopupWindow(popUpView, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true );

		mpopup.setAnimationStyle(android.R.style.Animation_Dialog);
		mpopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);

		final WheelView ampm = (WheelView) popUpView
				.findViewById(R.id.zodic_wheel);
		ampm.setViewAdapter(zodicAdapter);
		ampm.setCurrentItem(index_zodic);

		// Moves the wheel to the tapped item with animation, then records the wheel's current item
		// as the choice.
		OnWheelClickedListener click = new OnWheelClickedListener() {
			public void onItemClicked(WheelView wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex, true);
				_selectZ = DEFINE.ZODIAC_LIST[ampm.getCurrentItem()];
				index_zodic = ampm.getCurrentItem();
				cZ.setText(_selectZ);
				mpopup.dismiss();
			}
		};

		// The start flag suppresses the change listener mid-drag; when scrolling stops, the final
		// item becomes the choice.
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				zodicScrolled = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				zodicScrolled = false;
				zodicChanged = true;
				_selectZ = DEFINE.ZODIAC_LIST[ampm.getCurrentItem()];
				cZ.setText(_selectZ);
				index_zodic = ampm.getCurrentItem();
				zodicScrolled = false;
				mpopup.dismiss();
			}
		};

		OnWheelChangedListener change = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Handles changes that happen outside a drag, such as programmatic moves of the
				// wheel.
				if (!zodicScrolled) {
					zodicChanged = true;
					_selectZ = DEFINE.ZODIAC_LIST[ampm.getCurrentItem()];
					cZ.setText(_selectZ);
					index_zodic = ampm.getCurrentItem();
					zodicChanged = false;
					mpopup.dismiss();
				}
			}

		};

		ampm.addClickingListener(click);
		ampm.addScrollingListener(scrollListener);
		ampm.addChangingListener(change);

	}

	public void btn_main_set_zodiac() {
		SharedPreferences.Editor prefEdit = prefs.edit();
		// The display name from the wheel is converted back to the key format onCreate reads.
		// commit() finishes writing before ActZodicalMain starts, so that screen reads the new
		// values.
		String zod = DEFINE.getZodiacName(_selectZ);
		prefEdit.putString("zodiac", zod);
		prefEdit.putString("gender", _Gen);
		prefEdit.commit();
		Intent IntentDefaultResult = new Intent(this, ActZodicalMain.class);
		startActivity(IntentDefaultResult);
	}

	public void btn_main_set_cancel() {
		onBackPressed();
	}
}
