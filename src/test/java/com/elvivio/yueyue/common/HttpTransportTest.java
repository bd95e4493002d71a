/*
 * Calls the app's two HTTP paths directly, without any screen. HttpHelper.sendUpload handles posts
 * whose query ends with a file path, and DataExchangeUtil.doRequest handles plain requests. The
 * test signs up with an avatar and logs in with a wrong and then a right MD5 password. A call made
 * before any token is saved gets 1000, while the same call gets the account's profile once
 * user_token is stored in SaveDataGlobal. It then posts feedback with a picture and checks what
 * StubServer recorded.
 */
package com.elvivio.yueyue.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.elvivio.yueyue.AppTestBase;
import com.elvivio.yueyue.activity.StartupActivity;
import com.elvivio.yueyue.global.SaveDataGlobal;
import com.elvivio.yueyue.utils.JsonUtil;

import stubserver.StubServer;

/** The two transports (DataExchangeUtil.doRequest, HttpHelper.sendUpload) against the stand-in server. */
public class HttpTransportTest extends AppTestBase {

	/** Posts through HttpHelper.sendUpload and waits for its final reply (not the progress ones). */
	private static JSONObject upload(String method, String query) throws Exception {
		// A one-slot array holds the reply so the listener can set it. Replies with ret 3 are
		// progress reports and are ignored; the first other reply that parses is kept.
		final JSONObject[] reply = new JSONObject[1];
		new HttpHelper().sendUpload(method, query, new AsyncTaskSoap.OnDataRecvListener() {
			public void onDataRecv(String json, int iCode) {
				JSONObject j = JsonUtil.convertJsonObj(json);
				if (j != null && !"3".equals(j.optString("ret"))) {
					reply[0] = j;
				}
			}
		}, 1, "");
		waitFor(method, () -> reply[0] != null);
		return reply[0];
	}

	@Test
	public void signupThenLoginGivesATokenALaterCallIsAcceptedWithAndAWrongPasswordIsRefused() throws Exception {
		// the launcher saves the server's addresses
		nextStarted(Robolectric.buildActivity(StartupActivity.class).setup().get());
		// Writes an 8 by 8 PNG to the cache folder; it serves as both the avatar and the feedback
		// picture.
		File avatar = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
		ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", avatar);
		// The shared query start; each call appends its own password hash.
		String phone = newPhone(), app = "appsecret=YOUR_APP_SECRET&username=" + phone + "&password=";

		// The file path is the last bare part of the query.
		JSONObject signup = upload("user/signup", app + MD5.getMD5("secret1") + "&nickname=Uma&gender=2&age=20&" + avatar.getPath());
		assertEquals("0", signup.getString("ret"));
		assertTrue(signup.getJSONObject("self").getString("avatar").contains("/files/"));

		// A wrong password gives ret 1.
		assertEquals("1", DataExchangeUtil.doRequest("user/login", app + MD5.getMD5("wrong1")).getString("ret"));
		JSONObject login = DataExchangeUtil.doRequest("user/login", app + MD5.getMD5("secret1"));
		assertEquals("0", login.getString("ret"));
		// Before the token is saved, the same request gets 1000.
		assertEquals("1000", DataExchangeUtil.doRequest("user/get_self", "appsecret=YOUR_APP_SECRET").getString("ret"));

		SaveDataGlobal.putString("user_token", login.getString("token"));
		// After the token is saved, the same query returns the account that signed up.
		JSONObject self = DataExchangeUtil.doRequest("user/get_self", "appsecret=YOUR_APP_SECRET");
		assertEquals(signup.getInt("uid"), self.getJSONObject("self").getInt("uid"));
		assertEquals("0", upload("feedback/add", "appsecret=YOUR_APP_SECRET&text=hi&" + avatar.getPath()).getString("ret"));
		Map<String, Object> sent = StubServer.get().mState.mFeedback.get(StubServer.get().mState.mFeedback.size() - 1);
		assertEquals(signup.getInt("uid"), sent.get("uid"));
		assertTrue(sent.get("image").toString().contains("/files/"));
	}
}
