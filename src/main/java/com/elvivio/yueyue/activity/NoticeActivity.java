/*
 * Lists the system notices stored on the device. init reads up to 1000 rows from page 1 of the
 * local notify table and parses each row's XML into a NotifyInfo. It then marks every notice read
 * in the database, and sorts and shows the list. Nothing is fetched from the server.
 */
package com.elvivio.yueyue.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.lidroid.xutils.exception.DbException;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.NotifyAdapter;
import com.elvivio.yueyue.common.MessageHelper;
import com.elvivio.yueyue.entity.NotifyInfo;
import com.elvivio.yueyue.entity.db.TbNotify;
import com.elvivio.yueyue.global.AppSqlite;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.xml.XmlParser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统通知（除赞和评论外的通知），打开即标为已读。
 */
public class NoticeActivity extends BaseActivity {
	private ListView mLvList;
	private ArrayList<NotifyInfo> mNotices = new ArrayList<NotifyInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_notice);
		initTitle(new String[] { "", "通知", "" });
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mLvList = (ListView) findViewById(R.id.lv_list);
		mLvList.setEmptyView(findViewById(R.id.tv_empty));
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void init() {
		List<TbNotify> rows = AppSqlite.selectPagerNotify(1, 1000);
		for (int i = 0; rows != null && i < rows.size(); i++) {
			NotifyInfo notice = MessageHelper.xml2NotifyInfo(XmlParser.parserXML(rows.get(i).getMessage(), "utf-8"));
			// Rows whose XML does not give a notice are skipped.
			if (notice != null) {
				// Unread is read before the database update below, so notices new on this visit
				// still show as unread: isRead 0 gives unread 1.
				notice.setUnread(rows.get(i).getIsRead() == 0 ? 1 : 0);
				mNotices.add(notice);
			}
		}
		try {
			AppSqlite.setNotifyReadStatus();
		} catch (DbException e) {
			LogGlobal.logError("NoticeActivity.init.e-" + e.getMessage());
		}
		NotifyAdapter adapter = new NotifyAdapter(mApplication, this, mNotices);
		adapter.sortMessageList();
		mLvList.setAdapter(adapter);
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
	}
}
