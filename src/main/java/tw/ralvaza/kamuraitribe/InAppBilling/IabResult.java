/*
 * Holds a billing outcome as a response code plus a message that ends with the code. For example,
 * code -1005 with "User canceled." reads "User canceled. (response: -1005)". Only code 0 counts as
 * success.
 */
package tw.ralvaza.kamuraitribe.InAppBilling;

/**
 * 課金処理の結果。response は Google Play の応答コード（0 が成功）か IabHelper の IABHELPER_* コード。
 */
public class IabResult {
	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message + " (response: " + response + ")";
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
