/*
 * Wraps Twitter login for an activity: create builds a TwitterAuthClient and keeps the callback.
 * login starts authorization, and on success passes the token, secret and user id to onGotToken as
 * TWITTER. The activity must route its results through isTwitterRequestcode and onActivityResult
 * so the client can finish the login. getAuthConfig builds the SDK configuration from string
 * resources and needs no instance.
 */
package tw.ralvaza.kamuraitribe;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

///ツイッター認証のまとめクラス
class TwitterHelper{
	// --------------------------------------------------------------------------
	// インスタンス生成
	// --------------------------------------------------------------------------
	public static TwitterHelper create(Activity activity, TokenRecievable callback)
	{
		return new TwitterHelper(activity, callback);
	}

	///コンストラクタ
	private TwitterHelper(Activity activity, TokenRecievable callback)
	{
		mTokenRecievable = callback;
		//ツイッター初期化
		init(activity);
	}
	
	//アクティビティ
	private Activity mActivity;

	///認証クライアント
	private TwitterAuthClient mAuthClient;

	/// コールバック
	private TokenRecievable mTokenRecievable;
	
	///初期化
	private void init(final Activity activity)
	{
		mActivity = activity;

		//Twitter
		mAuthClient = new TwitterAuthClient();
	}
	
	///ツイッター認証クラスのコンフィグ
	static TwitterAuthConfig getAuthConfig(Activity activity)
	{
		// Key and secret are read from the app's string resources of the given activity.
		TwitterAuthConfig authConfig = 
				new TwitterAuthConfig(activity.getString(R.string.twitter_key), activity.getString(R.string.twitter_secret));
		return authConfig;
	}
	
	public boolean isTwitterRequestcode(int requestCode)
	{
		return requestCode == mAuthClient.getRequestCode();
	}

	//ログイン
	public void login()
	{
		mAuthClient.authorize(mActivity, new Callback<TwitterSession>() {
			@Override
			public void success(Result<TwitterSession> result)
			{
				// Receivers index by position: [0] is the auth token, [1] its secret, [2] the user
				// id as a decimal string.
				String[] tokens = new String[3];
				tokens[0] = result.data.getAuthToken().token;
				tokens[1] = result.data.getAuthToken().secret;
				tokens[2] = Long.toString(result.data.getUserId());

				//トークンをコールバックへ渡す
				mTokenRecievable.onGotToken(TokenRecievable.Type.TWITTER, tokens);
			}

			@Override
			public void failure(TwitterException e) {
				// The error is only printed, so the callback never hears of a failed login.
				e.printStackTrace();
			}
		});
	}

	//認証クライアントへ結果を渡す
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		mAuthClient.onActivityResult(requestCode, resultCode, data);
	}
}
