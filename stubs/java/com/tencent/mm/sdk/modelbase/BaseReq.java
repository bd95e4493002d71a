/*
 * Stand-in for the old WeChat SDK's BaseReq (com.tencent.mm.sdk.modelbase): a request to the
 * WeChat app. That service is not rebuilt here (see openapi.WXAPIFactory).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq
{
	public String transaction;
	public String openId;

	/** The command: 1 sign-in, 2 share, 5 pay. */
	public abstract int getType();
}
