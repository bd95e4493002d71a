/*
 * Binds UserFollowInfo entries into follow-list rows, reusing each row through a ViewHolder kept
 * in its tag. When the host is a UserFollowedListActivity and an entry's lock says the user is not
 * a fan, the avatar is blurred, the details are hidden and a key icon is shown whose click asks
 * that activity to unlock the user. Otherwise the row shows in full. A row click starts
 * UserInfoActivity for result through the host, so the Context must be an Activity.
 */
package com.elvivio.yueyue.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.UserFollowedListActivity;
import com.elvivio.yueyue.activity.UserInfoActivity;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.UserFollowInfo;
import com.elvivio.yueyue.widget.BlurImageView;

import java.util.ArrayList;

public class FollowListAdapter extends BaseObjectListAdapter {

	/**
	 * 构造函数
	 * 
	 * @param application
	 *            BaseApplication
	 * @param context
	 *            Context
	 */
	public FollowListAdapter(BaseApplication application, Context context, ArrayList<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parentView) {
		if (pos < 0 || pos >= mDatas.size()) {
			return view;
		}
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(parentView.getContext()).inflate(R.layout.adapter_follow_item, parentView, false);
			holder = new ViewHolder();
			holder.mIvAvatar = (BlurImageView) view.findViewById(R.id.iv_avatar);
			holder.mIvKey = (ImageView) view.findViewById(R.id.iv_key);
			holder.mTvNickname = (TextView) view.findViewById(R.id.tv_nickname);
			holder.mTvAge = (TextView) view.findViewById(R.id.tv_age);
			holder.mTvDistance = (TextView) view.findViewById(R.id.tv_distance);
			holder.mIvGender = (ImageView) view.findViewById(R.id.iv_gender);
			holder.mLlDes = (LinearLayout) view.findViewById(R.id.ll_des);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final UserFollowInfo follow = (UserFollowInfo) getItem(pos);
		// A null item returns the row without binding any field or listener.
		if (follow == null)
			return view;
		// the avatar URL is kept as tag so the image is only reloaded when it changes
		if (holder.mIvAvatar.getTag() == null || !holder.mIvAvatar.getTag().equals(follow.getAvatar())) {
			BaseApplication.imageLoader.displayImage(follow.getAvatar(), holder.mIvAvatar, BaseApplication.options);
			holder.mIvAvatar.setTag(follow.getAvatar());
		}

		// Both branches set the blur, the details visibility and the key visibility, because a
		// recycled row may arrive in either state.
		if (!follow.getLocked().isFans() && mContext instanceof UserFollowedListActivity) {
			holder.mIvAvatar.setBlur(10);
			holder.mLlDes.setVisibility(View.GONE);
			holder.mIvKey.setVisibility(View.VISIBLE);
			// mPosition is set before unlock so the activity knows which row the unlock belongs
			// to; pos is the final parameter captured at bind time.
			holder.mIvKey.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((UserFollowedListActivity) mContext).mPosition = pos;
					((UserFollowedListActivity) mContext).unlock(follow.getUid());
				}
			});

		} else {
			holder.mIvAvatar.setBlur(0);
			holder.mLlDes.setVisibility(View.VISIBLE);
			holder.mIvKey.setVisibility(View.GONE);
		}

		// Gender 1 and 2 choose icons; any other value clears the drawable so a recycled row drops
		// its old icon.
		switch (follow.getGender()) {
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

		// A nickname of five or more characters keeps its first four plus "..", so "abcdef" shows
		// "abcd.."; a shorter name appears whole.
		if (follow.getNickname().toString().length() >= 5) {
			holder.mTvNickname.setText(follow.getNickname().toString().substring(0, 4) + "..");
		} else
			holder.mTvNickname.setText(follow.getNickname());

		holder.mTvAge.setText(follow.getAge() + "");
		holder.mTvDistance.setText(follow.getDistance());
		holder.pos = pos;

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read from the clicked row's holder at click time, and a null
				// item makes the click do nothing; otherwise the uid is sent to UserInfoActivity
				// under request code 26.
				int pos = ((ViewHolder) v.getTag()).pos;
				final UserFollowInfo follow = (UserFollowInfo) getItem(pos);
				if (follow != null) {
					Intent intent = new Intent(mContext, UserInfoActivity.class);
					intent.putExtra("uid", follow.getUid());
					((Activity) mContext).startActivityForResult(intent, 26);
				}
			}
		});
		return view;
	}

	class ViewHolder {
		int pos;
		BlurImageView mIvAvatar;
		TextView mTvNickname;
		TextView mTvAge;
		ImageView mIvGender;
		TextView mTvDistance;
		ImageView mIvKey;
		LinearLayout mLlDes;
	}

}
