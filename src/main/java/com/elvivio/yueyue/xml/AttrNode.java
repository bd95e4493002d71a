/*
 * Holds one attribute node as a key and value pair of plain strings. Both start null and can be
 * set through the constructor or the setters.
 */
package com.elvivio.yueyue.xml;

/**
 * 本文件实现了对属性节点的描述。
 */
public class AttrNode {
	private String strKey = null;
	private String strValue = null;
	
	public AttrNode() {
	}
	
	public AttrNode(String strKey, String strValue) {
		this.strKey = strKey;
		this.strValue = strValue;
	}
	
	public String getKey() {
		return strKey;
	}
	
	public String getValue() {
		return strValue;
	}
	
	public void setKey(String strKey) {
		this.strKey = strKey;
	}
	
	public void setValue(String strValue) {
		this.strValue = strValue;
	}
}
