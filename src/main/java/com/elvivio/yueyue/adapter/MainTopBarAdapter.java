/*
 * Supplies ViewPager banner pages, each a new full-size, center-cropped ImageView loaded from the
 * banner's image URL. A tap logs an analytics event and passes the tapped banner to the listener
 * set through setOnClickListener, if there is one.
 */
package com.elvivio.yueyue.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BasePagerAdapter;
import com.elvivio.yueyue.entity.BannarPagerViewEntity;
import com.elvivio.yueyue.entity.Entity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MainTopBarAdapter extends BasePagerAdapter {
	private OnClickListerner mOnClickListerner;

	public MainTopBarAdapter(BaseApplication application, Context context, List<? extends Entity> datas) {
		super(application, context, datas);
	}

	public void setOnClickListener(OnClickListerner l) {
		mOnClickListerner = l;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final ViewHolder holder = new ViewHolder();
		holder.mIvImage = new ImageView(mContext);
		holder.mIvImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		holder.mIvImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The page position is stored in the holder and the holder is set as the image's tag, so
		// the click handler can find the banner at tap time.
		holder.pos = position;
		BannarPagerViewEntity info = (BannarPagerViewEntity) getItem(position);
		BaseApplication.imageLoader.displayImage(info.getImage(), holder.mIvImage, BaseApplication.options);
		holder.mIvImage.setTag(holder);
		holder.mIvImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "event_banner");
				ViewHolder holder = (ViewHolder) v.getTag();
				// The banner is fetched again by the stored position when tapped, so it reflects
				// the current backing list.
				BannarPagerViewEntity b = (BannarPagerViewEntity) getItem(holder.pos);
				if (mOnClickListerner != null) {
					mOnClickListerner.onclick(b);
				}
			}
		});
		((ViewPager) container).addView(holder.mIvImage);
		// The ImageView itself is returned as the key object for this page.
		return holder.mIvImage;
	}


	class ViewHolder {
		ImageView mIvImage;
		int pos;
	}

	/**
	 * Callback that receives the banner entity of the tapped page.
	 */
	public interface OnClickListerner {
		void onclick(BannarPagerViewEntity banner);
	}
}
