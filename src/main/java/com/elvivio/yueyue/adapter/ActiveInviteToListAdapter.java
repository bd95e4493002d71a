/*
 * Lists received invitations, each an ActiveInviteInfo, showing the inviter's avatar and nickname,
 * the activity name with its users/number counts, the invite time and a status label. A tap acts
 * on the status: 1 asks ActiveInviteToListActivity to show its invite dialog, and 10 opens
 * ActiveInfoActivity. A long press asks the same activity for its delete dialog. Tapping the
 * avatar opens UserInfoActivity for the invite_uid. Every row handler finds its item through the
 * holder's pos, which is read from the row's tag.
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
import com.elvivio.yueyue.activity.ActiveInfoActivity;
import com.elvivio.yueyue.activity.ActiveInviteToListActivity;
import com.elvivio.yueyue.activity.UserInfoActivity;
import com.elvivio.yueyue.common.DateHelper;
import com.elvivio.yueyue.entity.ActiveInviteInfo;
import com.elvivio.yueyue.entity.Entity;

import java.util.ArrayList;

public class ActiveInviteToListAdapter extends BaseObjectListAdapter {

	public ActiveInviteToListAdapter(BaseApplication application, Context context, ArrayList<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(final int pos, View view, ViewGroup arg2) {
		// Positions outside mDatas return the given view unchanged.
		if(pos<0 || pos>=mDatas.size()){
			return view;
		}
		
		ViewHolder holder=null;
        if(view==null){
        	holder=new ViewHolder();
			view=mInflater.inflate(R.layout.adapter_active_invite_to_item, arg2,false);
			
			holder.mIvAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
			holder.mTvNickname = (TextView) view.findViewById(R.id.tv_nickname);
			holder.mTvName = (TextView) view.findViewById(R.id.tv_name);
			holder.mTvDateline = (TextView) view.findViewById(R.id.tv_dateline);
			holder.mTvStatus = (TextView) view.findViewById(R.id.tv_status);
			
			view.setTag(holder);
		}else{
			holder=(ViewHolder)view.getTag();
		}
		
		ActiveInviteInfo invite = (ActiveInviteInfo) getItem(pos);
		// An empty avatar, or the literal text "null" in any letter case, shows the placeholder
		// drawable instead of loading a URL.
		if(TextUtils.isEmpty(invite.getUser().getAvatar()) || "null".equalsIgnoreCase(invite.getUser().getAvatar())){
			holder.mIvAvatar.setImageResource(R.drawable.pic_user_null);
		}else{
			mApplication.imageLoader.displayImage(invite.getUser().getAvatar(), holder.mIvAvatar, mApplication.options);
		}
		
		holder.mTvNickname.setText(invite.getUser().getNickname()+" "+"邀请您参加");
		// For example, an activity named "Hike" with users 3 and number 10 shows the name, the
		// fixed word, then " (3/10)".
		holder.mTvName.setText(invite.getActive().getName()+" "+"活动"+" ("+invite.getActive().getUsers()+"/"+invite.getActive().getNumber()+")");
		// The dateline is formatted by DateHelper.getTimeDisplay after a fixed prefix.
		holder.mTvDateline.setText("邀请时间："+DateHelper.getTimeDisplay(invite.getDateline()));
		
		// Only statuses 1 and 10 get a label, and the same two values choose the tap action below.
		switch (invite.getStatus()) {
		case 1:
			holder.mTvStatus.setText("加入");
			break;
		case 10:
			holder.mTvStatus.setText("活动详细");
			break;
		default:
			break;
		}
		
		// the row's tag stays the holder so recycled views can be reused
		holder.pos=pos;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = ((ViewHolder) v.getTag()).pos;
				ActiveInviteInfo invite = (ActiveInviteInfo) getItem(pos);
				if(invite != null){
					switch (invite.getStatus()) {
					case 1:
						// The instanceof check keeps the adapter usable under another activity.
						// There, a status-1 tap simply does nothing.
						if(mContext instanceof ActiveInviteToListActivity){
							((ActiveInviteToListActivity)mContext).dialogInvite(
									invite.getId(),invite.getUid(),invite.getActive_id());
						}
						break;
					case 10:
						// Status 10 opens the detail screen with the invite's active_id, not its
						// own id, using request code 12. The cast requires mContext to be an
						// Activity.
						Intent intent=new Intent(mContext,ActiveInfoActivity.class);
						intent.putExtra("id", invite.getActive_id());
						((Activity)mContext).startActivityForResult(intent,12);
						break;
					default:
						break;
					}
				}
			}
		});
		
		// The long press calls the delete dialog only inside ActiveInviteToListActivity, passing
		// the invite id, uid and active_id.
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				int pos = ((ViewHolder) v.getTag()).pos;
				ActiveInviteInfo invite = (ActiveInviteInfo) getItem(pos);
				if(invite != null){
					if(mContext instanceof ActiveInviteToListActivity){
						((ActiveInviteToListActivity)mContext).dialogDelInvite(invite.getId(),invite.getUid(),invite.getActive_id());
					}
				}
				// Returning true consumes the long press, so the row's click handler does not
				// also run on release.
				return true;
			}
		});
		
		// The inviter's uid is stored on the avatar and read back as an Integer, so the click
		// opens the profile of the invite this row shows now.
		holder.mIvAvatar.setTag(invite.getInvite_uid());
		holder.mIvAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int uid = (Integer) v.getTag();
				Intent intent=new Intent(mContext,UserInfoActivity.class);
				intent.putExtra("uid", uid);
				mContext.startActivity(intent);
			}
		});
		
		return view;
	}

	/**
	 * Holds the child views found once per inflated row, and the position that the row and
	 * long-press handlers read.
	 */
	class ViewHolder{
    	ImageView mIvAvatar;
		TextView mTvNickname;
		TextView mTvName;
    	TextView mTvDateline;
    	TextView mTvStatus;
    	int pos;
    }
}
