// Stand-in for the app's backend (not the real server): accounts, sms codes, profiles, relations,
// gold, gifts, tasks, ranks, keys, cash requests, the loudspeaker, preload, version, feedback, uploads,
// payments and the two HTML pages.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.State.Dealing;
import stubserver.State.Edge;
import stubserver.State.User;

public class UserApi
{
	static void register()
	{
		StubServer.register("sms/add", false, UserApi::smsAdd);
		StubServer.register("sms/check", false, UserApi::smsCheck);
		StubServer.register("user/signup", false, UserApi::signup);
		StubServer.register("user/login", false, UserApi::login);
		StubServer.register("user/oauth_login", false, UserApi::oauthLogin);
		StubServer.register("user/reset_password", false, UserApi::resetPassword);
		StubServer.register("user/upload_avatar", false, UserApi::uploadAvatar);
		StubServer.register("preload", false, r -> Req.ok("info", Seed.preload(r.mState.base(), r.mUser, r.mState)));
		StubServer.register("version", false, UserApi::version);
		StubServer.register("rank/credits", false, r -> rank(r, false));
		StubServer.register("rank/gold", false, r -> rank(r, true));
		StubServer.register("pay/get_recharge", false, r -> Req.ok("list", Seed.recharge()));
		StubServer.register("feedback/upload_image", false, UserApi::upload);
		StubServer.register("msg/upload", true, UserApi::upload);
		StubServer.register("user/upload_report", true, UserApi::upload);
		StubServer.register("feedback/add", true, UserApi::feedback);
		StubServer.register("user/get_self", true, r -> Req.ok("self", r.mState.userInfo(r.mUser, r.mUser)));
		StubServer.register("user/signin", true, UserApi::signin);
		StubServer.register("user/share", true, UserApi::share);
		StubServer.register("user/get_info", true, UserApi::getInfo);
		StubServer.register("user/get_imploded", true, UserApi::getImploded);
		StubServer.register("user/edit", true, UserApi::edit);
		StubServer.register("user/edit_user_password", true, UserApi::editPassword);
		StubServer.register("user/add_image", true, UserApi::addImage);
		StubServer.register("user/del_image", true, UserApi::delImage);
		StubServer.register("user/get_list", true, UserApi::getList);
		StubServer.register("user/add_follow", true, UserApi::addFollow);
		StubServer.register("user/del_follow", true, UserApi::delFollow);
		StubServer.register("user/get_follow", true, r -> people(r, r.mState.mFollows, true));
		StubServer.register("user/get_fans", true, r -> people(r, r.mState.mFollows, false));
		StubServer.register("user/get_friend", true, UserApi::friends);
		StubServer.register("user/get_visit", true, r -> people(r, r.mState.mVisits, false));
		StubServer.register("user/get_black", true, r -> people(r, r.mState.mBlacks, true));
		StubServer.register("user/add_black", true, UserApi::addBlack);
		StubServer.register("user/del_black", true, UserApi::delBlack);
		StubServer.register("user/add_report", true, UserApi::addReport);
		StubServer.register("user/add_dealing", true, UserApi::addDealing);
		StubServer.register("user/agree_dealing", true, r -> answerDealing(r, true));
		StubServer.register("user/reject_dealing", true, r -> answerDealing(r, false));
		StubServer.register("user/get_dealing_list", true, UserApi::dealingList);
		StubServer.register("user/confirm_dealing", true, UserApi::confirmDealing);
		StubServer.register("user/add_tromba", true, UserApi::tromba);
		StubServer.register("user/add_keys", true, UserApi::addKeys);
		StubServer.register("user/add_cash", true, UserApi::addCash);
		StubServer.register("pay/add_order", true, UserApi::addOrder);
		StubServer.register("pay/get_orders", true, UserApi::orders);
	}

	// ---- sms and accounts

