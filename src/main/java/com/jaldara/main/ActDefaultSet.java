/*
 * First-run settings screen: the user picks a gender with two toggle buttons and a zodiac sign
 * from a wheel in a popup, then btnNext stores the choices and moves on to ActDefaultResult. The
 * wheel listeners and btnNext share _selectZ and index_zodiac, so the last pick made in the popup
 * is the one saved. Values go to the "zodiac" preferences file, which ActDayView later reads for
 * the sign and the background.
 */
package com.jaldara.main;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class ActDefaultSet extends Activity {
	private SharedPreferences prefs ;
	/**
	 * These defaults are saved when the user never taps a choice: gender "men", and the sign 牡羊座
	 * for the wheel text.
	 */
	private String _gen ="men" ;
	private PopupWindow popupview;
	/**
	 * Subject name and background are not chosen on this screen; these fixed values are saved as
	 * they are, and ActDayView uses subjectImg as its background.
	 */
	private String _subjectName ="預設"; 
	private int _subjectImg = R.drawable.default_subject_bg_new;
	private String _selectZ = "牡羊座";
	/**
	 * zodiacScrolled is true while the wheel is being dragged, which makes the change listener
	 * ignore intermediate values.
	 */
	private boolean zodiacScrolled = false;
	private boolean zodiacChanged = false;
	/**
	 * Last chosen wheel position, used to reopen the wheel on the same sign.
	 */
	int index_zodiac = 0;
	ArrayWheelAdapter<String> zodaicAdapter ;
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.default_set);
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbar_layout_set);
		zodaicAdapter=  new ArrayWheelAdapter<String>(
				this, DEFINE.ZODIAC_LIST);
		zodaicAdapter.setItemResource(R.layout.wheel_text_item);
		zodaicAdapter.setItemTextResource(R.id.text);
		
		prefs = getSharedPreferences("zodiac" , MODE_PRIVATE);

	}	
	
    /**
     * Marks "men" as selected by giving one button its pressed image and the other its plain
     * image; selectWomen does the reverse.
     */
    public void selectMen(View view){
    	_gen = "men";
    	final Button _btnMen = (Button)findViewById(R.id.btnMainMen);
    	_btnMen.setBackgroundResource(R.drawable.cz_setting_btn_men_2);
    	final Button _btnWomen = (Button)findViewById(R.id.btnMainWomen);
    	_btnWomen.setBackgroundResource(R.drawable.cz_setting_btn_women_1);
    }
    
    public void selectWomen(View view){
    	_gen = "women";
    	final Button _btnMen = (Button)findViewById(R.id.btnMainMen);
    	_btnMen.setBackgroundResource(R.drawable.cz_setting_btn_men_1);
    	final Button _btnWomen = (Button)findViewById(R.id.btnMainWomen);
    	_btnWomen.setBackgroundResource(R.drawable.cz_setting_btn_women_2);
    }
    
    /**
     * Each call builds a new focusable popup at the bottom of the screen and attaches fresh
     * listeners, while the adapter is shared and built only once, in onCreate.
     */
    public void popZodiacWheel(View view){
    	final TextView cZ = (TextView)findViewById(R.id.txtZodiac);
		View popUpView = getLayoutInflater().inflate(R.layout.default_set_pop, null);  
		popupview = new PopupWindow(popUpView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);                 
		popupview.setAnimationStyle(android.R.style.Animation_Dialog);
		popupview.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);
		
		final WheelView wViewZodic = (WheelView) popUpView.findViewById(R.id.zodic_wheel);

		wViewZodic.setViewAdapter(zodaicAdapter);
		wViewZodic.setCurrentItem(index_zodiac);
		
		// A tap, the end of a drag, or a change outside a drag each copy the wheel's current sign
		// into the text view and close the popup.
		final OnWheelClickedListener click = new OnWheelClickedListener() {
            public void onItemClicked(WheelView wheel, int itemIndex) {
            	wheel.setCurrentItem(itemIndex, true);
            		_selectZ = DEFINE.ZODIAC_LIST[wViewZodic.getCurrentItem()];
            		index_zodiac = wViewZodic.getCurrentItem();
            		cZ.setText(_selectZ);
            		popupview.dismiss();
            		
            }
	    };
            
            final OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
                public void onScrollingStarted(WheelView wheel) {
                	zodiacScrolled = true;
                }
                
                public void onScrollingFinished(WheelView wheel) {
                	zodiacScrolled = false;
                	zodiacChanged = true;
                		_selectZ = DEFINE.ZODIAC_LIST[wViewZodic.getCurrentItem()];
                		cZ.setText(_selectZ);
                		index_zodiac = wViewZodic.getCurrentItem();
                	zodiacScrolled = false;
                	popupview.dismiss();
                }
            };
            
            // Changes during a drag are skipped here and picked up by onScrollingFinished instead.
            final OnWheelChangedListener change = new OnWheelChangedListener() {
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    if (!zodiacScrolled) {
                    	zodiacChanged = true;
                    		_selectZ = DEFINE.ZODIAC_LIST[wViewZodic.getCurrentItem()];
                    		cZ.setText(_selectZ);
                    		index_zodiac = wViewZodic.getCurrentItem();
                    	zodiacChanged = false;
                    	popupview.dismiss();
                    }
                }
            };


		wViewZodic.addClickingListener(click);
        wViewZodic.addScrollingListener(scrollListener);
        wViewZodic.addChangingListener(change);
		}
    
    /**
     * Converts the displayed sign with DEFINE.getZodiacName before saving, so the stored value is
     * the form ActDayView reads. apply writes in the background, and finish keeps this screen off
     * the back stack.
     */
    public void btnNext(View view){
    	final Button _btnDefaultSet = (Button)findViewById(R.id.btnMainSet);
    	_btnDefaultSet.setBackgroundResource(R.drawable.cz_setting_buy_btn2);
		
		
		SharedPreferences.Editor prefEdit = prefs.edit();
		
		String zod = DEFINE.getZodiacName(_selectZ);
		prefEdit.putString("zodiac",zod);
		prefEdit.putString("gender",_gen);
		prefEdit.putString("subjectName", _subjectName);
		prefEdit.putInt("subjectImg", _subjectImg);
		prefEdit.apply();
		
		Intent IntentDefaultResult = new Intent(this, ActDefaultResult.class);
		startActivity(IntentDefaultResult);
    	finish();
    }
}
