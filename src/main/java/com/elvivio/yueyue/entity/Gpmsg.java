/*
 * Holds one live-room message. A single class covers every kind, and type says which kind each
 * instance is. The gift, live, praise and action fields exist in every instance whatever its type,
 * and the numeric ones read 0 when unset. Most fields are Strings, including type and
 * actionTotalNum, so they must be compared with equals and parsed before any arithmetic.
 */
package com.elvivio.yueyue.entity;

/**
 * 直播间消息 (<gpmsg>)
 */
public class Gpmsg extends Entity {

	/**
	 * A String, unlike the int ids of the other entities.
	 */
	private String id;
	private String dateLine;
	private String from;
	/**
	 * The uid of the room's host.
	 */
	private String to;
	/**
	 * 1 文字, 4 礼物, 10 进出, 11 点赞, 12 禁言
	 */
	private String type;
	private String uid;
	private String nickName;
	private String avatar;
	private String role_id;
	private String icon;
	private String body;
	private String file;
	private String file_location;
	/**
	 * giftId, giftMode and giftNumber default to 0, so a message that is not a gift reads as gift
	 * 0 with count 0.
	 */
	private int giftId;
	private int giftMode;
	private String giftName;
	private String giftImage;
	private int giftNumber;
	private String liveUid;
	private String liveAvatar;
	private String liveNickName;
	private String liveRtmp;
	/**
	 * Defaults to 0 when the message carries no praise count.
	 */
	private int praiseNum;
	/**
	 * 1 进入, 2 人数, 3 直播结束
	 */
	private String actionType;
	/**
	 * A String; parse it before use, for example Integer.parseInt("25") gives 25, and guard
	 * against null or non-digit text.
	 */
	private String actionTotalNum;
	/**
	 * Defaults to false.
	 */
	private boolean ban;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDateLine() {
		return dateLine;
	}

	public void setDateLine(String dateLine) {
		this.dateLine = dateLine;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getRole_id() {
		return role_id;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getFile_location() {
		return file_location;
	}

	public void setFile_location(String file_location) {
		this.file_location = file_location;
	}

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public int getGiftMode() {
		return giftMode;
	}

	public void setGiftMode(int giftMode) {
		this.giftMode = giftMode;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public String getGiftImage() {
		return giftImage;
	}

	public void setGiftImage(String giftImage) {
		this.giftImage = giftImage;
	}

	public int getGiftNumber() {
		return giftNumber;
	}

	public void setGiftNumber(int giftNumber) {
		this.giftNumber = giftNumber;
	}

	public String getLiveUid() {
		return liveUid;
	}

	public void setLiveUid(String liveUid) {
		this.liveUid = liveUid;
	}

	public String getLiveAvatar() {
		return liveAvatar;
	}

	public void setLiveAvatar(String liveAvatar) {
		this.liveAvatar = liveAvatar;
	}

	public String getLiveNickName() {
		return liveNickName;
	}

	public void setLiveNickName(String liveNickName) {
		this.liveNickName = liveNickName;
	}

	public String getLiveRtmp() {
		return liveRtmp;
	}

	public void setLiveRtmp(String liveRtmp) {
		this.liveRtmp = liveRtmp;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getActionTotalNum() {
		return actionTotalNum;
	}

	public void setActionTotalNum(String actionTotalNum) {
		this.actionTotalNum = actionTotalNum;
	}

	public boolean isBan() {
		return ban;
	}

	public void setBan(boolean ban) {
		this.ban = ban;
	}
}
