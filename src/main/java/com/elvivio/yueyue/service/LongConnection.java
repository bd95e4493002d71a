/*
 * Keeps a persistent XML-over-socket session with a chat server. A background thread logs in with
 * the jid and token, sends heartbeats, reads stanzas and reconnects after failures, while outgoing
 * stanzas go out on short-lived threads that wait for the server to echo their id. Incoming
 * message and notify stanzas are acknowledged, stored through AppSqlite, passed to the registered
 * listeners and shown as status-bar notifications. Listener fields are shared between threads
 * under mLock, and mRecvLock keeps ordinary socket reads apart from the reconnect login exchange.
 * Callers set jid, token and context before onCreate; onDestroy clears the listeners and stops the
 * thread.
 */
package com.elvivio.yueyue.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.StartupActivity;
import com.elvivio.yueyue.activity.message.ChatActivity;
import com.elvivio.yueyue.common.MessageHelper;
import com.elvivio.yueyue.common.NoticeHelper;
import com.elvivio.yueyue.common.ReentrantLockHelper;
import com.elvivio.yueyue.entity.MessageInfo;
import com.elvivio.yueyue.entity.MessageListInfo;
import com.elvivio.yueyue.entity.NewNotice;
import com.elvivio.yueyue.global.AppSqlite;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.global.SaveDataGlobal;
import com.elvivio.yueyue.utils.StringUtils;
import com.elvivio.yueyue.xml.XmlNode;
import com.elvivio.yueyue.xml.XmlParser;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class LongConnection implements Serializable
{
	// 根据id找的，调用这里面的方法就得到，第一个参数是XmlNode
	public interface onWaitingIdListener
	{
		/**
		 * Return true to consume the stanza: receiveMessage then drops this listener, so it fires
		 * at most once, and skips the normal message and notify handling.
		 */
		public boolean onDataRecv(XmlNode xmlObj);
	}

	// 根据id拿不到的，没匹配上的消息回调
	public interface onDataRecvListener
	{
		/**
		 * Gets the exact xml passed to sendString and whether the send was confirmed, after the
		 * sender thread finishes.
		 */
		public void onDataSendAck(String xml, boolean rs);

		/**
		 * A bare signal, raised only after a single incoming message has been stored.
		 */
		public void onDataRecvNotify();
	}

	// 刷新的，就是前面的大圆点
	public interface onRefreshListener
	{
		/**
		 * Receives the JSON form of the NewNotice built by getNewNotice for the current stanza.
		 */
		public void onDataRecv(String noticeJson);
	}

	// 出错
	public interface onErrorListener
	{
		public void onError();
	}
	
	public interface OnReconnectListener
	{
		public void onReconnect();
	}

	private static final long serialVersionUID = -2131282638935369135L;

	/**
	 * These ids serve as the Notification id, the PendingIntent request code and the "type" extra,
	 * and getNewNotice switches on them.
	 */
	public static final int NOTIFICATION_MSG = 90000;
	public static final int NOTIFICATION_NOTIFY = NOTIFICATION_MSG + 1;

	public static final int NOTIFICATION_QUAN = NOTIFICATION_MSG + 2;

	private String mJid = "";
	private String mToken = "";
	private boolean mNotify = true;
	private boolean mSound = true;
	private boolean mVibration = true;
	/**
	 * Set by dealWithOneMessage for each stanza, then read by getNewNotice and sendMsgNotification
	 * for that same stanza, so those calls must follow it.
	 */
	private int mNotificationId = NOTIFICATION_MSG;

	/**
	 * Cleared by stopThread to end the receive loop; Reconnection also checks it before connecting
	 * and before sending the login.
	 */
	private boolean mRunning = true;
	private Context mContext = null;
	/**
	 * mLock guards the listener fields; mRecvLock keeps socket reads by the receive loop from
	 * taking the reply to a login sent by Reconnection.
	 */
	private ReentrantLockHelper mLock = new ReentrantLockHelper();
	private ReentrantLockHelper mRecvLock = new ReentrantLockHelper();
	private SocketHelper mSocket = new SocketHelper();
	/**
	 * mSendTimeout decides when a heartbeat is due and mReceiveTimeout detects a silent server;
	 * onCreate sets them to 30 s and 50 s, and both restart on every parsed stanza and on login.
	 */
	private TimeoutHelper mSendTimeout = new TimeoutHelper();
	private TimeoutHelper mReceiveTimeout = new TimeoutHelper();
	private onErrorListener mErrorLsner = null;
	private onDataRecvListener mReceiveLsner = null;
	private onRefreshListener mRefreshLsner = null;
	private onWaitingIdListener mWaitingLsner = null;
	private OnReconnectListener mReconnectListener=null;
	private Thread mReceiveThread = null;

	/**
	 * Collects the ids of incoming stanzas so that sendAndCheck can see the server echo an id it
	 * sent.
	 */
	private ReceiveHelper mReceive = new ReceiveHelper();

	/**
	 * Counts sender threads in flight; sendString refuses new sends beyond mMaxSendString at once.
	 */
	private AtomicInteger mSendString = new AtomicInteger(0);
	private int mMaxSendString = 4;
	public AtomicBoolean bRunning = new AtomicBoolean(true);

	public onDataRecvListener getReceiveLsner()
	{
		return mReceiveLsner;
	}

	public void setJid(String jid)
	{
		mJid = jid;
	}

	public void setToken(String token)
	{
		mToken = token;
	}

	public void setContext(Context context)
	{
		mContext = context;
	}

	public void setOnErrorListener(onErrorListener listener)
	{
		mLock.lock();
		{
			mErrorLsner = listener;
		}
		mLock.unlock();
	}

	public void setOnRefreshListener(onRefreshListener listener)
	{
		mLock.lock();
		{
			mRefreshLsner = listener;
		}
		mLock.unlock();
	}

	public void setOnDataRecvListener(onDataRecvListener listener)
	{
		mLock.lock();
		{
			mReceiveLsner = listener;
		}
		mLock.unlock();
	}

	public void setOnWaitingIdListener(onWaitingIdListener listener)
	{
		mLock.lock();
		{
			mWaitingLsner = listener;
		}
		mLock.unlock();
	}
	
	public void setOnReconnectListener(OnReconnectListener listener)
	{
		mLock.lock();
		{
			mReconnectListener = listener;
		}
		mLock.unlock();
	}

	/**
	 * Does nothing while the receive thread is alive or when jid or token is empty. Without saved
	 * socket host and port, a BaseActivity context is sent to the startup screen and no connection
	 * is started.
	 */
	public void onCreate()
	{
		LogGlobal.log("longConnection onCreate");
		if (!isWorking())
		{
			if (!TextUtils.isEmpty(mJid) && !TextUtils.isEmpty(mToken))
			{
				LogGlobal.log("longConnection create");
				String socket = SaveDataGlobal.getString("socket", "");
				String socketPort = SaveDataGlobal
						.getString("socket_port", "");
				LogGlobal.log("longConnection.socket:" + socket);
				if (TextUtils.isEmpty(socket) || TextUtils.isEmpty(socketPort))
				{
					if (mContext != null
							&& mContext instanceof BaseActivity) {
						((BaseActivity) mContext).toStartUpActivity();
					}
					return;
				}
				mSocket.setServer(socket, StringUtils.toNumber(socketPort));
				mSocket.setTimeOut(5000, 5000);
				mSendTimeout.setWaitTime(30 * 1000);
				mReceiveTimeout.setWaitTime(50 * 1000);
				startThread();
			}
		}
	}

	/**
	 * The socket is closed before the join so that a blocked read in the loop returns and the join
	 * can finish. The second close covers a connection the loop opened before it saw mRunning
	 * cleared.
	 */
	public void onDestroy()
	{
		LogGlobal.logClass("onDestroy");
		mLock.lock();
		{
			mErrorLsner = null;
			mReceiveLsner = null;
			mRefreshLsner = null;
			mWaitingLsner = null;
		}
		mLock.unlock();
		mSocket.close();
		stopThread();
		mSocket.close();
	}

	/**
	 * Unlike onDestroy, this leaves the thread running and keeps the reconnect listener, so the
	 * loop sees a closed socket and logs in again on its next pass.
	 */
	public void close()
	{
		LogGlobal.logClass("close");
		mLock.lock();
		{
			mErrorLsner = null;
			mReceiveLsner = null;
			mRefreshLsner = null;
			mWaitingLsner = null;
		}
		mLock.unlock();
		mSocket.close();
	}

	/**
	 * The join lasts until the loop notices mRunning is false; it checks the flag between 250 ms
	 * sleeps and between socket calls.
	 */
	private void stopReceiveThread()
	{
		if (mReceiveThread != null)
		{
			try
			{
				mReceiveThread.join();
			} catch (Exception e)
			{
			}
			mReceiveThread = null;
		}
	}

	private void stopThread()
	{
		mRunning = false;
		stopReceiveThread();
	}

	/**
	 * Any previous loop is joined first, so only one receive thread runs at a time.
	 */
	private void startThread()
	{
		stopThread();
		mRunning = true;
		startReceiveThread();
	}

	/**
	 * Acknowledges one stanza with <r id='…'/>; stanzas without an id get no ack.
	 */
	private void sendMessageACK(XmlNode xmlObj)
	{
		String id = xmlObj.getAttrValue("id");
		if (id != null && id.length() > 0)
		{
			String xml = "<r id='" + id + "'/>";
			mSocket.sendString(xml);
		}
	}

	/**
	 * Acknowledges a whole batch of offline messages at once with the own jid.
	 */
	private void sendMessagesACK()
	{
		if (mJid != null && mJid.length() > 0)
		{
			String xml = "<m from='" + mJid + "'/>";
			mSocket.sendString(xml);
		}
	}

	/**
	 * Returns true only when recvString threw. If mRecvLock is not obtained within the 50 wait, or
	 * the read yields null, nothing is handled and false is returned, so a reconnect holding the
	 * lock is not taken for a disconnect.
	 */
	private boolean receiveMessage()
	{
		String msg = null;
		boolean bDisconnect = false;

		if (mRecvLock.lock(50))
		{
			try
			{
				msg = mSocket.recvString("utf-8");
			} catch (Exception e)
			{

				LogGlobal.log("mSocket.recvString.eee");
				bDisconnect = true;
			}
			mRecvLock.unlock();
		}

		if (msg != null)
		{
			bDisconnect = false;
			LogGlobal.log("receiveMessage:" + msg);
			XmlNode xmlObj = XmlParser.parserXML(msg, "utf-8");
			if (xmlObj != null)
			{
				// Any parsed stanza counts as activity, so a heartbeat is sent only after 30 s and
				// a disconnect assumed only after 50 s without one.
				mReceiveTimeout.start();
				mSendTimeout.start();

				String tag = xmlObj.getTag();
				String id = xmlObj.getAttrValue("id");
				boolean isIntercept = false;
				// The waiting listener is asked first, under mLock; a true answer clears it.
				mLock.lock();
				if (mWaitingLsner != null)
				{
					isIntercept = mWaitingLsner.onDataRecv(xmlObj);
					if (isIntercept)
					{
						mWaitingLsner = null;
					}
				}
				mLock.unlock();

				// The id is recorded even for intercepted stanzas, so a send waiting on that id
				// still completes.
				if (id != null)
				{
					mReceive.put(id);
				}

				if (!isIntercept)
				{
					// Single messages and notifies are acked and may raise a status-bar
					// notification; offline batches are handled without one; action stanzas are
					// ignored.
					if (tag.equals("message"))// 单人消息
					{
						sendMessageACK(xmlObj);
						dealWithOneMessage(xmlObj, true);
					}
					else if (tag.equals("messages"))// 离线消息
					{
						if (xmlObj.getChildCount() > 0)
							dealWithOfflineMessage(xmlObj);
					}
					else if (tag.equals("notify"))
					{
						sendMessageACK(xmlObj);
						dealWithOneMessage(xmlObj, true);
					} else if (tag.equals("action"))
					{

					}
				}
			}
		}
		return bDisconnect;
	}

	/**
	 * Copies the voice attribute of a tool_confirm child onto the msg node's file attribute, so
	 * the file download and the stored XML see it.
	 */
	private void checkVoiceTool(XmlNode xmlObj, XmlNode xml_msg)
	{
		// 如果收到的消息是同意约会服务的消息且里面有语音的地址，将语音的地址添加到file标签上
		XmlNode xml_tool_confirm = xmlObj.getChildNode("tool_confirm");
		if (xml_tool_confirm != null)
		{
			String voice = xml_tool_confirm.getAttrValue("voice");
			if (!TextUtils.isEmpty(voice))
				xml_msg.setAttrValue("file", voice);
		}
	}

	/**
	 * Message stanzas add a conversation row and a message row, check the dateline and raise
	 * onDataRecvNotify. Notify stanzas are stored with their type and pick the notification
	 * category. Settings are read again for each stanza, so changes apply without a restart.
	 */
	private void dealWithOneMessage(XmlNode xmlObj, boolean notify)
	{
		XmlNode xml_msg = xmlObj.getChildNode("msg");
		checkVoiceTool(xmlObj, xml_msg);// 处理语音消息，将语音地址添加到file中
		// For example type "8" gives 8, so the files named in msg are fetched; every other type
		// skips the download.
		if (3 == StringUtils.toNumber(xmlObj.getAttrValue("type"))
				|| 8 == StringUtils.toNumber(xmlObj.getAttrValue("type")))
			SaveFileHelper.getHttpFiles(xml_msg);
		String fromjid = xmlObj.getAttrValue("from");
		if (fromjid != null)
		{
			String tag = xmlObj.getTag();
			if (tag != null)
			{
				String to = xmlObj.getAttrValue("to");
				if (tag.compareToIgnoreCase("message") == 0)// 如果是单人消息
				{
					mNotificationId = NOTIFICATION_MSG;

					// 操作数据库
					AppSqlite.insertMessageList(fromjid, "0");// 插入消息目录列表
					AppSqlite.insertMessage(xmlObj.getAttrValue("id"), fromjid,
							to, xmlObj.createXML());// 插入消息
					MessageInfo message = MessageHelper.xml2MessageInfo(xmlObj,
							MessageListInfo.FLAG_TYPE.SEND);
					ChatActivity.isShowDateline(message,
							StringUtils.toNumber(fromjid));
					runReceiveLsner();// 执行回调
				} else if (tag.compareToIgnoreCase("notify") == 0)// 如果是notify
				{
					LogGlobal.log("xmlObj.createXML()=" + xmlObj.createXML());
					int ntype = StringUtils.toNumber(xmlObj
							.getAttrValue("type"));
					// Example: type "1" uses the QUAN category with no list row; type "4" adds the
					// list row "1"/"4", uses NOTIFY and also counts one more unread fan.
					if (1 == ntype)
						mNotificationId = NOTIFICATION_QUAN;
					else
					{
						AppSqlite.insertMessageList("1", "4");
						mNotificationId = NOTIFICATION_NOTIFY;
					}
					if (4 == ntype)
						NoticeHelper.addUnreadFans();
					AppSqlite.insertNotify(xmlObj.getAttrValue("id"), fromjid,
							to, xmlObj.createXML(), ntype);
				}
				LogGlobal.log(mJid + "---" + to);
				LogGlobal.log(isNotice(to) + "");
				// The refresh listener is called only when one is registered and the stanza is
				// addressed to the own jid.
				if (isNotice(to))
				{
					runRefreshLsner(getNewNotice(fromjid));
				}

				// 处理完毕，状态栏显示消息通知
				mNotify = SaveDataGlobal.getBoolean("user_setting_notify",
						true);
				mSound = SaveDataGlobal
						.getBoolean("user_setting_sound", true);
				mVibration = SaveDataGlobal.getBoolean(
						"user_setting_vibration", true);

				// isInChatDialog is true whenever a receive listener is registered, so an open
				// chat screen suppresses the status-bar notification.
				if (notify && mNotify && !isInChatDialog())
					sendMsgNotification(xmlObj);
			}
		}
	}

	/**
	 * Maps the current category to a NewNotice: a message gives flag 1, the sender jid and msgType
	 * 0; a notify gives flag 1, jid "1" and msgType 4, matching the list row inserted for it; the
	 * QUAN category gives flag 3 and no jid.
	 */
	private String getNewNotice(String fromJid)
	{
		NewNotice ni = new NewNotice();
		switch (mNotificationId)
		{
		case NOTIFICATION_MSG:
			ni.setFlag(1);
			ni.setJid(fromJid);
			ni.setMsgType(0);
			break;
		case NOTIFICATION_NOTIFY:
			ni.setFlag(1);
			ni.setJid("1");
			ni.setMsgType(4);
			break;
		case NOTIFICATION_QUAN:
			ni.setFlag(3);
			ni.setJid(null);
			break;
		}

		Gson gson = new Gson();
		return gson.toJson(ni);
	}

	/**
	 * Builds the notification text from the sender nickname and the stanza type. Example: nickname
	 * "A" and a type 1 message with body "hi" give "A:hi". For types 7 and 8, only tool modes 3, 5
	 * and 6 add text. When nothing was added, a fixed unread-message text is used.
	 */
	private String getNoticeMessageBody(XmlNode xmlObj)
	{
		String body = "";
		XmlNode xml_msg = xmlObj.getChildNode("msg");
		XmlNode xml_send = xmlObj.getChildNode("send");
		int type = StringUtils.toNumber(xmlObj.getAttrValue("type"));
		if (xmlObj.getTag().compareToIgnoreCase("message") == 0)// 如果是单人消息
		{
			{
				if (xml_send != null)
					body += xml_send.getAttrValue("nickname");
			}
			switch (type)
			{
			case 1:
				body += ":" + xml_msg.getAttrValue("body");
				break;
			case 2:
				body += "发来了一张图片";
				break;
			case 3:
				body += "发来了一段语音";
				break;
			case 4:
				body += "赠送了礼物给你";
				break;
			case 5:
				body += "邀请你参加新的活动";
				break;
			case 6:
				body += "申请了你的活动";
				break;
			case 7:
				XmlNode xml_tool = xmlObj.getChildNode("tool");
				int mode = 0;
				if (xml_tool != null)
					mode = StringUtils.toNumber(xml_tool.getAttrValue("mode"));
				switch (mode)
				{
				case 3:
					body += "赠送了你约会卡";
					break;
				case 5:
					body += "赠送了你一张点歌卡";
					break;
				case 6:
					body += "赠送了你一张照片卡";
					break;
				}
				break;
			case 8:
				XmlNode xml_confirm = xmlObj.getChildNode("tool_confirm");
				mode = 0;
				if (xml_confirm != null)
					mode = StringUtils.toNumber(xml_confirm
							.getAttrValue("mode"));
				switch (mode)
				{
				case 3:
					body += ":我已同意你的约会请求，约见后记得下面确认一下哦";
					break;
				case 5:
					body += ":我唱了一首歌快来听下";
					break;
				case 6:
					body += ":我的独家美图发给你喽";
					break;
				}
				break;
			case 9:
				body += "邀请你开通VIP";
			}
		} else if (xmlObj.getTag().compareToIgnoreCase("notify") == 0)
		{
			int ntype = StringUtils.toNumber(xmlObj.getAttrValue("type"));
			switch (ntype)
			{
			case 0:
				body += xml_msg.getAttrValue("body");
				break;
			case 1: // 动态被评、点赞

				int msgtype = StringUtils
						.toNumber(xml_msg.getAttrValue("type"));
				if (1 == msgtype)
				{// 评论
					body += xml_send.getAttrValue("nickname") + "评论:"
							+ xml_msg.getAttrValue("body");
				} else if (2 == msgtype)// 点赞
					body += xml_send.getAttrValue("nickname") + "觉得你的事很赞";
				break;
			case 2: // 新的活动
				body += xml_send.getAttrValue("nickname") + "发布了一个新的活动，赶紧去看下吧";
				break;
			case 3: // 一起团队
				body += "一起团队:" + xml_msg.getAttrValue("body");
				break;
			case 4: // 被喜欢
				body += xml_send.getAttrValue("nickname") + "喜欢了你，赶紧去看下吧";
				break;
			case 5:
				body += xml_msg.getAttrValue("body");
				break;
			default:
				body += xml_msg.getAttrValue("body");
				break;
			}
		}
		if (TextUtils.isEmpty(body))
			body = "一条未读消息";
		return body;
	}

	/**
	 * Only a login reply tagged "messages" is processed, as an offline batch; other tags are
	 * ignored here.
	 */
	private void dealWithLoginMessage(String recv)
	{
		XmlNode xmlObj = XmlParser.parserXML(recv, "utf-8");
		if (xmlObj != null)
		{
			if (xmlObj.getTag().equals("messages"))// 离线消息
				dealWithOfflineMessage(xmlObj);
		}
	}

	/**
	 * The batch is acked before its children are handled, and each child is passed on with notify
	 * false, so offline messages raise no status-bar notification.
	 */
	private void dealWithOfflineMessage(XmlNode xmlObj)
	{
		if (xmlObj.getChildCount() > 0)
		{
			sendMessagesACK();

			int nCount = xmlObj.getChildCount();
			XmlNode msgObj = null;
			for (int i = 0; i < nCount; ++i)
			{
				msgObj = xmlObj.getChildNode(i);
				if (msgObj != null)
					dealWithOneMessage(msgObj, false);
			}
		}
	}

	/**
	 * The argument is the stanza's "to" value, compared with the own jid.
	 */
	private boolean isNotice(String fromjid)
	{
		return mRefreshLsner != null && mJid != null && mJid.equals(fromjid);
	}

	private boolean isWorking()
	{
		return mReceiveThread != null && mReceiveThread.isAlive();
	}

	public boolean isConnected()
	{
		return mSocket.isConnected();
	}

	/**
	 * On each pass: if connected, send a heartbeat when due and read once, closing the socket when
	 * the heartbeat fails or the receive timer expires. If not connected, log in again under
	 * mRecvLock and, after success while a receive listener is set, raise onReconnect. After a
	 * failed pass the loop sleeps 20 × 250 ms = 5 s, checking mRunning at each step.
	 */
	private void startReceiveThread()
	{
		mReceiveThread = new Thread()
		{
			@Override
			public void run()
			{
				while (mRunning)
				{
					boolean bDisconnect = true;
					if (mJid != "")
					{
						bDisconnect = false;

						if (mSocket.isConnected())
						{
							if (sendHeartBeat())
							{
								bDisconnect = receiveMessage();
								if (mReceiveTimeout.isTimeout())
								{
									bDisconnect = true;
									mSocket.close();
								}
							} else
							{
								bDisconnect = true;
								mSocket.close();
							}
						}

						if (!mSocket.isConnected())
						{
							LogGlobal.logClass("A. Reconnection");
							bDisconnect = true;
							if (mRecvLock.lock(50))
							{
								if (Reconnection())
									bDisconnect = false;
								else
									bDisconnect = true;
								
								if(!bDisconnect && isInChatDialog())
									runReconnectLsner();
								mRecvLock.unlock();
							}
						}
					}
					if (bDisconnect)
					{
						for (int i = 0; mRunning && i < 20; ++i)
							try
							{
								sleep(250);
							} catch (InterruptedException e)
							{
								e.printStackTrace();
							}
					}
				}
			}
		};
		mReceiveThread.start();
	}

	/**
	 * Returns true when no heartbeat is due. Otherwise it restarts the timer before sending <a/>
	 * and returns the write result.
	 */
	private boolean sendHeartBeat()
	{
		boolean rs = true;
		if (mSendTimeout.isTimeout())
		{
			mSendTimeout.start();
			LogGlobal.logClass("A. sendHeartBeat");
			String xml = "<a/>";
			rs = mSocket.sendString(xml);
		}
		return rs;
	}

	/**
	 * Closes, connects, sends <client from token/> and reads one reply. An error reply fails, and
	 * code "1000" also wipes the saved and in-memory credentials and raises onError. Any other
	 * parsed reply succeeds and is treated as a possible offline batch. An unparseable non-null
	 * reply also succeeds and acks the batch. A null reply fails. The do/while(false) lets each
	 * check break out to the shared cleanup.
	 */
	private boolean Reconnection()
	{
		boolean success = false;

		mSocket.close();

		if (mRunning && mSocket.connect())
		{
			do
			{
				if (TextUtils.isEmpty(mJid) || TextUtils.isEmpty(mToken))
					break;
				String xml = "<client from='" + mJid + "' token='" + mToken
						+ "'/>";
				LogGlobal.log("B1. Reconnection login");
				if (!mRunning || !mSocket.sendString(xml))
					break;

				String recv = mSocket.recvString();
				LogGlobal.log("B2. Reconnection login recv:" + recv);

				if (recv != null)
				{
					XmlNode xmlObj = XmlParser.parserXML(recv, "utf-8");

					if (xmlObj != null)
					{
						String tag = xmlObj.getTag();
						String code = xmlObj.getAttrValue("code");
						if (tag.equals("error"))
						{
							// With jid and token emptied, later Reconnection calls stop at the
							// empty-credential check and send no further logins.
							if ("1000".equals(code))
							{
								SaveDataGlobal.putString("user_jid", "");
								SaveDataGlobal.putString("user_token", "");
								mJid = "";
								mToken = "";
								mLock.lock();
								{
									if (mErrorLsner != null)
									{
										try
										{
											LogGlobal.log("B4. onError");
											mErrorLsner.onError();
										} catch (Exception e)
										{
											LogGlobal.log("B5. onError");
										}
									}
								}
								mLock.unlock();
							}
							break;
						} else
						{
							mReceiveTimeout.start();
							mSendTimeout.start();
							dealWithLoginMessage(recv);
							success = true;
						}
					} else
					{
						mReceiveTimeout.start();
						mSendTimeout.start();
						success = true;
						sendMessagesACK();
					}
				}
			} while (false);

			// The socket is closed again after a failed login, so the loop sees it as disconnected
			// and retries later.
			if (!success)
				mSocket.close();
		}else
			LogGlobal.log("B1. Reconnection Connect error");
		LogGlobal.log("B3. Reconnection:" + success);
		return success;
	}

	/**
	 * Unlike the receive loop, this waits on mRecvLock without a time limit; sender threads use it
	 * after a failed send.
	 */
	private boolean LockAndReconnection()
	{
		LogGlobal.log("3. LockAndReconnection");
		boolean rs = false;
		mRecvLock.lock();
		rs = Reconnection();
		mRecvLock.unlock();
		return rs;
	}

	/**
	 * With an id, the write result is discarded: success means only that the id arrived in
	 * mReceive within 15 s, polled every 50 ms. Without an id, the write result is returned as is.
	 */
	private boolean sendAndCheck(String xml, String sId)
	{
		LogGlobal.log("2. sendAndCheck:" + xml);
		boolean rs = mSocket.sendString(xml);

		if (sId != null)
		{
			rs = false;
			TimeoutHelper ta = new TimeoutHelper();
			ta.setWaitTime(15 * 1000);
			ta.start();

			while (true)
			{
				if (mReceive.check(sId))
				{
					rs = true;
					break;
				} else
				{
					try
					{
						Thread.sleep(50);
					} catch (Exception e)
					{
					}
				}

				if (ta.isTimeout())
					break;
			}
		}
		LogGlobal.log("2.1 sendAndCheck:end:" + rs);
		return rs;
	}

	public boolean sendString(String xml)
	{
		return sendString(xml, true);
	}

	/**
	 * Returns true only when the stanza parses with from, to and a tag and a sender thread was
	 * started; the real outcome arrives later through onDataSendAck. With sendSelf, an outgoing
	 * message is stored locally before any network attempt.
	 */
	public boolean sendString(final String xml, final boolean sendSelf)
	{
		boolean success = false;
		XmlNode xmlObj = XmlParser.parserXML(xml, "utf-8");
		if (xmlObj != null)
		{
			String fromjid = xmlObj.getAttrValue("from");
			String tojid = xmlObj.getAttrValue("to");
			String tag = xmlObj.getTag();
			if (fromjid != null && tojid != null && tag != null)
			{
				if (sendSelf)
				{
					LogGlobal.log("xmlObj.createXML()-----------------"
							+ xmlObj.createXML());
					if (tag.compareToIgnoreCase("message") == 0)
					{
						AppSqlite.insertMessage(xmlObj.getAttrValue("id"),
								fromjid, tojid, xmlObj.createXML());
						AppSqlite.insertMessageList(tojid, "0");
					} else if (tag.compareToIgnoreCase("gpmsg") == 0)
					{

					}
				}

				// The counter is incremented before the check and undone on refusal. Example: with
				// four sends in flight, a fifth returns false at once.
				if (mSendString.incrementAndGet() <= mMaxSendString)
				{
					Thread t = new Thread()
					{
						@Override
						public void run()
						{
							LogGlobal.log("0. sendString:run");
							LogGlobal.log("1. sendString:start");
							XmlNode xmlObj = XmlParser.parserXML(xml, "utf-8");

							if (xmlObj != null)
							{
								String id = xmlObj.getAttrValue("id");
								boolean bSuccess = false;
								if (id != null)
								{
									// One reconnect and one retry are made after a failure, for
									// both the echoed and the plain path.
									bSuccess = sendAndCheck(xml, id);
									if (!bSuccess && LockAndReconnection())
										bSuccess = sendAndCheck(xml, id);
								} else
								{
									bSuccess = mSocket.sendString(xml);
									if (!bSuccess && LockAndReconnection())
										bSuccess = mSocket.sendString(xml);
								}
								// The slot is released before the ack callback, so a listener may
								// start a new send from inside it.
								mSendString.decrementAndGet();

								LogGlobal
										.log("--------callActivityDataSendAck-------------------"
												+ xml);
								callActivityDataSendAck(xml, bSuccess);
							}
						}
					};
					t.start();
					success = true;
				} else
					mSendString.decrementAndGet();
			}
		}
		return success;
	}

	private boolean isInChatDialog()
	{
		return mJid != null && mReceiveLsner != null;
	}
	
	/**
	 * Each run method calls its listener under mLock and discards any exception from it, so a
	 * failing listener cannot stop the receive thread or leave the lock held.
	 */
	private synchronized void runReconnectLsner()
	{
		mLock.lock();
		{
			if (mReconnectListener != null)
			{
				try
				{
					mReconnectListener.onReconnect();
				} catch (Exception e)
				{
				}
			}
		}
		mLock.unlock();
	}

	private synchronized void runRefreshLsner(String noticeJson)
	{
		mLock.lock();
		{
			if (mRefreshLsner != null)
			{
				try
				{
					mRefreshLsner.onDataRecv(noticeJson);
				} catch (Exception e)
				{
				}
			}
		}
		mLock.unlock();
	}

	private synchronized void runReceiveLsner()
	{
		mLock.lock();
		{
			if (mReceiveLsner != null)
			{
				try
				{
					mReceiveLsner.onDataRecvNotify();
				} catch (Exception e)
				{
				}
			}
		}
		mLock.unlock();
	}

	private void callActivityDataSendAck(String xml, boolean rs)
	{
		mLock.lock();
		{
			LogGlobal.log("mReceiveLsner =========" + (mReceiveLsner == null));
			if (mReceiveLsner != null)
			{
				try
				{
					mReceiveLsner.onDataSendAck(xml, rs);
				} catch (Exception e)
				{
				}
			}
		}
		mLock.unlock();
	}

	/**
	 * Does nothing without a context. The PendingIntent uses the category id with
	 * FLAG_UPDATE_CURRENT, so a newer notification in the same category replaces the extras of the
	 * older one.
	 */
	private void sendMsgNotification(XmlNode xmlObj)
	{
		String msg = getNoticeMessageBody(xmlObj);
		String id = xmlObj.getAttrValue("id");
		if (mContext != null)
		{
			Intent intent = new Intent(mContext, StartupActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("toMsgFrame", true);
			intent.putExtra("msg_id", id);
			intent.putExtra("type", mNotificationId);
			PendingIntent pit = PendingIntent.getActivity(mContext,
					mNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationManager nm = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					mContext);
			builder.setSmallIcon(R.drawable.ic_logo)
					.setContentTitle(mContext.getString(R.string.app_name))
					.setContentText(msg).setWhen(System.currentTimeMillis())
					.setAutoCancel(true).setOngoing(false)
					.setContentIntent(pit).setTicker(msg);
			Notification nf = builder.build();

			if (mSound)
				nf.defaults |= Notification.DEFAULT_SOUND;
			if (mVibration)
				nf.defaults |= Notification.DEFAULT_VIBRATE;

			// Posting under the category id replaces the earlier notification, so at most one per
			// category is shown; sound and vibration come from the defaults set just above.
			nm.notify(mNotificationId, nf);
		}
	}
}
