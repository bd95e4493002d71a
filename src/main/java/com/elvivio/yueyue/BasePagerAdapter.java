/*
 * Backs a ViewPager with one page per entity, and each page is identified by its own view object.
 */
package com.elvivio.yueyue;

import java.util.List;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.elvivio.yueyue.entity.Entity;

/** Base of the pagers over entities; the subclass adds its page in instantiateItem. */
public abstract class BasePagerAdapter extends PagerAdapter {

	protected BaseApplication mApplication;
	protected Context mContext;
	protected List<? extends Entity> mDatas;

	public BasePagerAdapter(BaseApplication application, Context context, List<? extends Entity> datas) {
		mApplication = application;
		mContext = context;
		mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	/**
	 * Not bounds-checked, unlike the getItem of the object list adapter.
	 */
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works only when instantiateItem returns the very view it added to the container,
		// because the pager matches pages by identity.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Following that rule, the object is the page view itself, so it is removed from the
		// container directly.
		container.removeView((View) object);
	}
}
