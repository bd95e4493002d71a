/*
 * Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi). The WeChat app and
 * its sign-in/share/pay service are not rebuilt, so the IWXAPI made here behaves as on a phone
 * without WeChat: registering succeeds, WeChat is not installed, no intent carries a WeChat
 * answer and no request can be sent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory
{
	private WXAPIFactory()
	{
	}

	public static IWXAPI createWXAPI(Context context, String appId)
	{
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature)
	{
		return new NoWeChat();
	}

	private static class NoWeChat implements IWXAPI
	{
		@Override
		public boolean registerApp(String appId)
		{
			return true;
		}

		@Override
		public boolean isWXAppInstalled()
		{
			return false;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler)
		{
			return false;
		}

		@Override
		public boolean sendReq(BaseReq req)
		{
			return false;
		}
	}
}
