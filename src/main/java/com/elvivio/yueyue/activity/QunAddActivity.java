/*
 * Drives a form for creating a group: it loads the category list from cache or server, lets the
 * user pick a category from a wheel dialog, uploads an avatar image and then submits the form.
 * Each request goes through the inherited sendData or sendUpload with one of three request codes,
 * and onDataRecv dispatches the reply by that code. Submission is allowed only once the name is
 * non-blank and a successful upload has set mAvatar. The picker relies on dealGetCategory having
 * filled mCategoryNames and mCategories in the same order.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.common.BitmapHelper;
import com.elvivio.yueyue.entity.QunCategoryInfo;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.AlertDialog;
import com.elvivio.yueyue.widget.wheel.ScreenInfo;
import com.elvivio.yueyue.widget.wheel.StringWheel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

public class QunAddActivity extends BaseActivity implements OnClickListener{	
	private static final String APPSECRET = "YOUR_APP_SECRET";
	/**
	 * These codes tag each request so onDataRecv can tell the replies apart; F_UPLOAD_AVATAR is
	 * also passed to the image picker.
	 */
	private final int F_UPLOAD_AVATAR = 1;
	private final int F_ADD_QUN = 2;
	private final int F_GET_CATEGORY = 3;
	private ImageView mIvAvatar;
	private TextView mTvSubmit;
	private LinearLayout mLinearCategory;
	private EditText mEtName;
	private EditText mEtText;
	private TextView mTvCategory;
	private String mFile;
	private String mAvatar;
	private String mName;
	private String mText;
	/**
	 * Stays 0 until a category is chosen, and add() sends whatever value it holds.
	 */
	private int mCategoryId;
	/**
	 * Index into mCategoryNames; it opens the wheel on the last chosen item, starting at 0.
	 */
	private int mCategoryCurrent;
	private String mCategoryName;
	private String[] mCategoryNames;
	private ArrayList<QunCategoryInfo> mCategories = new ArrayList<QunCategoryInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_qun_add);
		MobclickAgent.onEvent(QunAddActivity.this,"创建群页面");
		initTitle(new String[]{"","创建群",""});
		initViews();
		initEvents();
		init();
	}	
	@Override
	protected void initViews() {
		mIvAvatar = (ImageView)this.findViewById(R.id.iv_avatar);
		mEtName = (EditText)this.findViewById(R.id.et_name);
		mTvCategory = (TextView)this.findViewById(R.id.tv_category);
		mLinearCategory = (LinearLayout)this.findViewById(R.id.linear_category);
		mEtText = (EditText)this.findViewById(R.id.et_text);
		mTvSubmit = (TextView)this.findViewById(R.id.tv_submit);
	}
	
	@Override
	protected void initEvents() {
		mIvAvatar.setOnClickListener(this);
		mTvSubmit.setOnClickListener(this);
		mLinearCategory.setOnClickListener(this);
	}
	
	@Override
	protected void init() {
		getCategory();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_avatar:
			uploadImage(F_UPLOAD_AVATAR);
			break;
		case R.id.linear_category:
			View vw_stringpicker = LayoutInflater.from(this).inflate(R.layout.common_stringpicker, null);
			// Built from mCategoryNames, so the category list must already have been loaded.
			final StringWheel wheel = new StringWheel(vw_stringpicker,new ScreenInfo(this).getHeight(),mCategoryNames,mCategoryCurrent);
			new AlertDialog(this).builder().setTitle("选择群分类").setView(vw_stringpicker)
		        .setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Stores the wheel's index, shows that name, then scans mCategories for a
						// matching name to set mCategoryId, with the last match winning.
						mCategoryCurrent = wheel.getItem();
						mCategoryName = mCategoryNames[mCategoryCurrent];
						mTvCategory.setText(mCategoryName);
						for (QunCategoryInfo category : mCategories) {
							if(category.getName() == mCategoryName){
								mCategoryId = category.getId();
							}
						}
					}
				}).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();			
			break;
		case R.id.tv_submit:
			if(validateInput()){
				add();
			}
			break;
		}
	}
	/**
	 * Also copies the field texts into mName and mText, which add() sends. Only the name (after
	 * trim) and the avatar are checked; the description may be empty.
	 */
	private boolean validateInput(){
		mName = mEtName.getText().toString();
		mText = mEtText.getText().toString();
		if(mName == null || "".equals(mName.trim())){
			new AlertDialog(this).builder().setMsg("群名称不能为空")
	        .setNegativeButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).show();
			return false;
		}else if(TextUtils.isEmpty(mAvatar)){
			new AlertDialog(this).builder().setMsg("没有上传群图片")
	        .setNegativeButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).show();			
			return false;
		}
		return true;
	}
	/**
	 * A cached JSON object is used without any request and is not written back; otherwise the
	 * server is asked with F_GET_CATEGORY.
	 */
	private void getCategory(){
		JSONObject jsonObj = mCache.getAsJSONObject("qun_category");
		if(jsonObj != null){
			dealGetCategory(jsonObj, false);
		}else{
			StringBuilder sb = new StringBuilder();
			sb.append("appsecret=").append(APPSECRET);
			sendData("qun/get_category", sb.toString(),F_GET_CATEGORY, "正在获取数据...");
		}
	}
	/**
	 * The parameters start with the app secret; addSome adds each further key. The group size is
	 * sent as a fixed "10", and the location comes from the application's latitude and longitude.
	 */
	private void add(){
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=").append(APPSECRET);
		addSome(sb, "category_id",mCategoryId + "");
		addSome(sb, "uid",self.getUid() + "");
		addSome(sb, "name",mName);
		addSome(sb, "avatar",mAvatar);
		addSome(sb, "number","10");
		addSome(sb, "lat",mApplication.mLat + "");
		addSome(sb, "lng",mApplication.mLng + "");
		addSome(sb, "text",mText);
		// The logged parameters replace the secret with asterisks.
		LogGlobal.log("addQun参数=" + sb.toString().replace(APPSECRET, "***"));
		sendData("qun/add", sb.toString(),F_ADD_QUN, "正在创建群...");
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The base class handles the picker result first; then a reply with request code 1000 and
		// a "path" extra triggers an upload only if that file decodes to a bitmap.
		dealUploadImage(requestCode, resultCode, data);
		if (requestCode == 1000 && data != null) {
			String path = data.getStringExtra("path");
			if (path != null) {
				Bitmap bitmap = BitmapHelper.getBitmapFromFile(path);
				if (bitmap != null) {
					uploadAvatar(path);
				}
			}
		}
	}
	private void uploadAvatar(String path){
		StringBuilder sb = new StringBuilder();	
		// Produces "appsecret=<secret>&<path>", with the file path placed unencoded after the
		// ampersand.
		sb.append("&").append(path);
		sendUpload("qun/upload_avatar",  "appsecret=" + APPSECRET +	sb.toString(), F_UPLOAD_AVATAR, "正在上传图片...");
	}
	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		switch (iCode) {
		case F_UPLOAD_AVATAR:
			// The reply's "avatar" value is what add() submits, while "file" is shown in the image
			// view and decides which toast appears.
			mAvatar = JsonUtil.getString(jsonObj, "avatar");
			mFile = JsonUtil.getString(jsonObj, "file");
			BaseApplication.imageLoader.displayImage(mFile,mIvAvatar,
					BaseApplication.options);
			if (!TextUtils.isEmpty(mFile)) {
				showCustomToast("图片上传成功");
			} else {
				showCustomToast("上传图片失败，请重新上传...");
			}
			break;
		case F_ADD_QUN:
			showCustomToast("创建成功");
			// Hands result code 2 back to the caller before closing.
			setResult(2);
			finish();
			break;
		case F_GET_CATEGORY:
			dealGetCategory(jsonObj, true);
			break;
		}
	}
	/**
	 * Caches only fresh server replies. It parses the "list" array, then rebuilds the names array
	 * in the same order so wheel index i refers to mCategories.get(i).
	 */
	private void dealGetCategory(JSONObject jsonObj,Boolean isCache){
		if(isCache){
			// cache the category list for one day
			mCache.put("qun_category", jsonObj, 86400);
		}
		mCategories = gson.fromJson(JsonUtil.getString(jsonObj, "list"),new TypeToken<ArrayList<QunCategoryInfo>>(){}.getType());
		mCategoryNames = new String[mCategories.size()];
		for (int i=0;i<mCategories.size();i++) {
			mCategoryNames[i] = mCategories.get(i).getName();
		}
	
	}
	   
    @Override
    protected void onResume() {
        super.onResume();
    }
}
