// Stand-in for the interface of Google Play's billing service (version 3), with the calls that
// IabHelper makes. The service lives in the same process here, so Stub hands over the object itself.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
	String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	/** RESPONSE_CODE and, when it is 0, BUY_INTENT: the checkout screen's PendingIntent. */
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	/** RESPONSE_CODE, INAPP_PURCHASE_DATA_LIST and INAPP_DATA_SIGNATURE_LIST. */
	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {
		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A binder with no local interface gives null here, where an AIDL-generated Stub would
		 * wrap it in a Proxy.
		 */
		public static IInAppBillingService asInterface(IBinder binder) {
			return binder == null ? null : (IInAppBillingService) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
