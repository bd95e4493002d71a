/*
 * A chat dialog for picking exactly two photos for a tool deal. It shares its image list with the
 * hosting ChatActivity through mMultImagesMap, keyed by mToolDealingId, so picks outlive the
 * dialog. An entry whose source path is "image_add" stands for the add slot. A background run
 * compresses each picked image to a temporary file and posts message 0 so the grid refreshes on
 * the handler's thread. Send hands both compressed paths to agreeDealing; tapping the add slot
 * opens a photo picker, other cells open a browser, and a long press deletes a photo after
 * confirmation.
 */
package com.elvivio.yueyue.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.ImageBrowserActivity;
import com.elvivio.yueyue.activity.SelectPhotoActivity;
import com.elvivio.yueyue.activity.message.ChatActivity;
import com.elvivio.yueyue.adapter.ToolPickPicAdapter;
import com.elvivio.yueyue.common.BitmapHelper;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.MultImageInfo;
import com.elvivio.yueyue.global.AppPath;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.utils.PhotoUtils;

import java.io.File;
import java.util.ArrayList;

public class ToolPickPictureDialog extends Dialog implements View.OnClickListener,
		Runnable, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private Context mContext;
	private ToolPickPicAdapter mToolPickPicAdapter;
	/**
	 * Bound to the thread that builds the dialog; message 0 from the compress thread refreshes the
	 * grid adapter there.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mToolPickPicAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
			return false;
		}
	});
	private GridView mGvPickPic;
	private ArrayList<MultImageInfo> mMultImages;
	private Button mBtnSend, mBtnCancel;

	public ToolPickPictureDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_pick_picture);
		this.mContext = context;
		// Must run before init, which reads mMultImages.
		checkImages();
		findViewById();
		initEvent();
		init();
	}

	private void checkImages() {
		// Reuses the list stored for the current deal id, or stores a new empty one, so later
		// changes here are also seen by the activity.
		if (((ChatActivity) mContext).mMultImagesMap
				.containsKey(((ChatActivity) mContext).mToolDealingId)) {
			mMultImages = ((ChatActivity) mContext).mMultImagesMap
					.get(((ChatActivity) mContext).mToolDealingId);
		} else {
			mMultImages = new ArrayList<MultImageInfo>();
			((ChatActivity) mContext).mMultImagesMap.put(
					((ChatActivity) mContext).mToolDealingId, mMultImages);
		}
	}

	private void findViewById() {
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		mGvPickPic = (GridView) findViewById(R.id.gv_pickPic);
	}

	private void initEvent() {
		mBtnSend.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		mGvPickPic.setOnItemClickListener(this);
		mGvPickPic.setOnItemLongClickListener(this);
	}

	private void init() {
		// An empty list gets only the add placeholder; a non-empty one is compressed on a new
		// thread, since its images may lack compressed copies.
		if (mMultImages.size() == 0) {
			MultImageInfo image = new MultImageInfo();
			image.setSrcPath("image_add");
			mMultImages.add(image);
		} else {
			new Thread(this).start();
		}
		mToolPickPicAdapter = new ToolPickPicAdapter(((ChatActivity) mContext).mApplication, mContext, mMultImages);
		mGvPickPic.setAdapter(mToolPickPicAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			// Two real photos are needed, so the second entry must not be the placeholder; for
			// example, one photo plus the placeholder shows the alert.
			if (mMultImages.size() >= 2
					&& !mMultImages.get(1).getSrcPath().equals("image_add")) {
				// A compressed path is set only once its file is written; until both are, the tap waits.
				if (TextUtils.isEmpty(mMultImages.get(0).getComPrePath())
						|| TextUtils.isEmpty(mMultImages.get(1).getComPrePath()))
					break;
				((ChatActivity) mContext).agreeDealing(
						((ChatActivity) mContext).mToolDealingId.intValue(), 13,
						mMultImages.get(0).getComPrePath(), mMultImages.get(1)
								.getComPrePath());
				// The dialog closes only after the deal id and both compressed paths have been
				// handed to agreeDealing.
				ToolPickPictureDialog.this.dismiss();
			} else {
				new AlertDialog((ChatActivity) mContext)
						.builder()
						.setTitle("必须要有两张照片才能上传哦")
						.setNegativeButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
			}
			break;
		case R.id.btn_cancel:
			this.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void run() {
		if (mMultImages.size() > 0) {

			// compress every picked image that has no compressed copy yet
			for (int i = 0; i < mMultImages.size(); i++) {
				MultImageInfo image;
				// The size check and read happen under the list lock because a confirmed long
				// press can remove entries while this loop runs; the loop stops if the list has
				// shrunk past i.
				synchronized (mMultImages) {
					if (i >= mMultImages.size())
						break;
					image = mMultImages.get(i);
				}
				// Skips the placeholder and any image that already has a compressed copy, so a
				// rerun does not compress the same image twice.
				if (!image.getSrcPath().equals("image_add")
						&& TextUtils.isEmpty(image
								.getComPrePath())) {

					Bitmap bmp = BitmapHelper.getBitmapFromFileLarge(
							image.getSrcPath(), 600);
					// The temporary file name starts with the current time in milliseconds.
					String comPrePath = AppPath.getTmpPath()
							+ System.currentTimeMillis() + "_clip_temp.png";
					PhotoUtils.compressBmpToFile(bmp, new File(comPrePath));
					// The path is set only after the file is written, which the send check relies
					// on; each finished image then posts a grid refresh.
					image.setComPrePath(comPrePath);

					mHandler.sendEmptyMessage(0);
					LogGlobal.log("i:" + i + "comPrePath:" + comPrePath);
				}
			}
		}
	}

	/**
	 * Counts real photos: 0 when the list is empty or starts with the placeholder, 1 when the
	 * second entry is the placeholder, otherwise the list size (two photos and no placeholder give
	 * 2).
	 */
	private int getImageSize() {
		if (mMultImages == null || mMultImages.size() == 0)
			return 0;

		if (mMultImages.size() >= 1
				&& mMultImages.get(0).getSrcPath().equals("image_add"))
			return 0;
		else if (mMultImages.size() >= 2
				&& mMultImages.get(1).getSrcPath().equals("image_add"))
			return 1;
		else
			return mMultImages.size();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MultImageInfo image = mMultImages.get(position);
		if (image != null) {
			if ("image_add".equals(image.getSrcPath())) {
				Intent intent = new Intent((ChatActivity) mContext,
						SelectPhotoActivity.class);
				intent.putExtra("max_count", 2);// 最多发送两张图片
				// Passes the number of real photos already chosen, with tag 81. Request code 89
				// sends the result to the ChatActivity, so this dialog closes.
				intent.putExtra("count", getImageSize());
				intent.putExtra("tag", 81);
				((ChatActivity) mContext).startActivityForResult(intent, 89);
				ToolPickPictureDialog.this.dismiss();

			} else {
				viewImage(position);
			}
		}

	}

	private void viewImage(int pos) {
		String path = "";
		for (Entity data : mMultImages) {
			MultImageInfo image = (MultImageInfo) data;
			if (!"image_add".equals(image.getSrcPath())) {
				path += ("file://" + image.getSrcPath()) + ",";
			}
		}
		LogGlobal.log("path=" + path);
		Intent intent = new Intent(mContext, ImageBrowserActivity.class);
		intent.putExtra("path", path);
		intent.putExtra("pos", pos);
		mContext.startActivity(intent);
		((BaseActivity) mContext).overridePendingTransition(
				R.anim.image_pager_in, R.anim.image_pager_out);
	}

	public interface OnClickListener {
		public void onClick();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		final int pos = position;
		LogGlobal.log("SrcPath=" + mMultImages.get(pos).getSrcPath());
		// The placeholder cannot be deleted.
		if (!mMultImages.get(pos).getSrcPath().equals("image_add")) {
			new AlertDialog((ChatActivity) mContext).builder()
					.setTitle("确认要删除该照片吗？")
					.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							LogGlobal.log("((ChatActivity) mContext).mMultImages.size()="
									+ mMultImages.size());
							synchronized (mMultImages) {
								mMultImages.remove(pos);
								// After a removal, the placeholder is appended if the list is
								// empty or holds exactly one entry that is a real photo; this
								// happens under the same lock as the compress loop.
								if (mMultImages.size() == 0
										|| (mMultImages.size() == 1 && !mMultImages
												.get(0).getSrcPath()
												.equals("image_add"))) {
									MultImageInfo image = new MultImageInfo();
									image.setSrcPath("image_add");
									mMultImages.add(image);
								}
							}
							mToolPickPicAdapter.notifyDataSetChanged();
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cancel closes the whole picker dialog, not only the confirmation.
							ToolPickPictureDialog.this.dismiss();
						}
					}).show();
		}

		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
}
