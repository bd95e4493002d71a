package com.elvivio.yueyue.oauth;

import android.app.Activity;
import android.widget.Toast;

import com.elvivio.yueyue.BaseApplication;

/**
 * Stand-in for QQ sign-in: the QQ sign-in service is not rebuilt here, so login() only tells the
 * user that it is not available.
 */
public class QqHelper {

	private Activity mActivity;

	public QqHelper(BaseApplication application, Activity activity) {
		mActivity = activity;
	}

	public void login() {
		Toast.makeText(mActivity, "QQ登录暂不可用", Toast.LENGTH_SHORT).show();
	}
}
