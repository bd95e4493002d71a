/*
 * Builds a text stanza the way the sending side fills it: recipient, id and body go on a
 * MessageInfo, and the sender comes from the screen's application. It turns the stanza into XML,
 * parses it back and expects the same id, addresses, body type and body.
 */
package com.elvivio.yueyue.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.DateConfirmActivity;
import com.elvivio.yueyue.entity.MessageInfo;
import com.elvivio.yueyue.entity.MessageListInfo;
import com.elvivio.yueyue.entity.UserInfo;
import com.elvivio.yueyue.xml.XmlParser;

/** A chat stanza filled as SendMessageHelper fills it survives createXML, XmlParser and MessageHelper. */
@RunWith(RobolectricTestRunner.class)
public class MessageHelperTest {

	@Test
	public void textStanzaRoundTripKeepsIdAddressTypeAndBody() {
		// The activity only supplies a screen whose mApplication can hold the sender's UserInfo;
		// getBaseXml reads the sender from there, so its jid "10001" must come back as from_jid.
		BaseActivity screen = Robolectric.buildActivity(DateConfirmActivity.class).setup().get();
		UserInfo me = new UserInfo();
		me.setUid(10001);
		me.setJid("10001");
		me.setNickname("Ann");
		screen.mApplication.mUserInfo = me;
		MessageInfo sent = new MessageInfo();
		sent.setTo_jid("10002");
		sent.setTo_uid(10002);
		sent.setId("100011000242");
		// The body mixes markup characters, both quote kinds, an ampersand and non-ASCII text, so
		// the round trip passes only if createXML escapes them all and the utf-8 parse restores
		// each one exactly.
		sent.setBody("<b> & 'it' \"so\" 你好");
		String xml = SendMessageHelper.getBaseXml(screen, sent, R.xml.message_text).createXML();

		MessageInfo got = MessageHelper.xml2MessageInfo(XmlParser.parserXML(xml, "utf-8"), MessageListInfo.FLAG_TYPE.RECEIVER);
		assertEquals("100011000242", got.getId());
		assertEquals("10001", got.getFrom_jid());
		assertEquals("10002", got.getTo_jid());
		assertEquals(MessageListInfo.BODY_TYPE.TEXT, got.getBodyType());
		assertEquals(sent.getBody(), got.getBody());
	}
}
