/*
 * Checks the lifecycle of the activity that AppTest starts. Creation sends nativeAppInit with
 * JniHelper's class name, and NotificationListener posts nothing while the activity is resumed but
 * one notification after pause. Stop and destroy then clear Store.mHelper and unbind one service
 * connection.
 */
package tw.ralvaza.kamuraitribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;

public class StartTest extends AppTest {
	@Test
	public void startSendsAppInitMutesNotificationsWhileResumedAndDestroyDisposesTheStore() {
		assertTrue(received("nativeAppInit[tw.ralvaza.kamuraitribe.JniHelper]"));
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent alarm = new Intent(activity, NotificationListener.class).putExtra("message", "m");

		// The same alarm is sent both times; only the pause between the two calls changes the
		// outcome.
		new NotificationListener().onReceive(activity, alarm);
		assertEquals(0, shadowOf(manager).size());
		controller.pause();
		new NotificationListener().onReceive(activity, alarm);
		assertEquals(1, shadowOf(manager).size());

		controller.stop().destroy();
		assertNull(Store.mHelper);
		assertEquals(1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
	}
}
