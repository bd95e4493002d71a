/*
 * Holds one ranking row: a user's uid, nickname, two avatar strings, age, gender and a ranking
 * value, all set through plain accessors.
 */
package com.elvivio.yueyue.entity;

/**
 * 排行
 */
public class RankInfo extends Entity {

	private int uid;
	private String nickname;
	private String avatar;
	/**
	 * A second image string kept next to avatar; both are stored as given.
	 */
	private String avatar_original;
	private int age;
	private int gender;
	/**
	 * A long rather than an int like the fields beside it, so values above 2147483647 still fit.
	 */
	private long value;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatar_original() {
		return avatar_original;
	}

	public void setAvatar_original(String avatar_original) {
		this.avatar_original = avatar_original;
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

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}
}
