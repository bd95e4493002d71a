/*
 * Binds group entries from the adapter's data list to list rows showing avatar, name, distance,
 * text and a users-over-capacity count. A click on a row opens the group's detail screen and
 * expects a result back. getView reuses a recycled row through a holder kept as the view's tag and
 * rebinds every field. It then records the position in that holder so the click handler finds the
 * item the row shows now, even after recycling.
 */
package com.elvivio.yueyue.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.QunInfoActivity;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.QunInfo;

import java.util.ArrayList;

public class QunListAdapter extends BaseObjectListAdapter {

	public QunListAdapter(BaseApplication application, Context context,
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
		// Only a newly inflated row looks up its child views. A recycled row gets them from the
		// holder in its tag, so each row is inflated and searched once.
		if (view == null) {
			holder = new ViewHolder();
			// Inflating with the parent and attachToRoot false applies the parent's layout params
			// without adding the row; the list adds it itself.
			view = (LayoutInflater.from(parentView.getContext())).inflate(
					R.layout.adapter_qun_item, parentView, false);

			holder.mTvName = (TextView) view.findViewById(R.id.tv_name);
			holder.mTvDistance = (TextView) view.findViewById(R.id.tv_distance);
			holder.mTvText = (TextView) view.findViewById(R.id.tv_text);
			holder.mTvNumber = (TextView) view.findViewById(R.id.tv_number);
			holder.mIvAvatar = (ImageView) view.findViewById(R.id.iv_avatar);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();

		}

		QunInfo qun = (QunInfo) getItem(pos);
		// An avatar that is empty, or is the literal text "null" in any letter case, counts as
		// missing, and the loader is given null instead of that string.
		if (!TextUtils.isEmpty(qun.getAvatar()) && !"null".equalsIgnoreCase(qun.getAvatar())) {
			BaseApplication.imageLoader.displayImage(qun.getAvatar(),
					holder.mIvAvatar, BaseApplication.options);
		} else {
			BaseApplication.imageLoader.displayImage(null,
					holder.mIvAvatar, BaseApplication.options);
		}
		holder.mTvName.setText(qun.getName());
		holder.mTvDistance.setText(qun.getDistance());
		holder.mTvText.setText(qun.getText());
		// With 12 users and a number of 50, the row shows "12/50".
		holder.mTvNumber.setText(qun.getUsers() + "/" + qun.getNumber());

		// The view's tag holds the ViewHolder, so the position is kept in the holder
		holder.pos = pos;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read from the tag at click time rather than captured, so a
				// recycled row opens its current item.
				int pos = ((ViewHolder) v.getTag()).pos;
				QunInfo qun = (QunInfo) getItem(pos);
				if (qun != null) {
					Intent intent = new Intent(mContext, QunInfoActivity.class);
					intent.putExtra("id", qun.getId());
					((Activity) mContext).startActivityForResult(intent, 43);
				}
			}
		});

		return view;
	}

	class ViewHolder {
		TextView mTvName;
		TextView mTvDistance;
		TextView mTvText;
		TextView mTvNumber;

		ImageView mIvAvatar;

		/**
		 * Position last bound to this row, read by the row's click handler.
		 */
		int pos;
	}

}
