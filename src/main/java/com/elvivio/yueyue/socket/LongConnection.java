/*
 * Keeps one long-lived XML-over-socket session for a jid and token. onCreate stores the
 * credentials and starts a receive thread. Each loop pass sends a heartbeat when the send timer
 * has run out, reads one packet, dispatches it to the listeners, and closes the socket when the
 * receive timer runs out. A closed socket is reopened through Reconnection, which logs in with a
 * client packet; after a failed pass the loop waits before trying again. sendString runs each
 * outgoing packet on its own thread, at most mMaxSendString at once. With an id, a send counts as
 * confirmed when that id is later seen in mReceive, which receiveMessage fills.
 */
package com.elvivio.yueyue.socket;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.exception.DbException;
import com.elvivio.yueyue.common.ReentrantLockHelper;
import com.elvivio.yueyue.common.VerHelper;
import com.elvivio.yueyue.global.AppSqlite;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.utils.StringUtils;
import com.elvivio.yueyue.xml.XmlNode;
import com.elvivio.yueyue.xml.XmlParser;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

public class LongConnection implements Serializable {
	private static final long serialVersionUID = -2131282638935369135L;
	public interface OnReceiveListener {
		public boolean onReceive(XmlNode xmlObj, boolean isOfflineMessage);
	}

	public interface OnReconnectedListener {
		public void onReconnected();
	}

	public interface OnSendCallbackListener {
		public void onSendCallback(String id, boolean success);
	}

	public interface OnErrorListener {
		public void onError(String code);
	}

	private OnReceiveListener mOnReceiveListener;
	private OnReconnectedListener mOnReconnectedListener;
	private OnSendCallbackListener mOnSendCallbackListener;
	private OnErrorListener mOnErrorListener;

	public void setOnReceiveListener(OnReceiveListener listener) {
		mOnReceiveListener = listener;
	}

	public void setOnReconnectedListener(OnReconnectedListener listener) {
		mOnReconnectedListener = listener;
	}

