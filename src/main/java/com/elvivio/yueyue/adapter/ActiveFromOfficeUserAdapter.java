/*
 * Lists the users of an activity, each an ActiveOfficeUserInfo, with avatar, gender icon, heat and
 * vip markers, text, nickname, age and distance. Each row has an invite button that opens
 * ChatActivity with a prefilled message. The click handler casts mContext both to BaseActivity and
 * to ActiveInfoFromOfficeActivity. It uses them to read the current user, the invite flag and the
 * activity name, so the adapter only works inside that activity. Rows are recycled through a
 * ViewHolder in the row's tag, and the invite button's own tag carries the row position.
 */
package com.elvivio.yueyue.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.ActiveInfoFromOfficeActivity;
import com.elvivio.yueyue.activity.message.ChatActivity;
import com.elvivio.yueyue.entity.ActiveOfficeUserInfo;
import com.elvivio.yueyue.entity.MessageInfo;
import com.elvivio.yueyue.widget.AlertDialog;

import java.util.List;

public class ActiveFromOfficeUserAdapter extends BaseObjectListAdapter {

	public ActiveFromOfficeUserAdapter(BaseApplication application, Context context, List<?> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			// Inflated with a null parent, so no layout params from the list are applied to the
			// row's root.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_active_office_info_user_item, null);
			holder.mIvAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.mTvNickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.mTvAge = (TextView) convertView.findViewById(R.id.tv_age);
			holder.mTvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.mIvGender = (ImageView) convertView.findViewById(R.id.iv_gender);
			holder.mIvVip = (ImageView) convertView.findViewById(R.id.iv_vip);
			holder.mIvHot = (ImageView) convertView.findViewById(R.id.iv_hot);
			holder.mTvText = (TextView) convertView.findViewById(R.id.tv_text);
			holder.mTvInvite = (TextView) convertView.findViewById(R.id.tv_invite);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final ActiveOfficeUserInfo user = (ActiveOfficeUserInfo) getItem(position);
		
		// The avatar URL kept in the tag stops a recycled row from reloading the image it already
		// shows.
		if(holder.mIvAvatar.getTag() == null || !holder.mIvAvatar.getTag().equals(user.getUser().getAvatar())){
			holder.mIvAvatar.setTag(user.getUser().getAvatar());
			mApplication.imageLoader.displayImage(user.getUser().getAvatar(),holder.mIvAvatar,mApplication.options);
		}
		
		// Only 1 and 2 set an icon. Other values clear whatever icon a recycled row showed for its
		// previous user.
		switch (user.getUser().getGender()) {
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
		
		// Heat and vip each switch between VISIBLE and GONE, so a hidden marker takes no space.
		// Setting both states also resets recycled rows.
		if(user.getUser().getIco().isHeat()){
			holder.mIvHot.setVisibility(View.VISIBLE);
		}else{
			holder.mIvHot.setVisibility(View.GONE);
		}
		
		if(user.getUser().getIco().isVip()){
			holder.mIvVip.setVisibility(View.VISIBLE);
		}else{
			holder.mIvVip.setVisibility(View.GONE);
		}
		
		holder.mTvText.setText(user.getText());
		holder.mTvNickname.setText(user.getUser().getNickname());
		// The age is turned into a String, because TextView.setText(int) would treat an int as a
		// string resource id.
		holder.mTvAge.setText(user.getUser().getAge()+"");
		holder.mTvDistance.setText(user.getUser().getDistance());
		
		holder.pos=position;
		// The position is stored on the button instead of being captured, so after recycling the
		// click resolves the item the row shows now.
		holder.mTvInvite.setTag(position);
		holder.mTvInvite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is unboxed as an Integer position and looked up again through getItem.
				ActiveOfficeUserInfo a=(ActiveOfficeUserInfo) getItem((Integer) v.getTag());
				// If the row's user is the current user, a dialog appears instead of a chat.
				if(((BaseActivity)mContext).self.getUid()!=a.getUid()){
					// When the activity reports isInvite as false, the tap does nothing.
					if(((ActiveInfoFromOfficeActivity)mContext).isInvite()){
						MessageInfo mi=new MessageInfo();
				        // The message body embeds the activity's name from
				        // ActiveInfoFromOfficeActivity in quotes.
				        mi.setBody("我也参加了一起举办的\""+((ActiveInfoFromOfficeActivity)mContext).getName()+"\"可以一起结伴去吗");		        
				        
				        Intent intent=new Intent(mContext,ChatActivity.class);
						// ChatActivity receives tag 93, the prefilled MessageInfo, and the other
						// user's uid with its string form as jid. It also gets that user's
						// nickname and avatar and the current user's avatar.
						intent.putExtra("tag", 93);
						intent.putExtra("messageInfo", mi);
						intent.putExtra("uid", a.getUid());
						intent.putExtra("jid", a.getUid()+"");
						intent.putExtra("nickname",a.getUser().getNickname());
						intent.putExtra("avatar",a.getUser().getAvatar());
						intent.putExtra("my_avatar",((BaseActivity)mContext).self.getAvatar());
						((BaseActivity)mContext).startActivity(intent);
					}
				}else{
					// This dialog has a title and one button whose handler does nothing.
					new AlertDialog(mContext).builder().setTitle("不可以邀请自己").setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							
						}
					}).show();
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Holds the row's child views, found once when the row is inflated.
	 */
	class ViewHolder {

		ImageView mIvAvatar,mIvGender,mIvHot,mIvVip;
		TextView mTvNickname,mTvAge,mTvDistance,mTvText,mTvInvite;
		int pos;
	}

}
