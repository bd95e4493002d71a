package com.elvivio.yueyue.global;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.elvivio.yueyue.common.MessageHelper;
import com.elvivio.yueyue.entity.MessageListInfo;
import com.elvivio.yueyue.entity.NotifyInfo;
import com.elvivio.yueyue.entity.db.TbMessage;
import com.elvivio.yueyue.entity.db.TbMessageList;
import com.elvivio.yueyue.entity.db.TbNotify;
import com.elvivio.yueyue.sqlite.SqliteHelper;
import com.elvivio.yueyue.utils.StringUtils;
import com.elvivio.yueyue.xml.XmlParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地消息库（每个用户一个库）：聊天消息 TbMessage，会话 TbMessageList，通知 TbNotify。
 * 会话的 kind：0 聊天，4 通知，6 新联系人（对方先发来、自己还没回复过）。
 * 列表里的目录行用固定的 jid："1" 通知，"2" 新联系人，"3" 赞和评论（type 1 的通知）。
 * 未读数按行的 isread 计算：自己发的消息存为已读。
 */
public class AppSqlite {
	private static final int KIND_CHAT = 0;
	private static final int KIND_NEW = 6;
	private static final int NOTIFY_QUAN = 1;

	private static SqliteHelper mSqlite = new SqliteHelper();
	private static String mJid = "";

	public static synchronized void init(String jid, Context context) {
		mSqlite.close();
		mJid = jid == null ? "" : jid;
		mSqlite = new SqliteHelper();
		mSqlite.open("yueyue_" + mJid + ".db", context);
		mSqlite.createTableIfNotExist(TbMessage.class);
		mSqlite.createTableIfNotExist(TbMessageList.class);
		mSqlite.createTableIfNotExist(TbNotify.class);
	}

	// ----------------------------------------------------------------- chat messages

	/**
	 * false when a message with this id is stored already (a redelivery).
	 */
	public static synchronized boolean insertMessage(String id, String fromJid, String toJid, String xml) throws DbException {
		if (id != null && mSqlite.queryOne(Selector.from(TbMessage.class).where("id", "=", id)) != null) {
			return false;
		}
		boolean self = mJid.equals(fromJid);
		TbMessage message = new TbMessage();
		message.setId(id);
		message.setFromJid(fromJid);
		message.setToJid(toJid);
		message.setMessage(xml);
		message.setIsRead(self ? 1 : 0);
		// 0 sending (own messages, until ChatAdapter reports the result), 1 received.
		message.setMessageStatus(self ? 0 : 1);
		mSqlite.insert(message);
		return true;
	}

	public static synchronized void setClickStatus(String msgId, int status) throws DbException {
		TbMessage message = new TbMessage();
		message.setIsClick(status);
		mSqlite.update(message, WhereBuilder.b("id", "=", msgId), "isclick");
	}

	/**
	 * true when the stored message has never been clicked.
	 */
	public static synchronized boolean isNotClick(String msgId) {
		TbMessage message = (TbMessage) mSqlite.queryOne(Selector.from(TbMessage.class).where("id", "=", msgId));
		return message != null && message.getIsClick() == 0;
	}

	public static synchronized void updateMessageStatus(String msgId, int status) throws DbException {
		TbMessage message = new TbMessage();
		message.setMessageStatus(status);
		mSqlite.update(message, WhereBuilder.b("id", "=", msgId), "messageStatus");
	}

	/**
	 * Marks every message from jid read (the chat with jid was shown).
	 */
	public static synchronized void setMessageReadStatus(String jid) throws DbException {
		TbMessage message = new TbMessage();
		message.setIsRead(1);
		mSqlite.update(message, WhereBuilder.b("fromjid", "=", jid).and("isread", "=", 0), "isread");
	}

