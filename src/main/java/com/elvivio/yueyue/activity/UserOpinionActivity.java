/*
 * Collects feedback text and an optional image, then submits them to feedback/add. hasImage
 * decides what tapping the image does. When it is false, the base class image upload starts and
 * its reply arrives in onDataRecv. When it is true, an action sheet offers to view, shoot, pick or
 * delete the image. The local path in mPath is filled from the photo picker (89) or a path result
 * (1000). CommitOpinion then sends it with the text.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.utils.FileUtils;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.ActionSheetDialog;
import com.elvivio.yueyue.widget.AlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/*
 * 意见反馈界面
 */
public class UserOpinionActivity extends BaseActivity implements
		View.OnClickListener, View.OnLongClickListener {

	private ImageView mImageView;
	private EditText mEditText;
	private final int F_UPLOAD_IMG = 1;
	private final int F_OPINION_COMMIT = 2;
	/**
	 * Server URL taken from the upload reply's "file_url". It is cleared when the photo is
	 * deleted.
	 */
	private String mImage = "";// 图片地址
	
	/**
	 * Local file path that is sent with the feedback. Empty means no image.
	 */
	private String mPath = "";//图片本地地址

	/**
	 * Switches an image tap between starting a new upload and showing the action sheet.
	 */
	private boolean hasImage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_user_opinion);
		initTitle(getResources().getStringArray(
				R.array.user_opinion_activity_title));
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mEditText = (EditText) findViewById(R.id.et_opinion);
		mImageView = (ImageView) findViewById(R.id.iv_opinion);
	}

	@Override
	protected void initEvents() {
		mImageView.setOnClickListener(this);
		mImageView.setOnClickListener(this);
		mTvTitleRight.setOnClickListener(this);
	}

	private void CommitOpinion() {
		final String appsecret = "YOUR_APP_SECRET";
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=" + appsecret);

		addSome(sb, "uid", self.getUid() + "");
		addSome(sb, "text", mEditText.getText().toString());

		// The path is added as a bare segment after "&", not as a key=value pair through addSome.
		// When mPath is empty, the string simply ends with "&".
		sb.append("&" + mPath);
		sendUpload("feedback/add", sb.toString(), F_OPINION_COMMIT, "意见提交中...");
	}

	@Override
	protected void init() {

	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		int ret;
		String file;
		
		switch (iCode) {
		case F_UPLOAD_IMG:
			// The "file" value is only used for the preview, while "file_url" is kept in mImage.
			file = JsonUtil.getString(jsonObj, "file");
			mImage = JsonUtil.getString(jsonObj, "file_url");
			
			BaseApplication.imageLoader.displayImage(file, mImageView, BaseApplication.options);
			hasImage = true;
			break;
		case F_OPINION_COMMIT:
			ret = JsonUtil.getInt(jsonObj, "ret");
			// ret 0 means success. The dialog closes the screen only when its button is pressed.
			if (ret == 0) {
				
				final AlertDialog alertDialog = new AlertDialog(this).builder();
				alertDialog.setTitle("提示")
						.setMsg("提交成功")
						.setPositiveButton(
								"确定",
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										finish();
									}
								}).show();
			} else {
				showCustomToast("提交失败");
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The base class gets the result first for its own upload handling. The switch below then
		// handles the picker and path results.
		super.dealUploadImage(requestCode, resultCode, data);
		switch (requestCode) {
		case 89:
			if (data != null) {
				List<String> paths = data.getStringArrayListExtra("imagelist");
				if(paths != null && paths.size()>0){
					// Only the first selected image is kept.
					mPath = paths.get(0);
					
					hasImage = true;

					BaseApplication.imageLoader.displayImage("file://" + mPath, mImageView, BaseApplication.options);
				}
			}
			break;
		case 1000:
			if (data != null) {
				// mPath is assigned before the existence check. hasImage and the preview change
				// only if the file exists.
				mPath = data.getStringExtra("path");
				if(mPath != null ){
					File file = new File(mPath);
					if(file.exists()){
						hasImage = true;

						BaseApplication.imageLoader.displayImage("file://" + mPath, mImageView, BaseApplication.options);
					}					
				}
			}
			break;
		}
	}

	/**
	 * 校验输入
	 * 
	 * @return true为空拦截 false继续
	 */
	public boolean checkIsEmpty() {
		// Blocks only when both the local path and the text are empty, so either one alone is
		// enough to submit.
		if ( TextUtils.isEmpty(mPath) && TextUtils.isEmpty(mEditText.getText())) {
			
			final AlertDialog alertDialog = new AlertDialog(this).builder();
			alertDialog.setTitle("提示")
					.setMsg("请添加文字或图片").setPositiveButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}).show();
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_right:
			if (!checkIsEmpty()) {
				CommitOpinion();
			}
			break;
		case R.id.iv_opinion:
			if (!hasImage) {
				uploadImage(F_UPLOAD_IMG);
			}else {
				new ActionSheetDialog(this).builder()
				.setCancelable(false).setCanceledOnTouchOutside(false)
				.addSheetItem("浏览图片",
						ActionSheetDialog.SheetItemColor.Default,
						new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								LogGlobal.log("浏览图片--------"+mPath);
								if (!TextUtils.isEmpty(mPath)) {
									Intent intent = new Intent(UserOpinionActivity.this,ImageBrowserActivity.class);
									intent.putExtra("path",FileUtils.formatLocalImageName(mPath));
									startActivity(intent);
									overridePendingTransition(R.anim.image_pager_in,R.anim.image_pager_out);
									
								}else {
									showCustomToast("图片不存在");
								}
							}
						})
				.addSheetItem("现在拍摄",
						ActionSheetDialog.SheetItemColor.Default,
						new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								try {
									// 调用照相机
									Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									// The camera writes to the base class's UPLOAD_PATH under
									// request code 8006. An exception while starting the camera
									// becomes a toast instead of a crash.
									intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(UPLOAD_PATH)));
									startActivityForResult(intent, 8006);
								} catch (Exception e) {
									showCustomToast("“一起”的拍照权限被关闭，请打开权限后重试！");
								}
							}
						})
				.addSheetItem("选择相册图片",
						ActionSheetDialog.SheetItemColor.Default,
						new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								Intent intent = new Intent(UserOpinionActivity.this, SelectPhotoActivity.class);
								startActivityForResult(intent, 89);
							}
						})
				.addSheetItem("删除照片",
						ActionSheetDialog.SheetItemColor.Default,
						new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								// Resets the placeholder and all three image fields, so the next
								// tap starts a fresh upload.
								mImageView.setImageResource(R.drawable.pic_opinion_addimg);
								mImageView.setVisibility(View.VISIBLE);
								hasImage = false;
								mImage = "";
								mPath = "";
							}
						}).show();
				
			}

			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Returns false so the long click is not consumed.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
