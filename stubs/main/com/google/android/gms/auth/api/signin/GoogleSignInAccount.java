// Stand-in for a Google Sign-In account (a sign-in service): the e-mail and id token it was given.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public final class GoogleSignInAccount {
	private final String mEmail;
	private final String mIdToken;

	public GoogleSignInAccount(String email, String idToken) {
		mEmail = email;
		mIdToken = idToken;
	}

	public Account getAccount() {
		return mEmail == null ? null : new Account(mEmail, "com.google");
	}

	public String getIdToken() {
		return mIdToken;
	}
}
