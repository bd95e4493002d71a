/*
 * Serializable bundle of three locally stored lists (chat messages, conversation list rows and
 * system notifications), so they can be passed or saved as one object; it only holds references
 * set by callers.
 */
package com.elvivio.yueyue.entity.db;

import java.io.Serializable;
import java.util.List;

public class TbData implements Serializable {

	private static final long serialVersionUID = -542796036888997444L;
	
	/**
	 * Each list stays null until its setter runs; getters hand back the same list object that was
	 * set.
	 */
	private List<TbMessage> tbMessageList;//聊天信息内容
	private List<TbMessageList> tbMessageListList;//会话列表
	private List<TbNotify> tbNotifyList;//系统通知

	public List<TbMessage> getTbMessageList() {
		return tbMessageList;
	}
	public void setTbMessageList(List<TbMessage> tbMessageList) {
		this.tbMessageList = tbMessageList;
	}
	public List<TbMessageList> getTbMessageListList() {
		return tbMessageListList;
	}
	public void setTbMessageListList(List<TbMessageList> tbMessageListList) {
		this.tbMessageListList = tbMessageListList;
	}
	public List<TbNotify> getTbNotifyList() {
		return tbNotifyList;
	}
	public void setTbNotifyList(List<TbNotify> tbNotifyList) {
		this.tbNotifyList = tbNotifyList;
	}
}
