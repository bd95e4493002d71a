/*
 * Carries the home-screen preload data as one serializable object. It holds the user task, system
 * Setting, desk and VIP bar items, recharge tiers, activity categories and tags, tools, gift
 * lists, city lists, emotes, theme, start page and a live-room role flag. Every member is a plain
 * field behind a getter and setter, with no logic. Only trombaDesk, hiDesk and emjoy start as
 * empty lists. The other collections and objects are null until set, so readers must null-check
 * them.
 */
package com.elvivio.yueyue.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页预加载数据
 */
public class PreloadEntity extends Entity {

	/**
	 * Fixed stream id. Changing it breaks reading previously serialized PreloadEntity data.
	 */
	private static final long serialVersionUID = 7631856452960569517L;

	private UserTask user_task;

	private Setting setting;//Object 系统设置

	/**
	 * Declared as ArrayList but returned by getDesk as a List. setDesk accepts only an ArrayList,
	 * while callers see the List interface.
	 */
	private ArrayList<ItemEntity> desk;
	//	Array 桌面设置

	private List<ItemEntity> bar_vip;
	//	Array 玩咖界面vip底栏

	private List<RechargeVip> recharge_vip;
	//	Array 充值界面

	private int complete_limit;
	//	int 约玩必填信息的任务奖励阈值

	private ArrayList<ActiveCategory> active_category;
	//Array 约玩类别

	private TaskInfo task;
	//Object 任务

	private ArrayList<ToolInfo> tool;
	//Array 工具列表

	private ArrayList<GiftInfo> gift;
	//Array 礼物列表

	private ArrayList<TagInfo> active_category_tag;
	//Array 约玩标签

	private ArrayList<CityInfo> city_event;
	//Array 约玩城市

	private ArrayList<CityInfo> city_user;
	//Array 用户城市


	/**
	 * 小喇叭 支持的城市
	 */
	private List<ItemEntity> trombaDesk = new ArrayList<ItemEntity>();

	/**
	 * 打招呼 支持的城市
	 */
	private List<ItemEntity> hiDesk = new ArrayList<ItemEntity>();


	/**
	 * 表情
	 */
	private List<HorizontalEmote> emjoy = new ArrayList<HorizontalEmote>();

	/**
	 * Kept separate from gift; the two lists are set and read independently.
	 */
	private ArrayList<GiftInfo> gift_live;
	//Array 礼物列表


	public UserTask getUser_task() {
		return user_task;
	}

	public void setUser_task(UserTask user_task) {
		this.user_task = user_task;
	}

	public Setting getSetting() {
		return setting;
	}

	public void setSetting(Setting setting) {
		this.setting = setting;
	}

	public List<ItemEntity> getBar_vip() {
		return bar_vip;
	}

	public void setBar_vip(List<ItemEntity> bar_vip) {
		this.bar_vip = bar_vip;
	}

	public List<RechargeVip> getRecharge_vip() {
		return recharge_vip;
	}

	public void setRecharge_vip(List<RechargeVip> recharge_vip) {
		this.recharge_vip = recharge_vip;
	}

	public int getComplete_limit() {
		return complete_limit;
	}

	public void setComplete_limit(int complete_limit) {
		this.complete_limit = complete_limit;
	}

	public ArrayList<ActiveCategory> getActive_category() {
		return active_category;
	}

	public void setActive_category(ArrayList<ActiveCategory> active_category) {
		this.active_category = active_category;
	}

	public List<ItemEntity> getDesk() {
		return desk;
	}

	public void setDesk(ArrayList<ItemEntity> desk) {
		this.desk = desk;
	}

	public TaskInfo getTask() {
		return task;
	}

	public void setTask(TaskInfo task) {
		this.task = task;
	}

	public ArrayList<ToolInfo> getTool() {
		return tool;
	}

	public void setTool(ArrayList<ToolInfo> tool) {
		this.tool = tool;
	}

	public ArrayList<GiftInfo> getGift() {
		return gift;
	}

	public void setGift(ArrayList<GiftInfo> gift) {
		this.gift = gift;
	}

	public ArrayList<TagInfo> getActive_category_tag() {
		return active_category_tag;
	}

	public void setActive_category_tag(ArrayList<TagInfo> active_category_tag) {
		this.active_category_tag = active_category_tag;
	}

	public ArrayList<CityInfo> getCity_event() {
		return city_event;
	}

	public void setCity_event(ArrayList<CityInfo> city_event) {
		this.city_event = city_event;
	}

	public ArrayList<CityInfo> getCity_user() {
		return city_user;
	}

	public void setCity_user(ArrayList<CityInfo> city_user) {
		this.city_user = city_user;
	}

	public List<ItemEntity> getTrombaDesk() {
		return trombaDesk;
	}

	/**
	 * Accepts null, which would replace the empty default list and break callers that iterate
	 * without a check.
	 */
	public void setTrombaDesk(List<ItemEntity> trombaDesk) {
		this.trombaDesk = trombaDesk;
	}

	public List<ItemEntity> getHiDesk() {
		return hiDesk;
	}

	public void setHiDesk(List<ItemEntity> hiDesk) {
		this.hiDesk = hiDesk;
	}

	public List<HorizontalEmote> getEmjoy() {
		return emjoy;
	}

	public void setEmjoy(List<HorizontalEmote> emjoy) {
		this.emjoy = emjoy;
	}

	public ArrayList<GiftInfo> getGift_live() {
		return gift_live;
	}

	public void setGift_live(ArrayList<GiftInfo> gift_live) {
		this.gift_live = gift_live;
	}

	/**
	 * Null until setBar_live is called, like the other lists without an initializer.
	 */
	private List<ItemEntity> bar_live;
	//Array 直播界面vip底栏

	public List<ItemEntity> getBar_live() {
		return bar_live;
	}

	public void setBar_live(List<ItemEntity> bar_live) {
		this.bar_live = bar_live;
	}

	/**
	 * Returns 0 when never set, which the theme comment treats as the default theme.
	 */
	public int getTheme() {
		return theme;
	}

	public void setTheme(int theme) {
		this.theme = theme;
	}


	/**
	 * 启动页 未定义的话 就是字符串未定义
	 */

	public String startpage = "";

	private int theme = 0;//主题相关的预加载数据 定义 如果是0的话 则加载默认的 1的话 加在新的主题
	
	/**
	 * 直播间角色1用红娘头像还是喜欢我的头像
	 */
	private String showLiveRole1 = "1";

	/**
	 * startpage is a public field, so it can be changed without this setter. The accessors and
	 * direct writes see the same value.
	 */
	public String getStartpage() {
		return startpage;
	}

	public void setStartpage(String startpage) {
		this.startpage = startpage;
	}

	/**
	 * Stored as a String, so compare with equals("1"), not == and not against an int.
	 */
	public String getShowLiveRole1() {
		return showLiveRole1;
	}

	public void setShowLiveRole1(String showLiveRole1) {
		this.showLiveRole1 = showLiveRole1;
	}

}
