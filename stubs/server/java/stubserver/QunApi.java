// Stand-in for the app's backend (not the real server): groups (qun/*) with members and applicants
// (1 applied, 10 member, 11 rejected; the owner is a member too), images, invites and owner-only
// actions, and the group chat fan-out the socket asks for (a <message> to "qun_<id>").
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.ActiveApi.Row;
import stubserver.State.User;

import static stubserver.ActiveApi.find;
import static stubserver.ActiveApi.newRow;
import static stubserver.ActiveApi.row;

public class QunApi
{
	static final String[] CATEGORIES = { "同城交友", "兴趣爱好", "运动健身", "美食", "旅行", "游戏" };

	static class Qun
	{
		int id, uid, categoryId, number;
		String name = "", avatar = "", text = "";
		double lat, lng;
		long time;
		final List<State.Img> images = new ArrayList<State.Img>();
	}

	public static class Store
	{
		final List<Qun> quns = new ArrayList<Qun>();
		final List<Row> members = new ArrayList<Row>(), invites = new ArrayList<Row>();

		Store(State s)
		{
		}
	}

	static void register()
	{
		StubServer.register("qun/get_category", false, r -> Req.ok("list", categories()));
		StubServer.register("qun/upload_avatar", true, QunApi::uploadAvatar);
		StubServer.register("qun/add", true, QunApi::add);
		StubServer.register("qun/get_list", true, r -> Req.ok("list", r.page(list(r, r.num("uid_filter")))));
		StubServer.register("qun/get_imploded", true, QunApi::getImploded);
		StubServer.register("qun/get_info", true, QunApi::getImploded);
		StubServer.register("qun/edit", true, QunApi::edit);
		StubServer.register("qun/del", true, QunApi::del);
		StubServer.register("qun/add_user", true, QunApi::addUser);
		StubServer.register("qun/agree_user", true, r -> answerUser(r, 1));
		StubServer.register("qun/reject_user", true, r -> answerUser(r, 2));
		StubServer.register("qun/del_user", true, r -> answerUser(r, 3));
		StubServer.register("qun/get_user", true, r -> Req.ok("list", r.page(users(r, r.num("qun_id"), null))));
		StubServer.register("qun/add_image", true, r -> image(r, 1));
		StubServer.register("qun/def_image", true, r -> image(r, 2));
		StubServer.register("qun/del_image", true, r -> image(r, 3));
		StubServer.register("qun/add_invite", true, QunApi::addInvite);
		StubServer.register("qun/get_invite", true, r -> Req.ok("list", invites(r)));
		StubServer.register("qun/agree_invite", true, r -> answerInvite(r, true));
		StubServer.register("qun/del_invite", true, r -> answerInvite(r, false));
	}

	static Store st(Req r)
	{
		return r.mState.mQun;
	}

	static List<Object> categories()
	{
		List<Object> out = new ArrayList<Object>();
		for (int i = 0; i < CATEGORIES.length; i++)
			out.add(Json.map("id", i + 1, "name", CATEGORIES[i]));
		return out;
	}

	static Qun qun(Store st, int id)
	{
		for (Qun q : st.quns)
			if (q.id == id)
				return q;
		return null;
	}

	static int count(Store st, int qunId)
	{
		int n = 0;
		for (Row x : st.members)
			if (x.ownerId == qunId && x.status == 10)
				n++;
		return n;
	}

	static boolean isMember(Store st, int qunId, int uid)
	{
		Row x = find(st.members, qunId, uid);
		return x != null && x.status == 10;
	}

	static Map<String, Object> info(State s, Qun q, User viewer)
	{
		return Json.map("id", q.id, "uid", q.uid, "name", q.name, "avatar", q.avatar, "text", q.text, "category_id", q.categoryId,
				"number", q.number, "users", count(s.mQun, q.id), "distance", ActiveApi.distance(viewer, q.lat, q.lng),
				"dateline", State.time(q.time), "user", s.userInfo(s.user(q.uid), viewer));
	}

	static Object uploadAvatar(Req r)
	{
		State.Upload up = r.file();
		if (up == null || !up.isImage())
			return Req.err("没有收到图片");
		return Req.ok("avatar", up.url, "file", up.url, "file_url", up.url);
	}

