/*
 * Shows a settings screen and launches its sub-screens. onCreate reads zodiac, gender, subject
 * name and expiry text from the "zodiac" preferences, which the zodiac and subject screens write
 * to, and shows them in three labels. Each tap handler first sets a transition drawable as the
 * tapped row's background and plays it over 1000 ms. Three handlers then start a child screen
 * without waiting for a result. btnSendQuestion instead builds an HTML mail body with device
 * details, opens a mail chooser and finishes this activity. The labels are set only in onCreate,
 * so a changed value appears once this activity is created again.
 */
package com.jaldara.main;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.TransitionDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Spreeeed.zodiac.R;
import com.jaldara.app.BaseFragmentActivity;

import java.util.Locale;

@SuppressLint("NewApi")
public class ActMainSet extends BaseFragmentActivity {

	ActionBar actionbar;

	String _theZodiacName = "";
	String _theGender = "";
	String _theExpDate = "";
	String _subjectName = "";

	public ActMainSet(int titleRes) {
		super(R.string.app_name);
	}

	public ActMainSet() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The same private "zodiac" file is written by ActMainSetZodiac (zodiac, gender) and
		// ActMainSetSubject (subjectName, subjectImg).
		SharedPreferences thePrefs = getSharedPreferences("zodiac",
				Context.MODE_PRIVATE);

