/*
 * Holds one user's task progress as plain fields: a uid, eight boolean completion flags and a gold
 * amount. Each field is read and written only through its own getter and setter, with no checks.
 * Nothing here links the flags to gold, so any total must be worked out by the caller.
 */
package com.elvivio.yueyue.entity;

public class UserTask extends Entity {
	private static final long serialVersionUID = 4323864804122014184L;

	/**
	 * Owning user's id; stays 0 until setUid is called, and no value is rejected.
	 */
	private int uid;
	/**
	 * 签到
	 */
	private boolean signin;
	/**
	 * 完善资料
	 */
	private boolean info;
	/**
	 * 微博
	 */
	private boolean weibo;
	/**
	 * qq
	 */
	private boolean qq;
	/**
	 * 微信
	 */
	private boolean weixin;
	/**
	 * 手机认证
	 */
	private boolean mobile;

	/**
	 * 社交分享
	 */
	private boolean share;
	/**
	 * 圈子
	 */
	private boolean quan;
	/**
	 * 可获得金币
	 */
	private int gold;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public boolean isSignin() {
		return signin;
	}

	public void setSignin(boolean signin) {
		this.signin = signin;
	}

	public int getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

	public boolean isInfo() {
		return info;
	}

	public void setInfo(boolean info) {
		this.info = info;
	}

	public boolean isWeibo() {
		return weibo;
	}

	public void setWeibo(boolean weibo) {
		this.weibo = weibo;
	}

	public boolean isQq() {
		return qq;
	}

	public void setQq(boolean qq) {
		this.qq = qq;
	}

	public boolean isWeixin() {
		return weixin;
	}

	public void setWeixin(boolean weixin) {
		this.weixin = weixin;
	}

	public boolean isMobile() {
		return mobile;
	}

	public void setMobile(boolean mobile) {
		this.mobile = mobile;
	}

	public boolean isShare() {
		return share;
	}

	public void setShare(boolean share) {
		this.share = share;
	}

	public boolean isQuan() {
		return quan;
	}

	public void setQuan(boolean quan) {
		this.quan = quan;
	}
}