	static State.Img addImg(State s, Qun q, String url)
	{
		State.Img img = new State.Img();
		img.id = s.nextId();
		img.url = url;
		q.images.add(img);
		return img;
	}

	static Object add(Req r)
	{
		State s = r.mState;
		if (r.str("name").length() == 0)
			return Req.err("请填写群名称");
		Qun q = new Qun();
		q.id = (int) s.nextId();
		q.uid = r.mUser.uid;
		q.categoryId = Math.max(1, Math.min(CATEGORIES.length, r.num("category_id")));
		q.name = r.str("name");
		q.text = r.str("text");
		q.avatar = r.str("avatar");
		q.number = r.num("number") > 0 ? r.num("number") : 10;
		s.locate(r.mUser, r);
		q.lat = r.dbl("lat") != 0 ? r.dbl("lat") : r.mUser.lat;
		q.lng = r.dbl("lng") != 0 ? r.dbl("lng") : r.mUser.lng;
		q.time = System.currentTimeMillis();
		if (q.avatar.length() > 0)
			addImg(s, q, q.avatar);
		st(r).quns.add(q);
		st(r).members.add(newRow(s, q.id, q.uid, 10));
		return Req.ok("id", q.id, "qun", info(s, q, r.mUser));
	}

	/**
	 * Groups by keyword (name, text or id), owned by uid_from, joined or applied to by uid_to, else
	 * all (nearest first); uid_filter leaves out groups that user is in, applied to or invited to.
	 */
	static List<Object> list(Req r, int filter)
	{
		final State s = r.mState;
		final User me = r.mUser;
		s.locate(me, r);
		String kw = r.str("keyword");
		List<Qun> list = new ArrayList<Qun>();
		for (Qun q : st(r).quns)
		{
			if (r.num("uid_from") > 0 && q.uid != r.num("uid_from"))
				continue;
			Row to = find(st(r).members, q.id, r.num("uid_to"));
			if (r.num("uid_to") > 0 && (to == null || to.status == 11 || q.uid == r.num("uid_to")))
				continue;
			if (kw.length() > 0 && !q.name.contains(kw) && !q.text.contains(kw) && !kw.equals("" + q.id))
				continue;
			Row f = find(st(r).members, q.id, filter), inv = find(st(r).invites, q.id, filter);
			if (filter > 0 && (f != null && f.status != 11 || inv != null && inv.status == 1))
				continue;
			list.add(q);
		}
		final boolean near = r.num("uid_from") == 0 && r.num("uid_to") == 0 && !(me.lat == 0 && me.lng == 0);
		Collections.sort(list, new Comparator<Qun>()
		{
			public int compare(Qun a, Qun b)
			{
				return near ? Double.compare(far(a), far(b)) : Long.compare(b.time, a.time);
			}

			private double far(Qun q)
			{
				return q.lat == 0 && q.lng == 0 ? Double.MAX_VALUE : State.km(q.lat, q.lng, me.lat, me.lng);
			}
		});
		List<Object> out = new ArrayList<Object>();
		for (Qun q : list)
			out.add(info(s, q, me));
		return out;
	}

	/** The group (id) with the viewer's row id and status (0 none, 1 owner, 2 applied, 3 member). */
	static Object getImploded(Req r)
	{
		State s = r.mState;
		Qun q = qun(st(r), r.num("id"));
		if (q == null)
			return Req.err("该群不存在");
		s.locate(r.mUser, r);
		Row mine = find(st(r).members, q.id, r.mUser.uid);
		int status = q.uid == r.mUser.uid ? 1 : mine == null || mine.status == 11 ? 0 : mine.status == 1 ? 2 : 3;
		return Req.ok("user_id", mine == null ? 0 : mine.id, "status", status, "qun", info(s, q, r.mUser), "image", UserApi.images(q.images),
				"user", users(r, q.id, "10"), "category", categories());
	}

	/** Rows of qun_id whose status is in statusIn (default: status_in, else members), oldest first. */
	static List<Object> users(Req r, int qunId, String statusIn)
	{
		State s = r.mState;
		if (statusIn == null)
			statusIn = r.has("status_in") ? r.str("status_in") : "10";
		List<String> in = Arrays.asList(statusIn.split(","));
		Qun q = qun(st(r), qunId);
		List<Object> out = new ArrayList<Object>();
		for (Row x : st(r).members)
			if (x.ownerId == qunId && in.contains("" + x.status))
				out.add(Json.map("id", x.id, "uid", x.uid, "qun_id", x.ownerId, "status", x.status, "dateline", State.time(x.time),
						"user", s.userInfo(s.user(x.uid), r.mUser), "qun", info(s, q, r.mUser)));
		return out;
	}

