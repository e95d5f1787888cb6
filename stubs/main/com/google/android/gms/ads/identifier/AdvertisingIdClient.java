// Stand-in for Google Play services' advertising id (an ad service): the device has one id, made
// once, and ad tracking is not limited. The context is not needed, so any may be passed.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public final class AdvertisingIdClient {
	private static final String sDeviceId = UUID.randomUUID().toString();

	private AdvertisingIdClient() {
	}

	/**
	 * Any thread works here; the real call throws IllegalStateException on the main thread.
	 */
	public static Info getAdvertisingIdInfo(Context context) {
		return new Info(sDeviceId, false);
	}

	public static final class Info {
		private final String mId;
		private final boolean mLimitAdTracking;

		public Info(String id, boolean limitAdTracking) {
			mId = id;
			mLimitAdTracking = limitAdTracking;
		}

		public String getId() {
			return mId;
		}

		public boolean isLimitAdTrackingEnabled() {
			return mLimitAdTracking;
		}
	}
}
