/*
 * Shows one qun fetched from the server by the intent's "id" and lets the viewer act on it
 * according to the status the server returns. init sends qun/get_imploded, and the reply comes
 * back through onDataRecv to dealGetImploded. That method fills mQun, the categories and the two
 * lists the grid adapters share, then calls showView. Clicks, picker choices and results from
 * other screens turn into further requests (edit, join, leave, dissolve, image changes). Each
 * request is tagged with an F_ code that onDataRecv uses to route its reply. onClick does nothing
 * until mQun has been loaded.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.message.ChatGroupActivity;
import com.elvivio.yueyue.adapter.QunImageAdapter;
import com.elvivio.yueyue.adapter.QunUserAdapter;
import com.elvivio.yueyue.common.BitmapHelper;
import com.elvivio.yueyue.entity.QunCategoryInfo;
import com.elvivio.yueyue.entity.QunImageInfo;
import com.elvivio.yueyue.entity.QunInfo;
import com.elvivio.yueyue.entity.QunUserInfo;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.utils.PhotoUtils;
import com.elvivio.yueyue.widget.AlertDialog;
import com.elvivio.yueyue.widget.NoScrollGridView;
import com.elvivio.yueyue.widget.wheel.ScreenInfo;
import com.elvivio.yueyue.widget.wheel.StringWheel;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as the click listener for every view it registers; the dialogs use their own anonymous
 * listeners.
 */
public class QunInfoActivity extends BaseActivity implements OnClickListener {

	private ImageView mIvAvatar,mIvNameArrow,mIvCategoryArrow,mIvTextArrow;
	private TextView mTvId,mTvDistance,mTvUserName,mTvName,mTvCategory,mTvText;
	private NoScrollGridView mGvImage,mGvUser;
	private LinearLayout mLinearName,mLinearUserName,mLinearCategory,mLinearText;
	private LinearLayout mLinearUsers,mLinearManage;
	private TextView mTvSubmit;

	/**
	 * Each request is sent with one of these codes, and onDataRecv gets it back as iCode and
	 * switches on it, so the values must stay distinct.
	 */
	private final int F_ADD_IMAGE = 1;
	private final int F_ADD_USER = 2;
	private final int F_DEL_QUN = 3;
	private final int F_EDIT_QUN = 4;
	private final int F_DEL_IMAGE = 5;
	private final int F_GET_USER = 6;
	private final int F_DEF_IMAGE = 7;
	private final int F_GET_IMPLODED = 8;
	private final int F_DEL_USER = 9;
	private final int F_GET_CATEGORY = 10;
	
	private QunImageAdapter mImageAdapter;
	private QunUserAdapter mUserAdapter;
	

