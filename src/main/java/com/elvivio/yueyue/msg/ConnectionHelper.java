/*
 * Connects a LongConnection to the app's screens. It registers itself as the connection's receive,
 * reconnect, send-ack and error listener, and sorts each incoming XML node by its tag. Chat and
 * notify nodes are written to the local database, reported as a JSON notice to whichever listeners
 * are attached, and may raise a system notification. Group nodes are parsed and handed to the
 * group listener. mNotificationId is shared state: dealWithOneMessage sets it for each message
 * before getNewNotice and sendMsgNotification read it, so it picks both the notice content and the
 * notification slot.
 */
package com.elvivio.yueyue.msg;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.DbException;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.StartupActivity;
import com.elvivio.yueyue.activity.message.ChatActivity;
import com.elvivio.yueyue.common.GroupMessageHelper;
import com.elvivio.yueyue.common.MessageHelper;
import com.elvivio.yueyue.common.NoticeHelper;
import com.elvivio.yueyue.entity.Gpmsg;
import com.elvivio.yueyue.entity.MessageInfo;
import com.elvivio.yueyue.entity.MessageListInfo;
import com.elvivio.yueyue.entity.NewNotice;
import com.elvivio.yueyue.global.AppSqlite;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.global.SaveDataGlobal;
import com.elvivio.yueyue.service.SaveFileHelper;
import com.elvivio.yueyue.socket.LongConnection;
import com.elvivio.yueyue.utils.StringUtils;
import com.elvivio.yueyue.xml.XmlNode;

public class ConnectionHelper {
	/**
	 * These ids are used both as the Android notification id and as the PendingIntent request
	 * code, so each category keeps a single notification that newer messages replace.
	 */
	public static final int NOTIFICATION_MSG = 90000;
	public static final int NOTIFICATION_NOTIFY = 90001;
	public static final int NOTIFICATION_QUAN = 90002;
	private static final String TAG_GPMSG = "gpmsg";
	private static final String TAG_LWMSG = "lwmsg";
	private static final String TAG_MESSAGE = "message";
	private static final String TAG_NOTIFY = "notify";
	/**
	 * error() treats this code as a lost session and wipes the saved jid and token.
	 */
	public static final String ERROR_OFFLINE = "1000";
	
	private Context mContext;
	public LongConnection longConnection;
	
	private OnMainRefreshListener mOnMainRefreshListener;
	private OnMessageListener mOnMessageListener;
	private OnNotifyListener mOnNotifyListener;
	private OnQuanListener mOnQuanListener;
	private OnGroupListener mOnGroupListener;
	private OnErrorListener mOnErrorListener;
	private OnReconnectedListener mOnReconnectedListener;

	/**
	 * These three flags start true and are reloaded from SaveDataGlobal on every handled chat or
	 * notify message, so settings changes apply to the next one.
	 */
	private boolean mNotify = true;
	private boolean mSound = true;
	private boolean mVibration = true;
	/**
	 * Category of the message being handled; it stays at its last value between messages.
	 */
	private int mNotificationId = ConnectionHelper.NOTIFICATION_MSG;

	public ConnectionHelper(Context context, LongConnection longConnection) {
		mContext = context;
		this.longConnection = longConnection;
		init();
	}
	
	public void init(){
		longConnection.setOnReceiveListener(new LongConnection.OnReceiveListener() {
			@Override
			public boolean onReceive(XmlNode xmlNode, boolean isOffline) {
				// The boolean goes back to the connection and reports whether receive handled the
				// node.
				return ConnectionHelper.this.receive(xmlNode, isOffline);
			}
		});
		
		longConnection.setOnReconnectedListener(new LongConnection.OnReconnectedListener() {
			@Override
			public void onReconnected() {
				if (mOnReconnectedListener != null)
					mOnReconnectedListener.onReconnected();
			}
		});

		longConnection.setOnSendCallbackListener(new LongConnection.OnSendCallbackListener() {
			@Override
			public void onSendCallback(String id, boolean rs) {
				// Send acks are dropped, and not logged, while no message listener is attached.
				if(mOnMessageListener != null){
					mOnMessageListener.onMessageSendAck(id, rs);
					LogGlobal.log("id=" + id);
				}
			}
		});
		
		longConnection.setOnErrorListener(new LongConnection.OnErrorListener() {
			@Override
			public void onError(String code) {
				ConnectionHelper.this.error(code);
			}
		});
	}
	
