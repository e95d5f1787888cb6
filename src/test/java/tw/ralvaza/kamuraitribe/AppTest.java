/*
 * Base for the app tests. Before each test it starts the app through Launch.start and keeps the
 * controller and activity. Its helpers call into the app the way the native code does, then drain
 * the main looper so posted work has run before the assertions.
 */
package tw.ralvaza.kamuraitribe;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as Launch does; the subclasses drive it as the native code and the host would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	ActivityController<AppActivity> controller;
	AppActivity activity;

	@Before
	public void startApp() {
		controller = Launch.start();
		activity = controller.get();
	}

	static Object jni(String name, Object... args) throws Throwable {
		Object result = NativeLibrary.call(name, args);
		idle();
		return result;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean received(String call) {
		// Reads CALLS under the NativeLibrary.class lock, since calls can arrive from worker
		// threads.
		synchronized (NativeLibrary.class) {
			return NativeLibrary.CALLS.contains(call);
		}
	}

	/** Whether the native side got any call of that name. */
	static boolean receivedAny(String name) {
		synchronized (NativeLibrary.class) {
			// Matches the recorded form name[args]; for example, nativeDoneCallback[ok] matches
			// the name nativeDoneCallback.
			return NativeLibrary.CALLS.stream().anyMatch(call -> call.startsWith(name + "["));
		}
	}

	/** Waits for a call that a worker thread answers on the UI thread. */
	static boolean await(String call) throws InterruptedException {
		// Polls at most 500 times at 10 ms, about five seconds in all, idling the looper each time
		// so callbacks posted from a worker reach the native side.
		for (int i = 0; i < 500 && !received(call); i++) {
			Thread.sleep(10);
			idle();
		}
		return received(call);
	}
}
