/*
 * Runs Google sign-in for an activity and passes the resulting ID token to a TokenRecievable
 * callback. chooseAccount launches the sign-in screen. The activity must route the result back
 * through handle, which authorizes it on GOOGLE_ACCOUNT_CHOSEN. Any failure other than a user
 * cancel schedules another chooseAccount three seconds later. A static counter, shared by all
 * helpers, ends the loop after five launches.
 */
package tw.ralvaza.kamuraitribe;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

import junit.framework.Assert;

class GoogleOAuthHelper {

	GoogleApiClient mGoogleApiClient;
	GoogleSignInAccount mGoogleSignInAccount;
	private Activity mActivity;
	private static int sTryCount = 0;
	private TokenRecievable mTokenRecievable;

	public static GoogleOAuthHelper create(Activity activity, TokenRecievable callback) {
		return new GoogleOAuthHelper(activity, callback);
	}

	private GoogleOAuthHelper(Activity activity, TokenRecievable callback) {
		mTokenRecievable = callback;
		init(activity);
	}

	private void init(Activity activity) {
		mActivity = activity;

		GoogleSignInOptions gso = new GoogleSignInOptions
				.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.requestIdToken(mActivity.getString(R.string.google_web_client_id))
				.build();

		mGoogleApiClient = new GoogleApiClient
				.Builder(mActivity)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
				.build();
	}

	public void handle(RequestCode requestCode, Intent data) {
		switch(requestCode) {
			case GOOGLE_ACCOUNT_CHOSEN:
				authorize(data);
				break;
			default:
				break;
		}
	}

	public void chooseAccount() {
		// The count starts at 0, so calls 1 to 5 launch; the sixth call resets the count to 0 and
		// launches nothing.
		if (5 <= sTryCount) {
			sTryCount = 0;
			return;
		}
		sTryCount += 1;
		Intent intent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
		mActivity.startActivityForResult(intent, RequestCode.GOOGLE_ACCOUNT_CHOSEN.VALUE);
	}

	private void authorize(Intent data) {
		GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
		if (result.isSuccess()) {
			mGoogleSignInAccount = result.getSignInAccount();
			Assert.assertTrue(null != mGoogleSignInAccount.getAccount());
			mGoogleApiClient.disconnect();
			String[] tokens = {mGoogleSignInAccount.getIdToken()};
			// The array holds one entry, the ID token that init requested with the web client id.
			mTokenRecievable.onGotToken(TokenRecievable.Type.GOOGLE, tokens);
		} else {
			Log.d("Google Auth Error", "status code: " + result.getStatus().getStatusCode());
			// 12501: sign-in cancelled by the user
			if (result.getStatus().getStatusCode() == 12501) {
				// After a cancel the count resets, so the next sign-in the user starts gets five
				// fresh tries.
				sTryCount = 0;
			} else {
				// new Handler() binds to the calling thread's looper, so the retry runs on the
				// thread that delivered the result.
				new Handler().postDelayed(new Runnable() {
					@Override public void run() {
						chooseAccount();
					}
				}, /* delay */ 3000L);
			}
		}
	}
}
