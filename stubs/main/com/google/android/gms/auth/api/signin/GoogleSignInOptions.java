// Stand-in for Google Sign-In's options (a sign-in service): keeps what is asked for.
package com.google.android.gms.auth.api.signin;

/**
 * Holds only the e-mail flag and the server client id, while Google's class also keeps requested
 * scopes and other sign-in options.
 */
public final class GoogleSignInOptions {
	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, null);

	private final boolean mEmailRequested;
	private final String mServerClientId;

	private GoogleSignInOptions(boolean emailRequested, String serverClientId) {
		mEmailRequested = emailRequested;
		mServerClientId = serverClientId;
	}

	public boolean isEmailRequested() {
		return mEmailRequested;
	}

	public String getServerClientId() {
		return mServerClientId;
	}

	public static final class Builder {
		private boolean mEmailRequested;
		private String mServerClientId;

		public Builder(GoogleSignInOptions options) {
			mEmailRequested = options.mEmailRequested;
			mServerClientId = options.mServerClientId;
		}

		public Builder requestEmail() {
			mEmailRequested = true;
			return this;
		}

		public Builder requestIdToken(String serverClientId) {
			mServerClientId = serverClientId;
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions(mEmailRequested, mServerClientId);
		}
	}
}
