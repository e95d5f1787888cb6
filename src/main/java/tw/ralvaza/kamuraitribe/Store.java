/*
 * Wraps the in-app billing helper for native code, which receives every outcome through the four
 * native methods declared here. create stores the activity and builds and sets up the helper on
 * the UI thread. purchase, consume and checkUnfinishedPurchase each check the shared static helper
 * and post their billing call to the UI thread, and the listeners turn the results into
 * finishedPurchase, finishedQueryInventory or errorCallback with a user-facing message. The
 * activity must forward its results through onActivityResult, and onDestroy disposes the helper,
 * after which every entry point reports an error.
 */
package tw.ralvaza.kamuraitribe;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;

import tw.ralvaza.kamuraitribe.InAppBilling.IabHelper;
import tw.ralvaza.kamuraitribe.InAppBilling.IabResult;
import tw.ralvaza.kamuraitribe.InAppBilling.Inventory;
import tw.ralvaza.kamuraitribe.InAppBilling.Purchase;

public class Store {
	// エラーメッセージ
    private final static String ERROR_NOT_MESSAGE 		= "";
	private final static String ERROR_UNEXPECTED 		= "發生未知的錯誤。";
	private final static String ERROR_NOT_INIT_STORE 	= "本裝置無法購買。";
	private final static String ERROR_BEFORE_PURCHASE 	= "購買前發生錯誤。";
	private final static String ERROR_AFTER_PURCHASE 	= "購買後發生錯誤。";
	private final static String ERROR_CANCEL 			= "商品的購買已取消。";
	private final static String ERROR_CONSUME          	= "購買處理失敗。\n欲解除購買處理的問題狀態\n請重新啟動遊戲。";
	private final static String ERROR_ALREADY_OWNED     = "有未反映的課金資料。\n請重新啟動遊戲。";
	private final static String ERROR_INIT_STORE        = "商店功能初始化失敗。";

	/**
	 * Static and set by create, so every Store instance shares one activity and a later create
	 * replaces it.
	 */
	private static Activity mActivity;
	/**
	 * Null until init's posted runnable runs and again after onDestroy; every entry point and
	 * listener checks it before use.
	 */
	static IabHelper mHelper = null;

	private Store(){
	}

	// GooglePlayStoreのライセンスキーを取得する。
	public static native String getStorePublicKey();
    // 課金の確認がとれた場合
	public static native void finishedPurchase(String purchaseData, String signature, String orderId);
    // 未消費のアイテムの確認が確定した場合
	public static native void finishedQueryInventory();
	// エラーが発生した場合
	public static native void errorCallback(String errorString);

