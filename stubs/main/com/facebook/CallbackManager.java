// Stand-in for the Facebook SDK's callback manager (a sign-in service). The login screen answers
// RESULT_OK with EXTRA_TOKEN and EXTRA_USER_ID, or RESULT_CANCELED; RESULT_OK without a token is an
// error.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public final class CallbackManager {
	public static final String EXTRA_TOKEN = "access_token";
	public static final String EXTRA_USER_ID = "user_id";

	private FacebookCallback<LoginResult> mCallback;

	private CallbackManager() {
	}

	/** LoginManager.registerCallback hands its callback here. */
	public void registerCallback(FacebookCallback<LoginResult> callback) {
		mCallback = callback;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!FacebookSdk.isFacebookRequestCode(requestCode) || mCallback == null) {
			return false;
		}
		String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
		if (resultCode == Activity.RESULT_CANCELED) {
			mCallback.onCancel();
		} else if (token == null) {
			mCallback.onError(new FacebookException("Login returned no access token"));
		} else {
			mCallback.onSuccess(new LoginResult(new AccessToken(token, data.getStringExtra(EXTRA_USER_ID))));
		}
		return true;
	}

	public static final class Factory {
		private Factory() {
		}

		public static CallbackManager create() {
			return new CallbackManager();
		}
	}
}
