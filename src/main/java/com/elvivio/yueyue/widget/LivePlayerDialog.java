/*
 * Shows a user's profile card in a live room and offers follow, profile, chat, ban and
 * top-supporter actions. init fills every field from a UserInfo and then switches the layout by
 * host type. From LivePlayerActivity it shows the action bar and hides ban; from
 * LivePublishActivity it hides the action bar and shows ban, subject to mCanBan. Clicks are
 * forwarded to the hosting activity after casting it by type, and all clicks do nothing while
 * mUserInfo is null. updateFollow and refreshFollow keep the follow button and fan count in step
 * with the local UserInfo object.
 */
package com.elvivio.yueyue.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseLiveActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.LivePlayerActivity;
import com.elvivio.yueyue.activity.LivePublishActivity;
import com.elvivio.yueyue.activity.UserInfoActivity;
import com.elvivio.yueyue.activity.message.ChatActivity;
import com.elvivio.yueyue.entity.UserInfo;
import com.elvivio.yueyue.global.LogGlobal;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class LivePlayerDialog extends Dialog implements View.OnClickListener {

	private TextView mTvName;
	private TextView mTvAge;
	private ImageView mIvSex;
	private ImageView mIvIcon;
	private TextView mTvId;
	private TextView mTvLike;
	private CircleImageView mCivAvatar;
	private TextView mTvLocation;
	private TextView mTvFollow;
	private TextView mTvFollowed;
	private TextView mTvCredits;
	private TextView mTvGold;
	private LinearLayout mLinearAction;
	private ImageView mIvDefender;
	private ImageView mIvDefenderWing;
	private TextView mTvMostDealing;
	private TextView mTvUserInfo;
	private TextView mTvChat;
	private TextView mTvBan;
	private RelativeLayout mRldefender;
	
	private Context mContext;
	private BaseApplication mApplication;
	private UserInfo mUserInfo;
	/**
	 * Remembers the last setBanVisible choice, so a later init call on the broadcaster side keeps
	 * the ban button hidden instead of showing it again.
	 */
	private boolean mCanBan = true; // 是否能够禁言
	
	public LivePlayerDialog(Context context, BaseApplication application, UserInfo userInfo) {
		super(context, R.style.FullScreenDialog);
		setContentView(R.layout.dialog_live_player);
		mContext = context;
		mApplication = application;
		mUserInfo = userInfo;
		findViewById();
		initEvent();
		init(mUserInfo);
	}

	private void findViewById() {
		mTvName = (TextView)findViewById(R.id.tv_name);
		mTvAge = (TextView)findViewById(R.id.tv_age);
		mTvId = (TextView)findViewById(R.id.tv_id);
		mTvLike = (TextView)findViewById(R.id.tv_like);
		mIvSex = (ImageView)findViewById(R.id.iv_sex);
		mIvIcon = (ImageView)findViewById(R.id.iv_icon);
		mCivAvatar = (CircleImageView)findViewById(R.id.iv_avatar);
		mTvLocation = (TextView)findViewById(R.id.tv_location);
		mTvFollow = (TextView)findViewById(R.id.tv_follow);
		mTvFollowed = (TextView)findViewById(R.id.tv_followed);
		mTvCredits = (TextView)findViewById(R.id.tv_credit);
		mTvGold = (TextView)findViewById(R.id.tv_gold);
		mLinearAction = (LinearLayout)findViewById(R.id.linear_action);
		mIvDefender = (ImageView)findViewById(R.id.iv_defender);
		mIvDefenderWing = (ImageView)findViewById(R.id.iv_defender_wing);
		mTvMostDealing = (TextView)findViewById(R.id.tv_most_dealing);
		mTvUserInfo = (TextView)findViewById(R.id.tv_user_info);
		mTvChat = (TextView)findViewById(R.id.tv_chat);
		mTvBan = (TextView)findViewById(R.id.tv_ban);
		mRldefender = (RelativeLayout)findViewById(R.id.rl_defender);
	}
	
	private void initEvent() {
		mTvLike.setOnClickListener(this);
		mCivAvatar.setOnClickListener(this);
		mTvUserInfo.setOnClickListener(this);
		mTvChat.setOnClickListener(this);
		mTvBan.setOnClickListener(this);
		mRldefender.setOnClickListener(this);
	}
	
	/**
	 * Stores the choice in mCanBan as well as applying it, so init can reapply it; hiding uses
	 * INVISIBLE, which keeps the button's space in the layout.
	 */
	public void setBanVisible(boolean b) {
		if (!b) {
			mCanBan = b;
			mTvBan.setVisibility(View.INVISIBLE);
		} else {
			mCanBan = b;
			mTvBan.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 格式化数字
	 * @param num
	 * @return
	 */
	private String formateNumber(long num) {
		StringBuilder sb = new StringBuilder();
		// Values of 10000 and above are shown in units of 万 with at most one decimal, rounded
		// down: 12345 becomes 1.2345 and prints 1.2万, and 10000 prints 1万. Smaller values,
		// negatives included, are printed as they are.
		double dnum = (double)num/10000;
		DecimalFormat decimalFormat = new DecimalFormat();
		decimalFormat.setMaximumFractionDigits(1);
		// A grouping size of zero keeps digit separators out of large quotients.
		decimalFormat.setGroupingSize(0);
		decimalFormat.setRoundingMode(RoundingMode.FLOOR);
		if (num >= 10000) {
			sb.append(decimalFormat.format(dnum));
			sb.append("万");
		} else {
			sb.append(num);
		}
		return sb.toString();
	}
	
	/**本地更新粉丝数*/
	public void updateFollow() {
		// Changes only the local UserInfo: it is marked as followed and its fan count goes up by
		// one, then the views are redrawn; a null user does nothing.
		if (mUserInfo != null) {
			mUserInfo.setFollow(true);
			mUserInfo.setSum_fans(mUserInfo.getSum_fans()+1);
			refreshFollow();
		}
	}
	
	/**刷新关注相关信息*/
	private void refreshFollow() {
		if (mUserInfo != null) {
			mTvFollowed.setText(formateNumber(mUserInfo.getSum_fans()));
			// A followed user gets a gray, unclickable button, so the follow action cannot fire
			// again; otherwise the button is made clickable again with the normal background.
			if (mUserInfo.isFollow()) {
				mTvLike.setText("已关注");
				mTvLike.setClickable(false);
				setBackground(mTvLike, mContext.getResources().getDrawable(R.drawable.shape_live_player_like_gray));
			} else {
				mTvLike.setText("关注TA");
				mTvLike.setClickable(true);
				setBackground(mTvLike, mContext.getResources().getDrawable(R.drawable.shape_live_player_like));
			}
		}
	}
	
	/**
	 * Public so the same dialog can be refilled for another user; a null user leaves every view as
	 * it was.
	 */
	public void init(UserInfo userInfo) {
		mUserInfo = userInfo;
		if (mUserInfo != null) {
			BaseApplication.imageLoader.displayImage(mUserInfo.getAvatar(),
							mCivAvatar, BaseApplication.options);
			mTvName.setText(mUserInfo.getNickname());
			mTvAge.setText(mUserInfo.getAge()+"");
			mTvId.setText("ID:" + mUserInfo.getUid());
			LogGlobal.log("LivePlayerDialog.gender="+mUserInfo.getGender());
			// Province and city are joined with a dot.
			mTvLocation.setText(mUserInfo.getProvince() + "." + mUserInfo.getCity());
			mTvCredits.setText(formateNumber(mUserInfo.getCredits()));
			mTvGold.setText(formateNumber(mUserInfo.getSum_gold()));
			refreshFollow();
			mTvFollow.setText(formateNumber(mUserInfo.getSum_follow()));
			// Without a top supporter, the defender avatar, the wing and the label are all hidden.
			if (mUserInfo.getMost_dealing() == null) {
				mIvDefender.setVisibility(View.GONE);
				mIvDefenderWing.setVisibility(View.GONE);
				mTvMostDealing.setVisibility(View.GONE);
			} else {
				mIvDefender.setVisibility(View.VISIBLE);
				mIvDefenderWing.setVisibility(View.VISIBLE);
				mTvMostDealing.setVisibility(View.VISIBLE);
				BaseApplication.imageLoader.displayImage(mUserInfo.getMost_dealing().getAvatar(),
						mIvDefender, BaseApplication.options);
			}
			// Gender 0 hides the sex icon; 1 picks the male drawable, and any other value the
			// female one.
			if (mUserInfo.getGender() == 0) {
				mIvSex.setVisibility(View.GONE);
			} else {
				mIvSex.setVisibility(View.VISIBLE);
			}
			// An age of 0 hides the age text.
			if (mUserInfo.getAge() == 0) {
				mTvAge.setVisibility(View.GONE);
			} else {
				mTvAge.setVisibility(View.VISIBLE);
			}
			if (1 == mUserInfo.getGender()) {
				mIvSex.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_near_male));
			} else {
				mIvSex.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_near_female));
			}
			// 加载身份图标
			String icon = mUserInfo.getMessageIcon();
			((BaseLiveActivity)mContext).initAvatarIcon(mIvIcon, icon, mUserInfo.getRole_id());
			
			// 如果是观众视角，则显示操作栏，隐藏禁言
			if (mContext instanceof LivePlayerActivity) {
				mTvBan.setVisibility(View.GONE);
				mLinearAction.setVisibility(View.VISIBLE);
				// The cast requires the like button's parent to be a FrameLayout; on the viewer
				// side the button is pushed to the right.
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)mTvLike.getLayoutParams();
				lp.gravity = Gravity.RIGHT;
				mTvLike.setLayoutParams(lp);
			}
			// 如果是主播视角，则隐藏操作栏，显示禁言
			if (mContext instanceof LivePublishActivity) {
				mTvBan.setVisibility(View.VISIBLE);
				mLinearAction.setVisibility(View.GONE);
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)mTvLike.getLayoutParams();
				lp.gravity = Gravity.CENTER_HORIZONTAL;
				mTvLike.setLayoutParams(lp);
				// The ban button is first made visible and then hidden again when mCanBan is
				// false, so the setBanVisible choice wins.
				if (!mCanBan) {
					mTvBan.setVisibility(View.INVISIBLE);
				} else {
					mTvBan.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@TargetApi(16)
	private void setBackground(TextView view, Drawable drawable) {
		// setBackground exists only from API 16, so API 16 and below use the older
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT <= 16) {
			view.setBackgroundDrawable(drawable);
		} else {
			view.setBackground(drawable);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Every action needs the user, so all clicks are ignored while mUserInfo is null.
		if (mUserInfo != null) {
			switch (v.getId()) {
			case R.id.iv_avatar: // 跳到用户社交资料页
				// The avatar opens the profile only for viewers; on any other host the tap does
				// nothing. Request code 26 lets the host match the result.
				if (mContext instanceof LivePlayerActivity) {
					Intent mIntent = new Intent(mContext, UserInfoActivity.class);
					mIntent.putExtra("uid", mUserInfo.getUid());
					((Activity) mContext).startActivityForResult(mIntent, 26);
				}
				break;
			case R.id.tv_like: // 关注此用户
				// Each host type passes its own request code, with the uid as text; any other host
				// type does nothing.
				if (mContext instanceof LivePlayerActivity) {
					((LivePlayerActivity)mContext).addFollow(6, mUserInfo.getUid()+"");
				}
				if (mContext instanceof LivePublishActivity) {
					((LivePublishActivity)mContext).addFollow(1004, mUserInfo.getUid()+"");
				}
				break;
			case R.id.tv_user_info: // 跳到用户社交资料页
				// Unlike the avatar, this entry opens the profile from any host, which must be an
				// Activity for the cast.
				Intent mIntent = new Intent(mContext, UserInfoActivity.class);
				mIntent.putExtra("uid", mUserInfo.getUid());
				((Activity) mContext).startActivityForResult(mIntent, 26);
				break;
			case R.id.tv_chat: // 私聊此用户
				// The uid is sent twice, as a number and as the text jid; my_avatar is read from
				// the hosting BaseActivity's application, so the host must be a BaseActivity.
				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("uid", mUserInfo.getUid());
				intent.putExtra("jid", mUserInfo.getUid()+"");
				intent.putExtra("nickname", mUserInfo.getNickname());
				intent.putExtra("avatar", mUserInfo.getAvatar());
				intent.putExtra("icon", mUserInfo.getMessageIcon());
				intent.putExtra("my_avatar", ((BaseActivity)mContext).mApplication.mUserInfo.getAvatar());
				((BaseActivity)mContext).startActivityForResult(intent, 1);
				break;
			case R.id.tv_ban: // 禁言用户
				if (mContext instanceof LivePublishActivity) {
					// The card closes first, then the broadcaster activity bans the uid; only a
					// LivePublishActivity host can ban.
					dismiss();
					((LivePublishActivity)mContext).ban(mUserInfo.getUid());
				}
				break;
			case R.id.rl_defender:
				// Opens the top supporter's profile, only for viewers and only when a top
				// supporter exists.
				if (mContext instanceof LivePlayerActivity && mUserInfo.getMost_dealing() != null) {
					Intent mIntent1 = new Intent(mContext, UserInfoActivity.class);
					mIntent1.putExtra("uid", mUserInfo.getMost_dealing().getUid());
					((Activity) mContext).startActivityForResult(mIntent1, 26);
				}
				break;
			default:
				break;
			}
		}
	}

}
