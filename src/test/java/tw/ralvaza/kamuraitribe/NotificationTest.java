/*
 * Checks local notification scheduling and the notification posted when an alarm fires while the
 * app is paused. It also checks the GrowthPush calls and the push-enabled test. Scheduled alarms
 * are read from Robolectric's AlarmManager shadow and told apart by the request code of their
 * PendingIntent, which the test calls a tag.
 */
package tw.ralvaza.kamuraitribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.growthpush.GrowthPush;
import com.growthpush.model.Environment;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class NotificationTest extends AppTest {
	private List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	private List<Integer> tags() {
		// Sorted, so the list can be compared whatever order the alarms were set in.
		return alarms().stream().map(alarm -> shadowOf(alarm.operation).getRequestCode()).sorted().collect(Collectors.toList());
	}

	@Test
	public void schedulesAreSetDailyAndCancelledByTagOrAll() throws Throwable {
		// With 10 and 3 the test expects three alarms tagged 10, 11 and 12, whose trigger times
		// span two days, so they fall one day apart.
		jni("addSchedule", "體力已回復", 60, 10, 3);
		assertEquals(List.of(10, 11, 12), tags());
		long first = alarms().stream().mapToLong(ScheduledAlarm::getTriggerAtMs).min().getAsLong();
		long last = alarms().stream().mapToLong(ScheduledAlarm::getTriggerAtMs).max().getAsLong();
		assertEquals(2 * AlarmManager.INTERVAL_DAY, last - first);

		// The test expects this call to add a single repeating daily alarm under tag 20, and the
		// call with -1 to add none.
		jni("addSchedule", "每日登入", 30, 20, 16777215);
		jni("addSchedule", "never", -1, 30, 1);
		assertEquals(List.of(10, 11, 12, 20), tags());
		assertEquals(1, alarms().stream().filter(alarm -> alarm.getIntervalMs() == AlarmManager.INTERVAL_DAY).count());

		// Cancelling from tag 10 with 2 removes tags 10 and 11, which leaves 12 and 20.
		jni("cancelSchedule", 10, 2);
		assertEquals(List.of(12, 20), tags());
		jni("cancelAllSchedule");
		assertEquals(List.of(), tags());
	}

	@Test
	public void alarmWhilePausedPostsTheMessageUnderTheAppName() {
		controller.pause();
		// The receiver is called directly with the message extra, in the form the alarm would
		// deliver it.
		new NotificationListener().onReceive(activity, new Intent(activity, NotificationListener.class).putExtra("message", "體力已回復"));

		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is expected under id 1, with the app name as its title.
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals("Kamurai Tribe", shadowOf(notification).getContentTitle());
		assertEquals("體力已回復", shadowOf(notification).getContentText());
	}

	@Test
	public void growthPushCallsReachThePushService() throws Throwable {
		jni("gpInitialize", "app-id", "credential-id");
		jni("gpRequestDeviceToken", "sender-id");
		jni("gpSetTag", "level", "12");
		jni("gpTrackEvent", "launch");

		GrowthPush push = GrowthPush.getInstance();
		// The jni calls are expected to select the production environment and to pass the ids, tag
		// and event through unchanged.
		assertEquals(Environment.production, push.environment);
		assertEquals("credential-id", push.credentialId);
		assertEquals("sender-id", push.senderId);
		assertEquals("12", push.tags.get("level"));
		assertTrue(push.events.contains("launch"));
	}

	@Test
	public void pushIsEnabledUnlessAppOpsDenyNotifications() throws Throwable {
		assertTrue((Boolean) jni("isPushEnabled"));

		AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
		// OP_POST_NOTIFICATION is read by reflection because it is not public API.
		int op = AppOpsManager.class.getDeclaredField("OP_POST_NOTIFICATION").getInt(null);
		// isPushEnabled must notice that the op is denied for this app's uid and package.
		shadowOf(appOps).setMode(op, activity.getApplicationInfo().uid, activity.getPackageName(), AppOpsManager.MODE_IGNORED);
		assertFalse((Boolean) jni("isPushEnabled"));
	}
}