	/**
	 * The newest message to or from jid, null when there is none.
	 */
	public static synchronized TbMessage selectLastMessageByJid(String jid) {
		return (TbMessage) mSqlite.queryOne(Selector.from(TbMessage.class).where("fromjid", "=", jid)
				.or("tojid", "=", jid).orderBy("tb_index", true));
	}

	/**
	 * One page (from 1) of the messages to or from jid, newest first.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized List<TbMessage> selectPagerMessageByJid(String jid, int page, int size) {
		return (List<TbMessage>) mSqlite.query(Selector.from(TbMessage.class).where("fromjid", "=", jid)
				.or("tojid", "=", jid).orderBy("tb_index", true).limit(size).offset((Math.max(page, 1) - 1) * size));
	}

	public static synchronized void deleteMessageByJid(String jid) {
		mSqlite.delete(TbMessage.class, WhereBuilder.b("fromjid", "=", jid).or("tojid", "=", jid));
	}

	// ----------------------------------------------------------------- conversations

	/**
	 * Adds or refreshes the conversation row of jid. kind "0" (a message this user sent) turns a
	 * new-contact row into a chat. true while the row is a new contact: the first message of a
	 * stranger, and every later one until this user answers.
	 */
	public static synchronized boolean insertMessageList(String jid, String kind) throws DbException {
		int k = StringUtils.toNumber(kind);
		TbMessageList row = (TbMessageList) mSqlite.queryOne(Selector.from(TbMessageList.class).where("jid", "=", jid));
		if (row == null) {
			row = new TbMessageList();
			row.setJid(jid);
			row.setKind(k);
			row.setDateline(System.currentTimeMillis());
			mSqlite.insert(row);
		} else {
			if (k == KIND_CHAT) {
				row.setKind(KIND_CHAT);
			}
			row.setDateline(System.currentTimeMillis());
			mSqlite.update(row, WhereBuilder.b("id", "=", row.getId()), "kind", "dateline");
		}
		return row.getKind() == KIND_NEW;
	}

	public static synchronized void deleteMessageListByJid(String jid) {
		mSqlite.delete(TbMessageList.class, WhereBuilder.b("jid", "=", jid));
	}

	/**
	 * The message tab: one row per chat, plus the folders 通知, 新联系人 and 赞和评论 when they hold
	 * anything.
	 */
	public static synchronized ArrayList<MessageListInfo> getMessageListInfo() {
		ArrayList<MessageListInfo> list = new ArrayList<MessageListInfo>();
		for (TbMessageList row : selectMessageList(KIND_CHAT)) {
			MessageListInfo info = toMessageListInfo(row.getJid());
			if (info != null) {
				list.add(info);
			}
		}
		MessageListInfo info = getLastNewContactsListInfo();
		if (info.getBody() != null && info.getBody().length() > 0) {
			if (info.getName() != null && info.getName().length() > 0) {
				info.setBody(info.getName() + ":" + info.getBody());
			}
			info.setName("新联系人");
			info.setMsgtype(5);
			info.setUnreadNum(getUnreadNewContactsCount());
			list.add(info);
		}
		addFolder(list, selectLastNotify(), "1", 4, MessageListInfo.BODY_TYPE.NOTICE, "通知");
		addFolder(list, selectLastQuanNotify(), "3", 7, MessageListInfo.BODY_TYPE.QUAN, "赞和评论");
		return list;
	}

	private static void addFolder(ArrayList<MessageListInfo> list, TbNotify last, String jid, int msgType,
			MessageListInfo.BODY_TYPE bodyType, String name) {
		if (last == null) {
			return;
		}
		NotifyInfo notify = MessageHelper.xml2NotifyInfo(XmlParser.parserXML(last.getMessage(), "utf-8"));
		if (notify == null) {
			return;
		}
		MessageListInfo info = new MessageListInfo();
		info.setJid(jid);
		info.setMsgtype(msgType);
		info.setBodyType(bodyType);
		info.setName(name);
		info.setBody(notify.getName() + ":" + notify.getMsgBody());
		info.setDateline(notify.getDateline());
		info.setUnreadNum(getUnreadMessageListCountByJid(jid));
		list.add(info);
	}

