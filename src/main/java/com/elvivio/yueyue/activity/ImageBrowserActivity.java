/*
 * Shows images in a pager from a comma-separated "path" extra, starting at the "pos" extra, with a
 * "current/total" label. A download button saves the shown image to the download folder. One
 * trailing comma is dropped from the path. More than one path makes an album, and a single path
 * makes a fixed photo. In an album each pager index maps to an image by index % total, so the
 * start index is offset by total * 1000.
 */
package com.elvivio.yueyue.activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.ImageBrowserAdapter;
import com.elvivio.yueyue.global.AppPath;
import com.elvivio.yueyue.utils.FileUtils;
import com.elvivio.yueyue.widget.PhotoTextView;
import com.elvivio.yueyue.widget.ScrollViewPager;

import org.json.JSONObject;

/** 图片查看 */
public class ImageBrowserActivity extends BaseActivity implements OnPageChangeListener,OnClickListener{
	private ScrollViewPager mSvpPager;
	private PhotoTextView mPtvPage;
	private ImageView mIvDownload;
	private int mPosition;//当前第几张
	private String mPath;
	private int mTotal;
	private ImageBrowserAdapter mAdapter;
	private String mType;//image_album：相册；image_photo：固定图片；
	public static final String IMAGE_TYPE = "image_type",TYPE_ALBUM = "image_album",TYPE_PHOTO = "image_photo";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_imagebrowser);
		initTitle(new String[] { "", "浏览图片", "" });
		
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mSvpPager = (ScrollViewPager) findViewById(R.id.svp_pager);
		mPtvPage = (PhotoTextView) findViewById(R.id.ptv_page);
		mIvDownload = (ImageView) findViewById(R.id.iv_download);
	}

	@Override
	protected void initEvents() {
		mSvpPager.setOnPageChangeListener(this);
		mIvDownload.setOnClickListener(this);
	}

	@Override
	protected void init() {
		mPosition = getIntent().getIntExtra("pos", 0);
		mPath = getIntent().getStringExtra("path");
		// Only one trailing comma is removed; for example, "a.jpg,b.jpg," becomes "a.jpg,b.jpg".
		mPath = mPath.substring(mPath.length() - 1, mPath.length()).contains(",") ? mPath.substring(0, mPath.length() - 1) : mPath ;
		// For example, "a.jpg" splits into one element and becomes a photo, while "a.jpg,b.jpg"
		// becomes an album.
		mType = mPath.split(",").length > 1? TYPE_ALBUM : TYPE_PHOTO;

		if (TYPE_ALBUM.equals(mType)) {
			mIvDownload.setVisibility(View.VISIBLE);
			mTotal = mPath.split(",").length;
			// A start index past the end is moved to the last image.
			if (mPosition >= mTotal) {
				mPosition = mTotal - 1;
			}
			if (mTotal > 1) {
				// For example, with 3 images and pos 1 the pager starts at 3001, and 3001 % 3 + 1
				// gives the label "2/3".
				mPosition = mPosition + mTotal * 1000;
				mPtvPage.setText(mPosition%mTotal+1 +"/" + mTotal);
				
				mAdapter = new ImageBrowserAdapter(mApplication, mPath.split(","),mType);
				mSvpPager.setAdapter(mAdapter);
				mSvpPager.setCurrentItem(mPosition,false);	// 传入true表示平滑过度，传入false表示取消。
			}
		} else if (TYPE_PHOTO.equals(mType)) {
			mIvDownload.setVisibility(View.VISIBLE);
			// A single photo has a fixed "1/1" label and no offset.
			mPtvPage.setText("1/1");
			mAdapter = new ImageBrowserAdapter(mApplication, new String[]{mPath},mType);
			mSvpPager.setAdapter(mAdapter);
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int position) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		mPosition = position;
		// The label follows the pager index in the same way as in init: index % total + 1.
		mPtvPage.setText(mPosition%mTotal+1 +"/" + mTotal);
	}

	/** Saves the image shown to the download folder: a local file, or the image loader's disk copy. */
	@Override
	public void onClick(View v) {
		String[] paths = mPath.split(",");
		// The same modulo picks the file. At pager index 3001 with 3 paths it takes paths[1],
		// which matches the "2/3" label.
		String url = paths[paths.length > 1 ? mPosition % paths.length : 0];
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(url.startsWith("file://") ? new File(url.substring(7))
					: BaseApplication.imageLoader.getDiskCache().get(url));
			// The file name taken from the URL is appended to the download folder path. An
			// existing file with that name is overwritten.
			out = new FileOutputStream(AppPath.getDownloadPath() + FileUtils.getFileName(url));
			byte[] buf = new byte[8192];
			// The loop copies 8 KB chunks until read signals the end of the stream.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			// The streams are closed before the success toast, so the file is complete when it is
			// announced. The finally block only has work to do when an exception skips these
			// lines.
			in.close();
			out.close();
			showCustomToast("图片已保存到本地");
		} catch (Exception e) {
			showCustomToast("图片保存失败");
		} finally {
			try { if (in != null) in.close(); } catch (Exception e) {}
			try { if (out != null) out.close(); } catch (Exception e) {}
		}
	}
	
	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		
	}
	
	@Override
	public void onBackPressed() {
		finish();
		// Finishing with a zoom-out exit animation instead of the default transition.
		overridePendingTransition(0,R.anim.zoom_exit);
	}
}
