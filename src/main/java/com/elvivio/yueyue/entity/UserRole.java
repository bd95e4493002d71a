/*
 * Describes one user role: an id, a name, a set of feature switches, a key count, a display order
 * and a dateline string. It is a plain serializable holder with getters and setters and no checks.
 */
package com.elvivio.yueyue.entity;

public class UserRole extends Entity {
	/**
	 * Fixed stream id. Changing it breaks reading previously serialized UserRole data.
	 */
	private static final long serialVersionUID = 5794742011931624552L;
	private int id;
	private String name;
	private boolean excellent;//是否优酷
	private boolean heat;//热度是否在
	private boolean tromba;//是否有小喇叭
	/**
	 * An int count that defaults to 0; the switches around it are booleans that default to false.
	 */
	private int keys;//约玩钥匙
	private boolean sfilter;//智能筛选
	private boolean quan_topic;//悦活非活动
	private boolean xactive;//激活、取消激活按钮 0位无 1为有
	/**
	 * Nothing in this class sorts by it; it is only stored.
	 */
	private int displayorder;//排序
	/**
	 * Kept as the raw String, so no date parsing or validation happens here.
	 */
	private String dateline;//添加时间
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
	public boolean isExcellent() {
		return excellent;
	}
	public void setExcellent(boolean excellent) {
		this.excellent = excellent;
	}
	public boolean isHeat() {
		return heat;
	}
	public void setHeat(boolean heat) {
		this.heat = heat;
	}
	public boolean isTromba() {
		return tromba;
	}
	public void setTromba(boolean tromba) {
		this.tromba = tromba;
	}
	public int getKeys() {
		return keys;
	}
	public void setKeys(int keys) {
		this.keys = keys;
	}
	public boolean isSfilter() {
		return sfilter;
	}
	public void setSfilter(boolean sfilter) {
		this.sfilter = sfilter;
	}
	public boolean isQuan_topic() {
		return quan_topic;
	}
	public void setQuan_topic(boolean quan_topic) {
		this.quan_topic = quan_topic;
	}
	public boolean isXactive() {
		return xactive;
	}
	public void setXactive(boolean xactive) {
		this.xactive = xactive;
	}
	public int getDisplayorder() {
		return displayorder;
	}
	public void setDisplayorder(int displayorder) {
		this.displayorder = displayorder;
	}
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
}
