/*
 * Connects the native game code to Android: the private static methods have no Java callers here
 * and are reached from native code, and lifecycle events and results go back through the native
 * methods at the end. init must run before anything else, because it stores the activity and
 * builds the device, keyboard, store, file and login helpers that every other method reads from
 * static fields. Google, Facebook and Twitter logins all report through one shared TokenRecievable
 * callback into nativeOnGotToken. Work that touches views is posted with runOnUiThread, because
 * native callers may be on another thread.
 */
package tw.ralvaza.kamuraitribe;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.view.WindowManager;
import android.widget.Toast;

import co.dalrizo.fox.Fox;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.growthpush.GrowthPush;
import com.growthpush.model.Environment;
import com.twitter.sdk.android.Twitter;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

// [Java - C++]されるメソッド
class JniHelper {
	// 定数定義
	private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
	/**
	 * Both names are resolved by reflection in isPushEnabled, so a wrong name only shows up there
	 * as a caught exception, and the method then reports true.
	 */
	private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

	// メンバ変数
	static boolean sDebugMode = false;
	/**
	 * Holds the latest keep-screen request, and the posted runnable reads it when it runs. If two
	 * calls arrive before either runnable runs, both apply the later value.
	 */
	static boolean sIsEnabled = false;

	/**
	 * These are set only in init. Every bridge method dereferences them without a null check, so
	 * calling one before init throws NullPointerException.
	 */
	private static Activity sActivity;
	private static Device sDevice;
	private static Keyboard sKeyboard;
	private static Store sStore;
	private static FileUtil sFileUtil;
	private static GoogleOAuthHelper sGoogleAuthHelper;
	private static FacebookHelper sFacebookHelper;
	private static TwitterHelper sTwitterHelper;

	/**
	 * 初期化
	 * @param activity
	 */
	static void init(Activity activity) {
		// Read from native first, so the flag is already known when gpInitialize later picks the
		// development or production environment.
		sDebugMode = getDebugFlag();
		sActivity = activity;
		//Device初期化
		sDevice = Device.create(activity);

		//キーボード初期化
		sKeyboard = Keyboard.create(activity);

		//Store初期化
		sStore = Store.create(activity);

		//File初期化
		sFileUtil = new FileUtil(activity);

		//TokenRecievableインターフェースコンストラクタ
		TokenRecievable callback = new TokenRecievable() {
			@Override
			public void onGotToken(Type type, String[] tokens) {
				// Native code gets the login kind as the enum's int VALUE, and the token array is
				// passed on unchanged.
				nativeOnGotToken(type.VALUE, tokens);
			}
		};

		//GoogleOAuth初期化
		sGoogleAuthHelper = GoogleOAuthHelper.create(sActivity, callback);

		//FB初期化
		sFacebookHelper = FacebookHelper.create(sActivity, callback);

		//Crashlytics設定
		Crashlytics crashlytics = new Crashlytics();
		CrashlyticsNdk ndk = new CrashlyticsNdk();
		// Crashlytics, its NDK crash capture and the Twitter kit are registered with Fabric in one
		// call, using the auth config from TwitterHelper. This happens before TwitterHelper.create
		// below.
		Fabric.with(activity, crashlytics, ndk, new Twitter(TwitterHelper.getAuthConfig(sActivity)));

		//Twitter初期化
		sTwitterHelper = TwitterHelper.create(sActivity, callback);
	}

	/**
	 * アプリレジューム
	 */
	static void onResume() {
		Fox.trackDeeplinkLaunch(sActivity);
		// While the app is in the foreground, the receiver skips showing scheduled notifications;
		// onPause turns them back on.
		NotificationListener.setNeedNotifyFlag(false);
	}

	static void onPause() {
		NotificationListener.setNeedNotifyFlag(true);
	}

	static void onStart() {
		// Passes this class's fully qualified name to native init.
		nativeAppInit(JniHelper.class.getName());
	}

	static void onDestroy() {
		sStore.onDestroy();
	}

