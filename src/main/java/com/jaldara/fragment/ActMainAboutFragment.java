/*
 * Shows an about screen where the action-bar back button and three tappable frames each run one
 * handler. The site and fan-page frames fade their background over one second and open a web page
 * through a view intent. The suggestion frame builds a feedback e-mail filled with device details,
 * and the back button calls toggle on the host activity. onCreate casts the host to
 * BaseFragmentActivity, which both the handlers and the action-bar setup in onCreateView depend
 * on.
 */
package com.jaldara.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.Spreeeed.zodiac.R;
import com.jaldara.app.BaseFragment;
import com.jaldara.app.BaseFragmentActivity;

import java.util.Locale;

public class ActMainAboutFragment extends BaseFragment {

	public static final String TAG = ActMainAboutFragment.class.getSimpleName();

	public static ActMainAboutFragment newInstance() {
		Log.d(TAG, "newInstance:");
		ActMainAboutFragment f = new ActMainAboutFragment();
		return f;
	}

	private BaseFragmentActivity mainActivity;
	private View rootView;

	/**
	 * The frame's background is swapped for a transition drawable and faded over 1000 ms just
	 * before the browser starts, as tap feedback; SuppressLint silences the NewApi check on
	 * setBackground.
	 */
	@SuppressLint("NewApi")
	public void btn_join_fans_group(View v) {
		FrameLayout fraFansGroup = (FrameLayout) rootView.findViewById(R.id.frame_join_fans_group);
		fraFansGroup.setBackground(getResources().getDrawable(R.drawable.cz_setting_btn2_transition));
		TransitionDrawable simons = (TransitionDrawable) fraFansGroup.getBackground();
		simons.startTransition(1000);
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sample.fanpage"));
		startActivity(browserIntent);
	}

	/**
	 * Delegates to the host activity's toggle; called from the action-bar back button.
	 */
	public void btn_main_set_back() {
		mainActivity.toggle();
	}

	@SuppressLint("NewApi")
	public void btn_main_site(View v) {
		FrameLayout fraMainSite = (FrameLayout) rootView.findViewById(R.id.fram_mainsite);
		fraMainSite.setBackground(getResources().getDrawable(R.drawable.cz_setting_btn2_transition));
		TransitionDrawable simons = (TransitionDrawable) fraMainSite.getBackground();
		simons.startTransition(1000);
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.studio.example/"));
		startActivity(browserIntent);
	}

	/**
	 * Builds an HTML message of blank lines, then model, OS name, app version, OS release and SDK
	 * level, Wi-Fi BSSID, mobile country code and locale, and offers it through an app chooser.
	 */
	public void btnSendQuestion(View v) {
		FrameLayout fraMainSendMessageAbout = (FrameLayout) rootView.findViewById(R.id.fram_suggestion);
		fraMainSendMessageAbout.setBackground(getResources().getDrawable(R.drawable.cz_setting_btn2_transition));
		TransitionDrawable simons = (TransitionDrawable) fraMainSendMessageAbout.getBackground();
		simons.startTransition(1000);

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		String[] recipients = { "support@studio.example", "" };
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "意見回饋");
		String mialcontent = "";
		mialcontent = mialcontent + "<br><br>" + "<br><br>";

		// Append device and app details below the blank lines left for the user's text
		mialcontent = mialcontent + android.os.Build.MODEL + " on " + System.getProperty("os.name") + "<br>";
		String versionName = "";
		// If the lookup throws, the stack trace is printed, versionName stays empty, and the
		// version line is still written.
		try {
			PackageInfo pinfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0);
			versionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mialcontent = mialcontent + "Producet Name : JaldaraCal , Product Version  :" + versionName + "<br>";
		mialcontent = mialcontent + "Ver :" + android.os.Build.VERSION.RELEASE + ";  SDK  :" + String.valueOf(android.os.Build.VERSION.SDK_INT) + "<br>";

		WifiManager wifi_service = (WifiManager) mainActivity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiinfo = wifi_service.getConnectionInfo();
		mialcontent = mialcontent + "MAC ADDRESS :" + wifiinfo.getBSSID() + "<br>";

		TelephonyManager tel = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
		String networkOperator = tel.getNetworkOperator();
		String strMcc = "";
		// Only the first three characters are parsed as the country code, so "31026" gives 310 and
		// "00101" gives 1 because the leading zeros are lost. A null or shorter string leaves the
		// field blank.
		if (networkOperator != null && networkOperator.length() >= 3) {
			int mcc = Integer.parseInt(TextUtils.substring(networkOperator, 0, 3));
			strMcc = "" + mcc;
		}
		mialcontent = mialcontent + "MCC :" + strMcc + "<br>";

		// Country and language come from the device's default locale, not from the network.
		mialcontent = mialcontent + "Geolocation :" + Locale.getDefault().getCountry() + "<br>";
		mialcontent = mialcontent + "Phone setting :" + Locale.getDefault().getLanguage() + "<br>";

		// Html.fromHtml turns each br tag into a line break, so the mail app receives formatted
		// text rather than raw tags.
		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(mialcontent));
		emailIntent.setType("text/html");
		startActivity(Intent.createChooser(emailIntent, "Send mail client :"));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = (BaseFragmentActivity) getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Each frame is wired to its handler. The action bar gets this screen's custom layout on
		// every view creation, replacing the custom view set by the previous screen.
		rootView = inflater.inflate(R.layout.main_set_about, container, false);

		FrameLayout fraMainSite = (FrameLayout) rootView.findViewById(R.id.fram_mainsite);
		fraMainSite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_main_site(v);
			}
		});

		FrameLayout fraFansGroup = (FrameLayout) rootView.findViewById(R.id.frame_join_fans_group);
		fraFansGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_join_fans_group(v);
			}
		});

		ActionBar actionbar = mainActivity.getActionBar();
		actionbar.setLogo(R.drawable.cz_top_menu_btn1);
		actionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#404040")));
		actionbar.setCustomView(R.layout.actionbar_layout_about_us);
		actionbar.setDisplayShowHomeEnabled(true);
		actionbar.setDisplayShowCustomEnabled(true);

		View v = actionbar.getCustomView();
		// The back button sits in the custom action-bar layout, so it can be found only after
		// setCustomView has inflated it.
		View menuView = v.findViewById(R.id.btn_main_set_back);
		menuView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_main_set_back();
			}
		});

		rootView.findViewById(R.id.fram_suggestion).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnSendQuestion(v);
			}
		});

		return rootView;
	}

}
