/*
 * Shows one event's details, loaded from the server by the "id" extra, and lets the viewer sign
 * up, report it, play its voice clip or, with status 1, delete it. init sends the details request
 * through getImploded. The base class hands each reply to onDataRecv under one of the F_ codes,
 * and dealGetImploded fills the views, stores mActive and mStatus, then calls actionManage to set
 * up the title-bar actions. Click handlers that read mActive (avatar, sign-up, manage list) need
 * that reply to have arrived first. The voice clip's player state, mMediaPlayer and isPlay, is
 * shared by onClick, the player's listeners, releaseVoice, onKeyDown and onDestroy.
 */
package com.elvivio.yueyue.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.message.ChatActivity;
import com.elvivio.yueyue.adapter.ActiveUserAdapter;
import com.elvivio.yueyue.common.ParseHelper;
import com.elvivio.yueyue.entity.ActiveInfo;
import com.elvivio.yueyue.entity.ActiveUserInfo;
import com.elvivio.yueyue.entity.MessageInfo;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.ActionSheetDialog;
import com.elvivio.yueyue.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.elvivio.yueyue.widget.ActionSheetDialog.SheetItemColor;
import com.elvivio.yueyue.widget.AlertDialog;
import com.elvivio.yueyue.widget.EmoteInputView;
import com.elvivio.yueyue.widget.EmoticonsEditText;
import com.elvivio.yueyue.widget.EmoticonsTextView;
import com.elvivio.yueyue.widget.NoScrollGridView;
import com.elvivio.yueyue.widget.ReHeightImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class ActiveInfoActivity extends BaseActivity implements OnClickListener{
	/**
	 * Request codes passed to sendData or sendDataNoBlock and handed back as iCode to onDataRecv,
	 * which switches on them, so each value must stay distinct.
	 */
	private final int F_GET_IMPLODED = 1;
	private final int F_DEL = 2;
	private final int F_ADD_COMMENT = 3;
	private final int F_ADD_USER = 4;
	private final int F_DEL_USER = 5;
	private final int F_GET_COMMENT = 6;
	private View mHeaderView;
	private Button mBtnSend;
	private EmoticonsEditText mEetEditer;
	private EmoticonsTextView mEtvEditerTitle;
	private ImageView mIvAvatar,mIvIco,mIvGender,mIvEmote;
	private ReHeightImageView mIvImage;
	private ImageView mIvHot,mIvVip;
	private TextView mTvName,mTvNickname,mTvTime,mTvUsers,mTvAge,mTvNumber,mTvDefray,mTvLocation,mTvText,mTvDate,mTvVoice;
	private NoScrollGridView mGvUser;
	private ActiveInfo mActive;
	private ActiveUserAdapter mUserAdapter;
	private LinearLayout mLinear,mLinearUser,mLinearQun,mLinearActive,mLinearVoice;
	private View mViewLine,mViewTimeLine;
	private EmoteInputView mInputView;
	private ScrollView mScrollViewMain;
	private ImageView mIvCommentMore,mIvVoice;
	/**
	 * mId is the event id from the starting intent, or 0 when the extra is missing; mPageindex
	 * counts comment pages already fetched.
	 */
	private int mPageindex = 1, mId = 0;
	/**
	 * Sign-up record id from the add_user reply; when it is 0, no MessageInfo is built for the
	 * chat screen.
	 */
	private int mUserId;
	/**
	 * The viewer's relation to the event, taken from the details reply; dealGetImploded branches
	 * on it and actionManage uses it to pick the title-bar controls.
	 */
	private int mStatus;
	/**
	 * Stays empty until a details reply carries a voice clip; while it is empty, tapping the voice
	 * row does nothing.
	 */
	private String mVoicePath = "";
	private MediaPlayer mMediaPlayer;
	
	/**
	 * True from just before prepareAsync until completion, an error or a second tap; it decides
	 * whether a tap on the voice row starts or stops playback.
	 */
	private boolean isPlay = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to run before setContentView, because Android rejects window features
		// once content is set.
		getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);// 开起自定义标题
		setContentView(R.layout.activity_active_info);
		initTitle(getResources().getStringArray(R.array.active_info_activity_title));
		// Order matters: views are found before listeners are attached to them, and init sends the
		// network request last, so the reply finds every view ready.
		initViews();
		initEvents();
		init();
	}
	
	@Override
	protected void initViews() {
		mScrollViewMain  = (ScrollView) findViewById(R.id.sv_main);
		mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
		mIvIco = (ImageView) findViewById(R.id.iv_ico);
		mIvImage = (ReHeightImageView) findViewById(R.id.iv_image);
		mTvNickname = (TextView) findViewById(R.id.tv_nickname);
		mTvAge = (TextView) findViewById(R.id.tv_age);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvNumber = (TextView) findViewById(R.id.tv_number);
		mTvDefray = (TextView) findViewById(R.id.tv_defray);
		mTvLocation = (TextView) findViewById(R.id.tv_location);
		mTvText = (TextView) findViewById(R.id.tv_text);
		mTvTime = (TextView) findViewById(R.id.tv_time);
		mTvUsers = (TextView) findViewById(R.id.tv_users);
		mIvGender = (ImageView) findViewById(R.id.iv_gender);
		mLinear = (LinearLayout) findViewById(R.id.linear_text);
		mViewLine = findViewById(R.id.v_line);
		mLinearUser = (LinearLayout) findViewById(R.id.linear_user);
		mViewTimeLine = findViewById(R.id.view_timeline);
		mTvDate = (TextView) findViewById(R.id.tv_user);
		mGvUser = (NoScrollGridView) findViewById(R.id.gv_user);
		mLinearVoice = (LinearLayout) findViewById(R.id.linear_voice);
		mTvVoice = (TextView) findViewById(R.id.tv_voice);
		mIvVoice = (ImageView) findViewById(R.id.iv_voice);
		mIvHot = (ImageView) findViewById(R.id.iv_hot);
		mIvVip = (ImageView) findViewById(R.id.iv_vip);
	}

	@Override
	protected void initEvents() {
		mIvAvatar.setOnClickListener(this);
		mTvDate.setOnClickListener(this);
		mLinearVoice.setOnClickListener(this);
		mBtnTitleRight.setOnClickListener(this);
		mBtnTitleLeft.setOnClickListener(this);
		
		ViewTreeObserver viewTreeObserver = mLinear.getViewTreeObserver();
		// Runs on every layout pass, so mViewLine always matches mLinear's current height,
		// including after the text is filled in; only a change asks for a new layout (else it loops).
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
	        @Override  
	        public void onGlobalLayout() {  
	        	LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mViewLine.getLayoutParams();
	        	if (layoutParams.height == mLinear.getHeight()) return;
	        	layoutParams.height = mLinear.getHeight();
	        	mViewLine.setLayoutParams(layoutParams);
	        }  
	    });
	}

	@Override
	protected void init() {
		MobclickAgent.onEvent(this, "活动详细页");
		// A missing "id" extra yields 0, and that value is still sent to the server.
		mId = getIntent().getIntExtra("id", 0);
		getImploded(mId);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//如果多媒体正在播放时，按返回键，关闭多媒体
		if (keyCode == KeyEvent.KEYCODE_BACK && mMediaPlayer!=null && mMediaPlayer.isPlaying()) {
			//关闭多媒体
			mMediaPlayer.stop();
			//释放多媒体占用的资源
			mMediaPlayer.release();
			//将变量置空
			mMediaPlayer = null;
		}
		// The key still goes to the base handler, so stopping the clip does not consume Back.
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results from every screen started here (request codes 1, 21, 26 and 67) go only to the
		// base class; none are handled in this activity.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_title_left:
			// Stops a playing clip before finishing; onDestroy also releases any player that is
			// still held.
			if(mMediaPlayer!=null && mMediaPlayer.isPlaying()){
				//关闭多媒体
				mMediaPlayer.stop();
				//释放多媒体占用的资源
				mMediaPlayer.release();
				//将变量置空
				mMediaPlayer = null;
			}
			finish();
			break;
		case R.id.iv_avatar:
			Intent intent_avatar = new Intent(this, UserInfoActivity.class);
			intent_avatar.putExtra("uid", mActive.getUid());
			startActivityForResult(intent_avatar, 26);
			break;
		case R.id.tv_user:
			MobclickAgent.onEvent(this, "active_info_date");
			addUser();
			break;
		case R.id.btn_title_right:
			// The sheet has a single report item; the report screen receives tag 1 and, once
			// details have loaded, the event id.
			new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
			.addSheetItem("举报", SheetItemColor.Default, new OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					Intent intentReport = new Intent(ActiveInfoActivity.this, UserReportActivity.class);
					intentReport.putExtra("tag", 1);
					if(mActive!=null)
						intentReport.putExtra("activeid", mActive.getId());
					startActivityForResult(intentReport, 67);
				}
			})
			.show();
			break;
		case R.id.linear_user:
			Intent intent_manage = new Intent(this, ActiveManageUserActivity.class);
			intent_manage.putExtra("active_id", mActive.getId());
			startActivityForResult(intent_manage, 21);
			break;
		case R.id.linear_voice:
			// The voice row acts as a toggle: when isPlay is false it builds a fresh player and
			// starts async preparation, and when isPlay is true it stops and frees the current
			// player.
			if(!TextUtils.isEmpty(mVoicePath)){
				if(!isPlay){
					LogGlobal.log("onClick");
					mMediaPlayer = new MediaPlayer();
					try {
						LogGlobal.log(mVoicePath);
						//设置多媒体流的类型
						mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						//设置要播放的文件
						mMediaPlayer.setDataSource(mVoicePath);
						// Set before preparing so the completion listener sees the clip as playing.
						isPlay = true;
						// onPrepared checks both isPlay and that mp is still the current player,
						// so a player that was stopped or replaced before preparation finished
						// never starts.
						mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								if(isPlay && mp == mMediaPlayer){
									//开始播放
									mp.start();
								}
							}
						});
						// Returning true marks the error as handled, so MediaPlayer does not go on
						// to call the completion listener as well.
						mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
							@Override
							public boolean onError(MediaPlayer mp, int what, int extra) {
								if(mp == mMediaPlayer){
									releaseVoice();
								}
								return true;
							}
						});
						//准备播放
						mMediaPlayer.prepareAsync();
						// The stop icon appears at once, before any audio is heard, because
						// preparation is asynchronous.
						mIvVoice.setImageResource(R.drawable.pic_active_voice_stop);
						mTvVoice.setVisibility(View.GONE);
						LogGlobal.log("Mediaplayer start()");
						// When the clip ends, this listener puts the row back in its idle look and
						// frees the player; the isPlay guard skips this if a tap already stopped
						// playback.
						mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								if(isPlay){
									isPlay = false;
									mIvVoice.setImageResource(R.drawable.pic_active_voice);
									mTvVoice.setVisibility(View.VISIBLE);
									//关闭多媒体
									mMediaPlayer.stop();
									//释放多媒体占用的资源
									mMediaPlayer.release();
									//将变量置空
									mMediaPlayer = null;
									LogGlobal.log("Mediaplayer release()");
								}
							}
						});
					} catch (IllegalStateException e) {
						// Failures are logged, the player is released and isPlay is reset to false.
						e.printStackTrace();
						releaseVoice();
						return;
					} catch (IOException e) {
						e.printStackTrace();
						releaseVoice();
						return;
					}
					mIvVoice.setImageResource(R.drawable.pic_active_voice_stop);
					mTvVoice.setVisibility(View.GONE);
				}else{
					LogGlobal.log("else");
					mIvVoice.setImageResource(R.drawable.pic_active_voice);
					mTvVoice.setVisibility(View.VISIBLE);
					//关闭多媒体
					if(mMediaPlayer.isPlaying()){
						mMediaPlayer.stop();
						//释放多媒体占用的资源
						mMediaPlayer.release();
						isPlay = false;
					}else{
						isPlay = false;
						mMediaPlayer.release();
					}
					
					//将变量置空
					mMediaPlayer = null;
				}
			}

			break;

		default:
			break;
		}
	}
	
	/**
	 * Hides the emoticon panel if it is showing, then gives the editor focus and asks the input
	 * method to show the soft keyboard for it.
	 */
	private void showKeyBoard() {
		if (mInputView.isShown())
			mInputView.setVisibility(View.GONE);

		mEetEditer.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEetEditer, 0);
	}
	
	private void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the window token of whichever view currently has focus to hide the soft keyboard.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 获取活动评论
	 */
	private void getComment(){
		// Unlike the other requests, this one goes through sendDataNoBlock and passes no progress
		// message.
		final StringBuilder sb = new StringBuilder();
        sb.append("appsecret=").append("YOUR_APP_SECRET");
        // Asks for the page after mPageindex, which starts at 1, so the first call asks for page 2,
        // then 3, and so on; mPageindex is advanced once the page arrives.
        addSome(sb, "pageindex", (mPageindex + 1) + "");
        addSome(sb, "active_id", mActive.getId() + "");
        sendDataNoBlock("active/get_comment", sb.toString(), F_GET_COMMENT);
	}
	
	/**
	 * 获取活动详细信息
	 * @param id 活动的id
	 */
	private void getImploded(int id){
		final StringBuilder sb = new StringBuilder();
        sb.append("appsecret=").append("YOUR_APP_SECRET");
        addSome(sb, "id", id + "");
        // Every request begins with the appsecret pair, and addSome appends the rest; here the
        // current user's uid and the application's stored lat and lng go along with the event id.
        addSome(sb, "uid", self.getUid() + "");
        addSome(sb, "lat", mApplication.mLat + "");
        addSome(sb, "lng", mApplication.mLng + "");
        sendData("active/get_imploded", sb.toString(), F_GET_IMPLODED, "正在获取活动详情...");
	}
	
	/**
	 * 发布评论
	 */
	private void addComment(String text){
		// The file fields are sent empty, so only text is posted; the F_ADD_COMMENT reply case
		// does nothing.
		final StringBuilder sb = new StringBuilder();
        sb.append("appsecret=").append("YOUR_APP_SECRET");
        addSome(sb, "uid", self.getUid() + "");
        addSome(sb, "active_id", mActive.getId() + "");
        addSome(sb, "text", text);
        addSome(sb, "file_url", "");
        addSome(sb, "file_type", "");
        addSome(sb, "len", "");
        sendData("active/add_comment", sb.toString(), F_ADD_COMMENT, "正在发布评论");
	}
	
	private void addUser(){
		final StringBuilder sb = new StringBuilder();
        sb.append("appsecret=").append("YOUR_APP_SECRET");
        addSome(sb, "uid", self.getUid() + "");
        addSome(sb, "active_id", mActive.getId() + "");
        // active_id and user_active_id both carry the event id, and status_in is always sent as
        // the fixed list "1,10".
        addSome(sb, "user_active_id", mActive.getId() + "");
        addSome(sb, "status_in", "1,10");
        sendData("active/add_user", sb.toString(), F_ADD_USER, "正在报名中...");
	}
	
	/**
	 * _id is the sign-up record to remove; a successful reply calls actionManage(0), which
	 * switches the title bar to the visitor menu.
	 */
	private void delUser(int _id){
		final StringBuilder sb = new StringBuilder();
        sb.append("appsecret=").append("YOUR_APP_SECRET");
        addSome(sb, "id", _id + "");
        addSome(sb, "uid", self.getUid() + "");
        addSome(sb, "active_id", mActive.getId() + "");
        addSome(sb, "user_active_id", mActive.getId() + "");
        addSome(sb, "status_in", "1,10");
        sendData("active/del_user", sb.toString(), F_DEL_USER, "正在取消报名...");
	}
	
	private void delActive(){
		final StringBuilder sb = new StringBuilder();
        sb.append("appsecret=").append("YOUR_APP_SECRET");
        // On success, onDataRecv returns result code 7 with this id and closes the screen.
        addSome(sb, "id", mActive.getId() + "");
        sendData("active/del", sb.toString(), F_DEL, "正在删除活动...");
	}

	@Override
	protected void onDataRecv(final JSONObject jsonObj, final int iCode) {
		switch (iCode) {
		case F_ADD_USER:
			// A nonzero id means a sign-up record was created; only then, and only if details are
			// loaded, is a MessageInfo built, otherwise null goes to the chat screen.
			mUserId = JsonUtil.getInt(jsonObj, "id");
			MessageInfo messageInfo = null;
			if(mUserId!=0){
				showCustomToast("正在审核");
				if(mActive!=null){
					messageInfo = new MessageInfo();
					messageInfo.setTo_jid(mActive.getUser().getJid());
					messageInfo.setTo_uid(mActive.getUser().getUid());
					messageInfo.setTo_name(mActive.getUser().getNickname());
					messageInfo.setTo_avatar(mActive.getUser().getAvatar());
					messageInfo.setActiveId(mActive.getId());
					messageInfo.setActiveName(mActive.getName());
					messageInfo.setActiveImage(mActive.getImage());
					messageInfo.setActiveCategoryId(mActive.getCategory_id());
					messageInfo.setActiveUserId(mUserId);
				}
			}
			// The chat with the organizer opens in both cases, with tag 12 and the organizer's
			// uid, jid, nickname and avatar taken from mActive.
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("uid", mActive.getUser().getUid());
			intent.putExtra("jid", mActive.getUser().getJid());
			intent.putExtra("nickname", mActive.getUser().getNickname());
			intent.putExtra("avatar", mActive.getUser().getAvatar());
			intent.putExtra("messageInfo", messageInfo);
			intent.putExtra("tag", 12);
			startActivityForResult(intent, 1);
			break;
		case F_DEL_USER:
			showCustomToast("已取消报名");
			actionManage(0);
			break;
		case F_DEL:
			showCustomToast("活动删除成功");
			Intent it = new Intent();
			it.putExtra("id", mActive.getId());
			// Result code 7 plus the id lets the screen that opened this one tell which event was
			// deleted.
			setResult(7, it);
			finish();
			break;
		case F_GET_IMPLODED:
			dealGetImploded(jsonObj);
			break;
		case F_GET_COMMENT:
			// The page counter moves forward only when a reply for this code arrives, so the next
			// getComment asks for the page after the one just received.
			mPageindex++;
			break;
		case F_ADD_COMMENT:
			break;
		default:break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * 获取当前界面的根视图
	 * 
	 * @return
	 */
	protected View getView() {
		// The first child of the content frame is the root of the layout inflated by
		// setContentView.
		return ((ViewGroup) (ViewGroup) findViewById(android.R.id.content))
				.getChildAt(0);
	}
	
	private void dealGetImploded(final JSONObject jsonObj){
		// The scroll view becomes visible only once a details reply has arrived.
		mScrollViewMain.setVisibility(View.VISIBLE);
		mStatus = JsonUtil.getInt(jsonObj, "status");
		// Each details reply replaces mActive, and later requests and clicks read the event from
		// it.
		mActive = gson.fromJson(JsonUtil.getString(jsonObj, "active"), ActiveInfo.class);
		//用户头像
		mApplication.imageLoader.displayImage(mActive.getUser().getAvatar(), mIvAvatar, mApplication.options);
		//活动名
		mTvName.setText(mActive.getName());
		//活动地点
		mTvLocation.setText(mActive.getLocation());
		//活动时间
		switch (mActive.getTimesign()) {
		case 1:
			mTvTime.setText(mActive.getTime());
			break;
		case 2:
			mTvTime.setText("不限时间");
			break;
		case 3:
			mTvTime.setText("平时周末");
			break;
		}
		//热度
		if(mActive.getUser().getIco().isHeat()){
			mIvHot.setVisibility(View.VISIBLE);
		}else{
			mIvHot.setVisibility(View.GONE);
		}
		//VIP标识
		if(mActive.getUser().getIco().isVip()){
			mIvVip.setVisibility(View.VISIBLE);
		}else{
			mIvVip.setVisibility(View.GONE);
		}
		//活动详情
		mTvText.setText(mActive.getText());
		//活动图标
		mApplication.imageLoader.displayImage(ParseHelper.getActiveIco(mApplication, mActive.getCategory_id()), mIvIco, mApplication.options);
		//用户昵称
		mTvNickname.setText(mActive.getUser().getNickname());
		//用户年龄
		mTvAge.setText(mActive.getUser().getAge() + "");
		//活动查看人数
		mTvNumber.setText(mActive.getViews() + "");
		//活动费用
		mTvDefray.setText(ParseHelper.getDefray(mActive.getDefray()));
		//用户性别
		switch (mActive.getUser().getGender()) {
		case 1:
			mIvGender.setImageResource(R.drawable.ic_male);
			break;
		case 2:
			mIvGender.setImageResource(R.drawable.ic_female);
			break;
		}

		// The check uses getImage, but the picture loaded and opened on tap is getImage_original;
		// with no image, the category's default picture is shown and no tap handler is set.
		if(!TextUtils.isEmpty(mActive.getImage())){
			mApplication.imageLoader.displayImage(mActive.getImage_original(), mIvImage, mApplication.options);
			mIvImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActiveInfoActivity.this, ImageBrowserActivity.class);
					intent.putExtra("path", mActive.getImage_original());
					startActivity(intent);
					overridePendingTransition(R.anim.image_pager_in, R.anim.image_pager_out);
				}
			});
		}else{
			mApplication.imageLoader.displayImage(ParseHelper.getActiveDefIco(mApplication, mActive.getCategory_id()), mIvImage, mApplication.options);
		}
		
		// The clip length is shown followed by two apostrophes, so a voice_len of 15 displays as
		// 15''.
		if(!TextUtils.isEmpty(mActive.getVoice())){
			mLinearVoice.setVisibility(View.VISIBLE);
			mVoicePath = mActive.getVoice();
			mTvVoice.setText(mActive.getVoice_len()+"''");
		}else{
			mLinearVoice.setVisibility(View.GONE);
		}
		// A status of -900 or -901 shows the "deleted" dialog, which finishes the screen on
		// confirm; the return skips the participant list and actionManage, so the title bar keeps
		// its defaults.
		if(mActive.getStatus() == -900 || mActive.getStatus() == -901){
			new AlertDialog(this).builder().setTitle("提示").setMsg("该活动已被删除").setCancelable(false)
			.setNegativeButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			}).show();
			return;
		}
		
		// When mStatus is 1, the participant grid is filled from the reply's "user" array and the
		// sign-up text is hidden; three users, for example, give "参与人数3". A timed-out event only
		// shows a notice here, and the list stays tappable.
		if(mStatus == 1){
			mViewTimeLine.setVisibility(View.VISIBLE);
			mLinearUser.setVisibility(View.VISIBLE);
			mTvDate.setVisibility(View.GONE);
			ArrayList<ActiveUserInfo> users = gson.fromJson(JsonUtil.getString(jsonObj, "user"),
					new TypeToken<ArrayList<ActiveUserInfo>>(){}.getType());
			mUserAdapter = new ActiveUserAdapter(mApplication, this, users);
			mGvUser.setAdapter(mUserAdapter);
			//刷新数据源
			mUserAdapter.notifyDataSetChanged();
			mTvUsers.setText("参与人数" + mUserAdapter.getCount());
			if(mActive.isTimeout()){
				new AlertDialog(this).builder().setTitle("提示")
				.setMsg("该活动已失效").setNegativeButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
				mLinearUser.setOnClickListener(this);
			}else{
				mLinearUser.setOnClickListener(this);
			}
		}else if(mActive.isTimeout()){
			new AlertDialog(this).builder().setTitle("提示").setCancelable(false)
			.setMsg("该活动已失效").setNegativeButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			}).show();
		}
		// Reached for every status that is not one of the two deleted codes, including timed-out
		// events.
		actionManage(mStatus);
	}

	@Override
	protected void onDestroy() {
		// release is used without stop because it is valid in any player state, including while
		// still preparing.
		if(mMediaPlayer != null){
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		isPlay = false;
		super.onDestroy();
	}

	/**
	 * Puts the voice row back in its idle look, clears isPlay and frees any player; the error
	 * listener and the failed-setup paths in onClick call it.
	 */
	private void releaseVoice(){
		isPlay = false;
		mIvVoice.setImageResource(R.drawable.pic_active_voice);
		mTvVoice.setVisibility(View.VISIBLE);
		if(mMediaPlayer != null){
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * 状态管理
	 * @param status 当前用户在活动中的状态
	 */
	private void actionManage(int status){
		// Status 0 shows the visitor menu icon, 1 puts "管理" text with a delete flow behind it, and
		// 2 and 3 share another menu icon; other values leave the title bar unchanged.
		switch (status) {
		case 0:
			mBtnTitleRight.setVisibility(View.VISIBLE);
			mBtnTitleRight.setBackgroundResource(R.drawable.ic_user_visite_menu);
			break;
		case 1:
			mTvTitleRight.setText("管理");
			mTvTitleRight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new ActionSheetDialog(ActiveInfoActivity.this).builder().setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItem("删除活动", SheetItemColor.Default, new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							new AlertDialog(ActiveInfoActivity.this).builder().setTitle("删除活动")
							.setMsg("活动删除后不可恢复，确定删除？").setPositiveButton("确认删除", new OnClickListener() {
								@Override
								public void onClick(View v) {
									// The delete request is sent only after the second
									// confirmation; its reply reports the result and finishes the
									// screen.
									delActive();
								}
							}).setNegativeButton("取消", new OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();
						}
					})
					.show();
				}
			});
			break;
		case 2:
			mBtnTitleRight.setVisibility(View.VISIBLE);
			mBtnTitleRight.setBackgroundResource(R.drawable.ic_visite_menu);
			break;
		case 3:
			mBtnTitleRight.setVisibility(View.VISIBLE);
			mBtnTitleRight.setBackgroundResource(R.drawable.ic_visite_menu);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics onResume and onPause calls are paired so each visit to this page is
		// recorded as a session.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
