/*
 * Checks SocketHelper's length-prefixed framing against a raw echo socket, with a body longer than
 * 65535 bytes sent back in two parts. Then two LongConnections, each with a ConnectionHelper
 * reporting to a Listener, log in to the server's socket at PORT + 1. A text from Ann must be
 * acked and stored on Bob's side while Bob is online. After Bob goes offline and logs in again,
 * the message must arrive without a notification.
 */
package com.elvivio.yueyue.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.NotificationManager;
import android.content.Context;

import com.elvivio.yueyue.AppTestBase;
import com.elvivio.yueyue.common.ByteHelper;
import com.elvivio.yueyue.global.AppSqlite;
import com.elvivio.yueyue.msg.ConnectionHelper;

import stubserver.StubServer;

/** Chat over the stand-in socket through LongConnection + ConnectionHelper, and the framing. */
public class SocketTest extends AppTestBase {

	@Test
	public void lengthPrefixRoundTripThroughSocketHelper() throws Exception {
		// Port 0 takes any free port, bound to loopback with a backlog of 1.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		StringBuilder sb = new StringBuilder();
		// The 7-character unit is 11 UTF-8 bytes: two CJK characters at 3 bytes each plus 5 ASCII
		// bytes. The loop stops at 10000 units, 70000 characters or 110000 bytes, beyond 0xffff,
		// so a 16-bit prefix could not hold it.
		while (sb.length() < 70000) {
			sb.append("约会<a/>&");
		}
		final String text = sb.toString();
		// A one-element array lets the lambda record the prefix it read, since a lambda captures
		// only effectively final locals.
		final int[] length = new int[1];
		Thread echo = new Thread(() -> {
			try (Socket s = server.accept()) {
				DataInputStream in = new DataInputStream(s.getInputStream());
				// readInt takes a 4-byte big-endian length, and readFully blocks until that many
				// bytes arrive.
				byte[] body = new byte[length[0] = in.readInt()];
				in.readFully(body);
				OutputStream out = s.getOutputStream();
				out.write(ByteHelper.intToByteB(body.length));
				out.flush();
				// The prefix and body are flushed apart with a pause between them, so recvString
				// must wait for a body that arrives after its length.
				Thread.sleep(100);
				out.write(body);
				out.flush();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		echo.start();
		SocketHelper socket = new SocketHelper();
		socket.setServer("127.0.0.1", server.getLocalPort());
		socket.setTimeOut(3000, 3000);
		assertTrue(socket.connect());
		assertTrue(socket.sendString(text));
		assertTrue("the text comes back whole", text.equals(socket.recvString()));
		assertEquals(text.getBytes("UTF-8").length, length[0]);
		assertTrue(length[0] > 0xffff);
		socket.close();
		server.close();
	}

	/** Records what a ConnectionHelper reports. */
	private static class Listener implements ConnectionHelper.OnMessageListener {
		/**
		 * The test polls these lists with waitFor while the helper adds to them.
		 */
		final List<String> notices = new CopyOnWriteArrayList<String>(), acks = new CopyOnWriteArrayList<String>();

		public void onMessageRefresh(String notice) {
			notices.add(notice);
		}

		public void onMessageSendAck(String id, boolean rs) {
			acks.add(id + ":" + rs);
		}
	}

	private static LongConnection connect(JSONObject user, ConnectionHelper.OnMessageListener listener) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		LongConnection c = new LongConnection();
		// The listener is set before onCreate logs in, so reports from the login on reach it.
		new ConnectionHelper(app, c).setOnMessageListener(listener);
		// Logs in with the user's jid and token; the socket port goes as text, one above the HTTP
		// PORT.
		c.onCreate(app, user.getString("jid"), user.getString("token"), "127.0.0.1", "" + (PORT + 1));
		return c;
	}

	private static String text(JSONObject from, JSONObject to, String id, String body) throws Exception {
		// A type 1 text with a send element carrying the sender's uid and nickname.
		return "<message from='" + from.getString("jid") + "' to='" + to.getString("jid") + "' id='" + id
				+ "' type='1'><send uid='" + from.getInt("uid") + "' nickname='Ann'/><msg body='" + body + "'/></message>";
	}

	@Test
	public void textReachesOnlineUserAckedAndWaitsForOfflineUser() throws Exception {
		final JSONObject a = signup(newPhone(), "secret1", "Ann", 2), b = signup(newPhone(), "secret1", "Bob", 1);
		// Bob's store is opened under his jid, where received messages are expected to be stored
		// and read back by sender jid.
		AppSqlite.init(b.getString("jid"), RuntimeEnvironment.getApplication());
		final Listener annSide = new Listener(), bobSide = new Listener();
		LongConnection ann = connect(a, annSide), bob = connect(b, bobSide);
		waitFor("both logins", () -> StubServer.get().mState.mSock.isOnline(a.getInt("uid"))
				&& StubServer.get().mState.mSock.isOnline(b.getInt("uid")));

		// Ids carry Ann's uid, so each run's messages differ. The ack must read id:true, Bob's
		// listener must get one notice, and the id must be his last stored message from Ann.
		ann.sendString(text(a, b, "live" + a.getInt("uid"), "hello"), false);
		waitFor("the receipt", () -> annSide.acks.contains("live" + a.getInt("uid") + ":true"));
		waitFor("Bob's listener", () -> bobSide.notices.size() == 1);
		assertEquals("live" + a.getInt("uid"), AppSqlite.selectLastMessageByJid(a.getString("jid")).getId());

		bob.onDestroy();
		waitFor("Bob offline", () -> !StubServer.get().mState.mSock.isOnline(b.getInt("uid")));
		// With Bob offline, Ann's message is still expected to be acked true.
		ann.sendString(text(a, b, "late" + a.getInt("uid"), "later"), false);
		waitFor("the second receipt", () -> annSide.acks.contains("late" + a.getInt("uid") + ":true"));
		// Bob comes back without a listener, and the held message must be stored from the login
		// batch without raising any notification.
		bob = connect(b, null);
		waitFor("the login batch", () -> ("late" + a.getInt("uid")).equals(AppSqlite.selectLastMessageByJid(a.getString("jid")).getId()));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("a login batch raises no notification", 0, shadowOf(nm).getAllNotifications().size());
		ann.onDestroy();
		bob.onDestroy();
	}
}
