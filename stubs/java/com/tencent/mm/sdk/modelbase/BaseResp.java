/*
 * Stand-in for the old WeChat SDK's BaseResp (com.tencent.mm.sdk.modelbase): the WeChat app's
 * answer to a request, with its error codes. That service is not rebuilt here.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp
{
	public interface ErrCode
	{
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_SENT_FAILED = -3;
		int ERR_AUTH_DENIED = -4;
		int ERR_UNSUPPORT = -5;
	}

	public int errCode;
	public String errStr;
	public String transaction;
	public String openId;

	/** The command answered: 1 sign-in, 2 share, 5 pay. */
	public abstract int getType();
}
