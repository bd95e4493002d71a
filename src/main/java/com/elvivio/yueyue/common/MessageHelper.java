/*
 * Turns chat and notify XML stanzas into entity objects. xml2MessageInfo first decides whether
 * this user sent the stanza, then reads the other party from the <receive> or <send> child
 * accordingly. It copies the optional <msg>, <gift>, <active>, <tool>, <tool_confirm> and <vip>
 * children into one MessageInfo. xml2MessageListInfo builds a conversation row from that result,
 * and xml2NotifyInfo reads a <notify> on its own. The num and str helpers accept a missing node,
 * so absent children give 0 or null rather than failing.
 */
package com.elvivio.yueyue.common;

import com.elvivio.yueyue.entity.MessageInfo;
import com.elvivio.yueyue.entity.MessageListInfo;
import com.elvivio.yueyue.entity.NotifyInfo;
import com.elvivio.yueyue.global.SaveDataGlobal;
import com.elvivio.yueyue.utils.StringUtils;
import com.elvivio.yueyue.xml.XmlNode;

/**
 * 消息xml -> MessageInfo / MessageListInfo / NotifyInfo，SendMessageHelper 的逆过程
 */
public class MessageHelper {

	/**
	 * A stanza whose from is the saved user_jid is one this user sent; without a saved jid, flag
	 * decides (SEND = sent by this user).
	 */
	private static boolean isSelf(XmlNode xml, MessageListInfo.FLAG_TYPE flag) {
		// The saved jid is read on each call, not cached.
		String self = SaveDataGlobal.getString("user_jid", "");
		if (self != null && self.length() > 0) {
			// A stanza with no from attribute counts as received.
			return self.equals(xml.getAttrValue("from"));
		}
		return flag == MessageListInfo.FLAG_TYPE.SEND;
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	/**
	 * A missing node gives 0.
	 */
	private static int num(XmlNode node, String key) {
		return node == null ? 0 : StringUtils.toNumber(node.getAttrValue(key));
	}

	private static String str(XmlNode node, String key) {
		return node == null ? null : node.getAttrValue(key);
	}

	private static MessageListInfo.BODY_TYPE getBodyType(XmlNode xml) {
		// When valueOf yields null, the message is treated as TEXT, so the bodyType is never null.
		MessageListInfo.BODY_TYPE type = MessageListInfo.BODY_TYPE.valueOf(StringUtils.toNumber(xml.getAttrValue("type")));
		return type == null ? MessageListInfo.BODY_TYPE.TEXT : type;
	}

	/**
	 * A chat message; uid and to_* describe the other user (the receiver of a message this user
	 * sent, else the sender). null for null xml.
	 */
	public static MessageInfo xml2MessageInfo(XmlNode xml, MessageListInfo.FLAG_TYPE flag) {
		if (xml == null) {
			return null;
		}
		MessageInfo info = new MessageInfo();
		boolean self = isSelf(xml, flag);
		info.setId(xml.getAttrValue("id"));
		info.setFrom_jid(xml.getAttrValue("from"));
		info.setTo_jid(xml.getAttrValue("to"));
		info.setSelf(self);
		// The flag type is derived again from self, so when a jid is saved it can override the
		// flag passed in.
		info.setFlagtype(self ? MessageListInfo.FLAG_TYPE.SEND : MessageListInfo.FLAG_TYPE.RECEIVER);
		info.setBodyType(getBodyType(xml));
		info.setDateline(xml.getAttrValue("dateline"));

		// Example: a message this user sent describes the peer in <receive>; a received one
		// describes it in <send>.
		XmlNode other = xml.getChildNode(self ? "receive" : "send");
		int uid = num(other, "uid");
		if (uid == 0) {
			// With no uid in the child, or a uid of 0, the to attribute (sent) or from attribute
			// (received) is read as a number.
			uid = StringUtils.toNumber(xml.getAttrValue(self ? "to" : "from"));
		}
		info.setUid(uid);
		// Both uid and to_uid hold the other user.
		info.setTo_uid(uid);
		info.setTo_name(str(other, "nickname"));
		info.setTo_avatar(str(other, "avatar"));
		info.setTo_icon(str(other, "icon"));

		XmlNode msg = xml.getChildNode("msg");
		// body, file and filePath are never null, and become "" when <msg> or the attribute is
		// missing; ImageMessageItem's empty-path check depends on this.
		info.setBody(orEmpty(str(msg, "body")));
		info.setFile(orEmpty(str(msg, "file")));
		info.setFilePath(orEmpty(str(msg, "file_location")));

		XmlNode gift = xml.getChildNode("gift");
		// Each block runs only when its child exists; otherwise those fields keep MessageInfo's
		// defaults.
		if (gift != null) {
			info.setGiftId(num(gift, "id"));
			info.setGiftAccept(gift.getAttrValue("accept"));
			info.setGiftMode(num(gift, "mode"));
			info.setGiftName(gift.getAttrValue("name"));
			info.setGiftImage(gift.getAttrValue("image"));
			info.setGiftNumber(num(gift, "number"));
			info.setGiftDealingId(num(gift.getChildNode("dealing"), "id"));
		}

		XmlNode active = xml.getChildNode("active");
		if (active != null) {
			info.setActiveId(num(active, "id"));
			info.setActiveName(active.getAttrValue("name"));
			info.setActiveImage(active.getAttrValue("image"));
			info.setActiveCategoryId(num(active, "category_id"));
			info.setActiveInviteId(num(active.getChildNode("invite"), "id"));
			info.setActiveUserId(num(active.getChildNode("user"), "id"));
		}

		XmlNode tool = xml.getChildNode("tool");
		if (tool != null) {
			info.setToolId(num(tool, "id"));
			info.setToolAccept(tool.getAttrValue("accept"));
			info.setToolMode(num(tool, "mode"));
			// SendMessageHelper sends the name as "name x number".
			String name = orEmpty(tool.getAttrValue("name"));
			info.setToolName(name);
			// Example: "Rose x 3" finds " x ", and substring(x+3) is "3", giving 3; a name without
			// " x " gives 0. The stored name keeps the suffix.
			int x = name.lastIndexOf(" x ");
			info.setToolNumber(x < 0 ? 0 : StringUtils.toNumber(name.substring(x + 3)));
			info.setToolImage(tool.getAttrValue("image"));
			info.setToolDealingId(num(tool, "dealing_id"));
			info.setToolCredit(num(tool, "credit"));
			XmlNode toolActive = tool.getChildNode("active");
			info.setToolActivityId(num(toolActive, "id"));
			info.setToolActivityInviteId(num(toolActive, "invite_id"));
			info.setToolActivityName(orEmpty(str(toolActive, "name")));
			info.setToolActivityDateline(str(toolActive, "dateline"));
		}

		XmlNode confirm = xml.getChildNode("tool_confirm");
		if (confirm != null) {
			info.setConfirmId(num(confirm, "id"));
			info.setConfirmAccept(confirm.getAttrValue("accept"));
			info.setConfirmMode(num(confirm, "mode"));
			info.setConfirmPic1(confirm.getAttrValue("pic1"));
			info.setConfirmPic2(confirm.getAttrValue("pic2"));
			info.setConfirmVoice(confirm.getAttrValue("voice"));
			info.setConfirmDealingId(num(confirm, "dealing_id"));
			// Both ids come from the same <active> child of <tool_confirm>.
			info.setConfirmActiveId(num(confirm.getChildNode("active"), "id"));
			info.setConfirmInviteId(num(confirm.getChildNode("active"), "invite_id"));
		}

		XmlNode vip = xml.getChildNode("vip");
		if (vip != null) {
			info.setVipId(num(vip, "id"));
			info.setVipName(vip.getAttrValue("name"));
			info.setVipDes(vip.getAttrValue("des"));
			info.setVipImage(vip.getAttrValue("image"));
			info.setVipType(num(vip, "type"));
		}
		return info;
	}

	/**
	 * The conversation row of a stored chat message: the other user (see xml2MessageInfo), a
	 * one-line body and the message's dateline. null for null xml.
	 */
	public static MessageListInfo xml2MessageListInfo(XmlNode xml, MessageListInfo.FLAG_TYPE flag, int msgType) {
		if (xml == null) {
			return null;
		}
		MessageInfo msg = xml2MessageInfo(xml, flag);
		MessageListInfo info = new MessageListInfo();
		// The other party's jid: to when this user sent the message, from otherwise, and "" when
		// the attribute is missing.
		String jid = orEmpty(xml.getAttrValue(msg.getSelf() ? "to" : "from"));
		info.setId(msg.getUid());
		info.setJid(jid);
		info.setIn_jid(jid);
		info.setName(msg.getTo_name());
		info.setAvatar(orEmpty(msg.getTo_avatar()));
		info.setIcon(msg.getTo_icon());
		info.setDateline(msg.getDateline());
		info.setMsgtype(msgType);
		info.setBodyType(msg.getBodyType());
		info.setBody(getListBody(msg));
		return info;
	}

	private static String getListBody(MessageInfo msg) {
		// Non-text types show a bracketed label in the conversation list; TEXT and any type not
		// listed show the body as it is.
		switch (msg.getBodyType()) {
		case TEXT:
			return msg.getBody();
		case IMAGE:
			return "[图片]";
		case VOICE:
			return "[语音]";
		case GIFT_DEALING:
			return "[礼物]";
		case ACTIVE_INVITE:
			return "[活动邀请]";
		case ACTIVE_USER:
			return "[活动报名]";
		case TOOL:
			return "[道具]";
		case CONFIRM_TOOL:
			return "[道具回复]";
		case VIP:
			return "[VIP邀请]";
		case MAGIC:
			return "[魔法表情]";
		default:
			return msg.getBody();
		}
	}

	/**
	 * A <notify>: sender from <send>, text and thumbnail from <msg>, msgId = msg@id (the circle
	 * post a comment or praise is about). null for null xml.
	 */
	public static NotifyInfo xml2NotifyInfo(XmlNode xml) {
		if (xml == null) {
			return null;
		}
		NotifyInfo info = new NotifyInfo();
		XmlNode send = xml.getChildNode("send");
		XmlNode msg = xml.getChildNode("msg");
		info.setId(xml.getAttrValue("id"));
		info.setFromJid(xml.getAttrValue("from"));
		info.setDateline(xml.getAttrValue("dateline"));
		info.setAvatar(str(send, "avatar"));
		info.setName(str(send, "nickname"));
		info.setMsgBody(str(msg, "body"));
		info.setMsgImage(str(msg, "image"));
		// 0 when <msg> is missing.
		info.setMsgId(num(msg, "id"));
		return info;
	}
}
