/*
 * Shows the conversation list, whose rows are either chats (msgtype 0) or three summary rows:
 * notices (4), new contacts (5), and likes and comments (7). init reads the stored list on a
 * background thread and passes it to MyHandler, which fills mMessageLists, sorts it through the
 * adapter and only then attaches the adapter to the ListView. refreshMessageList rebuilds one row
 * from SQLite for a given jid or type, swaps it into mMessageLists and re-sorts. Tapping a row
 * opens its screen with a request code, and onActivityResult turns that code back into a refresh
 * through MainActivity. A long press deletes the row together with its stored data.
 */
package com.elvivio.yueyue.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivio.yueyue.BaseFragment;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.MainActivity;
import com.elvivio.yueyue.activity.NewContactsActivity;
import com.elvivio.yueyue.activity.NoticeActivity;
import com.elvivio.yueyue.activity.QuanMessageActivity;
import com.elvivio.yueyue.activity.message.ChatActivity;
import com.elvivio.yueyue.adapter.MessageListAdapter;
import com.elvivio.yueyue.common.MessageHelper;
import com.elvivio.yueyue.entity.MessageListInfo;
import com.elvivio.yueyue.entity.NewNotice;
import com.elvivio.yueyue.entity.NotifyInfo;
import com.elvivio.yueyue.entity.db.TbMessage;
import com.elvivio.yueyue.entity.db.TbNotify;
import com.elvivio.yueyue.global.AppSqlite;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.widget.AlertDialog;
import com.elvivio.yueyue.xml.XmlNode;
import com.elvivio.yueyue.xml.XmlParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 信息（会话）列表界面
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private ListView mMessageListView; // 消息列表
	private MessageListAdapter mMessageAdapter; // 消息适配器
	private TextView mTvNullChat; // 无消息时的提示
	/**
	 * The same instance is handed to the adapter. The fragment edits it in place and then calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<MessageListInfo> mMessageLists = new ArrayList<MessageListInfo>(); // 消息集合
	private FrameLayout mFlProgressbar;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * handleMessage runs on that thread.
	 */
	private MyHandler mHandler = new MyHandler(MessageFragment.this);

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_message, container, false);
		super.onCreateView(inflater, container, savedInstanceState);
		LogGlobal.log("MessageFragment.onCreateView");
		return mView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// These request codes are the ones passed to startActivityForResult in onItemClick: 1 for
		// chat, 88 for notices, 101 for new contacts and 87 for likes and comments.
		switch (requestCode) {
		case 1:
			// A chat screen that returns result 7 or 1 with data removes its row. The returned
			// "uid" extra is compared with each row's in_jid, and only the first match is removed.
			if (data != null && (7==resultCode || 1==resultCode)) {
				String uid = data.getStringExtra("uid");
				for (int i = 0; i < mMessageLists.size(); i++) {
					if (mMessageLists.get(i).getIn_jid().equals(uid)) {
						mMessageLists.remove(i);
						mMessageAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
			break;
		case 101:
			// The jid and type pairs used here (2/5, 1/4, 3/7) match the jids that
			// refreshMessageList deletes when the corresponding summary row has no body.
			NewNotice n1 = new NewNotice();
			n1.setJid("2");
			n1.setMsgType(5);
			// The guard skips the refresh when the fragment is detached or the activity is
			// finishing, because getActivity() is then null or going away.
			if(getActivity()!=null && !getActivity().isFinishing()) ((MainActivity) getActivity()).refreshMessage(n1);
			break;
		case 88:
			NewNotice n2 = new NewNotice();
			n2.setJid("1");
			n2.setMsgType(4);
			if(getActivity()!=null && !getActivity().isFinishing())((MainActivity) getActivity()).refreshMessage(n2);
			break;
		case 87:
			NewNotice n3 = new NewNotice();
			n3.setJid("3");
			n3.setMsgType(7);
			if(getActivity()!=null && !getActivity().isFinishing())((MainActivity) getActivity()).refreshMessage(n3);
			break;
		}
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initViews() {
		mMessageListView = (ListView) findViewById(R.id.lv_messageList);
		mTvNullChat = (TextView) findViewById(R.id.tv_nullChat);
		mFlProgressbar = (FrameLayout) findViewById(R.id.fl_progressbar);

	}

	@Override
	protected void initEvents() {
		mMessageListView.setOnItemClickListener(this);
		mMessageListView.setOnItemLongClickListener(this);
	}

	@Override
	protected void init() {
		// The progress overlay stays visible until MyHandler hides it after the first database
		// load.
		mFlProgressbar.setVisibility(View.VISIBLE);
		mMessageAdapter = new MessageListAdapter(mApplication,
				getActivity(), mMessageLists);
		// The SQLite read runs off the calling thread. Its ArrayList result is posted with what =
		// 0, and MyHandler replaces the whole list with it.
		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = AppSqlite.getMessageListInfo();
				mHandler.sendMessage(msg);
			}

		}.start();
		// While mMessageLists is empty, for example before the load finishes or after every row is
		// deleted, the ListView shows mTvNullChat instead.
		mMessageListView.setEmptyView(mTvNullChat);
	}

	@Override
	protected void onDataRecv(JSONObject jsonobj, int tag) {
	}

	/**
	 * 消息转成通知对象
	 * @param strXml
	 * @return
	 */
	public static NotifyInfo toNotifyInfo(String strXml) {
		// The stored notify text is parsed as UTF-8 XML, then MessageHelper maps the node tree to
		// a NotifyInfo.
		XmlNode xml = XmlParser.parserXML(strXml, "utf-8");
		NotifyInfo notifyInfo = MessageHelper.xml2NotifyInfo(xml);
		return notifyInfo;
	}

	private MessageListInfo toMessageListInfo(String strXml, int msgType) {
		XmlNode xml = XmlParser.parserXML(strXml, "utf-8");
		MessageListInfo messageListInfo = MessageHelper.xml2MessageListInfo(
				xml, MessageListInfo.FLAG_TYPE.RECEIVER, msgType);
		return messageListInfo;
	}

	/**
	 * Builds the type 7 summary row from the latest likes-and-comments notify. If none is stored,
	 * body and dateline stay unset, and refreshMessageList then drops the row.
	 */
	public static MessageListInfo addQuanList() {
		TbNotify mNotify = AppSqlite.selectLastQuanNotify();
		MessageListInfo info = new MessageListInfo();
		info.setMsgtype(7);
		info.setBodyType(MessageListInfo.BODY_TYPE.QUAN);
		info.setName("赞和评论");
		if (mNotify != null) {
			NotifyInfo notify = toNotifyInfo(mNotify.getMessage());
			// The body has the form "name:text", for example "A" and "nice" give "A:nice".
			info.setBody(notify.getName() + ":" + notify.getMsgBody());
			info.setDateline(notify.getDateline());
		}
		return info;
	}

	/**
	 * Same construction as addQuanList, but for type 4, reading the latest general notify.
	 */
	public static MessageListInfo addNoticeList() {
		TbNotify mNotify = AppSqlite.selectLastNotify();
		MessageListInfo info = new MessageListInfo();
		info.setMsgtype(4);
		info.setBodyType(MessageListInfo.BODY_TYPE.NOTICE);
		info.setName("通知");
		if (mNotify != null) {
			NotifyInfo notify = toNotifyInfo(mNotify.getMessage());
			info.setBody(notify.getName() + ":" + notify.getMsgBody());
			info.setDateline(notify.getDateline());
		}
		return info;
	}

	private MessageListInfo addNewContact() {
		MessageListInfo info = new MessageListInfo();
		// The freshly created object is replaced by the database result, so that result must not
		// be null for the setters below.
		info = AppSqlite.getLastNewContactsListInfo();
		info.setMsgtype(5);
		// The sender's name is prefixed only when both the name and the body are present, for
		// example "A" and "hello" give "A:hello". The name is then overwritten with the fixed row
		// label.
		if (!TextUtils.isEmpty(info.getName())
				&& !TextUtils.isEmpty(info.getBody())) {
			info.setBody(info.getName() + ":" + info.getBody());
		}
		info.setName("新联系人");
		LogGlobal.log("addNewContact.jid-"+info.getIn_jid());
		return info;
	}

	/**
	 * 刷新会话列表的消息
	 */
	public void refreshMessageList(NewNotice n) {
		LogGlobal.log("MessageFragment.refreshMessageList="+gson.toJson(n));
		if (n != null) {
			MessageListInfo info = null;
			// Refresh-all empties the list and returns before any database read. The list stays
			// empty until rows are added again.
			if (n.isRefreshAll()) {
				// 刷新全部
				mMessageLists.clear();
				if (mMessageAdapter != null) {
					mMessageAdapter.sortMessageList();
					mMessageAdapter.notifyDataSetChanged();
				}
				return;
			}
			// This count is used only for chats and notices. The new-contacts and likes branches
			// read their own unread counters.
			int count = AppSqlite.getUnreadMessageListCountByJid(n.getJid());
			if (n.getMsgType() == 0) {
				TbMessage message = AppSqlite.selectLastMessageByJid(n.getJid());
				// With no stored message for this jid, any existing row is kept unchanged and the
				// view is only notified.
				if (message == null) {
					mMessageAdapter.notifyDataSetChanged();
					return;
				}
				info = toMessageListInfo(message.getMessage(), 0);
				info.setUnreadNum(count);
				// The old chat row for the jid is removed and the new one is appended. The
				// sortMessageList call at the end restores the display order.
				for (int i = 0; i < mMessageLists.size(); i++) {
					if (mMessageLists.get(i).getIn_jid().equals(n.getJid())&& mMessageLists.get(i).getMsgtype() == 0) {
						mMessageLists.remove(i);
						break;
					}
				}
				if (info != null) {
					mMessageLists.add(info);
				}

			} else if (4 == n.getMsgType()) { // 通知
				info = addNoticeList();
				info.setUnreadNum(count);
				for (int i = 0; i < mMessageLists.size(); i++) {
					if (4 == mMessageLists.get(i).getMsgtype()) {
						mMessageLists.remove(i);
						break;
					}
				}
				// A summary row is re-added only when it has a body. An empty body also deletes
				// the stored list entry under that row's fixed jid.
				if (info != null && !TextUtils.isEmpty(info.getBody())) {
					mMessageLists.add(info);
				}
				if (TextUtils.isEmpty(info.getBody())) {
					AppSqlite.deleteMessageListByJid("1");
				}

			} else if (5 == n.getMsgType()) { // 新联系人
				info = addNewContact();
				info.setUnreadNum(AppSqlite.getUnreadNewContactsCount());
				for (int i = 0; i < mMessageLists.size(); i++) {
					if (5 == mMessageLists.get(i).getMsgtype()) {
						mMessageLists.remove(i);
						break;
					}
				}
				if (info != null && !TextUtils.isEmpty(info.getBody())) {
					mMessageLists.add(info);
				}
				if (TextUtils.isEmpty(info.getBody())) {
					AppSqlite.deleteMessageListByJid("2");
				}
			}else if (7 == n.getMsgType()){ // 赞和评论
				info = addQuanList();
				info.setUnreadNum(AppSqlite.getUnreadQuanCount());
				for (int i = 0; i < mMessageLists.size(); i++) {
					if (7 == mMessageLists.get(i).getMsgtype()) {
						mMessageLists.remove(i);
						break;
					}
				}
				if (info != null && !TextUtils.isEmpty(info.getBody())) {
					mMessageLists.add(info);
				}
				if (TextUtils.isEmpty(info.getBody())) {
					AppSqlite.deleteMessageListByJid("3");
				}
			}
		}
		// A null notice reaches this point directly and just re-sorts and redraws the current
		// rows.
		if (mMessageAdapter != null) {
			mMessageAdapter.sortMessageList();
			mMessageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the number of rows, or 0 when the list is empty.
	 */
	public int getMessageListCount() {
		if (mMessageLists != null && mMessageLists.size() > 0) {
			return mMessageLists.size();
		}
		return 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}

	/**
	 * Matches on getJid rather than getIn_jid and requires the same message type. Any exception is
	 * logged and the method returns false.
	 */
	private boolean isExist(String fromJid, int msgType) {
		LogGlobal.log("MessageFragment.isExist-------------------------");
		boolean ret = false;
		try {
			if (mMessageLists != null && mMessageLists.size() > 0) {
				for (MessageListInfo message : mMessageLists) {
					if (message != null
							&& TextUtils.equals(fromJid, message.getJid())) {
						if (message.getMsgtype() == msgType) {
							ret = true;
							break;
						}
					}
				}
			}

		} catch (Exception e) {
			LogGlobal.logError("isExist.Exception-"+e.getMessage());
		}
		return ret;
	}

	public void scrollTop() {
		LogGlobal.log("mf.scrollTop");
		// A smooth scroll to the first row is followed by scrollTo(0, 0) on the view itself.
		mMessageListView.smoothScrollToPosition(0);
		mMessageListView.scrollTo(0, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.lv_messageList:
			// 点击消息列表中的item
			MessageListInfo messageList = mMessageLists.get(position);
			if (messageList != null) {

				// Rows whose jid is one of these two values do nothing when tapped. A switch on a
				// String throws NullPointerException if the jid is null.
				switch (messageList.getJid()) {	
				case "10100":
				case "10101":
					break;
				default:
					switch (messageList.getMsgtype()) {
					case 0:
						/**
						 * 跳转到聊天界面，需要的参数是：<br>
						 * uid:对方的id号
						 * jid:jid,也是到xmpp标志号<br>
						 * nickname:对方的昵称<br>
						 * avatar:对方的头像
						 */
						Intent mIntent = new Intent(getActivity(),
								ChatActivity.class);
						// The chat screen gets the row id as "uid" and in_jid as "jid". On return,
						// onActivityResult matches the returned "uid" against in_jid.
						mIntent.putExtra("uid", messageList.getId());
						mIntent.putExtra("jid", messageList.getIn_jid());
						mIntent.putExtra("nickname", messageList.getName());
						mIntent.putExtra("avatar", messageList.getAvatar());
						mIntent.putExtra("icon", messageList.getIcon());
						mIntent.putExtra("my_avatar", self.getAvatar());
						startActivityForResult(mIntent, 1);
						break;
					case 4:
						mIntent = new Intent(getActivity(), NoticeActivity.class);
						startActivityForResult(mIntent, 88);
						break;
					case 5:
						mIntent = new Intent(getActivity(),NewContactsActivity.class);
						startActivityForResult(mIntent, 101);
						break;
					case 7:
						mIntent = new Intent(getActivity(),QuanMessageActivity.class);
						startActivityForResult(mIntent, 87);
						break;
					default:
						break;
					}
				}
				
			}
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		switch (parent.getId()) {
		case R.id.lv_messageList:
			// The row is captured as final so the dialog's click listener can still reach it after
			// this method returns.
			final MessageListInfo messageList = mMessageLists.get(position);
			new AlertDialog(getActivity()).builder().setTitle("确认要删除该信息吗？")
					.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (messageList != null) {
								// The row leaves the in-memory list first. A chat then deletes its
								// messages and list entry by in_jid, while each summary type
								// deletes every underlying record of that type.
								mMessageLists.remove(messageList);
								switch (messageList.getMsgtype()) {
								case 0:
									AppSqlite.deleteMessageByJid(messageList
											.getIn_jid());
									AppSqlite
											.deleteMessageListByJid(messageList
													.getIn_jid());
									((MainActivity) getActivity())
											.refreshMessage(null);
									break;
								case 4:
									AppSqlite.deleteAllNotify();
									((MainActivity) getActivity()).refreshMessage(null);
									break;
								case 5:
									AppSqlite.deleteNewContacts();
									((MainActivity) getActivity())
											.refreshMessage(null);
									break;
								case 7:
									AppSqlite.deleteAllQuanNotify();
									((MainActivity) getActivity()).refreshMessage(null);
									break;
								default:
									break;
								}
								// The view is redrawn after the removal, whether or not the type
								// matched one of the cases.
								mMessageAdapter.notifyDataSetChanged();
							}
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					}).show();
			break;
		}
		// Returning true consumes the long press, so the normal item click does not also fire.
		return true;
	}

	/**
	 * Holds the fragment weakly, so a pending load result does not keep a destroyed fragment
	 * alive. The message is ignored if the fragment has already been collected.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<MessageFragment> mActivity;

		public MyHandler(MessageFragment activity) {
			mActivity = new WeakReference<MessageFragment>(activity);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mActivity.get() != null) {
				// The whole list is replaced with the loaded rows, which discards any rows added
				// by refreshMessageList before the load finished.
				mActivity.get().mMessageLists.clear();
				mActivity.get().mMessageLists
						.addAll((ArrayList<MessageListInfo>) msg.obj);
				mActivity.get().mFlProgressbar.setVisibility(View.GONE);
				if (mActivity.get().mMessageAdapter != null) {
					mActivity.get().mMessageAdapter.sortMessageList();
					mActivity.get().mMessageAdapter.notifyDataSetChanged();
				}
				// The adapter is attached only here, so the ListView shows no rows before the
				// first load completes.
				mActivity.get().mMessageListView.setAdapter(mActivity.get().mMessageAdapter);
			}
		}
	}

}
