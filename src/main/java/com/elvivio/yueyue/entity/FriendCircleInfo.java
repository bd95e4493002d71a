/*
 * Holds one post in the circle feed. It covers both posts from the server and local posts still
 * being sent, which use negative ids and an empty dateline. Images, praise state and counts,
 * comments and three date strings travel with it, along with percentage and showdate, which are
 * set directly and not derived here. praise starts as a Praise whose flag is false, so
 * getPraise().getIs_praise() works on a fresh object.
 */
package com.elvivio.yueyue.entity;

import java.util.ArrayList;

/**
 * 同城圈动态
 */
public class FriendCircleInfo extends Entity {

	/**
	 * -1 sending, -2 failed, -3 uploading, for a local post not yet sent.
	 */
	private int id;
	/**
	 * Callers tell a local, unsent post by an id below 0 rather than by any other field.
	 */
	private int uid;
	private UserInfo user;
	private String text;
	private String location;
	private ArrayList<FriendCircleImageInfo> images;
	/**
	 * Passing null to setPraise removes this default, and the getPraise().getIs_praise() chain
	 * then throws.
	 */
	private Praise praise = new Praise();
	/**
	 * This count is kept apart from the Praise flag; changing the flag does not change it.
	 */
	private int praises;
	/**
	 * Stored as a String, not as a list or a number.
	 */
	private String comments;
	/**
	 * Shown as is; "" for a local post not yet sent.
	 */
	private String dateline;
	/**
	 * yyyy-MM-dd
	 */
	private String dateline2;
	/**
	 * Absolute time, for paging.
	 */
	private String dateline3;
	private int percentage;
	/**
	 * Defaults to false.
	 */
	private boolean showdate;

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

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public ArrayList<FriendCircleImageInfo> getImages() {
		return images;
	}

	public void setImages(ArrayList<FriendCircleImageInfo> images) {
		this.images = images;
	}

	public Praise getPraise() {
		return praise;
	}

	public void setPraise(Praise praise) {
		this.praise = praise;
	}

	public int getPraises() {
		return praises;
	}

	public void setPraises(int praises) {
		this.praises = praises;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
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

	public String getDateline3() {
		return dateline3;
	}

	public void setDateline3(String dateline3) {
		this.dateline3 = dateline3;
	}

	public int getPercentage() {
		return percentage;
	}

	public void setPercentage(int percentage) {
		this.percentage = percentage;
	}

	public boolean isShowdate() {
		return showdate;
	}

	public void setShowdate(boolean showdate) {
		this.showdate = showdate;
	}

	/**
	 * Whether the viewer has praised the post.
	 */
	public static class Praise extends Entity {

		/**
		 * This is a boxed Boolean that starts as false, but setIs_praise(null) makes it null, and
		 * unboxing it in a condition then throws NullPointerException.
		 */
		private Boolean is_praise = false;

		public Boolean getIs_praise() {
			return is_praise;
		}

		public void setIs_praise(Boolean is_praise) {
			this.is_praise = is_praise;
		}
	}
}
