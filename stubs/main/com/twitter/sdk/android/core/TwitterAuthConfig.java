// Stand-in for Twitter's consumer key and secret (a sign-in service).
package com.twitter.sdk.android.core;

public final class TwitterAuthConfig {
	private final String mConsumerKey;
	private final String mConsumerSecret;

	public TwitterAuthConfig(String consumerKey, String consumerSecret) {
		mConsumerKey = consumerKey;
		mConsumerSecret = consumerSecret;
	}

	public String getConsumerKey() {
		return mConsumerKey;
	}
}