	/**
	 * Unread count of a conversation: a user's jid counts that user's unread messages; "1", "2" and
	 * "3" count the folders.
	 */
	public static synchronized int getUnreadMessageListCountByJid(String jid) {
		if ("1".equals(jid)) {
			return count(Selector.from(TbNotify.class).where("type", "!=", NOTIFY_QUAN).and("isread", "=", 0));
		} else if ("2".equals(jid)) {
			return getUnreadNewContactsCount();
		} else if ("3".equals(jid)) {
			return getUnreadQuanCount();
		}
		return count(Selector.from(TbMessage.class).where("fromjid", "=", jid).and("isread", "=", 0));
	}

	// ----------------------------------------------------------------- new contacts

	public static synchronized ArrayList<MessageListInfo> getNewContactsListInfo() {
		ArrayList<MessageListInfo> list = new ArrayList<MessageListInfo>();
		for (TbMessageList row : selectMessageList(KIND_NEW)) {
			MessageListInfo info = toMessageListInfo(row.getJid());
			if (info != null) {
				list.add(info);
			}
		}
		return list;
	}

	/**
	 * The newest new-contact conversation with jid "2" (in_jid keeps the contact's); an empty row
	 * when there is none.
	 */
	public static synchronized MessageListInfo getLastNewContactsListInfo() {
		for (TbMessageList row : selectMessageList(KIND_NEW)) {
			MessageListInfo info = toMessageListInfo(row.getJid());
			if (info != null) {
				info.setJid("2");
				return info;
			}
		}
		MessageListInfo info = new MessageListInfo();
		info.setJid("2");
		return info;
	}

	public static synchronized int getUnreadNewContactsCount() {
		int count = 0;
		for (TbMessageList row : selectMessageList(KIND_NEW)) {
			count += getUnreadMessageListCountByJid(row.getJid());
		}
		return count;
	}

	public static synchronized void deleteNewContacts() {
		for (TbMessageList row : selectMessageList(KIND_NEW)) {
			deleteMessageByJid(row.getJid());
			deleteMessageListByJid(row.getJid());
		}
	}

	// ----------------------------------------------------------------- notices (type 1 = 赞和评论)

	/**
	 * A redelivered notice (same id) is stored once.
	 */
	public static synchronized void insertNotify(String id, String fromJid, String toJid, String xml, int type) throws DbException {
		if (id != null && mSqlite.queryOne(Selector.from(TbNotify.class).where("msgid", "=", id)) != null) {
			return;
		}
		TbNotify notify = new TbNotify();
		notify.setMsgId(id);
		notify.setFromJid(fromJid);
		notify.setToJid(toJid);
		notify.setMessage(xml);
		notify.setType(type);
		notify.setDateline(System.currentTimeMillis());
		mSqlite.insert(notify);
	}

	public static synchronized int getUnreadQuanCount() {
		return count(Selector.from(TbNotify.class).where("type", "=", NOTIFY_QUAN).and("isread", "=", 0));
	}

	@SuppressWarnings("unchecked")
	public static synchronized List<TbNotify> selectUnreadQuanNotify() {
		return (List<TbNotify>) mSqlite.query(Selector.from(TbNotify.class).where("type", "=", NOTIFY_QUAN)
				.and("isread", "=", 0).orderBy("id", true));
	}

