/*
 * Binds a mixed list of entities to rows for the friend-circle feed, choosing one of two row
 * layouts per item: a topic banner for QuanTopicInfo entries and a full post card for everything
 * else. getItemViewType decides the layout, getView recycles the matching holder and refills it,
 * and click listeners read the current position back from view tags so recycled rows act on the
 * item they now show. Post rows also reflect upload state through negative ids and an empty
 * dateline, calling back into FriendCircleActivity for resend, cancel and praise, and opening
 * detail, profile or image-browser screens.
 */
package com.elvivio.yueyue.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FriendCircleAdapter extends BaseObjectListAdapter {
	/**
	 * View-type ids returned by getItemViewType; they must stay in the range 0 to COUNT - 1.
	 */
	private final int OFFICE = 1;
	private final int NORMAL = 0;
	/**
	 * Returned by getViewTypeCount and must equal the number of distinct type ids above.
	 */
	private final int COUNT = 2;
	/**
	 * Loader and options for post images; mOptions is also used for topic images, while avatars
	 * use the application's own loader and options.
	 */
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	/**
	 * Leaves mImageLoader and mOptions null; only the five-argument constructor sets them.
	 */
	public FriendCircleAdapter(BaseApplication application, Context context, ArrayList<? extends Entity> datas) {
		super(application, context, datas);
	}

	public FriendCircleAdapter(BaseApplication application, ImageLoader mImageLoader, Context context,
			ArrayList<? extends Entity> datas, DisplayImageOptions options) {
		super(application, context, datas);
		this.mImageLoader = mImageLoader;
		this.mOptions = options;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// An out-of-range position hands back convertView unchanged, which may be null.
		if (pos < 0 || pos >= mDatas.size())
			return convertView;
		// The layout is chosen per position, so convertView here is always one built for the same
		// type and its tag casts to the matching holder.
		if (getItemViewType(pos) == OFFICE) {
			TopicViewHolder holder;
			if (convertView == null) {
				holder = new TopicViewHolder();
				convertView = mInflater.inflate(R.layout.adapter_office_circle_item, parent, false);

				holder.mIvImage = (ImageView) convertView.findViewById(R.id.iv_image);
				holder.mTvQuans = (TextView) convertView.findViewById(R.id.tv_quans);
				convertView.setTag(holder);
			} else {
				holder = (TopicViewHolder) convertView.getTag();
			}
			QuanTopicInfo topic = (QuanTopicInfo) getItem(pos);
			// The image is reloaded only when the image view's tag is null or differs from the
			// topic's image.
			if (holder.mIvImage.getTag() == null || !holder.mIvImage.getTag().toString().equals(topic.getImage())) {
				mApplication.imageLoader.displayImage(topic.getImage(), holder.mIvImage, mOptions);
			}
			// The two values are joined with no separator.
			holder.mTvQuans.setText(topic.getQuans() + topic.getUnit());
			// The click listener reads the holder from the row tag and uses this pos, so a
			// recycled row opens the topic it currently shows.
			holder.pos = pos;
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TopicViewHolder holder = (TopicViewHolder) v.getTag();
					Intent intent = new Intent(mContext, FriendCircleOfficeInfoActivity.class);
					// Starts the detail screen for a result with request code 97, passing the
					// topic id.
					intent.putExtra("id", ((QuanTopicInfo) mDatas.get(holder.pos)).getId());
					((Activity) mContext).startActivityForResult(intent, 97);
				}
			});
		} else {
			// Final so the posted Runnable below can reach the text views.
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.adapter_friend_circle_item, parent, false);

				holder.mIvAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
				holder.mTvNickName = (TextView) convertView.findViewById(R.id.tv_nickname);
				holder.mTvText = (TextView) convertView.findViewById(R.id.tv_text);
				holder.mTvWholeText = (TextView) convertView.findViewById(R.id.tv_wholeText);
				holder.mTvPraise = (TextView) convertView.findViewById(R.id.tv_praise);
				holder.mTvComment = (TextView) convertView.findViewById(R.id.tv_comment);
				holder.mTvLocation = (TextView) convertView.findViewById(R.id.tv_location);
				holder.mTvDateLine = (TextView) convertView.findViewById(R.id.tv_dateline);
				holder.mLinearParse = (LinearLayout) convertView.findViewById(R.id.linear_parse);
				holder.mLinearComment = (LinearLayout) convertView.findViewById(R.id.linear_comment);
				holder.mIvGender = (ImageView) convertView.findViewById(R.id.iv_gender);
				holder.mIvPraise = (ImageView) convertView.findViewById(R.id.iv_praise);
				holder.mLinearGenderAge = (LinearLayout) convertView.findViewById(R.id.linear_gender_age);
				holder.mTvAge = (TextView) convertView.findViewById(R.id.tv_age);
				holder.mLinearAction = (LinearLayout) convertView.findViewById(R.id.linear_action);
				holder.mTvReSend = (TextView) convertView.findViewById(R.id.tv_resend);
				holder.mTvCancel = (TextView) convertView.findViewById(R.id.tv_cancel);
				holder.mLinearShow = (LinearLayout) convertView.findViewById(R.id.linear_show);
				holder.mIvVip = (ImageView) convertView.findViewById(R.id.iv_vip);
				holder.mIvHot = (ImageView) convertView.findViewById(R.id.iv_hot);
				holder.mIvFollow = (ImageView) convertView.findViewById(R.id.iv_follow);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.pos = pos;
			final int position = pos;
			final FriendCircleInfo active = (FriendCircleInfo) getItem(pos);
			if (!TextUtils.isEmpty(active.getUser().getAvatar())) {
				mApplication.imageLoader.displayImage(active.getUser().getAvatar(), holder.mIvAvatar,
						mApplication.options);
			} else {
				// A null URI still goes through the loader rather than leaving the view untouched,
				// so a recycled row does not keep the previous user's avatar.
				mApplication.imageLoader.displayImage(null, holder.mIvAvatar,
						mApplication.options);
			}
			// Gender 1 shows the male icon, 2 the female icon, and any other value clears the
			// drawable.
			switch (active.getUser().getGender()) {
			case 1:
				holder.mIvGender.setImageResource(R.drawable.ic_male);
				break;
			case 2:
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
			if (active.getUser().getIco().isFollow()) {
				holder.mIvFollow.setVisibility(View.VISIBLE);
			} else {
				holder.mIvFollow.setVisibility(View.GONE);
			}
			// One image shows only the thumbnail with the count frame hidden; more than one also
			// shows the frame with the count, for example 4 images display "4"; no images removes
			// the block.
			if (active.getImages().size() == 1) {
				ImageViewHolder imageHolder = null;
				// The image block is inflated once per row view and kept as child 0 of
				// mLinearShow, with its holder on mLinearShow's tag for later binds.
				if (holder.mLinearShow.getChildAt(0) == null) {
					imageHolder = new ImageViewHolder();
					View view = LayoutInflater.from(mContext).inflate(R.layout.friend_cicle_image_show_layout, null);
					imageHolder.mIvImage = (ImageView) view.findViewById(R.id.iv_image);
					imageHolder.mTvImage = (TextView) view.findViewById(R.id.tv_image);
					imageHolder.mFrameImage = (FrameLayout) view.findViewById(R.id.frame_image);
					holder.mLinearShow.addView(view, 0);
					holder.mLinearShow.setTag(imageHolder);
				} else {
					imageHolder = (ImageViewHolder) holder.mLinearShow.getTag();
				}
				imageHolder.mFrameImage.setVisibility(View.GONE);
				// The text view's tag remembers the first image's thumbnail URL, so the original
				// image is only reloaded when the first image changes.
				if (imageHolder.mTvImage.getTag() == null
						|| !imageHolder.mTvImage.getTag().toString()
								.equals(active.getImages().get(0).getImage())) {
					ImageAware imageAware = new ImageViewAware(imageHolder.mIvImage, false);
					mImageLoader.displayImage(active.getImages().get(0).getImage_original(), imageAware, mOptions);
					imageHolder.mTvImage.setTag(active.getImages().get(0).getImage());
				}
				// Tagging the position lets the listener look up whichever item the row holds when
				// clicked.
				imageHolder.mIvImage.setTag(position);
				imageHolder.mIvImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FriendCircleInfo active = (FriendCircleInfo) getItem((Integer) v.getTag());
						viewImage(active.getImages());
					}
				});
			} else if (active.getImages().size() > 1) {
				ImageViewHolder imageHolder = null;
				if (holder.mLinearShow.getChildAt(0) == null) {
					imageHolder = new ImageViewHolder();
					View view = LayoutInflater.from(mContext).inflate(R.layout.friend_cicle_image_show_layout, null);
					imageHolder.mIvImage = (ImageView) view.findViewById(R.id.iv_image);
					imageHolder.mTvImage = (TextView) view.findViewById(R.id.tv_image);
					imageHolder.mFrameImage = (FrameLayout) view.findViewById(R.id.frame_image);
					holder.mLinearShow.addView(view, 0);
					holder.mLinearShow.setTag(imageHolder);
				} else {
					imageHolder = (ImageViewHolder) holder.mLinearShow.getTag();
				}
				imageHolder.mFrameImage.setVisibility(View.VISIBLE);
				imageHolder.mTvImage.setText("" + active.getImages().size());
				if (imageHolder.mTvImage.getTag() == null
						|| !imageHolder.mTvImage.getTag().toString()
								.equals(active.getImages().get(0).getImage())) {
					ImageAware imageAware = new ImageViewAware(imageHolder.mIvImage, false);
					mImageLoader.displayImage(active.getImages().get(0).getImage_original(), imageAware, mOptions);
					imageHolder.mTvImage.setTag(active.getImages().get(0).getImage());
				}
				imageHolder.mIvImage.setTag(position);
				imageHolder.mIvImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FriendCircleInfo active = (FriendCircleInfo) getItem((Integer) v.getTag());
						viewImage(active.getImages());
					}
				});
			} else {
				// Dropping the block means the next bind with images inflates it again.
				holder.mLinearShow.removeAllViews();
			}
			// Numeric fields are turned into text by concatenation with an empty string.
			holder.mTvAge.setText(active.getUser().getAge() + "");
			holder.mTvNickName.setText(active.getUser().getNickname());
			holder.mTvText.setText(active.getText());
			holder.mTvPraise.setText(active.getPraises() + "");
			if (TextUtils.isEmpty(active.getLocation())) {
				holder.mTvLocation.setVisibility(View.GONE);
			} else {
				holder.mTvLocation.setVisibility(View.VISIBLE);
				holder.mTvLocation.setText(active.getLocation());
			}
			holder.mTvComment.setText(active.getComments());
			// Line count is only known after layout, so check it once the text view is laid out
			holder.mTvText.post(new Runnable() {

				@Override
				public void run() {
					// More than three laid-out lines show the whole-text view; three or fewer hide
					// it.
					if (holder.mTvText.getLineCount() > 3) {
						holder.mTvWholeText.setVisibility(View.VISIBLE);
					} else {
						holder.mTvWholeText.setVisibility(View.GONE);
					}
				}
			});
			// An empty dateline marks a post that has not been confirmed, and its id carries the
			// state: -1 sending, -2 failed, -3 uploading; any other id leaves these views as they
			// were.
			if (TextUtils.isEmpty(active.getDateline())) {
				switch (active.getId()) {
				case -1:// 发表中
					holder.mLinearAction.setVisibility(View.GONE);
					holder.mTvDateLine.setText("发送中...");
					break;
				case -2:// 取消或重发
					holder.mTvDateLine.setText("发送失败");
					holder.mLinearAction.setVisibility(View.VISIBLE);
					// Both buttons carry the row index, which is passed to the activity's resend
					// or cancel handler; nothing happens unless the context is a
					// FriendCircleActivity.
					holder.mTvCancel.setTag(pos);
					holder.mTvReSend.setTag(pos);
					holder.mTvReSend.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							int pos = (Integer) v.getTag();
							if (mContext instanceof FriendCircleActivity) {
								((FriendCircleActivity) mContext).dealReSend(pos);
							}
						}
					});
					holder.mTvCancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							int pos = (Integer) v.getTag();
							if (mContext instanceof FriendCircleActivity) {
								((FriendCircleActivity) mContext).dealCancel(pos);
							}
						}
					});
					break;
				case -3:// 表示是进度条
					holder.mLinearAction.setVisibility(View.GONE);
					// A percentage of 100 is shown as 99%, so a post whose dateline is still empty
					// never reads 100%.
					if (active.getPercentage() == 100) {
						holder.mTvDateLine.setText("99%");
					} else {
						holder.mTvDateLine.setText(active.getPercentage() + "%");
					}
					break;
				}
			} else {
				holder.mLinearAction.setVisibility(View.GONE);
				// The holder is the tag so the click handlers read the row's current pos rather
				// than the one it had when the listener was set.
				holder.mLinearParse.setTag(holder);
				holder.mLinearComment.setTag(holder);
				holder.mTvDateLine.setText(active.getDateline());
				// These listeners are only set on published posts; on a recycled row they may
				// still be attached while it shows a pending post, so each handler checks the
				// dateline again before acting.
				holder.mLinearParse.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ViewHolder vh = (ViewHolder) v.getTag();
						FriendCircleInfo active = (FriendCircleInfo) getItem(vh.pos);
						if (!TextUtils.isEmpty(active.getDateline())) {
							if (mContext instanceof FriendCircleActivity) {
								// The tap toggles: an already praised post calls CirclePraiseDel,
								// otherwise CirclePraiseAdd, each given the post id, row index and
								// praise icon view.
								if (active.getPraise().getIs_praise()) {
									((FriendCircleActivity) mContext).CirclePraiseDel(active.getId(), vh.pos,
											vh.mIvPraise);
								} else {
									((FriendCircleActivity) mContext).CirclePraiseAdd(active.getId(), vh.pos,
											vh.mIvPraise);
								}
							}
						}
					}
				});
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ViewHolder vh = (ViewHolder) v.getTag();
						FriendCircleInfo active = (FriendCircleInfo) getItem(vh.pos);
						if (!TextUtils.isEmpty(active.getDateline())) {
							Intent intent = new Intent(mContext, FriendCircleInfoActivity.class);
							intent.putExtra("id", active.getId());
							// Opens the detail screen with request code 75, passing the post id
							// and this row's position.
							intent.putExtra("position", position);
							((BaseActivity) mContext).startActivityForResult(intent, 75);
						}
					}
				});
				holder.mLinearComment.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ViewHolder vh = (ViewHolder) v.getTag();
						FriendCircleInfo active = (FriendCircleInfo) getItem(vh.pos);
						if (!TextUtils.isEmpty(active.getDateline())) {
							// Logs the "quan_comment" event, then opens the same detail screen
							// with iscomment set to true.
							MobclickAgent.onEvent(mContext, "quan_comment");
							Intent intent = new Intent(mContext, FriendCircleInfoActivity.class);
							intent.putExtra("iscomment", true);
							intent.putExtra("id", active.getId());
							intent.putExtra("position", position);
							((BaseActivity) mContext).startActivityForResult(intent, 75);
						}
					}
				});
			}
			// The praise icon is set on every bind, whatever the dateline state, so recycled rows
			// never show a stale state.
			if (active.getPraise().getIs_praise()) {
				holder.mIvPraise.setImageResource(R.drawable.ic_circle_praise_check);
			} else {
				holder.mIvPraise.setImageResource(R.drawable.ic_circle_praise_normal);
			}

			// The author's uid is the avatar's tag; a uid of 0 opens no profile.
			holder.mIvAvatar.setTag(active.getUser().getUid());
			holder.mIvAvatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int uid = (Integer) v.getTag();
					if (uid != 0) {
						Intent intent = new Intent(mContext, UserInfoActivity.class);
						intent.putExtra("uid", uid);
						mContext.startActivity(intent);
					}
				}
			});
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// QuanTopicInfo items get the OFFICE layout and every other entity gets NORMAL.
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

	/**
	 * Caches the post card's views and the row's current position for click handlers.
	 */
	class ViewHolder {
		ImageView mIvAvatar, mIvPraise, mIvGender, mIvHot, mIvVip, mIvFollow;
		TextView mTvNickName, mTvText, mTvPraise, mTvComment, mTvLocation, mTvDateLine, mTvAge, mTvCancel, mTvReSend,
				mTvWholeText;
		int pos;
		LinearLayout mLinearParse, mLinearComment, mLinearGenderAge, mLinearAction, mLinearShow;
	}

	/**
	 * Caches the topic banner views and position.
	 */
	class TopicViewHolder {
		ImageView mIvImage;
		TextView mTvQuans;
		int pos;
	}

	/**
	 * Caches the views of the image block added to mLinearShow.
	 */
	class ImageViewHolder {
		ImageView mIvImage;
		TextView mTvImage;
		FrameLayout mFrameImage;
	}

	private void viewImage(ArrayList<FriendCircleImageInfo> datas) {
		// Builds a comma-joined list with a trailing comma, for example two remote images give
		// "a_orig,b_orig,", and opens the browser at index 0.
		String path = "";
		for (Object data : datas) {
			FriendCircleImageInfo image = (FriendCircleImageInfo) data;
			// Local images (still on external storage) use their own path, others the original URL
			if (image.getImage().contains(Environment.getExternalStorageDirectory() + "")) {
				path += image.getImage() + ",";
			} else {
				path += image.getImage_original() + ",";
			}
		}
		Intent intent = new Intent(mContext, ImageBrowserActivity.class);
		intent.putExtra("path", path);
		intent.putExtra("pos", 0);
		mContext.startActivity(intent);
		((BaseActivity) mContext).overridePendingTransition(R.anim.image_pager_in, R.anim.image_pager_out);
	}
}
