// Stand-in for Crashlytics (crash reports), a Fabric kit: keeps what it is given; crash() throws.
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

/**
 * Keeps the user id, log lines and string keys in static fields rather than sending them with
 * crash reports.
 */
public class Crashlytics extends Kit {
	public static String sUserIdentifier;
	public static final List<String> sLog = new ArrayList<>();
	public static final Map<String, String> sStrings = new HashMap<>();

	public static Crashlytics getInstance() {
		return Fabric.getKit(Crashlytics.class);
	}

	public static void setUserIdentifier(String identifier) {
		sUserIdentifier = identifier;
	}

	public static void log(String message) {
		sLog.add(message);
	}

	public static void setString(String key, String value) {
		sStrings.put(key, value);
	}

	public void crash() {
		throw new RuntimeException("This is a crash");
	}
}
