/*
 * Display data for one VIP recharge offer: an image reference plus two free-text strings for the
 * offer description and the discount label, set together by the three-argument constructor or one
 * at a time through setters.
 */
package com.elvivio.yueyue.entity;

public class VIPRechargeEntity extends Entity {
	private static final long serialVersionUID = 1L;

	/**
	 * 图片
	 */
	private String image;
	/**
	 * 充值描述(例如：买1送1,优惠50%)
	 */
	private String rechargeDes;
	/**
	 * 优惠减价（例如：-￥100）
	 */
	private String favor;

	public VIPRechargeEntity(String image, String rechargeDes, String favor) {
		super();
		this.image = image;
		this.rechargeDes = rechargeDes;
		this.favor = favor;
	}

	/**
	 * Leaves all three fields null until the setters run.
	 */
	public VIPRechargeEntity() {
		super();
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getRechargeDes() {
		return rechargeDes;
	}

	public void setRechargeDes(String rechargeDes) {
		this.rechargeDes = rechargeDes;
	}

	public String getFavor() {
		return favor;
	}

	public void setFavor(String favor) {
		this.favor = favor;
	}
}
