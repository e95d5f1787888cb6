// Stand-in for the missing entry class of the bundled F.O.X ad-measurement SDK: keeps the launching
// deeplink, tracks each launch through EventTracker and records the install conversion at the
// first one.
package co.dalrizo.fox;

import android.app.Activity;
import android.net.Uri;

import co.dalrizo.fox.service.EventTracker;

public final class Fox {
	private static boolean sConversionCompleted = false;
	private static Uri sDeeplink;

	private Fox() {
	}

	public static void trackDeeplinkLaunch(Activity activity) {
		sDeeplink = activity.getIntent() == null ? null : activity.getIntent().getData();
		new EventTracker();
		sConversionCompleted = true;
		EventTracker.lastActiveTime = System.currentTimeMillis();
	}

	public static boolean isConversionCompleted() {
		return sConversionCompleted;
	}

	public static Uri getDeeplink() {
		return sDeeplink;
	}
}
