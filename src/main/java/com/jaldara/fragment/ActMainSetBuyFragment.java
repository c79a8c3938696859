/*
 * Offers a subscription purchase through the Play in-app billing service and records when it
 * expires. onCreate binds to the billing service, the connection callbacks set and clear mService,
 * and onDestroy unbinds. The buy button asks the service for a buy intent and launches it with
 * request code 10001. onActivityResult picks up that code, parses the returned purchase JSON, and
 * stores an expiry date one year after the purchase time in the "zodiac" preferences. It then
 * updates DEFINE flags and posts SubscribeAppSuccessfullyEvent on the bus. The action bar's back
 * button calls the activity's toggle.
 */
package com.jaldara.fragment;

import android.app.ActionBar;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Spreeeed.zodiac.R;
import com.android.vending.billing.IInAppBillingService;
import com.jaldara.app.BaseFragment;
import com.jaldara.app.BaseFragmentActivity;
import com.jaldara.main.DEFINE;
import com.jaldara.main.event.SubscribeAppSuccessfullyEvent;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ActMainSetBuyFragment extends BaseFragment {
	public static final String TAG = ActMainSetBuyFragment.class.getSimpleName();
	private View rootView;
	private BaseFragmentActivity mainActivity;
	/**
	 * Null until onServiceConnected runs, and null again after a disconnect; btnBuy checks it
	 * before making any call.
	 */
	private IInAppBillingService mService;
	public static ActMainSetBuyFragment newInstance(){
		Log.d(TAG, "newInstance:");
		ActMainSetBuyFragment f=new ActMainSetBuyFragment();
		return f;
	}
	
	public void btn_main_set_back() {
		
		mainActivity.toggle();
	}
	
	/**
	 * The binder passed to onServiceConnected is wrapped with the AIDL stub, so calls on mService
	 * go across processes to the billing service.
	 */
	ServiceConnection mServiceConn = new ServiceConnection() {  
		   @Override  
		   public void onServiceDisconnected(ComponentName name) {  
		       mService = null;  
		   }  

		   @Override  
		   public void onServiceConnected(ComponentName name,   
		      IBinder service) {  
		       mService = IInAppBillingService.Stub.asInterface(service);  
		   }
	};
	
	public void btnBuy(View view){
		// billing service not connected (yet)
		if (mService == null) {
			return;
		}
		try {
			// Uses billing API version 3 with item type "subs", so the SKU is bought as a
			// subscription; the developer payload is returned inside the purchase data.
			Bundle buyIntentBundle = mService.getBuyIntent(3, DEFINE.PACKAGE_NAME,
                	DEFINE.SKU, "subs", DEFINE.DEVELOPER_PAYLOAD);
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            int response = buyIntentBundle.getInt("RESPONSE_CODE");

            // 0 is the billing API's success code. On any other code the method returns without
            // starting a purchase or telling the user anything.
            if(response == 0){
            	// Request code 10001 must match the check in onActivityResult. The three zero ints
            	// are the flags mask, the flags values and the extra flags.
            	startIntentSenderForResult(pendingIntent.getIntentSender(),10001, new Intent(), 
	            Integer.valueOf(0).intValue(),Integer.valueOf(0).intValue(),Integer.valueOf(0).intValue(), null);

            	
            }
			
		} catch (RemoteException e1) {
			e1.printStackTrace();
		} catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
		}
	}
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10001) {         
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            // Only an OK result from the purchase screen is recorded; a cancelled purchase falls
            // through and changes nothing.
            if (resultCode == mainActivity.RESULT_OK) {
            	
                try {
                    JSONObject  jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");
                    Log.e("sku", "You have bought the " + sku + ". Excellent choice,  adventurer!");

                    // purchaseTime is in epoch milliseconds. Adding one calendar year gives the
                    // expiry, so a purchase on a given day and month expires on the same day and
                    // month a year later, formatted with DEFINE.SDF.
                    long _pTime_long = jo.getLong("purchaseTime");
    				Calendar pCal = Calendar.getInstance();
    				pCal.setTimeInMillis(_pTime_long);
    				pCal.add(Calendar.YEAR, 1);
    				DEFINE.TRIAL=false;
                    
                    String expDate = DEFINE.SDF.format(pCal.getTime());
					DEFINE.IN_EXP=true;
					
					// Mode 0 is MODE_PRIVATE, and this is the same "zodiac" preferences file that
					// the astrolabe and zodiac fragments open.
					SharedPreferences prefs =mainActivity.getSharedPreferences("zodiac", 0);
					SharedPreferences.Editor prefEdit= prefs.edit();
					prefEdit.putString(DEFINE.SHOW_EXPIRE_DAY, expDate);
					// commit writes synchronously, so the new expiry is already stored when the
					// event below is posted to any subscriber that reads it.
					prefEdit.commit();
					
					bean().postBusEvent(new SubscribeAppSuccessfullyEvent());

                }
                catch (JSONException e) {
                	
                    Log.e("sku Failed", "Failed to parse purchase data.");
                    e.printStackTrace();
                }
            }
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bind uses BIND_AUTO_CREATE and the connection arrives asynchronously, so a buy tap
		// before onServiceConnected does nothing.
		mainActivity=(BaseFragmentActivity)getActivity();
		mainActivity.bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				 mServiceConn, Context.BIND_AUTO_CREATE); 

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.main_set_buy, container,false);
		rootView.findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				btnBuy(view);
			}});
		
		ActionBar actionbar = mainActivity.getActionBar();
		actionbar.setLogo(R.drawable.cz_top_menu_btn1);
		actionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#404040")));        
	    actionbar.setCustomView(R.layout.actionbar_layout_buy);
	    actionbar.setDisplayShowHomeEnabled(true);
	    actionbar.setDisplayShowCustomEnabled(true);
	    actionbar.getCustomView().findViewById(R.id.btn_main_set_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_main_set_back();
			}
		});
		return rootView;
	}		

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the bind made in onCreate, using the same activity and the same connection
		// object.
		if (mServiceConn != null) {
			mainActivity.unbindService(mServiceConn);
		}
	}
}
