/*
 * Calls JniHelper.login with types 1, 2 and 3 and plays the sign-in screen each one starts,
 * answering through the activity's onActivityResult with that screen's own request code. The
 * checks cover the extras each screen was started with and the nativeOnGotToken records.
 * NativeLibrary's shadow writes those records as the name plus Arrays.deepToString of the
 * arguments, so [1, [id-token]] is the login type followed by the tokens array.
 */
package tw.ralvaza.kamuraitribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.Auth;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class SignInTest extends AppTest {
	@Before
	public void resetGoogleTries() throws Exception {
		// sTryCount is a static field, so it is set back to 0 before every test; without this, the
		// five-screen limit checked below could include failures left from an earlier test.
		Field tries = GoogleOAuthHelper.class.getDeclaredField("sTryCount");
		tries.setAccessible(true);
		tries.setInt(null, 0);
	}

	/** The sign-in screen that login started, answered as the host would. */
	private IntentForResult answer(int resultCode, Intent data) {
		// getNext, unlike peek, removes the screen from Robolectric's list, so each call answers a
		// newer screen. If no screen was started, the null makes the next line throw.
		IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		activity.onActivityResult(screen.requestCode, resultCode, data);
		idle();
		return screen;
	}

	@Test
	public void googleSignInSendsTheIdToken() {
		JniHelper.login(1);
		IntentForResult screen = answer(Activity.RESULT_OK, new Intent()
				.putExtra(Auth.EXTRA_EMAIL, "player@example.com").putExtra(Auth.EXTRA_ID_TOKEN, "id-token"));

		assertEquals(Auth.ACTION_SIGN_IN, screen.intent.getAction());
		assertEquals("google-web-client-id", screen.intent.getStringExtra("server_client_id"));
		// Only the id token reaches the native side; the e-mail extra is not among the tokens.
		assertTrue(received("nativeOnGotToken[1, [id-token]]"));
	}

	@Test
	public void googleCancelSendsNoTokenAndOtherFailuresRetryFiveTimesAtMost() {
		JniHelper.login(1);
		answer(Activity.RESULT_CANCELED, null);
		// A cancel with no Intent is read by the Auth stub as 12501, and even 3 s later no new
		// screen has started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		JniHelper.login(1);
		// There are five failed screens in all: the one login started and four retries. Each retry
		// starts exactly 3000 ms after its failure, because the peek after 2999 ms finds none and
		// the next answer finds one. After the fifth failure nothing starts.
		for (int screen = 1; screen <= 5; screen++) {
			answer(Activity.RESULT_OK, new Intent().putExtra(Auth.EXTRA_STATUS, 7));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
			assertNull(shadowOf(activity).peekNextStartedActivityForResult());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		}
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertFalse(receivedAny("nativeOnGotToken"));
	}

	@Test
	public void facebookLoginSendsTheAccessTokenAndCancelSendsNone() {
		JniHelper.login(2);
		answer(Activity.RESULT_CANCELED, null);
		assertFalse(receivedAny("nativeOnGotToken"));

		JniHelper.login(2);
		answer(Activity.RESULT_OK, new Intent()
				.putExtra(CallbackManager.EXTRA_TOKEN, "fb-token").putExtra(CallbackManager.EXTRA_USER_ID, "1001"));
		assertTrue(received("nativeOnGotToken[2, [fb-token, 1001]]"));
	}

	@Test
	public void twitterLoginSendsTokenSecretAndUserIdAndFailureSendsNone() {
		JniHelper.login(3);
		answer(Activity.RESULT_CANCELED, null);
		assertFalse(receivedAny("nativeOnGotToken"));

		JniHelper.login(3);
		IntentForResult screen = answer(Activity.RESULT_OK, new Intent().putExtra(TwitterAuthClient.EXTRA_TOKEN, "tw-token")
				.putExtra(TwitterAuthClient.EXTRA_SECRET, "tw-secret").putExtra(TwitterAuthClient.EXTRA_USER_ID, 42L));
		assertEquals("twitter-consumer-key", screen.intent.getStringExtra("consumer_key"));
		// The long user id 42 arrives as the string 42, the third token after token and secret.
		assertTrue(received("nativeOnGotToken[3, [tw-token, tw-secret, 42]]"));
	}

	@Test
	public void unknownLoginTypeThrows() {
		assertThrows(IllegalArgumentException.class, () -> JniHelper.login(4));
	}
}