	/**
	 * アクティビティ返りのハンドル
	 * @param requestCode リクエストコード
	 * @param resultCode 結果コード
	 * @return Boolean
	 */
	static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Facebook and Twitter codes are checked first, and only then the app's own RequestCode
		// values. Only PURCHASE returns the store's answer; every other path, including handled
		// Facebook and Twitter results, reaches the final return false.
		if (FacebookHelper.isFacebookRequestcode(requestCode)) {
			sFacebookHelper.onActivityResult(requestCode, resultCode, data);
		} else if (sTwitterHelper.isTwitterRequestcode(requestCode)) {
			sTwitterHelper.onActivityResult(requestCode, resultCode, data);
		} else {
			// RequestCode.get throws IllegalArgumentException for any code other than 1 or 2, and
			// that exception leaves this method uncaught.
			RequestCode code = RequestCode.get(requestCode);
			switch (code) {
				case PURCHASE:
					return sStore.onActivityResult(requestCode, resultCode, data);
				case GOOGLE_ACCOUNT_CHOSEN:
					sGoogleAuthHelper.handle(code, data);
					break;
            }
		}
        return false;
    }


	/**
	 * メール投函
	 * @param address 宛先
	 * @param subject タイトル
	 * @param letter 本文
	 */
	private static void postMail(String address, String subject, String letter) {
		// The address is appended to a mailto: URI. ACTION_SENDTO with that URI asks for an app
		// that handles mailto links.
		Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
		i.putExtra(Intent.EXTRA_SUBJECT, subject);
		i.putExtra(Intent.EXTRA_TEXT, letter);

		sActivity.startActivity(i);
	}

	/**
	 * スケジュール通知を登録
	 * @param message Notificationのメッセージ
	 * @param second 通知までの時間（秒）
	 * @param tag タグ
	 * @param count 設定回数
	 */
	private static void addSchedule(String message, int second, int tag, int count) {
		// The count is passed through unchanged: NotificationListener treats its REPEAT_NUM value
		// as one daily repeating alarm rather than that many one-shot alarms.
		NotificationListener.addSchedule(sActivity, message, second, tag, count);
	}

	/**
	 * スケジュール通知をキャンセル
	 * @param tag 削除対象のスケジュール通知タグ
	 * @param count 最初からカウント
	 */
	private static void cancelSchedule(int tag, int count) {
		NotificationListener.cancelSchedule(sActivity, tag, count);
	}

	/**
	 * 全てのスケジュール通知をキャンセル
	 */
	private static void cancelAllSchedule() {
		NotificationListener.cancelAllSchedule(sActivity);
	}

	/**
	 * デバイス情報をまとめて取得
	 */
	private static String getAppVersion() {
		return sDevice.getAppVersion();
	}
	private static int getAppVersionCode() {
		return sDevice.getAppVersionCode();
	}
	private static String getDeviceName() {
		return sDevice.getDeviceName();
	}
	private static String getOsVersion() {
		return sDevice.getOsVersion();
	}
	private static long getFreeDiskSpace() {
		return sDevice.getFreeDiskSpace();
	}

	/**
	 * アプリ設定画面を開く
	 */
	private static void openSetting() {
		Intent intent = new Intent();
		intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// A package: URI with this app's package name opens this app's own details page in system
		// settings.
		intent.setData(Uri.parse("package:" + sActivity.getPackageName()));
		sActivity.startActivity(intent);
	}

	/**
	 * クリップボードにコピー
	 * @param text コピーする文字列
	 */
	private static void copyText(final String text) {
		// Clipboard access is done on the UI thread, so the text is captured as final for the
		// runnable.
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sDevice.copyText(text);
			}
		});
	}

	/**
	 * スリープ抑制のON-OFF
	 * @param isEnabled ONにするフラグ
	 */
	private static void setKeepScreenEnabled(boolean isEnabled) {
		sIsEnabled = isEnabled;
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (sIsEnabled) {
					// FLAG_KEEP_SCREEN_ON stays on this window until a later call with false
					// clears it.
					sActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} else {
					sActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		});
	}

	/**
	 * キーボードの起動
	 * @param placeholder プレースホルダー
	 * @param inputMode 入力モード
	 * @param returnType リターンタイプ
	 * @param inputFlag 入力形式フラグ
	 * @param maxLength 最大文字数
	 */
	private static void openKeyboard(final String placeholder, final int inputMode, final int returnType, final int inputFlag, final int maxLength) {
		// The keyboard builds views and a dialog, so both open and close are posted to the UI
		// thread.
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sKeyboard.openKeyboard(placeholder, inputMode, returnType, inputFlag, maxLength);
			}
		});
	}

	/**
	 * キーボードを畳む
	 */
	private static void closeKeyboard() {
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sKeyboard.closeKeyboard();
			}
		});
	}

	/**
	 * アプリ内課金起動
	 * @param productId プロダクトID
	 */
	private static void purchaseProduct(String productId) {
		sStore.purchase(productId);
	}

	/**
	 * 消費型アプリ内商品の消費処理（Google Play向け）
	 * @param purchaseData レシート情報
	 * @param signature レシートのサイン
	 */
	private static void consumeProduct(String purchaseData, String signature) {
		sStore.consume(purchaseData, signature);
	}

	/**
	 * 消費していないアイテムが無いかのチェック（Google Play向け）
	 */
	private static void checkUnfinishedPurchase() {
		sStore.checkUnfinishedPurchase();
	}

	/**
	 * PUSH通知が許可されているかのチェック
	 * @return 是否有許可
	 */
	private static boolean isPushEnabled() {
		// Starts as true, so devices below Lollipop, and any failure inside the reflection block,
		// report push as enabled.
		boolean pushEnabled = true;
		//Reflectionで通知の許可状況を取得
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ApplicationInfo appInfo = sActivity.getApplicationInfo();
			String pkg = sActivity.getApplicationContext().getPackageName();
			try {
				AppOpsManager mAppOps = (AppOpsManager) sActivity.getSystemService(Context.APP_OPS_SERVICE);
				Class<?> c = Class.forName(AppOpsManager.class.getName());
				// checkOpNoThrow(int op, int uid, String package) is looked up by name on
				// AppOpsManager; it returns a mode int rather than throwing.
				Method checkOpNoThrowMethod = c.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
				Field opPostNotificationValue = c.getDeclaredField(OP_POST_NOTIFICATION);
				// For a static field, the object passed to get is ignored; the op number is read
				// from the class.
				int value = (Integer)opPostNotificationValue.get(Integer.class);
				// 0 is AppOpsManager.MODE_ALLOWED, so any other mode (ignored, errored or default)
				// counts as disabled.
				pushEnabled = ((Integer)checkOpNoThrowMethod
						.invoke(mAppOps, value, appInfo.uid, pkg)).intValue()==0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return pushEnabled;
	}

	/**
	 * Growth Pushの初期化
	 * @param appId App ID
	 * @param credentialId Credential ID
	 */
	private static void gpInitialize(String appId, String credentialId) {
		// Uses the flag read from native in init: true gives the development environment, false
		// gives production.
		GrowthPush.getInstance().initialize(sActivity, appId, credentialId, sDebugMode ? Environment.development : Environment.production);
	}

	/**
	 * GCMにSender IDを送ってデバイストークンの発行リクエストをおくる
	 * @param senderId Sender ID
	 */
	private static void gpRequestDeviceToken(String senderId) {
		GrowthPush.getInstance().requestRegistrationId(senderId);
	}

	/**
	 * タグをセット
	 * @param tagName タグ名
	 * @param tagValue タグの値
	 */
	private static void gpSetTag(String tagName, String tagValue) {
		// Only NumberFormatException is caught and printed here; any other exception from the
		// library reaches the native caller.
		try {
			GrowthPush.getInstance().setTag(tagName, tagValue);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * グロースプッシュのイベント
	 * @param eventName イベント名
	 */
	private static void gpTrackEvent(String eventName) {
		try {
			GrowthPush.getInstance().trackEvent(eventName);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * ダイアログ表示
	 * @param title タイトル
	 * @param description 本文
	 */
	private static void showDialog(String title, String description) {
		new SystemDialogFragment.Builder(sActivity)
				.setTitle(title)
				.setDescription(description)
				.show();
	}

	/**
	 * NDKコールバック
	 * @param buttonIndex タッチしたalertの処理
	 */
	static void onDialogButtonTouched(int buttonIndex) {
		// Passes the touched button index straight to native code.
		nativeOnDialogButtonTouched(buttonIndex);
	}

	/*
	 * ログイン処理をまとめたメソッド
	 * @param type Typeのint値
	 */
	public static void login(int type) {
		// Type.get maps the int code; types other than GOOGLE, FACEBOOK and TWITTER fall to
		// default and do nothing.
		TokenRecievable.Type etype = TokenRecievable.Type.get(type);
		switch (etype) {
			case GOOGLE:
				chooseGoogleAccount();
				break;
			case FACEBOOK:
				sFacebookHelper.login();
				break;
			case TWITTER:
				sTwitterHelper.login();
				break;
			default:
				break;
		}
	}

	/**
	 * Googleアカウント選択のメソッド
	 */
	private static void chooseGoogleAccount() {
		try {
            // If chooseAccount throws IllegalMonitorStateException, a short toast asking the user
            // to check the connection is shown on the UI thread instead.
            sGoogleAuthHelper.chooseAccount();
        } catch (IllegalMonitorStateException e) {
            sActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(sActivity.getApplicationContext(), "請確認連線狀態", Toast.LENGTH_SHORT).show();
				}
			});
        }
}

	/**
	 * アプリ終了
	 */
	private static void appFinish(){
        // Ends the process with status 0; activity callbacks such as onPause and onDestroy do not
        // run.
        System.exit(0);
    }

	/**
	 * ユーザーIDセット
	 * @param userIdStr ユーザーID
	 */
    private static void userLogUserId(String userIdStr){
		// Attaches the user ID to later Crashlytics reports.
		Crashlytics.setUserIdentifier(userIdStr);
    }

	/**
	 * AdvertisingIDが設定されているかの確認
	 * @return 是否有設定
	 */
	private static boolean isAdvertisingIdEnable() {
		return sDevice.isAdvertisingIdEnable();
	}

	/**
	 * AdvertisingID取得
	 * @return string 広告id
	 */
	private static String getAdvertisingId() {
		return sDevice.getAdvertisingId();
	}

	/**
	 * 外部ストレージの存在確認
	 * @return 是否存在
	 */
	private static boolean existsExternalStorage() {
		return sFileUtil.exists();
	}

	/**
	 * 外部ストレージに文字列を保存
	 * @param key Key
	 * @param value Value
	 */
	private static void setStringForKeyExternalStorage(String key, String value) {
		sFileUtil.saveToExternal(key, value);
	}

	/**
	 * 外部ストレージにデータを保存
	 * @param key Key
	 * @param value Value
	 */
	private static void setDataForKeyExternalStorage(String key, byte[] value) {
		sFileUtil.saveByteToExternal(key, value);
	}

	/**
	 * 外部ストレージから文字列を読み込む
	 * @param key Key
	 * @param defaultValue 読み込ないため、初期値を使う
	 */
	private static String getStringForKeyExternalStorage(String key, String defaultValue) {
		String ret = sFileUtil.loadFromExternal(key);
		// Only a null result falls back to the default. An empty string stored under the key is
		// returned as it is, not replaced by defaultValue.
		return (ret != null) ? ret : defaultValue;
	}

	/**
	 * 外部ストレージからデータを読み込む
	 * @param key Key
	 * @param defaultValue 読み込ないため、初期値を使う
	 */
	private static byte[] getDataForKeyExternalStorage(String key, byte[] defaultValue) {
		byte[] ret = sFileUtil.loadByteFromExternal(key);
		// As with the string version, only null falls back: a stored zero-length array is returned
		// as it is.
		return (ret != null) ? ret : defaultValue;
	}

	/**
	 * 外部ストレージから削除する
	 * @param key Key
	 */
	private static void deleteForKeyExternalStorage(String key) {
		sFileUtil.deleteFromExternal(key);
	}

	/**
	 * 外部ストレージをすべて削除
	 */
	private static void clearExternalStorage() {
		sFileUtil.clearExternal();
	}

	/**
	 * Crashlyticsのログを設定
	 * @param str ログ文
	 */
	private static void setCrashlyticsLog(String str) {
		Crashlytics.log(str);
	}

	/**
	 * Crashlyticsの設定項目を設定
	 * @param key 項目名
	 * @param value 設定値
	 */
	private static void setCrashlyticsKeyValue(String key, String value) {
		Crashlytics.setString(key, value);
	}

	/**
	 * Crashlyticsのアプリの強制終了
	 */
	private static void crashlyticsForceCrash() {
		// Crashlytics' crash() throws on purpose, so this call does not return normally.
		Crashlytics.getInstance().crash();
	}

	////////////////////////////////////////////////////////////////////////////////////
	//native
	private static native void nativeOnDialogButtonTouched(int btnIdx);

	private static native void nativeAppInit(String method);
	private static native void nativeOnGotToken(int etype, String[] tokens);
	/**
	 * Called at the start of init to fill sDebugMode.
	 */
	private static native boolean getDebugFlag();
}
