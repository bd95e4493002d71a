// Stand-in for the app's backend (not the real server): meetups (active/*) with their sign-ups,
// invites and comments, the three-open-meetups rule, and the official meetups (xactive/*).
package stubserver;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import stubserver.State.User;

public class ActiveApi
{
	static final long DAY = 86400000L;
	/** A user may have this many open (not deleted, not timed out) meetups. */
	static final int MAX_OPEN = 3;

	static class Meetup
	{
		int id, uid, categoryId, timesign, defray, gift, number, voiceLen, views, status;
		String name = "", location = "", time = "", text = "", image = "", voice = "", province = "", city = "";
		double lat, lng;
		/** Creation and start (0 = no fixed time) in millis. */
		long created, at;

		boolean timeout()
		{
			long now = System.currentTimeMillis();
			return at > 0 ? now > at : now > created + 7 * DAY;
		}

		boolean open()
		{
			return status == 0 && !timeout();
		}
	}

	/**
	 * A sign-up (1 waiting, 10 agreed), an invite (1 sent, 10 accepted) or an official sign-up; in
	 * QunApi a membership (1/10/11) or an invite to the group ownerId.
	 */
	static class Row
	{
		int id, ownerId, uid, inviteUid, status;
		String text = "", file = "", fileType = "", len = "";
		long time;
	}

	static class Official
	{
		int id;
		String name, time, cost, location, text;
		final List<String> images = new ArrayList<String>();
	}

	public static class Store
	{
		final List<Meetup> meetups = new ArrayList<Meetup>();
		final List<Row> signups = new ArrayList<Row>(), invites = new ArrayList<Row>(), comments = new ArrayList<Row>();
		final List<Official> officials = new ArrayList<Official>();
		final List<Row> officialUsers = new ArrayList<Row>();

