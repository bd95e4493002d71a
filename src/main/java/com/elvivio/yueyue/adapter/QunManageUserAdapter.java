/*
 * Binds group membership records to rows of a management list and sends row actions back to the
 * hosting activity. getView chooses the caption, time line, action label, colour and background
 * from the record's status code. Tapping the avatar opens that user's profile. Tapping the row
 * opens a confirm dialog whose buttons call agreeUser, rejectUser or delUser on the hosting
 * QunManageUserActivity, passing the record's id and its group id. Rows are recycled through a
 * holder kept in the view's tag, and that holder also carries the bound position.
 */
package com.elvivio.yueyue.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.QunManageUserActivity;
import com.elvivio.yueyue.activity.UserInfoActivity;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.QunUserInfo;
import com.elvivio.yueyue.widget.AlertDialog;

import java.util.ArrayList;

public class QunManageUserAdapter extends BaseObjectListAdapter {

	public QunManageUserAdapter(BaseApplication application, Context context,
			ArrayList<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int pos, View view, ViewGroup parentView) {
		// A position outside mDatas returns the given view unchanged, which is null when no
		// recycled row was passed in.
		if (pos < 0 || pos >= mDatas.size()) {
			return view;
		}

		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			// mInflater is inherited from the base adapter. Passing the parent with false applies
			// its layout params without attaching the row.
			view = mInflater.inflate(R.layout.adapter_qun_user_item,
					parentView, false);

			holder.mIvAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
			holder.mTvNickname = (TextView) view.findViewById(R.id.tv_nickname);
			holder.mTvName = (TextView) view.findViewById(R.id.tv_name);
			holder.mTvDateline = (TextView) view.findViewById(R.id.tv_dateline);
			holder.mTvStatus = (TextView) view.findViewById(R.id.tv_status);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final QunUserInfo user = (QunUserInfo) getItem(pos);
		// The avatar string goes to the loader with no empty check.
		BaseApplication.imageLoader.displayImage(user.getUser().getAvatar(), holder.mIvAvatar, BaseApplication.options);

		// Status 1 is shown as a pending application with its apply time, and 10 as a joined
		// member with the join time. Other values show the nickname and no time.
		switch (user.getStatus()) {
		case 1:
			holder.mTvNickname.setText(user.getUser().getNickname() + " 申请参加您的");
			holder.mTvDateline.setText("申请时间：" + user.getDateline());
			break;
		case 10:
			holder.mTvNickname.setText(user.getUser().getNickname());
			holder.mTvDateline.setText("加入时间：" + user.getDateline());
			break;
		default:
			holder.mTvNickname.setText(user.getUser().getNickname());
			holder.mTvDateline.setText("");
			break;
		}

		// A group named "Hiking" shows as "Hiking 群".
		holder.mTvName.setText(user.getQun().getName() + " 群");

		// Status 11 is labelled rejected, 1 offers approval and 10 offers management. Only status
		// 1 has a background.
		holder.mTvStatus.setBackgroundResource(0);
		// The background was cleared just above because rows are recycled. Without that, a row
		// that once showed status 1 would keep its button background under another status.
		switch (user.getStatus()) {
		case 11:
			holder.mTvStatus.setText("已拒绝");
			holder.mTvStatus.setTextColor(parentView.getContext().getResources().getColor(R.color.black));
			break;
		case 1:
			holder.mTvStatus.setText("通过");
			holder.mTvStatus.setBackgroundResource(R.drawable.btn_speak_normal);
			holder.mTvStatus.setTextColor(parentView.getContext().getResources().getColor(R.color.main_color));
			break;
		case 10:
			holder.mTvStatus.setText("管理");
			holder.mTvStatus.setTextColor(parentView.getContext().getResources().getColor(R.color.main_color));
			break;
		}
		holder.mTvStatus.setTag(user.getStatus());

		// The uid is kept in the avatar's tag and read back when clicked, so a recycled avatar
		// opens the user bound last. The handler unboxes the tag as Integer, so it must hold an
		// Integer.
		holder.mIvAvatar.setTag(user.getUid());
		holder.mIvAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int uid = (Integer) v.getTag();
				Intent intent = new Intent(mContext, UserInfoActivity.class);
				intent.putExtra("uid", uid);
				mContext.startActivity(intent);
			}
		});

		// The view's tag holds the ViewHolder, so the position is kept in the holder
		holder.pos = pos;
		// The row click acts only on status 1 and status 10; any other status does nothing.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = ((ViewHolder) v.getTag()).pos;
				// The record is fetched again by the stored position rather than taken from the
				// outer user, so the dialog acts on whatever record is at that position now.
				final QunUserInfo user = (QunUserInfo) getItem(pos);
				if (user != null) {
					switch (user.getStatus()) {
					case 1:
						// For status 1, "同意" calls agreeUser and "拒绝" calls rejectUser. The dialog
						// is also set cancelable.
						new AlertDialog(mContext)
								.builder()
								.setTitle("是否同意该用户加入群")
				                .setPositiveButton("同意", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										((QunManageUserActivity)mContext).agreeUser(user.getId(), user.getQun_id());
									}
								})
				                .setNegativeButton("拒绝", new View.OnClickListener() {
				                    @Override
				                    public void onClick(View v) {
				                        ((QunManageUserActivity)mContext).rejectUser(user.getId(), user.getQun_id());
				                    }
				                })
				                .setCancelable(true)
				                .show();
						break;
					case 10:
						// For status 10, "是" calls delUser, and "否" has an empty handler.
						new AlertDialog(mContext)
								.builder()
								.setTitle("是否踢出该用户")
				                .setPositiveButton("是", new View.OnClickListener() {
				                    @Override
				                    public void onClick(View v) {
				                        ((QunManageUserActivity)mContext).delUser(user.getId(), user.getQun_id());
				                    }
				                })
				                .setNegativeButton("否", new View.OnClickListener() {
				                    @Override
				                    public void onClick(View v) {
				                    }
				                }).show();
						break;
					}
				}
			}
		});

		return view;
	}

	class ViewHolder {
		ImageView mIvAvatar;
		TextView mTvNickname;
		TextView mTvName;
		TextView mTvDateline;
		TextView mTvStatus;

		/**
		 * Position last bound to this row, read by the row's click handler.
		 */
		int pos;
	}

}
