/*
 * Holds one contest entry: ids, status, vote count, avatar and contact, entry number, rank and
 * award, sharing HTML, pictures, text, a voice clip and the nested user profile. images is an int
 * kept apart from imagelist, so it can differ from imagelist.size(). The list may also be null
 * while the count is set.
 */
package com.elvivio.yueyue.entity;

import java.util.ArrayList;

/**
 * 评选活动的参赛者
 */
public class EventUserInfo extends Entity {

	private int id;
	private int uid;
	private int status;
	private int votes;
	private String avatar;
	private String contact;
	/**
	 * 参赛编号
	 */
	private String number;
	/**
	 * 名次
	 */
	private int rowid;
	/**
	 * 1-5 奖项, 0 无
	 */
	private int reward;
	/**
	 * Raw HTML string, kept as given.
	 */
	private String html_share;
	/**
	 * 图片数
	 */
	private int images;
	private ArrayList<FriendCircleImageInfo> imagelist;
	private String text;
	private String voice;
	private int voice_len;
	/**
	 * Defaults to null; avatar above is a separate string and is not taken from this profile.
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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getVotes() {
		return votes;
	}

	public void setVotes(int votes) {
		this.votes = votes;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getRowid() {
		return rowid;
	}

	public void setRowid(int rowid) {
		this.rowid = rowid;
	}

	public int getReward() {
		return reward;
	}

	public void setReward(int reward) {
		this.reward = reward;
	}

	public String getHtml_share() {
		return html_share;
	}

	public void setHtml_share(String html_share) {
		this.html_share = html_share;
	}

	public int getImages() {
		return images;
	}

	public void setImages(int images) {
		this.images = images;
	}

	public ArrayList<FriendCircleImageInfo> getImagelist() {
		return imagelist;
	}

	public void setImagelist(ArrayList<FriendCircleImageInfo> imagelist) {
		this.imagelist = imagelist;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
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

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}
}
