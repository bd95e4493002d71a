/*
 * Drives the live screens with two parties: the app under test, signed in as one user, and the
 * other side, which works through direct HTTP calls and a Device on the stub server's socket that
 * sends raw gpmsg XML and waits for what it receives. The host test first makes the host a VIP:
 * the app's payment stays unpaid until the test marks the order paid on the stub server. The host
 * then opens a room and sees a viewer's entry, chat and gift, and bans that viewer and settles the
 * room. The viewer test joins a room created over the API and checks each action against what the
 * Device receives and the stub server's state. live(uid) reads that state under the lock of its
 * state object.
 */
package com.elvivio.yueyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.elvivio.yueyue.R;
import com.elvivio.yueyue.entity.LiveChat;
import com.elvivio.yueyue.widget.LiveGiftDialog;

import stubserver.State;
import stubserver.StubServer;

/** Watching and hosting a live room; the other side is another device on the HTTP API and the socket. */
public class LiveJobsTest extends SessionTestBase {

	private static View liveTab(MainActivity main) {
		// Selects the live tab and returns the view of fragment 1 in the support fragment manager,
		// so the live fragment must be the second fragment added.
		main.findViewById(R.id.rb_main_live).performClick();
		return main.getSupportFragmentManager().getFragments().get(1).getView();
	}

	/** Item i of a recycler as its adapter binds it. */
	private static View item(RecyclerView list, int i) {
		// Creates and binds a new holder rather than reading the recycler's children, so no layout
		// pass is needed. The returned view carries whatever listeners the adapter sets while
		// binding.
		RecyclerView.Adapter a = list.getAdapter();
		RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
		a.bindViewHolder(h, i);
		return h.itemView;
	}

	private static void waitChat(final Activity a, final String part) {
		AdapterView<?> chat = (AdapterView<?>) a.findViewById(R.id.lv_chat);
		waitFor("chat line " + part, () -> {
			// The chat lines are matched by substring, so part only needs to be contained in the
			// text of one line.
			for (int i = 0; i < chat.getAdapter().getCount(); i++)
				if (((LiveChat) chat.getAdapter().getItem(i)).getChat().contains(part))
					return true;
			return false;
		});
	}

	private static State.Live live(int uid) {
		// Reads mLives while holding the lock of the state object. It returns null when the uid
		// has no room, as after the room ends.
		synchronized (StubServer.get().mState) {
			return StubServer.get().mState.mLives.get(uid);
		}
	}

	@Test
	public void vipHostStartsRoomSeesViewerChatGiftBansAndSettles() throws Exception {
		final JSONObject host = user("Host");
		final int hostUid = host.getInt("uid");
		MainActivity main = openMain(host);
		View tab = liveTab(main);

		// not a VIP: the live tab offers the VIP centre, whose payment stays unpaid
		tab.findViewById(R.id.tv_title_right).performClick();
		clickInDialog("开通VIP");
		Intent vipIntent = nextStarted(main);
		final VIPCenterActivity vip = build(VIPCenterActivity.class, vipIntent);
		AdapterView<?> packages = (AdapterView<?>) vip.findViewById(R.id.lv_list);
		// Buys package row 1 with the payment option in the dialog. The failure toast must appear,
		// and vipUntil must stay 0 on the server.
		packages.getAdapter().getView(1, null, packages).findViewById(R.id.tv_recharge).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_weixin).performClick();
		waitToast("支付失败");
		assertEquals("您还不是会员", text(vip, R.id.tv_gold));
		assertEquals(0, StubServer.get().mState.user(hostUid).vipUntil);

		// the test's own call pays the order the app created; the centre then shows the VIP
		JSONObject order = call("pay/get_orders", "token=" + host.getString("token")).getJSONArray("list").getJSONObject(0);
		assertTrue(StubServer.markOrderPaid(order.getString("order_no")));
		VIPCenterActivity vip2 = build(VIPCenterActivity.class, vipIntent);
		waitText(vip2, R.id.tv_gold, "您已是会员");

		tab.findViewById(R.id.tv_title_right).performClick();
		final LivePublishActivity room = build(LivePublishActivity.class, nextStarted(main));
		final JSONObject viewer = user("Viewer");
		final int viewerUid = viewer.getInt("uid");
		final String vq = "token=" + viewer.getString("token");
		// The trailing comma after the uid keeps, for example, uid 12 from matching a room of uid
		// 123.
		waitFor("the room in another user's live tab",
				() -> call("live/get_list", vq).getJSONArray("list").toString().contains("\"uid\":" + hostUid + ","));

		// a viewer enters, chats and gives a gift: the host sees the count, the line and the credits
		Device device = new Device(viewer);
		// The viewer's entry over the API must make the host's viewer count read 1.
		call("live/add_user", vq + "&live_uid=" + hostUid);
		waitText(room, R.id.tv_live_num, "1");
		// In the template, the first %s finishes the message id and the second sets the type, so
		// format(from, 1, 1) gives id='v1' type='1', which carries chat, and (2, 4) gives id='v2'
		// type='4', which carries a gift.
		String from = "<gpmsg id='v%s' from='" + viewerUid + "' to='" + hostUid + "' type='%s'><send uid='" + viewerUid
				+ "' nickname='Viewer' avatar='' role_id='1' icon=''/>";
		device.send(String.format(from, 1, 1) + "<msg body='主播好'/></gpmsg>");
		waitChat(room, "Viewer:   主播好");
		// The gift is paid over HTTP with ret "0" before its socket message is sent. The host's
		// credit must then read 4.
		assertEquals("0", call("user/add_dealing", vq + "&to_uid=" + hostUid + "&gift_id=22&gift_number=1&live_uid=" + hostUid)
				.getString("ret"));
		device.send(String.format(from, 2, 4) + "<gift id='22' mode='1' name='掌声' image='' number='1'/></gpmsg>");
		waitText(room, R.id.tv_credit, "4");

