/*
 * Lists stored notification messages from the local database in a pull-to-load list, showing
 * unread ones first and older ones ten at a time. Each loader reads rows through AppSqlite, parses
 * each row's XML message into a NotifyInfo and adds it to mTos, the one list shared with
 * QuanNotifyAdapter, then notifies the adapter and toggles the list, the empty text and the "load
 * history" text. mPageIndex is raised before every history fetch. Live pushes from the
 * application's ConnectionHelper prepend the newest stored row. Leaving through back or the title
 * button first marks all rows read, and the title-right button deletes them all after a confirm
 * dialog.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.QuanNotifyAdapter;
import com.elvivio.yueyue.common.MessageHelper;
import com.elvivio.yueyue.entity.NewNotice;
import com.elvivio.yueyue.entity.NotifyInfo;
import com.elvivio.yueyue.entity.db.TbNotify;
import com.elvivio.yueyue.global.AppSqlite;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.msg.ConnectionHelper;
import com.elvivio.yueyue.utils.DateUtils;
import com.elvivio.yueyue.widget.AlertDialog;
import com.elvivio.yueyue.widget.markmaopulltorefresh.XListView;
import com.elvivio.yueyue.xml.XmlNode;
import com.elvivio.yueyue.xml.XmlParser;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QuanMessageActivity extends BaseActivity implements OnClickListener,OnItemClickListener{
	private XListView mLvTo;
	private TextView mTvLoadHistory;
	private TextView mTvDes;
	private QuanNotifyAdapter mToAdapter;
	/**
	 * Starts at 0 and is incremented before every paged fetch, so the first history request asks
	 * for page 1.
	 */
	private int mPageIndex = 0;
	private final int PAGE_SIZE = 10;
	/**
	 * Handed to the adapter in init(), so every change here becomes visible only after a
	 * notifyDataSetChanged or notifyDataSetInvalidated call.
	 */
	private ArrayList<NotifyInfo> mTos = new ArrayList<NotifyInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_pulltorefresh_quan_notify);
		initTitle(getResources().getStringArray(R.array.message_quan_activity_title));
		
		// Views must be found before initEvents attaches listeners, and init() creates the adapter
		// before initApplication lets pushes touch it.
		initViews();
		initEvents();
		init();
		initApplication();
	}
	@Override
	protected void initViews() {
		mLvTo = (XListView)this.findViewById(R.id.lv_listNotify);
		mTvLoadHistory = (TextView)this.findViewById(R.id.tv_loadHistory);
		mTvDes = (TextView)this.findViewById(R.id.tv_des);
	}

	@Override
	protected void initEvents() {
		mTvLoadHistory.setOnClickListener(this);
		mTvTitleRight.setOnClickListener(this);
		mBtnTitleLeft.setOnClickListener(this);
		
		// Pull-to-refresh is off, so onRefresh below only stops the indicator; paging comes solely
		// from the load-more footer.
		mLvTo.setPullRefreshEnable(false);
		mLvTo.setAutoLoadEnable(true);
		mLvTo.setOnItemClickListener(this);
		mLvTo.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				mLvTo.stopRefresh();
			}

			@Override
			public void onLoadMore() {
				// Incremented before the fetch so each load-more asks for the next page after the
				// last one shown.
				mPageIndex++;
				add10Notify();
			}
		});
	}

	/**
	 * 添加未读的通知
	 */
	private boolean addUnreadNotify(){
		List<TbNotify> tbNotifyList = AppSqlite.selectUnreadQuanNotify();
		if(tbNotifyList == null || tbNotifyList.size() <= 0){
			return false;
		}
		for (TbNotify tbNotify : tbNotifyList) {
			// Rows with a null message are skipped, so mTos can grow by fewer items than rows
			// returned.
			if(tbNotify.getMessage() != null){
				XmlNode xml = XmlParser.parserXML(tbNotify.getMessage(),"utf-8");
				mTos.add(MessageHelper.xml2NotifyInfo(xml));
			}
		}
		mToAdapter.sortMessageList();
		mToAdapter.notifyDataSetChanged();
		
		mLvTo.setRefreshTime(DateUtils.getTime());
		mLvTo.stopLoadMore();
		mLvTo.stopRefresh();
		if(mTos != null && mTos.size() > 0){
			setRightText(true);
			mLvTo.setVisibility(View.VISIBLE);
			mTvDes.setVisibility(View.GONE);			
		}else{
			setRightText(false);
			mLvTo.setVisibility(View.GONE);
			mTvDes.setText("没有同城消息");
			mTvDes.setVisibility(View.VISIBLE);			
		}		
		mLvTo.setFooterViewText("点击加载已读同城消息");
		mLvTo.setPullLoadEnable(true);
			
		return true;
	}
	/**
	 * Rebuilds the screen from scratch: with unread rows the list is shown; with none, the list
	 * and description stay hidden and only the load-history text is visible.
	 */
	private void initNotify(){
		mTos.clear();
		int unReadCount = AppSqlite.getUnreadQuanCount();
		if(unReadCount > 0){
			setRightText(true);
			addUnreadNotify();
			
			mTvDes.setVisibility(View.GONE);
			mTvLoadHistory.setVisibility(View.GONE);
			mLvTo.setVisibility(View.VISIBLE);				
		}else{
			setRightText(false);
			mTvDes.setText("没有未读同城消息哦");
			mTvDes.setVisibility(View.GONE);
			mTvLoadHistory.setVisibility(View.VISIBLE);
			mLvTo.setVisibility(View.GONE);				
		}		
		
	}
	/**
	 * Applies the same visibility switch as initNotify without loading anything; it is fed
	 * mTos.size() after a push.
	 */
	private void initState(int unReadCount){
		if(unReadCount > 0){
			setRightText(true);	
			mTvDes.setVisibility(View.GONE);
			mTvLoadHistory.setVisibility(View.GONE);
			mLvTo.setVisibility(View.VISIBLE);				
		}else{
			setRightText(false);
			mTvDes.setText("没有未读同城消息哦");
			mTvDes.setVisibility(View.GONE);
			mTvLoadHistory.setVisibility(View.VISIBLE);
			mLvTo.setVisibility(View.GONE);				
		}		
		
	}
	/**
	 * Fetches page mPageIndex of PAGE_SIZE rows; an empty or null page adds nothing but still
	 * stops the loading indicators and updates the views.
	 */
	private void add10Notify(){
		List<TbNotify> tbNotifyList = AppSqlite.selectPagerQuanNotify(mPageIndex, PAGE_SIZE);
		if(tbNotifyList != null && tbNotifyList.size() > 0){
			for (TbNotify tbNotify : tbNotifyList) {
				if(tbNotify.getMessage() != null){
					XmlNode xml = XmlParser.parserXML(tbNotify.getMessage(),"utf-8");
					mTos.add(MessageHelper.xml2NotifyInfo(xml));
				}
			}
			mToAdapter.sortMessageList();
			mToAdapter.notifyDataSetChanged();
		}
		mLvTo.setRefreshTime(DateUtils.getTime());
		mLvTo.stopLoadMore();
		mLvTo.stopRefresh();
		
		if(mTos != null && mTos.size() > 0){
			setRightText(true);
			mLvTo.setVisibility(View.VISIBLE);
			mTvDes.setVisibility(View.GONE);			
		}else{
			setRightText(false);
			mLvTo.setVisibility(View.GONE);
			mTvDes.setText("没有同城消息");
			mTvDes.setVisibility(View.VISIBLE);			
		}
		
		// Load-more stays on only if both the whole list and this page hold at least 10 items: a
		// page of 7 rows turns the footer off, while a full page of 10 on a list of 20 keeps
		// "加载更多".
		if(mTos == null || mTos.size() < 10 
				|| tbNotifyList == null || tbNotifyList.size() < 10){
			mLvTo.setPullLoadEnable(false);
		}else{
			mLvTo.setFooterViewText("加载更多");
			mLvTo.setPullLoadEnable(true);
		}
	}
	/**
	 * The disabled state also drops the click listener, so the gray clear button ignores taps
	 * instead of only looking inactive.
	 */
	private void setRightText(boolean clickable){
		if(mTvTitleRight != null){
			mTvTitleRight.setText("清空");
			if(clickable){
				mTvTitleRight.setTextColor(getResources().getColor(R.color.main_red));
				mTvTitleRight.setOnClickListener(this);
			}else{
				mTvTitleRight.setTextColor(getResources().getColor(R.color.light_gray));
				mTvTitleRight.setOnClickListener(null);
			}
		}
	}
	@Override
	protected void init() {
		// The adapter must exist before initNotify, because addUnreadNotify calls sortMessageList
		// and notifyDataSetChanged on it.
		mToAdapter = new QuanNotifyAdapter(mApplication,QuanMessageActivity.this, mTos);
		mLvTo.setAdapter(mToAdapter);	
		initNotify();
	}
	
	/**
	 * If marking rows read throws DbException, the error is logged and the activity stays open
	 * instead of finishing.
	 */
	private void finishQuanMessage(){
		try{
			AppSqlite.setQuanNotifyReadStatus();
		}catch(DbException e){
			LogGlobal.logError("QuanMessageActivity.finishQuanMessage.e-" + e.getMessage());
			return;
		}
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {   
	    // Only the first back event is handled, and returning true stops the default back
	    // handling, which would close the screen without marking rows read.
	    if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){  
	    	finishQuanMessage(); 
	        return true;   
	    }else{
	    	return super.onKeyDown(keyCode, event);   
	    }
	}	
	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {}
	
	private void isNoQuanMessage(){
		if(mTos.size() <= 0){
			mTvDes.setText("没有同城消息");
			mTvDes.setVisibility(View.VISIBLE);
			setRightText(false);
		}
		
	}
	private void initApplication(){
		// The push listener is set only if a connection helper exists at creation time; onDestroy
		// removes it again.
		if(mApplication.connectionHelper != null){
			mApplication.connectionHelper.setOnQuanListener(new ConnectionHelper.OnQuanListener() {
				@Override
				public void onQuanRefresh(String noticeJson) {
					onDataRecv(noticeJson);
				}
			});
		}
	}
	/**
	 * Runs on the UI thread because it changes views and the adapter. The pushed JSON only has to
	 * parse into a non-null NewNotice; the item shown is re-read from the database.
	 */
	public void onDataRecv(final String noticeJson){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NewNotice newNotice = gson.fromJson(noticeJson,NewNotice.class);
				if(newNotice != null){
					addLastQuanNotice();
					// Passing the size after insertion switches an empty screen to the list when
					// the first notice arrives.
					initState(mTos.size());
					mToAdapter.notifyDataSetChanged();
				}
			}
		});
	}	
	/**
	 * 发送通知的广播
	 * @param noticeJson
	 */
	private void sendBroadcaseReceiver(String noticeJson){
		LogGlobal.log("chat.sendBroadcaseReceiver");
		Intent i1 = new Intent("com.elvivio.yueyue.activity.MainActivity");
		i1.putExtra("new_notice", noticeJson);
		sendBroadcast(i1);
	}
	/**
	 * 添加最新的一条通知
	 * mToAdapter.notifyDataSetChanged();才会刷新消息
	 */
	private void addLastQuanNotice(){
		TbNotify tbNotify = AppSqlite.selectLastQuanNotify();
		if(tbNotify.getMessage() != null){
			XmlNode xml = XmlParser.parserXML(tbNotify.getMessage(),"utf-8");
			// Inserted at index 0 so the newest notice appears first without re-sorting the list.
			mTos.add(0, MessageHelper.xml2NotifyInfo(xml));
		}		
	}	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finishQuanMessage();
			break;
		case R.id.tv_title_right:
			new AlertDialog(this).builder().setTitle("确定清空所有消息吗?")
	        .setPositiveButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The database is cleared first, then the in-memory list, then the adapter is
					// invalidated and the empty state is shown.
					AppSqlite.deleteAllQuanNotify();
					mTos.clear();
					mToAdapter.notifyDataSetInvalidated();
					isNoQuanMessage();
				}
			}).setNegativeButton("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).show();
			break;
		case R.id.tv_loadHistory:
			// From the no-unread state this hides both texts and loads page 1 of history;
			// add10Notify decides whether the list or the empty text appears.
			mTvDes.setVisibility(View.GONE);
			mTvLoadHistory.setVisibility(View.GONE);
			mPageIndex++;
			add10Notify();
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
		LogGlobal.log("position=" + p);
		LogGlobal.log("parent.getId()=" + parent.getId());
		// the list has a header view, so shift the position by one
		int position = p -1;
		switch (parent.getId()) {
		case R.id.lv_listNotify:
			int quanId = mTos.get(position).getMsgId();
			toQuanDetail(quanId);
			break;
		}		
	}
	private void toQuanDetail(int id){
        Intent intent = new Intent(this,FriendCircleInfoActivity.class);
        intent.putExtra("id", id);
        // Opens the detail screen with the notice's message id as the "id" extra.
        startActivityForResult(intent, 75);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking is paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Clearing the listener stops later pushes from calling into this destroyed activity.
        if(mApplication.connectionHelper != null){
            mApplication.connectionHelper.setOnQuanListener(null);
        }
        super.onDestroy();
    }
}
