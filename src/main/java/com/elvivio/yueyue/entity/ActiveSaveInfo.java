/*
 * Holds an unfinished activity form. It mirrors the user-entered fields of ActiveInfo and adds
 * extras: path strings for the image and voice, a second time string and an invite flag. It has no
 * id, uid or status, so it cannot identify a published activity, and its fields are plain values
 * with no checks.
 */
package com.elvivio.yueyue.entity;

/**
 * 未完成的发布活动 (a local draft, never sent to the server).
 */
public class ActiveSaveInfo extends Entity {

	private int category_id;
	private int defray;
	private String name;
	private String location;
	private String text;
	private int timesign;
	private String time;
	/**
	 * This is a second time string alongside time; nothing here keeps the two in step, so code
	 * restoring a draft sets each one separately.
	 */
	private String tv_time;
	private String image;
	/**
	 * image, image_path and imagefilepath are independent fields; none is derived from another.
	 */
	private String image_path;
	private String imagefilepath;
	private String voice;
	private int voice_len;
	/**
	 * voice, voice_len and voice_path are likewise set independently; voice_len reads 0 until it
	 * is set.
	 */
	private String voice_path;
	/**
	 * Defaults to false.
	 */
	private boolean invite;

	public int getCategory_id() {
		return category_id;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public int getDefray() {
		return defray;
	}

	public void setDefray(int defray) {
		this.defray = defray;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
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

	public String getTv_time() {
		return tv_time;
	}

	public void setTv_time(String tv_time) {
		this.tv_time = tv_time;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImage_path() {
		return image_path;
	}

	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}

	public String getImagefilepath() {
		return imagefilepath;
	}

	public void setImagefilepath(String imagefilepath) {
		this.imagefilepath = imagefilepath;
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

	public String getVoice_path() {
		return voice_path;
	}

	public void setVoice_path(String voice_path) {
		this.voice_path = voice_path;
	}

	public boolean isInvite() {
		return invite;
	}

	public void setInvite(boolean invite) {
		this.invite = invite;
	}
}