		// the host bans the viewer from the viewer's card; only that viewer is told
		RecyclerView viewers = (RecyclerView) room.findViewById(R.id.recycler_users);
		// Viewer 0 is the only viewer. Its avatar opens the card dialog, and the ban there must
		// send type 12 to the Device and add the viewer to the room's banned set.
		item(viewers, 0).findViewById(R.id.iv_avatar).performClick();
		waitFor("the viewer's card", () -> room.mLivePlayerDialog != null && room.mLivePlayerDialog.isShowing());
		room.mLivePlayerDialog.findViewById(R.id.tv_ban).performClick();
		device.waitGot("type='12'");
		assertTrue(live(hostUid).banned.contains(viewerUid));

		// ending: the room is told, the settlement shows the viewer and the gift's credits
		room.findViewById(R.id.bt_close).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
		device.waitGot("type='3'");
		waitFor("the settlement", () -> popup().findViewById(R.id.tv_cost_num) != null);
		assertEquals("1", ((TextView) popup().findViewById(R.id.tv_cost_num)).getText().toString());
		assertEquals("4", ((TextView) popup().findViewById(R.id.tv_gift_credit)).getText().toString());
		popup().findViewById(R.id.tv_sure).performClick();
		// Confirming the settlement finishes the room, and the server no longer holds the room.
		assertTrue(room.isFinishing());
		assertEquals(null, live(hostUid));
		device.close();
	}

	@Test
	public void viewerEntersChatsGivesPraisesFollowsReportsSharesAndSeesTheEnd() throws Exception {
		JSONObject host = user("Anchor");
		final int hostUid = host.getInt("uid");
		String hq = "token=" + host.getString("token");
		// The room is created over the API, and the host's Device joins the socket so that it
		// receives what the viewer sends.
		call("live/add", hq + "&title=Evening");
		Device device = new Device(host);
		JSONObject viewer = user("Fan");
		final int viewerUid = viewer.getInt("uid");
		final MainActivity main = openMain(viewer);

		final RecyclerView lives = (RecyclerView) liveTab(main).findViewById(R.id.list);
		waitFor("the live card", () -> lives.getAdapter().getItemCount() > 0);
		item(lives, 0).performClick();
		final LivePlayerActivity room = build(LivePlayerActivity.class, nextStarted(main));
		// The viewer's entry must reach the host as a total of 1.
		device.waitGot("total_num='1'");

		room.findViewById(R.id.bt_chat).performClick();
		((EditText) room.findViewById(R.id.et_chat)).setText("晚上好");
		room.findViewById(R.id.bt_send).performClick();
		device.waitGot("body='晚上好'");

		// The viewer's gold is read before the gifts so that the test can check the total of 6
		// taken for both gifts.
		long gold = StubServer.get().mState.user(viewerUid).gold;
		room.findViewById(R.id.bt_gift).performClick();
		// two gifts picked before the first is paid both reach the room
		LiveGiftDialog gifts = (LiveGiftDialog) ShadowDialog.getLatestDialog();
		// Null parent and view are passed, so onItemClick must only use the position, 0 and then
		// 1.
		gifts.onItemClick(null, null, 0, 0);
		gifts.onItemClick(null, null, 1, 1);
		device.waitGot("<gift id='21'");
		device.waitGot("<gift id='22'");
		assertEquals(gold - 6, StubServer.get().mState.user(viewerUid).gold);
		// After both gifts the room's credits on the server must be 5.
		assertEquals(5, live(hostUid).credits);

		// A praise must reach the host as type 11, and a follow must raise the room's follow count
		// to 1.
		room.findViewById(R.id.bt_praise).performClick();
		device.waitGot("type='11'");
		room.findViewById(R.id.bt_follow).performClick();
		waitFor("the follow", () -> live(hostUid).follows == 1);

		// The report text typed in the popup must be the last entry in the server's report list.
		room.findViewById(R.id.bt_report).performClick();
		((EditText) popup().findViewById(R.id.ed_report_text)).setText("不文明");
		popup().findViewById(R.id.tv_report).performClick();
		waitToast("举报成功");
		List<java.util.Map<String, Object>> reports = StubServer.get().mState.mReports;
		assertEquals("不文明", reports.get(reports.size() - 1).get("text"));
		// The share option whose app is not installed must show the not-installed toast.
		room.findViewById(R.id.bt_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat).performClick();
		assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast());

		// The host ends the room over the API, and the exit popup appears.
		call("live/end", hq);
		waitFor("the end of the room", () -> popup().findViewById(R.id.bt_exit) != null);
		// Exiting finishes the room with result code 1 and the host's uid as a string extra.
		popup().findViewById(R.id.bt_exit).performClick();
		assertTrue(room.isFinishing());
		assertEquals(1, shadowOf(room).getResultCode());
		assertEquals("" + hostUid, shadowOf(room).getResultIntent().getStringExtra("live_uid"));
		device.close();
	}
}
