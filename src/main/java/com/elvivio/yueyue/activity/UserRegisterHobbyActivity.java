/*
 * Lets a registering user pick hobbies from a multi-choice list built from
 * ActiveCategoryConversionUtil's registration tags. The rows are the tag names in mTags order, so
 * a checked row position indexes straight into mTags. When 完成 is tapped, the checked tags are
 * joined, stored in the application object and the screen ends with result 4.
 */
package com.elvivio.yueyue.activity;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.entity.TagInfo;
import com.elvivio.yueyue.utils.ActiveCategoryConversionUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

/*
 * 注册选择爱好界面：标签来自 ActiveCategoryConversionUtil.setRegTag，选好后存入
 * mApplication.mRegisterHobby（逗号分隔），以结果4返回继续注册
 */
public class UserRegisterHobbyActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView mLvHobby;
	private ArrayList<TagInfo> mTags;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_user_register_hobby);
		initTitle(new String[] { "", "选择爱好", "完成" });
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mLvHobby = (ListView) findViewById(R.id.lv_hobby);
	}

	@Override
	protected void initEvents() {
		mTvTitleRight.setOnClickListener(this);
	}

	@Override
	protected void init() {
		mTags = ActiveCategoryConversionUtil.getInstace().getRegTag();
		// A null tag list becomes empty, so the list shows no rows and 完成 stores an empty string.
		if (mTags == null) {
			mTags = new ArrayList<TagInfo>();
		}
		ArrayList<String> names = new ArrayList<String>();
		for (TagInfo tag : mTags) {
			names.add(tag.getTag());
		}
		// Multiple-choice mode makes the ListView track checked positions itself; onClick reads
		// them back with getCheckedItemPositions.
		mLvHobby.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mLvHobby.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice, names));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_right:
			StringBuilder sb = new StringBuilder();
			SparseBooleanArray checked = mLvHobby.getCheckedItemPositions();
			for (int i = 0; i < mTags.size(); i++) {
				if (checked.get(i)) {
					// A comma goes only before the second and later tags. For example, with tags
					// A, B, C and rows 0 and 2 checked, the result is "A,C".
					sb.append(sb.length() > 0 ? "," : "").append(mTags.get(i).getTag());
				}
			}
			// The choice travels through mApplication.mRegisterHobby, not through result data:
			// setResult gets no intent.
			mApplication.mRegisterHobby = sb.toString();
			setResult(4);
			finish();
			break;
		}
	}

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
