/*
 * Shared base for the Robolectric tests. Before every test it makes sure one WasherServer is
 * running for the whole JVM, points the washer.server property at it, and clears the in-memory
 * user and cart, so each test starts logged out with an empty cart. Subclasses drive activities
 * and use waitFor to pump the main looper until HTTP results arrive. They set up server state
 * directly through call and logIn, and use started to turn a recorded activity launch into a live
 * activity.
 */
package com.melririx.washer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.melririx.washer.models.UserInfo;
import com.melririx.washer.sessions.Cart;
import com.melririx.washer.sessions.LoginedUser;
import com.melririx.washer.tools.UserInfoSaver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import server.WasherServer;

/** Starts the server replacement in-process and gives the tests its address through washer.server. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	protected static WasherServer server;
	/**
	 * Seeded from the clock so each run starts at a different number. The modulo keeps the seed's
	 * magnitude under 9000000, which fits the eight digits newPhone pads to.
	 */
	private static int phones = (int) (System.nanoTime() % 9000000);

	@Before
	public void startServer() {
		if (server == null) {
			// start is called only once per JVM. Every address is read back from server.url()
			// rather than assumed.
			server = WasherServer.start(0);
		}
		// Set again on every test because tests overwrite the property with an unreachable address
		// to simulate a down server.
		System.setProperty("washer.server", server.url());
		// Clears state a previous test left behind, such as a logIn session or cart items.
		LoginedUser.userInfo = null;
		Cart.getCart().clear();
	}

	/** Runs the main looper until the condition holds: the app's HTTP calls finish on other threads. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is 15 seconds. fail throws, so a timeout ends the loop there.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Idling runs the callbacks that background threads posted to the main thread. The
			// sleep then lets those threads progress before the condition is checked again.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One last idle runs any callbacks posted in the same batch as the one that made the
		// condition true, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A GET straight to the server replacement (set-up and control calls). */
	protected static JSONObject call(String pathAndQuery) throws Exception {
		InputStream in = new URL(server.url() + pathAndQuery).openStream();
		// The \A delimiter makes the whole body a single token. An empty body would make next()
		// throw.
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return new JSONObject(body);
	}

	protected static String newPhone() {
		// For example, when phones is 42 this gives 139 followed by 00000042, and the next call
		// uses 43.
		return "139" + String.format("%08d", phones++);
	}

	/** Registers a new account and logs it in as LoginActivity does: saved and set as LoginedUser. */
	protected static UserInfo logIn() throws Exception {
		String phone = newPhone();
		// The register reply is not checked. A failed registration surfaces as the login reply
		// lacking username or token, which makes getString throw.
		call("/user/register?password=secret&phone=" + phone + "&invited_username=");
		JSONObject login = call("/user/login?username=" + phone + "&password=secret");
		UserInfo user = new UserInfo();
		user.setUsername(login.getString("username"));
		user.setUserToken(login.getString("token"));
		user.setPassword("secret");
		UserInfoSaver.SaveUserInfo(RuntimeEnvironment.getApplication(), user);
		LoginedUser.userInfo = user;
		return user;
	}

	/** Creates the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T started(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// getNextStartedActivity consumes the recorded intent, so each launch can be checked once.
		// A null intent short-circuits straight to fail.
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			fail("expected " + type.getSimpleName() + " but got " + intent);
		}
		// The launching intent is passed through, so the new activity sees its extras during
		// setup.
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
