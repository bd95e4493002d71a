/*
 * Lets the user pick a gender filter and a number range, and pre-checks the radio buttons from the
 * "gender", "number_from" and "number_to" extras it was started with. Tapping the filter text
 * reads the checked buttons back into the same three extras. It returns them with result code 2
 * and then finishes. In the number range, 0 stands for an open end: 0/0 means any number, and 6/0
 * means six and up.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;

import org.json.JSONObject;

/** 筛选 */
public class ActiveFilterActivity extends BaseActivity implements OnClickListener{
	private RadioButton mRbGender0,mRbGender1,mRbGender2;
	private RadioButton mRbNumber0,mRbNumber2,mRbNumber3_6,mRbNumber6_up;
	
	private int mGender = 0;//0不限   1男 2女
	/**
	 * Only four pairs are used: 0/0, 2/2, 3/6 and 6/0. A 0 in mNumberTo means there is no upper
	 * bound.
	 */
	private int mNumberFrom = 0,mNumberTo = 0;
	
	private TextView mTvFilter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_active_filter);
		initTitle(new String[] { "", "筛选", "" });
		
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mRbGender0 = (RadioButton) findViewById(R.id.rb_gender_0);
		mRbGender1 = (RadioButton) findViewById(R.id.rb_gender_1);
		mRbGender2 = (RadioButton) findViewById(R.id.rb_gender_2);
		
		mRbNumber0 = (RadioButton) findViewById(R.id.rb_number_0);
		mRbNumber2 = (RadioButton) findViewById(R.id.rb_number_2);
		mRbNumber3_6 = (RadioButton) findViewById(R.id.rb_number_3_6);
		mRbNumber6_up = (RadioButton) findViewById(R.id.rb_number_6_up);
		
		mTvFilter = (TextView) findViewById(R.id.tv_filter);
	}

	@Override
	protected void initEvents() {
		mTvFilter.setOnClickListener(this);
	}

	@Override
	protected void init() {
		mGender = getIntent().getIntExtra("gender", 0);
		mNumberFrom = getIntent().getIntExtra("number_from", 0);
		mNumberTo = getIntent().getIntExtra("number_to", 0);
		
		// A gender value other than 0, 1 or 2 leaves every gender button unchecked.
		switch (mGender) {
		case 0:mRbGender0.setChecked(true);break;
		case 1:mRbGender1.setChecked(true);break;
		case 2:mRbGender2.setChecked(true);break;
		}
		
		// Only the four pairs that onClick writes are recognised. Any other pair leaves every
		// number button unchecked.
		if (mNumberFrom == 0 && mNumberTo == 0) {
			mRbNumber0.setChecked(true);
		} else if (mNumberFrom == 2 && mNumberTo == 2) {
			mRbNumber2.setChecked(true);
		} else if (mNumberFrom == 3 && mNumberTo == 6) {
			mRbNumber3_6.setChecked(true);
		} else if (mNumberFrom == 6 && mNumberTo == 0) {
			mRbNumber6_up.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_filter:
			// These defaults stay 0 when no button in a group is checked, so an unchecked group is
			// returned as "not limited".
			int gender = 0;
			int number_from = 0;
			int number_to = 0;
			if (mRbGender0.isChecked()) {
				gender = 0;
			} else if (mRbGender1.isChecked()) {
				gender = 1;
			} else if (mRbGender2.isChecked()) {
				gender = 2;
			}
			
			if (mRbNumber0.isChecked()) {
				number_from = 0;
				number_to = 0;
			} else if (mRbNumber2.isChecked()) {
				number_from = 2;
				number_to = 2;
			} else if (mRbNumber3_6.isChecked()) {
				number_from = 3;
				number_to = 6;
			} else if (mRbNumber6_up.isChecked()) {
				number_from = 6;
				number_to = 0;
			}
			
			// The fresh intent carries only the three filter extras, under the same keys that init
			// reads.
			Intent intent = new Intent();
			intent.putExtra("gender", gender);
			intent.putExtra("number_from", number_from);
			intent.putExtra("number_to", number_to);
			// The result code is 2, not RESULT_OK (-1).
			setResult(2, intent);
			finish();
			break;

		default:
			break;
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		
	}

}
