/*
 * Builds outgoing chat messages as XML text and hands them to the application's connection helper.
 * Each public send method loads a template from an XML resource through getBaseXml, which fills in
 * the sender (the logged-in user), the receiver, the id, the time, the type and the body. The
 * caller then adds attributes for its own message kind, turns the tree into a string with
 * createXML, releases it with deinit, and passes the text to one of the two private send
 * overloads. The Context given to every method must be a BaseActivity, because each one casts it
 * to reach the application.
 */
package com.elvivio.yueyue.common;

import android.content.Context;
import android.text.TextUtils;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.entity.MessageInfo;
import com.elvivio.yueyue.entity.UserInfo;
import com.elvivio.yueyue.xml.XmlNode;
import com.elvivio.yueyue.xml.XmlParser;

/**
 * 发送各种消息
 */
public class SendMessageHelper {

	/**
	 * 根据xml模板文件中的内容，生成要发送的消息xml
	 * 
	 * @param context
	 * @param msgInfo
	 * @param resId
	 * @return
	 */
	public static XmlNode getBaseXml(Context context, MessageInfo msgInfo,
			int resId) {
		// The sender's jid, uid, nickname, avatar and icon all come from this user object, so it
		// must be set before any message is built.
		UserInfo mUserInfo = ((BaseActivity) context).mApplication.mUserInfo;

		// 组装发送信息的xml
		XmlNode xmlNodeSend = XmlParser.parserXML(context.getResources().getXml(resId));
		xmlNodeSend.setAttrValue("from", mUserInfo.getJid());
		xmlNodeSend.setAttrValue("to", msgInfo.getTo_jid());
		// A caller-supplied id is kept, which lets a message be sent again under the same id; only
		// an empty or null id gets a fresh one from getMessageId.
		xmlNodeSend.setAttrValue("id", TextUtils.isEmpty(msgInfo.getId()) ? getMessageId(mUserInfo.getJid(), msgInfo.getTo_jid()) : msgInfo.getId());
		xmlNodeSend.setAttrValue("dateline", DateHelper.getDateTime("yyyy-MM-dd HH:mm:ss"));
		// The numeric id of the body type becomes the top-level type attribute; prefixing "" turns
		// it into text.
		xmlNodeSend.setAttrValue("type", "" + msgInfo.getBodyType().getId());

		// Two-part keys address a child node by path, here the send element under message, rather
		// than the root.
		xmlNodeSend.setAttrValue("message:send", "uid", "" + mUserInfo.getUid());
		xmlNodeSend.setAttrValue("message:send", "nickname", mUserInfo.getNickname());
		xmlNodeSend.setAttrValue("message:send", "avatar", mUserInfo.getAvatar());
		xmlNodeSend.setAttrValue("message:send", "icon", mUserInfo.getMessageIcon());

		xmlNodeSend.setAttrValue("message:receive", "uid", "" + msgInfo.getTo_uid());
		xmlNodeSend.setAttrValue("message:receive", "nickname", msgInfo.getTo_name());
		xmlNodeSend.setAttrValue("message:receive", "avatar", msgInfo.getTo_avatar());
		xmlNodeSend.setAttrValue("message:receive", "icon", msgInfo.getTo_icon());

		// Prefixing "" turns the value into a string; a null reference becomes the text "null"
		// instead of throwing.
		xmlNodeSend.setAttrValue("message:msg", "body", "" + msgInfo.getBody());
		xmlNodeSend.setAttrValue("message:msg", "file","" + msgInfo.getFile());
		xmlNodeSend.setAttrValue("message:msg", "file_location","" + msgInfo.getFilePath());

		return xmlNodeSend;
	}

	/**
	 * Joins both jids with the current millisecond time, e.g. from "a@x" to "b@x" at time 1000
	 * gives "a@xb@x1000".
	 */
	public static String getMessageId(String from_jid, String to_jid) {
		return from_jid + to_jid + System.currentTimeMillis();
	}

	/**
	 * 发送消息
	 * 
	 * @param context
	 * @param msgInfo
	 * @return
	 */
	public static boolean sendMessage(Context context, MessageInfo msgInfo) {
		// Defaults isAddMsg to true.
		return sendMessage(context, msgInfo, true);
	}

	public static boolean sendMessage(Context context, MessageInfo msgInfo,
			boolean isAddMsg) {
		BaseApplication mApplication = (BaseApplication) ((BaseActivity) context).getApplication();
		// 组装发送信息的xml
		XmlNode xmlNodeSend = getBaseXml(context, msgInfo, R.xml.message_text);
		// The string must be produced before deinit releases the node, and the node is not touched
		// after that.
		String strSend = xmlNodeSend.createXML();
		xmlNodeSend.deinit();

		// isAddMsg is passed on to the connection helper unchanged, and its boolean result is
		// returned to the caller.
		return send(mApplication, strSend, isAddMsg);
	}

