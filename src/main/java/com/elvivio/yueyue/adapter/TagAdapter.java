/*
 * Shows each string of the list as a tag label, reusing a recycled row's TextView through a
 * ViewHolder kept in the view tag.
 */
package com.elvivio.yueyue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivio.yueyue.BaseArrayListAdapter;
import com.elvivio.yueyue.R;

import java.util.List;

public class TagAdapter extends BaseArrayListAdapter {

	class ViewHolder {
		TextView mTvTag;
	}
	
	public TagAdapter(Context context,List<String> datas) {
		super(context,datas);
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_tag_item, parent,false);
			holder.mTvTag = (TextView)convertView.findViewById(R.id.tv_tag);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Items are cast to String, so the list passed in must hold only strings.
		holder.mTvTag.setText((String) getItem(pos));
		return convertView;
	}

}
