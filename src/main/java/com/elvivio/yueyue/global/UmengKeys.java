/*
 * Gathers the event key strings sent to the statistics service as public constants, grouped by app
 * module: login, home, topics, activities, user detail, chat, tasks, and gift and tool recharge.
 * Most keys are single String constants, but gifts and tools each also get an array that holds one
 * key per item.
 */
package com.elvivio.yueyue.global;

/**
 * 
 * 类说明:友盟统计事件的Key的集合
 * 当前文件名: UmengKeys.java
 */
public class UmengKeys {
	
	/**
	 * 登录注册模块：手机
	 */
	public static final String LOGIN_PHONE = "login_phone";
	/**
	 * 登录注册模块：微信
	 */
	public static final String LOGIN_WCHAT = "login_wchat";
	/**
	 * 登录注册模块：QQ
	 */
	public static final String LOGIN_QQ = "loging_qq";
	/**
	 * 登录注册模块：注册
	 */
	public static final String LOGIN_REGISTER = "login_register";
	
	/**
	 * 首页模块：今日邂逅
	 */
	public static final String EVENT_INFO = "event_info";
	/**
	 * 首页模块：同城性感
	 */
	public static final String EVENT_AREA = "event_area";
	/**
	 * 首页模块：Banner广告
	 */
	public static final String EVENT_BANNER = "event_banner";
	
	/**
	 * 话题模块：楼层评论
	 */
	public static final String QUAN_COMMENT = "quan_comment";
	/**
	 * 话题模块：点赞
	 */
	public static final String QUAN_PRAISE = "quan_praise";
	/**
	 * 我的话题模块：发布话题
	 */
	public static final String MY_QUAN_ADD = "my_quan_add";
	/**
	 * 我的话题模块：删除话题
	 */
	public static final String QUAN_INFO_DEL = "quan_info_del";
	/**
	 * 我的话题模块：点赞
	 */
	public static final String QUAN_INFO_PRAISE = "quan_info_praise";
	/**
	 * 我的话题模块：参与话题
	 */
	public static final String QUAN_INFO_COMMENT = "quan_info_comment";
	/**
	 * 话题模块：参与话题
	 */
	public static final String QUAN_ADD = "quan_add";
	
	/**
	 * 话题模块：查看未读消息
	 */
	public static final String QUAN_MESSAGE = "quan_message";
	
	
	/**
	 * 活动模块：发布活动
	 */
	public static final String ACTIVE_ADD = "active_add";
	/**
	 * 活动模块：按照最新排序
	 */
	public static final String ACTIVE_ORDERBY_DATELINE = "active_orderby_dateline";
	/**
	 * 活动模块：按照距离排序
	 */
	public static final String ACTIVE_ORDERBY_DISTANCE = "active_orderby_distance";
	/**
	 * 活动模块：发红包，悦图，单约，群约
	 */
	public static final String ACTIVE_CATEGORY = "active_category";
	/**
	 * 活动模块：性别筛选
	 */
	public static final String ACTIVE_GENDER = "active_gender";
	/**
	 * 活动模块：活动详情无底部栏点赞或者评论
	 */
	public static final String ACTIVE_INFO_DATE = "active_info_date";
	
	
	/**
	 * 个人详情模块：关注
	 */
	public static final String USER_INFO_FOLLOW = "user_info_follow";
	/**
	 * 个人详情模块：登录相片墙
	 */
	public static final String USER_INFO_PHOTO = "user_info_photo";
	/**
	 * 个人详情模块：单个邀约
	 */
	public static final String USER_INFO_INVITE = "user_info_invite";
	/**
	 * 个人详情模块：单个约会
	 */
	public static final String USER_INFO_DATE = "user_info_date";
	/**
	 * 个人详情模块：单个私聊
	 */
	public static final String USER_INFO_CHAT = "user_info_chat";
	/**
	 * 个人详情模块：拉黑
	 */
	public static final String USER_INFO_BLACK = "user_info_black";
	
	
	/**
	 * 遇·聊模块：更多功能按钮
	 */
	public static final String CHAT_MORE = "chat_more";
	/**
	 * 遇·聊模块：每日邀请
	 */
	public static final String CHAT_INVITE = "chat_invite";
	
	
	/**
	 * 任务模块：完善资料
	 */
	public static final String TASK_USER_INFO = "task_user_info";
	/**
	 * 任务模块：签到
	 */
	public static final String TASK_SIGN = "task_sign";
	/**
	 * 任务模块：每天首次发话题
	 */
	public static final String TASK_QUAN = "task_quan";
	
	
	/**
	 * 礼物充值模块：充值
	 */
	public static final String GIFT_RECHARGE = "gift_recharge";
	
	
	/**
	 * One event key per gift kind, kept in an array so that a key can be picked by index. Any code
	 * that indexes into it depends on the order of these seven entries, from lollipop to roadster.
	 * The final modifier fixes only the array reference, so its entries can still be reassigned at
	 * run time.
	 */
	public static final String[] GIFT_LIST = {"gift_luck_lollipop", "gift_rose", "gift_bag", "gift_cake", "gift_perfume", "gift_diamond_ring", "gift_roadster"};
	
	
	/**
	 * 道具充值模块：充值
	 */
	public static final String TOOL_RECHARGE = "tool_recharge";
	
	
	/**
	 * Three event keys for the tool cards, built the same way as GIFT_LIST. The order matters to
	 * any code that looks a key up by position, and final covers only the reference, not the
	 * elements.
	 */
	public static final String[] TOOL_LIST = {"tool_singer_card", "tool_self_photo_card", "tool_date_card"};
}
