/*
 * Loads and shows one user's profile, chosen by the uid extra or, without it, the own uid. init
 * sets the editable fields and the action bar from mIsSelf and attaches three adapters to lists
 * this class owns. It then fires the profile request and the first pages of meetups and groups;
 * each reply refills its list in place and notifies the adapter. Buttons and adapter callbacks
 * (defImage, delImage, addUser, unlocked) send further requests, and their request codes route the
 * replies back through onDataRecv. Profile edits, avatar uploads and avatar choice all reply as
 * CODE_SELF, which refreshes the lock flag and, on the own profile, redraws from self.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.message.ChatActivity;
import com.elvivio.yueyue.adapter.UserActiveAdapter;
import com.elvivio.yueyue.adapter.UserImageAdapter;
import com.elvivio.yueyue.adapter.UserQunAdapter;
import com.elvivio.yueyue.entity.ActiveInfo;
import com.elvivio.yueyue.entity.GiftInfo;
import com.elvivio.yueyue.entity.QunInfo;
import com.elvivio.yueyue.entity.UserImageInfo;
import com.elvivio.yueyue.entity.UserInfo;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.ActionSheetDialog;
import com.elvivio.yueyue.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.elvivio.yueyue.widget.ActionSheetDialog.SheetItemColor;
import com.elvivio.yueyue.widget.GiftDialog;
import com.elvivio.yueyue.widget.NoScrollGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A user's profile: avatar, nickname, age, photos, meetups, groups and a way to the circle. Another
 * user's profile offers follow, chat, gift, report and block; the own one is edited in place
 * (title right "保存"), its avatar and photos uploaded. Replies carrying the own "self" come back as
 * CODE_SELF, so BaseActivity stores the new user (user_avatar, user_nickname, user_age) first.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Each request code below matches one case in onDataRecv.
	 */
	private final int F_GET_IMPLODED = 1;
	private final int F_GET_ACTIVE = 2;
	private final int F_GET_QUN = 3;
	private final int F_IMAGES = 4;
	private final int F_FOLLOW = 5;
	private final int F_BLACK = 6;
	private final int F_ADD_USER = 7;
	private final int F_GIFT = 8;
	/** uploadImage code of the avatar; the photo grid's add tile asks with 0. */
	private final int UPLOAD_AVATAR = 1;

	private ImageView mIvAvatar;
	private EditText mEtNickname, mEtAge;
	private LinearLayout mLlActions;
	private Button mBtnFollow, mBtnChat, mBtnGift;
	private TextView mTvCircle;
	private NoScrollGridView mGvImages;
	private ListView mLvActive, mLvQun;
	private UserImageAdapter mImageAdapter;
	private UserActiveAdapter mActiveAdapter;
	private UserQunAdapter mQunAdapter;
	/**
	 * These lists are handed to the adapters once. Replies clear and refill them in place, so the
	 * adapters keep the same references.
	 */
	private ArrayList<UserImageInfo> mImages = new ArrayList<UserImageInfo>();
	private ArrayList<ActiveInfo> mActives = new ArrayList<ActiveInfo>();
	private ArrayList<QunInfo> mQuns = new ArrayList<QunInfo>();

	private int mUid;
	/**
	 * mFollow holds the follow state shown on the button. mLocked is what UserImageAdapter reads
	 * through getLocked.
	 */
	private boolean mIsSelf, mFollow, mLocked;
	private UserInfo mUser;
	/**
	 * Records which uploadImage call started the pick, because onActivityResult only sees
	 * REQUEST_CLIP and must choose between the avatar and photo endpoints.
	 */
	private int mUploadCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_user_info);
		// Without a uid extra, the own profile opens.
		mUid = getIntent().getIntExtra("uid", self.getUid());
		mIsSelf = mUid == self.getUid();
		// The right title button reads 保存 on the own profile and 更多 otherwise; onClick branches on
		// mIsSelf the same way.
		initTitle(new String[] { "", mIsSelf ? "我的资料" : "TA的资料", mIsSelf ? "保存" : "更多" });
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
		mEtNickname = (EditText) findViewById(R.id.et_nickname);
		mEtAge = (EditText) findViewById(R.id.et_age);
		mLlActions = (LinearLayout) findViewById(R.id.ll_actions);
		mBtnFollow = (Button) findViewById(R.id.btn_follow);
		mBtnChat = (Button) findViewById(R.id.btn_chat);
		mBtnGift = (Button) findViewById(R.id.btn_gift);
		mTvCircle = (TextView) findViewById(R.id.tv_circle);
		mGvImages = (NoScrollGridView) findViewById(R.id.gv_images);
		mLvActive = (ListView) findViewById(R.id.lv_active);
		mLvQun = (ListView) findViewById(R.id.lv_qun);
	}

	@Override
	protected void initEvents() {
		mTvTitleRight.setOnClickListener(this);
		mBtnFollow.setOnClickListener(this);
		mBtnChat.setOnClickListener(this);
		mBtnGift.setOnClickListener(this);
		mTvCircle.setOnClickListener(this);
		// Only the own avatar responds to taps, which start an avatar upload.
		if (mIsSelf) {
			mIvAvatar.setOnClickListener(this);
		}
	}

	@Override
	protected void init() {
		mEtNickname.setEnabled(mIsSelf);
		mEtAge.setEnabled(mIsSelf);
		mLlActions.setVisibility(mIsSelf ? View.GONE : View.VISIBLE);
		// Another user's photos after the fourth stay blurred for viewers who are not VIP.
		mLocked = !mIsSelf && self.getRole_id() != 2;
		mImageAdapter = new UserImageAdapter(mApplication, this, mImages);
		mImageAdapter.setOperate(mIsSelf);
		mGvImages.setAdapter(mImageAdapter);
		mActiveAdapter = new UserActiveAdapter(mApplication, this, mActives);
		mLvActive.setAdapter(mActiveAdapter);
		mQunAdapter = new UserQunAdapter(mApplication, this, mQuns);
		mLvQun.setAdapter(mQunAdapter);

		StringBuilder sb = new StringBuilder("appsecret=YOUR_APP_SECRET");
		addSome(sb, "uid", mUid + "");
		// uid is the profile being viewed; visit_uid is the viewer.
		addSome(sb, "visit_uid", self.getUid() + "");
		addSome(sb, "lat", mApplication.mLat + "");
		addSome(sb, "lng", mApplication.mLng + "");
		sendData("user/get_imploded", sb.toString(), F_GET_IMPLODED, "数据加载..");
		// These two requests do not block, so they run alongside the blocking profile load.
		getList("active/get_list", F_GET_ACTIVE);
		getList("qun/get_list", F_GET_QUN);
	}

	/** The first page of the meetups or groups this user started. */
	private void getList(String method, int iCode) {
		StringBuilder sb = new StringBuilder("appsecret=YOUR_APP_SECRET");
		addSome(sb, "pageindex", "1");
		addSome(sb, "uid_from", mUid + "");
		addSome(sb, "lat", mApplication.mLat + "");
		addSome(sb, "lng", mApplication.mLng + "");
		sendDataNoBlock(method, sb.toString(), iCode);
	}

	private void showUser() {
		BaseApplication.imageLoader.displayImage(mUser.getAvatar(), mIvAvatar, BaseApplication.options);
		mEtNickname.setText(mUser.getNickname());
		mEtAge.setText(mUser.getAge() + "");
		// When mFollow is true the button offers 取消关注, otherwise 关注.
		mBtnFollow.setText(mFollow ? "取消关注" : "关注");
	}

	/** Fills the photo grid from the reply's "list" or "image"; the own grid ends with the add tile. */
	private void setImages(String json) {
		ArrayList<UserImageInfo> images = gson.fromJson(json, new TypeToken<ArrayList<UserImageInfo>>() {}.getType());
		mImages.clear();
		if (images != null) {
			mImages.addAll(images);
		}
		// The add tile is a UserImageInfo whose image is "image_add", always placed last and only
		// on the own profile. For example, three photos give four cells.
		if (mIsSelf) {
			UserImageInfo add = new UserImageInfo();
			add.setImage("image_add");
			mImages.add(add);
		}
		mImageAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		switch (iCode) {
		case F_GET_IMPLODED:
			mUser = gson.fromJson(JsonUtil.getString(jsonObj, "user"), UserInfo.class);
			// optBoolean gives false when the reply has no "follow".
			mFollow = jsonObj.optBoolean("follow");
			showUser();
			setImages(JsonUtil.getString(jsonObj, "image"));
			break;
		case CODE_SELF:
			// Recomputed from the fresh self, because the role may have changed, for example after
			// returning from the VIP screen (request 90). The grid then redraws with the new flag.
			mLocked = !mIsSelf && self.getRole_id() != 2;
			mImageAdapter.notifyDataSetChanged();
			if (mIsSelf) {
				// The own profile shows the stored self object instead of a separate copy.
				mUser = self;
				showUser();
				// On the own profile every CODE_SELF reply shows 保存成功, including avatar uploads
				// and avatar choice.
				showCustomToast("保存成功");
			}
			break;
		case F_IMAGES:
			// Upload and delete replies are both read for their "list", which replaces the whole
			// grid.
			setImages(JsonUtil.getString(jsonObj, "list"));
			break;
		case F_GET_ACTIVE:
			ArrayList<ActiveInfo> actives = gson.fromJson(JsonUtil.getString(jsonObj, "list"), new TypeToken<ArrayList<ActiveInfo>>() {}.getType());
			mActives.clear();
			if (actives != null) {
				mActives.addAll(actives);
			}
			mActiveAdapter.notifyDataSetChanged();
			break;
		case F_GET_QUN:
			ArrayList<QunInfo> quns = gson.fromJson(JsonUtil.getString(jsonObj, "list"), new TypeToken<ArrayList<QunInfo>>() {}.getType());
			mQuns.clear();
			if (quns != null) {
				mQuns.addAll(quns);
			}
			mQunAdapter.notifyDataSetChanged();
			break;
		case F_FOLLOW:
			// The follow state is taken from the reply, not toggled locally.
			mFollow = jsonObj.optBoolean("follow");
			mBtnFollow.setText(mFollow ? "取消关注" : "关注");
			break;
		case F_BLACK:
			// Blocking also clears the follow state the button shows.
			mFollow = false;
			mBtnFollow.setText("关注");
			showCustomToast("已加入黑名单");
			break;
		case F_ADD_USER:
			showCustomToast("报名成功，正在审核");
			break;
		case F_GIFT:
			showCustomToast("赠送成功");
			// Reads the own user again after a gift, so the changed gold is picked up.
			getSelf();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_right:
			if (mIsSelf) {
				save();
			} else {
				showMore();
			}
			break;
		case R.id.iv_avatar:
			uploadImage(UPLOAD_AVATAR);
			break;
		case R.id.btn_follow:
			StringBuilder sb = new StringBuilder("appsecret=YOUR_APP_SECRET");
			addSome(sb, "uid", self.getUid() + "");
			addSome(sb, "follow_uid", mUid + "");
			// mFollow picks the endpoint: a followed user gets del_follow, anyone else add_follow.
			sendData(mFollow ? "user/del_follow" : "user/add_follow", sb.toString(), F_FOLLOW, "请稍候...");
			break;
		case R.id.btn_chat:
			// Chat needs the profile reply first; a tap before it arrives does nothing.
			if (mUser != null) {
				Intent intent = new Intent(this, ChatActivity.class);
				intent.putExtra("uid", mUid);
				// The jid is the uid as text.
				intent.putExtra("jid", mUid + "");
				intent.putExtra("nickname", mUser.getNickname());
				intent.putExtra("avatar", mUser.getAvatar());
				intent.putExtra("icon", mUser.getMessageIcon());
				intent.putExtra("my_avatar", self.getAvatar());
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.btn_gift:
			showGifts();
			break;
		case R.id.tv_circle:
			startActivity(new Intent(this, UserFriendCircleActivity.class).putExtra("id", mUid));
			break;
		}
	}

	/** Saves the own nickname and age. */
	private void save() {
		String nickname = mEtNickname.getText().toString().trim();
		String age = mEtAge.getText().toString().trim();
		// Both fields must be non-empty after trim. The age is sent as typed and is not checked to
		// be a number.
		if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(age)) {
			showCustomToast("昵称和年龄不能为空");
			return;
		}
		StringBuilder sb = new StringBuilder("appsecret=YOUR_APP_SECRET");
		addSome(sb, "uid", self.getUid() + "");
		addSome(sb, "nickname", nickname);
		addSome(sb, "age", age);
		sendData("user/edit", sb.toString(), CODE_SELF, "正在保存...");
	}

	private void showMore() {
		new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem("举报", SheetItemColor.Default, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// Opens the report screen for this uid with tag 0.
						startActivityForResult(new Intent(UserInfoActivity.this, UserReportActivity.class)
								.putExtra("tag", 0).putExtra("uid", mUid), 67);
					}
				}).addSheetItem("拉黑", SheetItemColor.Default, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						StringBuilder sb = new StringBuilder("appsecret=YOUR_APP_SECRET");
						addSome(sb, "black_uid", mUid + "");
						addSome(sb, "uid", self.getUid() + "");
						sendData("user/add_black", sb.toString(), F_BLACK, "请稍候...");
					}
				}).show();
	}

	/** Picks one of the preloaded gifts, then how many (GiftDialog checks the gold), and sends them. */
	private void showGifts() {
		ActionSheetDialog sheet = new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true);
		// Adds one sheet item per preloaded gift, labelled with its name and price. For example, a
		// gift named Rose costing 10 gold reads "Rose (10金币)".
		for (final GiftInfo gift : mApplication.mPreload.getGift()) {
			sheet.addSheetItem(gift.getName() + " (" + gift.getFrom_gold() + "金币)", SheetItemColor.Default,
					new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							GiftDialog dialog = new GiftDialog(UserInfoActivity.this, gift);
							dialog.setOnClickListener(new GiftDialog.OnClickListener() {
								@Override
								public void onClick(int num) {
									// num is the count chosen in GiftDialog; it goes out with this
									// gift's id, from the viewer to this profile's uid.
									StringBuilder sb = new StringBuilder("appsecret=YOUR_APP_SECRET");
									addSome(sb, "from_uid", self.getUid() + "");
									addSome(sb, "to_uid", mUid + "");
									addSome(sb, "gift_id", gift.getId() + "");
									addSome(sb, "gift_number", num + "");
									sendData("user/add_dealing", sb.toString(), F_GIFT, "正在赠送...");
								}
							});
							dialog.show();
						}
					});
		}
		sheet.show();
	}

	@Override
	public void uploadImage(int iCode) {
		// Stores the code before super starts the pick, so onActivityResult can route the cropped
		// image.
		mUploadCode = iCode;
		super.uploadImage(iCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// dealUploadImage handles the pick and crop steps. Only a REQUEST_CLIP result carrying a
		// "path" extra is uploaded below.
		dealUploadImage(requestCode, resultCode, data);
		if (requestCode == REQUEST_CLIP && data != null && data.getStringExtra("path") != null) {
			StringBuilder sb = new StringBuilder("appsecret=YOUR_APP_SECRET");
			addSome(sb, "uid", self.getUid() + "");
			// The path extra is appended after '&' as it stands, not through addSome.
			sb.append("&").append(data.getStringExtra("path"));
			if (mUploadCode == UPLOAD_AVATAR) {
				sendUpload("user/upload_avatar", sb.toString(), CODE_SELF, "正在上传...");
			} else {
				sendUpload("user/add_image", sb.toString(), F_IMAGES, "正在上传...");
			}
		} else if (requestCode == 90) {
			// 90 is the request code unlocked uses when it opens VIPCenterActivity.
			getSelf(); // a VIP bought there shows every photo
		}
	}

	/** Whether this profile's later photos are hidden (another user's, viewed by a non-VIP). */
	public boolean getLocked() {
		return mLocked;
	}

	/** The key on a hidden photo: VIPs see every photo. */
	public void unlocked() {
		startActivityForResult(new Intent(this, VIPCenterActivity.class), 90);
	}

	/** Sets one of the own photos as the avatar. */
	public void defImage(int imageId) {
		// Checks every photo for a matching id and sends that photo's image as the new avatar; if
		// no id matches, nothing is sent.
		for (UserImageInfo image : mImages) {
			if (image.getId() == imageId) {
				StringBuilder sb = new StringBuilder("appsecret=YOUR_APP_SECRET");
				addSome(sb, "uid", self.getUid() + "");
				addSome(sb, "avatar", image.getImage());
				sendData("user/edit", sb.toString(), CODE_SELF, "正在设置...");
			}
		}
	}

	public void delImage(int imageId) {
		StringBuilder sb = new StringBuilder("appsecret=YOUR_APP_SECRET");
		addSome(sb, "id", imageId + "");
		// The delete reply comes back as F_IMAGES, so the grid is rebuilt from it.
		sendData("user/del_image", sb.toString(), F_IMAGES, "正在删除...");
	}

	/** Signs up for one of this user's meetups (UserActiveAdapter's button). */
	public void addUser(ActiveInfo active) {
		StringBuilder sb = new StringBuilder("appsecret=YOUR_APP_SECRET");
		addSome(sb, "uid", self.getUid() + "");
		addSome(sb, "active_id", active.getId() + "");
		// The meetup id is sent as both active_id and user_active_id.
		addSome(sb, "user_active_id", active.getId() + "");
		addSome(sb, "status_in", "1,10");
		sendData("active/add_user", sb.toString(), F_ADD_USER, "正在报名中...");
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
