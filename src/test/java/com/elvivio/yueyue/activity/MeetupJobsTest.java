/*
 * Drives the meetup screens end to end, seeding the server with direct call() requests and then
 * tapping real views to publish, join, report, agree, delete, search, filter, manage and invite.
 * Each test signs up new users, picks the acting account with startAs, opens screens through
 * open(), and passes results between screens by taking the started intent from nextStarted and
 * feeding it back with receiveResult. Work that finishes later is awaited with waitFor polling a
 * Check. The helpers listIn, listOfPage and inFeed find lists inside dialogs, pager pages and the
 * feed adapter, and signups reads the server's view of a meetup's applicants.
 */
package com.elvivio.yueyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.message.ChatActivity;
import com.elvivio.yueyue.common.CacheHelper;
import com.elvivio.yueyue.entity.ActiveInfo;
import com.elvivio.yueyue.entity.ActiveInviteInfo;
import com.elvivio.yueyue.entity.ActiveUserInfo;
import com.elvivio.yueyue.entity.MessageInfo;
import com.elvivio.yueyue.widget.RecordVoiceDialog;
import com.elvivio.yueyue.widget.markmaopulltorefresh.XListView;
import com.elvivio.yueyue.widget.wheel.WheelView;

/** Meetups published, joined, found, managed and invited to, from their screens. */
public class MeetupJobsTest extends ScreenTestBase {

	private static JSONObject user(String nick, int gender) throws Exception {
		// Every account gets the same password, a new phone number and the given nickname and
		// gender. Tests later read token, uid and jid from the returned JSON.
		return signup(newPhone(), "secret1", nick, gender);
	}

	/** A meetup published on the server as the owner's device would (no fixed time); its id. */
	private static int newMeetup(JSONObject owner, String name) throws Exception {
		// The name is URL-encoded because it goes into the request body, while number and location
		// stay fixed. A test that needs another number, such as the one with twelve guests, builds
		// its own active/add request. The returned id is what meetup(id) hands to the screens.
		return call("active/add", "token=" + owner.getString("token") + "&timesign=2&category_id=1&number=2&location=Park&name="
				+ URLEncoder.encode(name, "UTF-8")).getInt("id");
	}

