/*
 * Binds rows of QunInfo entries showing avatar, name, number and text, each with a submit button.
 * Pressing it opens a confirmation dialog whose confirm button calls addInvite on the hosting
 * QunInviteFromListActivity with that entry's id, while the cancel handler does nothing. The
 * button's tag holds the row position, so a recycled row invites the entry it now shows.
 */
package com.elvivio.yueyue.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.QunInviteFromListActivity;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.QunInfo;
import com.elvivio.yueyue.widget.AlertDialog;

import java.util.ArrayList;

public class QunInviteFromListAdapter extends BaseObjectListAdapter {
	
	public QunInviteFromListAdapter(BaseApplication application,Context context, ArrayList<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parentView) {
		// Out-of-range positions return the given view unchanged, which may be null.
		if (pos < 0 || pos >= mDatas.size())
			return view;
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.adapter_qun_invite_from_item, parentView, false);
			holder.mIvAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
			holder.mTvName = (TextView) view.findViewById(R.id.tv_name);
			holder.mTvNumber = (TextView) view.findViewById(R.id.tv_number);
			holder.mTvText = (TextView) view.findViewById(R.id.tv_text);
			holder.mTvSubmit = (TextView) view.findViewById(R.id.tv_submit);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final QunInfo qun = (QunInfo) getItem(pos);
		// An empty avatar or the literal text "null" shows the empty-URI image instead.
		if (!TextUtils.isEmpty(qun.getAvatar()) && !"null".equalsIgnoreCase(qun.getAvatar())){
			BaseApplication.imageLoader.displayImage(qun.getAvatar(), holder.mIvAvatar, BaseApplication.options);
		} else {
			BaseApplication.imageLoader.displayImage(null, holder.mIvAvatar, BaseApplication.options);
		}
		holder.mTvName.setText(qun.getName());
		// Appending "" turns the number into text, so setText shows it instead of treating an int
		// as a string resource id.
		holder.mTvNumber.setText(qun.getNumber()+"");
		holder.mTvText.setText(qun.getText());
		holder.pos = pos;
		holder.mTvSubmit.setTag(pos);
		holder.mTvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final int pos = (Integer) v.getTag();
				// The entry is read again when tapped, and a null entry opens no dialog.
				final QunInfo qun = (QunInfo) getItem(pos);
				if (qun != null) {
					new AlertDialog(mContext).builder().setTitle("信息").setMsg("确定要邀请该用户加入群吗？")
						.setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								((QunInviteFromListActivity)mContext).addInvite(qun.getId());
							}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
				}
			}
		});
		return view;
	}
	
	class ViewHolder {
		ImageView mIvAvatar;
		TextView mTvName;
		TextView mTvNumber;
		TextView mTvText;
		TextView mTvSubmit;
		int pos;
	}
}
