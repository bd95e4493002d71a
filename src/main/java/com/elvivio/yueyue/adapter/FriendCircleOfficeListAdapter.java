/*
 * Drives a list that mixes topic banners (QuanTopicInfo) with friend-circle posts
 * (FriendCircleInfo). getItemViewType puts each item into one of two row types, and getView reuses
 * the matching holder from the view's tag before binding images, text, upload state and click
 * handlers. The handlers read row positions from view tags when clicked. They then call back into
 * the hosting activity to praise, resend or cancel a post, or they start the detail, profile or
 * image-browser screens. The context must be a FriendCircleOfficeInfoActivity whenever a post has
 * text, because the topic name is read from it.
 */
package com.elvivio.yueyue.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.FriendCircleActivity;
import com.elvivio.yueyue.activity.FriendCircleInfoActivity;
import com.elvivio.yueyue.activity.FriendCircleOfficeInfoActivity;
import com.elvivio.yueyue.activity.ImageBrowserActivity;
import com.elvivio.yueyue.activity.UserInfoActivity;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.FriendCircleImageInfo;
import com.elvivio.yueyue.entity.FriendCircleInfo;
import com.elvivio.yueyue.entity.QuanTopicInfo;
import com.elvivio.yueyue.widget.NoScrollGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FriendCircleOfficeListAdapter extends BaseObjectListAdapter {

	/**
	 * View type for topic banner rows. It must stay below COUNT because the list uses view types
	 * as indexes into its recycled-view pools.
	 */
	private final int OFFICE = 1;

	private final int NORMAL = 0;

	/**
	 * Number of row types reported to the list, matching OFFICE and NORMAL.
	 */
	private final int COUNT = 2;
	/**
	 * Loader and options used for a post's first picture. Only the second constructor sets them,
	 * so lists whose posts have images need that constructor.
	 */
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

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
	public FriendCircleOfficeListAdapter(BaseApplication application,
			Context context, ArrayList<? extends Entity> datas) {
		super(application, context, datas);
	}

	/**
	 * 构造方法
	 * 
	 * @param application
	 *            应用对象
	 * @param imageLoader
	 *            图片加载器
	 * @param context
	 *            上下文
	 * @param datas
	 *            数据源
	 * @param options
	 *            图片加载配置
	 */
	public FriendCircleOfficeListAdapter(BaseApplication application,
			ImageLoader imageLoader, Context context,
			ArrayList<? extends Entity> datas, DisplayImageOptions options) {
		super(application, context, datas);
		this.mImageLoader = imageLoader;
		this.mOptions = options;
	}

	/**
	 * A position outside the data range returns the given view untouched, so no missing item is
	 * ever cast.
	 */
	public View getView(final int pos, View view, ViewGroup parentView) {

		if (pos < 0 || pos >= mDatas.size())
			return view;
		
		if (getItemViewType(pos) == OFFICE) {
			TopicViewHolder holder;
			// Because getViewTypeCount and getItemViewType keep the view pools apart, the list
			// only hands back a view of the same type, so its tag can be cast straight to
			// TopicViewHolder.
			if (view == null) {
				holder =  new TopicViewHolder();
				view = mInflater.inflate(R.layout.topic_info_banner, parentView, false);
				holder.mIvImage = (ImageView) view.findViewById(R.id.iv_image);
				holder.mTvQuans = (TextView) view.findViewById(R.id.tv_quans);
				view.setTag(holder);
			} else {
				holder = (TopicViewHolder) view.getTag();
			}
			QuanTopicInfo topic = (QuanTopicInfo) getItem(pos);

			// Skips the load request when the image view's tag already names this topic's image.
			if (holder.mIvImage.getTag() == null
					|| !holder.mIvImage.getTag().toString()
							.equals(topic.getImage())) {
				mApplication.imageLoader.displayImage(topic.getImage(), holder.mIvImage, mApplication.options);
			}
			// The count and unit are joined with no separator.
			holder.mTvQuans.setText(topic.getQuans() + topic.getUnit());
			holder.pos = pos;
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		} else {
			final ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(
						R.layout.adapter_friend_circle_office_list_item,
						parentView, false);
				holder.mIvAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
				holder.mTvNickName = (TextView) view.findViewById(R.id.tv_nickname);
				holder.mTvText = (TextView) view.findViewById(R.id.tv_text);
				holder.mTvWholeText = (TextView) view.findViewById(R.id.tv_wholeText);
				holder.mGvImage = (NoScrollGridView) view.findViewById(R.id.gv_image);
				holder.mTvPraise = (TextView) view.findViewById(R.id.tv_praise);
				holder.mTvComment = (TextView) view.findViewById(R.id.tv_comment);
				holder.mTvLocation = (TextView) view.findViewById(R.id.tv_location);
				holder.mTvDateLine = (TextView) view.findViewById(R.id.tv_dateline);
				holder.mLinearParse = (LinearLayout) view.findViewById(R.id.linear_parse);
				holder.mLinearComment = (LinearLayout) view.findViewById(R.id.linear_comment);
				holder.mIvGender = (ImageView) view.findViewById(R.id.iv_gender);
				holder.mIvPraise = (ImageView) view.findViewById(R.id.iv_praise);
				holder.mLinearGenderAge = (LinearLayout) view.findViewById(R.id.linear_gender_age);
				holder.mTvAge = (TextView) view.findViewById(R.id.tv_age);
				holder.mLinearAction = (LinearLayout) view.findViewById(R.id.linear_action);
				holder.mTvReSend = (TextView) view.findViewById(R.id.tv_resend);
				holder.mTvCancel = (TextView) view.findViewById(R.id.tv_cancel);
				holder.mLinearShow = (LinearLayout) view.findViewById(R.id.linear_show);
				holder.mIvVip = (ImageView) view.findViewById(R.id.iv_vip);
				holder.mIvHot = (ImageView) view.findViewById(R.id.iv_hot);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Set on every bind so that click handlers which read the holder from a tag see the
			// row's current position after recycling.
			holder.pos = pos;
			final int position = pos;
			final FriendCircleInfo active = (FriendCircleInfo) getItem(pos);
			// An empty avatar still goes through the loader, with a null URI, so the loader
			// replaces whatever the recycled row showed before.
			if (!TextUtils.isEmpty(active.getUser().getAvatar())) {
			mApplication.imageLoader.displayImage(active.getUser().getAvatar(), holder.mIvAvatar, mApplication.options);
			} else {
				mApplication.imageLoader.displayImage(null, holder.mIvAvatar, mApplication.options);
			}
			// Gender 1 and 2 each pick an icon. Any other value clears the icon so a recycled row
			// shows none.
			switch (active.getUser().getGender()) {
			case 1://男
				holder.mIvGender.setImageResource(R.drawable.ic_male);
				break;
			case 2://女
				holder.mIvGender.setImageResource(R.drawable.ic_female);
				break;
			default:
				holder.mIvGender.setImageDrawable(null);
				break;
			}
			if (active.getUser().getIco().isHeat()) {
				holder.mIvHot.setVisibility(View.VISIBLE);
			} else {
				holder.mIvHot.setVisibility(View.GONE);
			}
			if (active.getUser().getIco().isVip()) {
				holder.mIvVip.setVisibility(View.VISIBLE);
			} else {
				holder.mIvVip.setVisibility(View.GONE);
			}

			// The preview container holds one inflated picture layout at index 0. It is created on
			// first use and found again later through the container's tag. Only the post's first
			// image is ever shown.
			if (active.getImages().size() == 1) {
				ImageViewHolder imageHolder;
				if (holder.mLinearShow.getChildAt(0) == null) {
					imageHolder = new ImageViewHolder();
					View v = LayoutInflater.from(mContext).inflate(
							R.layout.friend_cicle_image_show_layout, null);
					imageHolder.mIvImage = (ImageView) v
							.findViewById(R.id.iv_image);
					imageHolder.mTvImage = (TextView) v
							.findViewById(R.id.tv_image);
					imageHolder.mFrameImage = (FrameLayout) v
							.findViewById(R.id.frame_image);
					holder.mLinearShow.addView(v, 0);
					holder.mLinearShow.setTag(imageHolder);
				} else {
					imageHolder = (ImageViewHolder) holder.mLinearShow
							.getTag();
				}
				// A single picture hides the count overlay, which the same recycled row may have
				// shown for an earlier post.
				imageHolder.mFrameImage.setVisibility(View.GONE);
				// Reloads only when the count label's tag differs from the first image's getImage
				// value. The tag then records that value, even though the loader is given
				// getImage_original.
				if (imageHolder.mTvImage.getTag() == null
						|| !imageHolder.mTvImage
								.getTag()
								.toString()
								.equals(active.getImages().get(0)
										.getImage())) {
					ImageAware imageAware = new ImageViewAware(
							imageHolder.mIvImage, false);
					mImageLoader.displayImage(
							active.getImages().get(0).getImage_original(), imageAware,
							mOptions);
					imageHolder.mTvImage.setTag(active.getImages().get(0)
							.getImage());
				}
				// The picture carries the row position, so a click opens the browser with this
				// post's full image list.
				imageHolder.mIvImage.setTag(position);
				imageHolder.mIvImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						viewImage(((FriendCircleInfo) getItem((Integer) v.getTag())).getImages());
					}
				});
			} else if (active.getImages().size() > 1) {
				ImageViewHolder imageHolder;
				if (holder.mLinearShow.getChildAt(0) == null) {
					imageHolder = new ImageViewHolder();
					View v = LayoutInflater.from(mContext).inflate(
							R.layout.friend_cicle_image_show_layout, null);
					imageHolder.mIvImage = (ImageView) v
							.findViewById(R.id.iv_image);
					imageHolder.mTvImage = (TextView) v
							.findViewById(R.id.tv_image);
					imageHolder.mFrameImage = (FrameLayout) v
							.findViewById(R.id.frame_image);
					holder.mLinearShow.addView(v, 0);
					holder.mLinearShow.setTag(imageHolder);
				} else {
					imageHolder = (ImageViewHolder) holder.mLinearShow
							.getTag();
				}
				// With several pictures the count overlay is shown; for example, five images
				// display "5" over the first one.
				imageHolder.mFrameImage.setVisibility(View.VISIBLE);
				imageHolder.mTvImage.setText("" + active.getImages().size());
				if (imageHolder.mTvImage.getTag() == null
						|| !imageHolder.mTvImage
								.getTag()
								.toString()
								.equals(active.getImages().get(0)
										.getImage())) {
					ImageAware imageAware = new ImageViewAware(
							imageHolder.mIvImage, false);
					mImageLoader.displayImage(
							active.getImages().get(0).getImage_original(), imageAware,
							mOptions);
					imageHolder.mTvImage.setTag(active.getImages().get(0)
							.getImage());
				}
				imageHolder.mIvImage.setTag(position);
				imageHolder.mIvImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						viewImage(((FriendCircleInfo) getItem((Integer) v.getTag())).getImages());
					}
				});
			} else {
				// With no pictures the preview layout is removed, so a later bind that has
				// pictures inflates a new one.
				holder.mLinearShow.removeAllViews();
			}

			holder.mTvAge.setText(active.getUser().getAge() + "");
			holder.mTvNickName.setText(active.getUser().getNickname());
			// The text is rebuilt as a red "#topic#" prefix followed by the post text. The topic
			// name comes from casting the context to FriendCircleOfficeInfoActivity.
			if (!TextUtils.isEmpty(active.getText())) {
				holder.mTvText.setText("");
				SpannableString spanna = new SpannableString(
						"#" + ((FriendCircleOfficeInfoActivity)mContext).getTopicName() + "#");
				spanna.setSpan(
						new ForegroundColorSpan(mContext.getResources().getColor(
								R.color.action_bar_red)), 0, spanna.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.mTvText.append(spanna);
				holder.mTvText.append(active.getText());
			 
			} else {
				holder.mTvText.setText("");
			}
			holder.mTvPraise.setText(active.getPraises() + "");
			if (TextUtils.isEmpty(active.getLocation())) {
				holder.mTvLocation.setVisibility(View.GONE);
			} else {
				holder.mTvLocation.setVisibility(View.VISIBLE);
				holder.mTvLocation.setText(active.getLocation());
			}

			holder.mTvComment.setText(active.getComments());
			
			// 超过三行时显示"全文"
			holder.mTvText.post(new Runnable() {
				
				@Override
				public void run() {
					// getLineCount only reflects the new text after the TextView has been laid
					// out, which is why this check runs in a posted Runnable and not right after
					// setText.
					if (holder.mTvText.getLineCount() > 3) { 
						holder.mTvWholeText.setVisibility(View.VISIBLE);
					} else {
						holder.mTvWholeText.setVisibility(View.GONE);
					}
				}
			});
			
			// An empty dateline marks a post that is not yet sent. Its id then encodes the state:
			// -1 is sending, -2 is failed, and -3 is uploading with a percentage.
			if (TextUtils.isEmpty(active.getDateline())) {
				switch (active.getId()) {
				case -1:// 上传中
					holder.mLinearAction.setVisibility(View.GONE);
					holder.mTvDateLine.setText("发送中...");
					break;
				case -2:// 上传失败
					holder.mTvDateLine.setText("发送失败");
					holder.mLinearAction.setVisibility(View.VISIBLE);
					// Resend and cancel read the position from their button tags, and act only
					// when the host is a FriendCircleActivity.
					holder.mTvCancel.setTag(pos);
					holder.mTvReSend.setTag(pos);
					holder.mTvReSend.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							int pos = (Integer) v.getTag();
							if (mContext instanceof FriendCircleActivity) {
								((FriendCircleActivity) mContext)
										.dealReSend(pos);
							}
						}
					});
					holder.mTvCancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							int pos = (Integer) v.getTag();
							if (mContext instanceof FriendCircleActivity) {
								((FriendCircleActivity) mContext)
										.dealCancel(pos);
							}
						}
					});
					break;
				case -3:// 进度
					holder.mLinearAction.setVisibility(View.GONE);
					// A finished upload that still has no dateline shows "99%" in place of 100, so
					// 100% is never displayed for an unsent post.
					if (active.getPercentage() == 100) {
						holder.mTvDateLine.setText("99" + "%");
					} else {
						holder.mTvDateLine.setText(active.getPercentage()
								+ "%");
					}
					break;
				}
			} else {
				holder.mLinearAction.setVisibility(View.GONE);
				// Both areas carry the holder itself, so their handlers read holder.pos at click
				// time and not the position captured during this bind.
				holder.mLinearParse.setTag(holder);
				holder.mLinearComment.setTag(holder);
				holder.mTvDateLine.setText(active.getDateline());
				holder.mLinearParse.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Listeners stay attached after the row is rebound to an unsent post, so
						// each handler checks the dateline again before acting.
						ViewHolder vh = (ViewHolder) v.getTag();
						FriendCircleInfo active = (FriendCircleInfo) getItem(vh.pos);
						if (!TextUtils.isEmpty(active.getDateline())) {
							if (mContext instanceof FriendCircleOfficeInfoActivity) {
								// Toggles the praise: an already praised post calls
								// CirclePraiseDel, and any other post calls CirclePraiseAdd. The
								// icon is passed so the activity can update it.
								if (active.getPraise().getIs_praise()) {
									((FriendCircleOfficeInfoActivity) mContext)
											.CirclePraiseDel(
													active.getId(),
													vh.pos,
													vh.mIvPraise);
								} else {
									((FriendCircleOfficeInfoActivity) mContext)
											.CirclePraiseAdd(
													active.getId(),
													vh.pos,
													vh.mIvPraise);
								}
							}
						}
					}
				});

				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ViewHolder vh = (ViewHolder) v.getTag();
						FriendCircleInfo active = (FriendCircleInfo) getItem(vh.pos);
						if (!TextUtils.isEmpty(active.getDateline())) {
							Intent intent = new Intent(mContext,
									FriendCircleInfoActivity.class);
							intent.putExtra("id", active.getId());
							// Unlike the id, this position extra is the one captured at bind time.
							// The result comes back under request code 75.
							intent.putExtra("position", position);
							((BaseActivity) mContext).startActivityForResult(
									intent, 75);
						}
					}
				});
				holder.mLinearComment.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ViewHolder vh = (ViewHolder) v.getTag();
						FriendCircleInfo active = (FriendCircleInfo) getItem(vh.pos);
						if (!TextUtils.isEmpty(active.getDateline())) {
							//友盟统计
							MobclickAgent.onEvent(mContext , "quan_comment");
							
							Intent intent = new Intent(mContext,
									FriendCircleInfoActivity.class);
							// Opens the same detail screen with iscomment set to true, after
							// logging an analytics event.
							intent.putExtra("iscomment", true);
							intent.putExtra("id", active.getId());
							intent.putExtra("position", position);
							((BaseActivity) mContext).startActivityForResult(
									intent, 75);
						}
					}
				});

			}
			
			// The praise icon is set on every bind, including for unsent posts, so a recycled row
			// never keeps another post's icon.
			if (active.getPraise().getIs_praise()) {
				holder.mIvPraise
						.setImageResource(R.drawable.ic_circle_praise_check);
			} else {
				holder.mIvPraise
						.setImageResource(R.drawable.ic_circle_praise_normal);
			}
			// If the tag holds uid 0, a click on the avatar does nothing.
			holder.mIvAvatar.setTag(active.getUser().getUid());
			holder.mIvAvatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int uid = (Integer)v.getTag();
					if(uid != 0){
						Intent intent = new Intent(mContext, UserInfoActivity.class);
						intent.putExtra("uid", uid);
						mContext.startActivity(intent);
					}
					 
				} 
			});
		}
		return view;
	}

	@Override
	public int getItemViewType(int position) {
		// QuanTopicInfo items become banner rows, and every other entity is bound as a post.
		Entity info = (Entity) getItem(position);
		if (info instanceof QuanTopicInfo) {
			return OFFICE;
		} else {
			return NORMAL;
		}
	}

	@Override
	public int getViewTypeCount() {
		return COUNT;
	}

	class ViewHolder {
		TextView mTvNickName; // 昵称
		TextView mTvText; // 内容
		TextView mTvWholeText; // 显示全文
		NoScrollGridView mGvImage; // 图片网格
		TextView mTvLocation; // 位置
		TextView mTvDateLine;// 发布时间
		TextView mTvPraise; // 点赞数.
		TextView mTvComment; // 评论数
		LinearLayout mLinearParse; // 点赞
		LinearLayout mLinearComment; // 评论
		ImageView mIvAvatar; // 头像
		ImageView mIvGender;//性别
		ImageView mIvPraise; // 点赞图标
		LinearLayout mLinearGenderAge;//性别年龄区域
		TextView mTvAge; //年龄显示
		LinearLayout mLinearAction;
		TextView mTvReSend;// 重新发送;
		TextView mTvCancel;// 取消发送;
		LinearLayout mLinearShow;//展示内容
		ImageView mIvVip;//vip标
		ImageView mIvHot;//热度标
		int pos;
	}
	
	class TopicViewHolder {//专题

		ImageView mIvImage;
		TextView mTvQuans;

		int pos;
	}
	
	/**
	 * Holder for the inflated picture layout. It is stored as the preview container's tag, not on
	 * the picture view.
	 */
	class ImageViewHolder {

		ImageView mIvImage; // 展示图片
		TextView mTvImage; // 展示图片数量
		FrameLayout mFrameImage;//数量显示区域

	}

	/**
	 * 查看大图
	 * 
	 * @param datas
	 *            图片集合
	 */
	private void viewImage(ArrayList<FriendCircleImageInfo> datas) {
		// Builds the same comma-terminated path list as the grid adapter: local paths are kept as
		// they are, and remote ones are replaced by the original image.
		String path = "";
		for (Object o : datas) {
			FriendCircleImageInfo image = (FriendCircleImageInfo) o;
			if (image.getImage().contains(Environment.getExternalStorageDirectory()+"")) {
				path += image.getImage() + ",";
			} else {
				path += image.getImage_original() + ",";
			}
		}
		Intent intent = new Intent(mContext, ImageBrowserActivity.class);
		intent.putExtra("path", path);
		// The browser always opens at the first picture, because the row only previews that one.
		intent.putExtra("pos", 0);
		mContext.startActivity(intent);
		((BaseActivity) mContext).overridePendingTransition(
				R.anim.image_pager_in, R.anim.image_pager_out);
	}

}
