// Stand-in for the app's backend (not the real server): live rooms. Starting and ending a broadcast,
// viewers entering and leaving, the list of current lives, muting, and the room stanzas
// (<gpmsg type='10'> actions, <gpmsg type='12'> ban, <lwmsg> whole-area gifts). No video.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.Sock.Element;
import stubserver.State.Live;
import stubserver.State.User;

public class LiveApi
{
	static void register()
	{
		StubServer.register("live/get_list", false, LiveApi::getList);
		StubServer.register("live/add", true, LiveApi::start);
		StubServer.register("live/end", true, LiveApi::end);
		StubServer.register("live/get_info", true, LiveApi::getInfo);
		StubServer.register("live/add_user", true, LiveApi::enter);
		StubServer.register("live/del_user", true, LiveApi::leave);
		StubServer.register("live/get_user", true, LiveApi::viewers);
		StubServer.register("live/ban", true, LiveApi::banUser);
		StubServer.register("live/add_report", true, UserApi::addReport);
	}

	/** "3" for a VIP (the app's message icon), else "". */
	static String icon(State s, User u)
	{
		return s.isVip(u) ? "3" : "";
	}

	static Map<String, Object> liveInfo(State s, Live l, User viewer)
	{
		return Json.map("uid", l.uid, "title", l.title, "cover", l.cover, "rtmp", l.rtmp, "users", l.viewers.size(),
				"status", 0, "is_live", true, "credits", l.credits, "dateline", State.time(l.start),
				"html_share", s.base() + "/h5/share?uid=" + l.uid, "user", s.userInfo(s.user(l.uid), viewer));
	}

	static Object getList(Req r)
	{
		State s = r.mState;
		String kw = r.str("keyword");
		List<Live> list = new ArrayList<Live>();
		for (Live l : s.mLives.values())
		{
			User host = s.user(l.uid);
			if (kw.length() == 0 || l.title.contains(kw) || host.nickname.contains(kw) || kw.equals("" + l.uid))
				list.add(l);
		}
		Collections.sort(list, new Comparator<Live>()
		{
			public int compare(Live a, Live b)
			{
				return a.viewers.size() != b.viewers.size() ? b.viewers.size() - a.viewers.size() : Long.compare(b.start, a.start);
			}
		});
		List<Object> out = new ArrayList<Object>();
		for (Live l : r.page(list))
			out.add(liveInfo(s, l, r.mUser));
		return Req.ok("list", out);
	}

	/** Starts (or returns) my broadcast: title, cover (a file part or a URL). */
	static Object start(Req r)
	{
		State s = r.mState;
		User me = r.mUser;
		Live l = s.mLives.get(me.uid);
		if (l == null)
		{
			l = new Live();
			l.uid = me.uid;
			l.start = System.currentTimeMillis();
			l.rtmp = "rtmp://127.0.0.1/live/" + me.uid;
			s.mLives.put(me.uid, l);
		}
		l.title = r.has("title") ? r.str("title") : me.nickname + "的直播";
		State.Upload up = r.file();
		l.cover = up != null && up.isImage() ? up.url : r.has("cover") ? r.str("cover") : me.avatar;
		Map<String, Object> info = liveInfo(s, l, me);
		return Req.ok("info", info, "live", info, "rtmp", l.rtmp, "html_share", info.get("html_share"));
	}

	/** Ends my broadcast: tells the room (action type 3) and answers the settlement (LiveSettleInfo). */
	static Object end(Req r)
	{
		State s = r.mState;
		User me = r.mUser;
		Live l = s.mLives.remove(me.uid);
		if (l == null)
			return Req.err("当前没有直播");
		l.end = System.currentTimeMillis();
		s.mSock.sendRoom(l, action(s, l, me, "3"), 0);
		l.viewers.clear();
		s.mEndedLives.add(l);
		Map<String, Object> settle = Json.map("minute", (l.end - l.start + 59999) / 60000, "users", l.allViewers.size(),
				"follows", l.follows, "credits", l.credits, "rmb", l.credits / 10.0);
		return Req.ok("info", settle);
	}

	private static Live live(Req r)
	{
		return r.mState.mLives.get(r.num("live_uid"));
	}

	static Object getInfo(Req r)
	{
		Live l = live(r);
		if (l == null)
			return Req.err("直播已结束");
		Map<String, Object> info = liveInfo(r.mState, l, r.mUser);
		return Req.ok("info", info, "live", info, "ban", l.banned.contains(r.mUser.uid));
	}