	public static void sendGift(Context context, MessageInfo msgInfo) {
		BaseApplication mApplication = (BaseApplication) ((BaseActivity) context).getApplication();
		// 组装发送信息的xml
		XmlNode xmlNodeSend = getBaseXml(context, msgInfo, R.xml.message_gift);
		xmlNodeSend.setAttrValue("message:gift", "id", "" + msgInfo.getGiftId());
		xmlNodeSend.setAttrValue("message:gift", "accept", msgInfo.getGiftAccept());
		xmlNodeSend.setAttrValue("message:gift", "mode", "" + msgInfo.getGiftMode());
		xmlNodeSend.setAttrValue("message:gift", "name", msgInfo.getGiftName());
		xmlNodeSend.setAttrValue("message:gift", "image", msgInfo.getGiftImage());
		xmlNodeSend.setAttrValue("message:gift", "number", "" + msgInfo.getGiftNumber());
		xmlNodeSend.setAttrValue("message:gift:dealing", "id", "" + msgInfo.getGiftDealingId());
		String strSend = xmlNodeSend.createXML();
		xmlNodeSend.deinit();

		// The send result is discarded here, so a caller cannot tell whether there was a
		// connection.
		send(mApplication, strSend);
	}

	public static void sendActiveInvite(Context context, MessageInfo msgInfo) {
		BaseApplication mApplication = (BaseApplication) ((BaseActivity) context).getApplication();
		// 组装发送信息的xml
		XmlNode xmlNodeSend = getBaseXml(context, msgInfo, R.xml.message_active);
		xmlNodeSend.setAttrValue("message:active", "id", "" + msgInfo.getActiveId());
		xmlNodeSend.setAttrValue("message:active", "name", msgInfo.getActiveName());
		xmlNodeSend.setAttrValue("message:active", "image", msgInfo.getActiveImage());
		xmlNodeSend.setAttrValue("message:active", "category_id", "" + msgInfo.getActiveCategoryId());
		xmlNodeSend.setAttrValue("message:active:invite", "id", "" + msgInfo.getActiveInviteId());
		String strSend = xmlNodeSend.createXML();
		xmlNodeSend.deinit();

		send(mApplication, strSend);
	}

	public static void sendActiveUser(Context context, MessageInfo msgInfo) {
		BaseApplication mApplication = (BaseApplication) ((BaseActivity) context).getApplication();
		// 组装发送信息的xml
		XmlNode xmlNodeSend = getBaseXml(context, msgInfo, R.xml.message_active);
		xmlNodeSend.setAttrValue("message:active", "id", "" + msgInfo.getActiveId());
		xmlNodeSend.setAttrValue("message:active", "name", msgInfo.getActiveName());
		xmlNodeSend.setAttrValue("message:active", "image", msgInfo.getActiveImage());
		xmlNodeSend.setAttrValue("message:active", "category_id", "" + msgInfo.getActiveCategoryId());
		xmlNodeSend.setAttrValue("message:active:user", "id", "" + msgInfo.getActiveUserId());
		String strSend = xmlNodeSend.createXML();
		xmlNodeSend.deinit();

		send(mApplication, strSend);
	}

	public static void sendTool(Context context, MessageInfo msgInfo) {
		BaseApplication mApplication = (BaseApplication) ((BaseActivity) context).getApplication();
		// 组装发送信息的xml
		XmlNode xmlNodeSend = getBaseXml(context, msgInfo, R.xml.message_tool);
		xmlNodeSend.setAttrValue("message:tool", "id", "" + msgInfo.getToolId());
		xmlNodeSend.setAttrValue("message:tool", "accept", msgInfo.getToolAccept());
		xmlNodeSend.setAttrValue("message:tool", "mode", "" + msgInfo.getToolMode());

		// The display name carries the quantity, e.g. name "Rose" with number 3 becomes "Rose x
		// 3".
		xmlNodeSend.setAttrValue("message:tool", "name", msgInfo.getToolName() + " x " + msgInfo.getToolNumber());
		xmlNodeSend.setAttrValue("message:tool", "image", msgInfo.getToolImage());
		xmlNodeSend.setAttrValue("message:tool", "dealing_id", "" + msgInfo.getToolDealingId());
		xmlNodeSend.setAttrValue("message:tool", "credit", "" + msgInfo.getToolCredit());
		// Activity details for the tool go on a child node nested under the tool node.
		xmlNodeSend.setAttrValue("message:tool:active", "id", "" + msgInfo.getToolActivityId());
		xmlNodeSend.setAttrValue("message:tool:active", "invite_id", "" + msgInfo.getToolActivityInviteId());
		xmlNodeSend.setAttrValue("message:tool:active", "name", "" + msgInfo.getToolActivityName());
		xmlNodeSend.setAttrValue("message:tool:active", "dateline", "" + msgInfo.getToolActivityDateline());
		String strSend = xmlNodeSend.createXML();
		xmlNodeSend.deinit();

		send(mApplication, strSend);
	}

