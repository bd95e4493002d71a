/*
 * Shows an image message inside the message row. onInitViews picks the send-side or receive-side
 * bubble view by the message's flag type and makes it visible. onFillMessage then loads a picture
 * into that view, preferring a local file that still exists over the server address.
 */
package com.elvivio.yueyue.activity.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.entity.MessageInfo;
import com.elvivio.yueyue.entity.MessageListInfo;
import com.github.siyamed.shapeimageview.BubbleImageView;

import java.io.File;

/**
 * 图片消息体：发送方的本地文件，否则服务器上的图片
 */
public class ImageMessageItem extends MessageItem {

	private BubbleImageView mBivImage;

	public ImageMessageItem(BaseApplication application, MessageInfo msg, Context context) {
		super(application, msg, context);
	}

	@Override
	protected void onInitViews() {
		// onFillMessage writes into mBivImage, so it depends on this assignment having run first;
		// the other bubble view is left as it is.
		mBivImage = mMsg.getFlagtype() == MessageListInfo.FLAG_TYPE.SEND ? mBivImageSend : mBivImageReceive;
		mBivImage.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onFillMessage() {
		String path = mMsg.getFilePath();
		String uri = !TextUtils.isEmpty(path) && new File(path).exists() ? "file://" + path : mMsg.getFile();
		BaseApplication.imageLoader.displayImage(uri, mBivImage, BaseApplication.options);
	}

	/** An image row has no card state. */
	@Override
	public void setStatus(int status) {
	}
}