	/**
	 * Credentials are cleared before the listener runs, so an error listener already sees an empty
	 * jid and token.
	 */
	private void error(String code){
		switch (code) {
		case ERROR_OFFLINE:
			SaveDataGlobal.putString("user_jid", "");
			SaveDataGlobal.putString("user_token", "");
			break;
		}
		
		if(mOnErrorListener != null) mOnErrorListener.onError(code);
	}

	/**
	 * Clears the screen listeners but leaves mOnErrorListener and the handlers registered on
	 * longConnection, so incoming messages are still stored and can still raise system
	 * notifications.
	 */
	public void deinit(){
		mOnMainRefreshListener = null;
		mOnQuanListener = null;
		mOnNotifyListener = null;
		mOnGroupListener = null;
		mOnMessageListener = null;
		mOnReconnectedListener = null;
	}
	
	public boolean sendStr(String str, boolean sendSelf) {
		return longConnection.sendString(str, sendSelf);
	}
	
	public boolean sendStr(String str) {
		return longConnection.sendString(str);
	}
	
	/**
	 * 有消息时，判断消息类型，做不同的处理
	 * 
	 * @param xmlObj
	 * @return
	 */
	private boolean receive(XmlNode xmlObj, boolean isOffline) {
		// Unknown tags fall through with success false.
		String tag = xmlObj.getTag();
		boolean success = false;
		switch (tag) {
		case TAG_MESSAGE:
		case TAG_NOTIFY:
			// Offline backlog is stored and reported but never raises a system notification,
			// because notify is the inverse of isOffline.
			success = dealWithOneMessage(xmlObj, isOffline == false);
			break;
		case TAG_GPMSG:
		case TAG_LWMSG:
			// A group node counts as handled only if a group listener received it or it arrived
			// offline; online with no listener returns false.
			Gpmsg gpmsg = GroupMessageHelper.xml2Gpmsg(xmlObj);
			if (mOnGroupListener != null){
				mOnGroupListener.OnGroupRefresh(gpmsg);
				success = true;
			}
			
			if (isOffline){
				success = true;
			}
			break;
		}
		return success;
	}

	/**
	 * 检查语音小工具确认
	 * 
	 * @param xmlObj
	 * @param xml_msg
	 */
	private void checkVoiceTool(XmlNode xmlObj, XmlNode xml_msg) {
		// Copies the tool_confirm voice attribute onto the msg node's file attribute.
		// dealWithOneMessage runs this before the file download, so that step sees the voice file.
		XmlNode xml_tool_confirm = xmlObj
				.getChildNode("tool_confirm");
		if (xml_tool_confirm != null) {
			String voice = xml_tool_confirm
					.getAttrValue("voice");
			if (!TextUtils.isEmpty(voice)) {
				xml_msg.setAttrValue("file", voice);
			}
		}
	}

	/**
	 * 有消息回来后，刷新主界面及消息界面
	 * 
	 * @return
	 */
	private String getNewNotice(String fromJid) {
		return getNewNotice(fromJid, false);
	}

