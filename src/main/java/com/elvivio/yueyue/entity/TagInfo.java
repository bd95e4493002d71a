/*
 * Describes one selectable tag: server id, category id, text, a registration flag, a checked state
 * and three drawable resource ids. Everything is plain fields with getters and setters, with no
 * logic.
 */
package com.elvivio.yueyue.entity;

public class TagInfo extends Entity {

	private int id = 0;
	
	private int category_id = 0;
	
	private String tag = "";
	
	/**
	 * A boxed Boolean, so setIs_reg(null) is accepted. Unboxing the getter's result into a boolean
	 * would then throw NullPointerException.
	 */
	private Boolean is_reg = false;
	
	private boolean is_checked;

	/**
	 * 0 is never a valid Android resource id, so these unset defaults mean no resource.
	 */
	private int backgroundResId;
	private int leftDrawableResId;
	private int rightDrawableResId;

	public TagInfo() {
	}

	/**
	 * Sets only id and tag. category_id stays 0, is_reg stays false and the resource ids stay 0.
	 */
	public TagInfo(int id, final String tag) {
		this.id = id;
		this.tag = tag;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public int getCategory_id() {
		return category_id;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

	public void setIs_reg(Boolean is_reg) {
		this.is_reg = is_reg;
	}

	public Boolean getIs_reg() {
		return is_reg;
	}

	public void setIs_checked(boolean is_checked) {
		this.is_checked = is_checked;
	}

	public boolean getIs_checked() {
		return is_checked;
	}

	public void setBackgroundResId(int backgroundResId) {
		this.backgroundResId = backgroundResId;
	}

	public int getBackgroundResId() {
		return backgroundResId;
	}

	public void setLeftDrawableResId(int leftDrawableResId) {
		this.leftDrawableResId = leftDrawableResId;
	}

	public int getLeftDrawableResId() {
		return leftDrawableResId;
	}

	public void setRightDrawableResId(int rightDrawableResId) {
		this.rightDrawableResId = rightDrawableResId;
	}

	public int getRightDrawableResId() {
		return rightDrawableResId;
	}
}
