package com.elvivio.yueyue.oauth;

import android.app.Activity;
import android.widget.Toast;

import com.elvivio.yueyue.BaseApplication;

/**
 * Stand-in for Weibo sign-in: the Weibo sign-in service is not rebuilt here, so login() only
 * tells the user that it is not available.
 */
public class WeiboHelper {

	private Activity mActivity;

	public WeiboHelper(BaseApplication application, Activity activity) {
		mActivity = activity;
	}

	public void login() {
		Toast.makeText(mActivity, "微博登录暂不可用", Toast.LENGTH_SHORT).show();
	}
}
