/*
 * Holds one row of the blacklist as plain fields with getters and setters: the user's uid, avatar,
 * nickname, gender and age. Nothing here checks or converts a value; each setter stores what it
 * gets.
 */
package com.elvivio.yueyue.entity;

/**
 * 黑名单
 */
public class UserBlackInfo extends Entity {

	private int uid;
	private String avatar;
	private String nickname;
	private int gender;
	private int age;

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

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}
}
