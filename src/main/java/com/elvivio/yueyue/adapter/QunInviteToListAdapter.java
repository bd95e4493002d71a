/*
 * Binds rows of QunInviteInfo entries, each showing the inviting user's avatar and nickname, the
 * group name with its member count, the invite time and a status label. A row tap with status 1
 * hands the invite id, uid and group id to dialogInvite on the hosting QunInviteToListActivity,
 * and with status 10 opens QunInfoActivity for that group; a long press hands the same three
 * values to dialogDelInvite. Tapping the avatar opens UserInfoActivity for the invite's
 * invite_uid.
 */
package com.elvivio.yueyue.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.QunInfoActivity;
import com.elvivio.yueyue.activity.QunInviteToListActivity;
import com.elvivio.yueyue.activity.UserInfoActivity;
import com.elvivio.yueyue.common.DateHelper;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.QunInviteInfo;

import java.util.ArrayList;

public class QunInviteToListAdapter extends BaseObjectListAdapter {

	public QunInviteToListAdapter(BaseApplication application,Context context, ArrayList<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parentView) {
		// Out-of-range positions return the given view unchanged.
		if (pos < 0 || pos >= mDatas.size())
			return view;
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.adapter_qun_invite_to_item, parentView, false);
			holder.mIvAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
			holder.mTvNickname = (TextView) view.findViewById(R.id.tv_nickname);
			holder.mTvName = (TextView) view.findViewById(R.id.tv_name);
			holder.mTvDateline = (TextView) view.findViewById(R.id.tv_dateline);
			holder.mTvStatus = (TextView) view.findViewById(R.id.tv_status);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final QunInviteInfo invite = (QunInviteInfo) getItem(pos);
		// The avatar shown belongs to the inviting user. An empty value or the literal "null" shows
		// the empty-URI image.
		if (!TextUtils.isEmpty(invite.getUser().getAvatar()) && !"null".equalsIgnoreCase(invite.getUser().getAvatar())){
			BaseApplication.imageLoader.displayImage(invite.getUser().getAvatar(), holder.mIvAvatar, BaseApplication.options);
		} else {
			BaseApplication.imageLoader.displayImage(null, holder.mIvAvatar, BaseApplication.options);
		}
		holder.mTvNickname.setText(invite.getUser().getNickname() + " 邀请您参加");
		// For users 3 and number 10 the text ends in "(3/10)", users first.
		holder.mTvName.setText(invite.getQun().getName() + " 活动 ("+invite.getQun().getUsers()+"/"+invite.getQun().getNumber()+")");
		holder.mTvDateline.setText("邀请时间："+ DateHelper.getTimeDisplay(invite.getDateline()));
		// Only statuses 1 and 10 set the label; the same two values decide what a tap does.
		switch(invite.getStatus()){
		case 1:
			holder.mTvStatus.setText("加入");
			break;
		case 10:
			holder.mTvStatus.setText("群详细");
			break;
		}
		holder.pos = pos;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final int pos = ((ViewHolder) v.getTag()).pos;
				final QunInviteInfo invite = (QunInviteInfo) getItem(pos);
				if (invite != null) {
					// The status is read from the item at tap time, not from the bind.
					switch (invite.getStatus()) {
					case 1:
						if (mContext instanceof QunInviteToListActivity) {
							((QunInviteToListActivity)mContext).dialogInvite(invite.getId(),invite.getUid(),invite.getQun_id());
						}
						break;
					case 10:
						// The group is opened for a result with request code 43, so the host
						// activity's onActivityResult receives it when QunInfoActivity closes.
						Intent intent = new Intent(mContext, QunInfoActivity.class);
						intent.putExtra("id", invite.getQun_id());
						((Activity) mContext).startActivityForResult(intent, 43);
						break;
					}
				}
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				final int pos = ((ViewHolder) v.getTag()).pos;
				final QunInviteInfo invite = (QunInviteInfo) getItem(pos);
				if (invite != null) {
					// Outside QunInviteToListActivity a long press does nothing but is still
					// consumed.
					if (mContext instanceof QunInviteToListActivity) {
						((QunInviteToListActivity)mContext).dialogDelInvite(invite.getId(),invite.getUid(),invite.getQun_id());
					}
				}
				// Returning true consumes the long press so the click handler does not also fire.
				return true;
			}
		});
		// The avatar's tag carries invite_uid as an Integer, which the click handler unboxes to
		// pick the user to open.
		holder.mIvAvatar.setTag(invite.getInvite_uid());
		holder.mIvAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int uid = (Integer) v.getTag();
				Intent intent = new Intent(mContext, UserInfoActivity.class);
				intent.putExtra("uid", uid);
				mContext.startActivity(intent);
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
		int pos;
	}
}
