// Stand-in for the Facebook SDK's login manager (a sign-in service): login starts the login screen
// for result; CallbackManager says how the screen answers.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;

public final class LoginManager {
	public static final String ACTION_LOGIN = "com.facebook.LOGIN";

	private static final LoginManager sInstance = new LoginManager();

	private LoginManager() {
	}

	public static LoginManager getInstance() {
		return sInstance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		callbackManager.registerCallback(callback);
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
		activity.startActivityForResult(intent, FacebookSdk.LOGIN_REQUEST_CODE);
	}
}
