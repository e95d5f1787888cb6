/*
 * Wraps Facebook login for one activity. create() stores the token receiver and initializes the
 * SDK, which registers a login callback on the shared LoginManager. login() opens the
 * read-permission login. The host must pass its activity results to onActivityResult so the
 * callback manager can finish the flow. A successful login hands the access token and user id to
 * the receiver; a cancel or an error never reaches it.
 */
package tw.ralvaza.kamuraitribe;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

///Facebook認証のまとめクラス
class FacebookHelper{
	// --------------------------------------------------------------------------
	// インスタンス生成
	// --------------------------------------------------------------------------
	public static FacebookHelper create(Activity activity, TokenRecievable callback)
	{
		return new FacebookHelper(activity, callback);
	}

	///コンストラクタ
	private FacebookHelper(Activity activity, TokenRecievable callback)
	{
		// Set before init, because the login callback registered there reads this field when a
		// login succeeds.
		mTokenRecievable = callback;
		//Facebook初期化
		init(activity);
	}

	//アクティビティ
	private Activity mActivity;

	///コールバックマネージャー
	private CallbackManager mCallbackManager;

	/// コールバック
	private TokenRecievable mTokenRecievable;

	///初期化
	private void init(final Activity activity)
	{
		mActivity = activity;

		FacebookSdk.sdkInitialize(activity.getApplicationContext());
		mCallbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult result)
			{
				// Layout is [0] access token, [1] user id.
				String[] tokens = new String[2];
				tokens[0] = result.getAccessToken().getToken();
				tokens[1] = result.getAccessToken().getUserId();

				//トークンをコールバックへ渡す
				mTokenRecievable.onGotToken(TokenRecievable.Type.FACEBOOK, tokens);
			}

			// A cancelled login is dropped here, so the receiver never hears of it.
			@Override
			public void onCancel()
			{
			}

			@Override
			public void onError(FacebookException e)
			{
				// Errors are only printed; the receiver gets no call.
				e.printStackTrace();
			}
		});
	}

	/**
	 * Lets the caller send only Facebook's activity results to onActivityResult.
	 */
	public static boolean isFacebookRequestcode(int requestCode)
	{
		return FacebookSdk.isFacebookRequestCode(requestCode);
	}

	//ログイン
	public void login()
	{
		// Uses the activity saved in init, so a helper always logs in from the activity it was
		// created with.
		LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile"));
	}

	//コールバックマネージャーへ結果を渡す
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Without this forwarding, the registered FacebookCallback is never invoked.
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
