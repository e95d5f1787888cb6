// Stand-in for the F.O.X SDK's analytics event: the fields that EventTracker sets.
package co.dalrizo.fox.event;

import org.json.JSONObject;

public class AnalyticsEvent {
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
	public String eventName;
	public String orderId;
	public String sku;
	public String itemName;
	public double price;
	public int quantity;
	public String currency;
	public double value;
	public String instanceId;
	public String userId;
	public JSONObject eventInfo;
	public JSONObject extraInfo;
}
