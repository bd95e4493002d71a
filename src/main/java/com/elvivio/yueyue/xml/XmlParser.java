/*
 * Both entry points feed a pull parser to parse, which builds the tree with a stack of open
 * elements. Each start tag becomes a child of the element on top; each end tag pops it. Any
 * exception is logged and turned into a null result.
 */
package com.elvivio.yueyue.xml;

import android.content.res.XmlResourceParser;
import android.util.Xml;

import com.elvivio.yueyue.global.LogGlobal;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

/**
 * xml文本或资源 -> XmlNode 树
 */
public class XmlParser {

	/**
	 * null for null, empty or malformed input.
	 */
	public static XmlNode parserXML(String xml, String charset) {
		if (xml == null || xml.length() == 0) {
			return null;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			// The text is encoded with charset and the parser is given the same charset, so the
			// bytes decode back to the original text; an unknown charset throws and yields null.
			parser.setInput(new ByteArrayInputStream(xml.getBytes(charset)), charset);
			return parse(parser);
		} catch (Exception e) {
			LogGlobal.logError("XmlParser.parserXML.e-" + e.getMessage());
			return null;
		}
	}

	public static XmlNode parserXML(XmlResourceParser parser) {
		try {
			return parse(parser);
		} catch (Exception e) {
			LogGlobal.logError("XmlParser.parserXML.e-" + e.getMessage());
			return null;
		} finally {
			parser.close();
		}
	}

	private static XmlNode parse(XmlPullParser parser) throws Exception {
		XmlNode root = null;
		ArrayList<XmlNode> stack = new ArrayList<XmlNode>();
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				XmlNode node = new XmlNode(parser.getName());
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					node.setAttrValue(parser.getAttributeName(i), parser.getAttributeValue(i));
				}
				if (stack.isEmpty()) {
					// The first start tag, met with an empty stack, becomes the root; text and
					// other event types are passed over.
					root = node;
				} else {
					stack.get(stack.size() - 1).addChildNode(node);
				}
				stack.add(node);
			} else if (event == XmlPullParser.END_TAG) {
				stack.remove(stack.size() - 1);
			}
			event = parser.next();
		}
		return root;
	}
}