	static Object smsAdd(Req r)
	{
		String mobile = r.str("mobile");
		if (!mobile.matches("\\d{5,15}"))
			return Req.err("手机号码格式不正确");
		User u = r.mState.userByName(mobile);
		if ("1".equals(r.str("type")) && u != null)
			return Req.err("该手机号已注册");
		if ("2".equals(r.str("type")) && u == null)
			return Req.err("该手机号未注册");
		String code = r.mState.random(4);
		r.mState.mSms.put(mobile, new String[] { code, "" + System.currentTimeMillis() });
		return Req.ok("code", code);
	}

	private static boolean codeOk(Req r, String mobile)
	{
		String[] c = r.mState.mSms.get(mobile);
		return c != null && c[0].equals(r.str("code"))
				&& System.currentTimeMillis() - Long.parseLong(c[1]) < 10 * 60 * 1000;
	}

	static Object smsCheck(Req r)
	{
		return codeOk(r, r.str("mobile")) ? Req.ok() : Req.err("验证码错误");
	}

	static Object signup(Req r)
	{
		State s = r.mState;
		String username = r.str("username");
		String[] oauth = { "qq", "weixin", "weibo" };
		String kind = null;
		for (String k : oauth)
			if (r.has(k))
				kind = k;
		if (username.length() == 0 && kind == null)
			return Req.err("账号不能为空");
		if (username.length() > 0 && (s.userByName(username) != null))
			return Req.err("该手机号已注册");
		if (username.length() > 0 && r.str("password").length() == 0)
			return Req.err("密码不能为空");
		if (kind != null && byOpenId(s, kind, r.str(kind)) != null)
			return Req.err("该账号已注册");
		if (r.str("nickname").length() == 0)
			return Req.err("昵称不能为空");
		User u = s.newUser();
		u.username = username;
		u.password = r.str("password").toLowerCase();
		if (kind != null)
			setOpenId(u, kind, r.str(kind));
		u.parentUid = s.user(r.num("parent_uid")) != null ? r.num("parent_uid") : 0;
		State.Upload up = r.file();
		if (up != null && up.isImage())
			u.avatar = up.url;
		setProfile(r, u);
		s.locate(u, r);
		return s.login(u);
	}

	private static void setProfile(Req r, User u)
	{
		if (r.has("nickname"))
			u.nickname = r.str("nickname");
		if (r.has("gender"))
			u.gender = r.num("gender");
		if (r.num("age") > 0)
			u.age = r.num("age");
		if (r.str("bday").matches("\\d{4}-\\d{1,2}-\\d{1,2}"))
		{
			u.bday = r.str("bday");
			u.age = age(u.bday);
		}
		if (r.has("avatar"))
			u.avatar = r.str("avatar");
		for (String k : new String[] { "text", "city", "province", "hobby" })
		{
			if (!r.mParams.containsKey(k))
				continue;
			String v = r.str(k);
			if (k.equals("text"))
				u.text = v;
			else if (k.equals("city"))
				u.city = v;
			else if (k.equals("province"))
				u.province = v;
			else
				u.hobby = v;
		}
	}

	private static int age(String bday)
	{
		String[] p = bday.split("-");
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - Integer.parseInt(p[0]);
		int md = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
		if (md < Integer.parseInt(p[1]) * 100 + Integer.parseInt(p[2]))
			age--;
		return Math.max(0, age);
	}

	private static User byOpenId(State s, String kind, String id)
	{
		for (User u : s.mUsers.values())
		{
			String v = kind.equals("qq") ? u.qq : kind.equals("weixin") ? u.weixin : u.weibo;
			if (id.length() > 0 && id.equals(v))
				return u;
		}
		return null;
	}

	private static void setOpenId(User u, String kind, String id)
	{
		if (kind.equals("qq"))
			u.qq = id;
		else if (kind.equals("weixin"))
			u.weixin = id;
		else
			u.weibo = id;
	}

	static Object login(Req r)
	{
		User u = r.mState.userByName(r.str("username"));
		if (u == null || !u.password.equalsIgnoreCase(r.str("password")))
			return Req.err("账号或密码错误");
		r.mState.locate(u, r);
		return r.mState.login(u);
	}

