/*
 * Shows each string of a SimpleListDialog as a padded, 16sp, dark-grey TextView built in code,
 * reusing convertView when the list hands one back.
 */
package com.elvivio.yueyue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivio.yueyue.BaseArrayListAdapter;

/** The rows of a SimpleListDialog: one text each. */
public class SimpleListDialogAdapter extends BaseArrayListAdapter {

	public SimpleListDialogAdapter(Context context, String... datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = convertView == null ? new TextView(mContext) : (TextView) convertView;
		text.setPadding(32, 24, 32, 24);
		text.setTextSize(16);
		text.setTextColor(0xFF333333);
		// The text is set on every call, so a recycled row shows its current string.
		text.setText(mDatas.get(position));
		return text;
	}
}
