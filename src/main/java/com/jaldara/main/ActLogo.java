/*
 * Splash screen that binds to the in-app billing service and, once it connects, works out two
 * things: whether this is the first launch, and whether the user holds a subscription or is inside
 * the 15-day trial. After two seconds it moves on to either the default-settings screen or the
 * main screen. onCreate binds the service and migrates stored preferences. onServiceConnected runs
 * checkIsinit before checkInExp, which needs the installDate that checkIsinit sets, and publishes
 * the results to isInit and DEFINE.IN_EXP. The computed expiry date is kept under
 * DEFINE.SHOW_EXPIRE_DAY in the "zodiac" preferences.
 */
package com.jaldara.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.ImageView;

import com.Spreeeed.zodiac.R;
import com.actionbarsherlock.app.SherlockActivity;
import com.android.vending.billing.IInAppBillingService;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class ActLogo extends SherlockActivity {
	/**
	 * Starts false and is set true in onCreate. It is replaced by the result of checkIsinit once
	 * the billing service connects, and showSetting reads it to choose the next screen.
	 */
	boolean isInit = false;
	Context theContext;
	ImageView imageView;	
	
	/**
	 * Filled by checkIsinit from the stored install date, or today on first launch; checkInExp
	 * clones it to compute the trial end, so it must be set before that call.
	 */
	Calendar installDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo);

		imageView = (ImageView) findViewById(R.id.img_bg);

		// Routing happens only in the ServiceConnection callbacks below, so nothing moves past
		// this screen until the bind connects or disconnects.
		bindService(new Intent(
				"com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				mServiceConn, Context.BIND_AUTO_CREATE);

		theContext = this;
		
		isInit = true;
		// Cleared here until checkInExp recomputes it after the service connects.
		DEFINE.IN_EXP = false;		

		SharedPreferences thePrefs = getSharedPreferences("zodiac",
				Context.MODE_PRIVATE);
		int version = thePrefs.getInt("version_code", 0);
		// One-time preference migration: any stored version below 205, including none (read as 0),
		// records 205 plus a default subject name and background image, so later launches skip it.
		if (version < 205) {
			SharedPreferences.Editor prefEdit = thePrefs.edit();
			prefEdit.putInt("version_code", 205);
			prefEdit.putString("subjectName", "預設");
			prefEdit.putInt("subjectImg", R.drawable.default_subject_bg_new);
			prefEdit.apply();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();

		// Releases the binding made in onCreate.
		if (mServiceConn != null)
			unbindService(mServiceConn);
	}

	IInAppBillingService mService;
	Intent myIntent;

	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
			Log.e("mService ", " mull");
			// Routing also runs on disconnect, using whatever isInit and IN_EXP already hold.
			showSetting();
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);						
			// Order matters: checkIsinit sets installDate, which the trial branch of checkInExp
			// reads.
			isInit = checkIsinit();
			DEFINE.IN_EXP = checkInExp();
		
			showSetting();
		}
	};

	/**
	 * Asks the billing service (API version 3) for owned subscriptions and returns the purchase
	 * time of the first item whose SKU equals DEFINE.SKU, formatted with DEFINE.SDF. Returns the
	 * empty string when the response code is not 0, when nothing matches, or when any exception is
	 * thrown, including an unparsable purchase JSON.
	 */
	private String getBuyDate() {
		Log.d("DEBUG", "getBuyDate");
		String buyDate = "";
		
		try {
			Bundle ownedItems = mService.getPurchases(3, DEFINE.PACKAGE_NAME,
					"subs", DEFINE.DEVELOPER_PAYLOAD);
			if (ownedItems != null) {
				int response = ownedItems.getInt("RESPONSE_CODE");
				if (response == 0) {
					ArrayList<String> ownedSkus = ownedItems
							.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
					ArrayList<String> purchaseDataList = ownedItems
							.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");
					ownedItems.getString("INAPP_CONTINUATION_TOKEN");
					// The SKU list and the purchase-data list are read in parallel by index.
					for (int i = 0; i < purchaseDataList.size(); ++i) {
						String purchaseData = purchaseDataList.get(i);
						JSONObject jObject = new JSONObject(purchaseData);

						String sku = ownedSkus.get(i);

						if (sku.equals(DEFINE.SKU)) {
							// In Exp 
							long _pTime = jObject.getLong("purchaseTime");
							Calendar pCal = Calendar.getInstance();							
							pCal.setTimeInMillis(_pTime);
							buyDate = DEFINE.SDF.format(pCal.getTime());
							
							break;
						}						
					}
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return buyDate;
	}
	
	private boolean checkInExp() {
		boolean _result = false;
		
		String buyDate = getBuyDate();
		Calendar now = Calendar.getInstance();

		String expDate = "";
		
		// A non-empty purchase date counts as subscribed, so the result is true and TRIAL is
		// cleared whatever the dates are.
		if (!buyDate.equals("")) {
			// In Exp 
			_result = true;
			DEFINE.TRIAL = false;

			// get exp date
			Calendar _buyExp = (Calendar) now.clone();
			
			try {
				// If parsing fails, _buyExp keeps today as its base.
				Date _tempExp = DEFINE.SDF.parse(buyDate);
				_buyExp.setTime(_tempExp);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// The DEFINE.compareDate value is integer-divided by 365 and one is added; that many
			// years go onto the purchase date. For example, a value of 400 gives 400/365 + 1 = 2,
			// so purchase date plus two years is stored.
			int diff = DEFINE.compareDate(now, _buyExp)/365 + 1;
			_buyExp.add(Calendar.YEAR, diff);
			expDate = DEFINE.SDF.format(_buyExp.getTime());
			
		} 
		else {		
			// 15 day trial 
			Calendar _calExpDate = (Calendar) installDate.clone();
			// The trial ends 15 days after install; an install on the 1st gives an expiry on the
			// 16th. The result is true only while DEFINE.compareDate(now, expiry) is negative.
			_calExpDate.add(Calendar.DAY_OF_MONTH, 15);
			int diff = DEFINE.compareDate(now, _calExpDate);
			if (diff < 0) {
				_result = true;				
			}		
			
			expDate = DEFINE.SDF.format(_calExpDate.getTime());
		}
		
		// save to pref 
		SharedPreferences thePrefs = getSharedPreferences("zodiac", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEdit = thePrefs.edit();			
		prefEdit.putString(DEFINE.SHOW_EXPIRE_DAY, expDate);
		prefEdit.apply();
		
		return _result;
	}

	/**
	 * First launch goes to ActDefaultSet with SHOW_DATE set to now; otherwise the next screen is
	 * ActZodicalMain. Either one is started after a 2000 ms delay, and this activity is finished
	 * so back does not return to it.
	 */
	public void showSetting() {
		if (isInit) {
			DEFINE.SHOW_DATE = Calendar.getInstance();
			myIntent = new Intent(this, ActDefaultSet.class);
		} else {
			if (DEFINE.IN_EXP) {
				Calendar now = Calendar.getInstance();
			}

			myIntent = new Intent(this, ActZodicalMain.class);
		}
		
		new Handler().postDelayed(new Runnable() {
			/*
			 * Showing splash screen with a timer.
			 */
			@Override
			public void run() {
				// Detaches the splash image before leaving.
				imageView.setImageDrawable(null);
				imageView.destroyDrawingCache();
				
				startActivity(myIntent);
				ActLogo.this.finish();
			}
		}, 2000); // 2000 is the delayed time in milliseconds.
	}

	/**
	 * Returns true only when no installDate string is stored, and then saves today as the install
	 * date. Otherwise it parses the stored string into installDate, which stays at now if parsing
	 * fails.
	 */
	private boolean checkIsinit() {
		boolean _result = false;

		installDate = Calendar.getInstance();

		SharedPreferences thePrefs = getSharedPreferences("zodiac", 0);
		String _installDateStr = thePrefs.getString("installDate", "");
		if (_installDateStr.equals("")) {
			_result = true;

			SharedPreferences.Editor prefEdit = thePrefs.edit();
			Calendar _cal = Calendar.getInstance();

			_installDateStr = DEFINE.SDF.format(_cal.getTime());
			prefEdit.putString("installDate", _installDateStr);
			prefEdit.apply();
		} else {
			try {
				Date _theCal = DEFINE.SDF.parse(_installDateStr);
				installDate.setTime(_theCal);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		return _result;
	}

}
