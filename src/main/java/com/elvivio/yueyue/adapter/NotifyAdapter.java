/*
 * Shows notification entries with avatar, sender name, formatted time and message body, and can
 * reorder its data newest first. getView reuses rows through a tagged ViewHolder and colours the
 * name by the unread count. It reloads the avatar only when the URL differs from the one stored on
 * the ImageView. sortMessageList sorts mDatas in place with SortByDateline, so the list must be
 * redrawn afterwards for the new order to show.
 */
package com.elvivio.yueyue.adapter;

import android.content.Context;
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
import com.elvivio.yueyue.global.LogGlobal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 通知列表适配器
 */
public class NotifyAdapter extends BaseObjectListAdapter {

	public NotifyAdapter(BaseApplication application, Context context,
			ArrayList<? extends Entity> datas) {
		super(application, context, datas);
	}

	public View getView(int pos, View view, ViewGroup parentView) {
		if (pos >= 0 && pos < mDatas.size()) {
			NotifyAdapter.ViewHolder holder;
			if (view == null) {
				holder = new NotifyAdapter.ViewHolder();
				view = mInflater.inflate(R.layout.adapter_notify_list_item, parentView,
						false);
				holder.mIvAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
				holder.mTvName = (TextView) view.findViewById(R.id.tv_name);
				holder.mTvDateline = (TextView) view
						.findViewById(R.id.tv_dateline);
				holder.mTvText = (TextView) view.findViewById(R.id.tv_text);
				view.setTag(holder);
			} else {
				holder = (NotifyAdapter.ViewHolder) view.getTag();
			}
			NotifyInfo notify = (NotifyInfo) getItem(pos);
			// DateHelper turns the stored dateline string into display text.
			holder.mTvDateline.setText(DateHelper.getTimeDisplay(notify
					.getDateline()));
			LogGlobal.log("notify.getUnread()="+notify.getUnread());
			// An unread count above zero picks the chat body colour; zero or less picks black.
			if (notify.getUnread() > 0) {
				holder.mTvName.setTextColor(mContext.getResources().getColor(R.color.font_chat_body));
			} else {
				holder.mTvName.setTextColor(mContext.getResources().getColor(R.color.black));
			}
			// The avatar URL is kept as the ImageView's tag so recycled rows skip reloading an
			// unchanged image.
			if (holder.mIvAvatar.getTag() == null || !holder.mIvAvatar.getTag().equals(notify.getAvatar())) {
				holder.mIvAvatar.setTag(notify.getAvatar());
				BaseApplication.imageLoader.displayImage(notify.getAvatar(),
						holder.mIvAvatar, BaseApplication.options);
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
		TextView mTvName;
		TextView mTvDateline;
		TextView mTvText;
	}

	/**
	 * 提醒消息列表排序
	 */
	public void sortMessageList() {
		// Every element must be a NotifyInfo, or the comparator's cast throws.
		Collections.sort(mDatas, new SortByDateline());
	}

	class SortByDateline implements Comparator<Object> {

		public int compare(Object object1, Object object2) {// 实现接口中的方法
			NotifyInfo msg1 = (NotifyInfo) object1; // 强制转换
			NotifyInfo msg2 = (NotifyInfo) object2;
			// The arguments are swapped, which makes the order descending. For msg1 "1" and msg2
			// "2", compareString("2", "1") is positive, so msg2 sorts first. The ordering is by
			// text, so "9" ranks above "10".
			return compareString(msg2.getDateline(), msg1.getDateline());
		}
	}

	/**
	 * Returns 0 for the same reference or two nulls, and ranks null below any string. Otherwise
	 * String.compareTo orders character by character. With the swap in compare, null datelines end
	 * up last.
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
