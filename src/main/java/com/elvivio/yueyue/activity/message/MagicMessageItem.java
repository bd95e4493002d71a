/*
 * Shows a magic message as an animated GIF inside the shared message bubble. When the base class
 * builds the views, onInitViews inflates the GIF layout into the bubble container and passes the
 * message's file URL to loadGif. loadGif builds a local path in the download folder and shows the
 * GIF at once if that file already exists. It then asks HttpHelper to download the URL to the same
 * path. The download reply arrives in dataRecv, which reads the path back from mTarget, so loadGif
 * must run before the callback fires.
 */
package com.elvivio.yueyue.activity.message;

import android.content.Context;
import android.view.View;
import android.widget.MediaController;

import com.google.gson.Gson;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.common.AsyncTaskSoap;
import com.elvivio.yueyue.common.HttpHelper;
import com.elvivio.yueyue.entity.BasicInfo;
import com.elvivio.yueyue.entity.MessageInfo;
import com.elvivio.yueyue.global.AppPath;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.utils.FileUtils;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MagicMessageItem extends MessageItem implements View.OnLongClickListener, View.OnClickListener {
	private GifImageView mGivMagic;
	private String mTarget;
	/**
	 * Parses the server reply as BasicInfo. Only a ret of "0" reloads the GIF from mTarget; any
	 * other ret, or a null parse result, leaves the view as it was.
	 */
	private AsyncTaskSoap.OnDataRecvListener dataRecv = new AsyncTaskSoap.OnDataRecvListener() {
		@Override
		public void onDataRecv(String jsonStr, int code) {
			LogGlobal.log("DownloadService.jsonStr=" + jsonStr);
			Gson gson = new Gson();
			BasicInfo mBasic = gson.fromJson(jsonStr, BasicInfo.class);
			if (mBasic != null) {
				switch (mBasic.getRet()) {
				case "0":
					GifDrawable gifDrawable = null;
					File gifFile = new File(mTarget);
					try {
						// If decoding throws IOException, gifDrawable stays null and the view is
						// given a null image.
						gifDrawable = new GifDrawable(gifFile);
					} catch (IOException e) {
						LogGlobal.logError("MagicMessageItem.onInitViews.e-" + e.getMessage());
					}
					mGivMagic.setImageDrawable(gifDrawable);
					break;
				case "3":
					break;
				case "-1":
					break;
				}
			}
		}
	};

	public MagicMessageItem(BaseApplication application, MessageInfo msg, Context context) {
		super(application, msg, context);
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_magic, null);
		mGivMagic = (GifImageView) view.findViewById(R.id.giv_magic);
		mLayoutMessageContainer.addView(view);
		String gif = mMsg.getFile();
		loadGif(gif);
		LogGlobal.log("gif-----" + gif);
	}

	@Override
	protected void onFillMessage() {

	}

	/**
	 * set gif view
	 * 
	 * @param url
	 */
	private void loadGif(String url) {
		HttpHelper httpHelper = new HttpHelper();
		// Kept in a field because dataRecv reads the same path when the download finishes.
		mTarget = AppPath.getDownloadPath() + FileUtils.getFileName(url);
		File file = new File(mTarget);
		if (file.exists()) {
			GifDrawable gifDrawable = null;
			File gifFile = new File(mTarget);
			try {
				gifDrawable = new GifDrawable(gifFile);
			} catch (IOException e) {
				LogGlobal.logError("MagicMessageItem.onInitViews.e-" + e.getMessage());
			}
			mGivMagic.setImageDrawable(gifDrawable);
			MediaController mc = new MediaController(mContext);
			mc.setMediaPlayer(gifDrawable);
			mc.show();
		}

		// Runs whether or not a cached copy was shown above, and the reply is handled by dataRecv.
		httpHelper.download(url, mTarget, dataRecv, 0);

	}

	@Override
	public void setStatus(int status) {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void setPercentage(String percentage) {
		// Only the message model is updated here; no view is refreshed.
		mMsg.setPercentage(percentage);
	}
}
