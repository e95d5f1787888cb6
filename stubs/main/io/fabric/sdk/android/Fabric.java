// Stand-in for Fabric, which registers the Twitter and Crashlytics kits: keeps them by class.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class Fabric {
	private static final Map<Class<? extends Kit>, Kit> sKits = new HashMap<>();

	private Fabric() {
	}

	/**
	 * Kits are only stored by class, not initialized as in Fabric.
	 */
	public static void with(Context context, Kit... kits) {
		for (Kit kit : kits) {
			sKits.put(kit.getClass(), kit);
		}
	}

	public static <T extends Kit> T getKit(Class<T> type) {
		return type.cast(sKits.get(type));
	}
}
