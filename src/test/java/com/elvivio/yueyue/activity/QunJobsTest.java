/*
 * Robolectric tests for the group screens against a live server. Server-side setup and checks go
 * through `call`, and `startAs` switches which user the app runs as. Each test seeds users and
 * groups on the server, drives the screens, replays results with `receiveResult` and checks row
 * counts or the server's state. Network replies arrive asynchronously, so every check that depends
 * on a load polls with `waitFor`.
 */
package com.elvivio.yueyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.elvivio.yueyue.R;
import com.elvivio.yueyue.common.CacheHelper;

/** Creating a group, its profile, finding, managing members and applicants, invitations. */
public class QunJobsTest extends ScreenTestBase {

	private static JSONObject user(String nick) throws Exception {
		// A new phone number each time, so every user a test creates is distinct.
		return signup(newPhone(), "secret1", nick, 1);
	}

	/** A group the user owns, made on the server as another device would. */
	private static int newQun(JSONObject owner, String name) throws Exception {
		// Category 3 and the seeded avatar file. The tests later rely on category 3 showing as
		// "运动健身" and on this avatar being the group's only photo.
		return call("qun/add", "token=" + owner.getString("token") + "&category_id=3&name=" + URLEncoder.encode(name, "UTF-8")
				+ "&text=hi&avatar=http://127.0.0.1:" + PORT + "/files/seed_qun_1e88e5.png").getInt("id");
	}

	private static AdapterView<?> list(android.app.Activity a, int id) {
		return (AdapterView<?>) a.findViewById(id);
	}

	private static void waitRows(final AdapterView<?> list, final int n) {
		// Polls until the count equals n exactly, so it also waits for rows to disappear after a
		// delete or rejection.
		waitFor(n + " rows", new Check() {
			public boolean ok() {
				return rows(list) == n;
			}
		});
	}

	@Test
	public void createGroupFromMyGroups() throws Exception {
		startAs(user("Qun maker"));
		QunManageActivity manage = Robolectric.buildActivity(QunManageActivity.class).setup().get();
		// Without a tag the manage screen lists the user's own groups, and its right title button
		// opens the add screen.
		manage.findViewById(R.id.tv_title_right).performClick();
		Intent addIntent = nextStarted(manage);
		final QunAddActivity add = Robolectric.buildActivity(QunAddActivity.class, addIntent).setup().get();
		// Waits until the categories are cached before the category row is touched below.
		waitFor("the categories", new Check() {
			public boolean ok() {
				return CacheHelper.get().getAsJSONObject("qun_category") != null;
			}
		});
		add.findViewById(R.id.iv_avatar).performClick();
		pickAndClip(add, png("qun_avatar"));
		waitToast("图片上传成功");
		add.findViewById(R.id.linear_category).performClick();
		// Confirming the dialog's initial choice yields "同城交友".
		clickInDialog("确定");
		assertEquals("同城交友", ((TextView) add.findViewById(R.id.tv_category)).getText().toString());
		((EditText) add.findViewById(R.id.et_name)).setText("Hikers");
		add.findViewById(R.id.tv_submit).performClick();
		waitFor("the group", new Check() {
			public boolean ok() {
				return add.isFinishing();
			}
		});
		// Code 2 is the add screen's success answer. Replaying it into the manage screen makes the
		// list reload and show the new group.
		assertEquals(2, shadowOf(add).getResultCode());
		shadowOf(manage).receiveResult(addIntent, 2, null);
		AdapterView<?> mine = (AdapterView<?>) manage.findViewById(R.id.vp_pager).findViewById(R.id.lv_list);
		waitRows(mine, 1);
		assertEquals("Hikers", text(row(mine, 0), R.id.tv_name));
		// The avatar is the uploaded server file under `/files/u`, not the local PNG path.
		assertTrue(((com.elvivio.yueyue.entity.QunInfo) item(mine, 0)).getAvatar().contains("/files/u"));
	}

	private static String tk(JSONObject u) throws Exception {
		return "token=" + u.getString("token");
	}

	private static QunInfoActivity profile(int id) {
		return Robolectric.buildActivity(QunInfoActivity.class, new Intent().putExtra("id", id)).setup().get();
	}

