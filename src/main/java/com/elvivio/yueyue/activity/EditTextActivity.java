/*
 * Lets the user edit one text value and returns it to the caller, with the title extra choosing
 * the result code. init reads the default text, length limit, title, tag mode and category id from
 * the intent. It fills the input and, for tag mode 1 or 2, a tag list whose taps replace the input
 * text. onTextChanged keeps a remaining-characters counter current, turning it red with a minus
 * sign once the text is over the limit. Saving, from either the right title text or the Enter key,
 * trims the input, sets the result and finishes.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.entity.TagInfo;
import com.elvivio.yueyue.utils.ActiveCategoryConversionUtil;
import com.elvivio.yueyue.widget.TagListView;
import com.elvivio.yueyue.widget.TagView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 编辑TextView界面
 */
public class EditTextActivity extends BaseActivity implements View.OnClickListener,TextWatcher {

	private TextView mTvNumber;		// 还可输入的字数
	private EditText mEtInput;		// 输入框
	private TextView mTvNicknameTips;// 编辑昵称提示信息
	private TagListView mTagListView;// 标签列表
	
	private String mDefault;	// 默认内容
	private int mNumber;		// 字数限制
	private String mTitle;		// 标题
	private String mResult;		// 结果
	/**
	 * 1 shows tags for mCategory_id, 2 shows the preset titles; any other value shows no tags.
	 */
	private int mTag;			// 标示
	/**
	 * Reused for both the remaining count and the overflow count.
	 */
	private int mLen;			// 编辑框输入字符串长度
    private int mCategory_id;

	private List<TagInfo> mTags = new ArrayList<TagInfo>();
	/**
	 * Preset tags for mode 2; each gets its array index as id and is marked checked.
	 */
	private final String[] titles = { "泡吧", "唱歌", "摄影", "游泳", "羽毛球","烹饪美食", "瑜伽",
			"弹钢琴", "舞蹈", "美甲", "化妆", "造型设计", "健身", "钓鱼", "高尔夫球",
			"户外探险", "股票投资" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_edittext);
		initTitle();
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {

	}

	@Override
	protected void initViews() {
		mTvNumber = (TextView) findViewById(R.id.tv_number);
		mEtInput = (EditText) findViewById(R.id.et_input);
		mTvNicknameTips = (TextView) findViewById(R.id.tv_nicknameTips);
	}

	@Override
	protected void initEvents() {
		// Added before init sets the default text, so that setText already runs onTextChanged.
		mEtInput.addTextChangedListener(this);
		mTvTitleRight.setOnClickListener(this);
	}

	@Override
	protected void init() {
		mDefault = getIntent().getStringExtra("default"); //获取默认的内容
		mNumber = getIntent().getIntExtra("number", 0); //获取字数限制
		mTitle = getIntent().getStringExtra("title"); // 获取编辑内容的标题
		mTag = getIntent().getIntExtra("tag", 0);
        mCategory_id = getIntent().getIntExtra("category_id", 0);
		
		//修改昵称需要的钥匙数，默认2把
		int keys = 2;
		if(mApplication!=null&&mApplication.mPreload.getSetting()!=null){
			keys = mApplication.mPreload.getSetting().getEdit_nickname_keys();
		}
		mTvNicknameTips.setText("修改昵称需要"+keys+"把钥匙");
		if("昵称".equals(mTitle)&&keys>0){
			mTvNicknameTips.setVisibility(View.VISIBLE);
		}else{
			mTvNicknameTips.setVisibility(View.GONE);
		}
        if(mTag==1){ // 标示1 按活动分类显示标签
            mTagListView = (TagListView) findViewById(R.id.tagview);
            // Tapping a tag replaces the whole input with the tag text and puts the cursor at its
            // end.
            mTagListView.setTags(ActiveCategoryConversionUtil.getInstace().getActiveTags(mCategory_id, mApplication));
            mTagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {
                @Override
                public void onTagClick(TagView tagView, TagInfo tag) {
                    mEtInput.setText(tag.getTag());
                    mEtInput.setSelection(tag.getTag().length());
                }
            });
        }

		if (mTag == 2) { // 标示2 预设标签

			mTagListView = (TagListView) findViewById(R.id.tagview);

			for (int i = 0; i < titles.length; i++) {
				TagInfo tag = new TagInfo();
				tag.setId(i);
				tag.setIs_checked(true);
				tag.setTag(titles[i]);
				mTags.add(tag);
			}

			mTagListView.setTags(mTags);
			mTagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {

				@Override
				public void onTagClick(TagView tagView, TagInfo tag) {
					mEtInput.setText(tag.getTag());
					mEtInput.setSelection(tag.getTag().length());
				}
			});
		}

		// The default is set before the length filter is added, so a default longer than mNumber
		// is kept in full and the counter shows a negative remaining count; an absent "number"
		// extra gives a limit of 0, which blocks typing.
		mEtInput.setText(mDefault); // 设置默认的内容
		mEtInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mNumber) }); // 输入字符限制
		mEtInput.setSelection(mDefault.length()); // 设置光标停留在最后

		// 设置软键盘 完成
		mEtInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter on key-down hides the keyboard and runs the same save as the title button;
				// returning false lets the key event continue.
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {

					InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					mTvTitleRight.performClick();
				}
				return false;
			}
		});

		// E.g. a default of 3 characters with a limit of 10 shows "7/10".
		mLen = mDefault.length(); // 获取默认内容长度
		mLen = mNumber - mLen; // 获取剩余长度
		mTvNumber.setText(mLen + "/" + mNumber); // 显示剩余长度

		mTvTitleCenter.setText(mTitle); // 设置标题
		mTvTitleRight.setText("保存"); // 设置右边标题

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Reads the whole field rather than s; e.g. 12 characters with a limit of 10 show "-2/10"
		// in red, while 8 show "2/10" in the divider colour.
		mResult = mEtInput.getText().toString();
		mLen = mResult.length();
		if (mLen <= mNumber) { // 判断文字是否没有超出限制
			mLen = mNumber - mLen; // 获取还能输入的长度
			mTvNumber.setTextColor(getResources().getColor(
					R.color.action_bar_divider));
			mTvNumber.setText(String.valueOf(mLen) + "/" + mNumber); // 显示剩余长度
		} else { // 超出限制
			mLen = mLen - mNumber; // 获取超出的长度
			mTvNumber.setTextColor(Color.RED); // 设置红色
			mTvNumber.setText("-" + mLen + "/" + mNumber); // 显示超出多少字
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_right:
			// Surrounding spaces are trimmed before the value is returned.
			mResult = mEtInput.getText().toString().trim();
			Intent intent = new Intent();
			intent.putExtra("result", mResult); // 将编辑的内容返回

			// Each editable title maps to its own result code; a title not listed here, or an
			// empty nickname, sets no result, so the caller receives the default canceled result.
			switch (mTitle) {
			case "昵称":
				if(!TextUtils.isEmpty(mResult)){
					setResult(7000, intent);
				}
				break;
			case "自我评价":
				setResult(7001, intent);
				break;
			case "兴趣爱好":
				setResult(7003, intent);
				break;
			case "常出没地":
				setResult(7004, intent);
				break;
			case "群名称":
				setResult(7005, intent);
				break;
			case "群介绍":
				setResult(7006, intent);
				break;
			case "活动名字":
				setResult(1001, intent);
				break;
			case "活动地址":
				setResult(1002, intent);
				break;
			}

			// Finishes whether or not a result was set.
			finish();

			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
        // Umeng analytics session tracking is paired between onResume and onPause.
        MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
        MobclickAgent.onPause(this);
	}

}
