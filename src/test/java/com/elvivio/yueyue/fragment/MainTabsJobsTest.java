/*
 * Drives the main screen's four tabs against the server that call and signup reach. Each test
 * signs up fresh users with newPhone, so rows left by other tests do not match. openMain saves a
 * login with startAs, builds MainActivity, keeps it in mMain and returns the tab's fragment by
 * index. started, badge and nextStarted then read that activity. The lists fill only after replies
 * arrive, so the helpers poll with waitFor until the expected state shows.
 */
package com.elvivio.yueyue.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.MainActivity;
import com.elvivio.yueyue.activity.ScreenTestBase;
import com.elvivio.yueyue.activity.message.ChatActivity;
import com.elvivio.yueyue.common.CacheHelper;
import com.elvivio.yueyue.entity.ActiveInfo;
import com.elvivio.yueyue.entity.LiveInfo;
import com.elvivio.yueyue.entity.MessageListInfo;
import com.elvivio.yueyue.entity.UserVisitInfo;
import com.elvivio.yueyue.global.AppSqlite;
import com.elvivio.yueyue.recycle.adapter.LiveListAdapter;
import com.elvivio.yueyue.widget.horizontalwheel.AbstractWheel;

import stubserver.StubServer;

/** The four tabs of the main screen, reached from the launcher with a saved login. */
public class MainTabsJobsTest extends ScreenTestBase {

	/**
	 * Each openMain replaces this, so started and badge always read the most recently built main
	 * screen.
	 */
	private MainActivity mMain;

