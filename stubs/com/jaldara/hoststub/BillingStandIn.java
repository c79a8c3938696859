// Stand-in for Google Play's in-app billing service (the binder behind
// "com.android.vending.billing.InAppBillingService.BIND"), for local runs and tests.
//
// It answers unpaid: getPurchases reports RESPONSE_CODE 0 with empty lists, and getBuyIntent never
// hands out a BUY_INTENT. Only a test's own call to recordPurchase makes getPurchases report a
// subscription; nothing in the app or the start calls it.
package com.jaldara.hoststub;

import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingStandIn extends IInAppBillingService.Stub {

	public static final int RESULT_OK = 0;
	public static final int RESULT_BILLING_UNAVAILABLE = 3;
	public static final int RESULT_ITEM_ALREADY_OWNED = 7;

	private final ArrayList<String> skus = new ArrayList<String>();
	private final ArrayList<Long> times = new ArrayList<Long>();

	/** For tests only: from now on getPurchases reports this subscription as owned. */
	public synchronized void recordPurchase(String sku, long purchaseTime) {
		skus.add(sku);
		times.add(purchaseTime);
	}

	/**
	 * RESPONSE_CODE 0 and INAPP_PURCHASE_ITEM_LIST / INAPP_PURCHASE_DATA_LIST /
	 * INAPP_DATA_SIGNATURE_LIST, empty unless a test recorded a purchase; recorded purchases are
	 * subscriptions, so only type "subs" lists them. No continuation token.
	 */
	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
			String continuationToken) {
		ArrayList<String> items = new ArrayList<String>();
		ArrayList<String> purchaseData = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		if ("subs".equals(type)) {
			for (int i = 0; i < skus.size(); i++) {
				items.add(skus.get(i));
				purchaseData.add(purchaseJson(i, packageName));
				signatures.add("");
			}
		}
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", RESULT_OK);
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchaseData);
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return bundle;
	}

	/**
	 * Never a BUY_INTENT: RESPONSE_CODE 7 (already owned) for a recorded sku, otherwise 3
	 * (billing unavailable). A test drives a purchase result itself.
	 */
	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku,
			String type, String developerPayload) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", skus.contains(sku) ? RESULT_ITEM_ALREADY_OWNED
				: RESULT_BILLING_UNAVAILABLE);
		return bundle;
	}

	private String purchaseJson(int i, String packageName) {
		try {
			JSONObject json = new JSONObject();
			json.put("orderId", "standin." + (i + 1));
			json.put("packageName", packageName);
			json.put("productId", skus.get(i));
			json.put("purchaseTime", times.get(i).longValue());
			json.put("purchaseState", 0);
			json.put("developerPayload", "");
			json.put("purchaseToken", "standin-token-" + (i + 1));
			json.put("autoRenewing", true);
			return json.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