	/**
	 * 有消息回来后，刷新主界面及消息界面
	 * 
	 * @param isNewContacts
	 *            是否有新的约伴
	 * @return
	 */
	private String getNewNotice(String fromJid, boolean isNewContacts) {
		// Builds a NewNotice from the current mNotificationId and returns its JSON. Chat uses the
		// sender jid with type 0, or jid "2", type 5 and the contact jid when isNewContacts is
		// true; notify uses "1" and 4; quan uses "3" and 7. For example, a normal chat from "1234"
		// gives jid "1234", type 0.
		NewNotice newNotice = new NewNotice();
		switch (mNotificationId) {
		case NOTIFICATION_MSG:
			if (isNewContacts) {
				LogGlobal.log("getNewNotice.isNewContacts----");
				newNotice.setJid("2");
				newNotice.setMsgType(5);
				newNotice.setNewContactsJid(fromJid);
			} else {
				newNotice.setJid(fromJid);
				newNotice.setMsgType(0);
			}
			break;
		case NOTIFICATION_NOTIFY:
			newNotice.setJid("1");
			newNotice.setMsgType(4);
			break;
		case NOTIFICATION_QUAN:
			newNotice.setJid("3");
			newNotice.setMsgType(7);
			break;
		}

		Gson gson = new Gson();
		LogGlobal.log("getNewNotice.return----" + gson.toJson(newNotice));
		return gson.toJson(newNotice);
	}