	static Object oauthLogin(Req r)
	{
		String kind = r.str("oauth");
		if (!kind.matches("qq|weixin|weibo"))
			return Req.err("不支持的登录方式");
		User u = byOpenId(r.mState, kind, r.str("open_id"));
		if (u == null)
			return Json.map("ret", "2", "msg", "该账号还未注册");
		return r.mState.login(u);
	}

	static Object resetPassword(Req r)
	{
		String mobile = r.str("username");
		User u = r.mState.userByName(mobile);
		if (u == null)
			return Req.err("该手机号未注册");
		if (!codeOk(r, mobile))
			return Req.err("验证码错误");
		if (r.str("password").length() == 0)
			return Req.err("密码不能为空");
		u.password = r.str("password").toLowerCase();
		r.mState.mSms.remove(mobile);
		return Req.ok("uid", u.uid);
	}

	static Object editPassword(Req r)
	{
		User u = r.mUser;
		if (!u.password.equalsIgnoreCase(r.str("old_password")))
			return Req.err("原密码错误");
		if (r.str("new_password").length() == 0)
			return Req.err("新密码不能为空");
		u.password = r.str("new_password").toLowerCase();
		return Req.ok();
	}

	// ---- uploads

	/** Any single-file upload: the stored file's URL in "file" and "file_url". */
	static Object upload(Req r)
	{
		State.Upload up = r.file();
		if (up == null)
			return Req.err("没有收到文件");
		return Req.ok("file", up.url, "file_url", up.url);
	}

	static Object uploadAvatar(Req r)
	{
		State.Upload up = r.file();
		if (up == null || !up.isImage())
			return Req.err("没有收到图片");
		if (r.mUser == null)
			return Req.ok("avatar", up.url, "file", up.url);
		r.mUser.avatar = up.url;
		long gold = r.mState.info(r.mUser);
		return Req.ok("avatar", up.url, "file", up.url, "gold", gold, "self", r.mState.userInfo(r.mUser, r.mUser));
	}

	static Object addImage(Req r)
	{
		for (State.Upload up : r.files())
		{
			if (!up.isImage())
				continue;
			State.Img img = new State.Img();
			img.id = r.mState.nextId();
			img.url = up.url;
			r.mUser.images.add(img);
		}
		return Req.ok("list", images(r.mUser.images));
	}

	static Object delImage(Req r)
	{
		for (int i = r.mUser.images.size() - 1; i >= 0; i--)
			if (r.mUser.images.get(i).id == r.num("id"))
				r.mUser.images.remove(i);
		return Req.ok("list", images(r.mUser.images));
	}

	/** A user's or a group's pictures. */
	static List<Object> images(List<State.Img> imgs)
	{
		List<Object> list = new ArrayList<Object>();
		for (State.Img img : imgs)
			list.add(Json.map("id", img.id, "image", img.url, "image_original", img.url));
		return list;
	}

	static Object feedback(Req r)
	{
		State.Upload up = r.file();
		if (r.str("text").length() == 0 && up == null)
			return Req.err("请填写意见");
		long id = r.mState.nextId();
		r.mState.mFeedback.add(Json.map("id", id, "uid", r.mUser.uid, "text", r.str("text"), "image",
				up == null ? "" : up.url, "dateline", State.now()));
		return Req.ok("id", id);
	}

	static Object addReport(Req r)
	{
		long id = r.mState.nextId();
		List<String> files = new ArrayList<String>();
		for (State.Upload up : r.files())
			files.add(up.url);
		Map<String, Object> m = new LinkedHashMap<String, Object>(r.mParams);
		m.remove("token");
		m.put("id", id);
		m.put("from_uid", r.mUser.uid);
		m.put("files", files);
		m.put("dateline", State.now());
		r.mState.mReports.add(m);
		return Req.ok("id", id);
	}

	// ---- own profile, tasks

	static Object signin(Req r)
	{
		long gold = r.mState.signin(r.mUser);
		if (gold < 0)
			return Req.err("今天已经签到过了");
		return Req.ok("gold", gold, "self", r.mState.userInfo(r.mUser, r.mUser));
	}

	static Object share(Req r)
	{
		long gold = r.mState.share(r.mUser);
		if (gold < 0)
			return Req.err("今天已经领取过分享奖励了");
		return Req.ok("gold", gold, "self", r.mState.userInfo(r.mUser, r.mUser));
	}

