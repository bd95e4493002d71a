/*
 * Holds one user's profile: identity (uid and jid), display fields, place (province, city, area,
 * distance), badges in ico, the current activity, roles, balances and totals, and follow state. It
 * also carries nested objects for a task, a reward and most_dealing, which is itself another
 * UserInfo. Apart from getMessageIcon, every method only reads or stores one field; getMessageIcon
 * turns the ico badges into the single short code a row shows.
 */
package com.elvivio.yueyue.entity;

/**
 * 用户
 */
public class UserInfo extends Entity {

	/**
	 * Nothing in this class keeps uid and jid in step; each setter changes only its own field.
	 */
	private int uid;
	/**
	 * The uid as text.
	 */
	private String jid;
	private String nickname;
	private String avatar;
	private int age;
	/**
	 * 1 男, 2 女
	 */
	private int gender;
	private String province;
	private String city;
	private AreaInfo area;
	private String distance;
	private IcoInfo ico;
	/**
	 * The user's current activity; id 0 when none.
	 */
	private ActiveInfo active;
	/**
	 * 2 高级VIP
	 */
	private int role_id;
	private int live_role_id;
	/**
	 * gold, credits and their sums are long, while keys and free_keys are int and rmb is a float.
	 */
	private long gold;
	private int keys;
	private int free_keys;
	private long credits;
	private long sum_gold;
	private long sum_credits;
	private float rmb;
	private int sum_fans;
	private int sum_follow;
	private boolean follow;
	/**
	 * Same type as the enclosing class, so a UserInfo can carry another whole profile here; it is
	 * null until set.
	 */
	private UserInfo most_dealing;
	private UserTask task;
	private Reward reward;
	private String lastvisit2;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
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

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public AreaInfo getArea() {
		return area;
	}

	public void setArea(AreaInfo area) {
		this.area = area;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public IcoInfo getIco() {
		return ico;
	}

	public void setIco(IcoInfo ico) {
		this.ico = ico;
	}

	public ActiveInfo getActive() {
		return active;
	}

	public void setActive(ActiveInfo active) {
		this.active = active;
	}

	public int getRole_id() {
		return role_id;
	}

	public void setRole_id(int role_id) {
		this.role_id = role_id;
	}

	public int getLive_role_id() {
		return live_role_id;
	}

	public void setLive_role_id(int live_role_id) {
		this.live_role_id = live_role_id;
	}

	public long getGold() {
		return gold;
	}

	public void setGold(long gold) {
		this.gold = gold;
	}

	public int getKeys() {
		return keys;
	}

	public void setKeys(int keys) {
		this.keys = keys;
	}

	public int getFree_keys() {
		return free_keys;
	}

	public void setFree_keys(int free_keys) {
		this.free_keys = free_keys;
	}

	public long getCredits() {
		return credits;
	}

	public void setCredits(long credits) {
		this.credits = credits;
	}

	public long getSum_gold() {
		return sum_gold;
	}

	public void setSum_gold(long sum_gold) {
		this.sum_gold = sum_gold;
	}

	public long getSum_credits() {
		return sum_credits;
	}

	public void setSum_credits(long sum_credits) {
		this.sum_credits = sum_credits;
	}

	public float getRmb() {
		return rmb;
	}

	public void setRmb(float rmb) {
		this.rmb = rmb;
	}

	public int getSum_fans() {
		return sum_fans;
	}

	public void setSum_fans(int sum_fans) {
		this.sum_fans = sum_fans;
	}

	public int getSum_follow() {
		return sum_follow;
	}

	public void setSum_follow(int sum_follow) {
		this.sum_follow = sum_follow;
	}

	public boolean isFollow() {
		return follow;
	}

	public void setFollow(boolean follow) {
		this.follow = follow;
	}

	public UserInfo getMost_dealing() {
		return most_dealing;
	}

	public void setMost_dealing(UserInfo most_dealing) {
		this.most_dealing = most_dealing;
	}

	public UserTask getTask() {
		return task;
	}

	public void setTask(UserTask task) {
		this.task = task;
	}

	public Reward getReward() {
		return reward;
	}

	public void setReward(Reward reward) {
		this.reward = reward;
	}

	public String getLastvisit2() {
		return lastvisit2;
	}

	public void setLastvisit2(String lastvisit2) {
		this.lastvisit2 = lastvisit2;
	}

	/**
	 * The badge a chat or live row shows: "1" official, "2" sale, "3" vip, "" none.
	 */
	public String getMessageIcon() {
		// Without any badge object there is nothing to show, so the empty code is returned instead
		// of reading a null ico.
		if (ico == null) {
			return "";
		}
		// The checks run in a fixed order, so the first badge that holds wins: a user who is both
		// official and vip gets "1", and one who is both sale and vip gets "2".
		if (ico.isOfficial()) {
			return "1";
		}
		if (ico.isSale()) {
			return "2";
		}
		if (ico.isVip()) {
			return "3";
		}
		// A badge object with none of the three flags set also yields the empty code.
		return "";
	}
}
