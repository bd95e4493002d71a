/*
 * Holds one live-room chat line: the text, sender uid and role, a type string, a textType and an
 * optional Gpmsg payload. role_id and textType default to 0, while chat, type and gpmsg stay null
 * until set.
 */
package com.elvivio.yueyue.entity;

public class LiveChat extends Entity {
	private static final long serialVersionUID = -2476930240105616009L;
	private String chat;//聊天内容
	private int role_id = 0;//身份
	/**
	 * May be null; nothing here requires it to be set.
	 */
	private Gpmsg gpmsg;
	private String type;
	private int uid;
	private int textType = 0;//消息类型，正常为0，系统通知为-1
	
	public int getRole_id() {
		return role_id;
	}
	public void setRole_id(int role_id) {
		this.role_id = role_id;
	}
	public String getChat() {
		return chat;
	}
	public void setChat(String chat) {
		this.chat = chat;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public Gpmsg getGpmsg() {
		return gpmsg;
	}
	public void setGpmsg(Gpmsg gpmsg) {
		this.gpmsg = gpmsg;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getTextType() {
		return textType;
	}
	public void setTextType(int textType) {
		this.textType = textType;
	}
	
}
