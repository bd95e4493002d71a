package com.elvivio.yueyue.entity;

/**
 * Fields every reply carries: ret ("0" ok) and msg.
 */
public class BasicInfo extends Entity {

	private String ret;
	private String msg;

	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
