/*
 * Holds one comment on a post: id, the author's uid, text, an optional reply_nickname, a dateline
 * string and the author's nested profile. All fields are stored as given; user and the strings
 * default to null.
 */
package com.elvivio.yueyue.entity;

/**
 * 同城圈评论
 */
public class FriendCircleCommentInfo extends Entity {

	private int id;
	private int uid;
	private String text;
	/**
	 * Holds a name, not an id, so it cannot be used to look up the user being replied to.
	 */
	private String reply_nickname;
	private String dateline;
	private UserInfo user;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getReply_nickname() {
		return reply_nickname;
	}

	public void setReply_nickname(String reply_nickname) {
		this.reply_nickname = reply_nickname;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}
}
