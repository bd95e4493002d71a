/*
 * Holds a voting contest: name, image, start and end dates, a state code, an HTML body, views, a
 * countdown, the gift a vote costs and the viewer's own entry. eventuser starts as an empty
 * EventUserInfo instead of null, so getEventuser().getId() returns 0 for a viewer who has not
 * joined. Passing null to setEventuser removes that guarantee.
 */
package com.elvivio.yueyue.entity;

/**
 * 评选活动
 */
public class EventInfo extends Entity {

	private int id;
	private String name;
	private String image;
	/**
	 * yyyy-MM-dd
	 */
	private String start_time;
	/**
	 * yyyy-MM-dd
	 */
	private String end_time;
	private boolean official;
	/**
	 * 1 未开始, 2 进行中, 3 已结束
	 */
	private int timeout;
	private String html_text;
	private int views;
	private String equal;
	/**
	 * Seconds left.
	 */
	private long countdown;
	/**
	 * The gift id a vote costs.
	 */
	private int gift;
	private int ranknumber;
	/**
	 * The viewer's own entry; id 0 when not joined.
	 */
	private EventUserInfo eventuser = new EventUserInfo();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public boolean isOfficial() {
		return official;
	}

	public void setOfficial(boolean official) {
		this.official = official;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public String getHtml_text() {
		return html_text;
	}

	public void setHtml_text(String html_text) {
		this.html_text = html_text;
	}

	public int getViews() {
		return views;
	}

	public void setViews(int views) {
		this.views = views;
	}

	public String getEqual() {
		return equal;
	}

	public void setEqual(String equal) {
		this.equal = equal;
	}

	public long getCountdown() {
		return countdown;
	}

	public void setCountdown(long countdown) {
		this.countdown = countdown;
	}

	public int getGift() {
		return gift;
	}

	public void setGift(int gift) {
		this.gift = gift;
	}

	public int getRanknumber() {
		return ranknumber;
	}

	public void setRanknumber(int ranknumber) {
		this.ranknumber = ranknumber;
	}

	public EventUserInfo getEventuser() {
		return eventuser;
	}

	public void setEventuser(EventUserInfo eventuser) {
		this.eventuser = eventuser;
	}
}
