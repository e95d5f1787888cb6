/*
 * Keeps one purchase's receipt JSON and signature exactly as received, and reads the order id and
 * purchase token out of the JSON when built.
 */
package tw.ralvaza.kamuraitribe.InAppBilling;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play の購入情報（レシートの JSON とその署名）。
 */
public class Purchase {
	private final String mItemType;
	private final String mOriginalJson;
	private final String mSignature;
	private final String mOrderId;
	private final String mToken;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		mItemType = itemType;
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		// Malformed JSON throws JSONException out of the constructor. optString returns an empty
		// string for a missing field, so getOrderId or getToken can be empty.
		JSONObject json = new JSONObject(jsonPurchaseInfo);
		mOrderId = json.optString("orderId");
		mToken = json.optString("purchaseToken");
	}

	public String getItemType() {
		return mItemType;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getToken() {
		return mToken;
	}
}
