/*
 * Shows the page named by the "url" extra in a WebView and sets the title bar to each loaded
 * page's title. Links open inside the view, so the back key first walks the view's own history.
 * The screen closes only once there is nothing left to go back to.
 */
package com.elvivio.yueyue.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/*
 * 网页界面：显示 extra "url" 的页面，标题取网页标题
 */
public class WebActivity extends BaseActivity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_web);
		initTitle(new String[] { "", "", "" });
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mWebView = (WebView) findViewById(R.id.wv_web);
	}

	@Override
	protected void initEvents() {
		// 链接在本页内打开，加载完显示网页标题
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				mTvTitleCenter.setText(view.getTitle());
			}
		});
	}

	@Override
	protected void init() {
		// JavaScript is enabled before loadUrl, so the first page already runs its scripts.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key; otherwise the default handling closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * This screen sends no server requests, so there is nothing to handle.
	 */
	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
