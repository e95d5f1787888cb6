// Stand-in for Twitter's sign-in client (a sign-in service). authorize starts the sign-in screen
// for result, with the consumer key of the kit that Fabric registered. The screen answers
// RESULT_OK with EXTRA_TOKEN, EXTRA_SECRET and EXTRA_USER_ID (a long), or anything else, a failure.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import io.fabric.sdk.android.Fabric;

public class TwitterAuthClient {
	public static final String ACTION_AUTHORIZE = "com.twitter.sdk.android.AUTHORIZE";
	public static final String EXTRA_TOKEN = "tk";
	public static final String EXTRA_SECRET = "ts";
	public static final String EXTRA_USER_ID = "user_id";
	private static final int REQUEST_CODE = 140;

	private Callback<TwitterSession> mCallback;

	public int getRequestCode() {
		return REQUEST_CODE;
	}

	/**
	 * Unlike the real client, which signs in through the Twitter app or a web page, this stub only
	 * starts an activity for ACTION_AUTHORIZE.
	 */
	public void authorize(Activity activity, Callback<TwitterSession> callback) {
		mCallback = callback;
		Intent intent = new Intent(ACTION_AUTHORIZE)
				.putExtra("consumer_key", Fabric.getKit(Twitter.class).getAuthConfig().getConsumerKey());
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || mCallback == null) {
			return;
		}
		Callback<TwitterSession> callback = mCallback;
		mCallback = null;
		if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_TOKEN)) {
			TwitterAuthToken token = new TwitterAuthToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_SECRET));
			callback.success(new Result<>(new TwitterSession(token, data.getLongExtra(EXTRA_USER_ID, 0))));
		} else {
			callback.failure(new TwitterException("Authorize failed."));
		}
	}
}
