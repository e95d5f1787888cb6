// Stand-in for a Google Sign-In result (a sign-in service).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public final class GoogleSignInResult {
	private final GoogleSignInAccount mAccount;
	private final Status mStatus;

	public GoogleSignInResult(GoogleSignInAccount account, Status status) {
		mAccount = account;
		mStatus = status;
	}

	/**
	 * Only code 0 succeeds here, whereas the real Status.isSuccess accepts any code up to 0.
	 */
	public boolean isSuccess() {
		return mStatus.getStatusCode() == 0;
	}

	public GoogleSignInAccount getSignInAccount() {
		return mAccount;
	}

	public Status getStatus() {
		return mStatus;
	}
}
