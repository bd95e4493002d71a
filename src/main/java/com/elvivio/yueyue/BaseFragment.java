/*
 * Gives each tab fragment the session user, a request path whose replies are filtered before
 * onDataRecv, and a loading dialog. Unlike BaseActivity, a reply with ret "-1" still reaches
 * onDataRecv, and login and self replies get no special handling. A reply that arrives after the
 * fragment has left its activity is dropped.
 */
package com.elvivio.yueyue;

import java.net.URLEncoder;

import org.json.JSONObject;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvivio.yueyue.common.AsyncTaskManager;
import com.elvivio.yueyue.common.AsyncTaskSoap;
import com.elvivio.yueyue.common.AsyncThreadTaskSoap;
import com.elvivio.yueyue.common.CacheHelper;
import com.elvivio.yueyue.entity.UserInfo;
import com.elvivio.yueyue.utils.JsonUtil;
import com.google.gson.Gson;

/**
 * Base of the main screen's tabs. A subclass inflates mView in onCreateView, then calls this
 * onCreateView, which runs initViews, initEvents and init. Replies reach onDataRecv as in
 * BaseActivity: a reply with ret "1" is shown as a toast instead.
 */
public abstract class BaseFragment extends Fragment {

	protected View mView;
	protected BaseApplication mApplication;
	protected UserInfo self;
	protected Gson gson = new Gson();
	protected CacheHelper mCache = CacheHelper.get();
	protected AsyncTaskManager mTaskManager = new AsyncTaskManager();

	protected TextView mTvTitleCenter;
	protected TextView mTvTitleRight;
	protected Button mBtnTitleLeft;
	protected FrameLayout mFlTitleBg;

	private ProgressDialog mLoadingDialog;

	/** Takes the replies of both transports (blocking and not). */
	private abstract class DataRecv implements AsyncTaskSoap.OnDataRecvListener, AsyncThreadTaskSoap.OnDataRecvListener {
	}

	/**
	 * One listener serves every request. The dialog is dismissed first, so it closes even when the
	 * reply is then only toasted or dropped.
	 */
	private final DataRecv mDataRecv = new DataRecv() {
		@Override
		public void onDataRecv(String json, int iCode) {
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			JSONObject jsonObj = JsonUtil.convertJsonObj(json);
			String ret = JsonUtil.getString(jsonObj, "ret");
			// A reply that JsonUtil could not turn into an object arrives here as null.
			if (jsonObj == null) {
				showCustomToast("网络连接失败");
			} else if ("1".equals(ret) || "1000".equals(ret)) {
				showCustomToast(JsonUtil.getString(jsonObj, "msg"));
			} else if (getActivity() != null) {
				BaseFragment.this.onDataRecv(jsonObj, iCode);
			}
		}
	};

	protected abstract void initViews();

	protected abstract void initEvents();

	protected abstract void init();

	protected abstract void onDataRecv(JSONObject jsonObj, int iCode);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is attached by the time onCreate runs, so getActivity() is usable here.
		// self is the application's user at this moment, and nothing in this class refreshes it
		// later.
		mApplication = (BaseApplication) getActivity().getApplication();
		self = mApplication.mUserInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initViews();
		initEvents();
		init();
		return mView;
	}

	/**
	 * Looks only inside the fragment's inflated view, so calling it before mView is set throws a
	 * NullPointerException.
	 */
	protected View findViewById(int id) {
		return mView.findViewById(id);
	}

	protected Activity getAct() {
		return getActivity();
	}

	protected void addSome(StringBuilder sb, String key, String value) {
		try {
			sb.append("&").append(key).append("=").append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (Exception e) {
			sb.append("&").append(key).append("=").append(value);
		}
	}

	/**
	 * The dialog is created once and then reused. A ProgressDialog is cancelable by default, so
	 * the user can close it while the request is still running.
	 */
	protected void sendData(String method, String query, int iCode, String loadingText) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new ProgressDialog(getActivity());
		}
		mLoadingDialog.setMessage(loadingText);
		mLoadingDialog.show();
		mTaskManager.startAsyncTask(method, query, mDataRecv, iCode);
	}

	/**
	 * No dialog is shown, and the activity is passed to the task as its context.
	 */
	protected void sendDataNoBlock(String method, String query, int iCode) {
		mTaskManager.startAsyncThreadTask(getActivity(), method, query, mDataRecv, iCode);
	}

	/**
	 * Toasts from replies that arrive after detach are skipped, because there is no context to
	 * show them on.
	 */
	protected void showCustomToast(String text) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		}
	}
}
