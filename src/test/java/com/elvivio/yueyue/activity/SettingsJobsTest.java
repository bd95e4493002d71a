/*
 * Drives the settings screens of an account opened through openMain and fromMyTab, and checks what
 * they change in the app's storage, in its notifications and in StubServer's state. The first test
 * turns the sound switch off and has a Device socket send a message. It then reads the
 * notification's defaults bits and its tap intent, turns the notify switch off as well, and
 * expects no notification at all. The second test runs the version check, referrer ID, feedback
 * with a cropped picture, both clear choices and the language sheet one after another on a single
 * SettingActivity, so each step starts from the state the previous one left.
 */
package com.elvivio.yueyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;

import com.elvivio.yueyue.R;
import com.elvivio.yueyue.common.CacheHelper;
import com.elvivio.yueyue.global.AppPath;
import com.elvivio.yueyue.global.AppSqlite;
import com.elvivio.yueyue.msg.ConnectionHelper;

import stubserver.StubServer;

/** Settings (the password change: AccountJobsTest) and the notification of a message. */
public class SettingsJobsTest extends SessionTestBase {

	/**
	 * Builds the message frame a Device sends: type 1, a send element with the sender's uid, and a
	 * msg element holding the body. Callers give each message its own id by putting s1, s2 or p
	 * before a uid.
	 */
	private static String message(JSONObject from, JSONObject to, String id, String body) throws Exception {
		return "<message from='" + from.getString("jid") + "' to='" + to.getString("jid") + "' id='" + id + "' type='1'><send uid='"
				+ from.getInt("uid") + "' nickname='Pat' avatar=''/><msg body='" + body + "'/></message>";
	}

	/**
	 * Polls the local SQLite store until the last message saved under the sender's jid contains
	 * body. When no notification is expected, this is the only sign that the frame reached the
	 * app.
	 */
	private static void waitStored(final JSONObject from, final String body) {
		waitFor("the message stored", () -> AppSqlite.selectLastMessageByJid(from.getString("jid")) != null
				&& AppSqlite.selectLastMessageByJid(from.getString("jid")).getMessage().contains(body));
	}

	@Test
	public void soundSwitchesDecideTheNotificationOfAMessageWhichOpensTheMessageTab() throws Exception {
		// me is the account logged into the app; pat sends from a separate socket.
		JSONObject me = user("Sam"), pat = user("Pat");
		// The include_5 row of the My tab opens SettingActivity.
		SettingActivity setting = build(SettingActivity.class, fromMyTab(openMain(me), R.id.include_5));
		setting.findViewById(R.id.linear_message_remind).performClick();
		SetSoundActivity sound = build(SetSoundActivity.class, nextStarted(setting));
		// This single click is what leaves DEFAULT_SOUND out of the notification checked below.
		sound.findViewById(R.id.cb_sound).performClick();
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		final ShadowNotificationManager notices = shadowOf(manager);

		// Device connects on PORT + 1 and returns only after the server answers <ok/>, so the
		// message goes out from a logged-in peer.
		Device phone = new Device(pat);
		phone.send(message(pat, me, "s1" + pat.getInt("uid"), "在吗"));
		waitFor("the notification", () -> notices.getNotification(ConnectionHelper.NOTIFICATION_MSG) != null);
		Notification n = notices.getNotification(ConnectionHelper.NOTIFICATION_MSG);
		// The defaults are masked bit by bit: the sound bit must be clear while the vibrate bit
		// stays set.
		assertEquals(0, n.defaults & Notification.DEFAULT_SOUND);
		assertEquals(Notification.DEFAULT_VIBRATE, n.defaults & Notification.DEFAULT_VIBRATE);
		// The PendingIntent keeps the intent a tap would fire. Replaying it through
		// StartupActivity and then MainActivity must leave the message tab selected.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		StartupActivity startup = build(StartupActivity.class, tap);
		MainActivity main = build(MainActivity.class, nextStarted(startup));
		assertTrue(((RadioButton) main.findViewById(R.id.rb_main_message)).isChecked());

		// Clearing the first notification means notices.size() below counts only what the second
		// message produces.
		manager.cancelAll();
		sound.findViewById(R.id.cb_notify).performClick();
		phone.send(message(pat, me, "s2" + pat.getInt("uid"), "晚安"));
		// The wait proves the frame was handled. The 300 ms sleep then gives a late notification
		// time to appear before the test asserts there is none.
		waitStored(pat, "晚安");
		Thread.sleep(300);
		assertEquals(0, notices.size());
		phone.close();
	}