	private static String text(android.app.Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	@Test
	public void groupProfileShowsMembersAndPhotosMemberQuitsOwnerEditsAndDissolves() throws Exception {
		JSONObject owner = user("Owner"), member = user("Member");
		int id = newQun(owner, "Readers");
		// The member applies with `add_user`, and the owner agrees using the returned application
		// id. The group then has two members.
		call("qun/agree_user", tk(owner) + "&id=" + call("qun/add_user", tk(member) + "&qun_id=" + id).getInt("id"));

		startAs(member);
		QunInfoActivity info = profile(id);
		AdapterView<?> users = list(info, R.id.gv_user), images = list(info, R.id.gv_image);
		// The owner and the member fill the member grid; the seeded avatar is the one photo.
		waitRows(users, 2);
		assertEquals(1, rows(images));
		row(images, 0).performClick();
		Intent browse = nextStarted(info);
		assertEquals(0, browse.getIntExtra("pos", -1));
		assertTrue(browse.getStringExtra("path").contains("seed_qun_1e88e5"));
		// The same button reads as quit for a member and as apply once they have left.
		assertEquals("退出群", text(info, R.id.tv_submit));
		info.findViewById(R.id.tv_submit).performClick();
		clickInDialog("确认");
		waitToast("退出成功");
		assertEquals("申请加入", text(info, R.id.tv_submit));

		startAs(owner);
		final QunInfoActivity mine = profile(id);
		users = list(mine, R.id.gv_user);
		images = list(mine, R.id.gv_image);
		// The owner's photo grid shows one more row than the member's did. After the member quit,
		// the owner is the only member.
		waitRows(images, 2);
		assertEquals(1, rows(users));
		assertEquals("运动健身", text(mine, R.id.tv_category));
		// Confirming the unchanged category must keep `category_id` 3, which is checked below.
		mine.findViewById(R.id.linear_category).performClick();
		clickInDialog("确定");
		mine.findViewById(R.id.linear_name).performClick();
		// The name editor's answer is replayed with code 7005. The new name is then polled from
		// the server, because saving it is asynchronous.
		shadowOf(mine).receiveResult(nextStarted(mine), 7005, new Intent().putExtra("result", "Book club"));
		final String query = tk(owner) + "&id=" + id;
		waitFor("the new name", new Check() {
			public boolean ok() throws Exception {
				return "Book club".equals(call("qun/get_imploded", query).getJSONObject("qun").getString("name"));
			}
		});
		assertEquals(3, call("qun/get_imploded", query).getJSONObject("qun").getInt("category_id"));

		// For the owner, the first photo cell opens the picture sheet, which `pickAndClip` then
		// answers.
		row(images, 0).performClick();
		pickAndClip(mine, png("qun_photo"));
		waitRows(images, 3);
		final AdapterView<?> grid = images;
		// `waitRows` counts adapter items; this also waits for the third child view to be laid out
		// so `getChildAt(2)` exists.
		waitFor("the laid out photos", new Check() {
			public boolean ok() {
				return grid.getChildCount() == 3;
			}
		});
		grid.getChildAt(2).performLongClick();
		clickInDialog("删除该图片");
		waitRows(images, 2);

		// Dissolving finishes the screen with code 2, and the server answers the group lookup with
		// ret "1" afterwards.
		mine.findViewById(R.id.tv_submit).performClick();
		clickInDialog("确认");
		waitFor("the dissolved group", new Check() {
			public boolean ok() {
				return mine.isFinishing();
			}
		});
		assertEquals(2, shadowOf(mine).getResultCode());
		assertEquals("1", call("qun/get_imploded", tk(owner) + "&id=" + id).getString("ret"));
	}

	@Test
	public void anotherUserFindsAndAppliesOwnerAcceptsThenKicks() throws Exception {
		JSONObject owner = user("Owner"), other = user("Applicant");
		// The name carries the applicant's uid, so the search matches only this run's group.
		int id = newQun(owner, "Chess " + other.getInt("uid"));

		startAs(other);
		FindActivity find = Robolectric.buildActivity(FindActivity.class, new Intent().putExtra("findkey", "user")).setup().get();
		((android.widget.RadioButton) find.findViewById(R.id.rb_qun)).setChecked(true);
		((EditText) find.findViewById(R.id.et_keyword)).setText("Chess " + other.getInt("uid"));
		find.findViewById(R.id.tv_find).performClick();
		QunFindActivity found = Robolectric.buildActivity(QunFindActivity.class, nextStarted(find)).setup().get();
		waitRows(list(found, R.id.lv_list), 1);
		row(list(found, R.id.lv_list), 0).performClick();
		Intent open = nextStarted(found);
		assertEquals(id, open.getIntExtra("id", 0));
		QunInfoActivity info = Robolectric.buildActivity(QunInfoActivity.class, open).setup().get();
		waitRows(list(info, R.id.gv_user), 1);
		info.findViewById(R.id.tv_submit).performClick();
		waitToast("申请成功，等待群主验证");
		assertEquals("取消申请", text(info, R.id.tv_submit));
		// Tag 1 opens the page of joined and applied groups. The check passes when the list on any
		// page holds the one group.
		QunManageActivity joined = Robolectric.buildActivity(QunManageActivity.class, new Intent().putExtra("tag", 1)).setup().get();
		final android.view.ViewGroup pages = (android.view.ViewGroup) joined.findViewById(R.id.vp_pager);
		waitFor("the group applied to", new Check() {
			public boolean ok() {
				for (int i = 0; i < pages.getChildCount(); i++) {
					if (rows((AdapterView<?>) pages.getChildAt(i).findViewById(R.id.lv_list)) == 1) {
						return true;
					}
				}
				return false;
			}
		});

		startAs(owner);
		QunManageActivity manage = Robolectric.buildActivity(QunManageActivity.class).setup().get();
		AdapterView<?> mine = (AdapterView<?>) manage.findViewById(R.id.vp_pager).findViewById(R.id.lv_list);
		waitRows(mine, 1);
		row(mine, 0).performClick();
		final QunInfoActivity profile = Robolectric.buildActivity(QunInfoActivity.class, nextStarted(manage)).setup().get();
		AdapterView<?> members = list(profile, R.id.gv_user);
		waitRows(members, 1);
		// Opens the applicant list; agreeing empties it.
		profile.findViewById(R.id.linear_manage).performClick();
		Intent applicantsIntent = nextStarted(profile);
		QunManageUserActivity applicants = Robolectric.buildActivity(QunManageUserActivity.class, applicantsIntent).setup().get();
		AdapterView<?> rows = list(applicants, R.id.lv_list);
		waitRows(rows, 1);
		row(rows, 0).performClick();
		clickInDialog("同意");
		waitRows(rows, 0);
		// Replaying the result makes the profile reload its members: owner plus applicant.
		shadowOf(profile).receiveResult(applicantsIntent, 0, null);
		waitRows(members, 2);

		// Opens the member list, where the applicant is row 1. Kicking the applicant sets their
		// status on the server to 0.
		profile.findViewById(R.id.linear_users).performClick();
		QunManageUserActivity people = Robolectric.buildActivity(QunManageUserActivity.class, nextStarted(profile)).setup().get();
		rows = list(people, R.id.lv_list);
		waitRows(rows, 2);
		row(rows, 1).performClick();
		clickInDialog("是");
		waitRows(rows, 1);
		assertEquals(0, call("qun/get_imploded", tk(other) + "&id=" + id).getInt("status"));
	}

	@Test
	public void afterAnAnswerALoadAsksForTheSecondPage() throws Exception {
		JSONObject owner = user("Chief");
		// Room for 30, so all 12 applications stay pending.
		int id = call("qun/add", tk(owner) + "&category_id=3&name=Club&number=30").getInt("id");
		int first = 0;
		for (int i = 0; i < 12; i++) {
			int applied = call("qun/add_user", tk(user("Fan")) + "&qun_id=" + id).getInt("id");
			// Keeps the id of the first application, which is rejected later.
			first = i == 0 ? applied : first;
		}
		startAs(owner);
		QunManageUserActivity applicants = Robolectric.buildActivity(QunManageUserActivity.class,
				new Intent().putExtra("status", 1).putExtra("qun_id", id)).setup().get();
		AdapterView<?> rows = list(applicants, R.id.lv_list);
		// The first load shows 10 of the 12 applicants. The footer is the adapter's last item, and
		// tapping it loads the remaining 2.
		waitRows(rows, 10);
		android.view.View footer = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
		footer.performClick();
		waitRows(rows, 12);
		// After the rejection, 11 applicants remain and the list reloads to a first page of 10.
		// The footer must then ask for the second page, which adds the 11th.
		applicants.rejectUser(first, id);
		waitRows(rows, 10);
		footer.performClick();
		waitRows(rows, 11);
	}

	@Test
	public void invitationIsSentAndTheInviteeSeesItOnceAndJoins() throws Exception {
		JSONObject owner = user("Owner"), guest = user("Guest");
		int id = newQun(owner, "Climbers");

		startAs(owner);
		QunInviteFromListActivity from = Robolectric.buildActivity(QunInviteFromListActivity.class,
				new Intent().putExtra("uid", guest.getInt("uid"))).setup().get();
		// Lists the owner's groups that the guest could be invited to; once invited, the group
		// leaves the list.
		AdapterView<?> quns = list(from, R.id.lv_list);
		waitRows(quns, 1);
		row(quns, 0).findViewById(R.id.tv_submit).performClick();
		clickInDialog("确认");
		waitToast("邀请成功,请耐心等待对方加入");
		assertEquals(0, rows(quns));

		startAs(guest);
		QunInviteToListActivity to = Robolectric.buildActivity(QunInviteToListActivity.class).setup().get();
		final AdapterView<?> invites = list(to, R.id.lv_list);
		waitRows(invites, 1);
		// The guest sees the invitation once. Agreeing changes its status text in place instead of
		// removing the row, and the server then reports status 3 for the guest.
		assertEquals("加入", text(row(invites, 0), R.id.tv_status));
		row(invites, 0).performClick();
		clickInDialog("同意");
		waitFor("the accepted invitation", new Check() {
			public boolean ok() {
				return "群详细".equals(text(row(invites, 0), R.id.tv_status));
			}
		});
		assertEquals(1, rows(invites));
		assertEquals(3, call("qun/get_imploded", tk(guest) + "&id=" + id).getInt("status"));
	}
}
