// Stand-in for Growth Push (a push service): keeps what it is given, where a run can read it.
package com.growthpush;

import android.content.Context;

import com.growthpush.model.Environment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GrowthPush {
	private static final GrowthPush sInstance = new GrowthPush();

	public String applicationId;
	public String credentialId;
	public Environment environment;
	public String senderId;
	public final Map<String, String> tags = new LinkedHashMap<>();
	public final List<String> events = new ArrayList<>();

	private GrowthPush() {
	}

	public static GrowthPush getInstance() {
		return sInstance;
	}

	/**
	 * Only records its arguments and ignores context, while the real Growth Push registers a
	 * client with its servers.
	 */
	public void initialize(Context context, String applicationId, String credentialId, Environment environment) {
		this.applicationId = applicationId;
		this.credentialId = credentialId;
		this.environment = environment;
	}

	public void requestRegistrationId(String senderId) {
		this.senderId = senderId;
	}

	public void setTag(String name, String value) {
		tags.put(name, value);
	}

	public void trackEvent(String name) {
		events.add(name);
	}
}
