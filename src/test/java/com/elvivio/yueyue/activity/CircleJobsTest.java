/*
 * Drives the friend-circle screens under Robolectric against the stub server: users are signed up
 * over the HTTP API, the real activities are built and clicked, and each check looks at both the
 * list rows on screen and the server's copy of a post. Posts are made either straight through call
 * with a user's token or through the add screen via write. Robolectric does not run the activities
 * that the screens start, so write and the tests pass each result back with receiveResult. A post
 * with images stays pending until runUpload runs the UploadService intent that the screen queued,
 * so runUpload must follow write before a server id can appear.
 */
package com.elvivio.yueyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.entity.FriendCircleInfo;
import com.elvivio.yueyue.entity.MultImageInfo;
import com.elvivio.yueyue.entity.QuanTopicInfo;
import com.elvivio.yueyue.service.UploadService;

/** The circle feed, posting, a post's detail, a user's circle and its notices. */
public class CircleJobsTest extends ScreenTestBase {

	private static JSONObject user(String nick) throws Exception {
		return signup(newPhone(), "secret1", nick, 2);
	}

	/**
	 * Builds the token parameter that each API call here starts with; the other parameters are
	 * appended after it with &.
	 */
	private static String tk(JSONObject u) throws Exception {
		return "token=" + u.getString("token");
	}

	/**
	 * Creates a text-only post on the server without the UI and returns its id. The text is
	 * URL-encoded so that spaces, # and non-ASCII characters survive the query string.
	 */
	private static int post(JSONObject u, String text) throws Exception {
		return call("quan/add", tk(u) + "&text=" + URLEncoder.encode(text, "UTF-8")).getInt("id");
	}

	/**
	 * Fetches one post as the given viewer sees it; the tests read its info object, its comment
	 * array and its ret field.
	 */
	private static JSONObject onServer(JSONObject viewer, int id) throws Exception {
		return call("quan/get_imploded", tk(viewer) + "&id=" + id);
	}

	/** The row showing the post with this text, waiting for it. */
	private static int rowOf(final AdapterView<?> list, final String text) {
		// A one-element array lets the anonymous Check hand the found index back out, because a
		// captured local must be effectively final.
		final int[] at = { -1 };
		waitFor("the post " + text, new Check() {
			public boolean ok() {
				// The rows are scanned again on each check because the list can refill while data
				// arrives. The instanceof test skips rows that are not posts, such as topics, and
				// the first row whose text matches wins.
				for (int i = 0; i < rows(list); i++) {
					if (item(list, i) instanceof FriendCircleInfo && text.equals(((FriendCircleInfo) item(list, i)).getText())) {
						at[0] = i;
						return true;
					}
				}
				return false;
			}
		});
		return at[0];
	}

	/** Runs the upload the screen handed to UploadService, as Android would. */
	private static void runUpload() {
		Intent upload;
		// Skips started-service intents until one targets UploadService, because other services
		// may have been started before it. Precondition: such an intent must already be queued.
		do {
			upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!UploadService.class.getName().equals(upload.getComponent().getClassName()));
		// Creating the service and calling startCommand with flags 0 and start id 1 runs the
		// upload inside the test, as the system would after startService.
		Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
	}

