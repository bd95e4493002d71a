/*
 * Holds server settings as int values: greeting user counts, a nickname edit price, a key-to-point
 * rate and daily caps for posts. It has only plain getters and setters, and every field defaults
 * to 0 when unset.
 */
package com.elvivio.yueyue.entity;

public class Setting extends Entity {

	private static final long serialVersionUID = 3030070643074826360L;

	/**
	 * An unset value reads as 0, not -1, so it does not mean the off state described here.
	 */
	private int login_hi_user; //是否登录即打招呼 ，-1不打，其他表示打招呼的用户眉
	private int tromba_user;//活动邀约释放的时候打招呼的用户眉
	private int edit_nickname_keys;//编辑昵称的价格
	private int add_active_invite_user;//发活动，一个小时内最多收到招呼的用户眉
	/**
	 * Each key converts to keys_gold points. For example, with keys_gold at 10, 3 keys give 30
	 * points, and a rate of 0 gives 0.
	 */
	private int keys_gold;//1约玩钥匙兑换的约点个数
	private int heat_max;//发普通动态每天最多增加的热度值
	private int quan_max;//发普通动态每天最多增加的贡献度

	public int getLogin_hi_user() {
		return login_hi_user;
	}

	public void setLogin_hi_user(int login_hi_user) {
		this.login_hi_user = login_hi_user;
	}

	public int getTromba_user() {
		return tromba_user;
	}

	public void setTromba_user(int tromba_user) {
		this.tromba_user = tromba_user;
	}

	public int getEdit_nickname_keys() {
		return edit_nickname_keys;
	}

	public void setEdit_nickname_keys(int edit_nickname_keys) {
		this.edit_nickname_keys = edit_nickname_keys;
	}

	public int getAdd_active_invite_user() {
		return add_active_invite_user;
	}

	public void setAdd_active_invite_user(int add_active_invite_user) {
		this.add_active_invite_user = add_active_invite_user;
	}

	public int getKeys_gold() {
		return keys_gold;
	}

	public void setKeys_gold(int keys_gold) {
		this.keys_gold = keys_gold;
	}

	public int getHeat_max() {
		return heat_max;
	}

	public void setHeat_max(int heat_max) {
		this.heat_max = heat_max;
	}

	public int getQuan_max() {
		return quan_max;
	}

	public void setQuan_max(int quan_max) {
		this.quan_max = quan_max;
	}

}
