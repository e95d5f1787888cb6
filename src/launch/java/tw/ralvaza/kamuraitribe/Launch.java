/*
 * Starts the app the way a device would and shows what reached the native side. start() resets the
 * shared call log, installs the Play billing service, then drives AppActivity through create,
 * start and resume and drains the main looper. run() prints each recorded native call.
 */
package tw.ralvaza.kamuraitribe;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.vending.billing.PlayBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part: Android (Robolectric here) starts AppActivity on a device that has the Play
 * billing service, then prints what the game's native library received.
 * Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	static PlayBillingService sBillingService;

	static ActivityController<AppActivity> start() {
		// CALLS is static and outlives a single test, so it is cleared first and each run sees
		// only its own calls.
		NativeLibrary.CALLS.clear();
		// The service is installed before the activity is built, so the billing setup that runs
		// during create can find it.
		sBillingService = PlayBillingService.install(RuntimeEnvironment.getApplication());
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).create().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	@Test
	public void run() {
		start();
		for (String call : NativeLibrary.CALLS) {
			System.out.println("native: " + call);
		}
	}
}
