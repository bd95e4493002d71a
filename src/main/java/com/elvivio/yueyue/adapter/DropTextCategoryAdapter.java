/*
 * Draws each category of a drop-down grid as a centred TextView built in code, reusing convertView
 * when one is given. The item's isSelect flag picks the colours: white on pink when selected, dark
 * grey on light grey otherwise.
 */
package com.elvivio.yueyue.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.entity.DropTextInfo;

/** The cells of a drop-down category grid; the selected one is highlighted. */
public class DropTextCategoryAdapter extends BaseObjectListAdapter {

	public DropTextCategoryAdapter(BaseApplication application, Context context, ArrayList<DropTextInfo> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast assumes that every recycled view came from this method.
		TextView text = convertView == null ? new TextView(mContext) : (TextView) convertView;
		DropTextInfo info = (DropTextInfo) getItem(position);
		text.setGravity(Gravity.CENTER);
		text.setPadding(8, 16, 8, 16);
		text.setText(info.getText());
		// Both branches set a colour, so a reused cell never keeps the highlight of the item it
		// showed before.
		text.setTextColor(info.isSelect() ? 0xFFFFFFFF : 0xFF333333);
		text.setBackgroundColor(info.isSelect() ? 0xFFE91E63 : 0xFFF5F5F5);
		return text;
	}
}
