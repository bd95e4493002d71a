/*
 * Tests chat features between accounts created on StubServer. The app switches from one account to
 * another by logging in again through login(), which goes through StartupActivity and
 * LoginActivity and waits until the server sees the socket online. Screens are built with
 * Robolectric from the intent the previous screen started (open). List contents are read through
 * their adapters (items, last, lastRow). Where one screen returns a result to another, the test
 * passes it back by hand with receiveResult once the finished screen is finishing. State.User and
 * State.Dealing fields are read straight from the server's state, so money checks see values as
 * they change.
 */
package com.elvivio.yueyue.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.elvivio.yueyue.AppTestBase;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.ActiveInviteFromListActivity;
import com.elvivio.yueyue.activity.DateConfirmActivity;
import com.elvivio.yueyue.activity.LoginActivity;
import com.elvivio.yueyue.activity.MainActivity;
import com.elvivio.yueyue.activity.NewContactsActivity;
import com.elvivio.yueyue.activity.NoticeActivity;
import com.elvivio.yueyue.activity.QuanMessageActivity;
import com.elvivio.yueyue.activity.QunInfoActivity;
import com.elvivio.yueyue.activity.StartupActivity;
import com.elvivio.yueyue.activity.ToolActivity;
import com.elvivio.yueyue.entity.GiftInfo;
import com.elvivio.yueyue.entity.MessageInfo;
import com.elvivio.yueyue.entity.MessageListInfo;
import com.elvivio.yueyue.entity.NotifyInfo;
import com.elvivio.yueyue.global.AppSqlite;
import com.elvivio.yueyue.global.SaveDataGlobal;
import com.elvivio.yueyue.socket.LongConnection;

import stubserver.State;
import stubserver.StubServer;

/** One-to-one chat, chat cards, new contacts and notices, group chat. */
public class ChatJobsTest extends AppTestBase {

	/**
	 * The Robolectric application, cast so that connectionHelper can be read.
	 */
	private static BaseApplication app() {
		return (BaseApplication) RuntimeEnvironment.getApplication();
	}

	/** Logs the account in through the launcher and login screen; the main screen's intent once its socket is up. */
	private static Intent login(String phone, final JSONObject account) throws Exception {
		// The launcher runs first so that the server addresses are saved before the login screen
		// sends its request.
		nextStarted(Robolectric.buildActivity(StartupActivity.class).setup().get());
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText("secret1");
		login.findViewById(R.id.tv_login).performClick();
		Intent main = nextStarted(login);
		final int uid = account.getInt("uid");
		// Both conditions must hold: the app has its connection helper and the server lists the
		// uid as online. Sending that starts before this point could fail.
		waitFor("the socket login", () -> app().connectionHelper != null && StubServer.get().mState.mSock.isOnline(uid));
		return main;
	}

