// Stand-in for the game's native (C++) library: Robolectric shadows for every native method of
// JniHelper, Keyboard and Store, named in robolectric.properties. Each call is recorded in order as
// "name[arguments]" in CALLS. getDebugFlag answers false; getStorePublicKey makes no key (an empty
// string), so the purchase signature check stays in force. call() reaches JniHelper's static
// methods as the native code does, through reflection.
package tw.ralvaza.kamuraitribe;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public final class NativeLibrary {
	public static final List<String> CALLS = new ArrayList<>();

	private NativeLibrary() {
	}

	/** Calls JniHelper's static method of that name, as the native code does. */
	public static Object call(String name, Object... args) throws Throwable {
		for (Method method : JniHelper.class.getDeclaredMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				method.setAccessible(true);
				try {
					return method.invoke(null, args);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	static synchronized void record(String name, Object... args) {
		CALLS.add(name + Arrays.deepToString(args));
	}

	@Implements(JniHelper.class)
	public static class ShadowJniHelper {
		@Implementation
		protected static void nativeOnDialogButtonTouched(int btnIdx) {
			record("nativeOnDialogButtonTouched", btnIdx);
		}

		@Implementation
		protected static void nativeAppInit(String method) {
			record("nativeAppInit", method);
		}

		@Implementation
		protected static void nativeOnGotToken(int etype, String[] tokens) {
			record("nativeOnGotToken", etype, tokens);
		}

		@Implementation
		protected static boolean getDebugFlag() {
			record("getDebugFlag");
			return false;
		}
	}

	@Implements(Keyboard.class)
	public static class ShadowKeyboard {
		@Implementation
		protected static void nativeDoneCallback(String message) {
			record("nativeDoneCallback", message);
		}

		@Implementation
		protected static void nativeCancelCallback() {
			record("nativeCancelCallback");
		}
	}

	@Implements(Store.class)
	public static class ShadowStore {
		@Implementation
		protected static String getStorePublicKey() {
			record("getStorePublicKey");
			return "";
		}

		@Implementation
		protected static void finishedPurchase(String purchaseData, String signature, String orderId) {
			record("finishedPurchase", purchaseData, signature, orderId);
		}

		@Implementation
		protected static void finishedQueryInventory() {
			record("finishedQueryInventory");
		}

		@Implementation
		protected static void errorCallback(String errorString) {
			record("errorCallback", errorString);
		}
	}
}
