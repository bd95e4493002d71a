/*
 * Shows circle notifications with avatar, name, time, body and an optional picture, ordered newest
 * first after sortMessageList. Read state comes from AppSqlite, keyed by sender jid and
 * notification id, rather than from the item. Both images keep their URL as the ImageView tag, so
 * recycled rows reload only when the URL changes. Sorting matches NotifyAdapter: descending by
 * dateline string, with nulls last.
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
import com.elvivio.yueyue.common.DateHelper;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.NotifyInfo;
import com.elvivio.yueyue.global.AppSqlite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 触发圈子提醒
 */
public class QuanNotifyAdapter extends BaseObjectListAdapter {

	public QuanNotifyAdapter(BaseApplication application, Context context,
			ArrayList<? extends Entity> datas) {
		super(application, context, datas);
	}

	public View getView(int pos, View view, ViewGroup parentView) {
		if (pos >= 0 && pos < mDatas.size()) {
			QuanNotifyAdapter.ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.adapter_notify_quan_item, parentView, false);
				holder.mIvAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
				holder.mTvName = (TextView) view.findViewById(R.id.tv_name);
				holder.mTvDateline = (TextView) view
						.findViewById(R.id.tv_dateline);
				holder.mTvText = (TextView) view.findViewById(R.id.tv_text);
				holder.mIvQuan = (ImageView) view.findViewById(R.id.iv_quan);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			NotifyInfo notify = (NotifyInfo) getItem(pos);
			holder.mTvDateline.setText(DateHelper.getTimeDisplay(notify
					.getDateline()));
			// The lookup passes the sender jid and the id as text. Names of notifications reported
			// unread are black; the rest use the chat body colour.
			if (AppSqlite.isNotifyUnRead(notify.getFromJid(),
					String.valueOf(notify.getId()))) {
				holder.mTvName.setTextColor(mContext.getResources().getColor(R.color.black));
			} else {
				holder.mTvName.setTextColor(mContext.getResources().getColor(R.color.font_chat_body));
			}
			if (holder.mIvAvatar.getTag() == null || !holder.mIvAvatar.getTag().equals(notify.getAvatar())) {
				holder.mIvAvatar.setTag(notify.getAvatar());
				BaseApplication.imageLoader.displayImage(notify.getAvatar(),
						holder.mIvAvatar,BaseApplication.options);
			}
			// The picture URL is recorded first, even when it is empty or null. A row whose
			// picture was hidden therefore stays hidden until a different URL arrives.
			if (holder.mIvQuan.getTag() == null || !holder.mIvQuan.getTag().equals(notify.getMsgImage())) {
				holder.mIvQuan.setTag(notify.getMsgImage());
				// A null or empty URL hides the picture with GONE, collapsing its space. Otherwise
				// the picture is shown and loaded.
				if(TextUtils.isEmpty(notify.getMsgImage())){
					holder.mIvQuan.setVisibility(View.GONE);
				}else{
					holder.mIvQuan.setVisibility(View.VISIBLE);
					BaseApplication.imageLoader.displayImage(notify.getMsgImage(),
							holder.mIvQuan,BaseApplication.options);
				}
			}
			holder.mTvText.setText(notify.getMsgBody());
			holder.mTvName.setText(notify.getName());
			holder.pos = pos;
		}
		return view;
	}

	class ViewHolder {
		int pos;
		ImageView mIvAvatar;
		ImageView mIvQuan;
		TextView mTvName;
		TextView mTvDateline;
		TextView mTvText;
	}

	/**
	 * 提醒消息列表排序
	 */
	public void sortMessageList() {
		// Sorts mDatas in place; the list needs a data-changed notification afterwards.
		Collections.sort(mDatas, new SortByDateline());
	}

	class SortByDateline implements Comparator<Object> {

		public int compare(Object object1, Object object2) {// 实现接口中的方法
			NotifyInfo msg1 = (NotifyInfo) object1; // 强制转换
			NotifyInfo msg2 = (NotifyInfo) object2;
			// The swapped arguments give descending order; for datelines "1" and "2", "2" comes
			// first.
			return compareString(msg2.getDateline(), msg1.getDateline());
		}
	}

	/**
	 * Null ranks below any string, so with the swap, items without a dateline go to the end.
	 */
	private int compareString(String str1, String str2) {
		if (str1 == str2) {
			return 0;
		}
		if (str1 == null) {
			return -1;
		}
		if (str2 == null) {
			return 1;
		}
		return str1.compareTo(str2);
	}

}
