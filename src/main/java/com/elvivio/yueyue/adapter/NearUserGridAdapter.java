/*
 * Fills a grid of nearby users with avatar, age, distance, gender icon and hot/VIP badges, and
 * opens UserInfoActivity when a cell is tapped. Cells reuse a ViewHolder kept in the view tag. The
 * avatar ImageView's own tag holds the last requested avatar URL, so a recycled cell skips
 * reloading the same image. Avatar loads go through the application's image loader with mOptions,
 * and a completed load fades the image in.
 */
package com.elvivio.yueyue.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.UserInfoActivity;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.UserInfo;

import java.util.ArrayList;

/**
 * 附近用户网格适配器
 */
public class NearUserGridAdapter extends BaseObjectListAdapter {

	public NearUserGridAdapter(BaseApplication application, Context context,
			ArrayList<? extends Entity> datas) {
		super(application, context, datas);
	}
	
	/**
	 * Shared by every avatar load. Placeholders cover the loading, empty-URI and failure cases.
	 * Images are cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel instead of 4
	 * for ARGB_8888), and scaled exactly to the target after a 100 ms delay.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.friend_circle_image_null_bg) // resource or
	// drawable
	.showImageForEmptyUri(R.drawable.pic_message_null) // resource or drawable
	.showImageOnFail(R.drawable.pic_message_null) // resource or drawable
	.cacheInMemory(true).cacheOnDisc(true).delayBeforeLoading(100)
	.bitmapConfig(Bitmap.Config.RGB_565)
	// 设置图片的解码类型//
	.imageScaleType(ImageScaleType.EXACTLY).build();

	@Override
	public View getView(int pos, View view, ViewGroup parentView) {
		if (pos >= 0 && pos < mDatas.size()) {
			ViewHolder holder;
			if (view == null) {
				new ViewHolder();
				// Inflating with the parent and attachToRoot false applies the grid's layout
				// params without adding the view to the parent here.
				view = LayoutInflater.from(parentView.getContext())
						.inflate(R.layout.adapter_near_user_item, parentView, false);
				holder=new ViewHolder();
				holder.mIvAvatar=(ImageView) view.findViewById(R.id.iv_avatar);
				holder.mTvAge=(TextView) view.findViewById(R.id.tv_age);
				holder.mIvGender=(ImageView) view.findViewById(R.id.iv_gender);
				holder.mTvDistance=(TextView) view.findViewById(R.id.tv_distance);
				holder.mIvHot=(ImageView) view.findViewById(R.id.iv_hot);
				holder.mIvVip=(ImageView) view.findViewById(R.id.iv_vip);
				view.setTag(holder);
			} else {
				holder=(NearUserGridAdapter.ViewHolder)view.getTag();
			}
			UserInfo user=(UserInfo) getItem(pos);
			if(user!=null){
				// Comparing the stored URL with the user's avatar avoids a new load when the same
				// user is rebound to the same cell. For example, a scroll that rebinds position 3
				// to the cell already showing its avatar skips displayImage.
				if((holder.mIvAvatar.getTag()==null||!(holder.mIvAvatar.getTag().equals(user.getAvatar())))){
					mApplication.imageLoader.displayImage(user.getAvatar(),
							holder.mIvAvatar,mOptions,
							new ImageLoadingListener() {

								public void onLoadingStarted(String imageUri,
										View view) {

								}

								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {

								}

								public void onLoadingComplete(String imageUri,
										View loadedImage, Bitmap bitmap) {

									// Fades the view that received the bitmap from fully
									// transparent to opaque over 500 ms.
									Animation anim = new AlphaAnimation(0f, 1f);
									anim.setDuration(500);//设置动画时间
									loadedImage.setAnimation(anim);

								}

								public void onLoadingCancelled(String imageUri,
										View view) {

								}
							});
					// The tag is set as soon as the request is issued, so the next bind compares
					// against this URL even if loading has not finished.
					holder.mIvAvatar.setTag(user.getAvatar());
				}
				
				// Gender 1 and 2 each pick an icon. Any other value clears the drawable so a
				// recycled cell does not keep the previous user's icon.
				switch (user.getGender()) {
				case 1:
					holder.mIvGender.setImageResource(R.drawable.ic_near_male);
					break;
				case 2:
					holder.mIvGender.setImageResource(R.drawable.ic_near_female);
					break;
				default:
					holder.mIvGender.setImageDrawable(null);
					break;
				}
				if(user.getIco().isHeat()){
					holder.mIvHot.setVisibility(View.VISIBLE);
				}else{
					holder.mIvHot.setVisibility(View.GONE);
				}
				if(user.getIco().isVip()){
					holder.mIvVip.setVisibility(View.VISIBLE);
				}else{
					holder.mIvVip.setVisibility(View.GONE);
				}
				// Concatenating with "" turns the numeric age and distance into text for setText.
				holder.mTvAge.setText(""+user.getAge());
				holder.mTvDistance.setText(""+user.getDistance());
				// The position is stored in the holder so the click listener reads the cell's
				// current position at click time.
				holder.pos=pos;
				// Each bind replaces the previous listener. The new listener finds the holder
				// through the clicked view's tag.
				view.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						ViewHolder holder = (ViewHolder) v.getTag();
						int pos=holder.pos;
						UserInfo user=(UserInfo) getItem(pos);
						if(user!=null){
							Intent intent = new Intent(mContext,
									UserInfoActivity.class);
							// Launches for a result with request code 26. This needs mContext to
							// be an Activity; any other Context makes the cast throw.
							intent.putExtra("uid", user.getUid());
							((Activity) mContext)
								.startActivityForResult(intent,26);
						}
					}
				});
			}
			
		}
		return view;
	}

	class ViewHolder {
		ImageView mIvAvatar;
		ImageView mIvHot;
		ImageView mIvGender;
		ImageView mIvVip;
		TextView mTvAge;
		TextView mTvDistance;
		int pos;
	}
}
