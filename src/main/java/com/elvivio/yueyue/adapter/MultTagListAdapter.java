/*
 * Shows each tag entry as one TextView row holding the tag text. getView inflates a new row on
 * every call and ignores the recycled view, so no holder or tag is kept.
 */
package com.elvivio.yueyue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.TagInfo;

import java.util.ArrayList;

public class MultTagListAdapter extends BaseObjectListAdapter {

	public MultTagListAdapter(BaseApplication application, Context context,
			ArrayList<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parentView) {
		View view1 = LayoutInflater.from(mContext).inflate(
				R.layout.adapter_mult_tag_list_item, null);
		TextView mTvText = (TextView) view1.findViewById(R.id.tv_text);
		// The item is cast to TagInfo, so the backing list must hold TagInfo entries.
		TagInfo info = (TagInfo) getItem(pos);
		mTvText.setText(info.getTag());
		return view1;
	}

}
