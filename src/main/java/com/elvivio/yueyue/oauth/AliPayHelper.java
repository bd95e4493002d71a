package com.elvivio.yueyue.oauth;

import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for Alipay payment: the Alipay service is not rebuilt here, so pay() answers at once
 * as a payment that was not made. The pay screens' handlers read msg.what 1 and a result string
 * whose resultStatus is not "9000", so nothing is paid.
 */
public class AliPayHelper {

	public static final int SDK_PAY_FLAG = 1;

	public static void pay(int type, int id, int couponUid, int msgUid, int liveUid, Handler handler, Context context) {
		handler.obtainMessage(SDK_PAY_FLAG, "resultStatus={6001};memo={};result={}").sendToTarget();
	}
}
