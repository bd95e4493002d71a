/*
 * Record linking a theme (theme_id) to a user (uid), with a header string and an in-use flag;
 * every field starts at a non-null default (0, empty string, false).
 */
package com.elvivio.yueyue.entity;

/**
* @description: 用户主题信息
*/

public class UserThemeInfo extends Entity  {
	
	private int id = 0;
	private int theme_id = 0;
	private int uid = 0;
	private String info_head = "";
	/**
	 * Boxed, so setIs_use(null) is accepted and getIs_use can then return null.
	 */
	private Boolean is_use = false;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getTheme_id() {
		return theme_id;
	}
	public void setTheme_id(int theme_id) {
		this.theme_id = theme_id;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getInfo_head() {
		return info_head;
	}
	public void setInfo_head(String info_head) {
		this.info_head = info_head;
	}
	public Boolean getIs_use() {
		return is_use;
	}
	public void setIs_use(Boolean is_use) {
		this.is_use = is_use;
	}
	
}