	/** Shows the screen as Android does, its window focused. */
	private static <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
		// setup() takes the activity through create, start, resume and visible. Window focus is
		// delivered after that, so code that reacts to focus also runs before the test touches the
		// views.
		return Robolectric.buildActivity(screen, intent).setup().windowFocusChanged(true).get();
	}

	private static Intent meetup(int id) {
		// The meetup detail screens read the meetup under the "id" extra.
		return new Intent().putExtra("id", id);
	}

	private static void waitText(final View v, final String text) {
		waitFor("\"" + text + "\"", new Check() {
			public boolean ok() {
				// The match is on the whole text, so a label such as "参与人数1" must be given with
				// its prefix. The view is cast to TextView again on each poll.
				return text.equals(((TextView) v).getText().toString());
			}
		});
	}

	/** The sign-ups of a meetup as its owner's device reads them. */
	private static JSONArray signups(JSONObject owner, int id) throws Exception {
		// Callers read element 0 as the first sign-up, so they rely on the order the server sends.
		return call("active/get_user", "token=" + owner.getString("token") + "&active_id=" + id).getJSONArray("list");
	}

	/** Turns the date-time wheel shown last one day on and confirms it. */
	private static void pickNextDay() {
		// The wheel is taken from the most recent dialog, so this must run right after the tap
		// that opened the date-time dialog. "确定" then confirms the one-day move.
		WheelView day = (WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wv_day);
		day.setCurrentItem(day.getCurrentItem() + 1);
		clickInDialog("确定");
	}

	/** True when the feed list holds a meetup of this name. */
	private static boolean inFeed(ListView list, String name) {
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i) instanceof ActiveInfo && name.equals(((ActiveInfo) a.getItem(i)).getName()))
				return true;
		return false;
	}

	@Test
	public void publishMeetupWithVoiceAndImageThenSeeItInFeed() throws Exception {
		// Empties the app cache first, so the feed read at the end does not start from data that
		// is already cached.
		CacheHelper.get().clear();
		startAs(user("Organiser", 1));
		MainActivity main = open(MainActivity.class, new Intent());
		// The first fragment of the main screen serves as the feed tab. Its right title button
		// opens a popup, and that popup's first image starts the add screen.
		Fragment feedTab = main.getSupportFragmentManager().getFragments().get(0);
		feedTab.getView().findViewById(R.id.tv_title_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_image1)
				.performClick();
		// The intent is kept so the add screen's result can later be delivered to main with the
		// same request.
		Intent addIntent = nextStarted(main);
		final ActiveAddActivity add = open(ActiveAddActivity.class, addIntent);

		add.findViewById(R.id.linear_name).performClick();
		// The name and address editors are never opened. Their answers are injected with the
		// request codes 1001 and 1002 and the "result" extra that the add screen reads.
		shadowOf(add).receiveResult(nextStarted(add), 1001, new Intent().putExtra("result", "Lake walk"));
		add.findViewById(R.id.linear_address).performClick();
		shadowOf(add).receiveResult(nextStarted(add), 1002, new Intent().putExtra("result", "West gate"));

		add.findViewById(R.id.tv_time).performClick();
		// On this screen the time tap first shows a list dialog. Its item 0 is picked before the
		// wheel appears, and listIn finds that list somewhere inside the dialog's decor view.
		listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 0, 0);
		pickNextDay();

		add.findViewById(R.id.frame_addimg).performClick();
		clickInDialog("从相册选择");
		pickImages(add, png("meetup"));

		add.findViewById(R.id.frame_addvoice).performClick();
		// The recorder dialog is captured before its buttons are pressed, so the wait after
		// publishing can tell a later dialog apart from it.
		final RecordVoiceDialog recorder = (RecordVoiceDialog) ShadowDialog.getLatestDialog();
		clickInDialog("开始录音");
		clickInDialog("结束录音");
		// what the device's microphone wrote
		try (FileOutputStream out = new FileOutputStream(recorder.getmVoicePath())) {
			// Only the header line that AMR files begin with is written. It goes in after
			// recording has stopped and before publishing reads the file.
			out.write("#!AMR\n".getBytes("US-ASCII"));
		}

		add.findViewById(R.id.tv_title_right).performClick();
		// The check excludes the recorder and any ProgressDialog, so it passes only once a new
		// dialog is showing after the upload.
		waitFor("the published dialog", new Check() {
			public boolean ok() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != recorder && !(d instanceof ProgressDialog) && d.isShowing();
			}
		});
		clickInDialog("确定");
		assertTrue(add.isFinishing());
		ActiveInfo info = (ActiveInfo) shadowOf(add).getResultIntent().getSerializableExtra("info");
		assertEquals("Lake walk", info.getName());
		assertTrue(info.getVoice(), info.getVoice().endsWith(".amr"));
		assertTrue(info.getImage(), info.getImage().endsWith(".png"));
		// Picking a day on the wheel gives timesign 1 here, unlike the 2 that newMeetup sends.
		assertEquals(1, info.getTimesign());
		// Hands main the add screen's result code and intent as Android would, before the feed is
		// refreshed.
		shadowOf(main).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

		final ListView feed = (ListView) feedTab.getView().findViewById(R.id.lv_list);
		((XListView) feed).autoRefresh();
		// autoRefresh starts a reload, and the check polls the adapter until a meetup with this
		// name appears.
		waitFor("the meetup in the feed", new Check() {
			public boolean ok() {
				return inFeed(feed, "Lake walk");
			}
		});
	}

	@Test
	public void anotherUserJoinsReportsAndTheOrganiserAgreesThenDeletes() throws Exception {
		final JSONObject host = user("Host", 1), guest = user("Guest", 2);
		final int id = newMeetup(host, "Tea");
		startAs(guest);
		ActiveInfoActivity info = open(ActiveInfoActivity.class, meetup(id));
		waitText(info.findViewById(R.id.tv_name), "Tea");
		// As a guest the title menu offers "举报". The report screen it starts must receive the
		// meetup id under "activeid".
		info.findViewById(R.id.btn_title_right).performClick();
		clickInDialog("举报");
		Intent report = nextStarted(info);
		assertEquals(UserReportActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(id, report.getIntExtra("activeid", 0));

		// Tapping the organiser line starts a chat carrying a MessageInfo card. Its active user id
		// equals the host's first sign-up id, so this tap is what signs the guest up.
		info.findViewById(R.id.tv_user).performClick();
		Intent chat = nextStarted(info);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		MessageInfo card = (MessageInfo) chat.getSerializableExtra("messageInfo");
		assertEquals(signups(host, id).getJSONObject(0).getInt("id"), card.getActiveUserId());
		// The guest's chat is opened before the switch to the host. The host's chat then waits for
		// exactly one message row, the sign-up card.
		open(ChatActivity.class, chat);

		startAs(host);
		// The host's chat is addressed to the guest by uid, jid and nickname.
		Intent withGuest = new Intent().putExtra("uid", guest.getInt("uid")).putExtra("jid", guest.getString("jid"))
				.putExtra("nickname", "Guest");
		final ChatActivity hostChat = open(ChatActivity.class, withGuest);
		final AdapterView<?> messages = (AdapterView<?>) hostChat.findViewById(R.id.lv_list);
		waitFor("the sign-up card", new Check() {
			public boolean ok() {
				return rows(messages) == 1;
			}
		});
		// After "agree" on the card, the server is polled until the first sign-up has status 10.
		row(messages, 0).findViewById(R.id.btn_agree).performClick();
		waitFor("the agreed sign-up", new Check() {
			public boolean ok() throws Exception {
				return signups(host, id).getJSONObject(0).getInt("status") == 10;
			}
		});

		final ActiveInfoActivity mine = open(ActiveInfoActivity.class, meetup(id));
		// Back on the detail screen as owner, the joined count reads 1 and the users row passes
		// the meetup id under "active_id".
		waitText(mine.findViewById(R.id.tv_users), "参与人数1");
		mine.findViewById(R.id.linear_user).performClick();
		assertEquals(id, nextStarted(mine).getIntExtra("active_id", 0));
		mine.findViewById(R.id.tv_title_right).performClick();
		// Deleting takes two dialog steps. The screen then finishes with result code 7 and the
		// deleted id under "id".
		clickInDialog("删除活动");
		clickInDialog("确认删除");
		waitFor("the deleted meetup", new Check() {
			public boolean ok() {
				return mine.isFinishing();
			}
		});
		assertEquals(7, shadowOf(mine).getResultCode());
		assertEquals(id, shadowOf(mine).getResultIntent().getIntExtra("id", 0));
	}

	@Test
	public void signUpForAnOfficialMeetup() throws Exception {
		JSONObject me = startAs(user("Runner", 2));
		// The meetup used is element 1 of the official list, read through the user's token.
		int id = call("xactive/get_list", "token=" + me.getString("token")).getJSONArray("list").getJSONObject(1).getInt("id");
		final ActiveInfoFromOfficeActivity office = open(ActiveInfoFromOfficeActivity.class, meetup(id));
		final TextView users = (TextView) office.findViewById(R.id.tv_users);
		waitFor("the official meetup", new Check() {
			public boolean ok() {
				return users.getText().toString().endsWith("人报名");
			}
		});
		// The count comes from the "N人报名" label with its suffix stripped. For example, "5人报名"
		// gives 5, and the test later waits for "6人报名".
		int before = Integer.parseInt(users.getText().toString().replace("人报名", ""));
		office.findViewById(R.id.tv_title_right).performClick();
		Intent signUp = nextStarted(office);
		final ActiveOfficeAddActivity add = open(ActiveOfficeAddActivity.class, signUp);
		((EditText) add.findViewById(R.id.et_text)).setText("See you there");
		add.findViewById(R.id.tv_title_right).performClick();
		waitFor("the sign-up", new Check() {
			public boolean ok() {
				return add.isFinishing();
			}
		});
		// The sign-up screen's result is delivered to the official screen. That screen then shows
		// one more sign-up, lists the typed message in its first row and reports isInvite().
		shadowOf(office).receiveResult(signUp, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		waitText(users, (before + 1) + "人报名");
		AdapterView<?> list = (AdapterView<?>) office.findViewById(R.id.lv_list);
		assertEquals("See you there", ((TextView) row(list, 0).findViewById(R.id.tv_text)).getText().toString());
		assertTrue(office.isInvite());
	}

	@Test
	public void findMeetupsByKeywordAndPickAFilter() throws Exception {
		JSONObject host = user("Kite host", 1);
		// A keyword built from newPhone keeps other meetups from matching. "Chess" is published so
		// that a meetup that does not match is also present.
		String word = "Kite" + newPhone();
		newMeetup(host, word + " flying");
		newMeetup(host, "Chess");
		startAs(user("Seeker", 2));
		ActiveFindActivity find = open(ActiveFindActivity.class, new Intent().putExtra("keyword", word));
		final AdapterView<?> list = (AdapterView<?>) find.findViewById(R.id.lv_list);
		waitFor("the found meetup", new Check() {
			public boolean ok() {
				return rows(list) == 1;
			}
		});
		// The list's adapter has a header at position 0, so the one found meetup is item 1 while
		// row 0 is the first data row.
		assertEquals(word + " flying", ((ActiveInfo) list.getAdapter().getItem(1)).getName());
		final View more = find.findViewById(R.id.list_footview);
		// Tapping the footer asks for the next page. When that page is empty the footer hides and
		// the count stays at 1.
		more.performClick();
		waitFor("the empty next page", new Check() {
			public boolean ok() {
				return more.getVisibility() == View.GONE;
			}
		});
		assertEquals(1, rows(list));

		// The filter screen opens with gender 2 and a number range of 3 to 6, which must check the
		// matching radio buttons. Choosing "6 and up" returns result code 2 with number_from 6 and
		// number_to 0, while gender stays 2.
		ActiveFilterActivity filter = open(ActiveFilterActivity.class,
				new Intent().putExtra("gender", 2).putExtra("number_from", 3).putExtra("number_to", 6));
		assertTrue(((RadioButton) filter.findViewById(R.id.rb_gender_2)).isChecked());
		assertTrue(((RadioButton) filter.findViewById(R.id.rb_number_3_6)).isChecked());
		filter.findViewById(R.id.rb_number_6_up).performClick();
		filter.findViewById(R.id.tv_filter).performClick();
		Intent picked = shadowOf(filter).getResultIntent();
		assertEquals(2, shadowOf(filter).getResultCode());
		assertEquals(2, picked.getIntExtra("gender", -1));
		assertEquals(6, picked.getIntExtra("number_from", -1));
		assertEquals(0, picked.getIntExtra("number_to", -1));
	}

	@Test
	public void myMeetupsAndTheirApplicantsWhereAKickedOneLeaves() throws Exception {
		JSONObject me = user("Planner", 1), other = user("Singer", 2), fan = user("Fan", 2);
		final int picnic = newMeetup(me, "Picnic");
		call("active/add_user", "token=" + fan.getString("token") + "&active_id=" + picnic);
		call("active/add_user", "token=" + me.getString("token") + "&active_id=" + newMeetup(other, "Opera"));
		startAs(me);
		ActiveManageActivity manage = open(ActiveManageActivity.class, new Intent().putExtra("tag", 0));
		// Each pager page is reached through its own empty view, because every page holds a list
		// with the same lv_list id.
		final AdapterView<?> launched = listOfPage(manage, R.id.ll_nullfromactive);
		waitFor("my launched meetup", new Check() {
			public boolean ok() {
				return rows(launched) == 1;
			}
		});
		assertEquals("Picnic", ((TextView) row(launched, 0).findViewById(R.id.tv_name)).getText().toString());
		// The second title button switches the screen to the joined page.
		manage.findViewById(R.id.rb_title_2).performClick();
		final AdapterView<?> joined = listOfPage(manage, R.id.ll_nulljoinactive);
		waitFor("my joined meetup", new Check() {
			public boolean ok() {
				return rows(joined) == 1;
			}
		});
		assertEquals("Opera", ((TextView) row(joined, 0).findViewById(R.id.tv_name)).getText().toString());

		final ActiveManageUserActivity applicants = open(ActiveManageUserActivity.class, new Intent().putExtra("active_id", picnic));
		final AdapterView<?> list = (AdapterView<?>) applicants.findViewById(R.id.lv_list);
		waitFor("the applicant", new Check() {
			public boolean ok() {
				return rows(list) == 1;
			}
		});
		assertEquals("去处理", ((TextView) row(list, 0).findViewById(R.id.tv_status)).getText().toString());
		// delUser is called directly with the applicant at adapter position 1, which sits after
		// the header. Afterwards the empty view shows, the list has no rows and the server lists
		// no sign-ups.
		applicants.delUser(((ActiveUserInfo) list.getAdapter().getItem(1)).getId(), picnic);
		waitFor("the kicked applicant to leave", new Check() {
			public boolean ok() {
				return applicants.findViewById(R.id.ll_nulluser).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(0, rows(list));
		assertEquals(0, signups(me, picnic).length());
	}

	@Test
	public void afterAnAnswerLoadMoreAsksForTheSecondPage() throws Exception {
		JSONObject me = user("Host", 1);
		// number=0 is sent for this meetup. In the loop each new guest signs up through add_user,
		// whose returned id the host then passes to agree_user, making twelve agreed guests.
		final int party = call("active/add", "token=" + me.getString("token") + "&timesign=2&category_id=1&number=0&location=Hall&name=Party")
				.getInt("id");
		for (int i = 0; i < 12; i++) {
			int id = call("active/add_user", "token=" + user("Guest", 2).getString("token") + "&active_id=" + party).getInt("id");
			call("active/agree_user", "token=" + me.getString("token") + "&id=" + id);
		}
		startAs(me);
		final ActiveManageUserActivity applicants = open(ActiveManageUserActivity.class, new Intent().putExtra("active_id", party));
		final AdapterView<?> list = (AdapterView<?>) applicants.findViewById(R.id.lv_list);
		// The first page shows 10 applicants.
		waitRows(list, 10);
		// The footer is the view the adapter builds for its last position. The same view object is
		// clicked again after the deletion.
		final ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.getChildAt(0).performClick();
		// Loading more brings the list to 12. Deleting one reloads the first page, 10 rows, and
		// loading more again gives 11, which shows that the next-page request follows the reload.
		waitRows(list, 12);
		applicants.delUser(((ActiveUserInfo) list.getAdapter().getItem(1)).getId(), party);
		waitRows(list, 10);
		footer.getChildAt(0).performClick();
		waitRows(list, 11);
	}

	private static void waitRows(final AdapterView<?> list, final int n) {
		waitFor(n + " applicants", new Check() {
			public boolean ok() {
				// The check passes only at exactly n rows, not at n or more.
				return rows(list) == n;
			}
		});
	}

	@Test
	public void inviteAUserWhoAcceptsAndTheListShowsTheServersInvitesOnce() throws Exception {
		final JSONObject host = user("Inviter", 1), guest = user("Invitee", 2);
		final int id = newMeetup(host, "Dinner");
		startAs(host);
		final ActiveInviteFromListActivity mine = open(ActiveInviteFromListActivity.class, new Intent().putExtra("tag", 1)
				.putExtra("uid", guest.getInt("uid")).putExtra("jid", guest.getString("jid")).putExtra("nickname", "Invitee"));
		final AdapterView<?> meetups = (AdapterView<?>) mine.findViewById(R.id.lv_list);
		waitFor("my meetup", new Check() {
			public boolean ok() {
				return rows(meetups) == 1;
			}
		});
		// Tapping invite on my meetup's row finishes the screen with result code 511 and a
		// MessageInfo card naming the meetup.
		row(meetups, 0).findViewById(R.id.tv_invite).performClick();
		waitFor("the invite", new Check() {
			public boolean ok() {
				return mine.isFinishing();
			}
		});
		assertEquals(511, shadowOf(mine).getResultCode());
		MessageInfo card = (MessageInfo) shadowOf(mine).getResultIntent().getSerializableExtra("messageInfo");
		assertEquals(id, card.getActiveId());

		startAs(guest);
		ActiveInviteToListActivity invites = open(ActiveInviteToListActivity.class, new Intent());
		final AdapterView<?> list = (AdapterView<?>) invites.findViewById(R.id.lv_list);
		waitFor("the invite", new Check() {
			public boolean ok() {
				return rows(list) == 1;
			}
		});
		// The guest's list holds the invite once, and its id at adapter position 1 equals the
		// card's invite id.
		assertEquals(card.getActiveInviteId(), ((ActiveInviteInfo) list.getAdapter().getItem(1)).getId());
		// After the row tap and "同意", the row's status turns to "活动详细", the list still has one
		// row, and the host's first sign-up has status 10.
		row(list, 0).performClick();
		clickInDialog("同意");
		waitFor("the joined meetup", new Check() {
			public boolean ok() {
				return "活动详细".equals(((TextView) row(list, 0).findViewById(R.id.tv_status)).getText().toString());
			}
		});
		assertEquals(1, rows(list));
		assertEquals(10, signups(host, id).getJSONObject(0).getInt("status"));
	}

	@Test
	public void newMeetupWhileInvitingReturnsItsCardToTheInviteList() throws Exception {
		final JSONObject host = user("Tool user", 2), guest = user("Date", 1);
		startAs(host);
		final ActiveInviteFromListActivity mine = open(ActiveInviteFromListActivity.class, new Intent().putExtra("tag", 71)
				.putExtra("uid", guest.getInt("uid")).putExtra("jid", guest.getString("jid")).putExtra("nickname", "Date"));
		// Here the title button starts the new-meetup screen. Its time tap goes straight to the
		// wheel without a list dialog first.
		mine.findViewById(R.id.tv_title_right).performClick();
		Intent newIntent = nextStarted(mine);
		final ActiveNewActivity add = open(ActiveNewActivity.class, newIntent);
		add.findViewById(R.id.linear_name).performClick();
		shadowOf(add).receiveResult(nextStarted(add), 1001, new Intent().putExtra("result", "Film night"));
		add.findViewById(R.id.linear_address).performClick();
		shadowOf(add).receiveResult(nextStarted(add), 1002, new Intent().putExtra("result", "Cinema"));
		add.findViewById(R.id.tv_time).performClick();
		pickNextDay();
		add.findViewById(R.id.frame_addimg).performClick();
		clickInDialog("从相册选择");
		pickImages(add, png("film"));
		add.findViewById(R.id.tv_title_right).performClick();
		waitFor("the published meetup", new Check() {
			public boolean ok() {
				return add.isFinishing();
			}
		});
		assertEquals(511, shadowOf(add).getResultCode());
		// The new screen's 511 result is passed to the invite list, which finishes with 511 itself
		// and the card of the meetup just made.
		shadowOf(mine).receiveResult(newIntent, 511, shadowOf(add).getResultIntent());
		assertEquals(511, shadowOf(mine).getResultCode());
		MessageInfo card = (MessageInfo) shadowOf(mine).getResultIntent().getSerializableExtra("messageInfo");
		assertEquals("Film night", card.getActiveName());
		// The server's copy confirms the meetup was saved with timesign 1 and a png image.
		JSONObject active = call("active/get_imploded", "token=" + host.getString("token") + "&id=" + card.getActiveId())
				.getJSONObject("active");
		assertEquals(1, active.getInt("timesign"));
		assertTrue(active.getString("image"), active.getString("image").endsWith(".png"));
	}

	/** The list of the pager page holding this empty view. */
	private static AdapterView<?> listOfPage(android.app.Activity a, int emptyView) {
		// The empty view's parent is taken as the page, and the lv_list found under that parent is
		// returned.
		return (AdapterView<?>) ((View) a.findViewById(emptyView).getParent()).findViewById(R.id.lv_list);
	}

	/** The first list inside v (a list dialog's items). */
	private static AdapterView<?> listIn(View v) {
		// Depth-first search: v itself is returned if it is an AdapterView, otherwise the search
		// stops at the first list found among its children, and null comes back if there is none.
		if (v instanceof AdapterView)
			return (AdapterView<?>) v;
		AdapterView<?> found = null;
		for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			found = listIn(((ViewGroup) v).getChildAt(i));
		return found;
	}
}