	/**
	 * The helper is built from the native-supplied public key with debug logging on; a failed
	 * setup or a NullPointerException during setup reports ERROR_INIT_STORE and disposes the
	 * helper, leaving it null so later calls report not-initialized.
	 */
	private void init(){
		// インスタンスの生成はUIThreadにて行う。
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
            mHelper = new IabHelper(mActivity, getStorePublicKey());

				mHelper.enableDebugLogging(true);
            try {
            	mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            			@Override
            			public void onIabSetupFinished(IabResult result) {
            			// Only failure is reported; a successful setup sends nothing to native
            			// code.
            			if (result.isFailure()) {
            				// Oh noes, there was a problem.
            				errorCallback(ERROR_INIT_STORE);
            				// ヘルパー破棄
            				onDestroy();
            			}
            			}
            	});
				} catch (NullPointerException e) {
				// セットアップ中に例外が発生した場合
				errorCallback(ERROR_INIT_STORE);

				// ヘルパー破棄
				onDestroy();
			}
			}
		});
	}

    /**
     * mActivity is assigned before init because init's runnable reads it to build the helper.
     */
    public static Store create(Activity activity){
        Store ret = new Store();
        mActivity = activity;

        ret.init();

        return ret;
    }
	/**
	 * Returns the helper's answer when one exists, and false once it is null, so the caller can
	 * pass the result on to other handlers.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data){
		if(mHelper != null){
			return mHelper.handleActivityResult(requestCode, resultCode, data);
		}
		return false;
    }

	/**
	 * Can be called repeatedly: a null helper is skipped and the field is cleared either way.
	 */
	public void onDestroy(){
        // mHelper を Dispose する
        if (mHelper != null){
            mHelper.dispose();
        }
        mHelper = null;
    }

	/**
	 * mHelper is checked on the calling thread before posting, so a call made before init's
	 * runnable has built the helper reports ERROR_NOT_INIT_STORE; the flow's outcome is delivered
	 * to mPurchaseFinishedListener, and any exception while launching it reports
	 * ERROR_BEFORE_PURCHASE.
	 */
	public void purchase(final String productId){
		if(mHelper == null){
			errorCallback(ERROR_NOT_INIT_STORE);
			Log.d("ZIPANG","purchase : mHelper null");
			return;
		}

		mActivity.runOnUiThread(new Runnable(){
			@Override public void run() {
				try{
					// Google Playの課金処理
	                mHelper.launchPurchaseFlow(mActivity, productId, RequestCode.PURCHASE.VALUE, mPurchaseFinishedListener);
				}catch(IllegalStateException ex){
					Log.d("ZIPANG","purchase : " + ex.getMessage());
					errorCallback(ERROR_BEFORE_PURCHASE);
				}catch(Exception e){
					Log.d("ZIPANG","purchase : " + e.getMessage());
					errorCallback(ERROR_BEFORE_PURCHASE);
				}

			};
		});
	}
    // 購入済みアイテムの消費処理
	public void consume(final String purchaseData, final String signature){
		// Takes the same purchase JSON and signature strings that finishedPurchase hands to native
		// code, rebuilds the Purchase from them and consumes it, with the result going to
		// mConsumeFinishedListener.
		if(mHelper == null){
			Log.d("ZIPANG","consume : mHelper null");
			errorCallback(ERROR_NOT_INIT_STORE);
			return;
		}

		mActivity.runOnUiThread(new Runnable(){
			@Override public void run() {
				try{
					Purchase purchase = new Purchase("inapp",purchaseData, signature);

					// A type other than "inapp" returns without any callback to native code.
					if(!purchase.getItemType().equals("inapp")) {
						Log.d("ZIPANG","consume : "+Thread.currentThread().getStackTrace()[2].getLineNumber());
						return;
					}
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);

				}catch(JSONException e){
					// Malformed purchaseData fails while the Purchase is parsed and is reported as
					// ERROR_CONSUME.
					Log.d("ZIPANG","consume : "+Thread.currentThread().getStackTrace()[2].getLineNumber());
					Log.d("ZIPANG","consume : "+ e.getMessage());
					errorCallback(ERROR_CONSUME);
				}catch(IllegalStateException ex){
					Log.d("ZIPANG","consume : "+Thread.currentThread().getStackTrace()[2].getLineNumber());
					Log.d("ZIPANG","consume : "+ ex.getMessage());
					errorCallback(ERROR_CONSUME);
				}catch(Exception e){
					Log.d("ZIPANG","consume : "+Thread.currentThread().getStackTrace()[2].getLineNumber());
					Log.d("ZIPANG","consume : "+ e.getMessage());
					errorCallback(ERROR_CONSUME);
				}
			}
		});
	}

	/**
	 * Unlike purchase and consume, the null check runs inside the posted runnable, and both it and
	 * a failed query report ERROR_NOT_MESSAGE; a started query ends in mGotInventoryListener.
	 */
	public void checkUnfinishedPurchase(){
		mActivity.runOnUiThread(new Runnable(){
			@Override public void run() {
				if (mHelper == null){
					errorCallback(ERROR_NOT_MESSAGE);
					Log.d("ZIPANG","checkUnfinishedPurchase : "+Thread.currentThread().getStackTrace()[2].getLineNumber());
					return;
				}
				try {
					// Item 情報の取得
					mHelper.queryInventoryAsync(mGotInventoryListener);
				} catch (IllegalStateException ex) {
					errorCallback(ERROR_NOT_MESSAGE);
					Log.d("ZIPANG","checkUnfinishedPurchase : "+Thread.currentThread().getStackTrace()[2].getLineNumber());
					Log.d("ZIPANG","checkUnfinishedPurchase : "+ ex.getMessage());
				} catch (Exception e) {
					errorCallback(ERROR_NOT_MESSAGE);
					Log.d("ZIPANG","checkUnfinishedPurchase : "+Thread.currentThread().getStackTrace()[2].getLineNumber());
					Log.d("ZIPANG","checkUnfinishedPurchase : "+ e.getMessage());
				}
			};
		});
	}

	// Purchase 時の動作
	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
			= new IabHelper.OnIabPurchaseFinishedListener(){
		// A helper disposed while the flow was open reports ERROR_AFTER_PURCHASE; on success the
		// order goes to native code through finishedPurchase without being consumed, so
		// consumption waits for a later consume call.
		@Override public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			if (mHelper == null){
                errorCallback(ERROR_AFTER_PURCHASE);
				Log.d("ZIPANG","mPurchaseFinishedListener : "+Thread.currentThread().getStackTrace()[2].getLineNumber());
				return;
			}

			if (result.isFailure()) {
				Log.d("ZIPANG","mPurchaseFinishedListener : "+Thread.currentThread().getStackTrace()[2].getLineNumber() + result.getMessage());
				// The response code picks the message: -1005 or 1 gives ERROR_CANCEL, 7 gives
				// ERROR_ALREADY_OWNED, and any other failure, for example 6, gives
				// ERROR_UNEXPECTED.
				if (result.getResponse() == -1005
						||result.getResponse() == 1) {
	                // ユーザーによるキャンセルの場合
	                errorCallback(ERROR_CANCEL);

	            } else if (result.getResponse() == 7) { // 保留中購入に対して再度購入
	                // 購入情報が端末環境に残っているだけなので、復旧を促す
	                errorCallback(ERROR_ALREADY_OWNED);
	            } else{
	            	errorCallback(ERROR_UNEXPECTED);
	            }
				return;
			}

			finishedPurchase(purchase.getOriginalJson(), purchase.getSignature(),purchase.getOrderId());
		}
	};

	// Consume 時の動作
	static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener
			= new IabHelper.OnConsumeFinishedListener(){
		// Only a null purchase or an unsuccessful result calls back, with ERROR_CONSUME; a
		// successful consume sends nothing to native code.
		@Override public void onConsumeFinished(Purchase purchase,
				IabResult result) {

			if (purchase == null) {
				errorCallback(ERROR_CONSUME);
				Log.d("ZIPANG","mConsumeFinishedListener : "+Thread.currentThread().getStackTrace()[2].getLineNumber());
				return;
			} else if (!result.isSuccess()) {
				errorCallback(ERROR_CONSUME);
				Log.d("ZIPANG","mConsumeFinishedListener : "+Thread.currentThread().getStackTrace()[2].getLineNumber() + result.getMessage());
				return;
			}

		}
	};

	// Inventory (未消費アイテムチェック処理 - checkUnfinishedPurchase() 実行時の動作)
	private static IabHelper.QueryInventoryFinishedListener mGotInventoryListener
			= new IabHelper.QueryInventoryFinishedListener(){
		// Every path ends in exactly one finishedQueryInventory call, even when the helper is gone
		// or the query failed, so native code can treat it as the completion signal.
		@Override public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {

			if(mHelper == null) {
				Log.d("ZIPANG","onQueryInventoryFinished : "+Thread.currentThread().getStackTrace()[2].getLineNumber());
				finishedQueryInventory();
				return;
			}

			if (result.isFailure()) {
				Log.d("ZIPANG","onQueryInventoryFinished : "+Thread.currentThread().getStackTrace()[2].getLineNumber() + result.getMessage());
				finishedQueryInventory();
				return;
			}

			// Each owned purchase is replayed through finishedPurchase before the completion call;
			// with two unconsumed items, native code gets two finishedPurchase calls and then one
			// finishedQueryInventory.
			for(Purchase purchase:inventory.getAllPurchases()){
				if(purchase != null) {
					Log.d("ZIPANG","mGotInventoryListener : "+Thread.currentThread().getStackTrace()[2].getLineNumber());
					finishedPurchase(purchase.getOriginalJson(), purchase.getSignature(), purchase.getOrderId());
				}
			}

			finishedQueryInventory();
		}
	};
}