	/**
	 * 发送约会确认函
	 * 
	 * @param context
	 * @param msgInfo
	 */
	public static boolean sendToolConfirm(Context context, MessageInfo msgInfo) {
		BaseApplication mApplication = (BaseApplication) ((BaseActivity) context).getApplication();
		// 组装发送信息的xml
		XmlNode xmlNodeSend = getBaseXml(context, msgInfo, R.xml.message_toolconfirm);

		xmlNodeSend.setAttrValue("message:tool_confirm", "id", "" + msgInfo.getConfirmId());
		xmlNodeSend.setAttrValue("message:tool_confirm", "accept", msgInfo.getConfirmAccept());
		xmlNodeSend.setAttrValue("message:tool_confirm", "mode", "" + msgInfo.getConfirmMode());
		xmlNodeSend.setAttrValue("message:tool_confirm", "pic1", msgInfo.getConfirmPic1());
		xmlNodeSend.setAttrValue("message:tool_confirm", "pic2", ""+ msgInfo.getConfirmPic2());
		xmlNodeSend.setAttrValue("message:tool_confirm", "voice", "" + msgInfo.getConfirmVoice());
		
		xmlNodeSend.setAttrValue("message:tool_confirm", "dealing_id", ""+ msgInfo.getConfirmDealingId());
		xmlNodeSend.setAttrValue("message:tool_confirm:active", "id", ""+ msgInfo.getConfirmActiveId());
		xmlNodeSend.setAttrValue("message:tool_confirm:active", "invite_id", ""+ msgInfo.getConfirmInviteId());
		xmlNodeSend.setAttrValue("message:msg", "file", "" + msgInfo.getFile());
		xmlNodeSend.setAttrValue("message:msg", "file_location", ""+ msgInfo.getFilePath());
		String strSend = xmlNodeSend.createXML();
		xmlNodeSend.deinit();
		
		return send(mApplication, strSend);
	}

	public static boolean sendVip(Context context, MessageInfo msgInfo) {
		BaseApplication mApplication = (BaseApplication) ((BaseActivity) context).getApplication();
		// 组装发送信息的xml
		XmlNode xmlNodeSend = getBaseXml(context, msgInfo, R.xml.message_vip);

		// Sets the vip node attributes on the message_vip template; unlike sendGift and sendTool,
		// this method returns the send result.
		xmlNodeSend.setAttrValue("message:vip", "id", "" + msgInfo.getVipId());
		xmlNodeSend.setAttrValue("message:vip", "name", msgInfo.getVipName());
		xmlNodeSend.setAttrValue("message:vip", "des", "" + msgInfo.getVipDes());
		xmlNodeSend.setAttrValue("message:vip", "image", msgInfo.getVipImage());
		xmlNodeSend.setAttrValue("message:vip", "type", "" + msgInfo.getVipType());
		String strSend = xmlNodeSend.createXML();
		xmlNodeSend.deinit();
		
		return send(mApplication, strSend);
	}

	public static boolean sendMagic(Context context, MessageInfo msgInfo) {
		BaseApplication mApplication = (BaseApplication) ((BaseActivity) context).getApplication();
		// 组装发送信息的xml
		XmlNode xmlNodeSend = getBaseXml(context, msgInfo, R.xml.message_magic);

		String strSend = xmlNodeSend.createXML();
		xmlNodeSend.deinit();

		return send(mApplication, strSend);
	}

	/**
	 * 通过连接发送消息字符串，无连接时返回false
	 * 
	 * @param str
	 * @param isAddMsg
	 * @return
	 */
	private static boolean send(BaseApplication mApplication, String str, boolean isAddMsg) {
		// With no connection helper, nothing is sent and false is returned.
		if (mApplication.connectionHelper != null) {
			return mApplication.connectionHelper.sendStr(str, isAddMsg);
		}
		return false;
	}
	
	/**
	 * 通过连接发送消息字符串，无连接时返回false
	 * 
	 * @param str
	 * @return
	 */
	private static boolean send(BaseApplication mApplication, String str) {
		if (mApplication.connectionHelper != null) {
			return mApplication.connectionHelper.sendStr(str);
		}
		return false;
	}
}
