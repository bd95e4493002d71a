// Stand-in for the app's backend (not the real server). JDK only, state in memory, on 127.0.0.1:
// the HTTP JSON API, the bootstrap (/init), uploaded files and the two HTML pages on PORT, the
// message socket (Sock) on PORT+1.
//   java -cp target/classes stubserver.StubServer [port]      (default 18080)
// Tests start it in-process with StubServer.start(port) and end it with stop().
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class StubServer
{
	public interface Handler
	{
		/** Runs holding the State monitor; returns the reply object (a Map). */
		Object handle(Req r) throws Exception;
	}

	private static final Map<String, Handler> HANDLERS = new HashMap<String, Handler>();
	/** Methods that answer "1000" without a valid token. */
	private static final Set<String> NEED_USER = new HashSet<String>();

	static
	{
		UserApi.register();
		LiveApi.register();
		ActiveApi.register();
		QunApi.register();
		QuanApi.register();
		EventApi.register();
	}

	/** Adds an API method (e.g. "user/login"); needsUser makes a missing/bad token answer ret "1000". */
	public static void register(String method, boolean needsUser, Handler h)
	{
		HANDLERS.put(method, h);
		if (needsUser)
			NEED_USER.add(method);
	}

	private static StubServer sInstance;

	public final int mPort;
	public final State mState;
	private final HttpServer mHttp;
	private final Sock mSock;
	private final ExecutorService mPool;

	private StubServer(int port) throws IOException
	{
		mPort = port;
		mState = new State(port);
		mPool = Executors.newCachedThreadPool(new ThreadFactory()
		{
			public Thread newThread(Runnable r)
			{
				Thread t = new Thread(r, "stubserver-http");
				t.setDaemon(true);
				return t;
			}
		});
		mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
		mHttp.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange ex) throws IOException
			{
				serve(ex);
			}
		});
		mHttp.setExecutor(mPool);
		mSock = new Sock(mState, port + 1);
		mState.mSock = mSock;
		mHttp.start();
	}

	/** Starts the server once per JVM (later calls return the running one). */
	public static synchronized StubServer start(int port) throws IOException
	{
		if (sInstance == null)
			sInstance = new StubServer(port);
		return sInstance;
	}

	public static synchronized StubServer get()
	{
		return sInstance;
	}

	public void stop()
	{
		synchronized (StubServer.class)
		{
			if (sInstance == this)
				sInstance = null;
		}
		mHttp.stop(0);
		mSock.close();
		mPool.shutdownNow();
	}

	/**
	 * The only way an order becomes paid: a test calls this itself (gold or VIP days go to the
	 * buyer). False for an unknown or already paid order, or when no server runs.
	 */
	public static boolean markOrderPaid(String orderNo)
	{
		StubServer s = get();
		if (s == null)
			return false;
		synchronized (s.mState)
		{
			return UserApi.pay(s.mState, orderNo);
		}
	}

	/** Publishes a newer app version (the `version` call then offers it). */
	public static void publishVersion(int ver, String text)
	{
		StubServer s = get();
		synchronized (s.mState)
		{
			s.mState.mVersion = ver;
			s.mState.mVersionText = text;
		}
	}

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		start(port);
		System.out.println("stand-in server: http://127.0.0.1:" + port + "/init, socket 127.0.0.1:" + (port + 1));
	}

	// ---- HTTP

	private void serve(HttpExchange ex) throws IOException
	{
		try
		{
			String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
			if (path.equals("init"))
			{
				String p = "" + mPort;
				json(ex, Json.map("ret", "0", "api", "http://127.0.0.1", "api_port", p, "socket", "127.0.0.1",
						"socket_port", "" + (mPort + 1), "home", "http://127.0.0.1", "home_port", p));
			}
			else if (path.startsWith("files/"))
			{
				file(ex, path.substring(6));
			}
			else if (path.equals("h5/share") || path.equals("provision"))
			{
				Req r = parse(ex, path);
				String html;
				synchronized (mState)
				{
					html = UserApi.page(r);
				}
				send(ex, 200, "text/html; charset=UTF-8", html.getBytes("UTF-8"));
			}
			else
			{
				Handler h = HANDLERS.get(path);
				if (h == null)
				{
					send(ex, 404, "application/json; charset=UTF-8",
							Json.write(Req.err("unknown method " + path)).getBytes("UTF-8"));
					return;
				}
				Req r = parse(ex, path);
				Object reply;
				synchronized (mState)
				{
					r.mUser = mState.userByToken(r.mParams.get("token"));
					if (r.mUser == null && NEED_USER.contains(path))
						reply = Json.map("ret", "1000", "msg", "请重新登录");
					else
						reply = h.handle(r);
				}
				json(ex, reply);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			json(ex, Req.err(e.toString()));
		}
		finally
		{
			ex.close();
		}
	}

	private Req parse(HttpExchange ex, String method) throws IOException
	{
		Req r = new Req(method, mState);
		query(r, ex.getRequestURI().getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		type = type == null ? "" : type;
		if (type.toLowerCase().startsWith("multipart/"))
		{
			multipart(r, body, type);
		}
		else if (type.toLowerCase().startsWith("application/x-www-form-urlencoded"))
		{
			query(r, new String(body, "UTF-8"));
		}
		else if (body.length > 0)
		{
			// the old raw upload: the file is the body, its local path in the "file" header
			String name = ex.getRequestHeaders().getFirst("file");
			synchronized (mState)
			{
				r.mFiles.put("1", mState.addUpload(body, name, type));
			}
		}
		return r;
	}

	/** key=value pairs; a bare key (the client's list of local paths) is ignored. */
	private static void query(Req r, String q)
	{
		if (q == null)
			return;
		for (String kv : q.split("&"))
		{
			int eq = kv.indexOf('=');
			if (eq <= 0)
				continue;
			r.mParams.put(decode(kv.substring(0, eq)), decode(kv.substring(eq + 1)));
		}
	}

	private static String decode(String s)
	{
		try
		{
			return URLDecoder.decode(s, "UTF-8");
		}
		catch (IllegalArgumentException e)
		{
			return s;
		}
		catch (UnsupportedEncodingException e)
		{
			return s;
		}
	}

	private void multipart(Req r, byte[] body, String type) throws IOException
	{
		int b = type.indexOf("boundary=");
		if (b < 0)
			return;
		String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
		byte[] delim = ("--" + boundary).getBytes("ISO-8859-1");
		int pos = indexOf(body, delim, 0);
		while (pos >= 0)
		{
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			start += 2; // CRLF
			int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			int next = indexOf(body, delim, start);
			if (headEnd < 0 || next < 0)
				break;
			String head = new String(body, start, headEnd - start, "UTF-8");
			int end = next - 2; // CRLF before the delimiter
			byte[] data = new byte[Math.max(0, end - (headEnd + 4))];
			System.arraycopy(body, headEnd + 4, data, 0, data.length);
			String name = attr(head, "name"), filename = attr(head, "filename");
			if (filename == null)
			{
				r.mParams.put(name, new String(data, "UTF-8"));
			}
			else
			{
				String ct = "";
				for (String line : head.split("\r\n"))
					if (line.toLowerCase().startsWith("content-type:"))
						ct = line.substring(13).trim();
				synchronized (mState)
				{
					r.mFiles.put(name, mState.addUpload(data, filename, ct));
				}
			}
			pos = next;
		}
	}

	private static String attr(String head, String key)
	{
		int i = head.indexOf("; " + key + "=\"");
		if (i < 0)
			return null;
		int s = i + key.length() + 4;
		int e = head.indexOf('"', s);
		return e < 0 ? null : head.substring(s, e);
	}

	private static int indexOf(byte[] a, byte[] b, int from)
	{
		outer:
		for (int i = Math.max(0, from); i <= a.length - b.length; i++)
		{
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private void file(HttpExchange ex, String name) throws IOException
	{
		State.Upload up;
		synchronized (mState)
		{
			up = mState.mUploads.get(name);
		}
		if (up != null)
		{
			send(ex, 200, up.type, up.bytes);
		}
		else if (name.matches("seed_\\w+_[0-9a-f]{6}\\.png"))
		{
			send(ex, 200, "image/png", Seed.png(name.substring(name.length() - 10, name.length() - 4), 48));
		}
		else
		{
			send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void json(HttpExchange ex, Object reply) throws IOException
	{
		send(ex, 200, "application/json; charset=UTF-8", Json.write(reply).getBytes("UTF-8"));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
