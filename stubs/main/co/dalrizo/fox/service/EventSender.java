// Stand-in for the F.O.X SDK's sender (an ad-measurement server): keeps each send, in order, as
// "launch", "flush" or "session <screen>" with its launch id, where a run can read it.
package co.dalrizo.fox.service;

import java.util.ArrayList;
import java.util.List;

public class EventSender {
	public static final List<String> sSent = new ArrayList<>();

	public void SendEvent(String launchId) {
		sSent.add("launch " + launchId);
	}

	public void flush(String launchId) {
		sSent.add("flush " + launchId);
	}

	public void session(String screenName, String launchId) {
		sSent.add("session " + screenName + " " + launchId);
	}
}