	/** A viewer enters room live_uid: everyone there gets action type 1 with the viewer count. */
	static Object enter(Req r)
	{
		State s = r.mState;
		Live l = live(r);
		if (l == null)
			return Req.err("直播已结束");
		if (l.uid != r.mUser.uid && l.viewers.add(r.mUser.uid))
		{
			l.allViewers.add(r.mUser.uid);
			s.mSock.sendRoom(l, action(s, l, r.mUser, "1"), 0);
		}
		Map<String, Object> info = liveInfo(s, l, r.mUser);
		return Req.ok("info", info, "live", info, "list", users(s, l), "total_num", l.viewers.size(),
				"ban", l.banned.contains(r.mUser.uid));
	}

	/** A viewer leaves: the room gets action type 2 with the new count. */
	static Object leave(Req r)
	{
		State s = r.mState;
		Live l = live(r);
		if (l != null && l.viewers.remove(r.mUser.uid))
			s.mSock.sendRoom(l, action(s, l, r.mUser, "2"), 0);
		return Req.ok("total_num", l == null ? 0 : l.viewers.size());
	}

	static Object viewers(Req r)
	{
		Live l = live(r);
		if (l == null)
			return Req.err("直播已结束");
		return Req.ok("list", r.page(users(r.mState, l), 20), "total_num", l.viewers.size());
	}

	static List<Object> users(State s, Live l)
	{
		List<Object> list = new ArrayList<Object>();
		for (int uid : l.viewers)
		{
			User u = s.user(uid);
			list.add(Json.map("uid", uid, "live_uid", l.uid, "is_online", s.mSock.isOnline(uid), "in_date", "",
					"user", Json.map("uid", uid, "avatar", u.avatar, "nickname", u.nickname, "role_id", s.isVip(u) ? 2 : 1,
							"age", u.age, "gender", u.gender, "icon", icon(s, u))));
		}
		return list;
	}

	/** The host mutes ban_uid in the room. */
	static Object banUser(Req r)
	{
		Live l = r.mState.mLives.get(r.mUser.uid);
		if (l == null)
			return Req.err("当前没有直播");
		if (r.mState.user(r.num("ban_uid")) == null)
			return Req.err("用户不存在");
		ban(r.mState, l, r.num("ban_uid"));
		return Req.ok();
	}

	/** Mutes uid and tells only that viewer (<gpmsg type='12'>). */
	static void ban(State s, Live l, int uid)
	{
		User host = s.user(l.uid);
		if (uid == l.uid || s.user(uid) == null)
			return;
		l.banned.add(uid);
		s.mSock.push(uid, stanza(s, "gpmsg", l, host, "12").toString());
	}

	/** A room stanza with its <send> child. */
	static Element stanza(State s, String tag, Live l, User from, String type)
	{
		return new Element(tag).attr("id", s.nextId()).attr("from", from.uid).attr("to", l.uid).attr("type", type)
				.attr("dateline", State.now()).add(new Element("send").attr("uid", from.uid).attr("nickname", from.nickname)
						.attr("avatar", from.avatar).attr("role_id", s.isVip(from) ? 2 : 1).attr("icon", icon(s, from)));
	}

	/** <gpmsg type='10'><action type=1 entered / 2 left / 3 live ended, total_num/></gpmsg>. */
	static String action(State s, Live l, User u, String type)
	{
		return stanza(s, "gpmsg", l, u, "10").add(new Element("action").attr("uid", u.uid).attr("nickname", u.nickname)
				.attr("avatar", u.avatar).attr("role_id", s.isVip(u) ? 2 : 1).attr("icon", icon(s, u)).attr("type", type)
				.attr("total_num", l.viewers.size())).toString();
	}

	/** A whole-area gift (mode 7) sent in room `origin`: every live room gets an <lwmsg>. */
	static void wholeArea(State s, Live origin, User from, State.Dealing d)
	{
		User host = s.user(origin.uid);
		for (Live l : s.mLives.values())
		{
			Element x = stanza(s, "lwmsg", l, from, "4");
			x.add(new Element("gift").attr("id", d.itemId).attr("mode", 7).attr("name", d.item.get("name"))
					.attr("image", d.item.get("image")).attr("number", d.number));
			x.add(new Element("live").attr("uid", host.uid).attr("avatar", host.avatar).attr("nickname", host.nickname)
					.attr("rtmp", origin.rtmp));
			s.mSock.sendRoom(l, x.toString(), 0);
		}
	}
}
