package com.elvivio.yueyue;

import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.elvivio.yueyue.common.MD5;
import com.elvivio.yueyue.global.SaveDataGlobal;
import com.elvivio.yueyue.socket.ServiceHelper;
import com.elvivio.yueyue.socket.SocketContext;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the stand-in server, started once in this JVM on the
 * port the bootstrap setting (R.string.init_url) names. Robolectric binds the socket service as
 * Android would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static int PORT;
	private static final AtomicInteger sPhone = new AtomicInteger((int) (System.currentTimeMillis() % 10000000));

	@Before
	public void startServerAndBindSocketService() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PORT = Uri.parse(app.getString(R.string.init_url)).getPort();
		StubServer.start(PORT);
		ServiceHelper service = Robolectric.setupService(ServiceHelper.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ServiceHelper.class),
				service.onBind(new Intent(app, ServiceHelper.class)));
	}

	/** Ends the socket as the process's end would, so the next test's app binds its own (SocketContext is static). */
	@After
	public void closeSocket() {
		SocketContext.getInstance(RuntimeEnvironment.getApplication()).deinit();
	}

	/**
	 * Runs the main looper until the condition holds (background replies post to it). A check that
	 * throws counts as not yet; at the time-out its last exception is reported.
	 */
	protected static void waitFor(String what, Check check) {
		long end = System.currentTimeMillis() + 30000;
		Exception last = null;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			try {
				if (check.ok()) {
					return;
				}
			} catch (Exception e) {
				last = e;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("timed out waiting for " + what, last);
	}

	protected interface Check {
		boolean ok() throws Exception;
	}

	/** The next activity the given one started, waiting for it. */
	protected static Intent nextStarted(final Activity activity) {
		final Intent[] next = new Intent[1];
		waitFor("an activity to start from " + activity.getClass().getSimpleName(), new Check() {
			public boolean ok() {
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	protected static String newPhone() {
		return "139" + String.format("%08d", sPhone.incrementAndGet() % 100000000);
	}

	/** Calls the stand-in server directly, as another device would. */
	protected static JSONObject call(String method, String query) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/" + method + "?" + query).openConnection();
		c.setRequestMethod("POST");
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return new JSONObject(s.useDelimiter("\\A").next());
		}
	}

	/** Creates an account on the server and returns its login reply. */
	protected static JSONObject signup(String phone, String password, String nickname, int gender) throws Exception {
		return call("user/signup", "username=" + phone + "&password=" + MD5.getMD5(password) + "&nickname="
				+ URLEncoder.encode(nickname, "UTF-8") + "&gender=" + gender + "&age=25");
	}

	/** Saves a login as the app does after one (before the app starts its screens). */
	protected static JSONObject saveLogin(JSONObject login) throws Exception {
		SaveDataGlobal.putString("user_jid", login.getString("jid"));
		SaveDataGlobal.putString("user_token", login.getString("token"));
		return login;
	}
}