	static Object owner(Req r, Qun q, String what)
	{
		if (q == null)
			return Req.err("该群不存在");
		return q.uid == r.mUser.uid ? null : Req.err("只有群主可以" + what);
	}

	static Object edit(Req r)
	{
		Qun q = qun(st(r), r.num("id"));
		Object no = owner(r, q, "修改群资料");
		if (no != null)
			return no;
		if (r.has("name"))
			q.name = r.str("name");
		if (r.mParams.containsKey("text"))
			q.text = r.str("text");
		if (r.num("category_id") > 0 && r.num("category_id") <= CATEGORIES.length)
			q.categoryId = r.num("category_id");
		return Req.ok("qun", info(r.mState, q, r.mUser));
	}

	static Object del(Req r)
	{
		Qun q = qun(st(r), r.num("id"));
		Object no = owner(r, q, "解散群");
		if (no != null)
			return no;
		st(r).quns.remove(q);
		for (List<Row> rows : Arrays.asList(st(r).members, st(r).invites))
			for (int i = rows.size() - 1; i >= 0; i--)
				if (rows.get(i).ownerId == q.id)
					rows.remove(i);
		return Req.ok("id", q.id);
	}

	/** Applies to qun_id; the owner is told. Reply: the row id. */
	static Object addUser(Req r)
	{
		State s = r.mState;
		User me = r.mUser;
		Qun q = qun(st(r), r.num("qun_id"));
		if (q == null)
			return Req.err("该群不存在");
		Row x = find(st(r).members, q.id, me.uid);
		if (x != null && x.status != 11)
			return Req.err(x.status == 10 ? "你已经是群成员了" : "已经申请过了，等待群主验证");
		if (s.isBlack(q.uid, me.uid))
			return Req.err("无法加入该群");
		if (count(st(r), q.id) >= q.number)
			return Req.err("该群已满");
		if (x == null)
			st(r).members.add(x = newRow(s, q.id, me.uid, 1));
		x.status = 1;
		x.time = System.currentTimeMillis();
		s.mSock.notify(q.uid, 0, me, Json.map("id", q.id, "body", me.nickname + "申请加入群：" + q.name, "type", "0", "image", q.avatar));
		return Req.ok("id", x.id);
	}

	/** 1 agree, 2 reject (owner only), 3 remove: the user quitting or cancelling, or the owner kicking. Reply: the first page. */
	static Object answerUser(Req r, int action)
	{
		State s = r.mState;
		Row x = row(st(r).members, r.num("id"));
		Qun q = x == null ? null : qun(st(r), x.ownerId);
		if (q == null)
			return Req.err("记录不存在");
		if (!(action == 3 && x.uid == r.mUser.uid))
		{
			Object no = owner(r, q, action == 3 ? "移除成员" : "审核成员");
			if (no != null)
				return no;
		}
		if (x.uid == q.uid)
			return Req.err("群主不能退出自己的群");
		if (action == 1)
		{
			if (x.status != 10 && count(st(r), q.id) >= q.number)
				return Req.err("该群已满");
			x.status = 10;
			s.mSock.notify(x.uid, 0, r.mUser, Json.map("id", q.id, "body", "你已加入群：" + q.name, "type", "0", "image", q.avatar));
		}
		else if (action == 2)
		{
			x.status = 11;
		}
		else
		{
			st(r).members.remove(x);
		}
		return Req.ok("list", r.page(users(r, q.id, null)));
	}

	/** 1 add (image parts), 2 make image id the avatar, 3 delete image id; owner only. Reply: all images. */
	static Object image(Req r, int action)
	{
		Qun q = qun(st(r), r.num("qun_id"));
		Object no = owner(r, q, "管理群图片");
		if (no != null)
			return no;
		State.Img img = null;
		for (State.Img x : q.images)
			if (x.id == r.num("id"))
				img = x;
		if (action == 1)
		{
			for (State.Upload up : r.files())
				if (up.isImage())
					addImg(r.mState, q, up.url);
		}
		else if (img == null)
		{
			return Req.err("图片不存在");
		}
		else if (action == 2)
		{
			q.avatar = img.url;
		}
		else
		{
			q.images.remove(img);
		}
		return Req.ok("list", UserApi.images(q.images), "avatar", Json.map("id", img == null ? 0 : img.id, "image", q.avatar));
	}

