/*
 * Shows a swipeable viewer for the image paths passed as a comma-separated "path" extra, starting
 * at the "pos" extra, and lets the user delete the current image after a confirm dialog. init
 * splits the paths into mPathList. For several images it offsets the pager index by mTotal * 1000
 * so swiping can go on in both directions, and the title shows that index modulo mTotal. Page
 * changes and deletions keep mPosition, mTotal and the "n/total" title in step, and each deletion
 * rebuilds the adapter from the remaining list. The title-bar back button and the back key both
 * return the remaining list as "pathlist" with result code 1.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.ImageBrowserAdapter;
import com.elvivio.yueyue.widget.AlertDialog;
import com.elvivio.yueyue.widget.DropTextView;
import com.elvivio.yueyue.widget.ScrollViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

/**
 * Listens to its own pager for page changes and to the right title text for delete requests.
 */
public class DelImageBrowserActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener {

	public static final String IMAGE_TYPE = "image_type";
	public static final String TYPE_ALBUM = "image_album";
	public static final String TYPE_PHOTO = "image_photo";

	private ScrollViewPager mSvpPager;
	private String mType; // 照片类型 ："image_album" || "image_photo"
	private String mPath; // 路径
	/**
	 * Pager index, which for several images is offset by a multiple of mTotal; the real list index
	 * is mPosition % mTotal.
	 */
	private int mPosition; // 位置
	private ImageBrowserAdapter mAdapter; // ViewPager的适配器

	private int mTotal; // 照片总数量
	/**
	 * Paths still shown; what remains is handed back to the caller as "pathlist".
	 */
	private ArrayList<String> mPathList = new ArrayList<String>();

