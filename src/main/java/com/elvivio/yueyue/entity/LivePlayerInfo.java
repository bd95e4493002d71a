/*
 * Describes one viewer in a live room by uid, avatar, nickname, age, gender and role_id, with a
 * getter and setter per field and no other logic.
 */
package com.elvivio.yueyue.entity;

/**
 * A viewer shown in the live room.
 */
public class LivePlayerInfo extends Entity {

	private int uid;
	private String avatar;
	private String nickname;
	/**
	 * Age, gender and role_id are plain ints with no range check, and each stays 0 if its setter
	 * is never called.
	 */
	private int age;
	private int gender;
	private int role_id;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getRole_id() {
		return role_id;
	}

	public void setRole_id(int role_id) {
		this.role_id = role_id;
	}
}
