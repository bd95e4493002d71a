package com.elvivio.yueyue.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.ImageBrowserActivity;
import com.elvivio.yueyue.activity.SelectPhotoActivity;
import com.elvivio.yueyue.widget.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectorAdapter extends CommonAdapter<String> {

	/**
	 * Mode in which items are already complete image paths.
	 */
	public static final int ALL_IMAGE = 1001;
	/**
	 * Mode in which items are names relative to mDirPath.
	 */
	public static final int FLODER_IMAGE = 1002;
	/**
	 * Set by the constructor: the two-argument form gives ALL_IMAGE, the three-argument form gives
	 * FLODER_IMAGE.
	 */
	private int Type = FLODER_IMAGE;
	/**
	 * Stores full paths in both modes, so the same file matches no matter which mode selected it.
	 */
	public static ArrayList<String> mSelectedImage = new ArrayList<String>();
	private String mDirPath;

	public ImageSelectorAdapter(Context context, List<String> mDatas) {
		super(context, mDatas, R.layout.grid_item);
		this.Type = ALL_IMAGE;
	}

	public ImageSelectorAdapter(Context context, List<String> mDatas,
			String dirPath) {
		super(context, mDatas, R.layout.grid_item);
		this.mDirPath = dirPath;
		this.Type = FLODER_IMAGE;
	}

	/**
	 * The title shows the selection plus the activity's count against mMaxCount. For example, 2
	 * selected, count 1 and max 9 give "图片(3/9)". The context must be a SelectPhotoActivity.
	 */
	private void setTextTitle() {
		TextView mTvTitleCenter = ((BaseActivity)mContext).mTvTitleCenter;
		mTvTitleCenter.setText("图片(" + (mSelectedImage.size() + ((SelectPhotoActivity)mContext).count) + "/"
				+ ((SelectPhotoActivity) mContext).mMaxCount + ")");
	}

	@Override
	public void convert(ViewHolder helper, final String item) {

		// Resets the placeholder and the unselected mark first, because the helper's views may
		// come from another item; the selected look is restored at the end from mSelectedImage.
		helper.setImageResource(R.id.id_item_image, R.drawable.pic_message_null);
		helper.setImageResource(R.id.id_item_select,
				R.drawable.picture_unselected);

		if (Type == FLODER_IMAGE) {
			helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);
		} else if (Type == ALL_IMAGE) {
			helper.setImageByUrl(R.id.id_item_image, item);
		}

		final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
		final ImageView mSelect = (ImageView) helper.getView(R.id.id_item_select);

		// Clears any dim overlay left in a reused cell by a previously selected item.
		mImageView.setColorFilter(null);

		mSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Type == FLODER_IMAGE) {

					// FLODER_IMAGE compares the rebuilt full path, matching what was added to the
					// list.
					if (mSelectedImage.contains(mDirPath + "/" + item)) {
						mSelectedImage.remove(mDirPath + "/" + item);
						mSelect.setImageResource(R.drawable.picture_unselected);
						mImageView.setColorFilter(null);
					} else {

						// Checks the limit before adding. With count 1, max 9 and 8 already
						// selected, 8+1>=9, so the toast shows and nothing is added.
						if (mSelectedImage.size() + ((SelectPhotoActivity) mContext).count >= ((SelectPhotoActivity) mContext).mMaxCount) {
							Toast.makeText(mContext,
									"你最多只能选择"
											+ ((SelectPhotoActivity) mContext).mMaxCount
											+ "张图片", Toast.LENGTH_LONG).show();
							return;
						}

						// 设置为选中状态
						mSelectedImage.add(mDirPath + "/" + item);
						mSelect.setImageResource(R.drawable.pictures_selected);
						// A semi-transparent black filter dims the chosen thumbnail to mark it
						// selected.
						mImageView.setColorFilter(Color.parseColor("#77000000"));

					}

					// The title is refreshed after an add or a remove; the early return at the
					// limit skips it.
					setTextTitle();

				} else if (Type == ALL_IMAGE) {

					// ALL_IMAGE uses the item itself, since it is already a full path.
					if (mSelectedImage.contains(item)) {

						mSelectedImage.remove(item);
						mSelect.setImageResource(R.drawable.picture_unselected);

						mImageView.setColorFilter(null);

					} else {

						if (mSelectedImage.size() + ((SelectPhotoActivity) mContext).count >= ((SelectPhotoActivity) mContext).mMaxCount) {
							Toast.makeText(mContext,
									"你最多只能选择"
											+ ((SelectPhotoActivity) mContext).mMaxCount
											+ "张图片", Toast.LENGTH_LONG).show();
							return;
						}

						// 设置为选中状态
						mSelectedImage.add(item);
						mSelect.setImageResource(R.drawable.pictures_selected);

						mImageView.setColorFilter(Color.parseColor("#77000000"));

					}

					setTextTitle();

				}

			}

		});

		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Type == FLODER_IMAGE) {

					Intent intent = new Intent(mContext,
							ImageBrowserActivity.class);
					intent.putExtra("path", "file://" + mDirPath + "/" + item);
					intent.putExtra("pos", 1);
					mContext.startActivity(intent);
					((BaseActivity) mContext).overridePendingTransition(
							R.anim.image_pager_in, R.anim.image_pager_out);

				} else if (Type == ALL_IMAGE) {

					Intent intent = new Intent(mContext,
							ImageBrowserActivity.class);
					intent.putExtra("path", "file://" + item);
					intent.putExtra("pos", 1);
					mContext.startActivity(intent);
					((BaseActivity) mContext).overridePendingTransition(
							R.anim.image_pager_in, R.anim.image_pager_out);

				}

			}
		});

		// Reapplies the selected look after the reset at the top, so a recycled cell shows the
		// state of its current item.
		if (Type == FLODER_IMAGE) {

			if (mSelectedImage.contains(mDirPath + "/" + item)) {

				mSelect.setImageResource(R.drawable.pictures_selected);
				mImageView.setColorFilter(Color.parseColor("#77000000"));
			}

		} else if (Type == ALL_IMAGE) {

			if (mSelectedImage.contains(item)) {

				mSelect.setImageResource(R.drawable.pictures_selected);
				mImageView.setColorFilter(Color.parseColor("#77000000"));
			}

		}
	}

	/**
	 * 根据原图路径返回缩略图
	 */
	@SuppressWarnings("unused")
	private Bitmap getImageThumbnail(String imagePath, int width, int height) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		// 获取这个图片的宽和高，注意此处的bitmap为null
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		options.inJustDecodeBounds = false;// 设为 false

		// 计算缩放比
		int h = options.outHeight;
		int w = options.outWidth;
		int beWidth = w / width;
		int beHeight = h / height;
		int be = 0;
		if (beWidth < beHeight) {
			be = beWidth;
		} else {
			be = beHeight;
		}
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;

		bitmap = BitmapFactory.decodeFile(imagePath, options);
		// 利用ThumbnailUtils来创建缩略图，这里要指定要缩放哪个Bitmap对象  
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}
}
