package com.elvivio.yueyue.activity;

import static org.robolectric.Shadows.shadowOf;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvivio.yueyue.R;

import stubserver.StubServer;

/** Steps the live, money, settings and picture job tests share: a signed-in app, texts, toasts, popups. */
public abstract class SessionTestBase extends ScreenTestBase {

	/** Another device's socket: logs in and keeps the frames it receives (quotes as '). */
	protected static class Device {
		final List<String> mFrames = new CopyOnWriteArrayList<String>();
		private final Socket mSocket;
		private final DataOutputStream mOut;

		Device(JSONObject login) throws Exception {
			mSocket = new Socket("127.0.0.1", PORT + 1);
			mOut = new DataOutputStream(mSocket.getOutputStream());
			final DataInputStream in = new DataInputStream(mSocket.getInputStream());
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						while (true) {
							byte[] b = new byte[in.readInt()];
							in.readFully(b);
							mFrames.add(new String(b, "UTF-8").replace('"', '\''));
						}
					} catch (Exception e) {
						// closed
					}
				}
			});
			t.setDaemon(true);
			t.start();
			send("<client from='" + login.getString("jid") + "' token='" + login.getString("token") + "' version='1'/>");
			waitGot("<ok/>");
		}

		void send(String xml) throws Exception {
			byte[] b = xml.getBytes("UTF-8");
			mOut.writeInt(b.length);
			mOut.write(b);
			mOut.flush();
		}

		void waitGot(final String part) {
			waitFor("a frame with " + part, () -> mFrames.stream().anyMatch(f -> f.contains(part)));
		}

		void close() throws Exception {
			mSocket.close();
		}
	}

	/** A new account with an avatar (screens ask for a complete profile). */
	protected static JSONObject user(String nick) throws Exception {
		JSONObject login = signup(newPhone(), "secret1", nick, 2);
		call("user/edit", "token=" + login.getString("token") + "&avatar=http://127.0.0.1:" + PORT + "/files/seed_user_8e24aa.png");
		return login;
	}

	/** Starts the app with a saved login up to the main screen, its profile loaded and its socket online. */
	protected static MainActivity openMain(final JSONObject login) throws Exception {
		saveLogin(login);
		final MainActivity main = build(MainActivity.class,
				nextStarted(Robolectric.buildActivity(StartupActivity.class).setup().get()));
		waitFor("the own profile and the socket", () -> main.mApplication.mUserInfo.getUid() == login.getInt("uid")
				&& main.mApplication.connectionHelper != null && StubServer.get().mState.mSock.isOnline(login.getInt("uid")));
		return main;
	}

	/** Main screen → My tab → a row: the screen that row opens. */
	protected static Intent fromMyTab(MainActivity main, int row) {
		main.findViewById(R.id.rb_main_my).performClick();
		main.findViewById(row).performClick();
		return nextStarted(main);
	}

	protected static <T extends Activity> T build(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void waitText(final Activity a, final int id, final String text) {
		waitFor(text + " shown", () -> text.equals(text(a, id)));
	}

	protected static void waitToast(final String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the dialog shown last to hold the text, then taps it (clickInDialog). */
	protected static void waitInDialog(final String text) {
		waitFor("a dialog with " + text, new Check() {
			public boolean ok() {
				try {
					clickInDialog(text);
					return true;
				} catch (RuntimeException | AssertionError e) {
					return false;
				}
			}
		});
	}

	/** The content of the popup window shown last. */
	protected static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}
}
