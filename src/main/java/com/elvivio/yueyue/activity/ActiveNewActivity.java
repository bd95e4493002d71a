/*
 * Builds and submits a form that publishes a new activity: category, name, address, time, a
 * payment choice, free text, an optional photo and an optional recorded voice clip. The fields
 * start from intent extras and, when one exists, from a draft kept on the application object in
 * mActiveAddSave. Child screens for text entry, photo picking and the camera report back through
 * onActivityResult. Tapping the title's right view checks name and address and the user's key
 * balance, then add() builds a parameter string for sendUpload, whose reply reaches onDataRecv
 * under F_ADD. On ret 4 the user may keep a draft and leave; on ret 0 a MessageInfo for the new
 * activity is returned to the caller or handed to chat, depending on the tag extra.
 */
package com.elvivio.yueyue.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.message.ChatActivity;
import com.elvivio.yueyue.adapter.DropTextCategoryAdapter;
import com.elvivio.yueyue.adapter.SimpleListDialogAdapter;
import com.elvivio.yueyue.common.DateHelper;
import com.elvivio.yueyue.common.ParseHelper;
import com.elvivio.yueyue.dialog.SimpleListDialog;
import com.elvivio.yueyue.dialog.SimpleListDialog.onSimpleListItemClickListener;
import com.elvivio.yueyue.entity.ActiveCategory;
import com.elvivio.yueyue.entity.ActiveInfo;
import com.elvivio.yueyue.entity.ActiveSaveInfo;
import com.elvivio.yueyue.entity.DropTextInfo;
import com.elvivio.yueyue.entity.MessageInfo;
import com.elvivio.yueyue.entity.UserInfo;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.utils.DateUtils;
import com.elvivio.yueyue.utils.FileUtils;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.ActionSheetDialog;
import com.elvivio.yueyue.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.elvivio.yueyue.widget.ActionSheetDialog.SheetItemColor;
import com.elvivio.yueyue.widget.AlertDialog;
import com.elvivio.yueyue.widget.DropTextView;
import com.elvivio.yueyue.widget.RecordVoiceDialog;
import com.elvivio.yueyue.widget.wheel.DateTimeWheel;
import com.elvivio.yueyue.widget.wheel.ScreenInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ActiveNewActivity extends BaseActivity implements OnClickListener,
		onSimpleListItemClickListener, OnTouchListener {

	/**
	 * Request codes given to uploadImage and sendUpload; onDataRecv switches on the same values to
	 * tell the replies apart.
	 */
	private final int F_UPLOAD_IMG = 1;
	private final int F_UPLOAD_VOICE = 3;
	private final int F_ADD = 2;

	private TextView mTvName, mTvTime, mTvAddress, mTvVoiceLen, mTvAddImage,
			mTvAddVoice;
	private FrameLayout mFrameAddImage, mFrameAddVoice;
	private EditText mEtName, mEtText, mEtLocation;
	private LinearLayout mLinearBackground, mLinearCategory, mLinearName,
			mLinearAddress;
	private RadioButton mRbDefray1, mRbDefray2, mRbDefray3, mRbGift1, mRbGift2,
			mRbGift3;
	private FrameLayout mFlShare;
	private View mVShare;
	private ImageView mIvAddImage, mIvAddVoice;
	private Button mBtnLess, mBtnPlus;
	private TextView mTvNumber, mTvSubmit;

	/**
	 * mDefray is the value sent as "defray": the first radio button maps to 2, the second to 3 and
	 * the third to 1. mTimeSign runs 1 to 3 and is the chosen index in mTimeSignContent plus one.
	 * mNumber is sent as "number" and nothing here changes it from 2.
	 */
	private int mCategory_id = 1, mNumber = 2, mDefray, mGift, mTimeSign = 1;
	/**
	 * mTime is the value from the time wheel that is sent to the server, and it stays empty until
	 * a specific time is confirmed. mImage holds the "file_url" returned by the image upload.
	 */
	private String mTime = "", mImage = "", mLocation = "";
	private int mVoiceLen = 0;
	private double mLng, mLat;
	private DropTextView mDropTvCategory;
	/**
	 * The position of each label in mTimeSignContent, plus one, becomes mTimeSign, so the order of
	 * the three labels matters.
	 */
	private String[] mCenterDropText, mTimeSignContent = { "指定时间", "不限时间",
			"平时周末" };
	private DropTextCategoryAdapter adapterSelect;
	private RecordVoiceDialog mRvDialog;
	/**
	 * hasVoice and hasImage decide whether a tap on a frame starts a fresh capture or opens that
	 * frame's action sheet. isPlay is true only while mMediaPlayer has started and has not yet
	 * been released.
	 */
	private boolean isPlay = false, hasVoice = false, hasImage = false;
	public String mVoice = "";
	private MediaPlayer mMediaPlayer;
	/**
	 * Local file paths for the recorded clip and the picked image. add() appends them unencoded
	 * after the key/value pairs.
	 */
	private String mVoicePath = "", mPath = "";
	private SimpleListDialog mDialog;
	private ArrayList<DropTextInfo> mCategorys = new ArrayList<DropTextInfo>();
	/**
	 * mTag comes from the "tag" extra. Tags 1, 26 and 511 each pick a different path after a
	 * successful publish, and tag 511 also changes how the time is chosen and drops invite_uid.
	 */
	private int mUid = 0, mInviteId = 0, mTag;
	private String mJid = "", mNickName = "", mAvatar = "",
			mImageFilePath = "";
	/**
	 * These hold the last time chosen and preselect the wheel. mMonth counts from 1 and mHour
	 * starts one hour ahead of now; at 14:30 on 5 March they begin as month 3, day 5, hour 15.
	 */
	private int mHour, mMonth, mDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title feature must be requested before setContentView, otherwise the framework
		// throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_active_new);
		initTitle(getResources()
				.getStringArray(R.array.active_new_activity_title));
		// Views must be found before listeners are attached, and init() writes the draft into
		// those same views, so the three calls must stay in this order.
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mTvName = (TextView) findViewById(R.id.tv_name);
		mRbDefray1 = (RadioButton) findViewById(R.id.rb_defray_1);
		mRbDefray2 = (RadioButton) findViewById(R.id.rb_defray_2);
		mRbDefray3 = (RadioButton) findViewById(R.id.rb_defray_3);
		mTvTime = (TextView) findViewById(R.id.tv_time);
		mTvAddress = (TextView) findViewById(R.id.tv_address);
		mEtText = (EditText) findViewById(R.id.et_text);
		mTvAddImage = (TextView) findViewById(R.id.tv_addimg);
		mIvAddImage = (ImageView) findViewById(R.id.iv_addimg);
		mTvAddVoice = (TextView) findViewById(R.id.tv_addvoice);
		mIvAddVoice = (ImageView) findViewById(R.id.iv_addvoice);
		mTvVoiceLen = (TextView) findViewById(R.id.tv_voicelen);
		mFrameAddImage = (FrameLayout) findViewById(R.id.frame_addimg);
		mFrameAddVoice = (FrameLayout) findViewById(R.id.frame_addvoice);
		mLinearAddress = (LinearLayout) findViewById(R.id.linear_address);
		mLinearName = (LinearLayout) findViewById(R.id.linear_name);
		mLinearCategory = (LinearLayout) findViewById(R.id.linear_category);
		mDropTvCategory = (DropTextView) findViewById(R.id.tv_category);
		mLinearBackground = (LinearLayout) findViewById(R.id.linear_background);
		mFlShare = (FrameLayout) findViewById(R.id.fl_share);
		mVShare = findViewById(R.id.v_shareDivider);
	}

	@Override
	protected void initEvents() {
		mFrameAddImage.setOnClickListener(this);
		mFrameAddVoice.setOnClickListener(this);
		mTvTime.setOnClickListener(this);
		// The background and the payment radio buttons only hide the keyboard. onTouch returns
		// false, so the touch still reaches the view, and a radio button still checks.
		mLinearBackground.setOnTouchListener(this);
		mRbDefray1.setOnTouchListener(this);
		mRbDefray2.setOnTouchListener(this);
		mRbDefray3.setOnTouchListener(this);
		mTvTitleRight.setOnClickListener(this);
		mLinearAddress.setOnClickListener(this);
		mLinearName.setOnClickListener(this);
	}

	@Override
	protected void init() {
		MobclickAgent.onEvent(this, "发布活动页");
		mCenterDropText = ParseHelper.getCategory(mApplication);
		mLat = mApplication.mLat;
		mLng = mApplication.mLng;
		Calendar calendar = Calendar.getInstance();
		mMonth = calendar.get(Calendar.MONTH) + 1;
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		mHour = calendar.get(Calendar.HOUR_OF_DAY) + 1;
		mUid = getIntent().getIntExtra("uid", 0);
		mJid = getIntent().getStringExtra("jid");
		mNickName = getIntent().getStringExtra("nickname");
		mAvatar = getIntent().getStringExtra("avatar");
		mTag = getIntent().getIntExtra("tag", 0);
		// The gender-based default is applied first so that a saved draft below can override it.
		if (self.getGender() == 1) {
			mRbDefray1.setChecked(true);
		} else if (self.getGender() == 2) {
			mRbDefray2.setChecked(true);
		}
		// This restores the draft written by the "save" button in onDataRecv. It is the exact
		// mirror of those setters, so a field added there must also be read back here.
		if (mApplication.mActiveAddSave != null) {
			mDefray = mApplication.mActiveAddSave.getDefray();
			// This is the reverse of the radio-to-defray mapping used in add(). A stored 0 leaves
			// the gender default in place.
			if (mDefray == 2) {
				mRbDefray1.setChecked(true);
			} else if (mDefray == 3) {
				mRbDefray2.setChecked(true);
			} else if (mDefray == 1) {
				mRbDefray3.setChecked(true);
			}
			mCategory_id = mApplication.mActiveAddSave.getCategory_id();
			mEtText.setText(mApplication.mActiveAddSave.getText());
			mTime = mApplication.mActiveAddSave.getTime();
			mTvTime.setText(mApplication.mActiveAddSave.getTv_time());
			mVoice = mApplication.mActiveAddSave.getVoice();
			mVoiceLen = mApplication.mActiveAddSave.getVoice_len();
			mPath = mApplication.mActiveAddSave.getImage_path();
			mImage = mApplication.mActiveAddSave.getImage();
			mVoicePath = mApplication.mActiveAddSave.getVoice_path();
			mTimeSign = mApplication.mActiveAddSave.getTimesign();
			// Playback state is rebuilt only from a non-empty local path. mVoice and mVoiceLen are
			// restored even when that path is empty.
			if (!TextUtils.isEmpty(mVoicePath)) {
				hasVoice = true;
				mTvVoiceLen.setVisibility(View.VISIBLE);
				mIvAddVoice.setImageResource(R.drawable.ic_active_voice_play);
				setBackGround(mFrameAddVoice,
						getResources().getDrawable(
								R.drawable.shape_rectangle_gray_corners));
				mTvAddVoice.setVisibility(View.GONE);
				mTvVoiceLen.setText(mVoiceLen + "''");
			}
			if (!TextUtils.isEmpty(mPath)) {
				hasImage = true;
				mIvAddImage.setImageURI(Uri.parse(mPath));
				setBackGround(mFrameAddImage,
						getResources().getDrawable(
								R.drawable.shape_rectangle_gray_corners));
				mTvAddImage.setVisibility(View.GONE);
			}
			mImageFilePath = mApplication.mActiveAddSave.getImagefilepath();
			mTvName.setText(mApplication.mActiveAddSave.getName());
			mTvAddress.setText(mApplication.mActiveAddSave.getLocation());
		}
		setTitle(mCategory_id);
		mRvDialog = new RecordVoiceDialog(this);
		mTvTitleCenter.setVisibility(View.GONE);
		mDropTvCategory.setVisibility(View.VISIBLE);
		mDropTvCategory.setDropMode(1, mLinearCategory);
		// Index i of mCenterDropText is paired with index i of the preloaded category list. The
		// two must therefore be in the same order, and the list must be at least as long as the
		// labels.
		for (int i = 0; i < mCenterDropText.length; i++) {
			DropTextInfo info = new DropTextInfo();
			info.setText(mCenterDropText[i]);
			if (mCategory_id == mApplication.mPreload.getActive_category()
					.get(i).getId()) {
				info.setSelect(true);
			} else {
				info.setSelect(false);
			}
			mCategorys.add(info);
		}
		adapterSelect = new DropTextCategoryAdapter(mApplication,
				mApplication, mCategorys);
		View viewSelect = LayoutInflater.from(ActiveNewActivity.this).inflate(
				R.layout.droptext_item_grid, null);
		GridView GridViewSelect = (GridView) viewSelect
				.findViewById(R.id.droptext_item_grid);

		GridViewSelect.setAdapter(adapterSelect);
		((GridView) viewSelect.findViewById(R.id.droptext_item_grid))
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A pick closes the popup, shows the label and takes the id at the same
						// index. It then clears every other flag so exactly one grid item is
						// marked as selected.
						mDropTvCategory.PopupDisMiss();
						mDropTvCategory.setText(mCenterDropText[position]);
						mCategory_id = mApplication.mPreload
								.getActive_category().get(position).getId();
						for (int i = 0; i < mCategorys.size(); i++) {
							if (i == position) {
								mCategorys.get(i).setSelect(true);
							} else {
								mCategorys.get(i).setSelect(false);
							}
						}
						adapterSelect.notifyDataSetChanged();
					}

				});
		mDropTvCategory.SetFrameLayoutView(viewSelect);
		getLocation();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setBackGround(FrameLayout fl, Drawable d) {
		// setBackground is used above API 16, and the older setBackgroundDrawable call is used on
		// 16 and below.
		if (android.os.Build.VERSION.SDK_INT > 16) {
			fl.setBackground(d);
		} else {
			fl.setBackgroundDrawable(d);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// The name and address editors share request code 11. onActivityResult tells them apart
		// only by resultCode: 1001 fills the name and 1002 fills the address.
		case R.id.linear_name:
			intent = new Intent(this, EditTextActivity.class);
			intent.putExtra("default", mTvName.getText().toString());
			intent.putExtra("number", 22);
			intent.putExtra("title", "活动名字");
			intent.putExtra("tag", 1);
			intent.putExtra("category_id", mCategory_id);
			startActivityForResult(intent, 11);
			break;
		case R.id.tv_time:
			// With tag 511 only a specific time is offered, so mTimeSign is forced to 1 and the
			// wheel opens without the three-way list.
			if (511 == mTag) {
				mTimeSign = 1;
				showCertainTimePickDialog();
				return;
			}
			mDialog = new SimpleListDialog(this);
			mDialog.setTitle("选择时间");
			mDialog.setTitleLineVisibility(View.GONE);
			mDialog.setAdapter(new SimpleListDialogAdapter(this,
					mTimeSignContent));
			mDialog.setOnSimpleListItemClickListener(this);
			mDialog.show();
			break;
		case R.id.linear_address:
			intent = new Intent(this, EditTextActivity.class);
			intent.putExtra("default", mTvAddress.getText().toString());
			intent.putExtra("number", 20);
			intent.putExtra("title", "活动地址");
			startActivityForResult(intent, 11);
			break;
		case R.id.frame_addvoice:
			// Once dealUploadVoice has set hasVoice, a tap either stops the current playback or,
			// when nothing is playing, offers play, re-record and delete.
			if (!hasVoice) {
				mRvDialog.showVoiceDialog();
			} else {
				// Stopping restores the play icon and the length label, and it releases the player
				// in both branches, so the next play has to build a new MediaPlayer.
				if (isPlay) {
					if (mMediaPlayer != null) {
						mIvAddVoice
								.setImageResource(R.drawable.ic_active_voice_play);
						mTvVoiceLen.setVisibility(View.VISIBLE);
						LogGlobal.log("else");
						if (mMediaPlayer.isPlaying()) {
							mMediaPlayer.stop();
							mMediaPlayer.release();
							isPlay = false;
						} else {
							isPlay = false;
							mMediaPlayer.release();
						}
					}
				} else {
					new ActionSheetDialog(this)
							.builder()
							.setCancelable(false)
							.setCanceledOnTouchOutside(false)
							.addSheetItem("播放", SheetItemColor.Default,
									new OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											// Each play creates a fresh player and prepares it
											// synchronously from mVoicePath before starting. If
											// setup fails, the player is released and the icons
											// stay unchanged.
											if (!isPlay) {
												LogGlobal.log("onClick");
												mMediaPlayer = new MediaPlayer();
												try {
													LogGlobal
															.log(mRvDialog
																	.getmVoicePath());
													mMediaPlayer
															.setDataSource(mVoicePath);
													mMediaPlayer.prepare();
													isPlay = true;
													mMediaPlayer.start();
													LogGlobal
															.log("Mediaplayer start()");
													mIvAddVoice
															.setImageResource(R.drawable.ic_active_add_audio_stop);
													mTvAddVoice
															.setVisibility(View.GONE);
													mTvVoiceLen
															.setVisibility(View.GONE);
													mMediaPlayer
															.setOnCompletionListener(new OnCompletionListener() {
																@Override
																public void onCompletion(
																		MediaPlayer mp) {
																	if (isPlay) {
																		mIvAddVoice
																				.setImageResource(R.drawable.ic_active_voice_play);
																		mTvVoiceLen
																				.setVisibility(View.VISIBLE);
																		isPlay = false;
																		mMediaPlayer
																				.stop();
																		mMediaPlayer
																				.release();
																		LogGlobal
																				.log("Mediaplayer release()");
																	}
																}
															});

												} catch (IllegalStateException e) {
													e.printStackTrace();
													isPlay = false;
													mMediaPlayer.release();
												} catch (IOException e) {
													e.printStackTrace();
													mMediaPlayer.release();
												}
											} else {
												mIvAddVoice
														.setImageResource(R.drawable.ic_active_voice_play);
												mTvVoiceLen
														.setVisibility(View.VISIBLE);
												LogGlobal.log("else");
												if (mMediaPlayer.isPlaying()) {
													mMediaPlayer.stop();
													mMediaPlayer.release();
													isPlay = false;
												} else {
													isPlay = false;
													mMediaPlayer.release();
												}
											}
										}
									})
							.addSheetItem("重录", SheetItemColor.Default,
									new OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											mRvDialog.showVoiceDialog();
										}
									})
							.addSheetItem("删除", SheetItemColor.Default,
									new OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											// Deleting clears the path, the URL and the length, so
											// add() then sends voice_len 0 with no voice path, and
											// the next tap on the frame records again.
											mIvAddVoice
													.setImageResource(R.drawable.ic_active_add_audio);
											mTvVoiceLen
													.setVisibility(View.GONE);
											mTvAddVoice
													.setVisibility(View.VISIBLE);
											mTvAddVoice.setText(getResources()
													.getString(R.string.voice));
											mVoice = "";
											mVoiceLen = 0;
											mVoicePath = "";
											hasVoice = false;
											setBackGround(
													mFrameAddVoice,
													getResources()
															.getDrawable(
																	R.drawable.shape_rectangle_bg_cray_corners));

										}

									}).show();
				}

			}

			break;
		case R.id.frame_addimg:
			// With no image yet, the tap goes through the inherited uploadImage with F_UPLOAD_IMG.
			// The result returns through dealUploadImage and, for the server reply, through
			// onDataRecv.
			if (!hasImage) {
				uploadImage(F_UPLOAD_IMG);
			} else {
				new ActionSheetDialog(this)
						.builder()
						.setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.addSheetItem("浏览图片", SheetItemColor.Default,
								new OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										// Browsing works only from a local path. An image known
										// only by mImage, with mPath empty, shows the toast
										// instead.
										if (!TextUtils.isEmpty(mPath)) {
											Intent intent = new Intent(
													ActiveNewActivity.this,
													ImageBrowserActivity.class);
											intent.putExtra("path",
													FileUtils
															.formatLocalImageName(mPath));
											startActivity(intent);
											overridePendingTransition(
													R.anim.image_pager_in,
													R.anim.image_pager_out);
										} else {
											showCustomToast("图片不存在");
										}
									}
								})
						.addSheetItem("现在拍摄", SheetItemColor.Default,
								new OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										try {
											// The camera writes to UPLOAD_PATH. Request code 8006
											// has no case in onActivityResult's own switch, so
											// only dealUploadImage handles it.
											Intent intent = new Intent(
													MediaStore.ACTION_IMAGE_CAPTURE);
											intent.putExtra(
													MediaStore.EXTRA_OUTPUT,
													Uri.fromFile(new File(
															UPLOAD_PATH)));
											startActivityForResult(intent,
													8006);
										} catch (Exception e) {
											showCustomToast("“一起”的拍照权限被关闭，请打开权限后重试！");
										}
									}
								})
						.addSheetItem("选择相册图片", SheetItemColor.Default,
								new OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										try {
											// The album picker is asked for at most one compressed
											// image. Its list comes back under request code 89 as
											// "imagelist".
											Intent intent = new Intent(
													ActiveNewActivity.this,
													SelectPhotoActivity.class);
											intent.putExtra("max_count", 1);
											intent.putExtra("compress", true);
											intent.putExtra("tag", 1);
											startActivityForResult(intent, 89);
										} catch (Exception e) {
											new AlertDialog(ActiveNewActivity.this)
													.builder()
													.setMsg(getResources()
															.getString(
																	R.string.upload_by_album_tip))
													.setNegativeButton(
															getResources()
																	.getString(
																			R.string.sure),
															new OnClickListener() {
																@Override
																public void onClick(
																		View v) {
																}
															}).show();
										}
									}

								})
						.addSheetItem("删除照片", SheetItemColor.Default,
								new OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										// Resets the preview, the uploaded URL and the local path, so the next tap
										// on the frame starts a fresh upload instead of this menu.
										mIvAddImage
												.setImageResource(R.drawable.ic_active_add_pic);
										mTvAddImage.setVisibility(View.VISIBLE);
										hasImage = false;
										mPath = "";
										mImage = "";
										setBackGround(
												mFrameAddImage,
												getResources()
														.getDrawable(
																R.drawable.shape_rectangle_bg_cray_corners));
									}
								}).show();

			}

			break;
		case R.id.tv_title_right:// 发活动
			// checkActiveInfo returns true when something is missing, so publishing continues only
			// on false. Paid and free keys are added together; for example, 0 paid and 1 free
			// still allows add().
			if (!checkActiveInfo()) {
				if (mApplication.mUserInfo.getKeys()
						+ mApplication.mUserInfo.getFree_keys() >= 1) {
					add();
				} else {
					toRecharge();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Offers the key purchase screen under request code 94. That code has no case in this class's
	 * result switch.
	 */
	private void toRecharge() {
		new AlertDialog(this).builder().setTitle("钥匙不足，是否去购买？")
				.setPositiveButton("去购买", new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ActiveNewActivity.this,
								KeyActivity.class);
						startActivityForResult(intent, 94);
					}
				}).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	private void add() {
		// The request string begins with the app secret, and each addSome call then adds one named
		// field.
		StringBuilder mStringBuilder = new StringBuilder();
		mStringBuilder.append("appsecret=").append("YOUR_APP_SECRET");
		// If no payment radio button is checked, mDefray keeps its previous value: 0 by default,
		// or whatever the draft restored.
		if (mRbDefray1.isChecked()) {
			mDefray = 2;
		} else if (mRbDefray2.isChecked()) {
			mDefray = 3;
		} else if (mRbDefray3.isChecked()) {
			mDefray = 1;
		}
		addSome(mStringBuilder, "category_id", "" + mCategory_id);
		addSome(mStringBuilder, "uid", "" + self.getUid());
		addSome(mStringBuilder, "name", mTvName.getText().toString());
		addSome(mStringBuilder, "location", mTvAddress.getText().toString());
		addSome(mStringBuilder, "time", mTime);
		addSome(mStringBuilder, "number", "" + mNumber);
		addSome(mStringBuilder, "defray", "" + mDefray);
		addSome(mStringBuilder, "gift", "" + mGift);
		addSome(mStringBuilder, "text", mEtText.getText().toString());
		// Latitude and longitude are read from the application at send time, not from mLat and
		// mLng as captured in init().
		addSome(mStringBuilder, "lat", "" + mApplication.mLat);
		addSome(mStringBuilder, "voice_len", "" + mVoiceLen);
		addSome(mStringBuilder, "lng", "" + mApplication.mLng);
		addSome(mStringBuilder, "image", mImage);
		addSome(mStringBuilder, "timesign", "" + mTimeSign);
		// Only tag 511 leaves out invite_uid. Every other tag sends mUid, which is 0 when no "uid"
		// extra was given.
		if (511 != mTag) {
			addSome(mStringBuilder, "invite_uid", "" + mUid);
		}
		// Local files go last, after an "&". When both exist, the voice path comes first, joined
		// to the image path by a comma, for example "&<voicePath>,<imagePath>".
		if (!TextUtils.isEmpty(mVoicePath) && !TextUtils.isEmpty(mPath)) {
			mStringBuilder.append("&" + mVoicePath + "," + mPath);
		} else if (!TextUtils.isEmpty(mVoicePath)) {
			mStringBuilder.append("&" + mVoicePath);
		} else if (!TextUtils.isEmpty(mPath)) {
			mStringBuilder.append("&" + mPath);
		}
		sendUpload("active/add", mStringBuilder.toString(), F_ADD,
				"正在发布活动...");
	}

	/**
	 * Copies the length and the local path from the record dialog, switches the frame to its
	 * playable look and sets hasVoice, so the next tap opens the play/re-record/delete sheet.
	 */
	public void dealUploadVoice() {
		mIvAddVoice.setImageResource(R.drawable.ic_active_voice_play);
		mVoiceLen = mRvDialog.getVoiceLen();
		mTvVoiceLen.setVisibility(View.VISIBLE);
		mTvVoiceLen.setText(mVoiceLen + "''");
		mTvAddVoice.setVisibility(View.GONE);
		mVoicePath = mRvDialog.getmVoicePath();
		hasVoice = true;
		setBackGround(mFrameAddVoice,
				getResources().getDrawable(
						R.drawable.shape_rectangle_gray_corners));
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		String file, file_url;
		Intent intent;
		switch (iCode) {
		case F_UPLOAD_IMG:
			// The image reply gives two values. "file" is shown in the preview and kept as
			// mImageFilePath for the draft, while "file_url" becomes mImage, which is sent as
			// "image".
			file = JsonUtil.getString(jsonObj, "file");
			file_url = JsonUtil.getString(jsonObj, "file_url");
			mImage = file_url;
			mImageFilePath = file;
			mApplication.imageLoader.displayImage(file, mIvAddImage,
					mApplication.options);
			mTvAddImage.setVisibility(View.GONE);
			hasImage = true;
			setBackGround(mFrameAddImage,
					getResources().getDrawable(
							R.drawable.shape_rectangle_gray_corners));
			break;
		case F_UPLOAD_VOICE:
			mVoice = JsonUtil.getString(jsonObj, "file_url");
			mIvAddVoice.setImageResource(R.drawable.ic_active_voice_play);
			File f = new File(mRvDialog.getmVoicePath());
			try {
				// The duration comes back in milliseconds and integer division cuts it down; 5800
				// ms gives 5. On an IOException, mVoiceLen keeps its previous value.
				mVoiceLen = (int) (FileUtils.getAmrDuration(f) / 1000);
			} catch (IOException e) {
				e.printStackTrace();
			}
			mTvAddVoice.setText(mVoiceLen + "''");
			mVoicePath = mRvDialog.getmVoicePath();
			hasVoice = true;
			setBackGround(mFrameAddVoice,
					getResources().getDrawable(
							R.drawable.shape_rectangle_gray_corners));
			break;
		case F_ADD: // 活动发布
			int ret = JsonUtil.getInt(jsonObj, "ret");
			// ret 4 lets the user either save the form into a new ActiveSaveInfo, which init()
			// restores on the next visit, or discard any draft. Both choices close the screen.
			if (ret == 4) {
				new AlertDialog(this).builder().setTitle("有效活动已超过三个")
						.setMsg("活动发布得太多了，你可以保存内容，等活动过期或者删除活动后再发布哦")
						.setCancelable(true)
						.setPositiveButton("保存", new OnClickListener() {
							@Override
							public void onClick(View v) {
								mApplication.mActiveAddSave = new ActiveSaveInfo();
								// The radio mapping is repeated here because add() is not called
								// on this path, so mDefray might not match the checked button yet.
								if (mRbDefray1.isChecked()) {
									mDefray = 2;
								} else if (mRbDefray2.isChecked()) {
									mDefray = 3;
								} else if (mRbDefray3.isChecked()) {
									mDefray = 1;
								}
								mApplication.mActiveAddSave
										.setCategory_id(mCategory_id);
								mApplication.mActiveAddSave.setDefray(mDefray);
								mApplication.mActiveAddSave.setText(mEtText
										.getText().toString());
								mApplication.mActiveAddSave.setTime(mTime);
								mApplication.mActiveAddSave.setVoice(mVoice);
								mApplication.mActiveAddSave
										.setVoice_len(mVoiceLen);
								mApplication.mActiveAddSave
										.setTv_time(mTvTime.getText()
												.toString());
								mApplication.mActiveAddSave
										.setName(mTvName.getText().toString());
								mApplication.mActiveAddSave
										.setLocation(mTvAddress.getText()
												.toString());
								mApplication.mActiveAddSave.setImage(mImage);
								mApplication.mActiveAddSave
										.setTimesign(mTimeSign);
								mApplication.mActiveAddSave.setImage_path(mPath);
								mApplication.mActiveAddSave
										.setImagefilepath(mImageFilePath);
								mApplication.mActiveAddSave
										.setVoice_path(mVoicePath);
								ActiveNewActivity.this.finish();
							}
						}).setNegativeButton("放弃", new OnClickListener() {
							@Override
							public void onClick(View v) {
								mApplication.mActiveAddSave = null;
								ActiveNewActivity.this.finish();
							}
						}).show();
				return;
			} else if (ret == 0) {
				LogGlobal.logClass("ret == 0");
				// The reply carries the new activity's id, its invite id, the refreshed user (so
				// the key balance is current for later checks) and the activity info, whose image
				// URL goes into the message.
				int id = JsonUtil.getInt(jsonObj, "id");
				mInviteId = JsonUtil.getInt(jsonObj, "invite_id");
				mApplication.mUserInfo = gson.fromJson(JsonUtil.getString(jsonObj, "self"),UserInfo.class);
				ActiveInfo obj = gson.fromJson(JsonUtil.getString(jsonObj, "info"), new TypeToken<ActiveInfo>() {}.getType());
				String imgUrl = "";
				if (obj != null) {
					imgUrl = obj.getImage();
				}
				MessageInfo messageInfo = new MessageInfo();
				messageInfo.setTo_jid(mJid);
				messageInfo.setTo_uid(mUid);
				messageInfo.setTo_name(mNickName);
				messageInfo.setTo_avatar(mAvatar);
				messageInfo.setActiveId(id);
				messageInfo.setActiveName(mTvName.getText().toString());
				messageInfo.setActiveImage(imgUrl);
				messageInfo.setActiveInviteId(mInviteId);
				messageInfo.setActiveCategoryId(mCategory_id);
				// A successful publish drops any saved draft so the next visit starts empty.
				mApplication.mActiveAddSave = null;
				// Tag 1 returns the message with result code 1, tag 511 returns it with result
				// code 511 and a timestamp, and tag 26 opens the chat directly. Any other tag
				// leaves the screen open after publishing.
				if (mTag == 1) {
					intent = new Intent(this, ChatActivity.class);
					intent.putExtra("uid", mUid);
					intent.putExtra("jid", mJid);
					intent.putExtra("nickname", mNickName);
					intent.putExtra("avatar", mAvatar);
					intent.putExtra("messageInfo", messageInfo);
					intent.putExtra("tag", 66);
					setResult(1, intent);
					finish();
				} else if (mTag == 511) {
					messageInfo.setActiveDateline(DateHelper
							.getDateTime("yyyy-MM-dd HH:mm:ss"));
					intent = new Intent();
					intent.putExtra("uid", mUid);
					intent.putExtra("jid", mJid);
					intent.putExtra("nickname", mNickName);
					intent.putExtra("avatar", mAvatar);
					intent.putExtra("messageInfo", messageInfo);
					intent.putExtra("tag", 66);
					setResult(511, intent);
					finish();
				} else if (mTag == 26) {
					messageInfo.setActiveDateline(DateHelper
							.getDateTime("yyyy-MM-dd HH:mm:ss"));
					intent = new Intent(this, ChatActivity.class);
					intent.putExtra("uid", mUid);
					intent.putExtra("jid", mJid);
					intent.putExtra("nickname", mNickName);
					intent.putExtra("avatar", mAvatar);
					intent.putExtra("messageInfo", messageInfo);
					intent.putExtra("tag", 66);
					startActivityForResult(intent, 1);
					finish();
				}
			}
			break;
		}
	}

	/**
	 * Shows the picked file as the preview in its filled style. Callers set hasImage themselves
	 * before calling.
	 */
	private void loadImage(String uri) {
		mApplication.imageLoader.displayImage(uri, mIvAddImage,
				mApplication.options);
		setBackGround(mFrameAddImage,
				getResources().getDrawable(
						R.drawable.shape_rectangle_gray_corners));
		mTvAddImage.setVisibility(View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The inherited image handler sees every result before the switch below, including codes
		// that the switch has no case for.
		dealUploadImage(requestCode, resultCode, data);
		switch (requestCode) {
		case 89:
			if (data != null) {
				List<String> paths = data.getStringArrayListExtra("imagelist");
				// Only the first returned path is used, which matches the picker's max_count of 1.
				if (paths != null && paths.size() > 0) {
					mPath = paths.get(0);
					hasImage = true;
					loadImage("file://" + mPath);
				}
			}
			break;
		case 1000:
			if (data != null) {
				mPath = data.getStringExtra("path");
				if (mPath != null) {
					File file = new File(mPath);
					// The preview is updated only when the file exists. A missing file still
					// overwrites mPath, but hasImage is left unchanged.
					if (file.exists()) {
						hasImage = true;
						loadImage("file://" + mPath);
					}
				}
			}
			break;
		case 11:
			if (data != null) {
				String result = data.getStringExtra("result");
				if (result != null) {
					switch (resultCode) {
					case 1001:
						mTvName.setText(result);
						break;
					case 1002:
						mTvAddress.setText(result);
						break;
					}
				}
			}
			break;
		}
	}

	@Override
	public void setTitle(int category_id) {
		// Scans every category. If none matches, the label keeps its text; if several match, the
		// last one wins.
		for (ActiveCategory active : mApplication.mPreload.getActive_category()) {
			if (active.getId() == category_id) {
				mDropTvCategory.setText(active.getName2());
			}
		}
	}

	private void showCertainTimePickDialog() {
		View vw_timepicker = LayoutInflater.from(this).inflate(
				R.layout.common_timepicker, null);

		final DateTimeWheel wheel = new DateTimeWheel(vw_timepicker,
				new ScreenInfo(this).getHeight(), true);

		Calendar calendar = Calendar.getInstance();
		// Calendar months count from 0, so mMonth - 1 puts the preselected month on the same
		// scale, and mHour - 1 gives the current hour on the first open.
		wheel.initDateTimePicker(calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY));
		wheel.initDateTimeActivePicker(mMonth - 1, mDay, mHour - 1);
		wheel.hideYear();
		wheel.hideMins();
		new AlertDialog(this)
				.builder()
				.setTitle("选择时间")
				.setView(vw_timepicker)
				.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Wheel values are saved before the label is built, so a parse failure
							// still updates mTime while leaving the old text on the label.
							mHour = wheel.getHours();
							mMonth = wheel.getMonth();
							mDay = wheel.getDay();
							mTime = wheel.getTime(0);
							SimpleDateFormat sdf = new SimpleDateFormat(
									"MM-dd HH");
							Date d = sdf.parse(wheel.getTimeWithOutYear());

							mTvTime.setText(DateUtils.getTimeDiffDesc(d));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	@Override
	public void onItemClick(int position) {
		// mTimeSign is set before the wheel opens, so cancelling the wheel still leaves 1. Options
		// 1 and 2 change only the label and keep any earlier mTime.
		mTimeSign = position + 1;
		switch (position) {
		case 0:
			showCertainTimePickDialog();
			break;
		case 1:
			mTvTime.setText(mTimeSignContent[position]);
			break;
		case 2:
			mTvTime.setText(mTimeSignContent[position]);
			break;
		}
	}

	/**
	 * Returns true, and shows a notice, when either the name or the address is empty; callers
	 * publish only on false. Time and text are not checked.
	 */
	public boolean checkActiveInfo() {
		boolean result = false;
		if (TextUtils.isEmpty(mTvName.getText().toString())
				|| TextUtils.isEmpty(mTvAddress.getText().toString())) {
			result = true;
			new AlertDialog(this).builder().setTitle("提示").setMsg("活动信息未完善")
					.setPositiveButton("确定", new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
		}
		return result;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		hideKeyBoard();
		return false;
	}

	private void hideKeyBoard() {
		// Hides the keyboard for whichever view has focus. When nothing has focus there is no
		// window token to use, so it does nothing.
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		View focusView = getCurrentFocus();
		if (inputMethodManager != null && focusView != null) {
			inputMethodManager.hideSoftInputFromWindow(focusView
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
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

	@Override
	protected void onDestroy() {
		// Releases the player only while playback is marked active, because a stopped player has
		// already been released by the stop or completion paths.
		if (isPlay && mMediaPlayer != null) {
			isPlay = false;
			mMediaPlayer.release();
		}
		super.onDestroy();
	}
}
