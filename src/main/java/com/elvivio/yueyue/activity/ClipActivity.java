/*
 * Reads the picture at reduced resolution, crops its centred square and limits its side to 640
 * pixels. On confirm it writes the square as a JPEG. BaseActivity.dealUploadImage starts this
 * screen with request 1000 after a camera shot or an album pick.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.global.AppPath;
import com.umeng.analytics.MobclickAgent;

import java.io.FileOutputStream;

import org.json.JSONObject;

/*
 * 裁剪图片界面：取 extra "path" 图片中间的正方形，确定后存为临时文件，
 * 以 RESULT_OK 和 extra "path" 返回
 */
public class ClipActivity extends BaseActivity implements View.OnClickListener {

	/** 裁剪结果的最大边长 */
	private static final int SIZE = 640;

	private ImageView mIvClip;
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_clip);
		initTitle(new String[] { "", "裁剪图片", "确定" });
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mIvClip = (ImageView) findViewById(R.id.iv_clip);
	}

	@Override
	protected void initEvents() {
		mTvTitleRight.setOnClickListener(this);
	}

	@Override
	protected void init() {
		// A null or unreadable path makes clip return null. The screen then closes without setting
		// a result, so the caller sees RESULT_CANCELED.
		mBitmap = clip(getIntent().getStringExtra("path"));
		if (mBitmap == null) {
			showCustomToast("图片读取失败");
			finish();
			return;
		}
		mIvClip.setImageBitmap(mBitmap);
	}

	/**
	 * 按需缩小读取图片，取中间的正方形，边长不超过 SIZE
	 */
	private Bitmap clip(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first decode only fills outWidth and outHeight and allocates no pixels. For an
		// unreadable file both stay at -1, which the side <= 0 check catches.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int side = Math.min(opts.outWidth, opts.outHeight);
		if (side <= 0) {
			return null;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		// Doubles the sample size while the next halving would still leave the short side at 640
		// or more. Example for a 3000x4000 photo: 1500 and 750 both pass, 375 stops the loop, so
		// the sample is 4 and the short side is 750.
		while (side / (opts.inSampleSize * 2) >= SIZE) {
			opts.inSampleSize *= 2;
		}
		Bitmap bmp = BitmapFactory.decodeFile(path, opts);
		if (bmp == null) {
			return null;
		}
		// The short side is measured again on the decoded bitmap, because sampling can round the
		// dimensions.
		side = Math.min(bmp.getWidth(), bmp.getHeight());
		// These offsets centre the square. For a 750x1000 bitmap they are 0 and 125.
		Bitmap square = Bitmap.createBitmap(bmp, (bmp.getWidth() - side) / 2, (bmp.getHeight() - side) / 2, side, side);
		// Only a side above 640 is scaled, so 750 becomes 640x640. A smaller square keeps its
		// size.
		return side > SIZE ? Bitmap.createScaledBitmap(square, SIZE, SIZE, true) : square;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_right:
			// A timestamped name gives each crop its own file rather than reusing one path.
			String path = AppPath.getTmpPath() + System.currentTimeMillis() + "_clip.jpg";
			try {
				FileOutputStream out = new FileOutputStream(path);
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} catch (Exception e) {
				showCustomToast("图片保存失败");
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("path", path);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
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