	/** Writes a post with these images from the feed's add button; the feed gets the pending post. */
	private static void write(FriendCircleActivity feed, String text, String place, String... images) throws Exception {
		feed.findViewById(R.id.iv_add_friend_message).performClick();
		// The intent started by the add button is used to build the add screen by hand.
		Intent addIntent = nextStarted(feed);
		FriendCircleAddActivity add = Robolectric.buildActivity(FriendCircleAddActivity.class, addIntent).setup().get();
		final AdapterView<?> grid = (AdapterView<?>) add.findViewById(R.id.gv_multimage);
		// The grid's first cell opens the image picker, which pickImages then answers.
		row(grid, 0).performClick();
		pickImages(add, images);
		// Only the last picked image is checked, at index images.length - 1 (index 1 for two
		// images). Its compressed path must be non-empty before the post is sent.
		waitFor("the compressed images", new Check() {
			public boolean ok() {
				return !TextUtils.isEmpty(((MultImageInfo) item(grid, images.length - 1)).getComPrePath());
			}
		});
		// The place is optional; when it is null the place screen is never opened and the address
		// label is not checked.
		if (place != null) {
			add.findViewById(R.id.linear_addr).performClick();
			Intent placeIntent = nextStarted(add);
			PlaceSuggestionActivity where = Robolectric.buildActivity(PlaceSuggestionActivity.class, placeIntent).setup().get();
			((EditText) where.findViewById(R.id.et_place)).setText(place);
			where.findViewById(R.id.tv_title_right).performClick();
			// The place screen's result is handed back to the add screen by hand, and the address
			// label must then show the typed place.
			shadowOf(add).receiveResult(placeIntent, shadowOf(where).getResultCode(), shadowOf(where).getResultIntent());
			assertEquals(place, ((TextView) add.findViewById(R.id.tv_address)).getText().toString());
		}
		((EditText) add.findViewById(R.id.et_opinion)).setText(text);
		// The title's right button sends the post. The add screen must finish at once, and its
		// result, passed on to the feed, is what puts the pending post into the feed.
		add.findViewById(R.id.tv_title_right).performClick();
		assertTrue(add.isFinishing());
		shadowOf(feed).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
	}

	@Test
	public void postWithImagesAndPlaceReachesTheFeed() throws Exception {
		JSONObject me = startAs(user("Poster"));
		FriendCircleActivity feed = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
		AdapterView<?> list = (AdapterView<?>) feed.findViewById(R.id.lv_friend_circle);
		// The uid in the text makes the post unique, so rowOf cannot match any other user's post.
		String text = "Lake walk " + me.getInt("uid");
		write(feed, text, "West Lake", png("lake1"), png("lake2"));
		int at = rowOf(list, text);
		// Until the upload runs, the row shows the sending label in place of a date.
		assertEquals("发送中...", text(row(list, at), R.id.tv_dateline));
		runUpload();
		// The post gets a positive id only after the upload is answered. The row is looked up
		// again on each check because its position can change.
		waitFor("the posted post", new Check() {
			public boolean ok() {
				return ((FriendCircleInfo) item(list, rowOf(list, text))).getId() > 0;
			}
		});
		FriendCircleInfo posted = (FriendCircleInfo) item(list, rowOf(list, text));
		// The server's copy must hold both images and the place.
		JSONObject info = onServer(me, posted.getId()).getJSONObject("info");
		assertEquals(2, info.getJSONArray("images").length());
		assertEquals("West Lake", info.getString("location"));
	}