		Store(final State s)
		{
			String base = s.base();
			String[][] seed = { { "城市夜跑团", "免费", "西湖文化广场", "4caf50" }, { "周末桌游聚会", "50元/人", "市中心桌游馆", "ff9800" } };
			for (int i = 0; i < seed.length; i++)
			{
				Official o = new Official();
				o.id = i + 1;
				o.name = seed[i][0];
				o.cost = seed[i][1];
				o.location = seed[i][2];
				o.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + (i + 3) * DAY));
				o.text = o.name + "，欢迎报名参加";
				o.images.add(Seed.image(base, "xactive" + o.id, seed[i][3]));
				officials.add(o);
			}
			// every UserInfo carries the user's current meetup (id 0 = none)
			s.mUserDecorators.add((u, m) -> {
				Meetup cur = null;
				for (Meetup a : meetups)
					if (a.uid == u.uid && a.open())
						cur = a;
				m.put("active", cur == null ? Json.map("id", 0) : info(s, cur, null, false));
			});
		}
	}

	static void register()
	{
		StubServer.register("active/get_category", false, r -> Req.ok("list", Seed.preload(r.mState.base(), null, r.mState).get("active_category")));
		StubServer.register("active/get_category_tag", false, ActiveApi::tags);
		StubServer.register("active/upload_image", true, UserApi::upload);
		StubServer.register("active/upload_voice", true, UserApi::upload);
		StubServer.register("active/upload_report", true, UserApi::upload);
		StubServer.register("active/add_report", true, UserApi::addReport);
		StubServer.register("active/add", true, ActiveApi::add);
		StubServer.register("active/get_list", true, ActiveApi::getList);
		StubServer.register("active/get_imploded", true, ActiveApi::getImploded);
		StubServer.register("active/get_info", true, ActiveApi::getImploded);
		StubServer.register("active/del", true, ActiveApi::del);
		StubServer.register("active/add_user", true, ActiveApi::addUser);
		StubServer.register("active/agree_user", true, r -> answerUser(r, 1));
		StubServer.register("active/reject_user", true, r -> answerUser(r, 2));
		StubServer.register("active/del_user", true, r -> answerUser(r, 3));
		StubServer.register("active/get_user", true, ActiveApi::getUser);
		StubServer.register("active/add_comment", true, ActiveApi::addComment);
		StubServer.register("active/get_comment", true, ActiveApi::getComment);
		StubServer.register("user/check_active_invite", true, r -> checkInvite(r, true));
		StubServer.register("active/add_invite", true, r -> checkInvite(r, false));
		StubServer.register("active/get_invite", true, r -> Req.ok("list", invites(r)));
		StubServer.register("active/agree_invite", true, r -> answerInvite(r, true));
		StubServer.register("active/del_invite", true, r -> answerInvite(r, false));
		StubServer.register("xactive/get_list", true, r -> Req.ok("list", officials(r.mState, r.mUser)));
		StubServer.register("xactive/get_imploded", true, ActiveApi::xImploded);
		StubServer.register("xactive/get_info", true, ActiveApi::xImploded);
		StubServer.register("xactive/get_user", true, r -> Req.ok("list", xUsers(r, r.num("xactive_id"))));
		StubServer.register("xactive/add_user", true, ActiveApi::xAddUser);
	}

	static Store st(Req r)
	{
		return r.mState.mActive;
	}

	static Meetup meetup(Req r, int id)
	{
		for (Meetup a : st(r).meetups)
			if (a.id == id)
				return a;
		return null;
	}

	static Row row(List<Row> rows, int id)
	{
		for (Row x : rows)
			if (x.id == id)
				return x;
		return null;
	}

	static Row newRow(State s, int ownerId, int uid, int status)
	{
		Row x = new Row();
		x.id = (int) s.nextId();
		x.ownerId = ownerId;
		x.uid = uid;
		x.status = status;
		x.time = System.currentTimeMillis();
		return x;
	}

	static String distance(User viewer, double lat, double lng)
	{
		if (viewer == null || (lat == 0 && lng == 0) || (viewer.lat == 0 && viewer.lng == 0))
			return "";
		return String.format("%.2fkm", State.km(lat, lng, viewer.lat, viewer.lng));
	}

	static int agreed(Store st, int activeId)
	{
		int n = 0;
		for (Row x : st.signups)
			if (x.ownerId == activeId && x.status == 10)
				n++;
		return n;
	}

	/** The ActiveInfo JSON; withUser adds the organizer's UserInfo. */
	static Map<String, Object> info(State s, Meetup a, User viewer, boolean withUser)
	{
		Map<String, Object> m = Json.map("id", a.id, "uid", a.uid, "name", a.name, "image", a.image, "image_original", a.image,
				"category_id", a.categoryId, "timesign", a.timesign, "time", a.time, "text", a.text, "views", a.views,
				"defray", a.defray, "gift", a.gift, "voice", a.voice, "voice_len", a.voiceLen, "status", a.status,
				"timeout", a.timeout(), "location", a.location, "dateline", State.time(a.created),
				"dateline2", State.time(a.created), "distance", distance(viewer, a.lat, a.lng),
				"users", agreed(s.mActive, a.id), "number", a.number, "province", a.province, "city", a.city);
		if (withUser)
			m.put("user", s.userInfo(s.user(a.uid), viewer));
		return m;
	}

	static Object tags(Req r)
	{
		List<Object> out = new ArrayList<Object>();
		for (Object o : (List<?>) Seed.preload(r.mState.base(), null, r.mState).get("active_category_tag"))
			if (r.num("category_id") == 0 || ((Map<?, ?>) o).get("category_id").equals(r.num("category_id")))
				out.add(o);
		return Req.ok("list", out);
	}

	/** "yyyy-MM-dd H:m" (the client's year may be stale: the next such date from now is meant), or 0. */
	static long start(String time)
	{
		try
		{
			Date d = new SimpleDateFormat(time.contains(":") ? "yyyy-MM-dd H:m" : "yyyy-MM-dd").parse(time.trim());
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			c.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
			if (c.getTimeInMillis() < System.currentTimeMillis() - DAY)
				c.add(Calendar.YEAR, 1);
			return c.getTimeInMillis();
		}
		catch (ParseException e)
		{
			return 0;
		}
	}

	// ---- meetups

	static Object add(Req r)
	{
		State s = r.mState;
		User me = r.mUser;
		if (r.str("name").length() == 0 || r.str("location").length() == 0)
			return Req.err("请填写活动名字和地址");
		int open = 0;
		for (Meetup a : st(r).meetups)
			if (a.uid == me.uid && a.open())
				open++;
		if (open >= MAX_OPEN)
			return Json.map("ret", "4", "msg", "有效活动已超过三个");
		Meetup a = new Meetup();
		a.timesign = r.num("timesign") == 0 ? 2 : r.num("timesign");
		a.at = a.timesign == 1 ? start(r.str("time")) : 0;
		if (a.timesign == 1 && a.at == 0)
			return Req.err("请选择活动时间");
		if (me.freeKeys + me.keys < 1)
			return Req.err("钥匙不足，请先购买钥匙");
		if (me.freeKeys > 0)
			me.freeKeys--;
		else
			me.keys--;
		a.id = (int) s.nextId();
		a.uid = me.uid;
		a.created = System.currentTimeMillis();
		a.categoryId = r.num("category_id") == 0 ? 1 : r.num("category_id");
		a.name = r.str("name");
		a.location = r.str("location");
		a.time = a.at > 0 ? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(a.at)) : "";
		a.text = r.str("text");
		a.number = r.num("number");
		a.defray = r.num("defray");
		a.gift = r.num("gift");
		a.voiceLen = r.num("voice_len");
		a.image = r.str("image");
		s.locate(me, r);
		a.lat = r.dbl("lat") != 0 ? r.dbl("lat") : me.lat;
		a.lng = r.dbl("lng") != 0 ? r.dbl("lng") : me.lng;
		a.province = r.has("province") ? r.str("province") : me.province;
		a.city = r.has("city") ? r.str("city") : me.city;
		for (State.Upload up : r.files())
		{
			if (up.isImage())
				a.image = up.url;
			else
				a.voice = up.url;
		}
		st(r).meetups.add(a);
		int inviteId = 0;
		User invitee = s.user(r.num("invite_uid"));
		if (invitee != null && invitee.uid != me.uid && !s.isBlack(invitee.uid, me.uid))
		{
			Row inv = newRow(s, a.id, invitee.uid, 1);
			inv.inviteUid = me.uid;
			st(r).invites.add(inv);
			inviteId = inv.id;
		}
		Map<String, Object> msg = Json.map("id", a.id, "body", me.nickname + "发布了活动：" + a.name, "type", "2", "image", a.image);
		List<Integer> told = new ArrayList<Integer>();
		for (State.Edge e : s.edges(s.mFollows, 0, me.uid))
			if (told.add(e.from))
				s.mSock.notify(e.from, 2, me, msg);
		if ("1".equals(r.str("invite_nearby")))
			nearby(s, me, a, told, msg);
		Map<String, Object> self = s.userInfo(me, me);
		return Req.ok("id", a.id, "invite_id", inviteId, "info", info(s, a, me, true), "self", self);
	}

	/** Tells the nearest users with a known place (the preload's add_active_invite_user of them). */
	static void nearby(State s, User me, final Meetup a, List<Integer> told, Map<String, Object> msg)
	{
		List<User> near = new ArrayList<User>();
		for (User u : s.mUsers.values())
			if (u.uid != me.uid && !(u.lat == 0 && u.lng == 0) && !told.contains(u.uid) && !s.isBlack(u.uid, me.uid))
				near.add(u);
		Collections.sort(near, new Comparator<User>()
		{
			public int compare(User x, User y)
			{
				return Double.compare(State.km(x.lat, x.lng, a.lat, a.lng), State.km(y.lat, y.lng, a.lat, a.lng));
			}
		});
		for (User u : near.subList(0, Math.min(5, near.size())))
			s.mSock.notify(u.uid, 2, me, msg);
	}

	static Object getList(Req r)
	{
		final State s = r.mState;
		final User me = r.mUser;
		s.locate(me, r);
		String kw = r.str("keyword");
		long scope = (long) r.dbl("dateline_scope");
		List<Meetup> list = new ArrayList<Meetup>();
		for (Meetup a : st(r).meetups)
		{
			if (a.status != 0 || s.isBlack(a.uid, me.uid))
				continue;
			if (r.num("uid_from") > 0 && a.uid != r.num("uid_from"))
				continue;
			if (r.num("uid_to") > 0 && !has(st(r).signups, a.id, r.num("uid_to")))
				continue;
			if (r.num("uid_invite") > 0 && !has(st(r).invites, a.id, r.num("uid_invite")))
				continue;
			if (kw.length() > 0 && !a.name.contains(kw) && !a.text.contains(kw) && !a.location.contains(kw))
				continue;
			if (r.num("category_id") > 0 && a.categoryId != r.num("category_id"))
				continue;
			if (r.num("gender") > 0 && s.user(a.uid).gender != r.num("gender"))
				continue;
			if (r.num("number_from") > 0 && a.number < r.num("number_from") || r.num("number_to") > 0 && a.number > r.num("number_to"))
				continue;
			if (r.num("gift") > 0 && a.gift != r.num("gift"))
				continue;
			if (r.has("city") ? !r.str("city").equals(a.city) : r.has("province") && !r.str("province").equals(a.province))
				continue;
			if (r.dbl("distance") > 0 && (a.lat == 0 && a.lng == 0 || State.km(a.lat, a.lng, me.lat, me.lng) * 1000 > r.dbl("distance")))
				continue;
			if (r.num("timeout") == 1 && a.timeout())
				continue;
			if (scope > 0 && a.created / 1000 * 1000 > scope)
				continue;
			list.add(a);
		}
		final boolean byDistance = r.str("orderby").equals("distance");
		Collections.sort(list, new Comparator<Meetup>()
		{
			public int compare(Meetup x, Meetup y)
			{
				return byDistance ? Double.compare(far(x), far(y)) : Long.compare(y.created, x.created);
			}

			private double far(Meetup a)
			{
				return a.lat == 0 && a.lng == 0 ? Double.MAX_VALUE : State.km(a.lat, a.lng, me.lat, me.lng);
			}
		});
		List<Object> out = new ArrayList<Object>();
		for (Meetup a : r.page(list))
			out.add(info(s, a, me, true));
		return Req.ok("list", out, "xactive", officials(s, me));
	}

	/** True when uid has a sign-up (waiting or agreed) or invite row for the meetup. */
	static boolean has(List<Row> rows, int activeId, int uid)
	{
		return find(rows, activeId, uid) != null;
	}

	static Row find(List<Row> rows, int activeId, int uid)
	{
		for (Row x : rows)
			if (x.ownerId == activeId && x.uid == uid)
				return x;
		return null;
	}

	/** The detail (id): the viewer's status (0 none, 1 organizer, 2 waiting, 3 agreed) and the sign-ups. */
	static Object getImploded(Req r)
	{
		State s = r.mState;
		Meetup a = meetup(r, r.num("id"));
		if (a == null)
			return Req.err("活动不存在");
		s.locate(r.mUser, r);
		a.views++;
		Row mine = find(st(r).signups, a.id, r.mUser.uid);
		int status = a.uid == r.mUser.uid ? 1 : mine == null ? 0 : mine.status == 10 ? 3 : 2;
		return Req.ok("status", status, "user_id", mine == null ? 0 : mine.id, "active", info(s, a, r.mUser, true),
				"user", signups(r, a.id, "1,10"));
	}

	static Object del(Req r)
	{
		Meetup a = meetup(r, r.num("id"));
		if (a == null || a.status != 0)
			return Req.err("活动不存在");
		if (a.uid != r.mUser.uid)
			return Req.err("只有活动发起人可以删除活动");
		a.status = -900;
		return Req.ok("id", a.id);
	}

	// ---- sign-ups

	static List<Object> signups(Req r, int activeId, String statusIn)
	{
		List<String> in = java.util.Arrays.asList(statusIn.split(","));
		List<Object> out = new ArrayList<Object>();
		for (Row x : st(r).signups)
			if (x.ownerId == activeId && (statusIn.length() == 0 || in.contains("" + x.status)))
				out.add(Json.map("id", x.id, "uid", x.uid, "active_id", x.ownerId, "status", x.status,
						"dateline", State.time(x.time), "user", r.mState.userInfo(r.mState.user(x.uid), r.mUser)));
		return out;
	}

	static Object getUser(Req r)
	{
		Meetup a = meetup(r, r.num("active_id"));
		if (a == null)
			return Req.err("活动不存在");
		return Req.ok("list", r.page(signups(r, a.id, r.has("status_in") ? r.str("status_in") : "1,10")));
	}

	/** Joins (active_id): a waiting sign-up the organizer answers; its id, 0 when not created. */
	static Object addUser(Req r)
	{
		State s = r.mState;
		User me = r.mUser;
		Meetup a = meetup(r, r.num("active_id"));
		if (a == null || a.status != 0)
			return Req.err("活动不存在");
		if (a.timeout())
			return Req.err("该活动已失效");
		if (a.uid == me.uid)
			return Req.err("不能报名自己的活动");
		if (s.isBlack(a.uid, me.uid))
			return Req.err("无法报名该活动");
		if (has(st(r).signups, a.id, me.uid))
			return Req.err("你已经报名了");
		if (a.number > 0 && agreed(st(r), a.id) >= a.number)
			return Req.err("活动人数已满");
		Row x = newRow(s, a.id, me.uid, 1);
		st(r).signups.add(x);
		s.mSock.notify(a.uid, 0, me, Json.map("id", a.id, "body", me.nickname + "报名了你的活动：" + a.name, "type", "0", "image", a.image));
		return Req.ok("id", x.id);
	}

	/** 1 agree, 2 reject (organizer only), 3 delete (organizer, or the user cancelling). Reply: the first page of sign-ups. */
	static Object answerUser(Req r, int action)
	{
		State s = r.mState;
		Row x = row(st(r).signups, r.num("id"));
		Meetup a = x == null ? null : meetup(r, x.ownerId);
		if (a == null)
			return Req.err("报名记录不存在");
		boolean owner = a.uid == r.mUser.uid;
		if (!owner && !(action == 3 && x.uid == r.mUser.uid))
			return Req.err("只有活动发起人可以处理报名");
		if (action == 1)
		{
			if (x.status != 10 && a.number > 0 && agreed(st(r), a.id) >= a.number)
				return Req.err("活动人数已满");
			x.status = 10;
			s.mSock.notify(x.uid, 0, r.mUser, Json.map("id", a.id, "body", "你报名的活动「" + a.name + "」已通过", "type", "0", "image", a.image));
		}
		else
		{
			st(r).signups.remove(x);
		}
		return Req.ok("list", r.page(signups(r, a.id, r.has("status_in") ? r.str("status_in") : "1,10")));
	}

	// ---- comments

	static Object addComment(Req r)
	{
		Meetup a = meetup(r, r.num("active_id"));
		if (a == null || a.status != 0)
			return Req.err("活动不存在");
		if (r.str("text").length() == 0 && r.str("file_url").length() == 0)
			return Req.err("请输入评论内容");
		Row c = newRow(r.mState, a.id, r.mUser.uid, 1);
		c.text = r.str("text");
		c.file = r.str("file_url");
		c.fileType = r.str("file_type");
		c.len = r.str("len");
		st(r).comments.add(c);
		return Req.ok("id", c.id, "info", comment(r, c));
	}

	static Map<String, Object> comment(Req r, Row c)
	{
		return Json.map("id", c.id, "uid", c.uid, "active_id", c.ownerId, "text", c.text, "file_url", c.file, "file_type",
				c.fileType, "len", c.len, "dateline", State.time(c.time), "user", r.mState.userInfo(r.mState.user(c.uid), r.mUser));
	}

	static Object getComment(Req r)
	{
		List<Object> out = new ArrayList<Object>();
		for (int i = st(r).comments.size() - 1; i >= 0; i--)
			if (st(r).comments.get(i).ownerId == r.num("active_id"))
				out.add(comment(r, st(r).comments.get(i)));
		return Req.ok("list", r.page(out));
	}

	// ---- invites (uid = invitee, invite_uid = organizer)

	/** check: may the organizer invite invite_uid to active_id; else also stores the invite (its id). */
	static Object checkInvite(Req r, boolean checkOnly)
	{
		State s = r.mState;
		Meetup a = meetup(r, r.num("active_id"));
		User to = s.user(r.num("invite_uid"));
		if (a == null || a.status != 0)
			return Req.err("活动不存在");
		if (a.uid != r.mUser.uid)
			return Req.err("只有活动发起人可以邀请");
		if (a.timeout())
			return Req.err("该活动已失效");
		if (to == null || to.uid == r.mUser.uid)
			return Req.err("用户不存在");
		if (s.isBlack(to.uid, r.mUser.uid))
			return Req.err("无法邀请该用户");
		if (has(st(r).signups, a.id, to.uid))
			return Req.err("对方已经参加了该活动");
		Row old = find(st(r).invites, a.id, to.uid);
		if (old != null && old.status == 1)
			return Req.err("已经邀请过对方了");
		if (checkOnly)
			return Req.ok();
		if (old != null)
			st(r).invites.remove(old);
		Row x = newRow(s, a.id, to.uid, 1);
		x.inviteUid = r.mUser.uid;
		st(r).invites.add(x);
		return Req.ok("id", x.id);
	}

	/** Invites received by uid (default: me), or sent by invite_uid. */
	static List<Object> invites(Req r)
	{
		State s = r.mState;
		int to = r.num("uid") > 0 ? r.num("uid") : r.mUser.uid;
		List<Object> out = new ArrayList<Object>();
		for (int i = st(r).invites.size() - 1; i >= 0; i--)
		{
			Row x = st(r).invites.get(i);
			Meetup a = meetup(r, x.ownerId);
			if (a == null || a.status != 0 || (r.num("invite_uid") > 0 ? x.inviteUid != r.num("invite_uid") : x.uid != to))
				continue;
			out.add(Json.map("id", x.id, "uid", x.uid, "active_id", x.ownerId, "invite_uid", x.inviteUid, "status", x.status,
					"dateline", State.time(x.time), "user", s.userInfo(s.user(x.inviteUid), r.mUser), "active", info(s, a, r.mUser, false)));
		}
		return out;
	}

	/** The invitee accepts (joins, agreed; a date-card dealing_id is accepted with it) or either side deletes. */
	static Object answerInvite(Req r, boolean agree)
	{
		State s = r.mState;
		if (r.num("id") == 0)
			return dateCard(r, agree);
		Row x = row(st(r).invites, r.num("id"));
		if (x == null || (x.uid != r.mUser.uid && (agree || x.inviteUid != r.mUser.uid)))
			return Req.err("邀请不存在");
		Meetup a = meetup(r, x.ownerId);
		if (!agree)
		{
			st(r).invites.remove(x);
			return Req.ok("list", invites(r));
		}
		if (a == null || a.status != 0)
			return Req.err("活动已被删除");
		if (a.timeout())
			return Req.err("该活动已失效");
		Row sign = find(st(r).signups, a.id, x.uid);
		if ((sign == null || sign.status != 10) && a.number > 0 && agreed(st(r), a.id) >= a.number)
			return Req.err("活动人数已满");
		x.status = 10;
		if (sign == null)
			st(r).signups.add(sign = newRow(s, a.id, x.uid, 10));
		sign.status = 10;
		State.Dealing d = pending(r);
		if (d != null)
			UserApi.settle(s, d, true);
		s.mSock.notify(x.inviteUid, 0, r.mUser, Json.map("id", a.id, "body", r.mUser.nickname + "接受了你的活动邀请：" + a.name, "type", "0", "image", a.image));
		return Req.ok("list", invites(r));
	}

	/** The pending dealing_id sent to the caller, or null. */
	static State.Dealing pending(Req r)
	{
		for (State.Dealing d : r.mState.mDealings)
			if (d.id == r.num("dealing_id") && d.to == r.mUser.uid && d.status == 0)
				return d;
		return null;
	}

	/** A date card (no stored invite): accepting signs the caller up for active_id; either way settles dealing_id. */
	static Object dateCard(Req r, boolean agree)
	{
		State.Dealing d = pending(r);
		Meetup a = meetup(r, r.num("active_id"));
		if (d == null)
			return Req.err("邀请不存在");
		if (agree)
		{
			if (a == null || a.status != 0)
				return Req.err("活动已被删除");
			Row sign = find(st(r).signups, a.id, r.mUser.uid);
			if (sign == null)
				st(r).signups.add(sign = newRow(r.mState, a.id, r.mUser.uid, 10));
			sign.status = 10;
		}
		UserApi.settle(r.mState, d, agree);
		return Req.ok("list", invites(r));
	}

	// ---- official meetups

	static Map<String, Object> official(State s, Official o, User viewer)
	{
		Row mine = null;
		int users = 0;
		for (Row x : s.mActive.officialUsers)
		{
			if (x.ownerId != o.id)
				continue;
			users++;
			if (viewer != null && x.uid == viewer.uid)
				mine = x;
		}
		String page;
		try
		{
			page = s.base() + "/h5/share?uid=0&dataline=" + URLEncoder.encode(o.name + " " + o.time + " " + o.location, "UTF-8");
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			page = s.base() + "/h5/share?uid=0";
		}
		return Json.map("id", o.id, "name", o.name, "time", o.time, "users", users, "cost", o.cost, "image", QuanApi.images(o.images),
				"location", o.location, "text", o.text, "html_text", page, "html_share", page,
				"xactive_user", mine == null ? null : xUser(s, mine, viewer));
	}

	static List<Object> officials(State s, User viewer)
	{
		List<Object> out = new ArrayList<Object>();
		for (Official o : s.mActive.officials)
			out.add(official(s, o, viewer));
		return out;
	}

	static Map<String, Object> xUser(State s, Row x, User viewer)
	{
		return Json.map("id", x.id, "uid", x.uid, "xactive_id", x.ownerId, "text", x.text, "dateline", State.time(x.time),
				"user", s.userInfo(s.user(x.uid), viewer));
	}

	static List<Object> xUsers(Req r, int id)
	{
		List<Object> out = new ArrayList<Object>();
		for (int i = st(r).officialUsers.size() - 1; i >= 0; i--)
			if (st(r).officialUsers.get(i).ownerId == id)
				out.add(xUser(r.mState, st(r).officialUsers.get(i), r.mUser));
		return r.page(out);
	}

	static Official findOfficial(Req r, int id)
	{
		for (Official o : st(r).officials)
			if (o.id == id)
				return o;
		return null;
	}

	static Object xImploded(Req r)
	{
		Official o = findOfficial(r, r.num("id"));
		if (o == null)
			return Req.err("活动不存在");
		return Req.ok("xactive", official(r.mState, o, r.mUser), "user", xUsers(r, o.id));
	}

	static Object xAddUser(Req r)
	{
		Official o = findOfficial(r, r.num("xactive_id"));
		if (o == null)
			return Req.err("活动不存在");
		if (has(st(r).officialUsers, o.id, r.mUser.uid))
			return Req.err("你已经报名了");
		Row x = newRow(r.mState, o.id, r.mUser.uid, 10);
		x.text = r.str("text");
		st(r).officialUsers.add(x);
		return Req.ok("id", x.id, "xactive", official(r.mState, o, r.mUser));
	}
}
