// Stand-in for the app's backend (not the real server): all of its in-memory state. Every handler
// and socket action runs while holding this object's monitor (see StubServer and Sock).
package stubserver;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class State
{
	public static class User
	{
		public int uid, gender, age, parentUid;
		public String username = "", password = "", nickname = "", avatar = "", text = "", bday = "";
		public String city = "", province = "", hobby = "", qq = "", weixin = "", weibo = "", token = "";
		public double lat, lng;
		public long gold, credits, sumGold, regdate, lastvisit, vipUntil;
		/** Days (yyyy-MM-dd) of the last daily sign-in, share and circle-post rewards. */
		public String signinDay = "", shareDay = "", quanDay = "";
		public boolean infoDone;
		/** Gold granted by the last reward (UserInfo.reward.gold). */
		public long lastReward;
		public int freeKeys = 3, keys;
		/** Credits paid out by cash requests (rmb is what is left). */
		public long cashed;
		public final List<Img> images = new ArrayList<Img>();
		/** Free slots for other areas' per-user data. */
		public final Map<String, Object> extra = new HashMap<String, Object>();
	}

	public static class Img
	{
		public long id;
		public String url;
	}

	/** A relation from one user to another (follow, black list, visit) with its time. */
	public static class Edge
	{
		public int from, to;
		public long time;
	}

	/** A gift or tool sent from one user to another. */
	public static class Dealing
	{
		public long id, time;
		public int from, to, itemId, number, eventId, eventUserId, liveUid;
		public long gold, credits;
		/** 0 waiting for the receiver (tools that need accepting), 1 done, 2 rejected. */
		public int status;
		/** A date card's outcome told by its sender: 1 met, 2 appeal. */
		public int confirm;
		public Map<String, Object> item;
		public final List<String> files = new ArrayList<String>();
	}

	public static class Live
	{
		public int uid, follows, praises;
		public long credits, start, end;
		public String title = "", cover = "", rtmp = "";
		public final Set<Integer> viewers = new LinkedHashSet<Integer>();
		public final Set<Integer> allViewers = new HashSet<Integer>();
		public final Set<Integer> banned = new HashSet<Integer>();
	}

	public static class Order
	{
		public long id, time;
		public int uid, type, itemId, couponUid, msgUid, liveUid, days;
		public String orderNo = "", payType = "", status = "未付款";
		public double fee;
		public long gold;
	}

	public static class Upload
	{
		public String name, type, url;
		public byte[] bytes;

		public boolean isImage()
		{
			return type.startsWith("image/");
		}
	}

	public final int mPort;
	public Sock mSock;
	public final Map<Integer, User> mUsers = new LinkedHashMap<Integer, User>();
	public final Map<String, Integer> mTokens = new HashMap<String, Integer>();
	/** mobile -> {code, type, millis}; a checked code is marked by type "ok". */
	public final Map<String, String[]> mSms = new HashMap<String, String[]>();
	public final List<Edge> mFollows = new ArrayList<Edge>();
	public final List<Edge> mBlacks = new ArrayList<Edge>();
	public final List<Edge> mVisits = new ArrayList<Edge>();
	public final List<Dealing> mDealings = new ArrayList<Dealing>();
	public final Map<Integer, Live> mLives = new LinkedHashMap<Integer, Live>();
	public final List<Live> mEndedLives = new ArrayList<Live>();
	public final List<Order> mOrders = new ArrayList<Order>();
	public final List<Map<String, Object>> mFeedback = new ArrayList<Map<String, Object>>();
	public final List<Map<String, Object>> mReports = new ArrayList<Map<String, Object>>();
	/** Cash requests (user/add_cash). */
	public final List<Map<String, Object>> mCash = new ArrayList<Map<String, Object>>();
	public final Map<String, Upload> mUploads = new HashMap<String, Upload>();
	public int mVersion = 1;
	public String mVersionText = "";
	/** Other areas add their fields to every UserInfo here (e.g. the user's current meetup). */
	public final List<BiConsumer<User, Map<String, Object>>> mUserDecorators = new ArrayList<BiConsumer<User, Map<String, Object>>>();
	/** Other areas react to a recorded gift here (e.g. an event vote). */
	public final List<Consumer<Dealing>> mDealingHooks = new ArrayList<Consumer<Dealing>>();
	/** Meetups, groups, circle posts and contests (each Api keeps its records in its Store). */
	public final ActiveApi.Store mActive;
	public final QunApi.Store mQun;
	public final QuanApi.Store mQuan;
	public final EventApi.Store mEvent;

	private int mNextUid = 10001;
	private long mNextId = (System.currentTimeMillis() / 1000 % 100000000L) * 10;
	private final SecureRandom mRandom = new SecureRandom();

	public State(int port)
	{
		mPort = port;
		mActive = new ActiveApi.Store(this);
		mQun = new QunApi.Store(this);
		mQuan = new QuanApi.Store(this);
		mEvent = new EventApi.Store(this);
	}

	public String base()
	{
		return "http://127.0.0.1:" + mPort;
	}

	/** A new id for any record or pushed stanza (numeric, fits an int). */
	public long nextId()
	{
		return ++mNextId;
	}

	public String random(int digits)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits; i++)
			sb.append(mRandom.nextInt(10));
		return sb.toString();
	}

	public static String time(long millis)
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	public static String now()
	{
		return time(System.currentTimeMillis());
	}

	public static String today()
	{
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	// ---- users and tokens

	public User newUser()
	{
		User u = new User();
		u.uid = mNextUid++;
		u.regdate = u.lastvisit = System.currentTimeMillis();
		u.gold = Seed.START_GOLD;
		mUsers.put(u.uid, u);
		return u;
	}

	public User user(int uid)
	{
		return mUsers.get(uid);
	}

	public User userByToken(String token)
	{
		Integer uid = token == null ? null : mTokens.get(token);
		return uid == null ? null : mUsers.get(uid);
	}

	public User userByName(String username)
	{
		for (User u : mUsers.values())
			if (username.length() > 0 && username.equals(u.username))
				return u;
		return null;
	}

	/** A new token for u; the previous one stops working (also on the socket). */
	public Map<String, Object> login(User u)
	{
		String old = u.token;
		mTokens.remove(old);
		byte[] b = new byte[16];
		mRandom.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x & 0xff));
		u.token = sb.toString();
		mTokens.put(u.token, u.uid);
		u.lastvisit = System.currentTimeMillis();
		if (mSock != null && old.length() > 0)
			mSock.dropToken(u.uid, old);
		return Req.ok("token", u.token, "jid", "" + u.uid, "uid", u.uid, "self", userInfo(u, u),
				"socket", "127.0.0.1", "socket_port", "" + (mPort + 1));
	}

	public boolean isVip(User u)
	{
		return u.vipUntil > System.currentTimeMillis();
	}

	/** The UserInfo JSON of u as seen by viewer (null = anonymous). */
	public Map<String, Object> userInfo(User u, User viewer)
	{
		String today = today();
		boolean self = viewer != null && viewer.uid == u.uid;
		Map<String, Object> m = brief(u, viewer);
		m.put("avatar_original", u.avatar);
		m.put("bday", u.bday);
		m.put("text", u.text);
		m.put("hobby", u.hobby);
		m.put("city", u.city);
		m.put("province", u.province);
		m.put("area", Json.map("id", Seed.areaId(u.province), "name", u.province));
		m.put("gold", u.gold);
		m.put("credits", u.credits);
		m.put("sum_gold", u.sumGold);
		m.put("sum_credits", u.credits);
		m.put("rmb", (u.credits - u.cashed) / 10.0);
		m.put("keys", u.keys);
		m.put("free_keys", u.freeKeys);
		m.put("role_id", isVip(u) ? 2 : 1);
		// may host a live room (the live tab: "只有VIP才能发起视频"); hosting stays allowed while live
		m.put("live_role_id", isVip(u) || mLives.containsKey(u.uid) ? 1 : 0);
		m.put("regdate", time(u.regdate));
		m.put("lastvisit2", time(u.lastvisit));
		m.put("sum_fans", count(mFollows, 0, u.uid));
		m.put("sum_follow", count(mFollows, u.uid, 0));
		m.put("is_live", mLives.containsKey(u.uid));
		if (self)
		{
			m.put("username", u.username);
			m.put("parent_uid", u.parentUid);
			m.put("task", Json.map("uid", u.uid, "signin", !today.equals(u.signinDay), "info", u.infoDone,
					"weibo", u.weibo.length() > 0, "qq", u.qq.length() > 0, "weixin", u.weixin.length() > 0,
					"mobile", u.username.length() > 0, "share", today.equals(u.shareDay),
					"quan", !today.equals(u.quanDay), "gold", Seed.SIGNIN_GOLD));
			m.put("reward", Json.map("free_keys", u.freeKeys, "gold", u.lastReward));
		}
		Dealing top = null;
		Map<Integer, Long> sums = new HashMap<Integer, Long>();
		for (Dealing d : mDealings)
		{
			if (d.to == u.uid && d.status == 1)
			{
				Long s = sums.get(d.from);
				sums.put(d.from, (s == null ? 0 : s) + d.gold);
				if (top == null || sums.get(d.from) > sums.get(top.from))
					top = d;
			}
		}
		User best = top == null ? null : user(top.from);
		m.put("most_dealing", best == null ? Json.map("uid", 0, "avatar", "", "nickname", "")
				: Json.map("uid", best.uid, "avatar", best.avatar, "nickname", best.nickname));
		for (BiConsumer<User, Map<String, Object>> d : mUserDecorators)
			d.accept(u, m);
		return m;
	}

	/** The few fields every list row shows (uid, jid, nickname, avatar, gender, age, ico, distance, follow). */
	public Map<String, Object> brief(User u, User viewer)
	{
		boolean follow = viewer != null && isFollow(viewer.uid, u.uid);
		return Json.map("uid", u.uid, "jid", "" + u.uid, "nickname", u.nickname, "avatar", u.avatar,
				"gender", u.gender, "age", u.age, "role_id", isVip(u) ? 2 : 1,
				"distance", distance(u, viewer), "follow", follow,
				"ico", Json.map("official", false, "sale", false, "vip", isVip(u), "heat", mLives.containsKey(u.uid),
						"follow", follow));
	}

	public String distance(User u, User viewer)
	{
		if (viewer == null || viewer.uid == u.uid || (u.lat == 0 && u.lng == 0) || (viewer.lat == 0 && viewer.lng == 0))
			return "";
		return String.format("%.2fkm", km(u.lat, u.lng, viewer.lat, viewer.lng));
	}

	public static double km(double lat1, double lng1, double lat2, double lng2)
	{
		double r = Math.PI / 180, dLat = (lat2 - lat1) * r, dLng = (lng2 - lng1) * r;
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Stores the position (lat, lng) a request reports for its user and the time of the visit. */
	public void locate(User u, Req r)
	{
		if (u == null)
			return;
		if (r.dbl("lat") != 0 || r.dbl("lng") != 0)
		{
			u.lat = r.dbl("lat");
			u.lng = r.dbl("lng");
		}
		u.lastvisit = System.currentTimeMillis();
	}

	// ---- relations

	/** Edges from `from` to `to` (0 = any). */
	public List<Edge> edges(List<Edge> list, int from, int to)
	{
		List<Edge> out = new ArrayList<Edge>();
		for (int i = list.size() - 1; i >= 0; i--)
		{
			Edge e = list.get(i);
			if ((from == 0 || e.from == from) && (to == 0 || e.to == to))
				out.add(e);
		}
		return out;
	}

	public int count(List<Edge> list, int from, int to)
	{
		return edges(list, from, to).size();
	}

	/** Adds the edge (or moves it to now); true when it is new. */
	public boolean addEdge(List<Edge> list, int from, int to)
	{
		boolean fresh = removeEdge(list, from, to) == 0;
		Edge e = new Edge();
		e.from = from;
		e.to = to;
		e.time = System.currentTimeMillis();
		list.add(e);
		return fresh;
	}

	public int removeEdge(List<Edge> list, int from, int to)
	{
		int n = 0;
		for (int i = list.size() - 1; i >= 0; i--)
		{
			if (list.get(i).from == from && list.get(i).to == to)
			{
				list.remove(i);
				n++;
			}
		}
		return n;
	}

	public boolean isFollow(int from, int to)
	{
		return count(mFollows, from, to) > 0;
	}

	/** True when either user has the other on the black list. */
	public boolean isBlack(int a, int b)
	{
		return count(mBlacks, a, b) > 0 || count(mBlacks, b, a) > 0;
	}

	// ---- gold and rewards

	public boolean charge(User u, long gold)
	{
		if (gold < 0 || u.gold < gold)
			return false;
		u.gold -= gold;
		u.sumGold += gold;
		return true;
	}

	private long grant(User u, long gold)
	{
		u.gold += gold;
		u.lastReward = gold;
		return gold;
	}

	/** The daily sign-in gold, or -1 when already signed in today. */
	public long signin(User u)
	{
		if (today().equals(u.signinDay))
			return -1;
		u.signinDay = today();
		return grant(u, Seed.SIGNIN_GOLD);
	}

	/** The daily share gold, or -1 when already rewarded today. */
	public long share(User u)
	{
		if (today().equals(u.shareDay))
			return -1;
		u.shareDay = today();
		return grant(u, Seed.TASK_SHARE);
	}

	/** The daily circle-post gold (for quan/add), 0 when already rewarded today. */
	public long quan(User u)
	{
		if (today().equals(u.quanDay))
			return 0;
		u.quanDay = today();
		return grant(u, Seed.TASK_QUAN);
	}

	/** The one-time gold for a complete profile, 0 when not complete or already given. */
	public long info(User u)
	{
		if (u.infoDone || u.avatar.length() == 0 || u.nickname.length() == 0 || u.age == 0 || u.gender == 0
				|| u.city.length() == 0)
			return 0;
		u.infoDone = true;
		return grant(u, Seed.TASK_INFO);
	}

	// ---- uploads

	public Upload addUpload(byte[] bytes, String filename, String type)
	{
		String ext = "";
		int dot = filename == null ? -1 : filename.lastIndexOf('.');
		if (dot >= 0 && filename.length() - dot <= 6)
			ext = filename.substring(dot).toLowerCase().replaceAll("[^.a-z0-9]", "");
		if (ext.length() == 0)
			ext = sniff(bytes);
		Upload up = new Upload();
		up.name = "u" + nextId() + ext;
		up.bytes = bytes;
		up.type = typeOf(up.name, type);
		up.url = base() + "/files/" + up.name;
		mUploads.put(up.name, up);
		return up;
	}

	private static String sniff(byte[] b)
	{
		if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P')
			return ".png";
		if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8)
			return ".jpg";
		if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F')
			return ".gif";
		if (b.length > 5 && b[0] == '#' && b[1] == '!' && b[2] == 'A' && b[3] == 'M' && b[4] == 'R')
			return ".amr";
		return ".bin";
	}

	public static String typeOf(String name, String given)
	{
		String n = name.toLowerCase();
		if (n.endsWith(".png"))
			return "image/png";
		if (n.endsWith(".jpg") || n.endsWith(".jpeg"))
			return "image/jpeg";
		if (n.endsWith(".gif"))
			return "image/gif";
		if (n.endsWith(".amr"))
			return "audio/amr";
		if (n.endsWith(".apk"))
			return "application/vnd.android.package-archive";
		return given == null || given.length() == 0 ? "application/octet-stream" : given;
	}
}
