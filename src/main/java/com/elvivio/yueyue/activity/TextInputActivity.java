package com.elvivio.yueyue.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;

/**
 * A screen of activity_text_input: one text box (mEtText) and a title bar button whose tap comes to
 * onClick. Shared by SpeakersSendActivity, UserReportActivity and ParentIdActivity.
 */
public abstract class TextInputActivity extends BaseActivity implements View.OnClickListener {
	private final String[] mTitles;
	private final String mHint;
	protected EditText mEtText;

	/** title and button: the title bar's words; hint: the text box's. */
	protected TextInputActivity(String title, String button, String hint) {
		mTitles = new String[] { "", title, button };
		mHint = hint;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_text_input);
		initTitle(mTitles);
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mEtText = (EditText) findViewById(R.id.et_text);
		mEtText.setHint(mHint);
	}

	@Override
	protected void initEvents() {
		mTvTitleRight.setOnClickListener(this);
	}

	@Override
	protected void init() {
	}
}
