// Stand-in for the app's backend (not the real server): photo contests (event/*). Entries (1 joined,
// 30 sent for review, 31 approved with a number), votes (a gift sent through
// user/add_dealing with event_id/event_user_id while the contest runs), ranks and the winners of an
// ended contest. The review of a sent entry happens before the next read and passes it (the sending
// already required text and a photo).
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.State.User;

public class EventApi
{
	static final long DAY = 86400000L;

	static class Event
	{
		int id, gift = 1, rankNumber = 10, views;
		String name = "", image = "", city = "", equal = "";
		long start, end;

		/** 1 not started, 2 running, 3 ended. */
		int timeout()
		{
			long now = System.currentTimeMillis();
			return now < start ? 1 : now <= end ? 2 : 3;
		}
	}

	static class Entry
	{
		int id, eventId, uid, status = 1, votes, voiceLen, number;
		String contact = "", text = "", voice = "";
		long time;
		final List<String> images = new ArrayList<String>();
	}

	public static class Store
	{
		final List<Event> events = new ArrayList<Event>();
		final List<Entry> entries = new ArrayList<Entry>();

		Store(final State s)
		{
			// name, colour, start and end in days from today, city ("" = everywhere)
			Object[][] seed = { { "最美笑脸大赛", "ec407a", -3, 7, "" }, { "我的旅行照", "29b6f6", 3, 10, "" },
					{ "萌宠大赛", "8d6e63", -20, -5, "" } };
			long today = System.currentTimeMillis() / DAY * DAY;
			for (int i = 0; i < seed.length; i++)
			{
				Event e = new Event();
				e.id = i + 1;
				e.name = (String) seed[i][0];
				e.image = Seed.image(s.base(), "event" + e.id, (String) seed[i][1]);
				e.start = today + (Integer) seed[i][2] * DAY;
				e.end = today + ((Integer) seed[i][3] + 1) * DAY - 1000;
				e.city = (String) seed[i][4];
				e.equal = "上传照片参赛，每票消耗一份礼物，票数前五名获奖";
				events.add(e);
			}
			s.mDealingHooks.add(d -> {
				for (Entry x : entries)
				{
					Event e = event(this, x.eventId);
					if (x.id == d.eventUserId && x.eventId == d.eventId && x.uid == d.to && x.status == 31 && e.timeout() == 2)
						x.votes += d.number;
				}
			});
		}
	}

	static void register()
	{
		StubServer.register("event/get_imploded_list", true, EventApi::getImplodedList);
		StubServer.register("event/get_imploded", true, EventApi::getImploded);
		StubServer.register("event/get_info", true, EventApi::getImploded);
		StubServer.register("event/add_user", true, EventApi::addUser);
		StubServer.register("event/edit_user", true, EventApi::editUser);
		StubServer.register("event/get_user", true, EventApi::getUser);
		StubServer.register("event/upload_voice", true, UserApi::upload);
	}

	static Store st(Req r)
	{
		State s = r.mState;
		for (Entry x : s.mEvent.entries)
		{
			if (x.status != 30)
				continue;
			int n = 0;
			for (Entry y : s.mEvent.entries)
				if (y.eventId == x.eventId)
					n = Math.max(n, y.number);
			x.status = 31;
			x.number = n + 1;
		}
		return s.mEvent;
	}

	static Event event(Store st, int id)
	{
		for (Event e : st.events)
			if (e.id == id)
				return e;
		return null;
	}

	/** Approved entries of an event, most votes first (earlier entry first on a tie). */
	static List<Entry> ranked(Store st, int eventId)
	{
		List<Entry> list = new ArrayList<Entry>();
		for (Entry x : st.entries)
			if (x.eventId == eventId && x.status == 31)
				list.add(x);
		Collections.sort(list, new Comparator<Entry>()
		{
			public int compare(Entry a, Entry b)
			{
				return a.votes != b.votes ? b.votes - a.votes : a.number - b.number;
			}
		});
		return list;
	}

	static Map<String, Object> entry(State s, Entry x, User viewer)
	{
		User u = s.user(x.uid);
		List<Entry> rank = ranked(s.mEvent, x.eventId);
		int row = rank.indexOf(x) + 1;
		Event e = event(s.mEvent, x.eventId);
		int reward = e.timeout() == 3 && row > 0 && row <= 5 && x.votes > 0 ? row : 0;
		return Json.map("id", x.id, "uid", x.uid, "event_id", x.eventId, "status", x.status, "votes", x.votes,
				"avatar", x.images.isEmpty() ? u.avatar : x.images.get(0), "contact", x.contact,
				"number", x.number == 0 ? "" : String.format("%03d", x.number), "rowid", row, "reward", reward,
				"html_share", s.base() + "/h5/share?uid=" + x.uid + "&dataline=" + x.number, "images", x.images.size(),
				"imagelist", QuanApi.images(x.images), "text", x.text, "voice", x.voice, "voice_len", x.voiceLen,
				"dateline", State.time(x.time), "user", s.userInfo(u, viewer));
	}

	static Map<String, Object> info(State s, Event e, User viewer)
	{
		Entry mine = null;
		for (Entry x : s.mEvent.entries)
			if (x.eventId == e.id && viewer != null && x.uid == viewer.uid)
				mine = x;
		long now = System.currentTimeMillis();
		int t = e.timeout();
		return Json.map("id", e.id, "name", e.name, "image", e.image, "start_time", State.time(e.start).substring(0, 10),
				"end_time", State.time(e.end).substring(0, 10), "official", true, "timeout", t,
				"html_text", s.base() + "/h5/share?uid=0&dataline=" + e.id, "views", e.views, "equal", e.equal,
				"countdown", t == 1 ? (e.start - now) / 1000 : t == 2 ? (e.end - now) / 1000 : 0, "gift", e.gift,
				"ranknumber", e.rankNumber, "city", e.city,
				"eventuser", mine == null ? Json.map("id", 0, "status", 0, "votes", 0, "avatar", "", "number", "") : entry(s, mine, viewer));
	}

