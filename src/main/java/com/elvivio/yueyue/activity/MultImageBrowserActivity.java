/*
 * Shows the images of several event participants in one swipeable pager and keeps the caption,
 * voice clip and title in step with the participant whose image is on screen. initImage flattens
 * each participant's image list into mImages and records, per participant, the flat index of the
 * last image (mSrcPos) and the image count minus one (mChildPos). onPageSelected uses those two
 * lists to move mWhich forward or back when a swipe crosses into another participant's images.
 * Vote, follow and share actions all act on mEventUser.get(mWhich), and replies to the vote and
 * follow requests come back through onDataRecv under the request codes below. A single MediaPlayer
 * plays the voice clip; isPlay and the pause, resume and destroy callbacks decide when it is
 * paused, resumed or released.
 */
package com.elvivio.yueyue.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.MultImageBrowserAdapter;
import com.elvivio.yueyue.entity.EventUserInfo;
import com.elvivio.yueyue.entity.FriendCircleImageInfo;
import com.elvivio.yueyue.entity.UserInfo;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.global.SaveDataGlobal;
import com.elvivio.yueyue.oauth.WeixinHelper;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.AlertDialog;
import com.elvivio.yueyue.widget.DropTextView;
import com.elvivio.yueyue.widget.ScrollViewPager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class MultImageBrowserActivity extends BaseActivity implements OnPageChangeListener,OnClickListener,OnTouchListener
{

	public static final String TYPE_ALBUM = "image_album";// 代表处理相册
	public static final String TYPE_PHOTO = "image_photo";// 代表处理单张图片
	public static final String IMAGE_TYPE = "image_type";
	private String mType;// 判断是处理图集还是单张图片
	private PagerAdapter mAdapter;
	/**
	 * Request codes passed to sendData and matched again in onDataRecv to tell a vote reply from a
	 * follow reply.
	 */
	private final int F_EVENT_VOTE = 1001;
	private final int F_EVENT_FOLLOW = 1002;
	private ScrollViewPager mSvpPager;
	/**
	 * Set by onPageScrollStateChanged: false only while the user is dragging, true when idle or
	 * settling.
	 */
	private boolean mIsScrolled = false;
	
	/**
	 * Index into mEventUser of the participant whose images are showing; starts from the "pos"
	 * extra and is moved only by onPageSelected.
	 */
	private int mWhich;
	private int mPosition;// 当前位置
	private ArrayList<String> mImages = new ArrayList<>();// 展示图片列表初始化
	/**
	 * A participant with no images adds -1 to mChildPos and repeats the previous running total in
	 * mSrcPos, so the first flat index of participant i is always mSrcPos[i] - mChildPos[i].
	 */
	private ArrayList<Integer> mSrcPos = new ArrayList<>();// 每个图集最后一张图片在总列表中的位置
	private ArrayList<Integer> mChildPos = new ArrayList<>();// 每个图集的图片数减一
	private ArrayList<EventUserInfo> mEventUser = new ArrayList<>();
	
	private TextView mTvText,mTvVoice,mTvVote,mTvFollow;
	private LinearLayout mLinearOperation;
	private LinearLayout mLinearVoice;
	private ImageView mIvVoice;
	private MediaPlayer mMediaPlayer;
	private String mPath;
	private IWXAPI wxApi;
	private int mTotal;
	private String mVoicePath = "";
	/**
	 * True from the moment preparation is requested until stop, completion or an error, so it can
	 * be true before any sound plays.
	 */
	private boolean isPlay = false;
	private String mName = "";
	private boolean isShowTitalBar = true;
	/**
	 * Voting is allowed only when this equals 2.
	 */
	private int mStatus = 0;
	private int mGiftId = 0,mId = 0;
	/**
	 * The title views must be bound before initEvents registers listeners on them, and init runs
	 * last because initImage writes into the views bound here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mult_imagebrowser);
		initImageBrowserTitle();
		initViews();
		initEvents();
		init();
	}


	/**
	 * 初始化图片详情页的头
	 */
	private void initImageBrowserTitle()
	{
		mTvTitleLeft = (TextView) findViewById(R.id.tv_title_left);
		mTvTitleCenter = (TextView) findViewById(R.id.tv_title_center);
		mTvTitleRight = (TextView) findViewById(R.id.tv_title_right);
		mIvArrow = (ImageView) findViewById(R.id.iv_arrow);
		mBtnTitleLeft = (Button) findViewById(R.id.btn_title_left);
		mBtnTitleRight = (Button) findViewById(R.id.btn_title_right);
		mDropTvTitleCenter = (DropTextView) findViewById(R.id.droptv_center);
		mFlTitleBg = (FrameLayout) findViewById(R.id.fl_titlebar);
		mVdivider = findViewById(R.id.v_divider);
		mBtnTitleRight.setVisibility(View.GONE);
		mIvArrow.setVisibility(View.GONE);
		// initEvents later sets this activity as the left button's listener, which replaces this
		// one, so the tap is handled by the btn_title_left case of onClick.
		mBtnTitleLeft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.zoom_exit);
			}
		});
		mTvTitleRight.setText("分享");
	}

	@Override
	protected void initViews()
	{
		mSvpPager = (ScrollViewPager) findViewById(R.id.svp_pager);
		mTvText = (TextView)findViewById(R.id.tv_text);
		mTvVote = (TextView)findViewById(R.id.tv_vote);
		mTvFollow = (TextView)findViewById(R.id.tv_follow);
		mLinearOperation = (LinearLayout)findViewById(R.id.linear_operation);
		mLinearVoice = (LinearLayout)findViewById(R.id.linear_voice);
		mTvVoice = (TextView)findViewById(R.id.tv_voice);
		mIvVoice = (ImageView)findViewById(R.id.iv_voice);
	}

	@Override
	protected void initEvents()
	{
		mSvpPager.setOnPageChangeListener(this);
		mSvpPager.setOnClickListener(this);
		mBtnTitleLeft.setOnClickListener(this);
		mLinearVoice.setOnClickListener(this);
		mTvVote.setOnClickListener(this);
		mTvFollow.setOnClickListener(this);
		mTvTitleRight.setOnClickListener(this);
	}
	 
	public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) 
        {
			// Only a player that is still playing is released here; a paused one stays until
			// onDestroy releases it.
			if(mMediaPlayer!=null&&mMediaPlayer.isPlaying())
			{
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
        }
        return super.onKeyDown(keyCode, event);
    }
	/**
	 * 投票一次将会消耗10金币，是否确认投票？
	 */
	public void addDealing()
	{
		// Votes go to the participant at mWhich; the reply's request code F_EVENT_VOTE sends it to
		// onDataRecv.
		if(mStatus==2)
		{
			// The confirmation appears while the "first_vote" flag is true (the default);
			// otherwise the vote is sent straight away with the same parameters.
			if(SaveDataGlobal.getBoolean("first_vote", true))
			{
				new AlertDialog(MultImageBrowserActivity.this).builder().setTitle("提示").setView(setDiaLogView("first_vote", "投票一次将会消耗10金币，是否确认投票？")).setPositiveButton("确定", new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						StringBuilder builder = new StringBuilder();
						// The request body starts with the appsecret pair and addSome appends each
						// further name/value pair in order.
						builder.append("appsecret=").append("YOUR_APP_SECRET");
						addSome(builder, "from_uid", self.getUid()+"");
						addSome(builder, "to_uid", mEventUser.get(mWhich).getUid()+"");
						addSome(builder, "gift_id", mGiftId+"");
						addSome(builder, "gift_number", "1");
						addSome(builder, "event_id", mId+"");
						addSome(builder, "event_user_id", mEventUser.get(mWhich).getId()+"");
						sendData("user/add_dealing", builder.toString(), F_EVENT_VOTE, "正在投票...");
					}
				}).setNegativeButton("取消", new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				}).show();
			}else{
				StringBuilder builder = new StringBuilder();
				builder.append("appsecret=").append("YOUR_APP_SECRET");
				addSome(builder, "from_uid", self.getUid()+"");
				addSome(builder, "to_uid", mEventUser.get(mWhich).getUid()+"");
				addSome(builder, "gift_id", mGiftId+"");
				addSome(builder, "gift_number", "1");
				addSome(builder, "event_id", mId+"");
				addSome(builder, "event_user_id", mEventUser.get(mWhich).getId()+"");
				sendData("user/add_dealing", builder.toString(), F_EVENT_VOTE, "正在投票...");
			}
		}else{
			// Any status other than 2 shows a notice with a single button and sends nothing.
			new AlertDialog(MultImageBrowserActivity.this).builder().setTitle("提示").setMsg("活动还未开始").setNegativeButton("确定", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			}).show();
		}
	}

			/**
			 * Builds the dialog body with a checkbox bound to a saved flag. The flag is written
			 * false as the view is built, so after one showing the prompt is skipped; unchecking
			 * the box writes true back and brings the prompt back next time, and checking it
			 * writes false again.
			 */
			private View setDiaLogView(String sSaveDataKey, String sText) {
				final String sTSaveDataKey = sSaveDataKey;
				View view = LayoutInflater.from(this).inflate(R.layout.dialog_check_layout, null);
				TextView tv_Text = (TextView) view.findViewById(R.id.tv_text);
				CheckBox cb_Tip = (CheckBox) view.findViewById(R.id.cb_tip);
				// setChecked runs before the listener is attached, so this initial value does not
				// trigger a write.
				cb_Tip.setChecked(SaveDataGlobal.getBoolean(sTSaveDataKey, true));
				cb_Tip.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						SaveDataGlobal.putBoolean(sTSaveDataKey, !isChecked);
					}
				});
				SaveDataGlobal.putBoolean(sTSaveDataKey, false);

				tv_Text.setText(sText);
				return view;
			}
	public void addFollow()
	{
		// Follows the participant at mWhich; the reply arrives in onDataRecv under F_EVENT_FOLLOW.
		StringBuilder builder = new StringBuilder();
		builder.append("appsecret=").append("YOUR_APP_SECRET");
		addSome(builder, "uid", self.getUid()+"");
		addSome(builder, "follow_uid", mEventUser.get(mWhich).getUid()+"");
		sendData("user/add_follow", builder.toString(), F_EVENT_FOLLOW, "喜欢并收藏中。。。");
	}
	@Override
	protected void init()
	{
		// Reads the starting participant, event status, event id and gift id from the intent;
		// missing ints default to 0.
		mWhich = getIntent().getIntExtra("pos", 0);
		mStatus = getIntent().getIntExtra("status", 0);
		mId = getIntent().getIntExtra("id", 0);
		mGiftId = getIntent().getIntExtra("gift_id", 0);
		mName = getIntent().getStringExtra("name");
		String json = getIntent().getStringExtra("eventuser");
		// The participant list must be parsed before initImage, which reads it and indexes it by
		// mWhich.
		mEventUser = gson.fromJson(json, new TypeToken<ArrayList<EventUserInfo>>() {}.getType());
		initImage();
	}
	private void dealImage()
	{
		
	}
	/**
	 * 将所有用户的图集展开成一个图片列表，并显示当前用户的信息
	 */
	private void initImage()
	{
		// 将接收到的图片存储到数组
		int total = -1;
		// Example: participants with 3, 0 and 2 images give mImages of 5 entries, mChildPos [2,
		// -1, 1] and mSrcPos [2, 2, 4]; total and child both start at -1 so the first image gets
		// index 0.
		int child = -1;
		for(int i = 0;i<mEventUser.size();i++)
		{
			ArrayList<FriendCircleImageInfo> image = mEventUser.get(i).getImagelist();
			// child is reset per participant so it counts only that participant's images, while
			// total keeps running across all of them.
			child = -1;
			for (FriendCircleImageInfo imageUrl : image) {
				total++;
				child++;
				mImages.add(imageUrl.getImage());
			}
			mChildPos.add(child);
			mSrcPos.add(total);
		}
		// One or zero images use the photo mode; only album mode moves the pager to the chosen
		// participant, so in photo mode it stays on page 0.
		mType = (mImages.size() > 1) ? TYPE_ALBUM  : TYPE_PHOTO ;
		if (TYPE_ALBUM.equals(mType))
		{// 处理图集
			mAdapter = new MultImageBrowserAdapter(mApplication, mImages, mType);
			mSvpPager.setAdapter(mAdapter);
			// Opens on the first image of the chosen participant: with the example above and
			// mWhich 2, page 4 - 1 = 3.
			mSvpPager.setCurrentItem(mSrcPos.get(mWhich)-mChildPos.get(mWhich), false);
		} else if (TYPE_PHOTO.equals(mType))
		{// 处理单张图片
			mAdapter = new MultImageBrowserAdapter(mApplication, mImages, mType);
			mSvpPager.setAdapter(mAdapter);
		}
		// The voice panel is shown only when this participant has a voice path; its length label
		// takes getVoice_len.
		if(TextUtils.isEmpty(mEventUser.get(mWhich).getVoice())){
			mLinearVoice.setVisibility(View.GONE);
		}else{
			mLinearVoice.setVisibility(View.VISIBLE);
			mVoicePath = mEventUser.get(mWhich).getVoice();
			mTvVoice.setText(mEventUser.get(mWhich).getVoice_len()+"");
		}
		mTvText.setText(mEventUser.get(mWhich).getText());
		// Title is the nickname followed by "1/" and the participant's image count, as the view
		// opens on their first image.
		mTvTitleCenter.setText(mEventUser.get(mWhich).getUser().getNickname()+"1/"+(mChildPos.get(mWhich)+1));
	}

	/**
	 * 该方法在滑动状态改变时调用
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		// Values follow ViewPager's scroll states: 0 idle, 1 dragging, 2 settling.
		switch (state) {
		case 0:
			mIsScrolled = true;
			break;

		case 1:
			mIsScrolled = false;
			break;

		case 2:
			mIsScrolled = true;
			break;
		}
	}
	/**
	 * 滑动过程中的监听
	 *  position：当前页面   positionOffset：当前页面偏移的百分比
	 *  positionOffsetPixels：当前页面偏移的像素位置
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
	{
	}

	/**
	 * 新的页面被选中时调用，position为选中页面在总列表中的位置；
	 * 跨越图集边界时切换当前用户并刷新语音、文字和标题
	 */
	@Override
	public void onPageSelected(int position) 
	{
		// Compares the new flat index with the current participant's range [mSrcPos - mChildPos,
		// mSrcPos]; past the end moves mWhich forward, before the start moves it back, inside only
		// updates the counter.
		mPosition = position;
		if(mPosition>mSrcPos.get(mWhich))
		{
			mWhich = mWhich+1;
			// Participants with no images (child -1) own no pages, so they are skipped; from the
			// example, mWhich 0 and page 3 pass over participant 1 to land on 2.
			while(mChildPos.get(mWhich)==-1){
				mWhich = mWhich+1;
			}
			// The caption, voice panel and title are refreshed only while mWhich is still a valid
			// index.
			if(mWhich<mEventUser.size()){
			if(TextUtils.isEmpty(mEventUser.get(mWhich).getVoice())){
				mLinearVoice.setVisibility(View.GONE);
			}else{
				mLinearVoice.setVisibility(View.VISIBLE);
				mVoicePath = mEventUser.get(mWhich).getVoice();
				mTvVoice.setText(mEventUser.get(mWhich).getVoice_len()+"");
			}
			mTvText.setText(mEventUser.get(mWhich).getText());
			mTvTitleCenter.setText(mEventUser.get(mWhich).getUser().getNickname()+"1/"+(mChildPos.get(mWhich)+1));
			}
		}else if(mPosition<mSrcPos.get(mWhich)-mChildPos.get(mWhich))
		{
			// Moving back lands on the previous participant's last image, skipping any with no
			// images on the way.
			mWhich = mWhich-1;
			while(mChildPos.get(mWhich)==-1)
			{
				mWhich = mWhich-1;
			}
			if(mWhich>=0){
				if(TextUtils.isEmpty(mEventUser.get(mWhich).getVoice())){
					mLinearVoice.setVisibility(View.GONE);
				}else{
					mLinearVoice.setVisibility(View.VISIBLE);
					mVoicePath = mEventUser.get(mWhich).getVoice();
					mTvVoice.setText(mEventUser.get(mWhich).getVoice_len()+"");
				}
				mTvText.setText(mEventUser.get(mWhich).getText());
				// Title shows count/count, since the page is that participant's last image.
				mTvTitleCenter.setText(mEventUser.get(mWhich).getUser().getNickname()+(mChildPos.get(mWhich)+1)+"/"+(mChildPos.get(mWhich)+1));
			}
		}else{
			// Position within the participant is page - first index + 1: page 4 with mWhich 2
			// gives 4 + 1 - 4 + 1 = 2, shown as "2/2".
			mTvTitleCenter.setText(mEventUser.get(mWhich).getUser().getNickname()+(mPosition+mChildPos.get(mWhich)-mSrcPos.get(mWhich)+1)+"/"+(mChildPos.get(mWhich)+1));
		}
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_title_left:
			// A playing voice clip is stopped and released before the screen closes.
			if(mMediaPlayer!=null&&mMediaPlayer.isPlaying())
			{
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			finish();
			break;
		case R.id.tv_title_right:
			// The share text uses the event name and the participant's number, and the link is the
			// participant's html_share.
			wxApi = WXAPIFactory.createWXAPI(this, WeixinHelper.AppID);
			wxApi.registerApp(WeixinHelper.AppID);
			WeixinHelper.wechatShare(this, 1, wxApi, mEventUser.get(mWhich).getHtml_share(), "帮忙投票咯~一起举办的"+mName+",投票给"+mEventUser.get(mWhich).getNumber()+",谢谢啦~", "");
			break;
		case R.id.linear_voice:
			// With no voice path on record the tap does nothing.
			if(!TextUtils.isEmpty(mVoicePath))
			{
				if(!isPlay)
				{
					// A fresh player is made for each start; the previous one has been released
					// and set to null by then.
					mMediaPlayer = new MediaPlayer();
					try {
						LogGlobal.log(mVoicePath);
						mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						mMediaPlayer.setDataSource(mVoicePath);
						// prepareAsync() returns at once and playback starts in onPrepared, so a
						// remote voice path does not block the UI thread.
						mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
							
							@Override
							public void onPrepared(MediaPlayer mp) {
								mp.start();
							}
						});
						mMediaPlayer.setOnErrorListener(new OnErrorListener() {
							
							@Override
							public boolean onError(MediaPlayer mp, int what, int extra) {
								stopVoice();
								return true;
							}
						});
						mMediaPlayer.prepareAsync();
						// isPlay and the stop icon are set before preparation finishes, so a
						// second tap while preparing goes to the release branch.
						isPlay = true;
						mIvVoice.setImageResource(R.drawable.pic_active_voice_stop);
						mTvVoice.setVisibility(View.GONE);
						LogGlobal.log("Mediaplayer start()");
						// On natural end the icon and length label are restored and the player is
						// released; the isPlay check skips this if stopVoice has already run.
						mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
							
							@Override
							public void onCompletion(MediaPlayer mp) {
								if(isPlay)
								{
									isPlay = false;
									mIvVoice.setImageResource(R.drawable.pic_active_voice);
									mTvVoice.setVisibility(View.VISIBLE);
									mMediaPlayer.stop();
									mMediaPlayer.release();
									mMediaPlayer = null;
								}
							}
						});
					} catch (IllegalStateException e) {
						e.printStackTrace();
						// stopVoice clears isPlay, so the icon update just below is skipped when
						// setup failed.
						stopVoice();
					} catch (IOException e) {
						e.printStackTrace();
						stopVoice();
					}
					if(isPlay)
					{
						mIvVoice.setImageResource(R.drawable.pic_active_voice_stop);
						mTvVoice.setVisibility(View.GONE);
					}
				}else{
					LogGlobal.log("else");
					mIvVoice.setImageResource(R.drawable.pic_active_voice);
					mTvVoice.setVisibility(View.VISIBLE);
					// A player that is paused or still preparing is not playing, so it is only
					// released; both paths leave isPlay false and the field null.
					if(mMediaPlayer.isPlaying())
					{
						mMediaPlayer.stop();
						mMediaPlayer.release();
						isPlay = false;
					}else{
						isPlay = false;
						mMediaPlayer.release();
					}
					mMediaPlayer = null;
				}
			}
			break;
		case R.id.svp_pager:
			// ScrollViewPager clicks on a tap only, not at the end of a swipe.
			onTouch(v, null);
			break;
		case R.id.tv_vote:
			addDealing();
			break;
		case R.id.tv_follow:
			// The follow request is sent only when checkInfo returns true.
			if(checkInfo())
			{
				addFollow();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Closes with the zoom exit animation; onDestroy releases any player still held.
		finish();
		overridePendingTransition(0, R.anim.zoom_exit);
	}


	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		switch (iCode) {
		case F_EVENT_VOTE:
			// The vote reply carries the user's updated record, and its gold balance is saved
			// under "user_gold".
			UserInfo info = gson.fromJson(JsonUtil.getString(jsonObj, "info"), UserInfo.class);
			SaveDataGlobal.putLong("user_gold", info.getGold());
			break;
		case F_EVENT_FOLLOW:
			showCustomToast("喜欢并收藏，TA有新活动将给您推送通知。");
			break;
		default:
			break;
		}
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId())
		{
		case R.id.svp_pager:
			// Each tap on the pager toggles both bars: on hide the title bar slides up and the
			// operation bar slides down, and on show the reverse.
			if(isShowTitalBar)
			{
				isShowTitalBar = false;
				mFlTitleBg.startAnimation(AnimationUtils.loadAnimation(this,R.anim.imagebrower_translate_up));  
				mFlTitleBg.setVisibility(View.GONE);
				mLinearOperation.startAnimation(AnimationUtils.loadAnimation(this, R.anim.imagebrower_translate_down));
				mLinearOperation.setVisibility(View.GONE);
			}else{
				isShowTitalBar = true;
				mFlTitleBg.startAnimation(AnimationUtils.loadAnimation(this,R.anim.imagebrower_translate_down));  
				mFlTitleBg.setVisibility(View.VISIBLE);
				mLinearOperation.startAnimation(AnimationUtils.loadAnimation(this, R.anim.imagebrower_translate_up));
				mLinearOperation.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
		// Returns false so the event is not consumed; the event argument is never read, which lets
		// onClick pass null.
		return false;

	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Resumes a clip that onPause paused; isPlay stays true across the pause.
		if(isPlay&&mMediaPlayer!=null)
		{
			mMediaPlayer.start();
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// A playing clip is paused so onResume can continue it; a player that is not playing, such
		// as one still preparing, is released through stopVoice.
		if(mMediaPlayer!=null)
		{
			if(mMediaPlayer.isPlaying())
			{
				mMediaPlayer.pause();
			}else{
				stopVoice();
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases whatever player is still held, including one left paused.
		if(mMediaPlayer!=null)
		{
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}


	private void stopVoice()
	{
		// Resets the play flag, icon and length label and releases the player, so the next tap on
		// the voice panel starts from a new MediaPlayer.
		isPlay = false;
		mIvVoice.setImageResource(R.drawable.pic_active_voice);
		mTvVoice.setVisibility(View.VISIBLE);
		if(mMediaPlayer!=null)
		{
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

}