	static Object edit(Req r)
	{
		if (r.num("parent_uid") > 0)
		{
			User p = r.mState.user(r.num("parent_uid"));
			if (p == null || p.uid == r.mUser.uid)
				return Req.err("推荐人不存在");
			r.mUser.parentUid = p.uid;
		}
		setProfile(r, r.mUser);
		r.mState.locate(r.mUser, r);
		long gold = r.mState.info(r.mUser);
		return Req.ok("gold", gold, "self", r.mState.userInfo(r.mUser, r.mUser));
	}

	// ---- other users

	private static User target(Req r, String key)
	{
		User t = r.mState.user(r.num(key));
		return t == null ? r.mUser : t;
	}

	static Object getInfo(Req r)
	{
		User t = r.mState.user(r.num("uid"));
		if (t == null)
			return Req.err("用户不存在");
		Map<String, Object> info = r.mState.userInfo(t, r.mUser);
		return Req.ok("info", info, "user", info);
	}

	/** A profile (uid); viewing someone else's records a visit. */
	static Object getImploded(Req r)
	{
		State s = r.mState;
		User t = target(r, "uid");
		s.locate(r.mUser, r);
		if (t.uid != r.mUser.uid)
			s.addEdge(s.mVisits, r.mUser.uid, t.uid);
		Map<String, Object> info = s.userInfo(t, r.mUser);
		info.put("image", images(t.images));
		List<Object> visits = new ArrayList<Object>();
		for (Edge e : s.edges(s.mVisits, 0, t.uid))
			if (visits.size() < 10)
				visits.add(row(s, s.user(e.from), r.mUser, e));
		return Req.ok("user", info, "image", images(t.images), "visit", visits, "follow", s.isFollow(r.mUser.uid, t.uid),
				"black", s.count(s.mBlacks, r.mUser.uid, t.uid) > 0);
	}

	private static Map<String, Object> row(State s, User u, User viewer, Edge e)
	{
		Map<String, Object> m = s.brief(u, viewer);
		m.put("dateline", State.time(e.time));
		// a fan the viewer does not follow back shows locked
		m.put("locked", Json.map("fans", s.isFollow(viewer.uid, u.uid)));
		return m;
	}

	/** Follows (out = people uid follows), fans, visitors or the black list of uid (default: me). */
	static Object people(Req r, List<Edge> edges, boolean out)
	{
		State s = r.mState;
		User t = target(r, "uid");
		s.locate(r.mUser, r);
		List<Object> list = new ArrayList<Object>();
		for (Edge e : out ? s.edges(edges, t.uid, 0) : s.edges(edges, 0, t.uid))
			list.add(row(s, s.user(out ? e.to : e.from), r.mUser, e));
		return Req.ok("list", r.page(list));
	}

	/** Friends of uid (default: me): the people uid follows who follow uid back. */
	static Object friends(Req r)
	{
		State s = r.mState;
		User t = target(r, "uid");
		s.locate(r.mUser, r);
		List<Object> list = new ArrayList<Object>();
		for (Edge e : s.edges(s.mFollows, t.uid, 0))
			if (s.isFollow(e.to, t.uid))
				list.add(row(s, s.user(e.to), r.mUser, e));
		return Req.ok("list", r.page(list));
	}

