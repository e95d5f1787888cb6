// Stand-in for the F.O.X SDK's event queue: added events are stored, then dispatched, where a run
// can read them.
package co.dalrizo.fox.service;

import co.dalrizo.fox.event.AnalyticsEvent;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher {
	public static final List<AnalyticsEvent> sDispatched = new ArrayList<>();

	private final List<AnalyticsEvent> mQueue = new ArrayList<>();
	private final List<AnalyticsEvent> mStored = new ArrayList<>();

	public void add(AnalyticsEvent event) {
		mQueue.add(event);
	}

	public void store() {
		mStored.addAll(mQueue);
		mQueue.clear();
	}

	public void dispatch() {
		sDispatched.addAll(mStored);
		mStored.clear();
	}
}
