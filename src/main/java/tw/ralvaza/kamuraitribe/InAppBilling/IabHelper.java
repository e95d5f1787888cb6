/*
 * Talks to the Play In-app Billing v3 service through IInAppBillingService. startSetup binds to
 * the service and sets mService once it connects. Every other operation calls checkSetupDone first
 * and throws IllegalStateException while mService is null. A purchase spans two calls:
 * launchPurchaseFlow stores the request code and listener, and the host's activity result must
 * then go to handleActivityResult, which hands the result over once. consumeAsync and
 * queryInventoryAsync make the service call on a new thread and post their listener call to the
 * main looper through mMainHandler.
 */
package tw.ralvaza.kamuraitribe.InAppBilling;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Google Play の課金サービス（In-app Billing v3）とのやり取り。購入と所有一覧は
 * ストアの公開鍵（base64 の RSA 鍵）で署名を確認し、確認できない購入は受け付けない。
 */
public class IabHelper {
	// Google Play の応答コード
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	// IabHelper のエラーコード
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	/**
	 * The local error codes are negative, so IabResult.isSuccess, which tests for 0, counts each
	 * of them as a failure.
	 */
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

	private static final String TAG = "IabHelper";
	private static final int API_VERSION = 3;
	private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	private static final String VENDING_PACKAGE = "com.android.vending";

	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Bound to the main looper, so the async listeners run on the UI thread whichever thread did
	 * the work.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * Only the latest purchase flow's code and listener are kept; starting a second flow before
	 * the first returns replaces them.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		// The application context is kept, so the helper holds no reference to an activity.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * 課金サービスに接続する。サービスがない、または接続できなければ BILLING_UNAVAILABLE で失敗を返す。
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				try {
					int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					// The isBillingSupported response is passed on as is, so a listener must check
					// isSuccess rather than assume that setup worked.
					listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
							? "Setup successful." : "Billing v3 is not supported."));
				} catch (RemoteException e) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up billing."));
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// After a disconnect, operations fail again in checkSetupDone until
				// onServiceConnected runs again.
				mService = null;
			}
		};
		Intent serviceIntent = new Intent(BIND_ACTION).setPackage(VENDING_PACKAGE);
		// queryIntentServices is checked first, so bindService is not tried when no package offers
		// the action. In both failure cases the listener is called synchronously, before
		// startSetup returns.
		if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
				|| !mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			// Cleared so that dispose does not unbind a connection that was never bound.
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	public void dispose() {
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
		// Dropping the listener makes a later handleActivityResult return false instead of calling
		// back after dispose.
		mPurchaseListener = null;
	}

	/**
	 * 購入画面を requestCode で開く。結果は handleActivityResult から listener へ返る。
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		checkSetupDone("launchPurchaseFlow");
		try {
			// The empty last argument is the developer payload sent with the buy request.
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
			int response = buyIntentBundle.getInt(RESPONSE_CODE);
			// On a refusal the listener is called at once, and the stored code and listener are
			// left unchanged.
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			// Stored before the purchase screen starts, because its result arrives later through
			// handleActivityResult.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			// Nothing was launched, so the listener is cleared to keep a stray result with the
			// same code from reaching it a second time.
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		} catch (RemoteException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
		}
	}

	/**
	 * 購入画面の結果を処理する。購入フローの requestCode でなければ false。
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A result for another request code, or one that arrives when no flow is pending, is left
		// to the caller.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before any listener call, so a result delivered twice is handled only once.
		mPurchaseListener = null;

		// A non-OK activity result or a missing intent is reported as a user cancel, whatever the
		// cause.
		if (resultCode != Activity.RESULT_OK || data == null) {
			logDebug("Purchase canceled, result code " + resultCode);
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
			return true;
		}
		// A missing RESPONSE_CODE extra counts as success, because the default is 0.
		int response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
			return true;
		}
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
		try {
			// Parsed before verification, so unparsable JSON ends in the catch with
			// IABHELPER_BAD_RESPONSE. A purchase that fails verification is still handed over,
			// paired with a failing result.
			Purchase purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, signature);
			if (!verifyPurchase(purchaseData, signature)) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), purchase);
				return true;
			}
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		} catch (Exception e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
		}
		return true;
	}

	/**
	 * 購入を消費する。サービスとの通信は別スレッドで行い、結果は UI スレッドで返す。
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		checkSetupDone("consume");
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				try {
					// Runs off the UI thread. Any exception is reported as
					// IABHELPER_REMOTE_EXCEPTION, including one from mService becoming null after
					// dispose.
					int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
							? "Successful consume of sku " + purchase.getOrderId() : "Error consuming purchase " + purchase.getOrderId());
				} catch (Exception e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
				}
				final IabResult finalResult = result;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeFinished(purchase, finalResult);
					}
				});
			}
		}).start();
	}

	/**
	 * 所有している購入を問い合わせる。署名を確認できない購入は一覧に入れない。
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		checkSetupDone("queryInventory");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inventory = new Inventory();
				IabResult result;
				try {
					Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
					int response = owned.getInt(RESPONSE_CODE);
					result = new IabResult(response, "Inventory refresh");
					ArrayList<String> purchaseData = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
					ArrayList<String> signatures = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
					// The loop runs only on an OK response and pairs data and signature by index.
					// For example, with three purchases whose second signature fails, the
					// inventory holds the first and third and the result stays OK.
					for (int i = 0; response == BILLING_RESPONSE_RESULT_OK && i < purchaseData.size(); i++) {
						if (verifyPurchase(purchaseData.get(i), signatures.get(i))) {
							inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, purchaseData.get(i), signatures.get(i)));
						} else {
							Log.w(TAG, "Purchase signature verification failed; the purchase is not added.");
						}
					}
				} catch (Exception e) {
					// The listener still gets the inventory on an exception, holding whatever
					// purchases were added before the failure.
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Error refreshing inventory.");
				}
				final IabResult finalResult = result;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inventory);
					}
				});
			}
		}).start();
	}

	/**
	 * Throws on the caller's thread instead of reporting through a listener, so callers must wait
	 * for setup to finish first.
	 */
	private void checkSetupDone(String operation) {
		if (mService == null) {
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}

	/**
	 * SHA1withRSA の署名をストアの公開鍵で確認する。鍵がない、または読めない場合は false。
	 */
	private boolean verifyPurchase(String signedData, String signature) {
		try {
			// The key is decoded and built on every call; a missing or malformed key makes this
			// throw, and the purchase is rejected.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// Verifies over the exact string received, which Purchase keeps unchanged as
			// getOriginalJson.
			sig.update(signedData.getBytes());
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.w(TAG, "Signature verification failed: " + e);
			return false;
		}
	}

	private void logDebug(String msg) {
		// Silent unless enableDebugLogging(true) was called.
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}
}
