// Stand-in for the Facebook SDK (a sign-in service): keeps the application context and owns the
// request code of its login screen.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	public static final int LOGIN_REQUEST_CODE = 0xface;

	private static Context sApplicationContext;

	private FacebookSdk() {
	}

	public static void sdkInitialize(Context applicationContext) {
		sApplicationContext = applicationContext;
	}

	/** null until sdkInitialize. */
	public static Context getApplicationContext() {
		return sApplicationContext;
	}

	/**
	 * Only LOGIN_REQUEST_CODE matches here, whereas the real SDK accepts a range of codes from its
	 * offset.
	 */
	public static boolean isFacebookRequestCode(int requestCode) {
		return requestCode == LOGIN_REQUEST_CODE;
	}
}