	/**
	 * 获取通知消息内容
	 * 
	 * @param xmlObj
	 * @return
	 */
	private String getNoticeMessageBody(XmlNode xmlObj) {
		// Builds the notification text. For a message tag it is the sender nickname plus a phrase
		// chosen by type, so type 1 from "Ann" with body "hi" gives "Ann:hi". Tags are compared
		// ignoring case here.
		String body = "";

		XmlNode xml_msg = xmlObj.getChildNode("msg");
		XmlNode xml_send = xmlObj.getChildNode("send");
		int type = StringUtils.toNumber(xmlObj
				.getAttrValue("type"));

		if (xmlObj.getTag().compareToIgnoreCase(TAG_MESSAGE) == 0) {
			if (xml_send != null) {
				body += xml_send.getAttrValue("nickname");
			}
			int mode = 0;
			switch (type) {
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
				// mode stays 0 when the tool child is missing, and then no phrase is added.
				XmlNode xml_tool = xmlObj.getChildNode("tool");
				if (xml_tool != null) {
					mode = StringUtils.toNumber(xml_tool
							.getAttrValue("mode"));
				}
				switch (mode) {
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
				// Same for tool_confirm: without it mode stays 0 and only the nickname remains.
				if (xml_confirm != null) {
					mode = StringUtils.toNumber(xml_confirm
							.getAttrValue("mode"));
				}
				switch (mode) {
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
				break;
			}
		} else if (xmlObj.getTag().compareToIgnoreCase(TAG_NOTIFY) == 0) {
			int noticeType = StringUtils.toNumber(xmlObj
					.getAttrValue("type"));
			// Notify type 1 splits on the msg node's own type: 1 is a comment, 2 a like. Other
			// subtypes add nothing, so the default text below is used.
			switch (noticeType) {
			case 0:
				body += xml_msg.getAttrValue("body");
				break;
			case 1:// 提醒
				int noticeMsgType = StringUtils.toNumber(xml_msg
						.getAttrValue("type"));
				if (1 == noticeMsgType) {
					body += xml_send
							.getAttrValue("nickname")
							+ "评论:"
							+ xml_msg.getAttrValue("body");
				} else if (2 == noticeMsgType) {
					body += xml_send
							.getAttrValue("nickname")
							+ "觉得你的事很赞";
				}
				break;
			case 2:// 邀请
				body += xml_send.getAttrValue("nickname")
						+ "发布了一个新的活动，赶紧去看下吧";
				break;
			case 3:// 结伴
				body += "一起团队:"
						+ xml_msg.getAttrValue("body");
				break;
			case 4:// 被喜欢
				body += xml_send.getAttrValue("nickname")
						+ "喜欢了你，赶紧去看下吧";
				break;
			case 5:
				body += xml_msg.getAttrValue("body");
				break;
			default:
				body += xml_msg.getAttrValue("body");
				break;
			}
		}

		// Fallback text for any case that produced no text at all.
		if (TextUtils.isEmpty(body)) {
			body = "一条未读消息";
		}

		return body;
	}

	/**
	 * 弹出消息通知
	 * @param xmlObj
	 */
	private void sendMsgNotification(XmlNode xmlObj){
		String msg = getNoticeMessageBody(xmlObj);
		String id = xmlObj.getAttrValue("id");
		
		if(mContext != null){
			Intent intent = new Intent(mContext, StartupActivity.class);
			// The tap opens StartupActivity with the message id and category, so it can go to the
			// message screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("toMsgFrame", true);
			intent.putExtra("msg_id", id);
			intent.putExtra("type", mNotificationId);
			// With FLAG_UPDATE_CURRENT and the category as request code, one PendingIntent per
			// category is reused and given the newest extras.
			PendingIntent pit = PendingIntent.getActivity(mContext, mNotificationId, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationManager nm = (NotificationManager) mContext.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			
			NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext); 
			builder.setSmallIcon(R.drawable.ic_logo).setContentTitle(mContext.getString(R.string.app_name)).setContentText(msg)
            .setWhen(System.currentTimeMillis()).setAutoCancel(true).setOngoing(false)
            .setContentIntent(pit).setTicker(msg);
			
			Notification nf = builder.build();
			
			// Sound and vibration are added to the built notification's defaults according to the
			// user settings.
			if(mSound) nf.defaults |= Notification.DEFAULT_SOUND;
			if(mVibration) nf.defaults |= Notification.DEFAULT_VIBRATE;
			
			nm.notify(mNotificationId, nf);
		}
	}
	
	/**
	 * 处理单条消息
	 * 
	 * @param xmlObj
	 */
	private boolean dealWithOneMessage(XmlNode xmlObj, boolean notify) {
		// Stores one chat or notify node, updates listeners and may raise a notification. It
		// returns false only for a null sender or tag, or a database error.
		XmlNode xml_msg = xmlObj.getChildNode("msg");
		checkVoiceTool(xmlObj, xml_msg);
		boolean isNewContacts = false;

		// Types 3 and 8 reference files; they are fetched before the node is stored.
		if (3 == StringUtils.toNumber(xmlObj.getAttrValue("type"))
				|| 8 == StringUtils.toNumber(xmlObj.getAttrValue("type"))) {
			SaveFileHelper.getHttpFiles(xml_msg);
		}
		String fromjid = xmlObj.getAttrValue("from");
		if(TextUtils.isEmpty(fromjid)){
			LogGlobal.logError("dealWithOneMessage.fromjid = null");
		}
		// An empty sender is only logged; processing stops only on null.
		if (fromjid == null)
			return false;
		String tag = xmlObj.getTag();
		if(TextUtils.isEmpty(tag)){
			LogGlobal.logError("dealWithOneMessage.tag = null");
		}
		if (tag == null)
			return false;
		String to = xmlObj.getAttrValue("to");
		try {
			if (tag.compareToIgnoreCase(TAG_MESSAGE) == 0) {
				// 聊天消息保存到数据库
				mNotificationId = NOTIFICATION_MSG;
				// The boolean from insertMessageList is passed on as isNewContacts to
				// getNewNotice.
				isNewContacts = AppSqlite.insertMessageList(fromjid,
						"6");

				boolean insert = AppSqlite.insertMessage(xmlObj.getAttrValue("id"),
								fromjid, to, xmlObj.createXML());
				// If insertMessage returns false, the node counts as handled but no listener runs
				// and no notification is raised.
				if (!insert) return true;

				MessageInfo message = MessageHelper.xml2MessageInfo(xmlObj, MessageListInfo.FLAG_TYPE.SEND);
				// Sender jid is converted to a number for ChatActivity.
				ChatActivity.isShowDateline(message, StringUtils.toNumber(fromjid));
				if (mOnMessageListener != null)
					mOnMessageListener.onMessageRefresh(getNewNotice(fromjid,
							isNewContacts));
			} else if (tag.compareToIgnoreCase(TAG_NOTIFY) == 0) {
				LogGlobal.log("xmlObj.createXML()=" + xmlObj.createXML());

				int type = StringUtils.toNumber(xmlObj
						.getAttrValue("type"));

				// 通知消息保存到数据库: stored before the listeners are told, as they read it back.
				AppSqlite.insertNotify(xmlObj.getAttrValue("id"), fromjid, to, xmlObj.createXML(), type);
				if (1 == type) {
					mNotificationId = NOTIFICATION_QUAN;
					if (mOnQuanListener != null)
						mOnQuanListener.onQuanRefresh(getNewNotice(fromjid));
				} else {
					AppSqlite.insertMessageList("1", "4");
					mNotificationId = NOTIFICATION_NOTIFY;
					if (mOnNotifyListener != null) {
						mOnNotifyListener.OnNotifyRefresh(getNewNotice(fromjid));
					}
				}
				// Type 4 also increments the unread fans count, after the notify handling.
				if(4 == type){
					NoticeHelper.addUnreadFans();
				}
			}
		} catch (DbException e) {
			// On a database error the main listener and the notification are skipped.
			LogGlobal.logError("dealWithOneMessage.e-" + e.getMessage());
			return false;
		}

		// Uses the mNotificationId just set, so for notify tags isNewContacts is false here.
		if (mOnMainRefreshListener != null)
			mOnMainRefreshListener.onMainRefresh(getNewNotice(fromjid,
					isNewContacts));

		mNotify = SaveDataGlobal.getBoolean("user_setting_notify", true);
		mSound = SaveDataGlobal.getBoolean("user_setting_sound", true);
		mVibration = SaveDataGlobal.getBoolean("user_setting_vibration", true);

		// A system notification appears only when notifications are on and no message or group
		// listener is attached.
		if (notify && mNotify && mOnMessageListener == null && mOnGroupListener == null) {
			sendMsgNotification(xmlObj);
		}

		return true;
	}

	/**
	 * Receives the same JSON notice as the category listeners, after storage succeeds.
	 */
	public interface OnMainRefreshListener {
		void onMainRefresh(String content);
	}

	public void setOnReconnectedListener(OnReconnectedListener listener) {
		this.mOnReconnectedListener = listener;
	}

	/**
	 * Called when the connection reports it has reconnected.
	 */
	public interface OnReconnectedListener {
		void onReconnected();
	}

	/**
	 * Receives parsed group messages, online or offline.
	 */
	public interface OnGroupListener {
		void OnGroupRefresh(Gpmsg gpmsg);
	}

	public void setOnGroupListener(OnGroupListener listener) {
		this.mOnGroupListener = listener;
	}

	/**
	 * Receives JSON notices for notify messages of type 1.
	 */
	public interface OnQuanListener {
		void onQuanRefresh(String notice);
	}

	public void setOnQuanListener(OnQuanListener listener) {
		this.mOnQuanListener = listener;
	}

	/**
	 * Receives JSON notices for notify messages of every type except 1.
	 */
	public interface OnNotifyListener {
		void OnNotifyRefresh(String notice);
	}

	public void setOnNotifyListener(OnNotifyListener listener) {
		this.mOnNotifyListener = listener;
	}

	/**
	 * Receives both chat notices and send acks from the connection.
	 */
	public interface OnMessageListener {
		public void onMessageRefresh(String notice);

		/**
		 * 
		 * @param id
		 *            消息编号
		 * @param rs
		 *            是否发送成功
		 */
		public void onMessageSendAck(String id, boolean rs);
	}

	public void setOnMessageListener(OnMessageListener listener) {
		this.mOnMessageListener = listener;
	}

	public void setOnMainRefreshListener(OnMainRefreshListener listener) {
		this.mOnMainRefreshListener = listener;
	}

	/**
	 * Receives connection error codes; deinit does not clear it.
	 */
	public interface OnErrorListener {
		void onError(String code);
	}

	public void setOnErrorListener(OnErrorListener listener) {
		this.mOnErrorListener = listener;
	}
}
