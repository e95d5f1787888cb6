/*
 * Gathers device and app facts for this package: clipboard copy, OS and model strings, Wi-Fi
 * state, free space under the Cocos2d-x writable path, app version, and the advertising id. create
 * is the only way to build an instance. It reads the package info and starts a background thread
 * to fetch the advertising id. The two advertising getters join that thread first, so they block
 * until the fetch ends. They then return the fetched values, or the defaults if the fetch threw.
 */
package tw.ralvaza.kamuraitribe;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.StatFs;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.cocos2dx.lib.Cocos2dxHelper;

final class Device {
	/**
	 * Stays false, and mAdvertisingId stays empty, when the fetch throws.
	 */
	private boolean mAdvertisingIdEnabled = false;
	private String mAppVersion;
	private String mAdvertisingId;
	private int mAppVersionCode;
	private WifiManager mWifiManager;
	private ClipboardManager mClipboardManager;
	/**
	 * Set only while a fetch may still be running; joinAdvertisingId clears it after the first
	 * join, so later calls return at once.
	 */
	private Thread mAdvertisingIdFetchThread = null;

	private Device() {
	}

	static Device create(Activity activity) {
		Context context = activity.getApplicationContext();
		Device ret = new Device();
		ret.mWifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		ret.mClipboardManager = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
		ret.mAdvertisingId = "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			ret.mAppVersion = packageInfo.versionName;
			ret.mAppVersionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ret.fetchAdvertisingId();

		return ret;
	}

	void copyText(final String text) {
		ClipData.Item clipDataItem = new ClipData.Item(text);
		String[] clipDataMimeType = {ClipDescription.MIMETYPE_TEXT_PLAIN};
		ClipDescription clipDescription = new ClipDescription("", clipDataMimeType);
		ClipData clipData = new ClipData(clipDescription, clipDataItem);
		mClipboardManager.setPrimaryClip(clipData);
	}
	String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
	String getDeviceName() {
		return Build.MODEL;
	}
	boolean isWifiEnabled() {
		return mWifiManager.isWifiEnabled();
	}
	long getFreeDiskSpace() {
		String path = Cocos2dxHelper.getCocos2dxWritablePath();
		// The long-returning StatFs getters exist only from API 18, so older systems use the
		// deprecated int getters.
		return (Build.VERSION.SDK_INT < 18)?
				getFreeDiskSpaceOld(path): getFreeDiskSpaceNew(path);
	}
	@TargetApi(18)
	private long getFreeDiskSpaceNew(String path) {
		StatFs statFs = new StatFs(path);
		long availableBlocks = statFs.getAvailableBlocksLong();
		long blockSize = statFs.getBlockSizeLong();
		// For example, 1000 free blocks of 4096 bytes give 4,096,000 bytes.
		long ret = availableBlocks * blockSize;
		return ret;
	}
	private long getFreeDiskSpaceOld(String path) {
		StatFs statFs = new StatFs(path);
		@SuppressWarnings("deprecation")
		long availableBlocks = statFs.getAvailableBlocks();
		@SuppressWarnings("deprecation")
		long blockSize = statFs.getBlockSize();
		// Both int results are widened to long before the multiply, so a large volume cannot
		// overflow int.
		long ret = availableBlocks * blockSize;
		return ret;
	}
	String getAppVersion() {
		return mAppVersion;
	}
	int getAppVersionCode() {
		return mAppVersionCode;
	}
	String getAdvertisingId() {
		joinAdvertisingId();
		return mAdvertisingId;
	}
	boolean isAdvertisingIdEnable() {
		joinAdvertisingId();
		return mAdvertisingIdEnabled;
	}

	private void joinAdvertisingId() {
		if(null == mAdvertisingIdFetchThread) {
			return;
		}
		try {
			mAdvertisingIdFetchThread.join();
		} catch(Exception e) {
			e.printStackTrace();
		}
		mAdvertisingIdFetchThread = null;
	}
	private void fetchAdvertisingId() {
		mAdvertisingIdFetchThread = new Thread(new Runnable() {
			@Override public void run() {
				try {
					// Runs off the main thread because the advertising id lookup blocks, and it
					// uses the Facebook SDK's application context.
					AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(FacebookSdk.getApplicationContext());
					mAdvertisingIdEnabled = !adInfo.isLimitAdTrackingEnabled();
					mAdvertisingId = adInfo.getId();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
		mAdvertisingIdFetchThread.start();
	}
}
