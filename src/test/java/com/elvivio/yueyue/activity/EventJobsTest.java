/*
 * Exercises the contest screens against contests that already exist on the stub server. The first
 * test covers the list screen's three lists, its banner and its city picker. The second has one
 * user enter contest 1 with a photo and text; a second user then votes twice, follows the entrant
 * and sees the ranking, and contest 3 shows its ended state. Users are switched with startAs, and
 * contest(id) builds a new EventInfoActivity for whoever is signed in at the time.
 */
package com.elvivio.yueyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivio.yueyue.R;

/** The contest list, banners and city; a contest: enter, votes, follow, ranking, the end. */
public class EventJobsTest extends ScreenTestBase {

	/**
	 * Waits for at least n rows rather than exactly n, so extra rows do not fail the wait.
	 */
	private static void waitRows(final AdapterView<?> list, final int n) {
		waitFor(n + " rows", new Check() {
			public boolean ok() {
				return rows(list) >= n;
			}
		});
	}

	@Test
	public void contestsByStateWithBannersAndACityPicker() throws Exception {
		startAs(signup(newPhone(), "secret1", "Viewer", 1));
		final EventActivity events = Robolectric.buildActivity(EventActivity.class).setup().get();
		AdapterView<?> running = (AdapterView<?>) events.findViewById(R.id.lv_event);
		// The running list is waited on; the lists of contests not yet started and of old contests
		// must then hold exactly one row each.
		waitRows(running, 1);
		assertEquals(1, rows((AdapterView<?>) events.findViewById(R.id.lv_noevent)));
		assertEquals(1, rows((AdapterView<?>) events.findViewById(R.id.lv_oldevent)));
		row(running, 0).performClick();
		Intent open = nextStarted(events);
		assertEquals(EventInfoActivity.class.getName(), open.getComponent().getClassName());
		// The contest name is checked against the server's data, since the test never creates a
		// contest.
		assertEquals("最美笑脸大赛", open.getStringExtra("name"));

		final ViewPager banner = (ViewPager) events.findViewById(R.id.svp_pager);
		waitFor("the banner", new Check() {
			public boolean ok() {
				return banner.getChildCount() > 0;
			}
		});
		banner.getChildAt(0).performClick();
		// The first banner page must open the same contest as the first running row. The default
		// -1 here differs from the default 0 above, so a missing id extra cannot pass.
		assertEquals(open.getIntExtra("id", 0), nextStarted(events).getIntExtra("id", -1));

		events.findViewById(R.id.tv_title_right).performClick();
		Intent pick = nextStarted(events);
		AreaActivity area = Robolectric.buildActivity(AreaActivity.class, pick).setup().get();
		ListView cities = (ListView) area.findViewById(R.id.lv_area);
		// Picks row 1 of the city list. The expected city is read from the picker's result rather
		// than written out in the test.
		cities.performItemClick(cities.getAdapter().getView(1, null, cities), 1, 1);
		String city = shadowOf(area).getResultIntent().getStringExtra("city");
		shadowOf(events).receiveResult(pick, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
		assertEquals(city, ((TextView) events.findViewById(R.id.tv_title_right)).getText().toString());
	}

	private static EventInfoActivity contest(int id) {
		// EventInfoActivity is started with both an id extra and a name extra.
		return Robolectric.buildActivity(EventInfoActivity.class, new Intent().putExtra("id", id).putExtra("name", "c")).setup().get();
	}

	@Test
	public void enterWithAPhotoThenAnotherUserVotesAndFollowsAndTheRankingShowsIt() throws Exception {
		// Taking the digits after index 7 of a new phone number gives a nickname unique enough for
		// the keyword search later to match exactly one entry.
		String nick = "Smiler" + newPhone().substring(7);
		final JSONObject entrant = startAs(signup(newPhone(), "secret1", nick, 2));
		final EventInfoActivity mine = contest(1);
		waitFor("the contest", new Check() {
			public boolean ok() {
				return mine.findViewById(R.id.tv_add_event).getVisibility() == View.VISIBLE;
			}
		});
		mine.findViewById(R.id.tv_add_event).performClick();
		waitFor("the upload panel", new Check() {
			public boolean ok() {
				return mine.findViewById(R.id.linear_visit).getVisibility() == View.VISIBLE;
			}
		});
		mine.findViewById(R.id.tv_visit).performClick();
		// The upload panel's add button opens the picker, which pickImages answers with one image.
		pickImages(mine, png("smile"));
		final AdapterView<?> grid = (AdapterView<?>) mine.findViewById(R.id.gv_multimage);
		// A non-empty file at the compressed path shows that compression has written its output.
		waitFor("the compressed photo", new Check() {
			public boolean ok() {
				String path = ((com.elvivio.yueyue.entity.MultImageInfo) item(grid, 0)).getComPrePath();
				return path != null && new java.io.File(path).length() > 0;
			}
		});
		// A voice clip is recorded and then deleted, so the entry must reach the server with an
		// empty voice field.
		mine.findViewById(R.id.frame_addvoice).performClick();
		clickInDialog("开始录音");
		clickInDialog("结束录音");
		assertEquals("1''", text(mine.getWindow().getDecorView(), R.id.tv_addvoice));
		mine.findViewById(R.id.frame_addvoice).performClick();
		clickInDialog("删除");

		// Blank text is refused by the server; the entry can be sent again.
		final TextView send = (TextView) mine.findViewById(R.id.tv_visit_add);
		((TextView) mine.findViewById(R.id.ed_event)).setText("  ");
		send.performClick();
		// The button shows the sending label while the request runs and goes back to the submit
		// label after the refusal toast.
		assertEquals("发送中...", send.getText().toString());
		waitToast("请添加文字和图片");
		assertEquals("提交", send.getText().toString());
		((TextView) mine.findViewById(R.id.ed_event)).setText("My smile");
		send.performClick();
		// A successful entry shows the pending panel.
		waitFor("the pending entry", new Check() {
			public boolean ok() {
				return mine.findViewById(R.id.linear_onthrough).getVisibility() == View.VISIBLE;
			}
		});

		// The voter is signed up with an avatar URL served by the stub server on PORT.
		JSONObject voter = call("user/signup", "username=" + newPhone() + "&password=x&nickname=Fan&gender=1&avatar=http://127.0.0.1:"
				+ PORT + "/files/seed_fan_43a047.png");
		startAs(voter);
		final EventInfoActivity other = contest(1);
		final AdapterView<?> all = (AdapterView<?>) other.findViewById(R.id.gv_vote_all);
		final int[] at = { -1 };
		// The entrant's entry is found by uid, because other entries may come before it in the
		// grid.
		waitFor("the entry", new Check() {
			public boolean ok() throws Exception {
				for (int i = 0; i < rows(all); i++) {
					if (((com.elvivio.yueyue.entity.EventUserInfo) item(all, i)).getUid() == uid(entrant)) {
						at[0] = i;
						return true;
					}
				}
				return false;
			}
		});
		// A vote needs the confirm dialog. Afterwards the row's count must read 1.
		row(all, at[0]).findViewById(R.id.tv_vote).performClick();
		clickInDialog("确定");
		waitFor("the vote", new Check() {
			public boolean ok() {
				return "1".equals(text(row(all, at[0]), R.id.tv_praise));
			}
		});
		// The row's menu choice marks a like with a follow, which the follow list checks later.
		row(all, at[0]).findViewById(R.id.iv_drop).performClick();
		clickInDialog("喜欢");
		waitToast("喜欢并收藏，TA有新活动将给您推送通知。");

		// The avatar opens the photo browser. Tapping the pager hides the title bar, and the vote
		// there makes the second vote.
		row(all, at[0]).findViewById(R.id.iv_avatar).performClick();
		MultImageBrowserActivity photos = Robolectric.buildActivity(MultImageBrowserActivity.class, nextStarted(other)).setup().get();
		photos.findViewById(R.id.svp_pager).performClick(); // a tap on the picture hides the bars
		assertEquals(View.GONE, photos.findViewById(R.id.fl_titlebar).getVisibility());
		photos.findViewById(R.id.tv_vote).performClick();
		final String query = "token=" + voter.getString("token") + "&event_id=1&keyword=" + nick;
		// The entry's vote total is checked through the keyword search, which must find exactly
		// one entry with 2 votes.
		waitFor("the second vote", new Check() {
			public boolean ok() throws Exception {
				JSONArray found = call("event/get_user", query).getJSONArray("list");
				return found.length() == 1 && found.getJSONObject(0).getInt("votes") == 2;
			}
		});
		JSONObject entry = call("event/get_user", query).getJSONArray("list").getJSONObject(0);
		assertEquals(1, entry.getJSONArray("imagelist").length());
		assertEquals("", entry.getString("voice"));
		JSONArray follows = call("user/get_follow", "token=" + voter.getString("token") + "&uid=" + uid(voter)).getJSONArray("list");
		assertEquals(uid(entrant), follows.getJSONObject(0).getInt("uid"));

		((android.widget.RadioButton) other.findViewById(R.id.rb_top)).setChecked(true);
		final AdapterView<?> top = (AdapterView<?>) other.findViewById(R.id.gv_vote_top);
		waitRows(top, 1);
		assertTrue(((com.elvivio.yueyue.entity.EventUserInfo) item(top, 0)).getVotes() >= 2);

		// Contest 3 must show the ended marker.
		final EventInfoActivity ended = contest(3);
		waitFor("the ended contest", new Check() {
			public boolean ok() {
				return ended.findViewById(R.id.tv_evented).getVisibility() == View.VISIBLE;
			}
		});
	}

	private static int uid(JSONObject u) throws Exception {
		return u.getInt("uid");
	}
}