	static Object getList(Req r)
	{
		final State s = r.mState;
		final User me = r.mUser;
		s.locate(me, r);
		String kw = r.str("keyword");
		List<User> list = new ArrayList<User>();
		for (User u : s.mUsers.values())
		{
			if (u.uid == me.uid || s.isBlack(u.uid, me.uid))
				continue;
			if (kw.length() > 0 && !u.nickname.contains(kw) && !kw.equals("" + u.uid))
				continue;
			if (r.num("gender") > 0 && u.gender != r.num("gender"))
				continue;
			if ((r.num("age_from") > 0 && u.age < r.num("age_from")) || (r.num("age_to") > 0 && u.age > r.num("age_to")))
				continue;
			if (r.has("city") && !r.str("city").equals(u.city) || !r.has("city") && r.has("province")
					&& !r.str("province").equals(u.province))
				continue;
			if (r.dbl("distance") > 0 && (u.lat == 0 && u.lng == 0 || State.km(u.lat, u.lng, me.lat, me.lng) > r.dbl("distance")))
				continue;
			list.add(u);
		}
		final String order = r.str("orderby");
		Collections.sort(list, new Comparator<User>()
		{
			public int compare(User a, User b)
			{
				if (order.equals("distance"))
					return Double.compare(far(a), far(b));
				if (order.equals("regdate"))
					return Long.compare(b.regdate, a.regdate);
				return Long.compare(b.lastvisit, a.lastvisit);
			}

			private double far(User u)
			{
				return u.lat == 0 && u.lng == 0 ? Double.MAX_VALUE : State.km(u.lat, u.lng, me.lat, me.lng);
			}
		});
		List<Object> out = new ArrayList<Object>();
		for (User u : r.page(list))
		{
			Map<String, Object> info = s.userInfo(u, me);
			State.Live live = s.mLives.get(u.uid);
			if (live != null)
				info.put("live", LiveApi.liveInfo(s, live, me));
			out.add(info);
		}
		return Req.ok("list", out);
	}

	static Object addFollow(Req r)
	{
		State s = r.mState;
		User t = s.user(r.num("follow_uid"));
		if (t == null || t.uid == r.mUser.uid)
			return Req.err("用户不存在");
		if (s.isBlack(t.uid, r.mUser.uid))
			return Req.err("无法关注该用户");
		if (s.addEdge(s.mFollows, r.mUser.uid, t.uid))
		{
			s.mSock.notify(t.uid, 4, r.mUser, Json.map("body", r.mUser.nickname + "关注了你", "type", "4", "image", ""));
			State.Live live = s.mLives.get(t.uid);
			if (live != null && "1".equals(r.str("live")))
				live.follows++;
		}
		return Req.ok("follow", true, "sum_fans", s.count(s.mFollows, 0, t.uid));
	}

	static Object delFollow(Req r)
	{
		State s = r.mState;
		s.removeEdge(s.mFollows, r.mUser.uid, r.num("follow_uid"));
		return Req.ok("follow", false, "sum_fans", s.count(s.mFollows, 0, r.num("follow_uid")));
	}

	static Object addBlack(Req r)
	{
		State s = r.mState;
		User t = s.user(r.num("black_uid"));
		if (t == null || t.uid == r.mUser.uid)
			return Req.err("用户不存在");
		s.addEdge(s.mBlacks, r.mUser.uid, t.uid);
		s.removeEdge(s.mFollows, r.mUser.uid, t.uid);
		s.removeEdge(s.mFollows, t.uid, r.mUser.uid);
		return Req.ok();
	}

	static Object delBlack(Req r)
	{
		r.mState.removeEdge(r.mState.mBlacks, r.mUser.uid, r.num("black_uid"));
		return Req.ok();
	}

	static Object rank(Req r, boolean gold)
	{
		State s = r.mState;
		int area = r.num("area_id");
		List<User> list = new ArrayList<User>();
		for (User u : s.mUsers.values())
			if ((gold ? u.sumGold : u.credits) > 0 && (area == 0 || Seed.areaId(u.province) == area))
				list.add(u);
		Collections.sort(list, new Comparator<User>()
		{
			public int compare(User a, User b)
			{
				return gold ? Long.compare(b.sumGold, a.sumGold) : Long.compare(b.credits, a.credits);
			}
		});
		List<Object> out = new ArrayList<Object>();
		for (User u : list.subList(0, Math.min(50, list.size())))
			out.add(Json.map("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar, "avatar_original", u.avatar,
					"age", u.age, "gender", u.gender, "value", gold ? u.sumGold : u.credits));
		return Req.ok("list", out);
	}

	// ---- gifts and tools