	@Test
	public void feedShowsATopicTakesAPraiseAndResendsAnUnfinishedPost() throws Exception {
		// The other user posts before the reader signs in, so the feed that loads for the reader
		// already holds this post.
		final JSONObject other = user("Foodie");
		// The text begins with a #...# topic tag, which the topic screen must later show as its
		// title.
		final String text = "#晒晒今天的美食# noodles " + other.getInt("uid");
		final int id = post(other, text);
		JSONObject me = startAs(user("Reader"));
		org.robolectric.android.controller.ActivityController<FriendCircleActivity> first = Robolectric.buildActivity(FriendCircleActivity.class).setup();
		FriendCircleActivity feed = first.get();
		final AdapterView<?> list = (AdapterView<?>) feed.findViewById(R.id.lv_friend_circle);
		// Clicking the row's praise area must raise the praise count to 1, both in the row and on
		// the server.
		row(list, rowOf(list, text)).findViewById(R.id.linear_parse).performClick();
		waitFor("the praise", new Check() {
			public boolean ok() throws Exception {
				return ((FriendCircleInfo) item(list, rowOf(list, text))).getPraises() == 1;
			}
		});
		assertEquals(1, onServer(other, id).getJSONObject("info").getInt("praises"));

		// Finds the first topic row. The loop has no bound, so the feed must contain a
		// QuanTopicInfo.
		int topic = 0;
		while (!(item(list, topic) instanceof QuanTopicInfo)) {
			topic++;
		}
		row(list, topic).performClick();
		FriendCircleOfficeInfoActivity topicPosts = Robolectric.buildActivity(FriendCircleOfficeInfoActivity.class, nextStarted(feed)).setup().get();
		rowOf((AdapterView<?>) topicPosts.findViewById(R.id.lv_list), text);
		assertEquals("#晒晒今天的美食#", topicPosts.mTvTitleCenter.getText().toString());

		// The app is closed while a post uploads: the next start shows it failed, and it can be sent again.
		final String mine = "Unfinished " + me.getInt("uid");
		write(feed, mine, null, png("dish"));
		// The feed is destroyed before runUpload, so the post it queued is never uploaded.
		first.pause().stop().destroy();
		// Drains every queued service intent, so the discarded upload never runs and the next
		// runUpload only finds the intent from the resend.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
		}
		((BaseApplication) RuntimeEnvironment.getApplication()).mFriendCircleTime = 0;
		final AdapterView<?> again = (AdapterView<?>) Robolectric.buildActivity(FriendCircleActivity.class).setup().get()
				.findViewById(R.id.lv_friend_circle);
		// On the rebuilt feed the unfinished post shows the failed label, and its resend button
		// queues a new upload.
		View failed = row(again, rowOf(again, mine));
		assertEquals("发送失败", text(failed, R.id.tv_dateline));
		failed.findViewById(R.id.tv_resend).performClick();
		runUpload();
		waitFor("the sent post", new Check() {
			public boolean ok() {
				return ((FriendCircleInfo) item(again, rowOf(again, mine))).getId() > 0;
			}
		});
	}

	@Test
	public void postDetailTakesCommentsRepliesAndPraisesThenThePostIsDeleted() throws Exception {
		// The friend's comment and praise are added over the API before the feed opens, so the
		// detail screen must load one comment and one praise.
		final JSONObject me = startAs(user("Author")), other = user("Friend");
		final String text = "Sunset " + me.getInt("uid");
		final int id = post(me, text);
		call("quan/add_comment", tk(other) + "&quan_id=" + id + "&text=nice");
		call("quan/add_praise", tk(other) + "&quan_id=" + id);

		FriendCircleActivity feed = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
		final AdapterView<?> list = (AdapterView<?>) feed.findViewById(R.id.lv_friend_circle);
		row(list, rowOf(list, text)).performClick();
		Intent detailIntent = nextStarted(feed);
		final FriendCircleInfoActivity detail = Robolectric.buildActivity(FriendCircleInfoActivity.class, detailIntent).setup().get();
		final AdapterView<?> comments = (AdapterView<?>) detail.findViewById(R.id.lv_comment);
		waitFor("the comment", new Check() {
			public boolean ok() {
				return rows(comments) == 1;
			}
		});
		assertEquals(1, rows((AdapterView<?>) detail.findViewById(R.id.gv_praise)));

		// Clicking the friend's comment starts a reply to that friend. The reply is then stored
		// with the friend's uid as reply_uid and shown with the reply prefix and the friend's
		// nickname.
		row(comments, 0).performClick();
		// Robolectric keeps its own "current focus": the field typed into, as on a device.
		shadowOf(detail).setCurrentFocus(detail.findViewById(R.id.edt_word));
		((EditText) detail.findViewById(R.id.edt_word)).setText("thanks");
		detail.findViewById(R.id.btn_send).performClick();
		waitFor("the reply", new Check() {
			public boolean ok() {
				return rows(comments) == 2;
			}
		});
		// The reply is at index 1 because the friend's comment stays at index 0.
		JSONObject reply = onServer(other, id).getJSONArray("comment").getJSONObject(1);
		assertEquals(other.getInt("uid"), reply.getInt("reply_uid"));
		assertEquals("回复 Friend:thanks", text(row(comments, 1), R.id.tv_text));

		// The author's own praise, added to the friend's, makes the count 2.
		detail.findViewById(R.id.linear_parse).performClick();
		waitFor("the own praise", new Check() {
			public boolean ok() {
				return "2".equals(text(detail.getWindow().getDecorView(), R.id.tv_praise));
			}
		});
		// Clicking the author's own reply offers a delete choice. The reply must then disappear
		// from the list and from the server.
		row(comments, 1).performClick();
		clickInDialog("删除");
		waitFor("the deleted reply", new Check() {
			public boolean ok() throws Exception {
				return rows(comments) == 1 && onServer(other, id).getJSONArray("comment").length() == 1;
			}
		});

		// The title's right button deletes the whole post. The detail screen finishes, and its
		// result, passed to the feed, must remove every row with this id.
		detail.findViewById(R.id.btn_title_right).performClick();
		clickInDialog("删除");
		waitFor("the deleted post", new Check() {
			public boolean ok() {
				return detail.isFinishing();
			}
		});
		shadowOf(feed).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		for (int i = 0; i < rows(list); i++) {
			assertTrue(!(item(list, i) instanceof FriendCircleInfo) || ((FriendCircleInfo) item(list, i)).getId() != id);
		}
		// Fetching the deleted post then answers with ret "1".
		assertEquals("1", onServer(other, id).getString("ret"));
	}

	@Test
	public void ownCircleListsThePostAndItsCommentAndPraiseNoticesArriveOverTheSocket() throws Exception {
		final JSONObject me = startAs(user("Poet")), other = user("Fan");
		final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		// Notices are pushed to the author over this socket, so the author must be online on the
		// stub server before the friend comments.
		waitFor("the socket", new Check() {
			public boolean ok() throws Exception {
				return app.connectionHelper != null && stubserver.StubServer.get().mState.mSock.isOnline(me.getInt("uid"));
			}
		});
		final String text = "Haiku " + me.getInt("uid");
		int id = post(me, text);

		android.widget.ListView mine = (android.widget.ListView) Robolectric.buildActivity(UserFriendCircleActivity.class).setup()
				.windowFocusChanged(true).get().findViewById(R.id.lv_circleList);
		int at = rowOf(mine, text);
		// ListView positions count the header views, while rowOf gives an adapter index, so the
		// header count is added. For example, one header and row 0 give position 1.
		mine.performItemClick(row(mine, at), at + mine.getHeaderViewsCount(), 0);
		// The list's context is the activity that started the next screen.
		assertEquals(id, nextStarted((Activity) mine.getContext()).getIntExtra("id", 0));

		final FriendCircleActivity feed = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
		call("quan/add_comment", tk(other) + "&quan_id=" + id + "&text=lovely");
		// The friend's comment must show up in the feed's banner as one new message.
		waitFor("the unread banner", new Check() {
			public boolean ok() {
				return "你有1条新的消息>".equals(((TextView) feed.findViewById(R.id.tv_unreadQuan)).getText().toString());
			}
		});
		feed.findViewById(R.id.ll_unreadQuan).performClick();
		QuanMessageActivity notices = Robolectric.buildActivity(QuanMessageActivity.class, nextStarted(feed)).setup().get();
		final android.widget.ListView list = (android.widget.ListView) notices.findViewById(R.id.lv_listNotify);
		assertEquals(1, rows(list));
		assertEquals("lovely", text(row(list, 0), R.id.tv_text));
		// A praise that arrives while the notices screen is open must make its list grow to 2.
		call("quan/add_praise", tk(other) + "&quan_id=" + id);
		waitFor("the praise notice", new Check() {
			public boolean ok() {
				return rows(list) == 2;
			}
		});
		// The notice in row 0 also opens the same post, checked by the id extra.
		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
		assertEquals(id, nextStarted(notices).getIntExtra("id", 0));
	}
}
