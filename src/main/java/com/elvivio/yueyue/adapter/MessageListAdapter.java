/*
 * Renders the conversation list: each row shows an avatar or a fixed icon, a name, a formatted
 * time, the last message body, an optional badge icon and an unread counter. Message types 4, 5
 * and 7 get fixed drawables; other rows load the avatar URL, skipping the load when the avatar
 * view's tag already holds that URL. refreshAdapter swaps the backing list on the UI thread, and
 * sortMessageList orders it with the newest dateline first by string comparison.
 */
package com.elvivio.yueyue.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.common.DateHelper;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.MessageListInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MessageListAdapter extends BaseObjectListAdapter {
	private ViewHolder mHolder = null;

	public MessageListAdapter(BaseApplication application, Context context,
			ArrayList<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parentView) {
		// An out-of-range position returns the incoming view unchanged.
		if (pos < 0 || pos >= mDatas.size()) {
			return view;
		}
		if (view == null) {
			view = mInflater.inflate(R.layout.adapter_message_list_item,
					parentView, false);
			mHolder = new ViewHolder();
			mHolder.mIvAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
			mHolder.mTvName = (TextView) view.findViewById(R.id.tv_name);
			mHolder.mTvDateline = (TextView) view.findViewById(R.id.tv_dateline);
			mHolder.mTvText = (TextView) view.findViewById(R.id.tv_text);
			mHolder.mTvAbove = (TextView) view.findViewById(R.id.tv_above);
			mHolder.mIvIcon = (ImageView) view.findViewById(R.id.iv_icon);
			mHolder.pos = pos;
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) view.getTag();
		}
		// pos is set again here because a recycled view's holder still carries the old row's
		// position.
		mHolder.pos = pos;
		MessageListInfo info = (MessageListInfo) getItem(pos);
		mHolder.mTvDateline.setText(DateHelper.getTimeDisplay(info
				.getDateline()));

		int count = info.getUnreadNum();
		if (4 == info.getMsgtype()) {
			// The type tags "4", "5" and "7" never equal an avatar URL, so a recycled row that
			// later shows a user loads that user's avatar.
			mHolder.mIvAvatar.setTag("4");
			mHolder.mIvAvatar.setImageResource(R.drawable.icon_notice);
			mHolder.mIvIcon.setVisibility(View.GONE);
		} else if (5 == info.getMsgtype()) {
			mHolder.mIvAvatar.setTag("5");
			mHolder.mIvAvatar.setImageResource(R.drawable.icon_new_contacts);
			mHolder.mIvIcon.setVisibility(View.GONE);
		} else if (7 == info.getMsgtype()) {
			mHolder.mIvAvatar.setTag("7");
			mHolder.mIvAvatar.setImageResource(R.drawable.icon_quan);
			mHolder.mIvIcon.setVisibility(View.GONE);
		} else {
			// This skips the reload when the same URL is rebound; for example, a row recycled from
			// "a.png" to "a.png" keeps its image.
			if (!info.getAvatar().equals(
					String.valueOf(mHolder.mIvAvatar.getTag()))) {
				mHolder.mIvAvatar.setTag(info.getAvatar());
				BaseApplication.imageLoader.displayImage(info.getAvatar(),
						mHolder.mIvAvatar, BaseApplication.options);
			}
			// getIcon returns -1 for any unmapped value, and then the badge is hidden.
			int iconId = getIcon(info.getIcon());
			if (-1 == iconId) {
				mHolder.mIvIcon.setVisibility(View.GONE);
			} else {
				mHolder.mIvIcon.setVisibility(View.VISIBLE);
				BaseApplication.imageLoader.displayImage("drawable://" + iconId,
						mHolder.mIvIcon, BaseApplication.options);
			}
		}

		mHolder.mTvText.setText(info.getBody());
		mHolder.mTvName.setText(info.getName());

		// Counts above 99 show "..": 150 shows "..", 5 shows "5", and zero or negative hides the
		// badge.
		if (count > 0) {
			mHolder.mTvAbove.setVisibility(View.VISIBLE);
			mHolder.mTvAbove.setText(count > 99 ? ".." : String.valueOf(count));
		} else {
			mHolder.mTvAbove.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * Maps "1", "2" and "3" to badge drawables; null, empty or any other value gives -1.
	 */
	private int getIcon(String icon) {
		int res = -1;
		if (!TextUtils.isEmpty(icon)) {
			if ("1".equals(icon)) {
				res = R.drawable.ic_live_official;
			} else if ("2".equals(icon)) {
				res = R.drawable.ic_live_sale;
			} else if ("3".equals(icon)) {
				res = R.drawable.ic_live_vip;
			}
		}
		return res;
	}

	class ViewHolder {
		ImageView mIvAvatar, mIvIcon;
		TextView mTvName, mTvDateline, mTvText, mTvAbove;
		int pos;
	}

	/**
	 * The list assignment and notifyDataSetChanged run together on the UI thread, so the list view
	 * never sees the new list before it is notified.
	 */
	public synchronized void refreshAdapter(
			final ArrayList<? extends Entity> datas) {
		((BaseActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mDatas = datas;
				notifyDataSetChanged();
			}
		});

	}

	/**
	 * Sorts the current backing list in place and does not notify; the caller must refresh the
	 * view.
	 */
	public void sortMessageList() {
		Collections.sort(mDatas, new SortByDateline());
	}

	/**
	 * Null entries sort last; the others are compared by dateline with the arguments swapped, so
	 * the larger string comes first, for example "0200" before "0100".
	 */
	class SortByDateline implements Comparator {
		@Override
		public int compare(Object object1, Object object2) {
			MessageListInfo s1 = (MessageListInfo) object1;// 强制转化
			MessageListInfo s2 = (MessageListInfo) object2;
			if (s1 == null)
				return 1;
			if (s2 == null)
				return -1;
			return compareString(s2.getDateline(), s1.getDateline());// 调用String的compareTo方法进行字符串的大小比较
		}
	}

	/**
	 * Orders null below any string. Inside the swapped call in compare, this puts entries with a
	 * null dateline after those with one.
	 */
	private int compareString(String s1, String s2) {
		if (s1 == s2) {
			return 0;
		}
		if (s1 == null) {
			return -1;
		}
		if (s2 == null) {
			return 1;
		}
		return s1.compareTo(s2);
	}
}
