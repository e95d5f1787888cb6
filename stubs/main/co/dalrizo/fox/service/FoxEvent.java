// Stand-in for the F.O.X SDK's app event: the fields that EventTracker reads.
package co.dalrizo.fox.service;

import org.json.JSONObject;

public class FoxEvent {
	public String eventName;
	public String orderId;
	public String sku;
	public String itemName;
	public double price;
	public int quantity;
	public String currency;
	public double value;
	public JSONObject eventInfo;
}
