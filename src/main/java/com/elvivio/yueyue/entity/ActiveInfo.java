/*
 * Holds one user-created activity: its identity and owner (id, uid and the nested user), its
 * content (name, two image strings, text and a voice clip), its schedule (timesign with the time
 * string), and its counters and display strings. Each accessor is a plain get or set with no
 * validation or conversion, so values stay exactly as assigned. Object fields such as user default
 * to null and ints default to 0.
 */
package com.elvivio.yueyue.entity;

/**
 * 活动
 */
public class ActiveInfo extends Entity {

	private int id;
	private int uid;
	/**
	 * Defaults to null and is not filled in from uid, so check it before reading the owner's
	 * profile.
	 */
	private UserInfo user;
	private String name;
	private String image;
	private String image_original;
	private int category_id;
	/**
	 * 1 时间见 time, 2 不限时间, 3 平时周末
	 */
	private int timesign;
	/**
	 * Only meaningful when timesign is 1; for 2 and 3 the schedule is carried by timesign alone,
	 * and this string may be empty or null.
	 */
	private String time;
	private String text;
	private int views;
	private int defray;
	private String voice;
	private int voice_len;
	/**
	 * -900/-901 已删除
	 */
	private int status;
	private boolean timeout;
	private String location;
	/**
	 * dateline and dateline2 are strings kept as given; any parsing, formatting or comparison is
	 * left to the caller.
	 */
	private String dateline;
	private String dateline2;
	/**
	 * Stored as a String rather than a number, so it can be shown as given but must be parsed
	 * before it can be sorted or compared numerically.
	 */
	private String distance;
	/**
	 * users and number are independent ints; nothing here keeps one at or below the other.
	 */
	private int users;
	private int number;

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

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImage_original() {
		return image_original;
	}

	public void setImage_original(String image_original) {
		this.image_original = image_original;
	}

	public int getCategory_id() {
		return category_id;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public int getTimesign() {
		return timesign;
	}

	public void setTimesign(int timesign) {
		this.timesign = timesign;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getViews() {
		return views;
	}

	public void setViews(int views) {
		this.views = views;
	}

	public int getDefray() {
		return defray;
	}

	public void setDefray(int defray) {
		this.defray = defray;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public int getVoice_len() {
		return voice_len;
	}

	public void setVoice_len(int voice_len) {
		this.voice_len = voice_len;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isTimeout() {
		return timeout;
	}

	public void setTimeout(boolean timeout) {
		this.timeout = timeout;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getDateline2() {
		return dateline2;
	}

	public void setDateline2(String dateline2) {
		this.dateline2 = dateline2;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public int getUsers() {
		return users;
	}

	public void setUsers(int users) {
		this.users = users;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
}
