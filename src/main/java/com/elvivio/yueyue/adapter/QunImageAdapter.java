/*
 * Binds a grid of group images, where an entry whose image is the text "image_add" is an add tile
 * drawn from a local drawable. Tapping the add tile asks the hosting QunInfoActivity to upload,
 * and tapping any other tile opens ImageBrowserActivity on all real images; with mOperate set, a
 * long press offers setting the image as avatar or deleting it. Listeners read the row position
 * from the ViewHolder tag at event time, so a recycled view acts on the row it currently shows.
 */
package com.elvivio.yueyue.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.ImageBrowserActivity;
import com.elvivio.yueyue.activity.QunInfoActivity;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.QunImageInfo;
import com.elvivio.yueyue.utils.PhotoUtils;
import com.elvivio.yueyue.widget.ActionSheetDialog;

import java.util.ArrayList;

public class QunImageAdapter extends BaseObjectListAdapter {
	/**
	 * Read on every bind, so a change through setOperate reaches only views bound afterwards.
	 */
	private Boolean mOperate = false;
	
	public QunImageAdapter(BaseApplication application,Context context, ArrayList<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parentView) {
		// Out-of-range positions return the given view unchanged, which may be null.
		if (pos < 0 || pos >= mDatas.size())
			return view;
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.adapter_grid_image, parentView, false);
			holder.mIvImage = (ImageView) view.findViewById(R.id.iv_image);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final QunImageInfo image = (QunImageInfo) getItem(pos);
		if (image != null) {
			// The add tile is recognised only by this exact image text, which the click handler
			// checks again.
			if ("image_add".equals(image.getImage())){
				holder.mIvImage.setImageResource(R.drawable.ic_img_add);
			}else{
				BaseApplication.imageLoader.displayImage(image.getImage(), holder.mIvImage, BaseApplication.options);
			}
			holder.pos = pos;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final int pos = ((ViewHolder) v.getTag()).pos;
					// The item is looked up again at click time, so a tap after the data changed
					// uses the current entry.
					QunImageInfo image = (QunImageInfo) getItem(pos);
					if (image != null) {
						if ("image_add".equals(image.getImage())){
							if (mContext instanceof QunInfoActivity) {
								((QunInfoActivity) mContext).uploadImage();
							}							
						}else{
							viewImage(pos);
						}
					}
				}
			});	
			if (mOperate){
				view.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						final int pos = ((ViewHolder) v.getTag()).pos;
						final QunImageInfo image = (QunImageInfo) getItem(pos);
						if (image != null) {
							new ActionSheetDialog(mContext).builder().setCancelable(false).setCanceledOnTouchOutside(false)
							.addSheetItem("设置为头像", ActionSheetDialog.SheetItemColor.Default, new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									((QunInfoActivity) mContext).defImage(image.getId());
								}
							})
							.addSheetItem("删除该图片", ActionSheetDialog.SheetItemColor.Default, new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									if (mContext instanceof QunInfoActivity) {
										((QunInfoActivity) mContext).delImage(image.getId());
									}								
								}
							})
							.show();
						}
						// Returning true consumes the long press so no click follows it.
						return true;
					}
				});
			} else {
				// Clearing the listener stops a recycled view from keeping the long-press menu of
				// an earlier bind.
				view.setOnLongClickListener(null);
			}
		}
		return view;
	}
	
	class ViewHolder {
		ImageView mIvImage;
		int pos;
	}
	
	/**
	 * Builds one comma-joined list of original-image paths that skips the add tile. With the add
	 * tile at position 0, tapping grid position 3 opens path index 2; without it, path index 3.
	 */
	private void viewImage(int pos){
		String path = "";
		int index = pos;
		for (int i = 0; i < mDatas.size(); i++) {
			QunImageInfo image = (QunImageInfo) mDatas.get(i);
			if (!"image_add".equals(image.getImage())){
				// Each path is followed by a comma, so the joined list also ends in one.
				path += PhotoUtils.getOriginalImage(image.getImage()) + ",";
			} else if (i < pos) {
				index--;
			}
		}
		Intent intent = new Intent(mContext, ImageBrowserActivity.class);
		intent.putExtra("path", path);
		intent.putExtra("pos", index);
		mContext.startActivity(intent);
	}

	public void setOperate(Boolean operate){
		mOperate = operate;
	}
}
