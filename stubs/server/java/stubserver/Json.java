// Stand-in for the app's backend (not the real server): a tiny JSON writer for its replies.
package stubserver;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class Json
{
	/** A map from alternating keys and values, in order. */
	public static Map<String, Object> map(Object... kv)
	{
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2)
		{
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	public static String write(Object o)
	{
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object o)
	{
		if (o == null)
		{
			sb.append("null");
		}
		else if (o instanceof Map)
		{
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
			{
				if (!first)
					sb.append(',');
				first = false;
				string(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		}
		else if (o instanceof Collection)
		{
			sb.append('[');
			boolean first = true;
			for (Object x : (Collection<?>) o)
			{
				if (!first)
					sb.append(',');
				first = false;
				write(sb, x);
			}
			sb.append(']');
		}
		else if (o instanceof Number || o instanceof Boolean)
		{
			sb.append(o.toString());
		}
		else
		{
			string(sb, o.toString());
		}
	}

	private static void string(StringBuilder sb, String s)
	{
		sb.append('"');
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				default:
					if (c < 0x20)
						sb.append(String.format("\\u%04x", (int) c));
					else
						sb.append(c);
			}
		}
		sb.append('"');
	}
}
