package com.elvivio.yueyue.activity;

import org.json.JSONObject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.entity.NewNotice;
import com.elvivio.yueyue.factory.MainActivityFactory;
import com.elvivio.yueyue.fragment.HorizontalLayoutFragment;
import com.elvivio.yueyue.fragment.MainFragment;
import com.elvivio.yueyue.fragment.MessageFragment;
import com.elvivio.yueyue.fragment.MyFragment;
import com.elvivio.yueyue.msg.ConnectionHelper;

/**
 * The main screen: four tabs (meetups, lives, messages, me). It takes the socket's notices and
 * passes them to the message tab, and returns to the welcome screen when the account is logged in
 * elsewhere.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private static final int F_LIVE_PLAYER = 103;

	private RadioGroup mRgTab;
	private TextView mTvUnread;
	private MainFragment mMainFragment;
	private HorizontalLayoutFragment mLiveFragment;
	private MessageFragment mMessageFragment;
	private MyFragment mMyFragment;
	private Fragment mCurrent;

	public static MainActivity getInstance() {
		return MainActivityFactory.getInstance();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		new MainActivityFactory().setInstance(this);
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mRgTab = (RadioGroup) findViewById(R.id.rg_main_tab);
		mTvUnread = (TextView) findViewById(R.id.tv_main_unread);
	}

	@Override
	protected void initEvents() {
		mRgTab.setOnCheckedChangeListener(this);
	}

	@Override
	protected void init() {
		mMainFragment = new MainFragment();
		mLiveFragment = new HorizontalLayoutFragment();
		mMessageFragment = new MessageFragment();
		mMyFragment = new MyFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (Fragment fragment : new Fragment[] { mMainFragment, mLiveFragment, mMessageFragment, mMyFragment }) {
			transaction.add(R.id.fl_main_content, fragment).hide(fragment);
		}
		transaction.commitNow();
		mRgTab.check(getIntent().getBooleanExtra("toMsgFrame", false) ? R.id.rb_main_message : R.id.rb_main_active);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setListeners();
	}

	@Override
	protected void onDestroy() {
		if (getInstance() == this) {
			new MainActivityFactory().setInstance(null);
		}
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Fragment next = checkedId == R.id.rb_main_live ? mLiveFragment
				: checkedId == R.id.rb_main_message ? mMessageFragment
				: checkedId == R.id.rb_main_my ? mMyFragment : mMainFragment;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (mCurrent != null) {
			transaction.hide(mCurrent);
		}
		transaction.show(next).commitNow();
		mCurrent = next;
	}

	/** Listens to the socket's notices; a login elsewhere ("1000") returns to the welcome screen. */
	private void setListeners() {
		ConnectionHelper helper = mApplication.connectionHelper;
		if (helper == null) {
			return;
		}
		helper.setOnMainRefreshListener(new ConnectionHelper.OnMainRefreshListener() {
			@Override
			public void onMainRefresh(String content) {
				onDataRecv(content);
			}
		});
		helper.setOnNotifyListener(new ConnectionHelper.OnNotifyListener() {
			@Override
			public void OnNotifyRefresh(String notice) {
				onDataRecv(notice);
			}
		});
		helper.setOnQuanListener(new ConnectionHelper.OnQuanListener() {
			@Override
			public void onQuanRefresh(String notice) {
				onDataRecv(notice);
			}
		});
		helper.setOnErrorListener(new ConnectionHelper.OnErrorListener() {
			@Override
			public void onError(final String code) {
				if (ConnectionHelper.ERROR_OFFLINE.equals(code)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(MainActivity.this, WelcomeActivity.class);
							intent.putExtra("from_activity", 8);
							startActivity(intent);
							finish();
						}
					});
				}
			}
		});
	}

	/** A notice as NewNotice JSON, from the socket or another screen. */
	public void onDataRecv(final String newNoticeJson) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshMessage(gson.fromJson(newNoticeJson, NewNotice.class));
			}
		});
	}

	/** Refreshes the message tab and the unread count on its button; n may be null. */
	public void refreshMessage(NewNotice n) {
		if (mMessageFragment.getView() != null) {
			mMessageFragment.refreshMessageList(n);
		}
		int unread = mMessageFragment.getView() != null ? mMessageFragment.getMessageListCount() : 0;
		mTvUnread.setText(unread > 0 ? String.valueOf(unread) : "");
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Adapters start the live player on this screen, so its result is handed to the live tab.
		if (requestCode == F_LIVE_PLAYER) {
			mLiveFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
