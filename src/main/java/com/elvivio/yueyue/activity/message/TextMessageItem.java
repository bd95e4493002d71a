/*
 * Shows a text message: onInitViews adds an EmoticonsTextView built in code to the shared message
 * container, onFillMessage puts the raw body into it, and setStatus is ignored.
 */
package com.elvivio.yueyue.activity.message;

import android.content.Context;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.entity.MessageInfo;
import com.elvivio.yueyue.widget.EmoticonsTextView;

/**
 * 文本消息体：正文（表情是 Unicode 字符，原样显示）
 */
public class TextMessageItem extends MessageItem {

	private EmoticonsTextView mEtvBody;

	public TextMessageItem(BaseApplication application, MessageInfo msg, Context context) {
		super(application, msg, context);
	}

	@Override
	protected void onInitViews() {
		// The view is created here rather than inflated, and onFillMessage relies on this field
		// being set.
		mEtvBody = new EmoticonsTextView(mContext);
		mLayoutMessageContainer.addView(mEtvBody);
	}

	@Override
	protected void onFillMessage() {
		mEtvBody.setText(mMsg.getBody());
	}

	/** A text row has no card state. */
	@Override
	public void setStatus(int status) {
	}
}