	static Object addDealing(Req r)
	{
		State s = r.mState;
		User me = r.mUser, to = s.user(r.num("to_uid"));
		Map<String, Object> item = Seed.item(s.base(), r.num("gift_id"));
		if (to == null || to.uid == me.uid)
			return Req.err("用户不存在");
		if (item == null)
			return Req.err("礼物不存在");
		if (s.isBlack(to.uid, me.uid))
			return Req.err("对方已将你拉黑");
		Dealing d = new Dealing();
		d.number = Math.max(1, r.num("gift_number"));
		d.gold = ((Integer) item.get("from_gold")) * (long) d.number;
		if (!s.charge(me, d.gold))
			return Req.err("金币不足，请充值");
		d.id = s.nextId();
		d.time = System.currentTimeMillis();
		d.from = me.uid;
		d.to = to.uid;
		d.item = item;
		d.itemId = (Integer) item.get("id");
		d.credits = ((Integer) item.get("to_credits")) * (long) d.number;
		d.eventId = r.num("event_id");
		d.eventUserId = r.num("event_user_id");
		d.liveUid = r.num("live_uid");
		d.status = Boolean.TRUE.equals(item.get("is_accept")) || r.num("accept") == 1 ? 0 : 1;
		s.mDealings.add(d);
		if (d.status == 1)
			to.credits += d.credits;
		State.Live live = s.mLives.get(d.liveUid);
		if (live != null && d.liveUid == to.uid)
		{
			live.credits += d.credits;
			if (Integer.valueOf(7).equals(item.get("mode")))
				LiveApi.wholeArea(s, live, me, d);
		}
		for (java.util.function.Consumer<Dealing> h : s.mDealingHooks)
			h.accept(d);
		Map<String, Object> self = s.userInfo(me, me);
		return Req.ok("id", d.id, "info", self, "self", self, "dealing", dealing(s, d, me));
	}

	/** The receiver accepts (credits arrive; uploaded files are kept with it) or rejects (gold goes back). */
	static Object answerDealing(Req r, boolean agree)
	{
		State s = r.mState;
		Dealing d = null;
		for (Dealing x : s.mDealings)
			if (x.id == r.num("id"))
				d = x;
		if (d == null || d.to != r.mUser.uid)
			return Req.err("记录不存在");
		if (d.status != 0)
			return Req.err(d.status == 1 ? "已经接受过了" : "已经拒绝过了");
		List<String> files = new ArrayList<String>();
		if (agree)
		{
			for (State.Upload up : r.files())
				files.add(up.url);
			d.files.addAll(files);
		}
		settle(s, d, agree);
		return Req.ok("id", d.id, "list", files, "file", files.isEmpty() ? "" : files.get(0),
				"dealing", dealing(s, d, r.mUser), "self", s.userInfo(r.mUser, r.mUser));
	}

	/** A pending dealing done: the receiver gets the credits, or the sender gets the gold back. */
	static void settle(State s, Dealing d, boolean agree)
	{
		d.status = agree ? 1 : 2;
		if (agree)
			s.user(d.to).credits += d.credits;
		else
		{
			User from = s.user(d.from);
			from.gold += d.gold;
			from.sumGold -= d.gold;
		}
	}

	/** The sender of an accepted date card tells how it went (status 1 met, 2 appeal). */
	static Object confirmDealing(Req r)
	{
		for (Dealing d : r.mState.mDealings)
		{
			if (d.id == r.num("id") && d.from == r.mUser.uid && d.to == r.num("uid_to") && d.status == 1)
			{
				d.confirm = r.num("status") == 1 ? 1 : 2;
				return Req.ok("id", d.id, "status", d.confirm);
			}
		}
		return Req.err("记录不存在");
	}

	static Map<String, Object> dealing(State s, Dealing d, User viewer)
	{
		User from = s.user(d.from);
		return Json.map("id", d.id, "uid", from.uid, "from_uid", d.from, "to_uid", d.to, "avatar", from.avatar,
				"nickname", from.nickname, "gift_id", d.itemId, "gift_name", d.item.get("name"), "gift_image",
				d.item.get("image"), "gift_number", d.number, "gift_from_gold", d.item.get("from_gold"),
				"gift_to_credits", d.item.get("to_credits"), "status", d.status, "files", d.files,
				"dateline", State.time(d.time));
	}

