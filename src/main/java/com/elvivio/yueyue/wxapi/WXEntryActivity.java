/*
 * Bridge activity for the WeChat SDK. Boolean launch extras decide whether it asks WeChat for a
 * login code, shares an invite link, or shares a live link with the avatar as its thumbnail, and
 * it closes itself after handing the request over. Results come back through the launch intent or
 * a new intent, which handleIntent routes to onResp. onResp stores the outcome in static
 * BaseApplication fields and finishes. Each flag is tested separately rather than as alternatives.
 */
package com.elvivio.yueyue.wxapi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.common.DateHelper;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.global.SaveDataGlobal;
import com.elvivio.yueyue.oauth.WeixinHelper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	/**
	 * Created once per activity instance with the app id; onCreate registers it before any request
	 * is sent or any intent is handled.
	 */
	private final IWXAPI mApi = WXAPIFactory.createWXAPI(this, WeixinHelper.AppID, false);
	private boolean isSharetoVip, isWxPay, isShareLive;
	private PayReq mReq;
	private String mUrl;
	/**
	 * Share target type, passed straight to WeixinHelper; it defaults to 1 when the caller gives
	 * no "type" extra.
	 */
	private int mType=1;
	/**
	 * On any message, re-registers the app, sends the pay request held in mReq and closes the
	 * activity, so mReq must be set before a message is posted.
	 */
	private Handler mHnadler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			boolean register = mApi.registerApp(WeixinHelper.AppID);
			LogGlobal.log("register--------------"+register);
			mApi.sendReq(mReq);
			finish();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mApi.registerApp(WeixinHelper.AppID);
		// Lets the SDK inspect the launch intent; when WeChat itself started this activity with a
		// result, this call leads to onResp.
		mApi.handleIntent(this.getIntent(), this);

		boolean getCode = getIntent().getBooleanExtra("getCode", false);
		isSharetoVip = getIntent().getBooleanExtra("issharetovip", false);
		isShareLive=getIntent().getBooleanExtra("issharelive", false);
		isWxPay = getIntent().getBooleanExtra("isWxPay", false);
		mUrl=getIntent().getStringExtra("url");
		mType=getIntent().getIntExtra("type", 1);
		// Login flow: asks WeChat for an authorization code with user-info scope; the code arrives
		// later in onResp, not here.
		if (getCode) {//获取code
			
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "none";
			mApi.sendReq(req);
			LogGlobal.logClass("req:");
			finish();

		}
		if (isSharetoVip) {
			
			IWXAPI api = WXAPIFactory.createWXAPI(this, WeixinHelper.AppID);
			api.registerApp(WeixinHelper.AppID);
			String api_host = SaveDataGlobal.getString("api", "");
			String api_port = SaveDataGlobal.getString("api_port", "");
			// The default share link is built from the stored host and port, for example host H
			// and port P give H:P/h5/share?dataline=<date>&uid=<uid>; a non-empty "url" extra
			// replaces it entirely.
			String url = api_host + ":" + api_port + "/";
			
			url = url + "h5/share" + "?dataline=" + DateHelper.getDate() + "&uid="+mApplication.mUserInfo.getUid();
			if(!TextUtils.isEmpty(mUrl)){
				url=mUrl;
			}
			WeixinHelper.wechatShare(this, mType, api, url, "我找到了一款最好玩的同城交友软件大家来看看吧!", "");
			finish();
		
		}

		// Unlike the other flows, finish waits until the avatar loader reports back, so the
		// activity stays open while the image downloads.
		if (isShareLive) {
			
		final String imgUrl=getIntent().getStringExtra("avatar");
		final String title=getIntent().getStringExtra("title");
			
			final IWXAPI api = WXAPIFactory.createWXAPI (this, WeixinHelper.AppID);
			api.registerApp(WeixinHelper.AppID);
			String api_host = SaveDataGlobal.getString("api", "");
			String api_port = SaveDataGlobal.getString("api_port", "");
			String url = api_host + ":" + api_port + "/";
			
			url = url + "h5/share" + "?dataline=" + DateHelper.getDate() + "&uid="+mApplication.mUserInfo.getUid();
			if(!TextUtils.isEmpty(this.mUrl)){
				url=this.mUrl;
			}
			final String shareUrl = url;
			
			// Shares once the avatar has loaded; if it fails to load, the link is shared without a
			// thumbnail.
			BaseApplication.imageLoader.loadImage(imgUrl, new ImageLoadingListener() {
				
				// Does nothing; each of the other three callbacks shares and then finishes.
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					WeixinHelper.wechatLiveShare(WXEntryActivity.this, mType, null, api, shareUrl, title, "");
					finish();
					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					
					WeixinHelper.wechatLiveShare(WXEntryActivity.this, mType,loadedImage, api, shareUrl,title, "");
					finish();
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					WeixinHelper.wechatLiveShare(WXEntryActivity.this, mType, null, api, shareUrl, title, "");
					finish();
					
				}
			});
		
		}
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		LogGlobal.logClass("newintent:");
		// Replaces the stored intent so later getIntent calls see the result WeChat delivered
		// rather than the original launch extras.
		setIntent(intent);
		mApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

		LogGlobal.logClass("onReq:");
	}

	@Override
	public void onResp(BaseResp resp) {

		LogGlobal.logClass("onResp:" + resp.errCode);
		Bundle bundle = new Bundle();
		// Only ERR_OK counts as success, and every other code sets "error". An auth response also
		// leaves its code in mWXCode.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				if (resp instanceof SendAuth.Resp) {
					String code = ((SendAuth.Resp) resp).code;
					BaseApplication.mWXCode = code;
					LogGlobal.logClass("onResp:"+code);
				}
				BaseApplication.mWXErrCode = "success";
				break;
			default:
				BaseApplication.mWXErrCode = "error";
				break;
		}
		
		// Closes after any response, success or not.
		finish();
	}

	@Override
	protected void init() {
		
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initEvents() {
		
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int task_id) {
		
	}
}
