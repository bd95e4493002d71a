/*
 * Holds one official activity: name, time, cost, location, a list of banner pictures, HTML strings
 * for the body and for sharing, and the viewer's own sign-up. The accessors store and return
 * references as given. The list returned by getImage is therefore the same object the caller set,
 * and changes to it show through here.
 */
package com.elvivio.yueyue.entity;

import java.util.ArrayList;

/**
 * 官方活动
 */
public class ActiveOfficeInfo extends Entity {

	private int id;
	private String name;
	private String time;
	private int users;
	/**
	 * Stored as a String, so it can hold text as well as a figure and must be parsed before any
	 * arithmetic.
	 */
	private String cost;
	/**
	 * Pictures of the banner; the first one is the list cover.
	 */
	private ArrayList<FriendCircleImageInfo> image;
	private String location;
	/**
	 * html_text and html_share are raw HTML strings, kept as given.
	 */
	private String html_text;
	private String html_share;
	/**
	 * The viewer's own sign-up; null when the viewer has not signed up.
	 */
	private ActiveOfficeUserInfo xactive_user;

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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getUsers() {
		return users;
	}

	public void setUsers(int users) {
		this.users = users;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public ArrayList<FriendCircleImageInfo> getImage() {
		return image;
	}

	public void setImage(ArrayList<FriendCircleImageInfo> image) {
		this.image = image;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getHtml_text() {
		return html_text;
	}

	public void setHtml_text(String html_text) {
		this.html_text = html_text;
	}

	public String getHtml_share() {
		return html_share;
	}

	public void setHtml_share(String html_share) {
		this.html_share = html_share;
	}

	public ActiveOfficeUserInfo getXactive_user() {
		return xactive_user;
	}

	public void setXactive_user(ActiveOfficeUserInfo xactive_user) {
		this.xactive_user = xactive_user;
	}
}
