/*
 * Checks the Fox tracking hooks that run on the activity's resume. They cover the deeplink of the
 * latest intent, when launch events are sent, how launch ids change and when sessions expire.
 */
package tw.ralvaza.kamuraitribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import co.dalrizo.fox.Fox;
import co.dalrizo.fox.service.EventSender;
import co.dalrizo.fox.service.EventTracker;

import java.lang.reflect.Field;

import org.junit.Test;

public class FoxTest extends AppTest {
	/**
	 * Reads a private static String field of EventTracker by reflection.
	 */
	private static String tracker(String field) throws Exception {
		Field f = EventTracker.class.getDeclaredField(field);
		f.setAccessible(true);
		return (String) f.get(null);
	}

	@Test
	public void resumeTracksTheDeeplinkOfTheLatestIntent() {
		controller.pause();
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("kamurai://event/42")));
		controller.resume();
		assertEquals(Uri.parse("kamurai://event/42"), Fox.getDeeplink());
	}

	@Test
	public void launchIsSentOnceConvertedWithANewIdAndSessionLastsThirtySecondsIdle() throws Exception {
		Field converted = Fox.class.getDeclaredField("sConversionCompleted");
		converted.setAccessible(true);
		// Resets the static conversion flag so this test does not depend on earlier ones; while
		// the flag is false, the first resume sends nothing.
		converted.setBoolean(null, false);
		EventSender.sSent.clear();
		controller.pause().resume();
		assertTrue(EventSender.sSent.isEmpty());
		String session = tracker("sessionId");
		String launch = tracker("launchId");

		// A second resume keeps the session but takes a new launch id, and sends a launch event
		// that carries it.
		controller.pause().resume();
		assertEquals(session, tracker("sessionId"));
		assertNotEquals(launch, tracker("launchId"));
		assertEquals("launch " + tracker("launchId"), EventSender.sSent.get(0));

		// Pushing the last active time back 30001 ms, just past 30 seconds, makes the next resume
		// start a new session.
		EventTracker.lastActiveTime = System.currentTimeMillis() - 30001L;
		controller.pause().resume();
		assertNotEquals(session, tracker("sessionId"));

		EventTracker.flush();
		EventTracker.trackScreen("title");
		// Two entries precede the flush, so the flush and the screen event land at indices 2 and
		// 3, both tagged with the current launch id.
		assertEquals("flush " + tracker("launchId"), EventSender.sSent.get(2));
		assertEquals("session title " + tracker("launchId"), EventSender.sSent.get(3));
	}
}
