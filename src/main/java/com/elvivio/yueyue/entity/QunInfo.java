/*
 * Describes one group: its id, a uid and nested UserInfo, name, avatar, text, member cap, member
 * count and distance, with a getter and setter per field.
 */
package com.elvivio.yueyue.entity;

/**
 * 群
 */
public class QunInfo extends Entity {

	private int id;
	private int uid;
	private String name;
	private String avatar;
	private String text;
	/**
	 * 人数上限
	 */
	private int number;
	/**
	 * 成员数
	 */
	private int users;
	/**
	 * A string, so the distance arrives in whatever unit and format it was given.
	 */
	private String distance;
	/**
	 * Stored by reference and may be null; nothing here ties it to uid.
	 */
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

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getNumber() {
		return number;
	}

	/**
	 * Any int is stored, and nothing keeps users at or below this cap.
	 */
	public void setNumber(int number) {
		this.number = number;
	}

	public int getUsers() {
		return users;
	}

	public void setUsers(int users) {
		this.users = users;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}
}
