/*
 * Pages through a list of image URLs, one page per URL in list order. Each page is built with
 * ImageBrowserAdapter.addImage and removed on destroy. There is no endless album mode, and the
 * type argument is not kept.
 */
package com.elvivio.yueyue.adapter;

import java.util.ArrayList;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.elvivio.yueyue.BaseApplication;

/** The pages of all entrants' images, one page an image, in order. */
public class MultImageBrowserAdapter extends PagerAdapter {

	private final BaseApplication mApplication;
	private final ArrayList<String> mUrls;

	public MultImageBrowserAdapter(BaseApplication application, ArrayList<String> urls, String type) {
		mApplication = application;
		mUrls = urls;
	}

	@Override
	public int getCount() {
		// The page count follows the list, so an empty list gives no pages.
		return mUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// addImage has already added the view to the container, and the view itself is returned as
		// the page key that isViewFromObject compares.
		return ImageBrowserAdapter.addImage(container, mApplication, mUrls.get(position));
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
