/*
 * Checks where StartupActivity routes and how LoginActivity behaves against StubServer. With no
 * saved login the launcher opens WelcomeActivity and saves the socket host and port. With a saved
 * login it opens MainActivity and its four tabs. The login form refuses empty fields and a wrong
 * password, and then a correct password reaches MainActivity and brings the socket online.
 */
package com.elvivio.yueyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;

import com.elvivio.yueyue.AppTestBase;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.global.SaveDataGlobal;

import stubserver.StubServer;

/** Start and phone login, from the launcher against the stand-in server. */
public class StartupLoginTest extends AppTestBase {

	/**
	 * Builds the launcher and returns the intent it started; each test reads that intent to see
	 * where routing went.
	 */
	private Intent start() {
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		return nextStarted(startup);
	}

	@Test
	public void startWithoutLoginOpensWelcome() {
		assertEquals(WelcomeActivity.class.getName(), start().getComponent().getClassName());
		// The socket port is PORT + 1, one above the HTTP port that the file links use.
		assertEquals("127.0.0.1", SaveDataGlobal.getString("socket", ""));
		assertEquals(String.valueOf(PORT + 1), SaveDataGlobal.getString("socket_port", ""));
	}

	@Test
	public void startWithSavedLoginOpensMainWithFourTabs() throws Exception {
		saveLogin(signup(newPhone(), "secret1", "Ann", 2));
		Intent next = start();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// One fragment per tab.
		assertEquals(4, main.getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPasswordThenReachesMain() throws Exception {
		String phone = newPhone();
		final JSONObject account = signup(phone, "secret1", "Bob", 1);
		// The launcher runs first so that the server addresses are saved before the login request.
		start();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText name = (EditText) login.findViewById(R.id.et_username);
		EditText password = (EditText) login.findViewById(R.id.et_password);

		login.findViewById(R.id.tv_login).performClick();
		// The empty-field checks happen without a request, so the toast can be read right after
		// the click.
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		name.setText(phone);
		login.findViewById(R.id.tv_login).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

		password.setText("wrong");
		login.findViewById(R.id.tv_login).performClick();
		// The refusal comes back asynchronously. Three toasts means the two empty-field toasts
		// plus the refusal.
		waitFor("the refusal", new Check() {
			public boolean ok() {
				return ShadowToast.shownToastCount() >= 3;
			}
		});
		// A refused login saves no token.
		assertEquals("", SaveDataGlobal.getString("user_token", ""));

		password.setText("secret1");
		login.findViewById(R.id.tv_login).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		assertEquals(account.getString("jid"), SaveDataGlobal.getString("user_jid", ""));
		// A successful login also loads the gift preload.
		assertNotNull(login.mApplication.mPreload.getGift());
		final int uid = account.getInt("uid");
		waitFor("the socket login", new Check() {
			public boolean ok() {
				return StubServer.get().mState.mSock.isOnline(uid);
			}
		});
	}
}
