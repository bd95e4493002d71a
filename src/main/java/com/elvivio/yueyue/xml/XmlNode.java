package com.elvivio.yueyue.xml;

import java.util.ArrayList;

/**
 * 一个xml元素：标签、属性（AttrNode）和子元素。文本内容不保存。
 */
public class XmlNode {
	private String mTag;
	private ArrayList<AttrNode> mAttrs = new ArrayList<AttrNode>();
	private ArrayList<XmlNode> mChilds = new ArrayList<XmlNode>();

	public XmlNode(String tag) {
		mTag = tag;
	}

	public String getTag() {
		return mTag;
	}

	/**
	 * null when the attribute is absent.
	 */
	public String getAttrValue(String key) {
		for (AttrNode attr : mAttrs) {
			if (attr.getKey().equals(key)) {
				return attr.getValue();
			}
		}
		return null;
	}

	/**
	 * Replaces the value of an existing attribute, else appends it. A null value is not written by
	 * createXML.
	 */
	public void setAttrValue(String key, String value) {
		for (AttrNode attr : mAttrs) {
			if (attr.getKey().equals(key)) {
				attr.setValue(value);
				return;
			}
		}
		mAttrs.add(new AttrNode(key, value));
	}

	/**
	 * path is this node's tag followed by child tags, joined with ":", e.g. "message:gift:dealing".
	 * A missing child on the way is created.
	 */
	public void setAttrValue(String path, String key, String value) {
		String[] tags = path.split(":");
		XmlNode node = this;
		for (int i = 1; i < tags.length; i++) {
			XmlNode child = node.getChildNode(tags[i]);
			if (child == null) {
				child = new XmlNode(tags[i]);
				node.addChildNode(child);
			}
			node = child;
		}
		node.setAttrValue(key, value);
	}

	public void addChildNode(XmlNode child) {
		mChilds.add(child);
	}

	/**
	 * The first direct child with this tag, or null.
	 */
	public XmlNode getChildNode(String tag) {
		for (XmlNode child : mChilds) {
			if (child.getTag().equals(tag)) {
				return child;
			}
		}
		return null;
	}

	public XmlNode getChildNode(int index) {
		if (index < 0 || index >= mChilds.size()) {
			return null;
		}
		return mChilds.get(index);
	}

	public int getChildCount() {
		return mChilds.size();
	}

	public String createXML() {
		StringBuilder sb = new StringBuilder();
		appendXML(sb);
		return sb.toString();
	}

	private void appendXML(StringBuilder sb) {
		sb.append('<').append(mTag);
		for (AttrNode attr : mAttrs) {
			if (attr.getValue() != null) {
				sb.append(' ').append(attr.getKey()).append("=\"").append(escape(attr.getValue())).append('"');
			}
		}
		if (mChilds.isEmpty()) {
			sb.append("/>");
			return;
		}
		sb.append('>');
		for (XmlNode child : mChilds) {
			child.appendXML(sb);
		}
		sb.append("</").append(mTag).append('>');
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	public void deinit() {
		for (XmlNode child : mChilds) {
			child.deinit();
		}
		mChilds.clear();
		mAttrs.clear();
	}
}
