/*
 * Shows a list of FriendCircleImageInfo items as a grid of image cells, and opens a full-screen
 * image browser when a cell is tapped. getView loads each cell's picture through the application's
 * shared image loader and stores the cell position in a holder kept as the view's tag. The click
 * handler reads that position back and passes it to viewImage, which packs every item's path into
 * one string for ImageBrowserActivity.
 */
package com.elvivio.yueyue.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.ImageBrowserActivity;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.FriendCircleImageInfo;

import java.util.ArrayList;

public class FriendCircleImageAdapter extends BaseObjectListAdapter {

	/**
	 * 构造方法
	 * 
	 * @param application
	 *            应用对象
	 * @param context
	 *            上下文
	 * @param datas
	 *            数据集
	 */
	public FriendCircleImageAdapter(BaseApplication application,
			Context context, ArrayList<? extends Entity> datas) {
		super(application, context, datas);
	}

	/**
	 * Inflates a new cell on every call and ignores the passed-in view, so the holder's position
	 * always matches the item being bound.
	 */
	public View getView(int pos, View view, ViewGroup parentView) {
		ViewHolder holder = new ViewHolder();
		view = mInflater.inflate(R.layout.adapter_grid_image, parentView, false);
		holder.mIvImage = (ImageView) view.findViewById(R.id.iv_image);
		
		holder.pos = pos;
		  
		view.setTag(holder);
		FriendCircleImageInfo image = (FriendCircleImageInfo) getItem(pos);
		if (!TextUtils.isEmpty(image.getImage())) {
			// A path under external storage is a local file and gets a file:/ prefix for the
			// loader; any other path goes to the loader unchanged.
			if (image.getImage().contains(Environment.getExternalStorageDirectory()+"")) {
				mApplication.imageLoader.displayImage("file:/" + image.getImage(),
						holder.mIvImage, mApplication.options);
			} else {
				mApplication.imageLoader.displayImage(image.getImage(),
						holder.mIvImage, mApplication.options);
			}
		}
		 
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewImage(((ViewHolder) v.getTag()).pos);
			}
		});

		return view;
	}

	/**
	 * 点击图片
	 * 
	 * @param pos
	 *            图片位置
	 */
	private void viewImage(int pos) {
		String path = "";
		// Joins every image in the adapter, not only the tapped one, into one string with a comma
		// after each path. For two images this gives "a,b," and pos selects the first picture
		// shown.
		for (Object o : mDatas) {
			FriendCircleImageInfo image = (FriendCircleImageInfo) o;
			if (image.getImage().contains(Environment.getExternalStorageDirectory()+"")) {
				path += image.getImage() + ",";
			} else {
				path += image.getImage_original() + ",";
			}
		}
		Intent intent = new Intent(mContext, ImageBrowserActivity.class);
		intent.putExtra("path", path);
		intent.putExtra("pos", pos);
		// The transition call must come after startActivity, and it needs mContext to be a
		// BaseActivity.
		mContext.startActivity(intent);
		((BaseActivity) mContext).overridePendingTransition(
				R.anim.image_pager_in, R.anim.image_pager_out);
	}

	class ViewHolder {
		ImageView mIvImage; // 图片
		int pos;
	}

}
