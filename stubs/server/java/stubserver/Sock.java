// Stand-in for the app's backend (not the real server): the message socket on PORT+1. Frames are a
// 4-byte big-endian length + UTF-8 XML. Logs in <client from token version/> against the HTTP tokens,
// answers <a/>, receipts every frame with an id (<r id/>), routes <message> (queued until the
// receiver's <r id/> or, for a login batch, <m from/>; to "qun_<id>" goes to the group's other
// members), sends the <notify> stanzas HTTP actions cause
// and fans out live-room <gpmsg>/<lwmsg>. Socket state is guarded by the State monitor too.
package stubserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Sock
{
	/** A tiny XML element: tag, attributes, child elements (text is not kept). */
	public static class Element
	{
		public final String tag;
		public final Map<String, String> attrs = new LinkedHashMap<String, String>();
		public final List<Element> children = new ArrayList<Element>();

		public Element(String tag)
		{
			this.tag = tag;
		}

		public Element attr(String k, Object v)
		{
			attrs.put(k, v == null ? "" : v.toString());
			return this;
		}

		public String get(String k)
		{
			String v = attrs.get(k);
			return v == null ? "" : v;
		}

		public Element add(Element child)
		{
			children.add(child);
			return this;
		}

		public Element child(String t)
		{
			for (Element k : children)
				if (k.tag.equals(t))
					return k;
			return null;
		}

		public String toString()
		{
			StringBuilder sb = new StringBuilder("<").append(tag);
			for (Map.Entry<String, String> e : attrs.entrySet())
				sb.append(' ').append(e.getKey()).append("='").append(UserApi.esc(e.getValue())).append('\'');
			if (children.isEmpty())
				return sb.append("/>").toString();
			sb.append('>');
			for (Element k : children)
				sb.append(k);
			return sb.append("</").append(tag).append('>').toString();
		}

		/** The root element of s, or null when s is not well-formed enough. */
		public static Element parse(String s)
		{
			try
			{
				int[] pos = { 0 };
				return element(s, pos);
			}
			catch (RuntimeException e)
			{
				return null;
			}
		}

		private static Element element(String s, int[] pos)
		{
			int i = s.indexOf('<', pos[0]);
			if (i < 0)
				throw new IllegalArgumentException("no element");
			while (s.startsWith("<?", i) || s.startsWith("<!--", i))
				i = s.indexOf('<', s.indexOf(s.startsWith("<?", i) ? "?>" : "-->", i) + 2);
			int j = i + 1;
			while (j < s.length() && " \t\r\n/>".indexOf(s.charAt(j)) < 0)
				j++;
			Element x = new Element(s.substring(i + 1, j));
			if (x.tag.length() == 0)
				throw new IllegalArgumentException();
			while (true)
			{
				while (Character.isWhitespace(s.charAt(j)))
					j++;
				char c = s.charAt(j);
				if (c == '/')
				{
					pos[0] = s.indexOf('>', j) + 1;
					return x;
				}
				if (c == '>')
					break;
				int eq = s.indexOf('=', j);
				String key = s.substring(j, eq).trim();
				int q = eq + 1;
				while (Character.isWhitespace(s.charAt(q)))
					q++;
				char quote = s.charAt(q);
				int end = s.indexOf(quote, q + 1);
				x.attrs.put(key, unescape(s.substring(q + 1, end)));
				j = end + 1;
			}
			pos[0] = j + 1;
			while (true)
			{
				int k = s.indexOf('<', pos[0]);
				if (k < 0)
					throw new IllegalArgumentException("unclosed " + x.tag);
				if (s.startsWith("</", k))
				{
					pos[0] = s.indexOf('>', k) + 1;
					return x;
				}
				pos[0] = k;
				x.children.add(element(s, pos));
			}
		}

		private static String unescape(String v)
		{
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < v.length(); i++)
			{
				char c = v.charAt(i);
				int semi = v.indexOf(';', i);
				if (c != '&' || semi < 0)
				{
					sb.append(c);
					continue;
				}
				String e = v.substring(i + 1, semi);
				if (e.equals("lt"))
					sb.append('<');
				else if (e.equals("gt"))
					sb.append('>');
				else if (e.equals("amp"))
					sb.append('&');
				else if (e.equals("quot"))
					sb.append('"');
				else if (e.equals("apos"))
					sb.append('\'');
				else if (e.startsWith("#x"))
					sb.appendCodePoint(Integer.parseInt(e.substring(2), 16));
				else if (e.startsWith("#"))
					sb.appendCodePoint(Integer.parseInt(e.substring(1)));
				else
				{
					sb.append(c);
					continue;
				}
				i = semi;
			}
			return sb.toString();
		}
	}

	private class Conn
	{
		final Socket socket;
		final OutputStream out;
		int uid;
		String token = "";
		/** Ids of the offline batch sent at login, dropped from the queue on <m from/>. */
		final Set<String> batch = new HashSet<String>();

		Conn(Socket s) throws IOException
		{
			socket = s;
			out = s.getOutputStream();
		}

		/** One frame: header and body in one write. */
		void write(String xml)
		{
			try
			{
				byte[] body = xml.getBytes("UTF-8");
				byte[] buf = new byte[4 + body.length];
				int n = body.length;
				buf[0] = (byte) (n >> 24);
				buf[1] = (byte) (n >> 16);
				buf[2] = (byte) (n >> 8);
				buf[3] = (byte) n;
				System.arraycopy(body, 0, buf, 4, n);
				synchronized (this)
				{
					out.write(buf);
					out.flush();
				}
			}
			catch (IOException e)
			{
				close();
			}
		}

		void close()
		{
			try
			{
				socket.close();
			}
			catch (IOException e)
			{
			}
			if (uid != 0 && mConns.get(uid) == this)
				mConns.remove(uid);
		}
	}

	private final State mState;
	private final ServerSocket mServer;
	private volatile boolean mRunning = true;
	private final Map<Integer, Conn> mConns = new HashMap<Integer, Conn>();
	/** uid -> queued {id, xml} not yet receipted by the receiver. */
	private final Map<Integer, List<String[]>> mQueues = new HashMap<Integer, List<String[]>>();

	Sock(State state, int port) throws IOException
	{
		mState = state;
		mServer = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(new Runnable()
		{
			public void run()
			{
				accept();
			}
		}, "stubserver-sock");
		t.setDaemon(true);
		t.start();
	}

	void close()
	{
		mRunning = false;
		try
		{
			mServer.close();
		}
		catch (IOException e)
		{
		}
		synchronized (mState)
		{
			for (Conn c : new ArrayList<Conn>(mConns.values()))
				c.close();
		}
	}

	private void accept()
	{
		while (mRunning)
		{
			try
			{
				final Socket s = mServer.accept();
				Thread t = new Thread(new Runnable()
				{
					public void run()
					{
						read(s);
					}
				}, "stubserver-conn");
				t.setDaemon(true);
				t.start();
			}
			catch (IOException e)
			{
				if (mRunning)
					e.printStackTrace();
			}
		}
	}

	private void read(Socket s)
	{
		Conn c = null;
		try
		{
			c = new Conn(s);
			s.setSoTimeout(120 * 1000);
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (mRunning && !s.isClosed())
			{
				int n = in.readInt();
				if (n < 1 || n >= 16 * 1024 * 1024)
					break;
				byte[] body = new byte[n];
				in.readFully(body);
				String xml = new String(body, "UTF-8");
				synchronized (mState)
				{
					frame(c, xml);
				}
			}
		}
		catch (IOException e)
		{
			// peer gone or idle too long
		}
		finally
		{
			synchronized (mState)
			{
				if (c != null)
					c.close();
			}
		}
	}

	private void frame(Conn c, String xml)
	{
		Element x = Element.parse(xml);
		if (x == null)
			return;
		String id = x.get("id");
		if (x.tag.equals("client"))
		{
			login(c, x);
			return;
		}
		if (x.tag.equals("a"))
			c.write("<a/>");
		if (c.uid == 0)
			return;
		if (x.tag.equals("r"))
		{
			unqueue(c.uid, id);
			return;
		}
		if (x.tag.equals("m"))
		{
			for (String b : c.batch)
				unqueue(c.uid, b);
			c.batch.clear();
		}
		else if (x.tag.equals("message"))
		{
			if (!x.get("from").equals("" + c.uid))
				return;
			int to = num(x.get("to"));
			if (x.get("to").startsWith("qun_"))
				QunApi.fanOut(mState, c.uid, num(x.get("to").substring(4)), id, x);
			else if (mState.user(to) != null && !mState.isBlack(to, c.uid))
				deliver(to, id, xml);
		}
		else if (x.tag.equals("gpmsg"))
		{
			room(c, x, xml);
		}
		if (id.length() > 0)
			c.write(new Element("r").attr("id", id).toString());
	}

	private void login(Conn c, Element x)
	{
		State.User u = mState.userByToken(x.get("token"));
		if (u == null || (x.get("from").length() > 0 && !x.get("from").equals("" + u.uid)))
		{
			c.write("<error code='1000'/>");
			c.close();
			return;
		}
		c.uid = u.uid;
		c.token = u.token;
		Conn old = mConns.put(u.uid, c);
		if (old != null && old != c)
			old.close();
		List<String[]> q = mQueues.get(u.uid);
		if (q == null || q.isEmpty())
		{
			c.write("<ok/>");
			return;
		}
		StringBuilder sb = new StringBuilder("<messages>");
		c.batch.clear();
		for (String[] item : q)
		{
			sb.append(item[1]);
			c.batch.add(item[0]);
		}
		c.write(sb.append("</messages>").toString());
	}

	/** Closes the connection of uid that still uses an old token (a newer login superseded it). */
	void dropToken(int uid, String token)
	{
		Conn c = mConns.get(uid);
		if (c != null && c.token.equals(token))
			c.close();
	}

	private static int num(String s)
	{
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	private void unqueue(int uid, String id)
	{
		List<String[]> q = mQueues.get(uid);
		if (q == null)
			return;
		for (int i = q.size() - 1; i >= 0; i--)
			if (q.get(i)[0].equals(id))
				q.remove(i);
	}

	/** Queues a stanza for uid (until receipted) and pushes it when uid is connected. */
	public void deliver(int uid, String id, String xml)
	{
		List<String[]> q = mQueues.get(uid);
		if (q == null)
			mQueues.put(uid, q = new ArrayList<String[]>());
		for (String[] item : q)
			if (item[0].equals(id))
				return;
		q.add(new String[] { id, xml });
		Conn c = mConns.get(uid);
		if (c != null)
			c.write(xml);
	}

	/** Pushes a stanza to uid only if connected (live-room traffic is not kept). */
	public void push(int uid, String xml)
	{
		Conn c = mConns.get(uid);
		if (c != null)
			c.write(xml);
	}

	public boolean isOnline(int uid)
	{
		return mConns.containsKey(uid);
	}

	/**
	 * Sends a <notify> to uid: type 1 circle comment/praise, 2 meetup by a followed user, 3 team,
	 * 4 new fan, other types plain text; msg holds the <msg> attributes (body, type, image, ...).
	 */
	public void notify(int uid, int type, State.User from, Map<String, Object> msg)
	{
		String id = "" + mState.nextId();
		Element send = new Element("send").attr("uid", from == null ? 1 : from.uid).attr("nickname", from == null ? "系统" : from.nickname)
				.attr("avatar", from == null ? "" : from.avatar);
		Element m = new Element("msg");
		for (Map.Entry<String, Object> e : msg.entrySet())
			m.attr(e.getKey(), e.getValue());
		Element n = new Element("notify").attr("id", id).attr("from", from == null ? 1 : from.uid).attr("to", uid).attr("type", type)
				.attr("dateline", State.now()).add(send).add(m);
		deliver(uid, id, n.toString());
	}

	/** Sends xml to the host and every viewer of a live room, except exceptUid. */
	public void sendRoom(State.Live live, String xml, int exceptUid)
	{
		Set<Integer> members = new HashSet<Integer>(live.viewers);
		members.add(live.uid);
		for (int uid : members)
			if (uid != exceptUid)
				push(uid, xml);
	}

	/** A <gpmsg> from a client: text (not from a muted viewer), gift, praise (counted), ban (host only). */
	private void room(Conn c, Element x, String xml)
	{
		State.Live live = mState.mLives.get(num(x.get("to")));
		if (live == null)
			return;
		String type = x.get("type");
		if (type.equals("1") && live.banned.contains(c.uid))
			return;
		if (type.equals("11") && x.child("praise") != null)
			live.praises += Math.max(1, num(x.child("praise").get("num")));
		if (type.equals("12"))
		{
			Element ban = x.child("ban");
			if (c.uid == live.uid && ban != null)
				LiveApi.ban(mState, live, num(ban.get("uid")));
			return;
		}
		sendRoom(live, xml, c.uid);
	}
}
