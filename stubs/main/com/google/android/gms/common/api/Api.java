// Stand-in for a Google Play services API key (a sign-in service).
package com.google.android.gms.common.api;

public final class Api<O> {
	private final String mName;

	public Api(String name) {
		mName = name;
	}

	@Override
	public String toString() {
		return mName;
	}
}
