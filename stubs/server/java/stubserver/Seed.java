// Stand-in for the app's backend (not the real server): its own catalogue (gifts, tools, live gifts,
// packages, meetup categories and tags, cities, emotes, banners, task rewards) and the plain
// one-colour PNGs it serves as their pictures.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Seed
{
	public static final long START_GOLD = 100, SIGNIN_GOLD = 10, TASK_INFO = 50, TASK_QUAN = 20, TASK_SHARE = 30;
	/** Gold a meetup key costs, the least cash request (yuan), the loudspeaker's tool id. */
	public static final int KEYS_GOLD = 10, CASH_MIN = 100, TROMBA_TOOL = 13;

	/** province, city pairs. */
	static final String[][] CITIES = { { "北京", "北京" }, { "上海", "上海" }, { "广东", "广州" }, { "广东", "深圳" },
			{ "浙江", "杭州" }, { "四川", "成都" } };

	/** Mode 1 plain gift; live gifts of mode 7 go to every live room. */
	static final Object[][] GIFTS = { { 1, "玫瑰", 10, 8, "e53935" }, { 2, "巧克力", 20, 16, "6d4c41" },
			{ 3, "咖啡", 30, 24, "8d6e63" }, { 4, "香水", 50, 40, "ab47bc" }, { 5, "钻戒", 100, 80, "29b6f6" },
			{ 6, "跑车", 500, 400, "f4511e" }, { 7, "幸运棒棒糖", 5, 4, "ec407a" }, { 8, "城堡", 1000, 800, "5c6bc0" } };
	static final Object[][] LIVE_GIFTS = { { 21, "鲜花", 1, 1, 1, "d81b60" }, { 22, "掌声", 5, 4, 1, "fdd835" },
			{ 23, "游艇", 300, 240, 1, "1e88e5" }, { 24, "全区烟花", 520, 416, 7, "ff6f00" } };
	/**
	 * id, name, gold, credits, mode (3 date card, 5 song card, 6 photo card, 1/2 plain), needs accepting. The
	 * app counts on this order: song, photo, date card first (ToolActivity opens index 2 for a meetup).
	 */
	static final Object[][] TOOLS = { { 11, "点歌卡", 15, 12, 5, true, "00897b" }, { 12, "照片卡", 15, 12, 6, true, "3949ab" },
			{ 10, "约会卡", 20, 16, 3, true, "43a047" }, { 13, "小喇叭", 10, 0, 1, false, "fb8c00" },
			{ 14, "招呼卡", 5, 0, 1, false, "7cb342" }, { 15, "置顶卡", 30, 0, 2, false, "8e24aa" },
			{ 16, "改名卡", 20, 0, 2, false, "546e7a" }, { 17, "热度卡", 50, 0, 2, false, "c62828" } };
	/** id, name, fee (yuan), discount, days. */
	static final Object[][] VIPS = { { 1, "一个月会员", 30, 0, 30 }, { 2, "三个月会员", 80, 10, 90 }, { 3, "一年会员", 298, 62, 365 } };
	/** id, fee (yuan), gold. */
	static final Object[][] RECHARGE = { { 1, 6, 60 }, { 2, 30, 300 }, { 3, 98, 1000 }, { 4, 298, 3100 } };
	static final Object[][] CATEGORIES = { { 1, "吃饭", "约饭", "ef5350" }, { 2, "电影", "看片", "42a5f5" },
			{ 3, "唱歌", "K歌", "ab47bc" }, { 4, "运动", "运动", "66bb6a" }, { 5, "旅行", "旅行", "ffa726" } };
	static final String[][] TAGS = { { "火锅", "烧烤", "西餐" }, { "爱情片", "动作片", "喜剧片" }, { "流行", "民谣", "摇滚" },
			{ "跑步", "羽毛球", "健身" }, { "周边游", "自驾", "爬山" } };

	public static String image(String base, String name, String rgb)
	{
		return base + "/files/seed_" + name + "_" + rgb + ".png";
	}

	public static int areaId(String province)
	{
		List<String> p = provinces();
		return p.indexOf(province) + 1;
	}

	static List<String> provinces()
	{
		List<String> list = new ArrayList<String>();
		for (String[] c : CITIES)
			if (!list.contains(c[0]))
				list.add(c[0]);
		return list;
	}

	public static List<Object> gifts(String base)
	{
		List<Object> list = new ArrayList<Object>();
		for (Object[] g : GIFTS)
			list.add(Json.map("id", g[0], "name", g[1], "image", image(base, "gift" + g[0], (String) g[4]), "mode", 1,
					"from_gold", g[2], "to_credits", g[3], "text", g[2] + "金币", "description", "送出后对方获得" + g[3] + "魅力"));
		return list;
	}

	public static List<Object> liveGifts(String base)
	{
		List<Object> list = new ArrayList<Object>();
		for (Object[] g : LIVE_GIFTS)
			list.add(Json.map("id", g[0], "name", g[1], "image", image(base, "gift" + g[0], (String) g[5]), "mode", g[4],
					"from_gold", g[2], "to_credits", g[3], "text", g[2] + "金币", "description", "送出后主播获得" + g[3] + "魅力"));
		return list;
	}

	public static List<Object> tools(String base)
	{
		List<Object> list = new ArrayList<Object>();
		for (Object[] t : TOOLS)
			list.add(Json.map("id", t[0], "name", t[1], "image", image(base, "tool" + t[0], (String) t[6]), "mode", t[4],
					"is_accept", t[5], "from_gold", t[2], "to_credits", t[3], "text", t[2] + "金币", "description", t[1]));
		return list;
	}

	/** A gift, live gift or tool by id, or null. */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> item(String base, int id)
	{
		List<Object> all = new ArrayList<Object>(gifts(base));
		all.addAll(liveGifts(base));
		all.addAll(tools(base));
		for (Object o : all)
			if (((Integer) ((Map<String, Object>) o).get("id")) == id)
				return (Map<String, Object>) o;
		return null;
	}

	public static List<Object> vips(String base)
	{
		List<Object> list = new ArrayList<Object>();
		for (Object[] v : VIPS)
			list.add(Json.map("id", v[0], "name", v[1], "image", image(base, "vip" + v[0], "ffb300"), "fee", v[2],
					"discount", v[3], "limit", v[4]));
		return list;
	}

	public static List<Object> recharge()
	{
		List<Object> list = new ArrayList<Object>();
		for (Object[] v : RECHARGE)
			list.add(Json.map("id", v[0], "fee", v[1], "gold", v[2]));
		return list;
	}

	public static Object[] find(Object[][] table, int id)
	{
		for (Object[] row : table)
			if ((Integer) row[0] == id)
				return row;
		return null;
	}

	public static Map<String, Object> preload(String base, State.User u, State s)
	{
		List<Object> cats = new ArrayList<Object>(), tags = new ArrayList<Object>(), cities = new ArrayList<Object>();
		List<Object> emotes = new ArrayList<Object>();
		int tagId = 1;
		for (int i = 0; i < CATEGORIES.length; i++)
		{
			Object[] c = CATEGORIES[i];
			cats.add(Json.map("id", c[0], "name", c[1], "name2", c[2], "icon", image(base, "cat" + c[0], (String) c[3]),
					"image", image(base, "catdef" + c[0], (String) c[3])));
			for (String t : TAGS[i])
				tags.add(Json.map("id", tagId++, "category_id", c[0], "tag", t, "is_reg", (Integer) c[0] == 1));
		}
		for (int i = 0; i < CITIES.length; i++)
			cities.add(Json.map("id", i + 1, "province", CITIES[i][0], "city", CITIES[i][1]));
		String[] colors = { "ffca28", "ff7043", "26c6da", "9ccc65", "ec407a", "7e57c2" };
		for (int i = 0; i < colors.length; i++)
			emotes.add(Json.map("type", 1, "png", image(base, "emote" + (i + 1), colors[i])));
		Map<String, Object> info = Json.map(
				"setting", Json.map("login_hi_user", -1, "tromba_user", 10, "edit_nickname_keys", 1,
						"add_active_invite_user", 5, "keys_gold", KEYS_GOLD, "heat_max", 100, "quan_max", 10),
				"desk", Arrays.asList(banner(base, "desk1", "html|" + base + "/h5/share?uid=0", "4fc3f7")),
				"bar_vip", Arrays.asList(banner(base, "barvip1", "html|" + base + "/provision", "ffb300")),
				"bar_live", Arrays.asList(banner(base, "barlive1", "html|" + base + "/provision", "ef5350")),
				"recharge_vip", vips(base), "complete_limit", 3, "active_category", cats,
				"task", Json.map("signin", SIGNIN_GOLD, "info", TASK_INFO, "quan", TASK_QUAN, "share", TASK_SHARE),
				"tool", tools(base), "gift", gifts(base), "gift_live", liveGifts(base), "active_category_tag", tags,
				"city_event", cities, "city_user", cities, "emjoy", emotes, "theme", 0, "startpage", "",
				"showLiveRole1", "1");
		if (u != null)
			info.put("user_task", s.userInfo(u, u).get("task"));
		return info;
	}

	static Map<String, Object> banner(String base, String name, String parameters, String rgb)
	{
		return Json.map("id", 1, "name", name, "image", image(base, name, rgb), "parameters", parameters);
	}

	/** A size x size PNG of one colour (rgb as RRGGBB). */
	public static byte[] png(String rgb, int size) throws IOException
	{
		int c = Integer.parseInt(rgb, 16);
		byte[] row = new byte[1 + size * 3];
		for (int x = 0; x < size; x++)
		{
			row[1 + x * 3] = (byte) (c >> 16);
			row[2 + x * 3] = (byte) (c >> 8);
			row[3 + x * 3] = (byte) c;
		}
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		for (int y = 0; y < size; y++)
			z.write(row);
		z.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		byte[] ihdr = { 0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0 };
		chunk(out, "IHDR", ihdr);
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException
	{
		int n = data.length;
		out.write(new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n });
		byte[] t = type.getBytes("US-ASCII");
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long v = crc.getValue();
		out.write(new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v });
	}
}
