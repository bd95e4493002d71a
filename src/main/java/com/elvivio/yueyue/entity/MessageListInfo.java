package com.elvivio.yueyue.entity;

/**
 * 会话列表的一行
 */
public class MessageListInfo extends Entity {

	/**
	 * The other user's uid.
	 */
	private int id;
	/**
	 * "1" 通知, "2" 新联系人, "3" 动态, else the other user's jid; never null.
	 */
	private String jid = "";
	/**
	 * The other user's jid; never null.
	 */
	private String in_jid = "";
	private String name;
	private String avatar = "";
	private String icon;
	private String body;
	private String dateline;
	/**
	 * 0 聊天, 4 通知, 5 新联系人, 7 赞和评论
	 */
	private int msgtype;
	private int unreadNum;
	private BODY_TYPE bodyType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getIn_jid() {
		return in_jid;
	}

	public void setIn_jid(String in_jid) {
		this.in_jid = in_jid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public int getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}

	public int getUnreadNum() {
		return unreadNum;
	}

	public void setUnreadNum(int unreadNum) {
		this.unreadNum = unreadNum;
	}

	public BODY_TYPE getBodyType() {
		return bodyType;
	}

	public void setBodyType(BODY_TYPE bodyType) {
		this.bodyType = bodyType;
	}

	public enum FLAG_TYPE {
		SEND, RECEIVER
	}

	/**
	 * The id is the message stanza's type; NOTICE and QUAN are the folder rows of the list.
	 */
	public enum BODY_TYPE {
		TEXT(1), IMAGE(2), VOICE(3), GIFT_DEALING(4), ACTIVE_INVITE(5), ACTIVE_USER(6), TOOL(7), CONFIRM_TOOL(8), VIP(9),
		MAGIC(10), NOTICE(11), QUAN(12);

		private final int id;

		BODY_TYPE(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}

		/**
		 * The type with this id, or null for an unknown id.
		 */
		public static BODY_TYPE valueOf(int id) {
			for (BODY_TYPE type : values()) {
				if (type.id == id) {
					return type;
				}
			}
			return null;
		}
	}
}