	@Test
	public void settingsClearCacheAndMessagesSendFeedbackSetReferrerCheckVersionAndSwitchLanguage() throws Exception {
		JSONObject me = user("Lee"), ref = user("Ref");
		// uid is needed both for the refused self-referral and for the server-side checks.
		final int uid = me.getInt("uid");
		final SettingActivity setting = build(SettingActivity.class, fromMyTab(openMain(me), R.id.include_5));

		setting.findViewById(R.id.linear_version).performClick();
		// On a version check the app has to report that it is already the latest version.
		waitInDialog("已是最新版本");

		// Using your own uid as referrer is refused with a toast. Another user's uid is accepted
		// and stored as parentUid in the server's user record.
		setting.findViewById(R.id.linear_parentsid).performClick();
		ParentIdActivity parent = build(ParentIdActivity.class, nextStarted(setting));
		type(parent, R.id.et_text, "" + uid);
		parent.findViewById(R.id.tv_title_right).performClick();
		waitToast("请输入正确的推荐人ID");
		type(parent, R.id.et_text, "" + ref.getInt("uid"));
		parent.findViewById(R.id.tv_title_right).performClick();
		waitToast("提交成功");
		assertEquals(ref.getInt("uid"), StubServer.get().mState.user(uid).parentUid);

		// feedback with a picture from the album, cropped
		setting.findViewById(R.id.linear_user_opinion).performClick();
		UserOpinionActivity opinion = build(UserOpinionActivity.class, nextStarted(setting));
		opinion.findViewById(R.id.iv_opinion).performClick();
		pickAndClip(opinion, png("feedback"));
		type(opinion, R.id.et_opinion, "很好用");
		opinion.findViewById(R.id.tv_title_right).performClick();
		waitInDialog("提交成功");
		// StubServer keeps one map per feedback post, and the newest one is last.
		List<Map<String, Object>> feedback = StubServer.get().mState.mFeedback;
		Map<String, Object> sent = feedback.get(feedback.size() - 1);
		assertEquals(uid, sent.get("uid"));
		assertEquals("很好用", sent.get("text"));
		// The picture was uploaded and the server stores it under /files/ on PORT.
		assertTrue(sent.get("image").toString().startsWith("http://127.0.0.1:" + PORT + "/files/"));

		// clearing the cache keeps the messages; clearing the messages empties the lists
		CacheHelper.get().put("probe", new JSONObject("{\"a\":1}"), 3600);
		// Seeds every store the two clear choices touch: a cache entry that lives 3600 seconds, a
		// file in the tmp folder, a conversation list row and one message from ref.
		File tmp = new File(AppPath.getTmpPath(), "probe.tmp");
		tmp.createNewFile();
		AppSqlite.insertMessageList("" + ref.getInt("uid"), "6");
		AppSqlite.insertMessage("p" + uid, "" + ref.getInt("uid"), "" + uid, message(ref, me, "p" + uid, "早"));
		// The first choice clears the cache and the tmp file but must keep the messages.
		setting.findViewById(R.id.linear_clear_cache).performClick();
		clickInDialog("清除缓存");
		clickInDialog("确认");
		waitToast("缓存清除成功");
		assertNull(CacheHelper.get().getAsJSONObject("probe"));
		assertFalse(tmp.exists());
		assertTrue(AppSqlite.selectLastMessageByJid("" + ref.getInt("uid")) != null);
		// The second choice removes both the messages and the conversation list rows.
		setting.findViewById(R.id.linear_clear_cache).performClick();
		clickInDialog("清除消息");
		clickInDialog("确认");
		waitToast("消息清除成功");
		assertNull(AppSqlite.selectLastMessageByJid("" + ref.getInt("uid")));
		assertTrue(AppSqlite.getMessageListInfo().isEmpty());

		// the language sheet: screens made after the choice read its titles
		assertEquals("设置", text(setting, R.id.tv_title_center));
		// Choosing English sets the locale and finishes this screen. Only a MainActivity and a
		// SettingActivity built afterwards show the English title.
		setting.findViewById(R.id.linear_language).performClick();
		clickInDialog("English");
		assertEquals(Locale.ENGLISH, setting.getResources().getConfiguration().locale);
		assertTrue(setting.isFinishing());
		SettingActivity english = build(SettingActivity.class, fromMyTab(build(MainActivity.class, nextStarted(setting)), R.id.include_5));
		assertEquals("Settings", text(english, R.id.tv_title_center));
		// Switching back to Chinese is checked the same way, on screens built after the choice.
		english.findViewById(R.id.linear_language).performClick();
		clickInDialog("中文");
		SettingActivity chinese = build(SettingActivity.class, fromMyTab(build(MainActivity.class, nextStarted(english)), R.id.include_5));
		assertEquals("设置", text(chinese, R.id.tv_title_center));
	}
}
