package com.elvivio.yueyue.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.activity.UserRegisterFinishActivity;
import com.elvivio.yueyue.common.AsyncTaskSoap;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.global.SaveDataGlobal;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * WeChat sign-in, share and pay over the WeChat SDK (here its stand-in in stubs/java, which acts
 * as a phone without WeChat: nothing is sent to WeChat). Sign-in ends in the server's third-party
 * login; pay creates the order on the server, and it stays unpaid until WeChat reports a payment.
 */
public class WeixinHelper {

	public static final String AppID = "YOUR_WEIXIN_APP_ID";

	private Activity mActivity;

	public WeixinHelper(BaseApplication application, Activity activity) {
		mActivity = activity;
	}

	/** Whether WeChat is installed. */
	public static boolean isSetup(Context context) {
		return WXAPIFactory.createWXAPI(context, AppID).isWXAppInstalled();
	}

	/** Asks WeChat for a sign-in code; WXEntryActivity leaves it in BaseApplication.mWXCode for request 57. */
	public void login() {
		if (!isSetup(mActivity)) {
			Toast.makeText(mActivity, "您还未安装微信", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(mActivity, WXEntryActivity.class);
		intent.putExtra("getCode", true);
		mActivity.startActivityForResult(intent, 57);
	}

	/**
	 * Signs in with the code WeChat gave: a known user is logged in and goes to the main screen, a
	 * new one completes the profile. Turning the code into the open id is WeChat's own service,
	 * which is not rebuilt here, so the code stands for the open id.
	 */
	public void dealLogin() {
		BaseApplication.mOpenID = BaseApplication.mWXCode;
		BaseApplication.mWXCode = "";
		SaveDataGlobal.putString("oauth_open_id", BaseApplication.mOpenID);
		StringBuilder sb = new StringBuilder("appsecret=YOUR_APP_SECRET");
		sb.append("&oauth=weixin");
		sb.append("&open_id=").append(BaseApplication.mOpenID);
		new AsyncTaskSoap().startAsyncTask("user/oauth_login", sb.toString(), new AsyncTaskSoap.OnDataRecvListener() {
			@Override
			public void onDataRecv(String json, int iCode) {
				JSONObject jsonObj = JsonUtil.convertJsonObj(json);
				String ret = jsonObj == null ? "" : JsonUtil.getString(jsonObj, "ret");
				if (jsonObj == null) {
					Toast.makeText(mActivity, "网络连接失败", Toast.LENGTH_SHORT).show();
				} else if ("0".equals(ret)) {
					((BaseActivity) mActivity).dealLogin(jsonObj);
					((BaseActivity) mActivity).toMainActivity();
				} else if ("2".equals(ret)) {
					// 未注册的微信账号，完善资料后注册
					Intent intent = new Intent(mActivity, UserRegisterFinishActivity.class);
					intent.putExtra("oauth", "weixin");
					mActivity.startActivity(intent);
				} else {
					Toast.makeText(mActivity, JsonUtil.getString(jsonObj, "msg"), Toast.LENGTH_SHORT).show();
				}
			}
		}, 57);
	}

	/** Shares a web page to a chat (scene 0) or the moments timeline (scene 1). */
	public static void wechatShare(Activity activity, int scene, IWXAPI api, String url, String title, String desc) {
		send(activity, scene, api, webpage(url, title, desc));
	}

	/** Shares a live room's page with the host's picture as thumbnail. */
	public static void wechatLiveShare(Activity activity, int scene, Bitmap thumb, IWXAPI api, String url, String title, String desc) {
		WXMediaMessage msg = webpage(url, title, desc);
		if (thumb != null) {
			msg.setThumbImage(Bitmap.createScaledBitmap(thumb, 100, 100, true));
		}
		send(activity, scene, api, msg);
	}

	private static WXMediaMessage webpage(String url, String title, String desc) {
		WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
		msg.title = title;
		msg.description = desc;
		return msg;
	}

	private static void send(Activity activity, int scene, IWXAPI api, WXMediaMessage msg) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		if (!api.sendReq(req)) {
			Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Has the server create the order (type 1 gold, 2 VIP; id of the item), then hands it to
	 * WeChat to pay.
	 */
	public static void pay(int type, int id, int couponUid, int msgUid, int liveUid, final Context context) {
		StringBuilder sb = new StringBuilder("appsecret=YOUR_APP_SECRET");
		sb.append("&type=").append(type);
		sb.append("&id=").append(id);
		sb.append("&coupon_uid=").append(couponUid);
		sb.append("&msg_uid=").append(msgUid);
		sb.append("&live_uid=").append(liveUid);
		sb.append("&pay_type=weixin");
		new AsyncTaskSoap().startAsyncTask("pay/add_order", sb.toString(), new AsyncTaskSoap.OnDataRecvListener() {
			@Override
			public void onDataRecv(String json, int iCode) {
				JSONObject jsonObj = JsonUtil.convertJsonObj(json);
				if (jsonObj == null) {
					Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!"0".equals(JsonUtil.getString(jsonObj, "ret"))) {
					Toast.makeText(context, JsonUtil.getString(jsonObj, "msg"), Toast.LENGTH_SHORT).show();
					return;
				}
				PayReq req = new PayReq();
				req.appId = AppID;
				req.prepayId = JsonUtil.getString(jsonObj, "order_no");
				req.nonceStr = "" + System.nanoTime();
				req.timeStamp = "" + System.currentTimeMillis() / 1000;
				req.packageValue = "Sign=WXPay";
				req.extData = req.prepayId;
				IWXAPI api = WXAPIFactory.createWXAPI(context, AppID);
				api.registerApp(AppID);
				if (!api.sendReq(req)) {
					LogGlobal.log("WeixinHelper.pay not sent:" + req.prepayId);
					Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, 0);
	}
}
