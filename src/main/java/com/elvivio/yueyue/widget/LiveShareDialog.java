/*
 * Shares a live room to WeChat, WeChat Moments or Weibo from either LivePublishActivity or
 * LivePlayerActivity. Both WeChat entries build the same WXEntryActivity intent and differ only in
 * the "type" extra (0 or 1). They copy the share url, title and avatar from whichever activity
 * hosts the dialog and start it with request code 57. When WeixinHelper.isSetup reports WeChat is
 * missing, a toast is shown instead, which requires the context to also be a BaseActivity. Weibo
 * sharing is delegated to the host's shareWeibo.
 */
package com.elvivio.yueyue.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.LivePlayerActivity;
import com.elvivio.yueyue.activity.LivePublishActivity;
import com.elvivio.yueyue.oauth.WeixinHelper;
import com.elvivio.yueyue.wxapi.WXEntryActivity;

public class LiveShareDialog extends Dialog implements View.OnClickListener{
	private Context mContext;
	private BaseApplication mApplication;
	
	private LinearLayout mLlWechat,mLlQuan,mLlWeibo;
	
	public LiveShareDialog(BaseApplication application,Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_live_share);
		mContext = context;
		mApplication = application;
		findViewById();
		initEvent();
		init();
	}
	private void findViewById() {
		mLlWechat = (LinearLayout)findViewById(R.id.ll_wechat);
		mLlQuan = (LinearLayout)findViewById(R.id.ll_quan);
		mLlWeibo = (LinearLayout)findViewById(R.id.ll_weibo);
	}
	private void initEvent() {
		mLlWechat.setOnClickListener(this);
		mLlQuan.setOnClickListener(this);
		mLlWeibo.setOnClickListener(this);
	}
	private void init() {
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_wechat:
			// The dialog is dismissed before the install check, so it closes even when only the
			// toast follows.
			dismiss();
			intent = new Intent(mContext,WXEntryActivity.class);
			intent.putExtra("issharelive", true);
			intent.putExtra("type", 0);
			if (WeixinHelper.isSetup(mContext)) {
				// The two instanceof checks are independent. If the context is neither activity,
				// no intent is started, though the dialog has already closed.
				if(mContext instanceof LivePublishActivity){
					intent.putExtra("url", ((LivePublishActivity)mContext).mHtml_share);
					intent.putExtra("title", ((LivePublishActivity)mContext).mLiveShareTitle);
					intent.putExtra("avatar", ((LivePublishActivity)mContext).mLiveAvatar);
					((LivePublishActivity)mContext).startActivityForResult(intent, 57);
				}
				if(mContext instanceof LivePlayerActivity){
					intent.putExtra("url", ((LivePlayerActivity)mContext).mHtml_share);
					intent.putExtra("title", ((LivePlayerActivity)mContext).mLiveShareTitle);
					intent.putExtra("avatar", ((LivePlayerActivity)mContext).mLiveAvatar);
					((LivePlayerActivity)mContext).startActivityForResult(intent, 57);
				}
			} else {
				((BaseActivity)mContext).showCustomToast("您还未安装微信");
			}
			break;
		case R.id.ll_quan:
			dismiss();
			intent = new Intent(mContext,WXEntryActivity.class);
			intent.putExtra("issharelive", true);
			// A type of 1 is the only difference from the ll_wechat branch above.
			intent.putExtra("type", 1);
			if (WeixinHelper.isSetup(mContext)) {
				if(mContext instanceof LivePublishActivity){
					intent.putExtra("url", ((LivePublishActivity)mContext).mHtml_share);
					intent.putExtra("title", ((LivePublishActivity)mContext).mLiveShareTitle);
					intent.putExtra("avatar", ((LivePublishActivity)mContext).mLiveAvatar);
					((LivePublishActivity)mContext).startActivityForResult(intent, 57);
				}
				if(mContext instanceof LivePlayerActivity){
					intent.putExtra("url", ((LivePlayerActivity)mContext).mHtml_share);
					intent.putExtra("title", ((LivePlayerActivity)mContext).mLiveShareTitle);
					intent.putExtra("avatar", ((LivePlayerActivity)mContext).mLiveAvatar);
					((LivePlayerActivity)mContext).startActivityForResult(intent, 57);
				}
			} else {
				((BaseActivity)mContext).showCustomToast("您还未安装微信");
			}
			break;
		case R.id.ll_weibo:
			// Unlike the WeChat entries, the Weibo entry does not dismiss the dialog.
			if(mContext instanceof LivePublishActivity){
				((LivePublishActivity)mContext).shareWeibo();
			}
			if(mContext instanceof LivePlayerActivity){
				((LivePlayerActivity)mContext).shareWeibo();
			}
			break;

		default:
			break;
		}
	}

}
