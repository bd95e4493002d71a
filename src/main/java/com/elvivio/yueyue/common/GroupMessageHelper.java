/*
 * Builds a Gpmsg from a parsed XmlNode, choosing the Lwmsg subtype when the node's tag is "lwmsg".
 * The header attributes and the send node are read first. The "type" attribute then picks which
 * child node fills the remaining fields, and numeric attributes go through StringUtils.toNumber.
 */
package com.elvivio.yueyue.common;

import com.elvivio.yueyue.entity.Gpmsg;
import com.elvivio.yueyue.entity.Lwmsg;
import com.elvivio.yueyue.utils.StringUtils;
import com.elvivio.yueyue.xml.XmlNode;

public class GroupMessageHelper
{
	
	/**
	 * Every child node is optional; when one is absent, its fields keep the values the new object
	 * starts with.
	 */
	public static Gpmsg xml2Gpmsg(XmlNode xml)
	{
		String tag = xml.getTag();
		Gpmsg gpmsg = null;
		if ("lwmsg".equals(tag))
		{
			gpmsg = new Lwmsg();
		}
		else
		{
			gpmsg = new Gpmsg();
		}
		gpmsg.setId(xml.getAttrValue("id"));
		gpmsg.setDateLine(xml.getAttrValue("dateline"));
		gpmsg.setFrom(xml.getAttrValue("from"));
		gpmsg.setTo(xml.getAttrValue("to"));
		final String type = xml.getAttrValue("type");
		gpmsg.setType(type);
		
		XmlNode xml_send = xml.getChildNode("send");
		if (xml_send != null)
		{
			gpmsg.setUid(xml_send.getAttrValue("uid"));
			gpmsg.setNickName(xml_send.getAttrValue("nickname"));
			gpmsg.setAvatar(xml_send.getAttrValue("avatar"));
			gpmsg.setRole_id(xml_send.getAttrValue("role_id"));
			gpmsg.setIcon(xml_send.getAttrValue("icon"));
		}
		// A null type is switched as "", which matches no case. Such messages, like any type
		// without a case, keep only the header and sender fields.
		switch (type == null ? "" : type)
		{
			// Type "1" reads body, file and file location from the msg child.
			case "1":
				XmlNode xml_msg = xml.getChildNode("msg");
				if (xml_msg != null)
				{
					gpmsg.setBody(xml_msg.getAttrValue("body"));
					gpmsg.setFile(xml_msg.getAttrValue("file"));
					gpmsg.setFile_location(xml_msg.getAttrValue("file_location"));
				}
				break;
			// Types "4" and "14" read the gift and live children in the same way. Gift id, mode
			// and number are converted to numbers, while the live fields stay strings.
			case "4":
				XmlNode xml_gift = xml.getChildNode("gift");
				if (xml_gift != null)
				{
					gpmsg.setGiftId(StringUtils.toNumber(xml_gift.getAttrValue("id")));
					gpmsg.setGiftMode(StringUtils.toNumber(xml_gift.getAttrValue("mode")));
					gpmsg.setGiftName(xml_gift.getAttrValue("name"));
					gpmsg.setGiftImage(xml_gift.getAttrValue("image"));
					gpmsg.setGiftNumber(StringUtils.toNumber(xml_gift.getAttrValue("number")));
				}
				XmlNode xml_live = xml.getChildNode("live");
				if (xml_live != null)
				{
					gpmsg.setLiveUid(xml_live.getAttrValue("uid"));
					gpmsg.setLiveAvatar(xml_live.getAttrValue("avatar"));
					gpmsg.setLiveNickName(xml_live.getAttrValue("nickname"));
					gpmsg.setLiveRtmp(xml_live.getAttrValue("rtmp"));
				}
				break;

			case "14":
				// Reuses the variables declared under case "4", since all cases of a switch share
				// one scope.
				xml_gift = xml.getChildNode("gift");
				if (xml_gift != null)
				{
					gpmsg.setGiftId(StringUtils.toNumber(xml_gift.getAttrValue("id")));
					gpmsg.setGiftMode(StringUtils.toNumber(xml_gift.getAttrValue("mode")));
					gpmsg.setGiftName(xml_gift.getAttrValue("name"));
					gpmsg.setGiftImage(xml_gift.getAttrValue("image"));
					gpmsg.setGiftNumber(StringUtils.toNumber(xml_gift.getAttrValue("number")));
				}
				xml_live = xml.getChildNode("live");
				if (xml_live != null)
				{
					gpmsg.setLiveUid(xml_live.getAttrValue("uid"));
					gpmsg.setLiveAvatar(xml_live.getAttrValue("avatar"));
					gpmsg.setLiveNickName(xml_live.getAttrValue("nickname"));
					gpmsg.setLiveRtmp(xml_live.getAttrValue("rtmp"));
				}
				break;
			case "11":
				// Type "11" carries only the praise count.
				XmlNode xml_praise=xml.getChildNode("praise");
				
				if (xml_praise != null) {
					gpmsg.setPraiseNum(StringUtils.toNumber(xml_praise.getAttrValue("num")));
				}
				break;

			case "10":
				// For type "10" the action child's uid, nickname, avatar, role and icon replace
				// any values already taken from the send node. The action type and total are
				// stored as strings.
				XmlNode xml_action = xml.getChildNode("action");
				if (xml_action != null)
				{
					gpmsg.setUid(xml_action.getAttrValue("uid"));
					gpmsg.setNickName(xml_action.getAttrValue("nickname"));
					gpmsg.setAvatar(xml_action.getAttrValue("avatar"));
					gpmsg.setRole_id(xml_action.getAttrValue("role_id"));
					gpmsg.setIcon(xml_action.getAttrValue("icon"));
					gpmsg.setActionType(xml_action.getAttrValue("type"));
					gpmsg.setActionTotalNum(xml_action.getAttrValue("total_num"));
				}
				break;
		}
		return gpmsg;
	}
}
