/*
 * Tests people screens: nearby and newest users, search and filter, ranks, profiles, relation
 * lists, received gifts, speakers and the daily reward. Tests seed the server with call() and
 * check screens, StubServer's State and the values saved in SaveDataGlobal. names() reads
 * nicknames from either a list Adapter or a RecyclerView.Adapter, and waitNames polls until they
 * equal an expected list in order. open() forces the intent's target to the screen class, and
 * started() reduces the next started intent to a simple class name.
 */
package com.elvivio.yueyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivio.yueyue.R;
import com.elvivio.yueyue.common.CacheHelper;
import com.elvivio.yueyue.entity.UserDealingSumInfo;
import com.elvivio.yueyue.global.SaveDataGlobal;

import stubserver.State;
import stubserver.StubServer;

/** People, ranks, profiles, relations, gifts, speakers and daily tasks. */
public class PeopleJobsTest extends ScreenTestBase {

	/** Opens a screen as Android shows it: created, resumed, its window focused. */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setClass overwrites any component the intent named, so intents taken from nextStarted
		// can be reused as they are.
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup()
				.windowFocusChanged(true).get();
	}

	private static String tok(JSONObject login) throws Exception {
		return "token=" + login.getString("token");
	}

	private static String q(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	private static State.User user(JSONObject login) throws Exception {
		// Reads the user record stored by the stub server directly, so assertions see the server
		// state rather than what the screen shows.
		return StubServer.get().mState.user(login.getInt("uid"));
	}

	/** The nicknames of the entities an adapter holds (header and footer rows left out). */
	static List<String> names(Object adapter) throws Exception {
		List<String> names = new ArrayList<String>();
		// Anything that is not an Adapter is cast to RecyclerView.Adapter and fails with a
		// ClassCastException if it is neither.
		int n = adapter instanceof Adapter ? ((Adapter) adapter).getCount() : ((RecyclerView.Adapter<?>) adapter).getItemCount();
		for (int i = 0; i < n; i++) {
			// getItem is looked up by reflection because the two adapter kinds share no interface
			// for it. Null and View items are skipped, and every other item must have a
			// getNickname that returns a String.
			Object item = adapter.getClass().getMethod("getItem", int.class).invoke(adapter, i);
			if (item != null && !(item instanceof View))
				names.add((String) item.getClass().getMethod("getNickname").invoke(item));
		}
		return names;
	}

	static void waitNames(final String what, final Object view, final String... expected) {
		waitFor(what, new Check() {
			public boolean ok() throws Exception {
				Object a = view instanceof AdapterView ? ((AdapterView<?>) view).getAdapter()
						: ((RecyclerView) view).getAdapter();
				// List equality means order and repeats count, so three gifts must read "Giver"
				// three times. Passing no names waits for an empty list.
				return names(a).equals(Arrays.asList(expected));
			}
		});
	}

	static void pickDrop(int position) {
		// The latest popup window is the drop-down list opened by the tap just before.
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((AdapterView<?>) content.findViewById(R.id.droptext_item_list)).performItemClick(null, position, 0);
	}

	private static String started(Activity from) {
		// Everything up to the last dot is stripped, so ".activity.UserFindActivity" becomes
		// "UserFindActivity".
		return nextStarted(from).getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	@Test
	public void nearbyAndNewestUsers() throws Exception {
		CacheHelper.get().clear();
		// The three users share a province and city built from newPhone values, so the lists below
		// hold only them.
		String place = "&province=" + q("省" + newPhone()) + "&city=" + q("市" + newPhone());
		JSONObject me = signup(newPhone(), "secret1", "Me", 1);
		call("user/edit", tok(me) + place);
		call("user/edit", tok(signup(newPhone(), "secret1", "Wen", 2)) + place);
		Thread.sleep(5); // Max registers later
		call("user/edit", tok(signup(newPhone(), "secret1", "Max", 1)) + place);
		startAs(me);

		NearUserActivity near = open(NearUserActivity.class, new Intent());
		View list = near.findViewById(R.id.lv_list);
		// With the default choice only Wen shows. Drop item 1 shows only Max, and item 3 starts
		// the search screen instead of filtering.
		waitNames("the nearby woman", list, "Wen");
		near.findViewById(R.id.droptv_right).performClick();
		pickDrop(1);
		waitNames("the nearby man", list, "Max");
		near.findViewById(R.id.droptv_right).performClick();
		pickDrop(3);
		assertEquals("UserFindActivity", started(near));

		RankNewUserActivity newest = open(RankNewUserActivity.class, new Intent());
		// The newest list must put Max, who registered later, before Wen.
		waitNames("the newest first", newest.findViewById(R.id.lv_list), "Max", "Wen");
	}

	@Test
	public void searchFromFindAndFilter() throws Exception {
		String name = "Kw" + newPhone().substring(5);
		startAs(signup(newPhone(), "secret1", "Me", 1));
		// This user is created with a bare signup request and never logs in on the device.
		call("user/signup", "username=" + newPhone() + "&password=x&gender=2&nickname=" + name);

		FindActivity find = open(FindActivity.class, new Intent().putExtra("findkey", "user"));
		((EditText) find.findViewById(R.id.et_keyword)).setText(name);
		find.findViewById(R.id.tv_find).performClick();
		Intent search = nextStarted(find);
		assertEquals(name, search.getStringExtra("keyword"));
		UserFindActivity users = open(UserFindActivity.class, search);
		ViewGroup pager = (ViewGroup) users.findViewById(R.id.view_pager);
		View found = null;
		// The first pager page that holds a recycler_view is the one used.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).findViewById(R.id.recycler_view) != null && found == null)
				found = pager.getChildAt(i).findViewById(R.id.recycler_view);
		waitNames("the user found", found, name);

		UserFilterActivity filter = open(UserFilterActivity.class, new Intent().putExtra("gender", 0));
		filter.findViewById(R.id.tv_female).performClick();
		filter.findViewById(R.id.tv_title_right).performClick();
		// After choosing female, the filter returns code 8 with gender 2 and no "agefrom" extra.
		assertEquals(8, shadowOf(filter).getResultCode());
		assertEquals(2, shadowOf(filter).getResultIntent().getIntExtra("gender", 0));
		assertFalse(shadowOf(filter).getResultIntent().hasExtra("agefrom"));
	}

	@Test
	public void ranksShowCharmAndWealth() throws Exception {
		CacheHelper.get().clear();
		String sichuan = "&province=" + q("四川") + "&city=" + q("成都");
		// the podium shows from three ranked users on: Star and Rich lead, three others give each other roses
		JSONObject[] u = new JSONObject[6];
		for (int i = 0; i < u.length; i++) {
			u[i] = signup(newPhone(), "secret1", i == 1 ? "Star" : i == 2 ? "Rich" : "U" + i, 1);
			call("user/edit", tok(u[i]) + sichuan);
		}
		// Rich sends Star gift 5. Then U3 gives to U4, U4 to U5 and U5 back to U3, so three more
		// users rank. Star must top the first tab and Rich the second.
		call("user/add_dealing", tok(u[2]) + "&to_uid=" + u[1].getInt("uid") + "&gift_id=5&gift_number=1");
		for (int i = 3; i < 6; i++)
			call("user/add_dealing", tok(u[i]) + "&to_uid=" + u[i == 5 ? 3 : i + 1].getInt("uid") + "&gift_id=1&gift_number=1");
		JSONObject me = u[0];
		startAs(me);
		RankActivity rank = open(RankActivity.class, new Intent());
		waitText(rank, R.id.tv_no1Name, "Star");
		rank.findViewById(R.id.rb_title_2).performClick();
		waitText(rank, R.id.tv_no1Name, "Rich");
		rank.findViewById(R.id.btn_title_right).performClick();
		assertEquals("RankNewUserActivity", started(rank));
	}

	/** Waits until one of the views with this id (on any page) shows the text. */
	private static void waitText(final Activity screen, final int id, final String text) {
		waitFor(text, new Check() {
			public boolean ok() {
				ArrayList<View> found = new ArrayList<View>();
				// findViewsWithText matches views whose text contains the given text, ignoring
				// case, across the whole window. That is why the id is also checked.
				screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
				for (View v : found)
					if (v.getId() == id)
						return true;
				return false;
			}
		});
	}

	@Test
	public void profileOfAnotherUserFollowReportBlock() throws Exception {
		JSONObject me = startAs(signup(newPhone(), "secret1", "Me", 1)), her = signup(newPhone(), "secret1", "Her", 2);
		call("user/edit", tok(her) + "&age=31");
		final UserInfoActivity info = open(UserInfoActivity.class, new Intent().putExtra("uid", her.getInt("uid")));
		waitFor("her profile", new Check() {
			public boolean ok() {
				return "Her".equals(((TextView) info.findViewById(R.id.et_nickname)).getText().toString());
			}
		});
		assertEquals("31", ((TextView) info.findViewById(R.id.et_age)).getText().toString());
		info.findViewById(R.id.btn_follow).performClick();
		waitFor("the follow", new Check() {
			public boolean ok() {
				return "取消关注".equals(((TextView) info.findViewById(R.id.btn_follow)).getText().toString());
			}
		});
		// After following, the button reads "取消关注" and her fan list starts with me.
		assertEquals(me.getInt("uid"), call("user/get_fans", tok(her)).getJSONArray("list").getJSONObject(0).getInt("uid"));

		info.findViewById(R.id.tv_title_right).performClick();
		clickInDialog("举报");
		final UserReportActivity report = open(UserReportActivity.class, nextStarted(info));
		((EditText) report.findViewById(R.id.et_text)).setText("spam");
		report.findViewById(R.id.tv_title_right).performClick();
		waitFor("the report", new Check() {
			public boolean ok() {
				return report.isFinishing();
			}
		});
		List<Map<String, Object>> reports = StubServer.get().mState.mReports;
		// The report is stored with the reported uid as a string.
		assertEquals("" + her.getInt("uid"), reports.get(reports.size() - 1).get("report_uid"));

		info.findViewById(R.id.tv_title_right).performClick();
		clickInDialog("拉黑");
		waitFor("the block", new Check() {
			public boolean ok() {
				return "已加入黑名单".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// After blocking, her fan list is empty, so the follow made earlier no longer counts.
		assertEquals(0, call("user/get_fans", tok(her)).getJSONArray("list").length());
	}

	@Test
	public void editOwnProfile() throws Exception {
		JSONObject me = startAs(signup(newPhone(), "secret1", "Old", 1));
		final UserInfoActivity info = open(UserInfoActivity.class, new Intent().putExtra("uid", me.getInt("uid")));
		final TextView nickname = (TextView) info.findViewById(R.id.et_nickname);
		waitFor("my profile", new Check() {
			public boolean ok() {
				return "Old".equals(nickname.getText().toString());
			}
		});
		nickname.setText("New");
		((TextView) info.findViewById(R.id.et_age)).setText("33");
		info.findViewById(R.id.tv_title_right).performClick();
		waitFor("the save", new Check() {
			public boolean ok() {
				return "保存成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Saving must update both the server record and the nickname and age kept in
		// SaveDataGlobal.
		assertEquals("New", user(me).nickname);
		assertEquals(33, user(me).age);
		assertEquals("New", SaveDataGlobal.getString("user_nickname", ""));
		assertEquals(33, SaveDataGlobal.getInt("user_age", 0));
	}

	@Test
	public void fansFriendsVisitorsAndBlackList() throws Exception {
		JSONObject me = signup(newPhone(), "secret1", "Me", 1), fan = signup(newPhone(), "secret1", "Fan", 2);
		JSONObject bad = signup(newPhone(), "secret1", "Bad", 2);
		call("user/add_follow", tok(fan) + "&follow_uid=" + me.getInt("uid"));
		call("user/get_imploded", tok(fan) + "&uid=" + me.getInt("uid"));
		startAs(me);
		call("user/add_black", tok(me) + "&black_uid=" + bad.getInt("uid"));

		UserFollowedListActivity fans = open(UserFollowedListActivity.class, new Intent());
		final AdapterView<?> grid = (AdapterView<?>) fans.findViewById(R.id.gridview);
		waitNames("the fan", grid, "Fan");
		View row = grid.getAdapter().getView(0, null, grid);
		// The key on the fan's tile is visible at first and gone after a tap. Fan then shows in
		// the friend, follow and visitor lists.
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_key).getVisibility());
		row.findViewById(R.id.iv_key).performClick();
		waitFor("the fan unlocked", new Check() {
			public boolean ok() {
				return grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_key).getVisibility() == View.GONE;
			}
		});
		waitNames("the friend", open(UserFollowingListActivity.class, new Intent()).findViewById(R.id.gridview), "Fan");
		waitNames("the follow", open(UserFollowListActivity.class, new Intent()).findViewById(R.id.gridview), "Fan");
		waitNames("the visitor", open(UserVisitListActivity.class, new Intent()).findViewById(R.id.lv_list), "Fan");

		UserBlackListActivity blacks = open(UserBlackListActivity.class, new Intent());
		ListView list = (ListView) blacks.findViewById(R.id.lv_list);
		waitNames("the blocked", list, "Bad");
		// The black list has a header row, so Bad is at view position 1. After confirming, the
		// list empties and neither user blocks the other.
		list.getAdapter().getView(1, null, list).findViewById(R.id.tv_status).performClick();
		clickInDialog("确定");
		waitNames("no one blocked", list);
		assertFalse(StubServer.get().mState.isBlack(me.getInt("uid"), bad.getInt("uid"))
				|| StubServer.get().mState.isBlack(bad.getInt("uid"), me.getInt("uid")));
	}

	@Test
	public void giftsReceivedWithSums() throws Exception {
		JSONObject me = signup(newPhone(), "secret1", "Me", 2), giver = signup(newPhone(), "secret1", "Giver", 1);
		for (int gift : new int[] { 1, 1, 2 })
			call("user/add_dealing", tok(giver) + "&to_uid=" + me.getInt("uid") + "&gift_id=" + gift + "&gift_number=1");
		startAs(me);
		UserDealingListActivity gifts = open(UserDealingListActivity.class, new Intent());
		View list = gifts.findViewById(R.id.lv_list);
		AdapterView<?> sums = (AdapterView<?>) gifts.findViewById(R.id.gv_dealing_sum);
		waitNames("three gifts", list, "Giver", "Giver", "Giver");
		// Gifts 1, 1 and 2 give two sum entries. Entry 1 is gift 1 with count 2, and picking it
		// narrows the list to two gifts.
		assertEquals(2, sums.getAdapter().getCount());
		UserDealingSumInfo roses = (UserDealingSumInfo) sums.getAdapter().getItem(1);
		assertEquals(1, roses.getGift_id());
		assertEquals(2, roses.getGift_number());
		sums.performItemClick(null, 1, 0);
		waitNames("the roses", list, "Giver", "Giver");
	}

	@Test
	public void speakersSendToPickedUsers() throws Exception {
		JSONObject me = signup(newPhone(), "secret1", "Me", 1);
		signup(newPhone(), "secret1", "Listener", 2);
		startAs(me);
		final SpeakersActivity speakers = open(SpeakersActivity.class, new Intent());
		waitFor("the users", new Check() {
			public boolean ok() {
				return speakers.getSupportFragmentManager().getFragments().size() > 0;
			}
		});
		speakers.findViewById(R.id.iv_ok).performClick();
		Intent next = nextStarted(speakers);
		// The uids extra must be exactly nine numbers, each followed by a comma.
		assertTrue(next.getStringExtra("uids"), next.getStringExtra("uids").matches("(\\d+,){9}"));
		final SpeakersSendActivity send = open(SpeakersSendActivity.class, next);
		((EditText) send.findViewById(R.id.et_text)).setText("大家好");
		send.findViewById(R.id.tv_title_right).performClick();
		waitFor("the send", new Check() {
			public boolean ok() {
				return send.isFinishing();
			}
		});
		// The sender's gold is checked in the server record after sending.
		assertEquals(90, user(me).gold);
	}

	@Test
	public void dailySignInGivesGoldOnce() throws Exception {
		JSONObject me = startAs(signup(newPhone(), "secret1", "Me", 1));
		final TaskActivity task = open(TaskActivity.class, new Intent());
		assertEquals("领取奖励", ((TextView) task.findViewById(R.id.cb_dailyReward)).getText().toString());
		// Claiming the reward turns the label to "已领取", makes the row unclickable and stores 110
		// gold on both server and device. A second signin returns ret "1" and leaves the gold
		// unchanged.
		task.findViewById(R.id.linear_daily).performClick();
		waitFor("the reward", new Check() {
			public boolean ok() {
				return "已领取".equals(((TextView) task.findViewById(R.id.cb_dailyReward)).getText().toString());
			}
		});
		assertEquals(110, user(me).gold);
		assertFalse(task.findViewById(R.id.linear_daily).isClickable());
		assertEquals(110, SaveDataGlobal.getLong("user_gold", 0));
		assertEquals("1", call("user/signin", tok(me)).getString("ret"));
		assertEquals(110, user(me).gold);
	}
}