	/** Gifts uid received (accepted), newest first, with the number per gift in "sum". */
	static Object dealingList(Req r)
	{
		State s = r.mState;
		User t = target(r, "uid");
		List<Object> list = new ArrayList<Object>();
		Map<Integer, Map<String, Object>> sum = new LinkedHashMap<Integer, Map<String, Object>>();
		for (int i = s.mDealings.size() - 1; i >= 0; i--)
		{
			Dealing d = s.mDealings.get(i);
			if (d.to != t.uid || d.status != 1)
				continue;
			Map<String, Object> m = sum.get(d.itemId);
			if (m == null)
				sum.put(d.itemId, m = Json.map("gift_id", d.itemId, "gift_name", d.item.get("name"), "gift_image",
						d.item.get("image"), "gift_number", 0));
			m.put("gift_number", (Integer) m.get("gift_number") + d.number);
			if (r.num("gift_id") == 0 || r.num("gift_id") == d.itemId)
				list.add(dealing(s, d, r.mUser));
		}
		return Req.ok("list", r.page(list), "sum", new ArrayList<Object>(sum.values()));
	}

	/** The loudspeaker: text to every user in uids ("1,2,3,") as a chat text, for one 小喇叭 tool's gold. */
	static Object tromba(Req r)
	{
		State s = r.mState;
		User me = r.mUser;
		if (r.str("text").length() == 0)
			return Req.err("请输入内容");
		List<User> to = new ArrayList<User>();
		for (String id : r.str("uids").split(","))
		{
			User u = id.trim().matches("\\d{1,9}") ? s.user(Integer.parseInt(id.trim())) : null;
			if (u != null && u.uid != me.uid && !s.isBlack(u.uid, me.uid) && !to.contains(u))
				to.add(u);
		}
		if (to.isEmpty())
			return Req.err("必须选择一个用户发送哦");
		if (!s.charge(me, (Integer) Seed.find(Seed.TOOLS, Seed.TROMBA_TOOL)[2]))
			return Req.err("金币不足，请充值");
		for (User u : to)
		{
			String id = "" + s.nextId();
			Sock.Element x = new Sock.Element("message").attr("id", id).attr("from", me.uid).attr("to", u.uid).attr("type", 1)
					.attr("dateline", State.now())
					.add(new Sock.Element("send").attr("uid", me.uid).attr("nickname", me.nickname).attr("avatar", me.avatar)
							.attr("icon", LiveApi.icon(s, me)))
					.add(new Sock.Element("receive").attr("uid", u.uid).attr("nickname", u.nickname).attr("avatar", u.avatar)
							.attr("icon", LiveApi.icon(s, u)))
					.add(new Sock.Element("msg").attr("body", r.str("text")));
			s.mSock.deliver(u.uid, id, x.toString());
		}
		return Req.ok("number", to.size(), "self", s.userInfo(me, me));
	}

	/** Buys number meetup keys at the preload's keys_gold each. */
	static Object addKeys(Req r)
	{
		User me = r.mUser;
		int n = r.num("number");
		if (n < 1)
			return Req.err("至少购买一把");
		if (!r.mState.charge(me, n * (long) Seed.KEYS_GOLD))
			return Req.err("金币不足，请充值");
		me.keys += n;
		return Req.ok("keys", me.keys, "self", r.mState.userInfo(me, me));
	}

	/** A cash request for money yuan of the earnings (rmb, from 100 on) to an account; it leaves the earnings. */
	static Object addCash(Req r)
	{
		State s = r.mState;
		User me = r.mUser;
		long credits = Math.round(r.dbl("money") * 10);
		if (r.str("account").length() == 0)
			return Req.err("请输入支付宝账号");
		if (credits < Seed.CASH_MIN * 10)
			return Req.err("收益满" + Seed.CASH_MIN + "元才能提现");
		if (credits > me.credits - me.cashed)
			return Req.err("提现金额超过了你的收益");
		me.cashed += credits;
		long id = s.nextId();
		s.mCash.add(Json.map("id", id, "uid", me.uid, "money", credits / 10.0, "account", r.str("account"),
				"status", "处理中", "dateline", State.now()));
		return Req.ok("id", id, "self", s.userInfo(me, me));
	}

