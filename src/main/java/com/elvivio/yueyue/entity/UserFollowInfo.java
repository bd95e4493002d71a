/*
 * Holds one followed user for a list row: uid, avatar, nickname, gender, age, a distance kept as
 * text, and a nested Locked object carrying the mutual-fan flag. Accessors only read or store
 * fields.
 */
package com.elvivio.yueyue.entity;

/**
 * 关注
 */
public class UserFollowInfo extends Entity {

	private int uid;
	private String avatar;
	private String nickname;
	private int gender;
	private int age;
	private String distance;
	private Locked locked;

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

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * Null until setLocked is called, so isFans can only be read once this object has been set.
	 */
	public Locked getLocked() {
		return locked;
	}

	public void setLocked(Locked locked) {
		this.locked = locked;
	}

	/**
	 * Whether the user is a mutual fan.
	 */
	public static class Locked extends Entity {

		/**
		 * false by default, as for any boolean field.
		 */
		private boolean fans;

		public boolean isFans() {
			return fans;
		}

		public void setFans(boolean fans) {
			this.fans = fans;
		}
	}
}
