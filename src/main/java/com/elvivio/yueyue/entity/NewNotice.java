/*
 * Signals a change for the message list: a jid, a message type and, for new contacts, the
 * contact's jid, plus a flag that asks for a full refresh. The three constants are the jid values
 * for the fixed list rows.
 */
package com.elvivio.yueyue.entity;

public class NewNotice extends Entity {

	private static final long serialVersionUID = -1015173821969615399L;

	public NewNotice() {
		super();
	}

	/**
	 * 系统通知
	 */
	public static final String MESSAGE_LIST_NOTICE_JID = "1";

	/**
	 * 新的联系人通知
	 */
	public static final String MESSAGE_LIST_NEW_JID = "2";

	/**
	 * 动态提示
	 */
	public static final String MESSAGE_LIST_QUAN_JID = "3";

	/**
	 * Compare against the constants with equals, not ==, since they are Strings.
	 */
	private String jid;
	private int msgType = 0;//消息类型 0：新聊天消息，1：系统通知，2：新的联系人消息

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	private String newContactsJid;//msgType 为 2 时的 新加联系人的jid

	public String getNewContactsJid() {
		return newContactsJid;
	}

	public void setNewContactsJid(String newContactsJid) {
		this.newContactsJid = newContactsJid;
	}

	private boolean refreshAll = false;// 是否是要刷新所有消息,比如在联系人判断 是否有新粉丝接口中判断数量从0->n 还是n->0

	public boolean isRefreshAll() {
		return refreshAll;
	}

	public void setRefreshAll(boolean refreshAll) {
		this.refreshAll = refreshAll;
	}

}
