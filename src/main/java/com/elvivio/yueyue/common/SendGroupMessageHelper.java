package com.elvivio.yueyue.common;

import android.content.Context;
import android.text.TextUtils;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.entity.Gpmsg;
import com.elvivio.yueyue.xml.XmlNode;

/**
 * 发送直播间消息 <gpmsg>，GroupMessageHelper.xml2Gpmsg 的逆过程
 */
public class SendGroupMessageHelper {

	/**
	 * Sends gpmsg as <gpmsg id from to type dateline><send uid nickname avatar role_id icon/> plus,
	 * by type, 1 <msg body/>, 4 and 14 <gift id mode name image number/> (and <live uid avatar
	 * nickname rtmp/> when the live uid is set), 11 <praise num/>; nothing happens while the socket
	 * is not connected.
	 */
	public static void sendGroupMessage(Gpmsg gpmsg, Context context) {
		XmlNode xml = getBaseXml(gpmsg);
		String type = gpmsg.getType();
		if ("1".equals(type)) {
			xml.setAttrValue("gpmsg:msg", "body", gpmsg.getBody());
		} else if ("4".equals(type) || "14".equals(type)) {
			xml.setAttrValue("gpmsg:gift", "id", "" + gpmsg.getGiftId());
			xml.setAttrValue("gpmsg:gift", "mode", "" + gpmsg.getGiftMode());
			xml.setAttrValue("gpmsg:gift", "name", gpmsg.getGiftName());
			xml.setAttrValue("gpmsg:gift", "image", gpmsg.getGiftImage());
			xml.setAttrValue("gpmsg:gift", "number", "" + gpmsg.getGiftNumber());
			if (!TextUtils.isEmpty(gpmsg.getLiveUid())) {
				xml.setAttrValue("gpmsg:live", "uid", gpmsg.getLiveUid());
				xml.setAttrValue("gpmsg:live", "avatar", gpmsg.getLiveAvatar());
				xml.setAttrValue("gpmsg:live", "nickname", gpmsg.getLiveNickName());
				xml.setAttrValue("gpmsg:live", "rtmp", gpmsg.getLiveRtmp());
			}
		} else if ("11".equals(type)) {
			xml.setAttrValue("gpmsg:praise", "num", "" + gpmsg.getPraiseNum());
		}
		send(context, xml);
	}

	/**
	 * A praise gpmsg (type 11), see sendGroupMessage.
	 */
	public static void sendPraiseGroupMessage(Gpmsg gpmsg, Context context) {
		sendGroupMessage(gpmsg, context);
	}

	private static XmlNode getBaseXml(Gpmsg gpmsg) {
		XmlNode xml = new XmlNode("gpmsg");
		xml.setAttrValue("id", TextUtils.isEmpty(gpmsg.getId())
				? gpmsg.getFrom() + gpmsg.getTo() + System.currentTimeMillis() : gpmsg.getId());
		xml.setAttrValue("from", gpmsg.getFrom());
		xml.setAttrValue("to", gpmsg.getTo());
		xml.setAttrValue("type", gpmsg.getType());
		xml.setAttrValue("dateline", DateHelper.getDateTime("yyyy-MM-dd HH:mm:ss"));
		xml.setAttrValue("gpmsg:send", "uid", gpmsg.getUid());
		xml.setAttrValue("gpmsg:send", "nickname", gpmsg.getNickName());
		xml.setAttrValue("gpmsg:send", "avatar", gpmsg.getAvatar());
		xml.setAttrValue("gpmsg:send", "role_id", gpmsg.getRole_id());
		xml.setAttrValue("gpmsg:send", "icon", gpmsg.getIcon());
		return xml;
	}

	private static void send(Context context, XmlNode xml) {
		String str = xml.createXML();
		xml.deinit();
		BaseApplication app = (BaseApplication) context.getApplicationContext();
		if (app.connectionHelper != null) {
			app.connectionHelper.sendStr(str);
		}
	}
}