	private boolean isShowTitalBar = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_imagebrowser);
		// Title views are found first because initEvents and init use mTvTitleRight,
		// mTvTitleCenter and the pager.
		initImageBrowserTitle();
		initViews();
		initEvents();
		init();
	}

	private void initImageBrowserTitle() {

		// These title-bar fields are not declared in this class, so they are the inherited
		// members; the right text is turned into the delete control.
		mTvTitleLeft = (TextView) findViewById(R.id.tv_title_left);
		mTvTitleCenter = (TextView) findViewById(R.id.tv_title_center);
		mTvTitleRight = (TextView) findViewById(R.id.tv_title_right);
		mTvTitleRight.setText("删除");

		mIvArrow = (ImageView) findViewById(R.id.iv_arrow);
		mBtnTitleLeft = (Button) findViewById(R.id.btn_title_left);
		mBtnTitleRight = (Button) findViewById(R.id.btn_title_right);
		mDropTvTitleCenter = (DropTextView) findViewById(R.id.droptv_center);
		mFlTitleBg = (FrameLayout) findViewById(R.id.fl_titlebar);
		mVdivider = findViewById(R.id.v_divider);

		mBtnTitleRight.setVisibility(View.GONE);
		mIvArrow.setVisibility(View.GONE);

		mBtnTitleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns the current list with result code 1 so the caller can drop deleted
				// paths, then closes with the zoom exit animation.
				Intent intent = new Intent();
				intent.putStringArrayListExtra("pathlist", mPathList);
				setResult(1, intent);
				finish();
				overridePendingTransition(0, R.anim.zoom_exit);
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Same return as the title-bar back button, so the caller also gets the list when the
		// hardware back key is used.
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent();
			intent.putStringArrayListExtra("pathlist", mPathList);
			setResult(1, intent);
			finish();
			overridePendingTransition(0, R.anim.zoom_exit);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {

	}

	@Override
	protected void initViews() {
		mSvpPager = (ScrollViewPager) findViewById(R.id.svp_pager);
	}

	@Override
	protected void initEvents() {
		mSvpPager.setOnPageChangeListener(this);
		mSvpPager.setOnClickListener(this);

		mTvTitleRight.setOnClickListener(this);
	}

	@Override
	protected void init() {
		mPosition = getIntent().getIntExtra("pos", 0); // 读取位置
		mPath = getIntent().getStringExtra("path"); // 读取图片路径
		
		// Drops one trailing comma, e.g. "a.jpg," becomes "a.jpg", which is then the single path
		// shown.
		mPath = mPath.substring(mPath.length()-1,mPath.length()).contains(",")?mPath.substring(0, mPath.length()-1):mPath;
		
		// More than one comma-separated piece means an album; one piece is a single photo.
		mType = mPath.split(",").length > 1 ? TYPE_ALBUM : TYPE_PHOTO; // 判断类型
		if (TYPE_ALBUM.equals(mType)) { // 相册类型

			Collections.addAll(mPathList, mPath.split(","));
			
			mTotal = mPath.split(",").length; // 获取照片的个数

			// Clamps an out-of-range start to the last image, e.g. pos 5 with 3 images becomes 2.
			if (mPosition >= mTotal) {
				mPosition = (mTotal - 1);
			}

			if (mTotal > 1) { // 设置成无限切换
				// With 3 images and start 1 the index becomes 3001, and 3001 % 3 + 1 gives the
				// title "2/3"; the large offset leaves room to swipe left without reaching index
				// 0.
				mPosition += mTotal * 1000;
				mTvTitleCenter.setText((mPosition % mTotal) + 1 + "/" + mTotal);
				mAdapter = new ImageBrowserAdapter(mApplication,
						mPath.split(","), mType);
				mSvpPager.setAdapter(mAdapter);
				mSvpPager.setCurrentItem(mPosition, false);
			}

		} else if (TYPE_PHOTO.equals(mType)) { // 判断只有一张图片时无须左右滑动
			// A single photo gets no offset; a later deletion uses mPosition % 1, which is 0.
			mTotal = 1;
			mPathList.add(mPath);
			mTvTitleCenter.setText("1/1");
			mAdapter = new ImageBrowserAdapter(mApplication, new String[] { mPath }, mType);
			mSvpPager.setAdapter(mAdapter);
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Stores the raw pager index; the modulo turns it back into the image number for the
		// title.
		mPosition = position;
		mTvTitleCenter.setText((mPosition % mTotal) + 1 + "/" + mTotal);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_right:
			new AlertDialog(this)
					.builder()
					.setTitle("提示")
					.setMsg("要删除这张照片吗?")
					.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// Removes by list index, taken from the offset pager index modulo the
							// total before deletion, e.g. 3002 with 3 images removes index 2.
							mPathList.remove(mPosition % mTotal);

							// Deleting the last remaining image closes the viewer with code 1 and
							// no "pathlist" extra.
							if (mPathList.size() == 0) {
								setResult(1);
								finish();
								overridePendingTransition(0, R.anim.zoom_exit);
							} else {
								mType = mPathList.size() > 1 ? TYPE_ALBUM
										: TYPE_PHOTO; // 判断类型
								if (TYPE_ALBUM.equals(mType)) { // 相册类型

									// Reduces the offset pager index with the old total, so the
									// image after the deleted one is shown; past the end, the last.
									mPosition = mPosition % mTotal;
									mTotal = mPathList.size(); // 获取照片的个数

									if (mPosition >= mTotal) {
										mPosition = (mTotal - 1);
									}

									if (mTotal > 1) { // 设置成无限切换
										// Re-centres the offset for the new total, e.g. index 1 of
										// 2 remaining becomes 2001.
										mPosition += mTotal * 1000;
										mTvTitleCenter.setText((mPosition % mTotal)
												+ 1 + "/" + mTotal);
										// The adapter takes an array, so the remaining list is
										// copied in order.
										String[] path = new String[mPathList.size()];
										for (int i = 0; i < mPathList.size(); i++) {
											path[i] = mPathList.get(i);
										}
										mAdapter = new ImageBrowserAdapter(mApplication,
												path, mType);
										// A new adapter rebuilds the pages from the shortened list
										// before the pager jumps to the recomputed index.
										mSvpPager.setAdapter(mAdapter);
										mSvpPager.setCurrentItem(mPosition, false);
									}

								} else if (TYPE_PHOTO.equals(mType)) { // 判断只有一张图片时无须左右滑动
									mTotal = 1;
									// Resets the index so the next deletion removes list index 0,
									// the only image left.
									mPosition = 0;
									mTvTitleCenter.setText("1/1");
									mAdapter = new ImageBrowserAdapter(mApplication,
											new String[] { mPathList.get(0) },
											mType);
									mSvpPager.setAdapter(mAdapter);
								}
								
							}

						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					}).show();
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false, so the touch is never consumed here.
		return false;
	}

	@Override
	public void onBackPressed() {
		// Closes with the zoom exit animation without setting a result here.
		finish();
		overridePendingTransition(0, R.anim.zoom_exit);
	}

	@Override
	protected void onResume() {
		super.onResume();
        // Umeng analytics session tracking is paired between onResume and onPause.
        MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
        MobclickAgent.onPause(this);
	}

}
