/*
 * Lists areas for a picker screen, with a letter label beside each name. Tapping a row returns
 * that area's id and name to the calling activity and closes it. getView reuses rows through a
 * ViewHolder tag. The label for each position comes from a letter list that setLetters must
 * supply, with one entry per area.
 */
package com.elvivio.yueyue.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.entity.AreaInfo;
import com.elvivio.yueyue.entity.Entity;

import java.util.ArrayList;

public class AreaAdapter extends BaseObjectListAdapter {
	
	/**
	 * This list runs parallel to the data list, so entry i labels area i. Because getView calls
	 * get(pos) on it, a list shorter than the data throws IndexOutOfBoundsException.
	 */
	private ArrayList<String> mLetters = new ArrayList<String>();

	public AreaAdapter(BaseApplication application, Context context,
			ArrayList<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parentView) {

		if (pos >= 0 && pos < mDatas.size()) {

			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = (LinearLayout) LayoutInflater.from(parentView.getContext()).inflate(R.layout.adapter_area_item, parentView,false);
				holder.mTvLetter = (TextView)view.findViewById(R.id.tv_letter);
				holder.mTvText = (TextView)view.findViewById(R.id.tv_text);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			AreaInfo area = (AreaInfo) getItem(pos);

			holder.mTvText.setTextColor(parentView.getContext().getResources().getColor(R.color.main_font_color));
			holder.mTvText.setText(area.getName());
			holder.mTvText.setTextColor(Color.BLACK);
			holder.mTvLetter.setVisibility(View.VISIBLE);
			holder.mTvLetter.setText(mLetters.get(pos));

			holder.pos = pos;

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position comes from the row's holder, so a recycled row reports the area
					// it currently shows.
					int pos = ((ViewHolder) v.getTag()).pos;
					AreaInfo area = (AreaInfo) getItem(pos);
					// Sends result code 1 with the extras area_id and area_name; mContext must be
					// an Activity, or the cast below throws ClassCastException.
					Intent intent = new Intent();
					intent.putExtra("area_id",area.getId());
					intent.putExtra("area_name",area.getName());
					((Activity) mContext).setResult(1, intent);
					((Activity) mContext).finish();
				}
			});

		}
		return view;
	}

	class ViewHolder {
		TextView mTvLetter, mTvText;
		int pos;
	}

	public void setLetters(ArrayList<String> letters) {
		mLetters = letters;
	}
}
