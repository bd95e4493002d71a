/*
 * Holds one notification: who sent it (fromJid, avatar, name), the body and image of the post it
 * concerns, its time and an unread count. Each field has a getter and setter that do no checks.
 */
package com.elvivio.yueyue.entity;

/**
 * 通知
 */
public class NotifyInfo extends Entity {

	/**
	 * The notify stanza id.
	 */
	private String id;
	/**
	 * The circle post a comment or praise is about.
	 */
	private int msgId;
	/**
	 * Kept as a raw jid string; nothing here parses it into a uid.
	 */
	private String fromJid;
	private String avatar;
	private String name;
	private String msgBody;
	private String msgImage;
	/**
	 * A plain string; no date parsing happens in this class.
	 */
	private String dateline;
	/**
	 * An int rather than a flag, and the class puts no bound on it, so 0, 1 or any larger value is
	 * stored as given.
	 */
	private int unread;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public String getFromJid() {
		return fromJid;
	}

	public void setFromJid(String fromJid) {
		this.fromJid = fromJid;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMsgBody() {
		return msgBody;
	}

	public void setMsgBody(String msgBody) {
		this.msgBody = msgBody;
	}

	public String getMsgImage() {
		return msgImage;
	}

	public void setMsgImage(String msgImage) {
		this.msgImage = msgImage;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}
}
