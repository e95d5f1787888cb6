// Stand-in for Google Sign-In (a sign-in service). The sign-in screen is started for result; its
// answer comes back in an Intent: EXTRA_ID_TOKEN and EXTRA_EMAIL for a signed-in account, or
// EXTRA_STATUS with a failure code. No extras, or no Intent, means cancelled (12501).
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public final class Auth {
	public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
	public static final String EXTRA_ID_TOKEN = "id_token";
	public static final String EXTRA_EMAIL = "email";
	public static final String EXTRA_STATUS = "status";
	public static final int SIGN_IN_CANCELLED = 12501;

	public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

	public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
		@Override
		public Intent getSignInIntent(GoogleApiClient client) {
			GoogleSignInOptions options = client.getOptions(GOOGLE_SIGN_IN_API);
			return new Intent(ACTION_SIGN_IN)
					.putExtra("request_email", options.isEmailRequested())
					.putExtra("server_client_id", options.getServerClientId());
		}

		@Override
		public GoogleSignInResult getSignInResultFromIntent(Intent data) {
			String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
			if (idToken != null) {
				return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_EMAIL), idToken), new Status(0));
			}
			int code = data == null ? SIGN_IN_CANCELLED : data.getIntExtra(EXTRA_STATUS, SIGN_IN_CANCELLED);
			return new GoogleSignInResult(null, new Status(code));
		}
	};

	private Auth() {
	}
}