	/** invite_uid (a member) invites uid to qun_id. Reply: the inviter's groups still open to uid. */
	static Object addInvite(Req r)
	{
		State s = r.mState;
		Qun q = qun(st(r), r.num("qun_id"));
		User to = s.user(r.num("uid"));
		if (q == null)
			return Req.err("该群不存在");
		if (!isMember(st(r), q.id, r.mUser.uid))
			return Req.err("只有群成员可以邀请");
		if (to == null || to.uid == r.mUser.uid)
			return Req.err("用户不存在");
		if (s.isBlack(to.uid, r.mUser.uid))
			return Req.err("无法邀请该用户");
		if (isMember(st(r), q.id, to.uid))
			return Req.err("对方已经是群成员了");
		Row old = find(st(r).invites, q.id, to.uid);
		if (old != null && old.status == 1)
			return Req.err("已经邀请过对方了");
		if (old != null)
			st(r).invites.remove(old);
		Row x = newRow(s, q.id, to.uid, 1);
		x.inviteUid = r.mUser.uid;
		st(r).invites.add(x);
		s.mSock.notify(to.uid, 0, r.mUser, Json.map("id", q.id, "body", r.mUser.nickname + "邀请你加入群：" + q.name, "type", "0", "image", q.avatar));
		r.mParams.put("uid_from", "" + r.mUser.uid);
		return Req.ok("id", x.id, "list", list(r, to.uid));
	}

	/** Invites to me, newest first. */
	static List<Object> invites(Req r)
	{
		State s = r.mState;
		List<Object> out = new ArrayList<Object>();
		for (int i = st(r).invites.size() - 1; i >= 0; i--)
		{
			Row x = st(r).invites.get(i);
			Qun q = qun(st(r), x.ownerId);
			if (x.uid == r.mUser.uid && q != null)
				out.add(Json.map("id", x.id, "uid", x.uid, "qun_id", x.ownerId, "invite_uid", x.inviteUid, "status", x.status,
						"dateline", State.time(x.time), "user", s.userInfo(s.user(x.inviteUid), r.mUser), "qun", info(s, q, r.mUser)));
		}
		return out;
	}

	/** The invitee joins (member at once) or deletes the invite. Reply: my invites. */
	static Object answerInvite(Req r, boolean agree)
	{
		State s = r.mState;
		Row x = row(st(r).invites, r.num("id"));
		if (x == null || x.uid != r.mUser.uid)
			return Req.err("邀请不存在");
		if (!agree)
		{
			st(r).invites.remove(x);
			return Req.ok("list", invites(r));
		}
		Qun q = qun(st(r), x.ownerId);
		if (q == null)
			return Req.err("该群不存在");
		Row m = find(st(r).members, q.id, x.uid);
		if ((m == null || m.status != 10) && count(st(r), q.id) >= q.number)
			return Req.err("该群已满");
		if (m == null)
			st(r).members.add(m = newRow(s, q.id, x.uid, 10));
		m.status = 10;
		x.status = 10;
		s.mSock.notify(x.inviteUid, 0, r.mUser, Json.map("id", q.id, "body", r.mUser.nickname + "接受邀请加入了群：" + q.name, "type", "0", "image", q.avatar));
		return Req.ok("list", invites(r));
	}

	/** Group chat: a member's <message> to "qun_<id>" goes to every other member, from the group, to that member. */
	static void fanOut(State s, int from, int qunId, String id, Sock.Element msg)
	{
		Qun q = qun(s.mQun, qunId);
		if (q == null || !isMember(s.mQun, qunId, from))
			return;
		msg.attr("from", "qun_" + qunId);
		for (Row x : s.mQun.members)
			if (x.ownerId == qunId && x.status == 10 && x.uid != from)
				s.mSock.deliver(x.uid, id, msg.attr("to", x.uid).toString());
	}
}
