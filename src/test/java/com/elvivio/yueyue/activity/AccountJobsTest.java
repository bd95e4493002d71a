/*
 * Drives the app's account screens end to end: each test builds activities from the intents the
 * previous screen started, types into fields and taps views. It then checks the outcome both in
 * the app (toasts, dialogs, the next screen, the saved login) and on the stub server, through its
 * state or direct HTTP calls. The helpers read Robolectric's static records of the latest toast,
 * dialog and started activity, and waitFor keeps running the main looper so background replies
 * arrive. Every test takes a new number from newPhone, so server accounts never collide between
 * tests.
 */
package com.elvivio.yueyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvivio.yueyue.AppTestBase;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.common.MD5;
import com.elvivio.yueyue.global.AppPath;
import com.elvivio.yueyue.global.SaveDataGlobal;
import com.elvivio.yueyue.service.DownloadService;

import stubserver.State;
import stubserver.StubServer;

/** Welcome, register, profile completion, password reset, logout and login elsewhere; pay, update, requests. */
public class AccountJobsTest extends AppTestBase {

	/**
	 * setup() takes the activity through create, start and resume, so its views exist and its
	 * listeners are set before the test touches them.
	 */
	private static <T extends Activity> T build(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The launcher without a saved login: the welcome screen. */
	private static WelcomeActivity welcome() {
		// nextStarted waits, because the launcher may start its next screen only after work posted
		// to the main looper.
		Intent next = nextStarted(Robolectric.buildActivity(StartupActivity.class).setup().get());
		return build(WelcomeActivity.class, next);
	}

	/** The launcher with a saved login, then My tab → a row: the screen that row opens. */
	private static Intent fromMyTab(JSONObject login, int row) throws Exception {
		// Saved before the launcher is built, so the launcher goes on to the main screen instead
		// of welcome.
		saveLogin(login);
		Intent next = nextStarted(Robolectric.buildActivity(StartupActivity.class).setup().get());
		MainActivity main = build(MainActivity.class, next);
		((RadioGroup) main.findViewById(R.id.rg_main_tab)).check(R.id.rb_main_my);
		// row is a view id on the My tab; below, R.id.include_5 leads to settings and
		// R.id.include_2 to recharge.
		main.findViewById(row).performClick();
		return nextStarted(main);
	}

	/** The main screen the intent opens, on the meetup feed with the category panel the preload fills. */
	private static void assertMainWithFeed(Intent next) {
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = build(MainActivity.class, next);
		// The first fragment is taken as the feed; a visible linear_top marks it as the meetup
		// feed.
		View feed = main.getSupportFragmentManager().getFragments().get(0).getView();
		assertEquals(View.VISIBLE, feed.findViewById(R.id.linear_top).getVisibility());
		feed.findViewById(R.id.drop_tv1).performClick();
		// The category drop-down opens in a PopupWindow, which Robolectric records on the
		// application's shadow.
		View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The grid must hold every preloaded active category plus one more entry, so an empty
		// preload still gives a count of 1.
		assertEquals(main.mApplication.mPreload.getActive_category().size() + 1,
				((AdapterView<?>) panel.findViewById(R.id.droptext_item_grid)).getCount());
	}

	private static State.User user(String phone) {
		// Server state is read under its own monitor, the same lock the payment test takes before
		// walking mOrders.
		synchronized (StubServer.get().mState) {
			return StubServer.get().mState.userByName(phone);
		}
	}

	private static String text(int id, Activity a) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void waitToast(final String text) {
		waitFor("toast " + text, new Check() {
			public boolean ok() {
				// String.valueOf turns a missing toast into "null" instead of throwing, and
				// startsWith lets a toast that appends a value, such as a code, match on its
				// prefix.
				return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(text);
			}
		});
	}

	/**
	 * Depth-first search for the first TextView, buttons included, whose text equals text exactly;
	 * null when there is none.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Waits for the latest dialog to hold the text, and taps that text when tap is set. */
	private static void dialogText(final String text, boolean tap) {
		waitFor("a dialog with " + text, new Check() {
			public boolean ok() {
				Dialog d = ShadowDialog.getLatestDialog();
				// The dialog must still be showing, so a dismissed latest dialog with the same
				// text does not end the wait.
				return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null;
			}
		});
		if (tap) {
			// The view is looked up again after the wait, and the click goes to the very view that
			// carries the text.
			find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
		}
	}

	/** Taps the avatar, takes a photo (the camera writes a picture) and crops it; returns the cropped file. */
	private static File takeAvatar(Activity screen) throws Exception {
		screen.findViewById(R.id.iv_avatar).performClick();
		dialogText("拍照", true);
		// The camera option is expected to start a capture intent right away, whose EXTRA_OUTPUT
		// names where the picture must go.
		Intent camera = shadowOf(screen).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A 120x90 solid-colour bitmap is written as PNG to the path the app chose, as a camera
		// would, before the result is delivered.
		Bitmap shot = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.rgb(0x40, 0x90, 0xE0));
		try (FileOutputStream out = new FileOutputStream(
				((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// RESULT_OK with no data, so the app must read the picture from the path it supplied
		// itself.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		Intent clip = nextStarted(screen);
		ClipActivity clipper = build(ClipActivity.class, clip);
		// The title's right-hand view confirms the crop; the clipper's result code and intent are
		// passed back to the screen, and the intent's "path" extra names the cropped file.
		clipper.findViewById(R.id.tv_title_right).performClick();
		Intent cropped = shadowOf(clipper).getResultIntent();
		shadowOf(screen).receiveResult(clip, shadowOf(clipper).getResultCode(), cropped);
		return new File(cropped.getStringExtra("path"));
	}

	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the stream; the loop also stops on 0, which a blocking
			// stream returns only for an empty buffer.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}

	private static String login(String phone, String password) throws Exception {
		// "ret" is the server's status: the tests below expect "0" for a correct password and "1"
		// for an outdated one.
		return call("user/login", "username=" + phone + "&password=" + MD5.getMD5(password)).getString("ret");
	}

	@Test
	public void welcomeOpensLoginAndRegisterTheSignInStandInsAnswerAndAKnownWeixinUserSignsIn() throws Exception {
		WelcomeActivity welcome = welcome();
		welcome.findViewById(R.id.rl_login_phone).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
		welcome.findViewById(R.id.tv_register).performClick();
		assertEquals(UserRegisterActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
		// Here this sign-in button and the next two only show a toast; the check after them
		// confirms that none of the three started an activity.
		welcome.findViewById(R.id.rl_login_wchat).performClick();
		assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast());
		welcome.findViewById(R.id.rl_login_qq).performClick();
		assertEquals("QQ登录暂不可用", ShadowToast.getTextOfLatestToast());
		welcome.findViewById(R.id.iv_weibo).performClick();
		assertEquals("微博登录暂不可用", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(welcome).getNextStartedActivity() == null);

		// The "wx" prefix plus a new number makes a unique open id. The account is created first,
		// so the app's sign-in finds a known user and goes straight to the main screen.
		String openId = "wx" + newPhone();
		call("user/signup", "weixin=" + openId + "&nickname=Kai&gender=1&age=25");
		BaseApplication.mWXCode = openId; // what WXEntryActivity leaves when WeChat answers (request 57)
		// Calling onActivityResult directly replays what the welcome screen receives once that
		// sign-in returns.
		welcome.onActivityResult(57, Activity.RESULT_OK, null);
		assertMainWithFeed(nextStarted(welcome));
	}

	private static View page(Activity a, int id) {
		// Climbs from the field to the ViewPager's direct child, the wizard page that holds it;
		// each page has its own tv_action button, so the right one is found by searching that
		// page.
		View v = a.findViewById(id);
		while (!(v.getParent() instanceof ViewPager)) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static void next(Activity a, int pageId, final int expectedPage) {
		// The page may advance only after a server reply, so the pager position is polled instead
		// of read right after the click.
		page(a, pageId).findViewById(R.id.tv_action).performClick();
		final ViewPager pager = (ViewPager) a.findViewById(R.id.vp_pager);
		waitFor("page " + expectedPage, new Check() {
			public boolean ok() {
				return pager.getCurrentItem() == expectedPage;
			}
		});
	}

	@Test
	public void registerWizardRefusesAWrongCodeAndCreatesAnAccountWithItsAvatar() throws Exception {
		String phone = newPhone();
		WelcomeActivity welcome = welcome();
		welcome.findViewById(R.id.tv_register).performClick();
		UserRegisterActivity reg = build(UserRegisterActivity.class, nextStarted(welcome));
		File avatar;
		try {
			reg.findViewById(R.id.tv_tiaokuang).performClick();
			// The terms link must open a url built from the server's port.
			assertEquals("http://127.0.0.1:" + PORT + "/provision", nextStarted(reg).getStringExtra("url"));
			type(reg, R.id.et_username, phone);
			((CheckBox) reg.findViewById(R.id.cb_provision)).setChecked(true);
			// A phone number with the terms accepted leads to page 1; the server's code comes back
			// in a toast, and the text after the prefix is the code itself.
			next(reg, R.id.et_username, 1);
			waitToast("一起验证码：");
			String code = ShadowToast.getTextOfLatestToast().substring("一起验证码：".length());

			type(reg, R.id.et_password, "secret1");
			// The wrong code is picked to differ from the real one: a real "0000" gives "1111",
			// anything else gives "0000".
			type(reg, R.id.et_verify, code.equals("0000") ? "1111" : "0000");
			page(reg, R.id.et_verify).findViewById(R.id.tv_action).performClick();
			waitToast("验证码错误");
			// A refused code must keep the wizard on the code page.
			assertEquals(1, ((ViewPager) reg.findViewById(R.id.vp_pager)).getCurrentItem());
			type(reg, R.id.et_verify, code);
			next(reg, R.id.et_verify, 2);

			type(reg, R.id.et_nickname, "Cat");
			// Choosing female is what the later check gender == 2 relies on.
			reg.findViewById(R.id.linear_female).performClick();
			next(reg, R.id.et_nickname, 3);

			avatar = takeAvatar(reg);
			// Finishing the last page must reach the main screen; the checks below show that the
			// server then serves exactly the cropped file's bytes at the user's avatar URL.
			page(reg, R.id.iv_avatar).findViewById(R.id.tv_action).performClick();
			assertMainWithFeed(nextStarted(reg));
		} finally {
			reg.mApplication.mRegisterTime = 0; // ends the countdown thread (its service does not run here)
		}
		State.User u = user(phone);
		assertEquals("Cat", u.nickname);
		assertEquals(2, u.gender);
		assertEquals(25, u.age);
		// The saved jid must be the new user's uid in decimal, so the app kept the signup's login.
		assertEquals("" + u.uid, SaveDataGlobal.getString("user_jid", ""));
		assertEquals(u.avatar, reg.mApplication.mUserInfo.getAvatar());
		assertTrue(Arrays.equals(Files.readAllBytes(avatar.toPath()), fetch(u.avatar)));
		assertEquals("0", login(phone, "secret1"));
	}

	@Test
	public void weixinNewcomerCompletesProfileWithHobbiesAndSignsUp() throws Exception {
		String openId = "wx" + newPhone();
		WelcomeActivity welcome = welcome();
		BaseApplication.mWXCode = openId; // what WXEntryActivity leaves when WeChat answers (request 57)
		welcome.onActivityResult(57, Activity.RESULT_OK, null);
		Intent next = nextStarted(welcome);
		// An unknown open id leads to profile completion instead of the main screen, with the
		// oauth extra naming the provider.
		assertEquals("weixin", next.getStringExtra("oauth"));
		UserRegisterFinishActivity fin = build(UserRegisterFinishActivity.class, next);
		takeAvatar(fin);
		type(fin, R.id.et_nickname, "Dora");
		fin.findViewById(R.id.tv_bday).performClick();
		// The birthday dialog is confirmed with whatever date it offers; the server's bday is
		// later checked only for a 19xx-m-d shape.
		dialogText("确定", true);
		fin.findViewById(R.id.linear_female).performClick();
		// Here the title action is a next step, not a finish, because the hobby screen follows.
		assertEquals("下一步", text(R.id.tv_title_right, fin));
		fin.findViewById(R.id.tv_title_right).performClick();

		Intent tags = nextStarted(fin);
		UserRegisterHobbyActivity hobby = build(UserRegisterHobbyActivity.class, tags);
		ListView list = (ListView) hobby.findViewById(R.id.lv_hobby);
		assertTrue(list.getCount() >= 2);
		list.setItemChecked(0, true);
		list.setItemChecked(1, true);
		// The two checked rows joined with a comma, in list order, are what the server must store
		// as hobby.
		String chosen = list.getItemAtPosition(0) + "," + list.getItemAtPosition(1);
		hobby.findViewById(R.id.tv_title_right).performClick();
		// The hobby screen finishes with result code 4, which is handed to the profile screen by
		// hand because the two were built separately.
		assertEquals(4, shadowOf(hobby).getResultCode());
		shadowOf(fin).receiveResult(tags, 4, null);
		assertMainWithFeed(nextStarted(fin));

		// A second sign-in with the same open id must succeed, which shows the account now exists,
		// and its uid leads to the stored profile.
		JSONObject again = call("user/oauth_login", "oauth=weixin&open_id=" + openId);
		assertEquals("0", again.getString("ret"));
		State.User u = StubServer.get().mState.user(again.getInt("uid"));
		assertEquals("Dora", u.nickname);
		assertEquals(2, u.gender);
		assertEquals(chosen, u.hobby);
		// The bday is passed as the failure message, so a mismatch shows the stored value.
		assertTrue(u.bday, u.bday.matches("19\\d\\d-\\d+-\\d+"));
		assertEquals(u.avatar, fin.mApplication.mUserInfo.getAvatar());
		assertTrue(u.avatar, u.avatar.startsWith("http://127.0.0.1:" + PORT + "/") && fetch(u.avatar).length > 0);
	}

	@Test
	public void forgottenPasswordResetLetsTheNewPasswordLogIn() throws Exception {
		String phone = newPhone();
		signup(phone, "secret1", "Eve", 2);
		WelcomeActivity welcome = welcome();
		welcome.findViewById(R.id.rl_login_phone).performClick();
		LoginActivity login = build(LoginActivity.class, nextStarted(welcome));
		type(login, R.id.et_username, phone);
		login.findViewById(R.id.tv_forgetpassword).performClick();
		UserForgetPwdActivity reset = build(UserForgetPwdActivity.class, nextStarted(login));
		// The reset screen must carry over the number typed on the login screen.
		assertEquals(phone, text(R.id.et_username, reset));
		reset.findViewById(R.id.tv_verify_code).performClick();
		waitToast("验证码：");
		type(reset, R.id.et_verify, ShadowToast.getTextOfLatestToast().substring("验证码：".length()));
		type(reset, R.id.et_password, "newpass1");
		type(reset, R.id.et_password_2, "newpass1");
		reset.findViewById(R.id.tv_title_right).performClick();
		// After the success dialog, the old password must fail with "1" and the new one succeed
		// with "0".
		dialogText("密码重置成功，请用新密码登录", false);
		assertEquals("1", login(phone, "secret1"));
		assertEquals("0", login(phone, "newpass1"));
	}

	@Test
	public void logoutFromSettingsReturnsToWelcomeAndClearsTheLogin() throws Exception {
		final JSONObject account = signup(newPhone(), "secret1", "Finn", 1);
		SettingActivity setting = build(SettingActivity.class, fromMyTab(account, R.id.include_5));
		// The socket logs in asynchronously; waiting until the server sees it online makes the
		// later check of its closing a real change.
		waitFor("the socket login", new Check() {
			public boolean ok() throws Exception {
				return StubServer.get().mState.mSock.isOnline(account.getInt("uid"));
			}
		});
		setting.findViewById(R.id.tv_logout).performClick();
		assertEquals(WelcomeActivity.class.getName(), nextStarted(setting).getComponent().getClassName());
		// Logout must leave both saved keys as empty strings.
		assertEquals("", SaveDataGlobal.getString("user_jid", ""));
		assertEquals("", SaveDataGlobal.getString("user_token", ""));
		waitFor("the socket to close", new Check() {
			public boolean ok() throws Exception {
				return !StubServer.get().mState.mSock.isOnline(account.getInt("uid"));
			}
		});
	}

	@Test
	public void loginElsewhereReturnsToWelcomeWithItsNotice() throws Exception {
		String phone = newPhone();
		final JSONObject account = saveLogin(signup(phone, "secret1", "Gus", 1));
		MainActivity main = build(MainActivity.class,
				nextStarted(Robolectric.buildActivity(StartupActivity.class).setup().get()));
		waitFor("the socket login", new Check() {
			public boolean ok() throws Exception {
				return StubServer.get().mState.mSock.isOnline(account.getInt("uid"));
			}
		});
		// This login, made directly over HTTP, plays a second device signing in to the same
		// account; the app's session must then end and send it to welcome.
		assertEquals("0", login(phone, "secret1")); // another device
		Intent next = nextStarted(main);
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
		// The intent must carry from_activity 8 and the saved token must be cleared; building
		// welcome from this intent then shows the notice.
		assertEquals(8, next.getIntExtra("from_activity", 0));
		assertEquals("", SaveDataGlobal.getString("user_token", ""));
		build(WelcomeActivity.class, next);
		dialogText("您的账号已在别处登录,请重新登录", false);
	}

	@Test
	public void passwordChangeReachesTheServerWithTokenAndItsReplyReturns() throws Exception {
		String phone = newPhone();
		SettingActivity setting = build(SettingActivity.class, fromMyTab(signup(phone, "secret1", "Hal", 1), R.id.include_5));
		setting.findViewById(R.id.linear_user_password).performClick();
		UserPasswordActivity pwd = build(UserPasswordActivity.class, nextStarted(setting));
		type(pwd, R.id.et_password, "secret1");
		type(pwd, R.id.et_password_1, "short");
		type(pwd, R.id.et_password_2, "short");
		pwd.findViewById(R.id.tv_title_right).performClick();
		// A new password that is too short is refused before any request, so the toast is read at
		// once; the wrong old password is refused by the server, hence the wait.
		assertEquals("新密码长度至少6位", ShadowToast.getTextOfLatestToast());
		type(pwd, R.id.et_password, "wrong1");
		type(pwd, R.id.et_password_1, "secret2");
		type(pwd, R.id.et_password_2, "secret2");
		pwd.findViewById(R.id.tv_title_right).performClick();
		waitToast("原密码错误");
		type(pwd, R.id.et_password, "secret1");
		pwd.findViewById(R.id.tv_title_right).performClick();
		dialogText("密码修改成功", false);
		assertEquals("0", login(phone, "secret2"));
	}

	@Test
	public void newerVersionStartsTheDownloadServiceWithUrlAndTarget() throws Exception {
		SettingActivity setting = build(SettingActivity.class,
				fromMyTab(signup(newPhone(), "secret1", "Ivy", 1), R.id.include_5));
		// Version 2 is published only for this click and reset to 1 in finally, so other tests see
		// no newer version even when this one fails.
		StubServer.publishVersion(2, "更快<br />更稳");
		try {
			setting.findViewById(R.id.linear_version).performClick();
			dialogText("点击更新", true);
		} finally {
			StubServer.publishVersion(1, "");
		}
		Intent service;
		// Started services are taken off the queue until the download service appears; any other
		// services started before it are skipped.
		do {
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (service != null && !DownloadService.class.getName().equals(service.getComponent().getClassName()));
		assertNotNull(service);
		// The target file must lie directly in the app's download folder, and the url must name
		// the version 2 build.
		assertEquals(new File(AppPath.getDownloadPath()), new File(service.getStringExtra("target")).getParentFile());
		assertEquals("http://127.0.0.1:" + PORT + "/files/yueyue-2.apk", service.getStringExtra("url"));
	}

	@Test
	public void paymentsThroughThePayDialogStayUnpaid() throws Exception {
		JSONObject account = signup(newPhone(), "secret1", "Jo", 1);
		State.User u = StubServer.get().mState.user(account.getInt("uid"));
		// Kept so the end of the test can show that the failed payments changed neither value.
		long gold = u.gold, vip = u.vipUntil;
		final RechargeActivity recharge = build(RechargeActivity.class, fromMyTab(account, R.id.include_2));
		final ListView list = (ListView) recharge.findViewById(R.id.lv_list);
		// The packages come from the server, so the list is polled until it has a row.
		waitFor("the packages", new Check() {
			public boolean ok() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		for (int pay : new int[] { R.id.ll_ali, R.id.ll_weixin }) {
			// Cleared so the wait below sees this round's failure toast and not the previous
			// round's.
			ShadowToast.reset();
			// The row view is built fresh from the adapter to reach its recharge button, whose
			// click opens the pay dialog.
			list.getAdapter().getView(0, null, list).findViewById(R.id.btn_recharge).performClick();
			ShadowDialog.getLatestDialog().findViewById(pay).performClick();
			waitToast("支付失败");
		}
		// Both payment attempts together must leave exactly one order for this user, and it must
		// still be unpaid.
		synchronized (StubServer.get().mState) {
			int orders = 0;
			for (State.Order o : StubServer.get().mState.mOrders) {
				if (o.uid == u.uid) {
					orders++;
					assertEquals("未付款", o.status);
				}
			}
			assertEquals(1, orders);
		}
		assertEquals(gold, u.gold);
		assertEquals(vip, u.vipUntil);
		// The screen must still show the original balance after its label prefix.
		assertEquals("我的金币: " + gold, text(R.id.tv_gold, recharge));
	}
}
