/*
 * Maps one received notify stanza to a row of the tb_notify table through the xUtils annotations:
 * each @Column names its column and @Id marks the key. AppSqlite fills rows in insertNotify and
 * reads them back by type, read flag and id order.
 */
package com.elvivio.yueyue.entity.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * @Description: 通知 (one received notify stanza)
 */
@Table(name = "tb_notify")
public class TbNotify implements Serializable {

	@Transient
	private static final long serialVersionUID = 1L;

	/**
	 * AppSqlite orders by this id, descending, to find the newest notice, so a higher id counts as
	 * newer.
	 */
	@Id(column = "id")
	private int id;

	/**
	 * The stanza id.
	 */
	@Column(column = "msgid")
	private String msgId;

	/**
	 * isNotifyUnRead matches a notice on this column together with msgid.
	 */
	@Column(column = "fromjid")
	private String fromJid;

	@Column(column = "tojid")
	private String toJid;

	/**
	 * The whole stanza as XML.
	 */
	@Column(column = "message")
	private String message;

	/**
	 * The stanza's type: 1 is a circle comment or praise, the others are notices.
	 */
	@Column(column = "type")
	private int type;

	/**
	 * 0 unread, 1 read.
	 */
	@Column(column = "isread")
	private int isRead;

	/**
	 * When it was stored, in milliseconds.
	 */
	@Column(column = "dateline")
	private long dateline;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getFromJid() {
		return fromJid;
	}

	public void setFromJid(String fromJid) {
		this.fromJid = fromJid;
	}

	public String getToJid() {
		return toJid;
	}

	public void setToJid(String toJid) {
		this.toJid = toJid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIsRead() {
		return isRead;
	}

	/**
	 * insertNotify never sets this, so a new row keeps the int default 0 and counts as unread
	 * until setNotifyRead writes 1.
	 */
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public long getDateline() {
		return dateline;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

}