	public void setOnSendCallbackListener(OnSendCallbackListener listener) {
		mOnSendCallbackListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	/**
	 * When no listener is set this returns false, so offline batches go unacknowledged and message
	 * packets get no receipt.
	 */
	private boolean receive(XmlNode xmlNode, boolean isOffline) {
		if (mOnReceiveListener != null) {
			return mOnReceiveListener.onReceive(xmlNode, isOffline);
		}
		return false;
	}

	// /////////////////////////////////////私有成员/////////////////////////////////////

	private String mJid = ""; // jid
	private String mToken = ""; // token
	private String mSocketIp = ""; // socket
	private String mSocketPort = ""; // socket

	// 控制
	private volatile boolean mRunning = true; // 运行状态
	private Context mContext = null;
	/**
	 * mLock serializes the listener callbacks. mRecvLock keeps socket reads and reconnects from
	 * overlapping across the receive thread and the send threads.
	 */
	private ReentrantLockHelper mLock = new ReentrantLockHelper();
	private ReentrantLockHelper mRecvLock = new ReentrantLockHelper();

	// 链接接口
	private SocketHelper mSocket = new SocketHelper();

	// 发送记数,从接收到最后一个包开始记录
	private TimeoutHelper mSendTimeout = new TimeoutHelper();
	private TimeoutHelper mReceiveTimeout = new TimeoutHelper();

	/**
	 * The receive thread starts only when all four values are non-empty, and a second call
	 * restarts it through startThread. The port string is converted with StringUtils.toNumber.
	 */
	public void onCreate(Context context, String jid, String token,
			String socketIp, String socketPort) {
		this.mContext = context;
		this.mJid = jid;
		this.mToken = token;
		mSocketIp = socketIp;
		mSocketPort = socketPort;
		if (checkToken(mJid, mToken, mSocketIp, mSocketPort)) {
			LogGlobal.log("longConnection create");
			mSocket.setServer(mSocketIp, StringUtils.toNumber(mSocketPort));
			mSocket.setTimeOut(5000, 5000);
			// A heartbeat goes out once the 30000 send wait passes without a packet being
			// received. If no packet is parsed within the 50000 receive wait, the socket is
			// closed.
			mSendTimeout.setWaitTime(30000);
			mReceiveTimeout.setWaitTime(50000);
			startThread();
		}
	}

	private boolean checkToken(String jid, String token, String socketIp,
			String socketPort) {
		return !TextUtils.isEmpty(jid) && !TextUtils.isEmpty(token)
				&& !TextUtils.isEmpty(socketIp)
				&& !TextUtils.isEmpty(socketPort);
	}

	private void initToken() {
		mJid = "";
		mToken = "";
		mSocketIp = "";
		mSocketPort = "";
	}

	public void onDestroy() {
		LogGlobal.logClass("onDestroy");
		mSocket.close();
		stopThread();
		// The second close drops any connection the loop opened before it saw mRunning set to
		// false.
		mSocket.close();
	}

	/**
	 * The receive thread keeps running. With the credentials cleared, it only waits between passes
	 * and does not reconnect.
	 */
	public void close() {
		LogGlobal.logClass("close");
		initToken();
		mSocket.close();
	}

	private void stopReceiveThread() {
		if (mReceiveThread != null) {
			try {
				mReceiveThread.join();
			} catch (Exception ex) {
			}
			mReceiveThread = null;
		}
	}

	private void stopThread() {
		// mRunning is cleared before the join, so the loop and its waiting pause can exit and the
		// join can return.
		mRunning = false;
		stopReceiveThread();
	}

	private void startThread() {
		// Stopping first means at most one receive thread exists for this instance.
		stopThread();
		mRunning = true;
		startReceiveThread();
	}

	// ////////////////////////////////////////////////////////////////////////
	private void sendMessageACK(XmlNode xmlObj) {
		// Receipts are sent one per message, keyed by the packet's id attribute. No receipt is
		// sent when the id is missing.
		String id = xmlObj.getAttrValue("id");
		if (id != null && id.length() > 0) {
			String xml = "<r id='" + id + "'/>";
			mSocket.sendString(xml);
			LogGlobal.log(xml);
		}
	}

	/**
	 * A single receipt for a whole batch of offline messages, identified by the jid.
	 */
	private void sendMessagesACK() {
		if (mJid != null && mJid.length() > 0) {
			String xml = "<m from='" + mJid + "'/>";
			mSocket.sendString(xml);
			LogGlobal.log(xml);
		}
	}

	private void dealWithOfflineMessage(XmlNode xmlObj) {
		// Children are passed to the listener with isOffline set to true, stopping at the first
		// one it rejects. The batch is acknowledged only when the last child handled was accepted.
		if (xmlObj.getChildCount() > 0) {
			boolean insertSuccess = false;
			for (int i = 0; i < xmlObj.getChildCount(); i++) {
				XmlNode msgObj = xmlObj.getChildNode(i);
				if (msgObj != null) {
					insertSuccess = receive(msgObj, true);
					if (insertSuccess == false) {
						break;
					}
				}
			}
			LogGlobal.log("insertSuccess=" + insertSuccess);
			if (insertSuccess) { // 加入数据库成功
				sendMessagesACK();
			}
		}
	}

	/**
	 * Returns true only when the read threw. Nothing read, or mRecvLock not obtained, counts as
	 * still connected. Every parsed packet restarts both timers, and any id it carries is recorded
	 * in mReceive for sendAndCheck.
	 */
	private boolean receiveMessage() {
		boolean disconnect = false;
		String recv = null;

		if (mRecvLock.lock(50)) {
			try {
				recv = mSocket.recvString("utf-8");
			} catch (Exception ex) {
				LogGlobal.log("mSocket.recvString.eee");
				disconnect = true;
			}
			mRecvLock.unlock();
		}

		if (recv != null) {
			disconnect = false;
			LogGlobal.log("收到消息----------------------");
			LogGlobal.log(recv);
			XmlNode xmlObj = XmlParser.parserXML(recv, "utf-8");
			if (xmlObj != null) {
				mReceiveTimeout.start();
				mSendTimeout.start();
				String tag = xmlObj.getTag();
				String id = xmlObj.getAttrValue("id");
				boolean isIntercept = false; // 是否进行解析

				mLock.lock();
				// TODO 在此加拦截的逻辑
				mLock.unlock();

				if (id != null) {
					mReceive.put(id);
				}

				if (isIntercept == false) {
					if (tag.equals("a")) {
						// 返回心跳数据 如需要其他判断逻辑，自行添加
						callActivityDataSendAck(id, true);
					} else if (tag.equals("messages")) {
						dealWithOfflineMessage(xmlObj);
					}
					else if (tag.equals("notify") || tag.equals("message")
							|| tag.equals("gpmsg") || tag.equals("lwmsg")) { // 接收到了消息包
						if (receive(xmlObj, false)) // 保存到数据库
						{ // 成功，做回执包
							sendMessageACK(xmlObj);
						}
					}
				}
			}
		}
		return disconnect;
	}

	private void dealWithLoginMessage(String recv) {
		// The login reply may itself be a "messages" batch of offline messages.
		XmlNode xmlObj = XmlParser.parserXML(recv, "utf-8");
		if (xmlObj != null && xmlObj.getTag().equals("messages")) {
			LogGlobal.log("登录的时候收到离线消息" + recv);
			dealWithOfflineMessage(xmlObj);
		}
	}

	private Thread mReceiveThread = null;

	private boolean isWorking() {
		return (mReceiveThread != null && mReceiveThread.isAlive());
	}

	private void startReceiveThread() {
		mReceiveThread = new Thread() {
			public void run() {
				while (mRunning) {
					boolean disconnect = true;
					// While mJid is empty, as after initToken, nothing is attempted and the loop
					// only waits.
					if (mJid != "") {
						disconnect = false;
						if (mSocket.isConnected()) {
							// A failed heartbeat closes the socket, and the isConnected check
							// below then reconnects in the same pass.
							disconnect = !sendHeartBeat();
							if (disconnect == false) {
								disconnect = receiveMessage();
								if (mReceiveTimeout.isTimeout()) {
									disconnect = true;
									mSocket.close();
								}
							} else {
								mSocket.close();
							}
						}

						if (!mSocket.isConnected()) {// 链接断掉
							LogGlobal.logClass("A. Reconnection");
							disconnect = true;

							// The reconnect runs only when mRecvLock is obtained. If it is not,
							// disconnect stays true and the loop waits.
							if (mRecvLock.lock(50)) {
								if (Reconnection()) {
									disconnect = false;
								} else {
									disconnect = true;
								}
								if (disconnect == false) {
									if (mOnReconnectedListener != null) {
										mOnReconnectedListener
												.onReconnected(); // 通知用户重新连接成功
									}
								}
								mRecvLock.unlock();
							}
						}
					}

					// 断开链接 延迟5秒
					if (disconnect) {
						LogGlobal.log("连接失败，进入5s延迟");
						// 等待5秒钟，每次延时250毫秒判断是否全局已退出
						for (int i = 0; mRunning && i < (5 * 4); i++) {
							try {
								Thread.sleep(250);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		};
		mReceiveThread.start();
	}

	/**
	 * Returns true when no heartbeat was due, so only a failed write reports a disconnect. The
	 * timer is restarted before sending.
	 */
	private boolean sendHeartBeat() {
		boolean rs = true;
		if (mSendTimeout.isTimeout()) {
			mSendTimeout.start();
			// 发送心跳包
			String xml = "<a/>";
			rs = mSocket.sendString(xml);
			LogGlobal.log(xml);
		}
		return rs;
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////
	private boolean Reconnection() {
		boolean success = false;
		mSocket.close();
		if (mRunning && mSocket.connect()) {
			if (!TextUtils.isEmpty(mJid) && !TextUtils.isEmpty(mToken)) {
				String version = VerHelper.getVerName(mContext);
				String xml = "<client from='" + mJid + "' " + "token='"
						+ mToken + "' " + "version='" + version + "'" + "/>";
				// 日志中不输出token
				LogGlobal.log("<client from='" + mJid + "' " + "version='" + version + "'" + "/>");
				if (mRunning && mSocket.sendString(xml)) {
					String recv = mSocket.recvString();
					LogGlobal.log(recv);
					if (recv != null) {
						XmlNode xmlObj = XmlParser.parserXML(recv, "utf-8");
						if (xmlObj != null) {
							String tag = xmlObj.getTag();
							String code = xmlObj.getAttrValue("code");
							if (tag.equals("error")) {
								// Code 1000 clears the credentials, which halts reconnect
								// attempts, and reports the code through OnErrorListener.
								if ("1000".equals(code)) {
									initToken();
									mLock.lock();
									if (mOnErrorListener != null) {
										// TODO 在这里做用户重新登入的逻辑
										// 通知用户需要退出重新登录
										mOnErrorListener.onError(code);
									}
									mLock.unlock();
								}
							} else {
								mReceiveTimeout.start();
								mSendTimeout.start();
								dealWithLoginMessage(recv);
								success = true;
							}
						} else {
							mReceiveTimeout.start();
							mSendTimeout.start();
							success = true;
							sendMessagesACK(); // 全收了
						}
					}
				}
			}

			if (success == false) {
				// 链接不成功，断开链接
				mSocket.close();
			}

		} else {
			LogGlobal.log("B1. Reconnection Connect error");
		}

		LogGlobal.log("B3. Reconnection:" + success);

		return success;
	}

	/**
	 * This waits on mRecvLock with no bound, unlike the loop's lock(50) attempt, so a sending
	 * thread waits for any read or reconnect in progress.
	 */
	private boolean LockAndReconnection() {
		LogGlobal.log("3. LockAndReconnection");
		mRecvLock.lock();
		boolean rs = Reconnection();
		mRecvLock.unlock();
		return rs;
	}

	private boolean sendAndCheck(String xml, String sId) {
		LogGlobal.log(xml);
		boolean rs = mSocket.sendString(xml);
		if (sId != null) {
			// With an id, success means seeing that id in a received packet, not the write result.
			// mReceive is polled every 50 ms for up to 15 * 1000.
			rs = false;
			// 必须要有收到
			TimeoutHelper ta = new TimeoutHelper();
			ta.setWaitTime(15 * 1000);
			ta.start();
			do {
				if (mReceive.check(sId)) {
					return true;
				} else {
					try {
						Thread.sleep(50);
					} catch (Exception e) {
					}
				}
			} while (!ta.isTimeout());
		}
		return rs;
	}

	// 接收用户信息发送
	public boolean sendString(String xml) {
		return sendString(xml, true);
	}

	/**
	 * Returns true once the send is queued, not delivered; the outcome arrives through
	 * OnSendCallbackListener. With sendSelf, a "message" is stored locally before sending. With 4
	 * sends in flight, this returns false and reports the id as failed.
	 */
	public boolean sendString(String xml, boolean sendSelf) {
		boolean success = false;

		XmlNode xmlObj = XmlParser.parserXML(xml, "utf-8");
		if (xmlObj != null) {
			String fromjid = xmlObj.getAttrValue("from");
			String tojid = xmlObj.getAttrValue("to");
			String tag = xmlObj.getTag();

			// A packet lacking from, to or a tag is dropped: no thread starts, no callback runs,
			// and false is returned.
			if (fromjid != null && tojid != null && tag != null) {
				if (sendSelf && tag.compareToIgnoreCase("message") == 0) {
					try {
						// The message row and the conversation entry for tojid are written first.
						// A DbException returns false with no callback.
						AppSqlite.insertMessage(
								xmlObj.getAttrValue("id"), fromjid, tojid, xmlObj.createXML());
						AppSqlite.insertMessageList(tojid, "0");
					} catch (DbException e) {
						LogGlobal.logError("LongConnection.sendString.e-" + e.getMessage());
						return false;
					}
				}

				// incrementAndGet reserves a slot first. For example, with 4 threads running the
				// count reaches 5, exceeds mMaxSendString, and is decremented back.
				if (mSendString.incrementAndGet() <= mMaxSendString) {
					Thread t = new Thread() {
						public void run() {
							XmlNode xmlObj = XmlParser.parserXML(xml, "utf-8");
							if (xmlObj != null) {
								String id = xmlObj.getAttrValue("id");
								boolean _success;
								if (id != null) {
									_success = sendAndCheck(xml, id);
									if (!_success) {
										// One reconnect and one retry at most. A send without an
										// id relies on the raw write result instead.
										if (LockAndReconnection()) {
											_success = sendAndCheck(xml, id);
										}
									}
								} else {
									_success = mSocket.sendString(xml);
									if (!_success) {
										if (LockAndReconnection()) {
											_success = mSocket.sendString(xml);
										}
									}
								}
								// The slot is freed before the callback, which may receive a null
								// id.
								mSendString.decrementAndGet();
								callActivityDataSendAck(id, _success);
							}
						}
					};
					t.start();
					success = true;
				} else {
					mSendString.decrementAndGet();
					callActivityDataSendAck(xmlObj.getAttrValue("id"), false);
				}
			}
		}
		return success;
	}

	/**
	 * Exceptions from the listener are swallowed so they cannot end the receive loop or a send
	 * thread.
	 */
	private void callActivityDataSendAck(String id, boolean rs) {
		mLock.lock();
		if (mOnSendCallbackListener != null) {
			try{
				mOnSendCallbackListener.onSendCallback(id, rs);
			}catch(Exception e){}
		}
		mLock.unlock();
	}

	// 发送消息记数
	private AtomicInteger mSendString = new AtomicInteger(0);
	private int mMaxSendString = 4;

	private ReceiveHelper mReceive = new ReceiveHelper();
}
