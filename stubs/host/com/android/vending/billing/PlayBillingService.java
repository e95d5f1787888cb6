// Stand-in for Google Play's billing service on the Robolectric device. It answers unpaid: its
// checkout screen (CHECKOUT_ACTION) can only cancel, the inventory holds no purchase, and consuming
// a purchase it does not hold fails (8, not owned). Only a test's own call to addPurchase gives it
// one. install() puts it on the device, as a device would have Play installed.
package com.android.vending.billing;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import static org.robolectric.Shadows.shadowOf;

public class PlayBillingService extends IInAppBillingService.Stub {
	public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	public static final String CHECKOUT_ACTION = "com.android.vending.billing.PURCHASE";

	private final Application mApplication;
	private final ArrayList<String> mPurchaseData = new ArrayList<>();
	private final ArrayList<String> mSignatures = new ArrayList<>();
	private final ArrayList<String> mTokens = new ArrayList<>();

	private PlayBillingService(Application application) {
		mApplication = application;
	}

	public static PlayBillingService install(Application application) {
		PlayBillingService service = new PlayBillingService(application);
		ComponentName name = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
		shadowOf(application.getPackageManager()).addServiceIfNotPresent(name);
		shadowOf(application.getPackageManager()).addIntentFilterForService(name, new IntentFilter(BIND_ACTION));
		shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(BIND_ACTION).setPackage("com.android.vending"), name, service);
		return service;
	}

	/** A purchase held for the app, as only a test may give it. */
	public synchronized void addPurchase(String purchaseData, String signature) throws JSONException {
		mTokens.add(new JSONObject(purchaseData).getString("purchaseToken"));
		mPurchaseData.add(purchaseData);
		mSignatures.add(signature);
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		// developerPayload is dropped here, unlike Play, which returns it inside the purchase
		// data.
		Intent checkout = new Intent(CHECKOUT_ACTION).putExtra("sku", sku).putExtra("package", packageName);
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(mApplication, 0, checkout, PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		// The type and continuationToken are ignored, and no INAPP_PURCHASE_ITEM_LIST or
		// INAPP_CONTINUATION_TOKEN is returned, though Play's answer carries both; every held
		// purchase comes back in one page.
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(mPurchaseData));
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(mSignatures));
		return bundle;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		int i = mTokens.indexOf(purchaseToken);
		if (i < 0) {
			return 8;
		}
		mTokens.remove(i);
		mPurchaseData.remove(i);
		mSignatures.remove(i);
		return 0;
	}
}
