// Stand-in for the F.O.X SDK's analytics event: an app event's fields plus those that EventTracker
// sets.
package co.dalrizo.fox.event;

import co.dalrizo.fox.service.FoxEvent;

import org.json.JSONObject;

public class AnalyticsEvent extends FoxEvent {
	public enum EventType {
		AnalyticsEventTrackEvent,
		AnalyticsEventTrackTransaction
	}

	public EventType type;
	public int sequence;
	public String eventId;
	public String launchId;
	public String sessionId;
	public String timestamp;
	public String instanceId;
	public String userId;
	public JSONObject extraInfo;
}
