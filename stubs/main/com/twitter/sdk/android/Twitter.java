// Stand-in for the Twitter kit (a sign-in service), built from the app's consumer key and secret.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {
	private final TwitterAuthConfig mAuthConfig;

	public Twitter(TwitterAuthConfig authConfig) {
		mAuthConfig = authConfig;
	}

	public TwitterAuthConfig getAuthConfig() {
		return mAuthConfig;
	}
}
