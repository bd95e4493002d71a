/*
 * Shows chat messages and applies send-status and upload-progress updates to their rows from
 * background threads. getView builds each row once per position through MessageItem and caches it
 * in mViews by position; the position-based helpers look rows up in that cache. setIs_send and
 * setPercentage each start a thread that polls the cache until a row carries the message id. The
 * thread then posts to mHandler, which applies the change on the handler's thread. removeView
 * swaps in empty caches, and any thread still polling the old cache then stops.
 */
package com.elvivio.yueyue.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.exception.DbException;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.activity.message.MessageItem;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.MessageInfo;
import com.elvivio.yueyue.global.AppSqlite;
import com.elvivio.yueyue.global.LogGlobal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChatAdapter extends BaseObjectListAdapter {

	/**
	 * This is the row cache, keyed by list position. It is volatile so polling threads see the new
	 * instance set by removeView, and the instance itself is the lock shared by getView's put and
	 * the threads' scans.
	 */
	private volatile SparseArray<View> mViews = new SparseArray<View>();
	/**
	 * Maps each message id to its position; getView fills it and removeView resets it.
	 */
	private Map<String, Integer> maps = new HashMap<String, Integer>();
	private View mView;
	private String mId;
	private int mMessageStatus;
	private String mPercentage;

	/**
	 * 0：更新消息发送状态 1：更新消息发送进度，由于不在主线程所以只能放在主消息循环中
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Cases read the id, status and row carried by each message, so a later update does
			// not change which row and value are used.
			switch (msg.what) {
			case 0:
				try {
					// Case 0 writes the status to the database first. If that write throws, the
					// error is logged and the row is left unchanged.
					AppSqlite.updateMessageStatus(msg.getData().getString("id"), msg.arg1);
				} catch (DbException e) {
					LogGlobal.logError("ChatAdapter.handleMessage.e-"
							+ e.getMessage());
					break;
				}
				// msg.obj is the row view found by the polling thread, and its tag is the
				// ViewHolder set in getView.
				ViewHolder viewHolder = (ViewHolder) ((View) msg.obj).getTag();
				viewHolder.messageItem.setIs_send(msg.arg1);
				break;
			case 1:
				LogGlobal.log("msg.getData().getString===="+ msg.getData().getString("percentage"));
				// Case 1 only updates the row's progress text and writes nothing to the database.
				viewHolder = (ViewHolder) ((View) msg.obj).getTag();
				viewHolder.messageItem.setPercentage(msg.getData().getString("percentage"));
				break;
			default:
				break;
			}
			// Returning false lets the Handler also run its own handleMessage, which does nothing
			// here.
			return false;
		}
	});

	public ChatAdapter(BaseApplication application, Context context,
			ArrayList<? extends Entity> datas) {
		super(application, context, datas);

	}

	@Override
	public View getView(int pos, View view, ViewGroup parentView) {
		// getItem must return a MessageInfo, and the row's position is recorded on it.
		MessageInfo messageInfo = (MessageInfo) getItem(pos);
		messageInfo.setPos(pos);
		ViewHolder holder;
		// A row is built only the first time a position is seen. After that, the cached view for
		// that position is returned whatever view was passed in, so rows are never recycled across
		// positions.
		if (mViews.get(pos) == null) {
			holder = new ViewHolder();
			holder.messageItem = MessageItem.getInstance(mApplication,
					messageInfo, mContext);
			view = holder.messageItem.getRootView();
			synchronized (mViews) {
				mViews.put(pos, view);
			}
			maps.put(messageInfo.getId(), pos);
			view.setTag(holder);
		} else {
			view = mViews.get(pos);
			holder = (ViewHolder) view.getTag();
		}

		// fillContent runs on every call, so a cached row redraws from its MessageItem each time
		// it is shown.
		holder.messageItem.fillContent();
		return view;
	}

	/**
	 * This helper and the three setters below need pos to already have a cached row from getView,
	 * because the lookup result is dereferenced directly.
	 */
	public void stopVoice(int pos) {
		((ViewHolder) mViews.get(pos).getTag()).messageItem.stopVoice();
	}

	public void setNotOutTime(int pos) {
		((ViewHolder) mViews.get(pos).getTag()).messageItem.setNotOutTime();
	}

	public void setOutTime(int pos) {
		((ViewHolder) mViews.get(pos).getTag()).messageItem.setOutTime();
	}

	public void setStatus(int pos, int status) {
		((ViewHolder) mViews.get(pos).getTag()).messageItem.setStatus(status);
	}

	/**
	 * 数据发送进度条
	 * @param id 当前消息的id
	 * @param percentage 发送的百分比
	 */
	public void setPercentage(String id, String percentage) {
		mId = id;
		mPercentage = percentage;
		// The id and percentage are copied into the thread. setIs_send also copies its id and
		// status into its thread before it starts.
		new PercentageRunnable(1, id, percentage).start();
	}

	public void setIs_send(String id, int messageStatus) {
		mId = id;
		mMessageStatus = messageStatus;
		MessageRunnable runnable = new MessageRunnable(0);
		runnable.id = id;
		runnable.messageStatus = messageStatus;
		runnable.start();
	}

	/**
	 * Only the list is replaced here; rows already cached by position keep being reused until
	 * removeView clears them.
	 */
	public void setDatas(ArrayList<MessageInfo> messageList) {
		mDatas = messageList;
	}

	public class ViewHolder {
		public MessageItem messageItem;
		public int pos;
	}

	class PercentageRunnable extends Thread {
		private int what;
		private String id;
		private String percentage;

		public PercentageRunnable(int what, String id, String percentage) {
			super();
			this.what = what;
			this.id = id;
			this.percentage = percentage;
		}

		@Override
		public void run() {
			super.run();
			boolean selected = false;
			SparseArray<View> views = mViews;
			// Polls every 500 ms until a cached row carries this message id, so the update waits
			// for the row to be shown. The loop ends when removeView clears the cache.
			while (!selected && views == mViews) {
				synchronized (views) {
					int size = views.size();
					for (int i = 0; i < size; i++) {
						View view = views.valueAt(i);

						if (((ViewHolder) view.getTag()).messageItem.getId()
								.equals(id)) {
							mView = view;
							Message msg = new Message();
							msg.what = what;
							msg.obj = view;
							Bundle bundle = new Bundle();
							bundle.putString("id", id);
							bundle.putString("percentage", percentage);
							msg.setData(bundle);
							mHandler.sendMessage(msg);
							selected = true;
						}
					}
				}
				// The thread sleeps only when no row matched. An interrupt is printed and polling
				// carries on.
				if (!selected) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	class MessageRunnable extends Thread {
		private int what;
		private String id;
		private int messageStatus;

		public MessageRunnable(int what) {
			super();
			this.what = what;
		}

		@Override
		public void run() {
			super.run();
			boolean selected = false;
			SparseArray<View> views = mViews;
			while (!selected && views == mViews) {
				synchronized (views) {
					int size = views.size();
					for (int i = 0; i < size; i++) {
						View view = views.valueAt(i);
						// The id was copied when this thread was created, so a later setIs_send
						// call does not redirect this thread to another message.
						if (((ViewHolder) view.getTag()).messageItem.getId()
								.equals(id)) {
							mView = view;
							// obtainMessage packs what, the status as arg1 and the row as obj;
							// case 0 of the handler reads the status from arg1.
							Message msg = mHandler.obtainMessage(what, messageStatus, 0, view);
							Bundle bundle = new Bundle();
							bundle.putString("id", id);
							msg.setData(bundle);
							mHandler.sendMessage(msg);
							selected = true;
						}
					}
				}
				if (!selected) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 清除重新加载消息的时候的view实例
	 */
	public void removeView() {
		// New instances are assigned rather than the old ones cleared. That makes views == mViews
		// false in every polling thread, so each one exits after its current pass.
		mViews = new SparseArray<View>();
		maps = new HashMap<String, Integer>();
	}
}
