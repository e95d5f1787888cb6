/*
 * Builds analytics event records and hands them to an EventDispatcher, stamping each with ids at
 * several scopes. sessionId and launchId are static, so all trackers share them, while instanceId
 * and the sequence counter belong to one tracker. Each construction renews launchId, may renew
 * sessionId, and reports the launch once Fox says conversion is complete. Every event then goes
 * through track, which fills in the shared fields before it adds, stores and dispatches the event.
 */
package co.dalrizo.fox.service;

import co.dalrizo.fox.Fox;
import co.dalrizo.fox.event.AnalyticsEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

public final class EventTracker
{
  public static long lastActiveTime = 0L;
  String userId = "";
  String instanceId;
  private int sequence = 0;
  public JSONObject extraInfo = null;
  private EventDispatcher dispatcher;
  private static String sessionId;
  /**
   * Replaced by every construction, so an older tracker's events carry the newest launch id,
   * because track reads this field when it runs.
   */
  private static String launchId = "";

  public EventTracker()
  {
    // Always true in a new object, so each tracker gets its own dispatcher.
    if (this.dispatcher == null) {
      this.dispatcher = new EventDispatcher();
    }
    // a new session starts after more than 30 seconds of inactivity
    if (sessionId == null) {
      sessionId = UUID.randomUUID().toString();
    } else if (System.currentTimeMillis() - lastActiveTime > 30000L) {
      sessionId = UUID.randomUUID().toString();
    }
    this.instanceId = UUID.randomUUID().toString();
    launchId = UUID.randomUUID().toString();

    if (Fox.isConversionCompleted()) {
      new EventSender().SendEvent(launchId);
    }
  }

  public static void flush()
  {
    new EventSender().flush(launchId);
  }

  /**
   * synchronized on the tracker, so two events from the same tracker never interleave their
   * sequence numbers or their add, store and dispatch steps.
   */
  private synchronized void track(AnalyticsEvent event)
  {
    // Post-increment: the first event gets 0 and the next gets 1, counted per tracker rather than
    // per session.
    event.sequence = this.sequence++;
    event.eventId = UUID.randomUUID().toString();
    event.launchId = launchId;
    event.sessionId = sessionId;
    // Second resolution in device local time, so two events in the same second are ordered only by
    // sequence.
    event.timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    this.dispatcher.add(event);
    this.dispatcher.store();
    this.dispatcher.dispatch();
  }

  private void trackTransaction(FoxEvent foxEvent)
  {
    AnalyticsEvent event = new AnalyticsEvent();
    event.type = AnalyticsEvent.EventType.AnalyticsEventTrackTransaction;
    event.eventName = foxEvent.eventName;
    event.orderId = foxEvent.orderId;
    event.sku = foxEvent.sku;
    event.itemName = foxEvent.itemName;
    event.price = foxEvent.price;
    event.quantity = foxEvent.quantity;
    event.currency = foxEvent.currency;
    event.instanceId = this.instanceId;
    event.userId = this.userId;
    event.eventInfo = foxEvent.eventInfo;
    event.extraInfo = this.extraInfo;
    track(event);
  }

  public static void trackScreen(String screenName)
  {
	new EventSender().session(screenName, launchId);
  }

  private void trackEvent(FoxEvent foxEvent)
  {
    AnalyticsEvent event = new AnalyticsEvent();
    event.type = AnalyticsEvent.EventType.AnalyticsEventTrackEvent;
    event.eventName = foxEvent.eventName;
    event.value = foxEvent.value;
    event.instanceId = this.instanceId;
    event.userId = this.userId;
    event.eventInfo = foxEvent.eventInfo;
    event.extraInfo = this.extraInfo;
    track(event);
  }
}
