/*
 * Binds LiveInfo items to avatar cells; a checked item also shows a check mark, a shadow overlay
 * and a different name color. Views are cached in a ViewHolder in each cell's tag. The avatar
 * ImageView's own tag remembers the last URL loaded into it, so rebinding with the same avatar
 * skips the reload. A null item leaves the cell unchanged.
 */
package com.elvivio.yueyue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.entity.LiveInfo;

import java.util.List;

public class KeyFollowLiveListAdapter extends BaseObjectListAdapter {
	/**
	 * Holder of the row most recently bound; reassigned on every call.
	 */
	ViewHolder holder = null;
	
	public KeyFollowLiveListAdapter(BaseApplication mApplication, Context mContext,
			List<?> mDatas) {
		super(mApplication, mContext, mDatas);
	}

	@Override
	public View getView(int pos, View view, ViewGroup parentView) {

		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(parentView.getContext()).inflate(
					R.layout.adapter_key_follow_live_list_item, parentView, false);
			holder.mIvAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
			holder.mIvCheck = (ImageView) view.findViewById(R.id.iv_check);
			holder.mIvShadow = (ImageView) view.findViewById(R.id.iv_shadow);
			holder.mTvName = (TextView) view.findViewById(R.id.tv_nickname);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		LiveInfo live = (LiveInfo) getItem(pos);
		if (live != null) {
			// Loads only when the tag is empty or holds another URL. Rebinding a cell to the same
			// user keeps the loaded image, while a cell recycled from another user triggers a new
			// load and a tag update.
			if(holder.mIvAvatar.getTag()==null||!holder.mIvAvatar.getTag().toString().equals(live.getUser().getAvatar())){
				BaseApplication.imageLoader.displayImage(live.getUser().getAvatar(),
					holder.mIvAvatar, BaseApplication.options);
				holder.mIvAvatar.setTag(live.getUser().getAvatar());
			}
			// Both branches set visibility and text color, since a recycled cell may still carry
			// the opposite state.
			if(live.isCheck()){
				holder.mIvShadow.setVisibility(View.VISIBLE);
				holder.mIvCheck.setVisibility(View.VISIBLE);
				holder.mTvName.setTextColor(mContext.getResources().getColor(R.color.live_search_text_color));
			}else{
				holder.mIvShadow.setVisibility(View.GONE);
				holder.mIvCheck.setVisibility(View.GONE);
				holder.mTvName.setTextColor(mContext.getResources().getColor(R.color.hot_live_list_text_color));
			}
			holder.mTvName.setText(live.getUser().getNickname());
		}

		return view;
	}

	class ViewHolder {
		ImageView mIvAvatar,mIvCheck,mIvShadow;
		TextView mTvName;
		int pos;
	}
}