	// ---- payments: orders stay unpaid until a test calls StubServer.markOrderPaid

	static Object addOrder(Req r)
	{
		State s = r.mState;
		State.Order o = new State.Order();
		o.type = r.num("type");
		o.itemId = r.num("id");
		Object[] row = o.type == 1 ? Seed.find(Seed.RECHARGE, o.itemId) : o.type == 2 ? Seed.find(Seed.VIPS, o.itemId) : null;
		if (row == null)
			return Req.err("商品不存在");
		o.id = s.nextId();
		o.time = System.currentTimeMillis();
		o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
		o.uid = r.mUser.uid;
		o.fee = ((Integer) (o.type == 1 ? row[1] : row[2]));
		o.gold = o.type == 1 ? (Integer) row[2] : 0;
		o.days = o.type == 2 ? (Integer) row[4] : 0;
		o.couponUid = r.num("coupon_uid");
		o.msgUid = r.num("msg_uid");
		o.liveUid = r.num("live_uid");
		o.payType = r.str("pay_type");
		s.mOrders.add(o);
		return Req.ok("order", order(o), "id", o.id, "order_no", o.orderNo);
	}

	static Map<String, Object> order(State.Order o)
	{
		return Json.map("id", o.id, "order_no", o.orderNo, "type", o.type, "item_id", o.itemId, "fee", o.fee,
				"gold", o.gold, "days", o.days, "subject", o.type == 1 ? o.gold + "金币" : o.days + "天会员",
				"status", o.status, "dateline", State.time(o.time));
	}

	static Object orders(Req r)
	{
		List<Object> list = new ArrayList<Object>();
		for (int i = r.mState.mOrders.size() - 1; i >= 0; i--)
			if (r.mState.mOrders.get(i).uid == r.mUser.uid)
				list.add(order(r.mState.mOrders.get(i)));
		return Req.ok("list", r.page(list));
	}

	static boolean pay(State s, String orderNo)
	{
		for (State.Order o : s.mOrders)
		{
			if (!o.orderNo.equals(orderNo) || !o.status.equals("未付款"))
				continue;
			o.status = "充值成功";
			User u = s.user(o.uid);
			u.gold += o.gold;
			if (o.days > 0)
				u.vipUntil = Math.max(u.vipUntil, System.currentTimeMillis()) + o.days * 86400000L;
			return true;
		}
		return false;
	}

	// ---- version and pages

	static Object version(Req r)
	{
		State s = r.mState;
		if (r.num("ver") >= s.mVersion)
			return Json.map("ret", "1001", "msg", "已是最新版本");
		String name = "yueyue-" + s.mVersion + ".apk";
		if (!s.mUploads.containsKey(name))
		{
			State.Upload up = new State.Upload();
			up.name = name;
			up.type = State.typeOf(name, "");
			up.url = s.base() + "/files/" + name;
			up.bytes = ("stand-in package, version " + s.mVersion).getBytes();
			s.mUploads.put(name, up);
		}
		return Req.ok("version", Json.map("ver", "" + s.mVersion, "text", s.mVersionText, "link", s.mUploads.get(name).url));
	}

	/** h5/share (uid, dataline) and provision. */
	static String page(Req r)
	{
		String title, body;
		if (r.mMethod.equals("provision"))
		{
			title = "用户协议";
			body = "<p>使用本应用即表示你同意遵守本协议：文明交友，不发布违法、骚扰或虚假信息。</p>";
		}
		else
		{
			User u = r.mState.user(r.num("uid"));
			title = u == null ? "一起来玩" : u.nickname + "的分享";
			body = "<p>" + esc(u == null ? "" : u.nickname) + " " + esc(r.str("dataline")) + "</p>"
					+ (u == null || u.avatar.length() == 0 ? "" : "<img src='" + esc(u.avatar) + "'/>");
		}
		return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1>" + body + "</body></html>";
	}

	static String esc(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
	}
}