	/**
	 * Both lists are passed to the adapters in init, so they are cleared and refilled in place.
	 * Assigning a new list here would leave the adapter showing the old one.
	 */
	private ArrayList<QunImageInfo> mImages = new ArrayList<QunImageInfo>();
	private ArrayList<QunUserInfo> mUsers = new ArrayList<QunUserInfo>();
	/**
	 * mUserId is the caller's membership record id from the server ("user_id", or "id" after
	 * add_user) and is sent by delUser. mStatus chooses the submit action in onClick and the
	 * layout in showView.
	 */
	private int mId,mUserId = 0,mStatus = 0;
	private QunInfo mQun;
	private String mCategoryName,mAvatar;
	/**
	 * mCategoryNames matches mCategories index for index. mCategoryCurrent is an index into both,
	 * and mCategoryId is the value that editQun sends.
	 */
	private String[] mCategoryNames;
	private int mCategoryCurrent,mCategoryId;
	private ArrayList<QunCategoryInfo> mCategories = new ArrayList<QunCategoryInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_qun_info);
		initTitle(new String[]{"","群介绍","进入聊天"});
		
		// Order matters: initEvents uses views found by initViews, and init attaches adapters to
		// the grids before starting the load.
		initViews();
		initEvents();
		init();
	}
	
	@Override
	protected void initViews() {
		mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
		
		mTvId = (TextView) findViewById(R.id.tv_id);
		mTvDistance = (TextView) findViewById(R.id.tv_distance);
		mTvUserName = (TextView) findViewById(R.id.tv_user_name);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvCategory = (TextView) findViewById(R.id.tv_category);
		mTvText = (TextView) findViewById(R.id.tv_text);
		mIvNameArrow = (ImageView) findViewById(R.id.iv_name_arrow);
		mIvCategoryArrow = (ImageView) findViewById(R.id.iv_category_arrow);
		mIvTextArrow = (ImageView) findViewById(R.id.iv_text_arrow);
		
		mLinearUsers = (LinearLayout) findViewById(R.id.linear_users);
		mLinearManage = (LinearLayout) findViewById(R.id.linear_manage);
		mLinearName = (LinearLayout) findViewById(R.id.linear_name);
		mLinearUserName = (LinearLayout) findViewById(R.id.linear_user_name);
		mLinearCategory = (LinearLayout) findViewById(R.id.linear_category);
		mLinearText = (LinearLayout) findViewById(R.id.linear_text);
		mTvSubmit = (TextView) findViewById(R.id.tv_submit);
		
		mGvImage = (NoScrollGridView) findViewById(R.id.gv_image);
		mGvUser = (NoScrollGridView) findViewById(R.id.gv_user);
		mGvImage = (NoScrollGridView) findViewById(R.id.gv_image);
		mGvUser = (NoScrollGridView) findViewById(R.id.gv_user);
	}

	@Override
	protected void initEvents() {
		// The name, category and text rows are not registered here; dealGetImploded registers them
		// only when the caller owns the qun.
		mTvSubmit.setOnClickListener(this);
		mIvAvatar.setOnClickListener(this);
		mLinearUserName.setOnClickListener(this);
		mLinearUsers.setOnClickListener(this);
		mLinearManage.setOnClickListener(this);
		mTvTitleRight.setOnClickListener(this);
	}

	@Override
	protected void init() {
		// Without the extra, 0 is used and still sent to the server.
		mId = getIntent().getIntExtra("id", 0);
		mImageAdapter = new QunImageAdapter(mApplication, this, mImages);
		mGvImage.setAdapter(mImageAdapter);

		mUserAdapter = new QunUserAdapter(mApplication, this, mUsers);
		mGvUser.setAdapter(mUserAdapter);
		// The chat entry stays hidden until showView sets its visibility from the loaded status.
		mTvTitleRight.setVisibility(View.GONE);
		GetImploded(mId);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		// Every branch below reads mQun or data loaded with it, so clicks that arrive before the
		// get_imploded reply are ignored.
		if (mQun == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.linear_name:
			intent=new Intent(this,EditTextActivity.class);
			intent.putExtra("default", mQun.getName());
			intent.putExtra("number", 20);
			intent.putExtra("title", "群名称");
			// The name and text edits share request code 11. onActivityResult tells them apart by
			// resultCode 7005 or 7006.
			startActivityForResult(intent, 11);
			break;
		case R.id.iv_avatar:
			intent=new Intent(this,ImageBrowserActivity.class);
			// Uses mAvatar rather than mQun's avatar because dealDefImage updates mAvatar when a
			// new default image is set.
			intent.putExtra("path",PhotoUtils.getOriginalImage(mAvatar));
			startActivity(intent);
			break;
			case R.id.linear_text:
			intent=new Intent(this,EditTextActivity.class);
			intent.putExtra("default", mQun.getText());
			intent.putExtra("number", 500);
			intent.putExtra("title", "群介绍");
			startActivityForResult(intent, 11);
			break;
		case R.id.linear_category:
			final View vw_stringpicker = LayoutInflater.from(this).inflate(
					R.layout.common_stringpicker, null);
			final StringWheel wheel=new StringWheel(vw_stringpicker, new ScreenInfo(this).getHeight(),
					mCategoryNames, mCategoryCurrent);
			new AlertDialog(this).builder().setTitle("选择群分类")
					.setView(vw_stringpicker)
			        .setPositiveButton("确定", new OnClickListener() {
						@Override
						public void onClick(View v) {
							
							// The chosen name is mapped back to a category id by scanning
							// mCategories. editQun is sent from inside the loop, once for each
							// category whose name matches.
							mCategoryCurrent = wheel.getItem();
							mCategoryName = mCategoryNames[mCategoryCurrent];
							mTvCategory.setText(mCategoryName);
							for(QunCategoryInfo category : mCategories){
								if (category.getName() == mCategoryName) {
									mCategoryId=category.getId();
									editQun();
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
			// Status 0 sends a join request, 1 asks before dissolving, and 2 and 3 both ask before
			// calling delUser. Any other value does nothing.
			switch (mStatus) {
			case 0:
				addUser();
				break;

			case 1:
				new AlertDialog(this).builder().setTitle("解散该群")
						.setMsg("该群解散后不能恢复，确定要解散吗？")
						.setPositiveButton("确认", new OnClickListener() {
							@Override
							public void onClick(View v) {
								delQun();
							}
						}).setNegativeButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
				break;
			case 2:
				new AlertDialog(this).builder().setTitle("取消申请")
						.setMsg("确定要取消申请加入该群吗？")
						.setPositiveButton("确认", new OnClickListener() {
							@Override
							public void onClick(View v) {
								delUser();
							}
						}).setNegativeButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
				break;
			case 3:
				new AlertDialog(this).builder().setTitle("退出该群")
						.setMsg("确定要退出该群吗？")
						.setPositiveButton("确认", new OnClickListener() {
							@Override
							public void onClick(View v) {
								delUser();
							}
						}).setNegativeButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
				break;

			default:
				break;
			}
			break;
		case R.id.linear_user_name:
			intent=new Intent(this,UserInfoActivity.class);
			intent.putExtra("uid", mQun.getUid());
			// Request code 26 has no branch in onActivityResult, so nothing is refreshed on
			// return.
			startActivityForResult(intent, 26);
			break;
		case R.id.linear_users:
			intent=new Intent(this,QunManageUserActivity.class);
			intent.putExtra("qun_id", mQun.getId());
			// Both member rows share request code 39 and differ only in the "status" extra (10 or
			// 1). On return, onActivityResult reloads the list through getUser_2.
			intent.putExtra("status", 10);
			startActivityForResult(intent, 39);
			break;
		case R.id.linear_manage:
			intent=new Intent(this,QunManageUserActivity.class);
			intent.putExtra("qun_id", mQun.getId());
			intent.putExtra("status", 1);
			startActivityForResult(intent, 39);
			break;
		
	case R.id.tv_title_right:
		intent=new Intent(this,ChatGroupActivity.class);
		// The chat screen receives the qun id as a string under "jid".
		intent.putExtra("jid", mQun.getId()+"");
		intent.putExtra("name", mQun.getName());
		intent.putExtra("avatar", mQun.getAvatar());
		startActivityForResult(intent, 42);
		break;
		
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * The reply goes to dealDelImage, which rebuilds the grid from the remaining list.
	 */
	public void delImage(int id) {
		StringBuilder param = new StringBuilder();
		param.append("appsecret=").append("YOUR_APP_SECRET");
		addSome(param, "id", id + "");
		addSome(param, "qun_id", mQun.getId() + "");
		sendData("qun/del_image", param.toString(), F_DEL_IMAGE, "正在删除图片...");
	}

	/**
	 * Sends the same request and code as setDefImage; only the progress text differs.
	 */
	public void defImage(int id) {
		StringBuilder param = new StringBuilder();
		param.append("appsecret=").append("YOUR_APP_SECRET");
		addSome(param, "id", id + "");
		addSome(param, "qun_id", mQun.getId() + "");
		sendData("qun/def_image", param.toString(), F_DEF_IMAGE, "正在设置默认头像...");
	}

	/**
	 * Returns the position of the first category whose name equals name, or mCategories.size()
	 * when none matches. For example, with names [A, B], "B" gives 1 and "C" gives 2.
	 */
	public int getIndex(String name){
		int index=0;
		for (QunCategoryInfo category : mCategories) {
			if (category.getName().equals(name)) {
				break;
			}
			index++;
		}
		return index;
	}
	/**
	 * Status 1 shows the manage row and the chat entry, 3 shows only the chat entry, and 0 and 2
	 * hide both. Any other value leaves the views as they are.
	 */
	private void showView() {
		switch (mStatus) {
		case 0:
			mTvSubmit.setText("申请加入");
			mLinearManage.setVisibility(View.GONE);
			mTvTitleRight.setVisibility(View.GONE);
			break;
		case 1:
			mTvSubmit.setText("解散该群");
			mLinearManage.setVisibility(View.VISIBLE);
			mTvTitleRight.setVisibility(View.VISIBLE);
			break;
		case 2:
			mTvSubmit.setText("取消申请");
			mLinearManage.setVisibility(View.GONE);
			mTvTitleRight.setVisibility(View.GONE);
			break;
		case 3:
			mTvSubmit.setText("退出群");
			mLinearManage.setVisibility(View.GONE);
			mTvTitleRight.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * Refills the grid's list in place (the adapter holds it): the owner's "image_add" tile first,
	 * then the server's images. The grid is hidden when that list is empty.
	 */
	private void setImages(ArrayList<QunImageInfo> images) {
		mImages.clear();
		// The add tile goes in at index 0, ahead of the server images. An owner with 3 images gets
		// 4 entries; a non-owner with none gets 0, and the grid is hidden.
		if (mQun.getUid() == self.getUid()) {
			QunImageInfo add = new QunImageInfo();
			add.setImage("image_add");
			mImages.add(add);
		}
		mImages.addAll(images);
		mGvImage.setVisibility(mImages.size() == 0 ? View.GONE : View.VISIBLE);
		mImageAdapter.notifyDataSetChanged();
	}

	/**
	 * The server returns the full remaining image list.
	 */
	private void dealDelImage(JSONObject jsonObj){
		setImages(gson.fromJson(JsonUtil.getString(jsonObj, "list"), new TypeToken<ArrayList<QunImageInfo>>() {}.getType()));
	}

	private void dealDefImage(JSONObject jsonObj){
		// The new default image arrives under "avatar". mAvatar is updated so a later avatar click
		// opens this image.
		QunImageInfo avatar = gson.fromJson(JsonUtil.getString(jsonObj, "avatar"), QunImageInfo.class);
		mAvatar=avatar.getImage();
		BaseApplication.imageLoader.displayImage(mAvatar, mIvAvatar,BaseApplication.options);
		setImages(gson.fromJson(JsonUtil.getString(jsonObj, "list"), new TypeToken<ArrayList<QunImageInfo>>() {
				}.getType()));
	}

	private void dealAddImage(JSONObject jsonObj){
		setImages(gson.fromJson(JsonUtil.getString(jsonObj, "list"), new TypeToken<ArrayList<QunImageInfo>>() {}.getType()));
	}
	
	/**
	 * Sends the caller's uid and the app's current lat/lng together with the id; the distance text
	 * shown later comes back in the reply.
	 */
	private void GetImploded(int id) {
		StringBuilder param = new StringBuilder();
		param.append("appsecret=").append("YOUR_APP_SECRET");
		addSome(param, "id", id+"");
		addSome(param, "uid", self.getUid() + "");
		addSome(param, "lat", mApplication.mLat + "");
		addSome(param, "lng", mApplication.mLng + "");
		sendData("qun/get_imploded", param.toString(), F_GET_IMPLODED, "正在获取数据...");
	}

	public void setDefImage(int id) {
		StringBuilder param = new StringBuilder();
		param.append("appsecret=").append("YOUR_APP_SECRET");
		addSome(param, "id", id + "");
		addSome(param, "qun_id", mQun.getId() + "");
		sendData("qun/def_image", param.toString(), F_DEF_IMAGE, "正在设置默认群头像...");
	}

	/**
	 * Asks only for members with status_in 10. dealGetUser replaces mUsers with the result.
	 */
	private void getUser_2() {
		StringBuilder param = new StringBuilder();
		param.append("appsecret=").append("YOUR_APP_SECRET");
		addSome(param, "qun_id", mQun.getId() + "");
		addSome(param, "status_in", "10");
		sendData("qun/get_user", param.toString(), F_GET_USER, "正在获取数据...");
	}

	/**
	 * The qun id is sent twice, as qun_id and as user_qun_id.
	 */
	private void addUser() {
		StringBuilder param = new StringBuilder();
		param.append("appsecret=").append("YOUR_APP_SECRET");
		addSome(param, "uid", self.getUid() + "");
		addSome(param, "qun_id", mQun.getId() + "");
		addSome(param, "user_qun_id", mQun.getId() + "");
		sendData("qun/add_user", param.toString(), F_ADD_USER, "正在加入群...");
	}

	/**
	 * Used both to cancel a join request (status 2) and to leave (status 3). It relies on mUserId
	 * from get_imploded or from the add_user reply.
	 */
	private void delUser() {
		StringBuilder param = new StringBuilder();
		param.append("appsecret=").append("YOUR_APP_SECRET");
		addSome(param, "id", mUserId + "");
		addSome(param, "uid", self.getUid() + "");
		addSome(param, "qun_id", mQun.getId() + "");
		addSome(param, "user_qun_id", mQun.getId() + "");
		sendData("qun/del_user", param.toString(), F_DEL_USER, "正在请求数据...");
	}

	private void delQun() {
		StringBuilder param = new StringBuilder();
		param.append("appsecret=").append("YOUR_APP_SECRET");
		addSome(param, "id", mQun.getId() + "");
		sendData("qun/del", param.toString(), F_DEL_QUN, "正在删除群...");
	}
	
	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		switch (iCode) {
		case F_ADD_IMAGE:
			dealAddImage(jsonObj);
			break;
		case F_ADD_USER:
			// Stores the new record id so that a later delUser in status 2 can cancel this
			// request.
			mUserId=JsonUtil.getInt(jsonObj, "id");
			mStatus=2;
			showCustomToast("申请成功，等待群主验证");
			showView();
			break;
		case F_DEL_QUN:
			showCustomToast("解散成功");
			// Result code 2 lets the calling screen react to the dissolve.
			setResult(2);
			finish();
			break;
		case F_EDIT_QUN:
			showCustomToast("编辑成功，已保存");
			break;
		case F_DEL_IMAGE:
			dealDelImage(jsonObj);
			break;
		case F_GET_USER:
			dealGetUser(jsonObj);
			break;
		case F_DEF_IMAGE:
			dealDefImage(jsonObj);
			break;
		case F_GET_IMPLODED:
			dealGetImploded(jsonObj);
			break;
		case F_DEL_USER:
			// The toast is chosen before mStatus is reset because it depends on the old status.
			showCustomToast(mStatus == 3 ? "退出成功" : "取消申请成功");
			mStatus=0;
			showView();
			break;
		default:
			break;
		}
	}

	private void dealGetUser(JSONObject jsonObj){
		mUsers.clear();
		ArrayList<QunUserInfo> users = gson.fromJson(JsonUtil.getString(jsonObj, "list"), new TypeToken<ArrayList<QunUserInfo>>() {
				}.getType());
		// If parsing yields null, mUsers stays empty instead of addAll throwing.
		if (users == null) users = new ArrayList<QunUserInfo>();
		mUsers.addAll(users);
		mUserAdapter.notifyDataSetChanged();
	}

	/**
	 * Order matters here: mQun must be set before setImages, which reads its uid, and mCategories
	 * before mCategoryNames is built from it.
	 */
	private void dealGetImploded(JSONObject jsonObj){
		mUserId = JsonUtil.getInt(jsonObj, "user_id");
		mStatus = JsonUtil.getInt(jsonObj, "status");
		mQun = gson.fromJson(JsonUtil.getString(jsonObj, "qun"), QunInfo.class);
		mUsers.clear();
		mUsers.addAll(gson.fromJson(JsonUtil.getString(jsonObj, "user"), new TypeToken<ArrayList<QunUserInfo>>() {
				}.getType()));
		mCategories = gson.fromJson(JsonUtil.getString(jsonObj, "category"), new TypeToken<ArrayList<QunCategoryInfo>>() {
		}.getType());
		// The picker lists the categories by name; the group's own one is shown and sent by qun/edit.
		mCategoryId = jsonObj.optJSONObject("qun").optInt("category_id");
		// For example, with ids [3, 5, 8] and category_id 5, mCategoryCurrent becomes 1. If no id
		// matches, mCategoryCurrent keeps its earlier value and mTvCategory is not set.
		mCategoryNames = new String[mCategories.size()];
		for (int i = 0; i < mCategoryNames.length; i++) {
			mCategoryNames[i] = mCategories.get(i).getName();
			if (mCategories.get(i).getId() == mCategoryId) {
				mCategoryCurrent = i;
				mTvCategory.setText(mCategoryNames[i]);
			}
		}
		
		mAvatar=mQun.getAvatar();
		BaseApplication.imageLoader.displayImage(mQun.getAvatar(), mIvAvatar,BaseApplication.options);
		// Only the owner's uid gets click listeners on the editable rows; everyone else sees those
		// rows without their arrows.
		if(mQun.getUid()==self.getUid()){
			mLinearName.setOnClickListener(this);
			mLinearCategory.setOnClickListener(this);
			mLinearText.setOnClickListener(this);
		}else{
			mIvNameArrow.setVisibility(View.GONE);
			mIvCategoryArrow.setVisibility(View.GONE);
			mIvTextArrow.setVisibility(View.GONE);
		}
		mTvId.setText(mQun.getId()+"");
		mTvName.setText(mQun.getName());
		mTvDistance.setText(mQun.getDistance());
		mTvText.setText(mQun.getText());
		mTvUserName.setText(mQun.getUser().getNickname());
		// The adapter receives the owner flag before the image list is rebuilt.
		mImageAdapter.setOperate(self.getUid() == mQun.getUid());
		setImages(gson.fromJson(JsonUtil.getString(jsonObj, "image"), new TypeToken<ArrayList<QunImageInfo>>() {
				}.getType()));
		// mUsers was refilled near the top of this method, and the adapter is notified here.
		mUserAdapter.notifyDataSetChanged();
		showView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Called for every result, whatever the request code, before the branches below.
		dealUploadImage(requestCode, resultCode, data);
		if (39 == requestCode) {
			getUser_2();
		} else if (requestCode == 1000) {
			if (data != null) {
				String path = data.getStringExtra("path");
				if (path != null) {
					Bitmap bitmap = BitmapHelper.getBitmapFromFile(path);
					if (bitmap != null) {
						addImage(path);
					}
				}
			}
		}else if(requestCode==11){
			if (data != null) {
				String result= data.getStringExtra("result");
				if (result != null) {
					// 7005 updates the name and 7006 the text. Any other result that carries
					// "result" still calls editQun, with the values unchanged.
					switch (resultCode) {
					case 7005:
						mQun.setName(result);
						mTvName.setText(mQun.getName());
						break;
					case 7006:
						mQun.setText(result);
						mTvText.setText(mQun.getText());
						break;

					default:
						break;
					}
					
					editQun();
				}
			}
		}
		
	}
	/**
	 * Sends all four fields each time, so a name or text edit also resends the current category,
	 * and a category pick resends the name and text. No progress text is given.
	 */
	private void editQun(){
		StringBuilder param = new StringBuilder();
		param.append("appsecret=").append("YOUR_APP_SECRET");
		addSome(param, "id", mQun.getId() + "");
		addSome(param, "category_id", mCategoryId+"");
		addSome(param, "name", mQun.getName());
		addSome(param, "text", mQun.getText());
		sendDataNoBlock("qun/edit", param.toString(), F_EDIT_QUN);
	}
	
	private void addImage(String path) {
		StringBuilder param = new StringBuilder();
		param.append("appsecret=").append("YOUR_APP_SECRET");
		addSome(param, "qun_id", mQun.getId() + "");
		// The path string is appended after "&" exactly as given, with no key added here.
		param.append("&" + path);
		sendUpload("qun/add_image", param.toString(), F_ADD_IMAGE, "正在上传图片...");
	}

}