	/**
	 * Opens a chat with other, using its uid, its jid and the nickname from the self object of its
	 * signup reply.
	 */
	private static <T extends ChatActivity> T chat(Class<T> cls, JSONObject other) throws Exception {
		Intent intent = new Intent(app(), cls).putExtra("uid", other.getInt("uid")).putExtra("jid", other.getString("jid"))
				.putExtra("nickname", other.getJSONObject("self").getString("nickname"));
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The screen that from started last. */
	private static <T extends Activity> T open(Class<T> cls, Activity from) {
		// Builds cls from the intent that from started last, so from must have just started that
		// screen.
		return Robolectric.buildActivity(cls, nextStarted(from)).setup().get();
	}

	/**
	 * Copies every non-null adapter item; a missing adapter gives an empty list. Because null
	 * items are skipped, positions in the result can differ from adapter positions.
	 */
	private static List<Object> items(Activity screen, int listId) {
		Adapter adapter = ((ListView) screen.findViewById(listId)).getAdapter();
		List<Object> out = new ArrayList<Object>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) != null) {
				out.add(adapter.getItem(i));
			}
		}
		return out;
	}

	/**
	 * The newest row in the chat list, or null when the list is empty.
	 */
	private static MessageInfo last(ChatActivity chat) {
		List<Object> rows = items(chat, R.id.lv_list);
		return rows.isEmpty() ? null : (MessageInfo) rows.get(rows.size() - 1);
	}

	/**
	 * Steps back from the end past items that are not MessageInfo and inflates a new view for the
	 * newest message, so that buttons inside that row can be clicked. The list must hold at least
	 * one MessageInfo.
	 */
	private static View lastRow(ChatActivity chat) {
		ListView list = (ListView) chat.findViewById(R.id.lv_list);
		int pos = list.getAdapter().getCount() - 1;
		while (!(list.getAdapter().getItem(pos) instanceof MessageInfo)) {
			pos--;
		}
		return list.getAdapter().getView(pos, null, list);
	}

	/**
	 * Fills the input box and taps send.
	 */
	private static void type(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.edt_word)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
	}

	@Test
	public void textShowsSentAndReachesOfflineReceiverAtLogin() throws Exception {
		String pa = newPhone(), pb = newPhone();
		JSONObject a = signup(pa, "secret1", "Ann", 2), b = signup(pb, "secret1", "Bob", 1);
		login(pa, a);
		final ChatActivity chatA = chat(ChatActivity.class, b);
		type(chatA, "hello Bob");
		// The sent text shows at once. Status 1 arrives only after the server's receipt.
		assertEquals("hello Bob", last(chatA).getBody());
		waitFor("the receipt", () -> last(chatA).getStatus() == 1);
		assertEquals(MessageListInfo.FLAG_TYPE.SEND, last(chatA).getFlagtype());

		// Bob logs in only after Ann has sent, so the message must have been kept while he was
		// offline and delivered when he logged in.
		final Intent main = login(pb, b);
		waitFor("the offline message", () -> AppSqlite.selectLastMessageByJid(a.getString("jid")) != null);
		// toMsgFrame opens the main screen on the Messages tab, whose list must show the
		// conversation.
		final MainActivity mainB = Robolectric.buildActivity(MainActivity.class, main.putExtra("toMsgFrame", true)).setup().get();
		waitFor("the conversation row", () -> {
			for (Object row : items(mainB, R.id.lv_messageList)) {
				if (((MessageListInfo) row).getBody().contains("hello Bob")) {
					return true;
				}
			}
			return false;
		});
		ChatActivity chatB = chat(ChatActivity.class, a);
		assertEquals("hello Bob", last(chatB).getBody());
		assertEquals(MessageListInfo.FLAG_TYPE.RECEIVER, last(chatB).getFlagtype());
	}

	@Test
	public void giftFromPanelIsAcceptedAndPaysOnTheServer() throws Exception {
		String pa = newPhone(), pb = newPhone();
		JSONObject a = signup(pa, "secret1", "Ann", 2), b = signup(pb, "secret1", "Bob", 1);
		// ua and ub are the server's own records. The gold and credits checks read them later as
		// they change, with no new query.
		State.User ua = StubServer.get().mState.user(a.getInt("uid")), ub = StubServer.get().mState.user(b.getInt("uid"));
		long gold = ua.gold;
		login(pa, a);
		final ChatActivity chatA = chat(ChatActivity.class, b);
		// The plus button shows the panel and the gift button shows the gift pager. The first gift
		// on the current page is sent through the confirmation dialog.
		chatA.findViewById(R.id.btn_plus).performClick();
		chatA.findViewById(R.id.ib_gift).performClick();
		ViewPager pager = (ViewPager) chatA.findViewById(R.id.vp_contains);
		GridView grid = (GridView) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
		GiftInfo rose = (GiftInfo) grid.getAdapter().getItem(0);
		grid.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
		waitFor("the gift card", () -> last(chatA).getGiftDealingId() > 0 && last(chatA).getStatus() == 1);
		// The sender pays when sending: with 100 gold and a from_gold of 10, 90 remains. The
		// receiver gets no credits before accepting.
		assertEquals(gold - rose.getFrom_gold(), ua.gold);
		assertEquals(0, ub.credits);

		login(pb, b);
		final ChatActivity chatB = chat(ChatActivity.class, a);
		assertTrue(last(chatB).isGiftAccept());
		// Bob agrees on the newest gift card, which pays to_credits to him.
		lastRow(chatB).findViewById(R.id.btn_agree).performClick();
		waitFor("the credits", () -> ub.credits == rose.getTo_credits());
		waitFor("the card to show it accepted", () -> last(chatB).getClickStatus() == MessageInfo.ClickStatus.AGREE.getId());
		// Accepting does not charge the sender a second time.
		assertEquals(gold - rose.getFrom_gold(), ua.gold);
	}

	/** The screen that tapping the conversation row of msgType opens. */
	private static <T extends Activity> T openRow(Activity screen, int msgType, Class<T> cls) {
		// Taps only the first row whose message type is msgType, then builds the screen that tap
		// started.
		ListView list = (ListView) screen.findViewById(R.id.lv_messageList);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((MessageListInfo) list.getAdapter().getItem(i)).getMsgtype() == msgType) {
				list.performItemClick(null, i, i);
				break;
			}
		}
		return open(cls, screen);
	}

	@Test
	public void strangerMessageAndNoticesLandInTheirLists() throws Exception {
		String pa = newPhone(), pb = newPhone();
		final JSONObject a = signup(pa, "secret1", "Ann", 2), b = signup(pb, "secret1", "Bob", 1);
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, login(pb, b).putExtra("toMsgFrame", true)).setup().get();
		// A second LongConnection in the same process acts as Ann's phone, so Bob's app receives a
		// message from someone he does not know.
		LongConnection annPhone = new LongConnection();
		annPhone.onCreate(app(), a.getString("jid"), a.getString("token"), "127.0.0.1", "" + (PORT + 1));
		waitFor("Ann's socket", () -> StubServer.get().mState.mSock.isOnline(a.getInt("uid")));
		annPhone.sendString("<message from='" + a.getString("jid") + "' to='" + b.getString("jid") + "' id='m" + pa
				+ "' type='1'><send uid='" + a.getInt("uid") + "' nickname='Ann' avatar=''/><msg body='hi Bob'/></message>", false);
		// Bob's token is read from SaveDataGlobal because Bob is the account logged in.
		int post = call("quan/add", "token=" + SaveDataGlobal.getString("user_token", "") + "&text=mine").getInt("id");
		call("quan/add_comment", "token=" + a.getString("token") + "&quan_id=" + post + "&text=nice");
		call("user/add_follow", "token=" + a.getString("token") + "&follow_uid=" + b.getInt("uid"));
		// Three rows are expected: the stranger (type 5), the follow notice (type 4) and the
		// comment on Bob's post (type 7).
		waitFor("the new contact, notice and comment rows", () -> items(main, R.id.lv_messageList).size() == 3);
		annPhone.onDestroy();

		NewContactsActivity contacts = openRow(main, 5, NewContactsActivity.class);
		waitFor("the new contact", () -> items(contacts, R.id.lv_messageList).size() == 1);
		// Inside NewContactsActivity, Ann's row has type 0.
		ChatActivity chat = openRow(contacts, 0, ChatActivity.class);
		assertEquals("hi Bob", last(chat).getBody());
		assertEquals(a.getString("jid"), last(chat).getFrom_jid());
		// the answer makes Ann a conversation of the Messages tab, no longer a new contact
		type(chat, "thanks Ann");
		chat.finish();
		// The chat's result is handed back by hand so that NewContactsActivity refreshes its list.
		shadowOf(contacts).receiveResult(chat.getIntent(), shadowOf(chat).getResultCode(), shadowOf(chat).getResultIntent());
		waitFor("Ann to leave the new contacts", () -> items(contacts, R.id.lv_messageList).isEmpty());
		contacts.finish();
		shadowOf(main).receiveResult(contacts.getIntent(), shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
		List<Object> rows = items(main, R.id.lv_messageList);
		// The row count stays at three: Ann's type 0 conversation with the answer takes the place
		// of the type 5 new-contact row.
		assertEquals(3, rows.size());
		assertTrue(rows.stream().anyMatch(r -> ((MessageListInfo) r).getMsgtype() == 0
				&& a.optString("jid").equals(((MessageListInfo) r).getIn_jid()) && ((MessageListInfo) r).getBody().contains("thanks Ann")));
		assertTrue(rows.stream().noneMatch(r -> ((MessageListInfo) r).getMsgtype() == 5));
		// The comment list shows the comment text, and the notice list shows the follow notice.
		assertEquals("nice", ((NotifyInfo) items(openRow(main, 7, QuanMessageActivity.class), R.id.lv_listNotify).get(0)).getMsgBody());
		assertEquals("Ann关注了你", ((NotifyInfo) items(openRow(main, 4, NoticeActivity.class), R.id.lv_list).get(0)).getMsgBody());
	}

	/** The group chat QunInfoActivity opens, once the group has loaded. */
	private static ChatGroupActivity groupChat(int qunId) {
		// Waits until the right title button is visible, which here means the group has loaded,
		// and then taps it to open the group chat.
		QunInfoActivity info = Robolectric.buildActivity(QunInfoActivity.class, new Intent(app(), QunInfoActivity.class)
				.putExtra("id", qunId)).setup().get();
		waitFor("the group", () -> info.findViewById(R.id.tv_title_right).getVisibility() == View.VISIBLE);
		info.findViewById(R.id.tv_title_right).performClick();
		return open(ChatGroupActivity.class, info);
	}

	@Test
	public void groupMemberMessageReachesTheOtherMember() throws Exception {
		String pa = newPhone(), pb = newPhone();
		JSONObject a = signup(pa, "secret1", "Ann", 2), b = signup(pb, "secret1", "Bob", 1);
		// Ann creates the group, Bob asks to join, and Ann agrees to the row that request created,
		// which makes Bob a member.
		int qun = call("qun/add", "token=" + a.getString("token") + "&name=hikers").getInt("id");
		int row = call("qun/add_user", "token=" + b.getString("token") + "&qun_id=" + qun).getInt("id");
		call("qun/agree_user", "token=" + a.getString("token") + "&id=" + row);
		login(pa, a);
		final ChatGroupActivity chatA = groupChat(qun);
		type(chatA, "hi all");
		waitFor("the receipt", () -> last(chatA).getStatus() == 1);

		login(pb, b);
		ChatGroupActivity chatB = groupChat(qun);
		assertEquals("hi all", last(chatB).getBody());
		assertEquals(MessageListInfo.FLAG_TYPE.RECEIVER, last(chatB).getFlagtype());
		// A group message carries qun_ plus the group id as its from jid, and the sender's
		// nickname in to_name.
		assertEquals("qun_" + qun, last(chatB).getFrom_jid());
		assertEquals("Ann", last(chatB).getTo_name());
	}

	/** Hands the finished screen's result back to the screen that started it with request. */
	private static void result(Activity from, Intent request, Activity done) {
		// Waits until done is finishing, then passes its result code and intent to from as the
		// reply to request.
		waitFor("a result", () -> done.isFinishing());
		shadowOf(from).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	@Test
	public void dateCardAcceptedThenConfirmedAsMet() throws Exception {
		String pa = newPhone(), pb = newPhone();
		JSONObject a = signup(pa, "secret1", "Ann", 2), b = signup(pb, "secret1", "Bob", 1);
		State.User ub = StubServer.get().mState.user(b.getInt("uid"));
		// Tomorrow in yyyy-MM-dd format, since 86400000 ms is one day, so the meetup lies in the
		// future.
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
		call("active/add", "token=" + a.getString("token") + "&name=picnic&location=park&timesign=1&time=" + day);
		login(pa, a);
		final ChatActivity chatA = chat(ChatActivity.class, b);
		chatA.findViewById(R.id.ib_tool).performClick();
		ToolActivity tools = open(ToolActivity.class, chatA);
		((GridView) tools.findViewById(R.id.gv_tools)).performItemClick(null, 2, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_my_active).performClick();
		ActiveInviteFromListActivity meetups = open(ActiveInviteFromListActivity.class, tools);
		ListView list = (ListView) meetups.findViewById(R.id.lv_list);
		waitFor("my meetups", () -> items(meetups, R.id.lv_list).size() == 1);
		// The first data row sits after the list headers; its invite button picks that meetup.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_invite).performClick();
		// The order matters: the meetup list answers the tools screen first, then the tools dialog
		// sends, and then the tools screen answers the chat.
		result(tools, shadowOf(tools).getNextStartedActivityForResult().intent, meetups);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
		result(chatA, shadowOf(chatA).getNextStartedActivityForResult().intent, tools);
		waitFor("the date card", () -> last(chatA).getToolDealingId() > 0 && last(chatA).getStatus() == 1);

		login(pb, b);
		final ChatActivity chatB = chat(ChatActivity.class, a);
		// Bob agrees on the date card, which must produce a confirm card acknowledged by the
		// server.
		lastRow(chatB).findViewById(R.id.btn_agree).performClick();
		waitFor("the confirm card", () -> last(chatB).getBodyType() == MessageListInfo.BODY_TYPE.CONFIRM_TOOL && last(chatB).getStatus() == 1);
		assertEquals(16, ub.credits);

		login(pa, a);
		ChatActivity chatA2 = chat(ChatActivity.class, b);
		// Tapping the confirm card's container opens DateConfirmActivity, where Ann marks that
		// they met.
		lastRow(chatA2).findViewById(R.id.message_layout_messagecontainer).performClick();
		DateConfirmActivity confirm = open(DateConfirmActivity.class, chatA2);
		confirm.findViewById(R.id.btn_dated).performClick();
		result(chatA2, shadowOf(chatA2).getNextStartedActivityForResult().intent, confirm);
		assertEquals(MessageInfo.ClickStatus.DATEED.getId(), last(chatA2).getClickStatus());
		// Every dealing Ann started must be marked confirmed on the server.
		for (State.Dealing d : StubServer.get().mState.mDealings) {
			if (d.from == a.getInt("uid")) {
				assertEquals(1, d.confirm);
			}
		}
	}
}