	/** Starts the app with this login saved; the main screen it opens, on its first tab; tab's fragment. */
	private Fragment openMain(JSONObject login, int tab) throws Exception {
		startAs(login);
		mMain = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class))
				.setup().get();
		// This relies on the fragment manager listing the tab fragments in tab order, 0 to 3.
		return mMain.getSupportFragmentManager().getFragments().get(tab);
	}

	/**
	 * URL-encodes a form value as UTF-8 so the non-ASCII province and city names survive in the
	 * query string.
	 */
	private static String q(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	/** Names of the user meetups the feed holds (the official one left out). */
	private static List<String> names(ListView list) {
		// Only ActiveInfo items are counted; rows of any other type are skipped, so the size
		// compares user meetups alone.
		List<String> names = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i) instanceof ActiveInfo)
				names.add(((ActiveInfo) a.getItem(i)).getName());
		return names;
	}

	/**
	 * Clicking the drop-down opens a popup, and the newest popup window's content holds the
	 * options. They sit either in a list or in a grid, so the grid id is tried when the list id is
	 * absent. performItemClick with a null view then picks the option at the given position.
	 */
	private static void pick(View drop, int position) {
		drop.performClick();
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		AdapterView<?> items = (AdapterView<?>) content.findViewById(R.id.droptext_item_list);
		if (items == null)
			items = (AdapterView<?>) content.findViewById(R.id.droptext_item_grid);
		items.performItemClick(null, position, 0);
	}

	/**
	 * The check is an exact match, so a list that overshoots n keeps waiting until waitFor gives
	 * up.
	 */
	private void waitCount(final ListView list, final int n) {
		waitFor(n + " meetups", new Check() {
			public boolean ok() {
				return names(list).size() == n;
			}
		});
	}

	@Test
	public void meetupFeedFiltersAndPages() throws Exception {
		CacheHelper.get().clear();
		// Province and city are made unique with newPhone, so only this test's meetups share this
		// place.
		final String place = "&province=" + q("省" + newPhone()) + "&city=" + q("市" + newPhone());
		JSONObject me = signup(newPhone(), "secret1", "Me", 1);
		// Me sits at lat 30, lng 120. Host h is placed at lat 30 + h, so host 0 is at my spot and
		// nearest.
		call("user/edit", "token=" + me.getString("token") + place + "&lat=30&lng=120");
		// hosts 0 and 1 women, 2 and 3 men; host 0 nearest, host 1 in category 2
		for (int h = 0; h < 4; h++) {
			String token = signup(newPhone(), "secret1", "H" + h, h < 2 ? 2 : 1).getString("token");
			for (int k = 0; k < 3; k++)
				call("active/add", "token=" + token + place + "&name=M" + h + k + "&location=L&category_id="
						+ (h == 1 ? 2 : 1) + "&lat=" + (30 + h) + "&lng=120");
		}
		// This meetup has a fixed province and city outside place, so the feeds before the city
		// switch never count it.
		call("active/add", "token=" + signup(newPhone(), "secret1", "H4", 2).getString("token") + "&province="
				+ q("浙江") + "&city=" + q("杭州") + "&name=MZ" + place.length() + "&location=L&category_id=2");
		View feed = openMain(me, 0).getView();
		final ListView list = (ListView) feed.findViewById(R.id.lv_list);
		// Four hosts with three meetups each give 12 in place. The first page is expected to stop
		// at 10. Clicking the first child of the last row, the load-more row, is expected to bring
		// the other 2.
		waitCount(list, 10);
		assertEquals(View.VISIBLE, feed.findViewById(R.id.linear_top).getVisibility());

		ListAdapter a = list.getAdapter();
		((ViewGroup) a.getView(a.getCount() - 1, null, list)).getChildAt(0).performClick();
		waitCount(list, 12);

		// Option 2 of the third drop-down is expected to keep hosts 0 and 1 only, those signed up
		// with 2. That leaves 6 meetups, and the regex checks that each name starts with M0 or M1.
		pick(feed.findViewById(R.id.drop_tv3), 2);
		waitCount(list, 6);
		assertTrue(names(list).toString(), names(list).toString().matches("\\[(M[01]\\d(, )?)+\\]"));
		// Option 1 of the second drop-down orders by distance; host 0 shares my coordinates, so an
		// M0 meetup should come first.
		pick(feed.findViewById(R.id.drop_tv2), 1);
		waitFor("distance order", new Check() {
			public boolean ok() {
				return names(list).get(0).startsWith("M0");
			}
		});
		// Option 2 of the first drop-down keeps category 2, which only host 1 used. With the
		// earlier filter still applied, that leaves its 3 M1 meetups.
		pick(feed.findViewById(R.id.drop_tv1), 2);
		waitCount(list, 3);
		assertTrue(names(list).toString(), names(list).toString().matches("\\[(M1\\d(, )?)+\\]"));

		feed.findViewById(R.id.tv_selectcity).performClick();
		View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((AbstractWheel) wheels.findViewById(R.id.provice)).setCurrentItem(3);
		wheels.findViewById(R.id.tv_sure).performClick();
		waitFor("the meetups of 杭州", new Check() {
			public boolean ok() {
				return names(list).contains("MZ" + place.length()) && !names(list).contains("M10");
			}
		});
		// a new main screen opens on the unfiltered feed
		waitCount((ListView) openMain(me, 0).getView().findViewById(R.id.lv_list), 10);
	}

	/**
	 * getShortClassName may carry a package prefix, and the regex strips everything up to the last
	 * dot. For example ".activity.VIPCenterActivity" becomes "VIPCenterActivity".
	 */
	private String started() {
		Intent next = nextStarted(mMain);
		return next.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	@Test
	public void liveTabListsLivesRefreshesAndGatesPublishing() throws Exception {
		// Titles made unique with newPhone let the checks ignore lives left by other tests.
		final String first = "L" + newPhone(), second = "L" + newPhone();
		String hostToken = signup(newPhone(), "secret1", "Host", 2).getString("token");
		call("live/add", "token=" + hostToken + "&title=" + first);
		JSONObject me = signup(newPhone(), "secret1", "Viewer", 1);
		final View tab = openMain(me, 1).getView();
		// The live tab is selected before its list is read.
		mMain.findViewById(R.id.rb_main_live).performClick();
		final RecyclerView list = (RecyclerView) tab.findViewById(R.id.list);
		waitFor("the live", new Check() {
			public boolean ok() {
				return titles(list).contains(first);
			}
		});
		// A second live is added and the first ended. The refresh button must then show only the
		// second, followed by the toast.
		call("live/add", "token=" + signup(newPhone(), "secret1", "Host2", 2).getString("token") + "&title=" + second);
		call("live/end", "token=" + hostToken);
		tab.findViewById(R.id.btn_title_left).performClick();
		waitFor("the refresh", new Check() {
			public boolean ok() {
				return titles(list).contains(second) && !titles(list).contains(first);
			}
		});
		assertEquals("刷新完成", ShadowToast.getTextOfLatestToast());

		// For a viewer who is not VIP, the right title button raises a dialog whose button leads
		// to the VIP screen.
		tab.findViewById(R.id.tv_title_right).performClick();
		clickInDialog("开通VIP");
		assertEquals("VIPCenterActivity", started());

		// once a VIP (the order paid) with a complete profile, the app started again lets them publish
		String tok = "token=" + me.getString("token");
		// The order comes from pay/add_order with type 2, and marking it paid with its order_no is
		// what makes this user VIP.
		StubServer.markOrderPaid(call("pay/add_order", tok + "&type=2&id=1").getString("order_no"));
		call("user/edit", tok + "&avatar=http://127.0.0.1:" + PORT + "/files/seed_me_1e88e5.png");
		// A fresh openMain is needed so the new state is read at start; it also replaces mMain for
		// started.
		View again = openMain(me, 1).getView();
		mMain.findViewById(R.id.rb_main_live).performClick();
		again.findViewById(R.id.tv_title_right).performClick();
		assertEquals("LivePublishActivity", started());
	}

	/**
	 * The adapter is cast to LiveListAdapter, so this works only on the live tab's list.
	 */
	private static List<String> titles(RecyclerView list) {
		List<String> titles = new ArrayList<String>();
		RecyclerView.Adapter<?> a = list.getAdapter();
		for (int i = 0; i < a.getItemCount(); i++)
			titles.add(((LiveInfo) ((LiveListAdapter) a).getItem(i)).getTitle());
		return titles;
	}

	/** A conversation row: I wrote to the sender in chat, the sender answered once. */
	private ListView conversation(JSONObject me, JSONObject sender) throws Exception {
		View tab = openMain(me, 2).getView();
		mMain.findViewById(R.id.rb_main_message).performClick();
		// The chat opens with the sender's uid, jid and nickname, the extras that select the
		// conversation.
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, new Intent(mMain, ChatActivity.class)
				.putExtra("uid", sender.getInt("uid")).putExtra("jid", sender.getString("jid")).putExtra("nickname", "Sender")).setup();
		((EditText) chat.get().findViewById(R.id.edt_word)).setText("hi");
		chat.get().findViewById(R.id.btn_send).performClick();
		// The chat screen is closed before the reply arrives, so the reply is expected to count as
		// unread in the message list.
		chat.pause().stop().destroy();
		reply(sender, me);
		ListView list = (ListView) tab.findViewById(R.id.lv_messageList);
		waitUnread(list, 1);
		return list;
	}

	private static void reply(JSONObject from, JSONObject to) throws Exception {
		// A user/add_tromba with uids and text is expected to reach `to` as a chat message from
		// `from`.
		call("user/add_tromba", "token=" + from.getString("token") + "&uids=" + to.getInt("uid") + "&text=hello");
	}

	@Test
	public void messagesTabCountsUnreadOpensAndDeletesConversation() throws Exception {
		JSONObject me = signup(newPhone(), "secret1", "Me", 1), sender = signup(newPhone(), "secret1", "Sender", 2);
		ListView list = conversation(me, sender);
		// A second reply must raise the same row to 2 unread, which shows the messages stay in one
		// conversation.
		reply(sender, me);
		waitUnread(list, 2);
		// Opening the row must start ChatActivity with the sender's uid and jid.
		list.performItemClick(null, 0, 0);
		Intent chat = nextStarted(mMain);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(sender.getInt("uid"), chat.getIntExtra("uid", 0));
		assertEquals(sender.getString("jid"), chat.getStringExtra("jid"));
		assertEquals("1", badge());
		// A long click and then the dialog's confirm must remove the row from the list and from
		// AppSqlite, and clear the badge.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		clickInDialog("确认");
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, AppSqlite.getMessageListInfo().size());
		assertEquals("", badge());
	}

	private String badge() {
		return ((TextView) mMain.findViewById(R.id.tv_main_unread)).getText().toString();
	}

	@Test
	public void deletedNoticesLeaveTheBadge() throws Exception {
		JSONObject me = signup(newPhone(), "secret1", "Me", 1);
		View tab = openMain(me, 2).getView();
		mMain.findViewById(R.id.rb_main_message).performClick();
		// A follow from a new fan is expected to show as one notice row with one unread.
		call("user/add_follow", "token=" + signup(newPhone(), "secret1", "Fan", 2).getString("token") + "&follow_uid="
				+ me.getInt("uid"));
		ListView list = (ListView) tab.findViewById(R.id.lv_messageList);
		waitUnread(list, 1);
		assertEquals("1", badge());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		clickInDialog("确认");
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("", badge());
	}

	@Test
	public void conversationEmptiedInChatLeavesTheList() throws Exception {
		final ListView list = conversation(signup(newPhone(), "secret1", "Me", 1), signup(newPhone(), "secret1", "Sender", 2));
		list.performItemClick(null, 0, 0);
		Intent chat = nextStarted(mMain);
		// the chat screen's answer once its messages were deleted there
		AppSqlite.deleteMessageByJid(chat.getStringExtra("jid"));
		shadowOf(mMain).receiveResult(chat, 1, new Intent().putExtra("jid", chat.getStringExtra("jid"))
				.putExtra("uid", chat.getStringExtra("jid")));
		waitFor("the row gone", new Check() {
			public boolean ok() {
				return list.getAdapter().getCount() == 0 && list.getChildCount() == 0;
			}
		});
	}

	private static void waitUnread(final ListView list, final int unread) {
		waitFor(unread + " unread in one conversation", new Check() {
			public boolean ok() {
				// The adapter is null until the first load, hence the null check. Exactly one row
				// is required.
				return list.getAdapter() != null && list.getAdapter().getCount() == 1
						&& ((MessageListInfo) list.getAdapter().getItem(0)).getUnreadNum() == unread;
			}
		});
	}

	@Test
	public void myTabShowsSelfVisitorsAndOpensRows() throws Exception {
		JSONObject me = signup(newPhone(), "secret1", "Mine", 2);
		String guest = "token=" + signup(newPhone(), "secret1", "Guest", 1).getString("token") + "&uid=" + me.getInt("uid");
		// Visiting me through user/get_imploded should list Guest as my one visitor; the
		// add_dealing sends me a gift.
		call("user/get_imploded", guest);
		call("user/add_dealing", guest + "&to_uid=" + me.getInt("uid") + "&gift_id=1&gift_number=1");
		View tab = openMain(me, 3).getView();
		mMain.findViewById(R.id.rb_main_my).performClick();
		assertEquals("Mine", ((TextView) tab.findViewById(R.id.tv_nickname)).getText().toString());
		final GridView visits = (GridView) tab.findViewById(R.id.gv_visit);
		waitFor("the visitor", new Check() {
			public boolean ok() {
				return visits.getAdapter().getCount() == 1
						&& "Guest".equals(((UserVisitInfo) visits.getAdapter().getItem(0)).getNickname());
			}
		});
		assertEquals("8", ((TextView) tab.findViewById(R.id.tv_credits)).getText().toString());
		// rows and screens are parallel arrays: clicking the i-th row must start the i-th
		// activity, so both must keep the same length and order.
		int[] rows = { R.id.include_1, R.id.tv_edit, R.id.tv_follow, R.id.tv_followed, R.id.tv_following, R.id.include_2,
				R.id.include_3, R.id.include_4, R.id.include_5, R.id.include_6 };
		String[] screens = { "ActiveManageActivity", "UserInfoActivity", "UserFollowListActivity", "UserFollowedListActivity",
				"UserFollowingListActivity", "RechargeActivity", "UserDealingListActivity", "UserVisitListActivity",
				"SettingActivity", "UserFriendCircleActivity" };
		for (int i = 0; i < rows.length; i++) {
			tab.findViewById(rows[i]).performClick();
			assertEquals(screens[i], started());
		}
	}
}