	/**
	 * One page (from 1) of the read 赞和评论 notices, newest first.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized List<TbNotify> selectPagerQuanNotify(int page, int size) {
		return (List<TbNotify>) mSqlite.query(Selector.from(TbNotify.class).where("type", "=", NOTIFY_QUAN)
				.and("isread", "=", 1).orderBy("id", true).limit(size).offset((Math.max(page, 1) - 1) * size));
	}

	public static synchronized TbNotify selectLastQuanNotify() {
		return (TbNotify) mSqlite.queryOne(Selector.from(TbNotify.class).where("type", "=", NOTIFY_QUAN).orderBy("id", true));
	}

	public static synchronized void setQuanNotifyReadStatus() throws DbException {
		setNotifyRead(WhereBuilder.b("type", "=", NOTIFY_QUAN));
	}

	public static synchronized void deleteAllQuanNotify() {
		mSqlite.delete(TbNotify.class, WhereBuilder.b("type", "=", NOTIFY_QUAN));
	}

	/**
	 * true when the notice (sender jid and stanza id) is stored and unread.
	 */
	public static synchronized boolean isNotifyUnRead(String fromJid, String id) {
		TbNotify notify = (TbNotify) mSqlite.queryOne(Selector.from(TbNotify.class).where("fromjid", "=", fromJid).and("msgid", "=", id));
		return notify != null && notify.getIsRead() == 0;
	}

	/**
	 * The newest notice other than 赞和评论, null when there is none.
	 */
	public static synchronized TbNotify selectLastNotify() {
		return (TbNotify) mSqlite.queryOne(Selector.from(TbNotify.class).where("type", "!=", NOTIFY_QUAN).orderBy("id", true));
	}

	/**
	 * One page (from 1) of the notices other than 赞和评论, newest first.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized List<TbNotify> selectPagerNotify(int page, int size) {
		return (List<TbNotify>) mSqlite.query(Selector.from(TbNotify.class).where("type", "!=", NOTIFY_QUAN)
				.orderBy("id", true).limit(size).offset((Math.max(page, 1) - 1) * size));
	}

	public static synchronized void setNotifyReadStatus() throws DbException {
		setNotifyRead(WhereBuilder.b("type", "!=", NOTIFY_QUAN));
	}

	public static synchronized void deleteAllNotify() {
		mSqlite.delete(TbNotify.class, WhereBuilder.b("type", "!=", NOTIFY_QUAN));
	}

	/**
	 * Chat history and notices go; the settings stay.
	 */
	public static synchronized void deleteAllMessageAndNotice() {
		mSqlite.delete(TbMessage.class, null);
		mSqlite.delete(TbMessageList.class, null);
		mSqlite.delete(TbNotify.class, null);
	}

	// ----------------------------------------------------------------- helpers

	private static void setNotifyRead(WhereBuilder where) throws DbException {
		TbNotify notify = new TbNotify();
		notify.setIsRead(1);
		mSqlite.update(notify, where.and("isread", "=", 0), "isread");
	}

	/**
	 * The conversation rows of one kind, most recently changed first.
	 */
	@SuppressWarnings("unchecked")
	private static List<TbMessageList> selectMessageList(int kind) {
		List<TbMessageList> rows = (List<TbMessageList>) mSqlite.query(Selector.from(TbMessageList.class)
				.where("kind", "=", kind).orderBy("dateline", true));
		return rows == null ? new ArrayList<TbMessageList>() : rows;
	}

	/**
	 * The chat row of jid built from its newest message, with its unread count; null without
	 * messages.
	 */
	private static MessageListInfo toMessageListInfo(String jid) {
		TbMessage last = selectLastMessageByJid(jid);
		if (last == null) {
			return null;
		}
		MessageListInfo info = MessageHelper.xml2MessageListInfo(XmlParser.parserXML(last.getMessage(), "utf-8"),
				MessageListInfo.FLAG_TYPE.RECEIVER, 0);
		if (info != null) {
			info.setUnreadNum(getUnreadMessageListCountByJid(jid));
		}
		return info;
	}

	private static int count(Selector selector) {
		try {
			return mSqlite.getDbUtils() == null ? 0 : (int) mSqlite.getDbUtils().count(selector);
		} catch (DbException e) {
			LogGlobal.logError("AppSqlite.count.e-" + e.getMessage());
			return 0;
		}
	}
}