		actionbar = getActionBar();
		actionbar.setLogo(R.drawable.cz_top_menu_btn1);
		actionbar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.cz_top_bar_edit));
		actionbar.setCustomView(R.layout.actionbar_layout_main_set);
		actionbar.setDisplayShowCustomEnabled(true);
		actionbar.show();

		_theZodiacName = thePrefs.getString("zodiac", "");
		_theGender = thePrefs.getString("gender", "");
		// Builds the data label as "<zodiac display name>/<gender display name>" from the stored
		// keys; when nothing is stored, both lookups receive "".
		String des = DEFINE.getZodiacCName(_theZodiacName) + "/"
				+ DEFINE.getGenderCName(_theGender);
		_subjectName = thePrefs.getString("subjectName", "");
		_theExpDate = thePrefs.getString(DEFINE.SHOW_EXPIRE_DAY, "");

		// In trial builds a fixed suffix is appended to the expiry text, so with no stored date
		// the label shows only the suffix.
		if (DEFINE.TRIAL) {
			_theExpDate += "(試用)";
		}

		// super.onCreate and setContentView must both run before the findViewById calls below,
		// which look up views in main_set.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_set);
		TextView tvMainSetDataValue = (TextView) findViewById(R.id.main_set_data_value);
		tvMainSetDataValue.setText(des);
		TextView tvMainSetSubjectNameValue = (TextView) findViewById(R.id.main_set_subject_value);
		tvMainSetSubjectNameValue.setText(_subjectName);
		TextView tvMainSetExpireDateValue = (TextView) findViewById(R.id.main_set_expired_value);
		tvMainSetExpireDateValue.setText(_theExpDate);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * The view argument is not used; the row is looked up by id. The transition resource is set as
	 * the background on every tap, so the cast below depends on that resource being a
	 * TransitionDrawable.
	 */
	public void btnSetBasic(View view) {

		LinearLayout tvMainSetDataValue = (LinearLayout) findViewById(R.id.layout_main_set_data);
		tvMainSetDataValue.setBackground(getResources().getDrawable(
				R.drawable.cz_setting_btn1_transition));
		TransitionDrawable transition = (TransitionDrawable) tvMainSetDataValue
				.getBackground();
		transition.startTransition(1000);

		Intent iSetZodic = new Intent(this, ActMainSetZodiac.class);
		startActivity(iSetZodic);
	}

	public void btnSetSubject(View view) {
		LinearLayout tvMainSetSubjectValue = (LinearLayout) findViewById(R.id.layout_main_set_subject);
		tvMainSetSubjectValue.setBackground(getResources().getDrawable(
				R.drawable.cz_setting_btn1_transition));
		TransitionDrawable transition = (TransitionDrawable) tvMainSetSubjectValue
				.getBackground();
		transition.startTransition(1000);
		Intent iSetSubject = new Intent(this, ActMainSetSubject.class);
		startActivity(iSetSubject);
	}

	@SuppressLint("NewApi")
	public void btnSendQuestion(View view) {

		// This is a FrameLayout rather than a LinearLayout and uses the second transition
		// resource; otherwise the feedback matches the other rows.
		FrameLayout fraMainSendMessageAbout = (FrameLayout) findViewById(R.id.fram_suggestion);
		fraMainSendMessageAbout.setBackground(getResources().getDrawable(
				R.drawable.cz_setting_btn2_transition));
		TransitionDrawable transition = (TransitionDrawable) fraMainSendMessageAbout
				.getBackground();
		transition.startTransition(1000);

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		String[] recipients = { "support@app.example", "" };
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
		emailIntent
				.putExtra(android.content.Intent.EXTRA_SUBJECT, "意見回饋");
		String mialcontent = "";
		// Leading line breaks leave blank space above the device details for the user's own
		// message.
		mialcontent = mialcontent + "<br><br><br><br>";
		mialcontent = mialcontent + Build.MODEL + " on "
				+ System.getProperty("os.name") + "<br>";
		String versionName = "";
		// If the package lookup fails, the stack trace is printed and the version stays "", so the
		// mail is still sent.
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			versionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mialcontent = mialcontent
				+ "Producet Name : JaldaraCal , Product Version  :" + versionName
				+ "<br>";
		mialcontent = mialcontent + "Ver :" + Build.VERSION.RELEASE
				+ ";  SDK  :" + Build.VERSION.SDK_INT + "<br>";
		// Adds the BSSID of the current Wi-Fi connection to the body.
		WifiManager wifi_service = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiinfo = wifi_service.getConnectionInfo();
		mialcontent = mialcontent + "MAC ADDRESS :" + wifiinfo.getBSSID()
				+ "<br>";
		TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String networkOperator = tel.getNetworkOperator();
		String str = "";
		// The operator string is MCC followed by MNC; it is empty without a network
		if (networkOperator != null && networkOperator.length() > 3) {
			// For an operator string such as "46692", the first three digits give mcc 466 and str
			// becomes "466". A string of three or fewer characters leaves str empty.
			int mcc = Integer.parseInt(networkOperator.substring(0, 3));
			Integer.parseInt(networkOperator.substring(3));
			str = mcc + "";
		}
		mialcontent = mialcontent + "MCC :" + str + "<br>";
		// Country and language come from the default locale, not from the network.
		mialcontent = mialcontent + "Geolocation :"
				+ Locale.getDefault().getCountry() + "<br>";
		mialcontent = mialcontent + "Phone setting :"
				+ Locale.getDefault().getLanguage() + "<br>";
		// The HTML body is converted to styled text before it is attached; the type is set to
		// text/html so mail apps offer to handle it.
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				Html.fromHtml(mialcontent));
		emailIntent.setType("text/html");
		// finish() removes this screen right after the chooser starts, so leaving the mail app
		// does not return here.
		startActivity(Intent.createChooser(emailIntent, "Send mail client :"));
		this.finish();

	}

	/**
	 * Same row feedback as btnSetBasic, then starts the purchase screen.
	 */
	public void btnSetBuy(View view) {
		LinearLayout tvMainSetBuyValue = (LinearLayout) findViewById(R.id.layout_main_set_buy);
		tvMainSetBuyValue.setBackground(getResources().getDrawable(
				R.drawable.cz_setting_btn1_transition));
		TransitionDrawable transition = (TransitionDrawable) tvMainSetBuyValue
				.getBackground();
		transition.startTransition(1000);
		Intent iSetBuy = new Intent(this, ActMainSetBuy.class);
		startActivity(iSetBuy);
	}


}
