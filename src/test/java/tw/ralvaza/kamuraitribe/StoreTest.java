/*
 * Drives the store's JNI entry points against PlayBillingService, which can only cancel a checkout
 * and holds only the purchases a test adds. The test checks the errorCallback, finishedPurchase
 * and finishedQueryInventory records that NativeLibrary's shadow keeps.
 */
package tw.ralvaza.kamuraitribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;

public class StoreTest extends AppTest {
	/**
	 * This is purchase data in the form addPurchase parses; its purchaseToken, token-1, is what
	 * consumePurchase looks up.
	 */
	private static final String RECEIPT = "{\"orderId\":\"GPA.1\",\"productId\":\"gem\",\"purchaseToken\":\"token-1\"}";

	@Test
	public void purchaseOpensCheckoutAndItsCancelIsReported() throws Throwable {
		jni("purchaseProduct", "gem");
		IntentSenderRequest checkout = shadowOf(activity).getLastIntentSenderRequest();
		assertEquals(RequestCode.PURCHASE.VALUE, checkout.requestCode);

		activity.onActivityResult(checkout.requestCode, Activity.RESULT_CANCELED, null);
		assertTrue(received("errorCallback[商品的購買已取消。]"));
	}

	@Test
	public void checkUnfinishedPurchaseFindsNoneAndRefusesAPurchaseThatFailsTheKeyCheck() throws Throwable {
		jni("checkUnfinishedPurchase");
		assertTrue(await("finishedQueryInventory[]"));
		assertFalse(receivedAny("finishedPurchase"));

		// CALLS is emptied so that the records from here on come only from the second query and
		// the purchase after it.
		NativeLibrary.CALLS.clear();
		Launch.sBillingService.addPurchase(RECEIPT, "c2lnbmF0dXJl");
		jni("checkUnfinishedPurchase");
		assertTrue(await("finishedQueryInventory[]"));

		jni("purchaseProduct", "gem");
		// The checkout stub can only cancel, so a paid answer is handed to onActivityResult
		// directly, carrying the same data and signature the service now holds.
		activity.onActivityResult(RequestCode.PURCHASE.VALUE, Activity.RESULT_OK, new Intent()
				.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", RECEIPT).putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl"));
		assertTrue(received("errorCallback[發生未知的錯誤。]"));
		assertFalse(receivedAny("finishedPurchase"));
	}

	@Test
	public void consumingAPurchaseThePlayServiceDoesNotHoldFails() throws Throwable {
		// The service holds nothing, so consumePurchase finds no token-1 and answers 8.
		jni("consumeProduct", RECEIPT, "c2lnbmF0dXJl");
		assertTrue(await("errorCallback[購買處理失敗。\n欲解除購買處理的問題狀態\n請重新啟動遊戲。]"));
	}

	@Test
	public void withoutABillingServiceSetupFailsAndPurchaseIsRefused() throws Throwable {
		// The first activity is torn down and the Play component removed, so the newly created
		// activity has no billing service to bind.
		controller.pause().stop().destroy();
		shadowOf(activity.getPackageManager()).removeService(
				new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"));
		NativeLibrary.CALLS.clear();
		Robolectric.buildActivity(AppActivity.class).create();
		assertTrue(received("errorCallback[商店功能初始化失敗。]"));

		jni("purchaseProduct", "gem");
		assertTrue(received("errorCallback[本裝置無法購買。]"));
	}
}