	/** The contests of a city (city/provice; "" = everywhere): hot, by state, and banners of the running ones. */
	static Object getImplodedList(Req r)
	{
		State s = r.mState;
		String city = r.str("city").replaceAll("市$", "");
		List<Object> hot = new ArrayList<Object>(), bar = new ArrayList<Object>();
		List<List<Object>> byState = new ArrayList<List<Object>>();
		for (int i = 0; i < 3; i++)
			byState.add(new ArrayList<Object>());
		List<Event> running = new ArrayList<Event>();
		for (Event e : st(r).events)
		{
			if (e.city.length() > 0 && city.length() > 0 && !e.city.replaceAll("市$", "").equals(city))
				continue;
			byState.get(e.timeout() - 1).add(info(s, e, r.mUser));
			if (e.timeout() == 2)
				running.add(e);
		}
		Collections.sort(running, new Comparator<Event>()
		{
			public int compare(Event a, Event b)
			{
				return b.views - a.views;
			}
		});
		for (Event e : running)
		{
			hot.add(info(s, e, r.mUser));
			bar.add(Json.map("image", e.image, "parameters", "event|" + e.id + "," + e.name, "name", e.name));
		}
		return Req.ok("hot", hot, "timeout_1", byState.get(0), "timeout_2", byState.get(1), "timeout_3", byState.get(2), "bar", bar);
	}

	/** A contest (id), counted as a view, with the first page of its entries. */
	static Object getImploded(Req r)
	{
		Event e = event(st(r), r.num("id"));
		if (e == null)
			return Req.err("活动不存在");
		e.views++;
		return Req.ok("event", info(r.mState, e, r.mUser), "user", entries(r, e));
	}

	/** Approved entries: the top rank_number, those matching keyword (number or nickname), or a page (ranked once ended). */
	static List<Object> entries(Req r, Event e)
	{
		List<Entry> list = ranked(st(r), e.id);
		if (r.num("rank_number") == 0 && e.timeout() != 3)
		{
			Collections.sort(list, new Comparator<Entry>()
			{
				public int compare(Entry a, Entry b)
				{
					return a.number - b.number;
				}
			});
		}
		String kw = r.str("keyword");
		List<Entry> out = new ArrayList<Entry>();
		for (Entry x : list)
			if (kw.length() == 0 || kw.replaceFirst("^0+", "").equals("" + x.number) || r.mState.user(x.uid).nickname.contains(kw))
				out.add(x);
		if (r.num("rank_number") > 0)
			out = out.subList(0, Math.min(r.num("rank_number"), out.size()));
		else if (kw.length() == 0)
			out = r.page(out);
		List<Object> json = new ArrayList<Object>();
		for (Entry x : out)
			json.add(entry(r.mState, x, r.mUser));
		return json;
	}

	static Object getUser(Req r)
	{
		Event e = event(st(r), r.num("event_id"));
		if (e == null)
			return Req.err("活动不存在");
		return Req.ok("list", entries(r, e));
	}

	static Object addUser(Req r)
	{
		Event e = event(st(r), r.num("event_id"));
		if (e == null)
			return Req.err("活动不存在");
		if (e.timeout() == 3)
			return Req.err("活动已结束");
		for (Entry x : st(r).entries)
			if (x.eventId == e.id && x.uid == r.mUser.uid)
				return Req.err("你已经参加了");
		Entry x = new Entry();
		x.id = (int) r.mState.nextId();
		x.eventId = e.id;
		x.uid = r.mUser.uid;
		x.time = System.currentTimeMillis();
		st(r).entries.add(x);
		return Req.ok("id", x.id, "info", entry(r.mState, x, r.mUser));
	}

	/** My entry (id): its contact number, or its content (text, voice_len, photo parts and a voice part) for review. */
	static Object editUser(Req r)
	{
		Entry x = null;
		for (Entry y : st(r).entries)
			if (y.id == r.num("id") && y.uid == r.mUser.uid)
				x = y;
		Event e = x == null ? null : event(st(r), x.eventId);
		if (x == null)
			return Req.err("请先参加活动");
		if (r.mParams.containsKey("contact"))
		{
			if (!r.str("contact").matches("\\d{5,15}"))
				return Req.err("请填写正确的手机号码");
			x.contact = r.str("contact");
			return Req.ok("info", entry(r.mState, x, r.mUser));
		}
		if (e.timeout() == 3)
			return Req.err("活动已结束");
		if (x.status == 31)
			return Req.err("作品已通过审核");
		List<String> images = new ArrayList<String>();
		String voice = "";
		for (State.Upload up : r.files())
		{
			if (up.isImage())
				images.add(up.url);
			else
				voice = up.url;
		}
		if (images.isEmpty() || r.str("text").length() == 0)
			return Req.err("请添加文字和图片");
		x.images.clear();
		x.images.addAll(images.subList(0, Math.min(5, images.size())));
		x.text = r.str("text");
		x.voice = voice;
		x.voiceLen = voice.length() > 0 ? r.num("voice_len") : 0;
		x.status = 30;
		x.time = System.currentTimeMillis();
		return Req.ok("info", entry(r.mState, x, r.mUser));
	}
}
