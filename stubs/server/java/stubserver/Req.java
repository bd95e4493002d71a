// Stand-in for the app's backend (not the real server): one API request (query/form parameters,
// uploaded file parts, the user its token names) and the reply helpers the handlers use.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req
{
	public final String mMethod;
	public final State mState;
	public final Map<String, String> mParams = new LinkedHashMap<String, String>();
	/** Uploaded parts by part name ("1", "2", ...). */
	public final Map<String, State.Upload> mFiles = new LinkedHashMap<String, State.Upload>();
	/** The user of `token`, or null. */
	public State.User mUser;

	public Req(String method, State state)
	{
		mMethod = method;
		mState = state;
	}

	public String str(String key)
	{
		String v = mParams.get(key);
		return v == null ? "" : v.trim();
	}

	public boolean has(String key)
	{
		return str(key).length() > 0;
	}

	public int num(String key)
	{
		try
		{
			return (int) Double.parseDouble(str(key));
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public double dbl(String key)
	{
		try
		{
			return Double.parseDouble(str(key));
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/** The uploaded files in part order ("1" before "2" ...). */
	public List<State.Upload> files()
	{
		List<String> names = new ArrayList<String>(mFiles.keySet());
		Collections.sort(names, new Comparator<String>()
		{
			public int compare(String a, String b)
			{
				return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
			}
		});
		List<State.Upload> list = new ArrayList<State.Upload>();
		for (String n : names)
			list.add(mFiles.get(n));
		return list;
	}

	public State.Upload file()
	{
		List<State.Upload> l = files();
		return l.isEmpty() ? null : l.get(0);
	}

	/** One page of a list: `startrow`/`endrow` (1-based, inclusive) or `pageindex` (from 1) of `size`. */
	public <T> List<T> page(List<T> all, int size)
	{
		int from, to;
		if (has("startrow"))
		{
			from = Math.max(0, num("startrow") - 1);
			to = has("endrow") ? num("endrow") : from + size;
		}
		else
		{
			from = (Math.max(1, num("pageindex")) - 1) * size;
			to = from + size;
		}
		if (from >= all.size() || to <= from)
			return new ArrayList<T>();
		return new ArrayList<T>(all.subList(from, Math.min(to, all.size())));
	}

	public <T> List<T> page(List<T> all)
	{
		return page(all, 10);
	}

	public static Map<String, Object> ok(Object... kv)
	{
		Map<String, Object> m = Json.map("ret", "0");
		m.putAll(Json.map(kv));
		return m;
	}

	public static Map<String, Object> err(String msg)
	{
		return Json.map("ret", "1", "msg", msg);
	}
}
