/*
 * Sends a recommender's id for the user's profile as parent_uid through user/edit, using
 * TextInputActivity's text screen with a numeric field.
 */
package com.elvivio.yueyue.activity;

import android.text.InputType;
import android.view.View;

import com.elvivio.yueyue.utils.StringUtils;

import org.json.JSONObject;

/**
 * 推荐人: the user id of whoever recommended the app, sent as the own profile's parent_uid.
 */
public class ParentIdActivity extends TextInputActivity {
	private final int F_EDIT = 1;

	public ParentIdActivity() {
		super("推荐人", "提交", "请输入推荐人的ID");
	}

	@Override
	protected void initViews() {
		super.initViews();
		mEtText.setMinLines(1);
		mEtText.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	@Override
	public void onClick(View v) {
		int parentUid = StringUtils.toNumber(mEtText.getText().toString().trim());
		// Zero, negative ids and the user's own id are refused before any request.
		if (parentUid <= 0 || parentUid == self.getUid()) {
			showCustomToast("请输入正确的推荐人ID");
			return;
		}
		StringBuilder sb = new StringBuilder("appsecret=YOUR_APP_SECRET");
		addSome(sb, "uid", self.getUid() + "");
		addSome(sb, "parent_uid", parentUid + "");
		sendData("user/edit", sb.toString(), F_EDIT, "正在提交...");
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		// Any answer counts as success, and the screen closes.
		showCustomToast("提交成功");
		finish();
	}
}
