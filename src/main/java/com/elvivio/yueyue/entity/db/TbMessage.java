/*
 * Maps one chat message to a row of the xUtils table tb_message_4: the annotations name the column
 * for each field, and index is the primary key. Flags such as read, click and date display are
 * stored as ints rather than booleans. The class only carries values; reading and writing rows is
 * left to an xUtils DbUtils.
 */
package com.elvivio.yueyue.entity.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * @Description: 单条消息
 */
@Table(name = "tb_message_4")
public class TbMessage implements Serializable {

	/**
	 * Marked transient for xUtils so the static serial id is not treated as a table column.
	 */
	@Transient
	private static final long serialVersionUID = 1L;

	/**
	 * Primary key, stored in column tb_index; it is separate from the string id column below.
	 */
	@Id(column = "tb_index")
	private int index;

	/**
	 * String message id, kept as an ordinary column and not used as the key.
	 */
	@Column(column = "id")
	private String id;

	@Column(column = "message")
	private String message;

	@Column(column = "fromjid")
	private String fromJid;

	@Column(column = "tojid")
	private String toJid;

	@Column(column = "isread")
	private int isRead;

	@Column(column = "messageStatus")
	private int messageStatus;

	@Column(column = "isdisplaydate")
	private int isDisplayDate;

	@Column(column = "percentage")
	private int percentage;

	@Column(column = "isclick")
	private int isClick;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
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

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getMessageStatus() {
		return messageStatus;
	}

	public void setMessageStatus(int messageStatus) {
		this.messageStatus = messageStatus;
	}

	public int getIsClick() {
		return isClick;
	}

	public void setIsClick(int isClick) {
		this.isClick = isClick;
	}

	public int getIsDisplayDate() {
		return isDisplayDate;
	}

	public void setIsDisplayDate(int isDisplayDate) {
		this.isDisplayDate = isDisplayDate;
	}

}
