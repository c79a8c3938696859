/*
 * Lets the user pick a gender and a zodiac sign, then saves both to the "zodiac" preferences.
 * onCreateView loads the stored values, shows the sign name and highlights the gender button. It
 * also wires the custom action bar's cancel and confirm buttons, plus a row that opens a bottom
 * popup wheel built from DEFINE.ZODIAC_LIST. The wheel's click, scroll and change listeners write
 * the chosen entry into _selectZ and index_zodic, update the label and dismiss the popup. Confirm
 * stores the sign and gender, posts MainSetBasicSuccessfullyEvent and goes back; cancel goes back
 * and posts MainSetBasicCancelEvent.
 */
package com.jaldara.fragment;

import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.jaldara.app.BaseFragment;
import com.jaldara.fragment.event.MainSetBasicCancelEvent;
import com.jaldara.fragment.event.MainSetBasicSuccessfullyEvent;
import com.jaldara.main.DEFINE;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class ActMainSetZodiacFragment extends BaseFragment {
	public static final String TAG = ActMainSetZodiacFragment.class.getSimpleName();
	private View rootView;
	private FragmentActivity mainActivity;
	/**
	 * Set to "men" or "women" when a gender button is tapped. onCreateView replaces this initial
	 * value with the stored gender, or with an empty string if none is stored.
	 */
	private String _Gen ="男";
	private String _selectZ ="牡羊座";
	private PopupWindow mpopup;
	private SharedPreferences prefs;
	/**
	 * Built once per view and shared by every popup wheel, so each popup shows the same
	 * ZODIAC_LIST entries.
	 */
	ArrayWheelAdapter<String> zodicAdapter;
	/**
	 * True while the wheel is being dragged, which makes the change listener ignore events, so a
	 * drag commits only once, when scrolling finishes.
	 */
	private boolean zodicScrolled = false;
    private boolean zodicChanged = false;
    /**
     * Position of the chosen sign in DEFINE.ZODIAC_LIST; each new popup wheel starts at this
     * index.
     */
    int index_zodic=0;
	
	public static ActMainSetZodiacFragment newInstance(){
		Log.d(TAG, "newInstance:");
		ActMainSetZodiacFragment f=new ActMainSetZodiacFragment();
		return f;
	}

	public void btn_main_set_cancel() {
		mainActivity.onBackPressed();
		bean().postBusEvent(new MainSetBasicCancelEvent());
	}
	
	public void btn_main_set_zodiac() {
		SharedPreferences.Editor prefEdit = prefs.edit();
		// _selectZ holds the displayed ZODIAC_LIST entry, which is converted with getZodiacName
		// before it is stored; onCreateView reverses this with getZodiacCName.
		String zod=DEFINE.getZodiacName(_selectZ);
		prefEdit.putString("zodiac", zod);
		prefEdit.putString("gender", _Gen);
		// commit writes synchronously, so both values are stored before the success event is
		// posted.
		prefEdit.commit();
		
		
		bean().postBusEvent(new MainSetBasicSuccessfullyEvent());
		mainActivity.onBackPressed();
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity=getActivity();
		
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.main_set_zodiac, container,false);
		ActionBar actionBar = mainActivity.getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setCustomView(R.layout.actionbar_layout_edit_data);
		actionBar.setDisplayShowCustomEnabled(true);
		
		View v = actionBar.getCustomView();
		
		final TextView btnCancel = (TextView)v.findViewById(R.id.btn_main_set_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				btnCancel.setBackgroundResource(R.drawable.cz_top_base_btn2);
				btn_main_set_cancel();
			}
		});
		final TextView btnSet = (TextView)v.findViewById(R.id.btn_main_set_zodiac);
		btnSet.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				btnSet.setBackgroundResource(R.drawable.cz_top_base_btn2);
				btn_main_set_zodiac();
			}
		});
		
		
		rootView.findViewById(R.id.btn_m_main_men).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				selectMen(view);
			}});
		
		rootView.findViewById(R.id.btn_m_main_women).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				selectWomen(view);
			}});
		
		rootView.findViewById(R.id.rmSettingZodiac).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				popZodiacWheel(view);
			}});
		zodicAdapter = new ArrayWheelAdapter<String>(mainActivity, DEFINE.ZODIAC_LIST);
		zodicAdapter.setItemResource(R.layout.wheel_text_item);
		zodicAdapter.setItemTextResource(R.id.text);
		
		// When nothing has been stored yet, both reads default to empty strings; setGenderBtn then
		// matches neither case and leaves the buttons as laid out.
		prefs =mainActivity.getSharedPreferences("zodiac", Context.MODE_PRIVATE);
		_Gen=prefs.getString("gender", "");
		
		String eSelectZ=prefs.getString("zodiac", "");
		// The stored value is turned back into both the displayed name and its list index, so the
		// label and the wheel's starting position agree.
		_selectZ=DEFINE.getZodiacCName(eSelectZ);
		index_zodic=DEFINE.getZodiacIndex(eSelectZ);
		
		TextView cZ=(TextView)	rootView.findViewById(R.id.txtmZodiac);
		cZ.setText(_selectZ);
		
		setGenderBtn(_Gen);
		return rootView;
	}
	

	
	public void popZodiacWheel(View view){
		final TextView cZ=(TextView)	rootView.findViewById(R.id.txtmZodiac);

	
		View popUpView = this.mainActivity.getLayoutInflater().inflate(R.layout.default_set_pop, null); // inflating popup layout
     	// A new PopupWindow and a new wheel are created on every call. The focusable flag lets the
     	// popup take input focus while it is shown.
     	mpopup = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT,
     		ViewGroup.LayoutParams.WRAP_CONTENT, true); //Creation of popup
     	mpopup.setAnimationStyle(android.R.style.Animation_Dialog);
     	mpopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);    //showing popup on screen
             
        final WheelView zodiacWheel = (WheelView) popUpView.findViewById(R.id.zodic_wheel);
        zodiacWheel.setViewAdapter(zodicAdapter);
        zodiacWheel.setCurrentItem(index_zodic);
        
        OnWheelClickedListener click = new OnWheelClickedListener() {
            @Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
                // Reads the choice from the wheel's current item rather than from itemIndex. For
                // example, if getCurrentItem returns 3, _selectZ becomes ZODIAC_LIST[3] and
                // index_zodic becomes 3 before the popup closes.
                wheel.setCurrentItem(itemIndex, true);
                
                _selectZ = DEFINE.ZODIAC_LIST[zodiacWheel.getCurrentItem()];
                index_zodic = zodiacWheel.getCurrentItem();
                cZ.setText(_selectZ);
                mpopup.dismiss();
            }
        };
        
        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            @Override
			public void onScrollingStarted(WheelView wheel) {
            	// Set at the start of a drag so that onChanged below skips the positions the wheel
            	// passes through.
            	zodicScrolled = true;
            }
            @Override
			public void onScrollingFinished(WheelView wheel) {
                zodicScrolled = false;
                zodicChanged = true;
                
                _selectZ = DEFINE.ZODIAC_LIST[zodiacWheel.getCurrentItem()];
                cZ.setText(_selectZ);
                index_zodic = zodiacWheel.getCurrentItem();
                
                zodicScrolled = false;
                mpopup.dismiss();
			}
        };
  
        OnWheelChangedListener change = new OnWheelChangedListener() {
            @Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
            	// Only changes made while no drag is in progress are committed here, and each such
            	// commit also dismisses the popup.
            	if (!zodicScrolled) {
            		zodicChanged = true;
            		_selectZ = DEFINE.ZODIAC_LIST[zodiacWheel.getCurrentItem()];
            		cZ.setText(_selectZ);
            		index_zodic = zodiacWheel.getCurrentItem();
            		
            		zodicChanged = false;
                    mpopup.dismiss();
            	}
            }
        };
        
        // All three listeners are attached only to this popup's wheel, and any one of them can
        // dismiss the popup.
        zodiacWheel.addClickingListener(click);
        zodiacWheel.addScrollingListener(scrollListener);
        zodiacWheel.addChangingListener(change);
	
	}
	
	public void selectMen(View view) {
		_Gen="men";
		setGenderBtn(_Gen);
	}

	public void selectWomen(View view) {
		_Gen="women";
		setGenderBtn(_Gen);
	}
	
	
	private void setGenderBtn(String gender){
		// Any value other than "men" or "women", such as the empty default, leaves both button
		// backgrounds unchanged.
		if(gender.equals("men")){
			((Button)rootView.findViewById(R.id.btn_m_main_men)).setBackgroundResource(R.drawable.cz_setting_btn_men_2);
			((Button)rootView.findViewById(R.id.btn_m_main_women)).setBackgroundResource(R.drawable.cz_setting_btn_women_1);
		}
		else if(gender.equals("women")){
			((Button)rootView.findViewById(R.id.btn_m_main_men)).setBackgroundResource(R.drawable.cz_setting_btn_men_1);
			((Button)rootView.findViewById(R.id.btn_m_main_women)).setBackgroundResource(R.drawable.cz_setting_btn_women_2);
		}
	}
}
