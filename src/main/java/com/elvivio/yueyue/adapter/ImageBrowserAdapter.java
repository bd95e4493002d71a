package com.elvivio.yueyue.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvivio.yueyue.BaseApplication;

/**
 * The pages of the image browser. An album ("image_album") turns round without end, the screen
 * starting in its middle; a single photo ("image_photo") has one page.
 */
public class ImageBrowserAdapter extends PagerAdapter {

	private final BaseApplication mApplication;
	private final String[] mPaths;
	private final String mType;

	public ImageBrowserAdapter(BaseApplication application, String[] paths, String type) {
		mApplication = application;
		mPaths = paths;
		mType = type;
	}

	@Override
	public int getCount() {
		return "image_album".equals(mType) ? Integer.MAX_VALUE / 2 : mPaths.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return addImage(container, mApplication, mPaths[position % mPaths.length]);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** Adds a page showing the image; a bare local path is read as a file. */
	static View addImage(ViewGroup container, BaseApplication application, String path) {
		ImageView image = new ImageView(container.getContext());
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		String uri = path != null && path.startsWith("/") ? "file://" + path : path;
		BaseApplication.imageLoader.displayImage(uri, image, BaseApplication.optionsImagePager);
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return image;
	}
}
