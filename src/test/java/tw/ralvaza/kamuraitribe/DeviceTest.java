/*
 * Checks the device-facing native entry points against what Robolectric reports. These cover app
 * and device information, free disk space, the clipboard, the keep-screen-on window flag, the
 * settings and mail intents, the advertising id, the key-value store on external storage and the
 * Crashlytics calls. Each call goes through jni, so any main-looper work it posts has run before
 * the assertions.
 */
package tw.ralvaza.kamuraitribe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;

public class DeviceTest extends AppTest {
	@Test
	public void deviceInformationComesFromTheManifestBuildAndWritablePath() throws Throwable {
		// Registers 1000 blocks, 300 free and 250 available for the writable path. The expected
		// free space is 250 times the block size, so available blocks count, not free ones.
		ShadowStatFs.registerStats(Cocos2dxHelper.getCocos2dxWritablePath(), 1000, 300, 250);

		assertEquals("1.0", jni("getAppVersion"));
		assertEquals(1, jni("getAppVersionCode"));
		assertEquals(Build.MODEL, jni("getDeviceName"));
		assertEquals(Build.VERSION.RELEASE, jni("getOsVersion"));
		assertEquals(250L * ShadowStatFs.BLOCK_SIZE, jni("getFreeDiskSpace"));
	}

	@Test
	public void clipboardScreenSettingsAndMail() throws Throwable {
		jni("copyText", "邀請碼 ABC123");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("邀請碼 ABC123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		jni("setKeepScreenEnabled", true);
		// Masking with FLAG_KEEP_SCREEN_ON tests that one bit and ignores the other window flags.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		jni("setKeepScreenEnabled", false);
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		jni("openSetting");
		// getNextStartedActivity returns started intents in launch order, so each check reads the
		// intent from the call just before it.
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals(Uri.parse("package:tw.ralvaza.kamuraitribe"), settings.getData());

		jni("postMail", "support@example.com", "問題回報", "內容");
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals(Uri.parse("mailto:support@example.com"), mail.getData());
		assertEquals("問題回報", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("內容", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void advertisingIdComesFromTheAdService() throws Throwable {
		AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(activity);
		assertEquals(info.getId(), jni("getAdvertisingId"));
		// isAdvertisingIdEnable is expected to be the inverse of the limit-ad-tracking setting.
		assertEquals(!info.isLimitAdTrackingEnabled(), jni("isAdvertisingIdEnable"));
	}

	@Test
	public void externalStorageSavesReadsDeletesAndClears() throws Throwable {
		assertTrue((Boolean) jni("existsExternalStorage"));
		jni("setStringForKeyExternalStorage", "user", "戰士 Lv.12");
		assertEquals("戰士 Lv.12", jni("getStringForKeyExternalStorage", "user", "none"));
		// The value for key user lives in its own file under the external path. The file must not
		// contain the value's UTF-8 text, so what is written differs from the plain string.
		File file = new File(Environment.getExternalStorageDirectory(), "Android/data/tw.ralvaza.kamuraitribe-ext/.external/user");
		assertFalse(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("戰士"));
		// A key that was never written returns the supplied default.
		assertEquals("none", jni("getStringForKeyExternalStorage", "never", "none"));

		// Includes 0 and 0xff to show that the byte path keeps zero and high bytes exactly.
		byte[] data = {0, 1, 2, (byte) 0xff};
		jni("setDataForKeyExternalStorage", "save", data);
		assertArrayEquals(data, (byte[]) jni("getDataForKeyExternalStorage", "save", new byte[0]));
		jni("deleteForKeyExternalStorage", "save");
		// After deletion the default, an empty array, comes back.
		assertArrayEquals(new byte[0], (byte[]) jni("getDataForKeyExternalStorage", "save", new byte[0]));

		// Clearing removes the store itself, so existsExternalStorage turns false and earlier keys
		// read as the default.
		jni("clearExternalStorage");
		assertFalse((Boolean) jni("existsExternalStorage"));
		assertEquals("none", jni("getStringForKeyExternalStorage", "user", "none"));
	}

	@Test
	public void crashReportsReachCrashlyticsAndForceCrashThrows() throws Throwable {
		jni("userLogUserId", "u-100");
		jni("setCrashlyticsLog", "battle start");
		jni("setCrashlyticsKeyValue", "stage", "3-2");

		// Reads static fields of Crashlytics to see that each call arrived with its value
		// unchanged.
		assertEquals("u-100", Crashlytics.sUserIdentifier);
		assertTrue(Crashlytics.sLog.contains("battle start"));
		assertEquals("3-2", Crashlytics.sStrings.get("stage"));
		// crashlyticsForceCrash must throw a RuntimeException out of the jni call.
		assertThrows(RuntimeException.class, () -> jni("crashlyticsForceCrash"));
	}
}
