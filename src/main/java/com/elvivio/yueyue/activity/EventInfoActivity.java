/*
 * Shows one voting event and everything a user can do in it: fetch its details and entrants, sign
 * up, submit text with up to five images and an optional voice clip, vote in three lists (all,
 * ranking, search), follow entrants and share through WeChat. init builds the adapters and calls
 * getImploded. Every server reply returns through onDataRecv by its F_ request code, which fills
 * mEventUserAll, mEventUserTop or mEventUserSearch and refreshes the adapter bound to that list. A
 * Timer thread runs the countdown and posts to mTimeHandler. A background thread from
 * onActivityResult compresses picked images and posts to mHandler.
 */
package com.elvivio.yueyue.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.EventVoteListAdapter;
import com.elvivio.yueyue.adapter.EventWinnerListAdapter;
import com.elvivio.yueyue.adapter.MultImageAdapter;
import com.elvivio.yueyue.common.BitmapHelper;
import com.elvivio.yueyue.entity.EventInfo;
import com.elvivio.yueyue.entity.EventUserInfo;
import com.elvivio.yueyue.entity.MultImageInfo;
import com.elvivio.yueyue.entity.UserInfo;
import com.elvivio.yueyue.global.AppPath;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.global.SaveDataGlobal;
import com.elvivio.yueyue.oauth.WeixinHelper;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.utils.PhotoUtils;
import com.elvivio.yueyue.widget.ActionSheetDialog;
import com.elvivio.yueyue.widget.AlertDialog;
import com.elvivio.yueyue.widget.RecordVoiceDialog;
import com.elvivio.yueyue.widget.markmaopulltorefresh.XScrollView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements Runnable so that image compression can run as new Thread(this), and
 * RadioGroup.OnCheckedChangeListener so that the all/ranking tabs switch the grid shown.
 */
public class EventInfoActivity extends BaseActivity implements View.OnClickListener,Runnable,RadioGroup.OnCheckedChangeListener{
	
	/**
	 * Written as the first "appsecret" parameter of every request body this activity builds,
	 * before the addSome parameters.
	 */
	private static final String APP_SECRET = "YOUR_APP_SECRET";
	
	private TextView mTvEventAdd,mTvVisit,mTvVisitAdd,mTvReSend,mTvUrl;
	private GridView mGvMultImage,mGvVoteAll,mGvVoteTop,mGvVoteSearch;
	private MultImageAdapter mMultImageAdapter;
	private ImageView mIvAddVoice,mIvAddVoiceAdd,mIvImage;
	private TextView mTvAddVoice,mTvAddVoiceAdd,mTvEvented,mTvWin,mTvViews,mTvEqual,mTvDay,
	mTvHourTen,mTvHourBit,mTvMinuteTen,mTvMinuteBit,mTvSecondsTen,mTvSecondsBit,mTvSearch;
	private TextView mTvContact,mTvShare;
	private EditText mEdEvent,mEtContact,mEtSearch;
	private LinearLayout mLinearOnThrough,
	mLinearThrough,
	mLinearUnThrough,
	mLinearVisit,
	mLinearEventIng,
	mLinearMain,
	mLinearEventAll,mLinearEventCensus,mLinearEventOver,mLinearEventWin,
	mLinearEventConduct,mLinearContact,mLinearSearch;
	private ListView mLvEventOver,mLvEventWin;
	private XScrollView mSvEvent;
	private EventVoteListAdapter mVoteAllAdapter,mVoteTopAdapter,mVoteSearchAdapter;
	private EventWinnerListAdapter mWinnerAdapter;
	private IWXAPI wxApi;
	private View mViewAll,mViewTop,mViewLineAll,mViewLineTop;
	private FrameLayout mFrameAddVoice;
	
	private RadioGroup mRgEvent;
	private RadioButton mRbAll,mRbTop;
	
	/**
	 * Request codes handed to sendData, sendDataNoBlock and sendUpload and returned to onDataRecv
	 * and onDataFail, which use them to tell replies apart. 1xxx covers sign-up and entry edits,
	 * 2xxx votes in each list, 3xxx entrant list fetches and 4xxx follows.
	 */
	private	final int F_GET_IMPLODED = 1,
			F_ADD_EVENT = 1001,
			F_EDIT_EVENT = 1002,
			F_EDIT_CONTACT = 1003,
			F_VOTE_EVENT_ALL = 2001,
			F_VOTE_EVENT_TOP = 2002,
			F_VOTE_EVENT_SEARCH = 2003,
			F_USER_LOAD = 3001,
			F_USER_TOP = 3002,
			F_USER_SEARCH = 3003,
			F_ADD_FOLLOW = 4001,
			F_DEL_FOLLOW = 4002;
	
	/**
	 * mId is the event id from the launching intent. mAllPos, mTopPos and mSearchPos record which
	 * entry a vote targets, so the vote reply in onDataRecv can add one to that same entry.
	 * mFollowPos does the same for the like action.
	 */
	private int mId,mAllPos,mFollowPos,mTopPos,mSearchPos;
	private String mName = "";
	
	/**
	 * mVoteAllAdapter and mWinnerAdapter share this list, so appending here and notifying either
	 * adapter updates both views.
	 */
	private ArrayList<EventUserInfo> mEventUserAll = new ArrayList<EventUserInfo>();
	private ArrayList<EventUserInfo> mEventUserTop = new ArrayList<EventUserInfo>();
	private ArrayList<EventUserInfo> mEventUserSearch = new ArrayList<EventUserInfo>();
	
	/**
	 * Set to 1, 2 or 3 by imageBrowserAll, imageBrowserTop and imageBrowserSearch, matching the
	 * status numbers the three vote adapters receive in init.
	 */
	private int mAdapterStatus;
	
	/**
	 * mAllPager starts at 1 because get_imploded delivers the first page. getUser(F_USER_LOAD)
	 * increments it before sending, so the first load-more asks for page 2.
	 */
	private int mAllPager = 1,mTopPager = 1;
	
	//计时器组件
	private Integer[] params = null;
	/**
	 * Created by startMachine. Cancelled when the countdown passes zero days or in onDestroy.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;
	
	/**
	 * Starts as an empty EventInfo and is replaced by the parsed event in dealImploded. Votes,
	 * getUser and the share texts read its id, gift and name.
	 */
	private EventInfo mEvent = new EventInfo();
	private int mStatus = 2;//1未开始2进行中3结束
	
	/**
	 * Built by getComPrePath as comma-joined compressed image paths with the voice path at the
	 * end. EditEvent appends it raw to the upload body.
	 */
	private String mPath = "";
	//语音
	private boolean isPlay = false,hasVoice = false;
	/**
	 * A new player is made for each playback and released on completion, on stop, on a playback
	 * error and in onDestroy.
	 */
	private MediaPlayer mMediaPlayer;
	private RecordVoiceDialog mRvDialog;
	/**
	 * mVoicePath is filled by upload_voice from the recorder dialog and cleared by the delete
	 * action. When empty, getComPrePath adds no voice item.
	 */
	private String mVoicePath = "",mVoice = "";
	// 图片压缩后刷新列表
	private Handler mHandler = new Handler(new Handler.Callback() {
		// Runs on the main thread once per image that run() has compressed, so the grid shows each
		// compressed path as soon as it is written.
		@Override
		public boolean handleMessage(Message msg) {
			mMultImageAdapter.notifyDataSetChanged();
			return false;
		}
	});
	/**
	 * mVoiceLen is the recorded clip length sent as voice_len, and is 0 when there is no clip.
	 * mUserId is the id of this user's entry, taken from get_imploded or the add_user reply, and
	 * is sent as "id" by the edit_user calls.
	 */
	private int mVoiceLen = 0,mUserId = 0;
	private int mTag = 0;//0代表全部1代表排行
	
	/**
	 * Holds the chosen images plus a trailing placeholder whose src path is "image_add" while
	 * there are fewer than five. Several steps remove the last item on the assumption that it is
	 * this placeholder.
	 */
	private ArrayList<MultImageInfo> mMultImages = new ArrayList<MultImageInfo>();
	/**
	 * Images from the latest selection that run() still has to compress.
	 */
	private ArrayList<MultImageInfo> mPreImages = new ArrayList<MultImageInfo>();
	/**
	 * Index in mMultImages of the first image in mPreImages. run() writes each compressed path to
	 * mCount + i.
	 */
	private int mCount = 0;
	/**
	 * True from the tap on submit until the F_EDIT_EVENT reply or onDataFail, and blocks a second
	 * upload in the meantime.
	 */
	private boolean mIsUpload = false;
	/**
	 * Last scroll offset reported by the scroll listener. switchView scrolls back to it after the
	 * tab changes.
	 */
	private int mSrcollY = 0;

	/**
	 * Created in initEvents on the main thread, so the countdown's Timer thread can update the
	 * digit views through it.
	 */
	private Handler mTimeHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, because Android rejects window
		// features once content is set. initViews has to run before initEvents and init, which use
		// the views it looks up.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_scrollview);
		
		initTitle();
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		// The event content is inflated on its own and given to the XScrollView through setView,
		// so every lookup below goes through that inflated view and not through the activity.
		mSvEvent = (XScrollView) findViewById(R.id.scroll_view);
		
		
		View view = LayoutInflater.from(this).inflate(R.layout.activity_event_info, null);
		mTvDay = (TextView) view.findViewById(R.id.tv_day);
		mTvHourTen = (TextView) view.findViewById(R.id.tv_hour_ten);
		mTvHourBit = (TextView) view.findViewById(R.id.tv_hour_bit);
		mTvMinuteTen = (TextView) view.findViewById(R.id.tv_minute_ten);
		mTvMinuteBit = (TextView) view.findViewById(R.id.tv_minute_bit);
		mTvSecondsTen = (TextView) view.findViewById(R.id.tv_seconds_ten);
		mTvSecondsBit = (TextView) view.findViewById(R.id.tv_seconds_bit);
		
		mLinearEventIng = (LinearLayout) view.findViewById(R.id.linear_eventing);
		mTvEvented = (TextView) view.findViewById(R.id.tv_evented);
		mTvEventAdd = (TextView) view.findViewById(R.id.tv_add_event);
		mLinearOnThrough = (LinearLayout) view.findViewById(R.id.linear_onthrough);
		mLinearUnThrough = (LinearLayout) view.findViewById(R.id.linear_unthrough);
		mLinearThrough = (LinearLayout) view.findViewById(R.id.linear_through);
		mLinearVisit = (LinearLayout) view.findViewById(R.id.linear_visit);
		mLinearMain = (LinearLayout) view.findViewById(R.id.linear_main);
		
		
		mTvEventAdd = (TextView) view.findViewById(R.id.tv_add_event);
		mTvVisit = (TextView) view.findViewById(R.id.tv_visit);
		
		
		mGvMultImage = (GridView) view.findViewById(R.id.gv_multimage);
		mTvAddVoice = (TextView) view.findViewById(R.id.tv_addvoice);
		mIvAddVoice = (ImageView) view.findViewById(R.id.iv_addvoice);
		mFrameAddVoice = (FrameLayout) view.findViewById(R.id.frame_addvoice);
		mTvVisitAdd = (TextView) view.findViewById(R.id.tv_visit_add);
		mEdEvent = (EditText) view.findViewById(R.id.ed_event);
		mTvReSend = (TextView) view.findViewById(R.id.tv_resend);
		mViewLineAll = view.findViewById(R.id.view_line_all);
		mViewLineTop = view.findViewById(R.id.view_line_top);
		mLvEventOver = (ListView) view.findViewById(R.id.lv_event_over);
		mLvEventWin = (ListView) view.findViewById(R.id.lv_event_over_win);
		mIvImage = (ImageView) view.findViewById(R.id.iv_image);
		
		
		mRgEvent = (RadioGroup) view.findViewById(R.id.rg_event_select);
		mRbAll = (RadioButton) view.findViewById(R.id.rb_all);
		mRbTop = (RadioButton) view.findViewById(R.id.rb_top);
		
		mGvVoteAll = (GridView) view.findViewById(R.id.gv_vote_all);
		
		mEtContact = (EditText) view.findViewById(R.id.ed_contact);
		mTvContact = (TextView) view.findViewById(R.id.tv_contact);
		mGvVoteTop = (GridView) view.findViewById(R.id.gv_vote_top);
		mGvVoteSearch = (GridView) view.findViewById(R.id.gv_vote_search);
		mEtSearch = (EditText) view.findViewById(R.id.ed_search);
		mTvSearch = (TextView) view.findViewById(R.id.tv_search);
		
		mTvViews = (TextView) view.findViewById(R.id.tv_views);
		mTvEqual = (TextView) view.findViewById(R.id.tv_equal);
		
		mTvWin = (TextView) view.findViewById(R.id.tv_event_win);
		mTvShare = (TextView) view.findViewById(R.id.tv_share);
		
		mLinearEventAll = (LinearLayout) view.findViewById(R.id.linear_event_all);
		mLinearEventCensus = (LinearLayout) view.findViewById(R.id.linear_event_census);
		mLinearEventOver = (LinearLayout) view.findViewById(R.id.linear_event_over);
		mLinearEventConduct = (LinearLayout) view.findViewById(R.id.linear_event_conduct);
		mLinearEventWin = (LinearLayout) view.findViewById(R.id.linear_event_over_win);
		
		mLinearContact = (LinearLayout) view.findViewById(R.id.linear_contact);
		
		mTvUrl = (TextView) view.findViewById(R.id.tv_url);
		
		mLinearSearch = (LinearLayout) view.findViewById(R.id.linear_search);
		
		
		mSvEvent.setView(view);
	}

	@Override
	protected void initEvents() {
		
		mTvContact.setOnClickListener(this);
		mTvEventAdd.setOnClickListener(this);
		mTvVisit.setOnClickListener(this);
		mTvVisitAdd.setOnClickListener(this);
		mFrameAddVoice.setOnClickListener(this);
		mTvReSend.setOnClickListener(this);
		mTvSearch.setOnClickListener(this);
		mRgEvent.setOnCheckedChangeListener(this);
		mSvEvent.setPullRefreshEnable(false);
		mTvUrl.setOnClickListener(this);
		mTvShare.setOnClickListener(this);
		mEtSearch.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The check for ACTION_DOWN makes one key press run one search. Returning false
				// lets the EditText handle the key as well.
				if (keyCode == KeyEvent.KEYCODE_ENTER
				        && event.getAction() == KeyEvent.ACTION_DOWN) {  
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(EventInfoActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					getUser(F_USER_SEARCH);
				}
				return false;
			}
		});
		mEtSearch.setOnClickListener(this);
		
		mSvEvent.setIXScrollViewListener(new XScrollView.IXScrollViewListener() {
			
			@Override
			public void onRefresh() {
			}
			
			@Override
			public void onLoadMore() {
				// Paging applies only to the "all" tab, with search mode off. mTvSearch being GONE
				// is what marks search mode as off across this class.
				if(mTag==0&&mTvSearch.getVisibility()==View.GONE){
					getUser(F_USER_LOAD);
				}
			}
		});
		mSvEvent.setScrollToTopListener(new XScrollView.ScrollToTopListener() {
			
			@Override
			public void scrollToTop(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
				// Adds the delta to get the position after this scroll step, and stores it for
				// switchView.
				scrollY+=deltaY;
				mSrcollY = scrollY;
			}
		});
		//计时器处理
		mTimeHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// what 0 copies the seven countdown digits in params into their text views. what 1
				// means the countdown is over, so the running panel is hidden and the ended text
				// is shown.
				switch (msg.what) {
				case 0:
					mTvDay.setText(params[0] + "");
					mTvHourTen.setText(params[1] + "");
					mTvHourBit.setText(params[2] + "");
					mTvMinuteTen.setText(params[3] + "");
					mTvMinuteBit.setText(params[4] + "");
					mTvSecondsTen.setText(params[5] + "");
					mTvSecondsBit.setText(params[6] + "");
					break;
				case 1:
					mLinearEventIng.setVisibility(View.GONE);
					mTvEvented.setVisibility(View.VISIBLE);
					break;
				}
			}
		};
	}

	private void dealSearchUser(JSONObject jsonObj) {
		// Each search replaces the earlier result: the list is cleared before the new items are
		// added. A null list from the reply counts as empty and brings up the no-such-user toast.
		ArrayList<EventUserInfo> eventusers = gson.fromJson(JsonUtil.getString(jsonObj, "list"), new TypeToken<ArrayList<EventUserInfo>>(){}.getType());
		if (eventusers == null) eventusers = new ArrayList<EventUserInfo>();
		mEventUserSearch.clear();
		for (EventUserInfo eventuser : eventusers) {
			mEventUserSearch.add(eventuser);
		}
		if (mEventUserSearch.size() == 0) {
			showCustomToast("没有该用户");
		}
		mVoteSearchAdapter.notifyDataSetChanged();
	}
	
	private void dealTopUser(JSONObject jsonObj) {
		// Appends without clearing. switchView only asks for the ranking while this list is empty,
		// so it is normally filled once.
		ArrayList<EventUserInfo> eventusers = gson.fromJson(JsonUtil.getString(jsonObj, "list"), new TypeToken<ArrayList<EventUserInfo>>(){}.getType());
		if (eventusers == null) eventusers = new ArrayList<EventUserInfo>();
		for (EventUserInfo eventuser : eventusers) {
			mEventUserTop.add(eventuser);
		}
		mVoteTopAdapter.notifyDataSetChanged();
	}

	private void dealLoadUser(JSONObject jsonObj) {
		// Appends the next page of entrants to the shared "all" list.
		ArrayList<EventUserInfo> eventusers = gson.fromJson(JsonUtil.getString(jsonObj, "list"), new TypeToken<ArrayList<EventUserInfo>>(){}.getType());
		if (eventusers != null) {
			for (EventUserInfo eventuser : eventusers) {
				mEventUserAll.add(eventuser);
			}
		}
		
		// stopLoadMore resets the footer before the list is refreshed.
		mSvEvent.stopLoadMore();
		mVoteAllAdapter.notifyDataSetChanged();
		// A page shorter than 10 entries counts as the last one. For example, a reply with 7
		// entries is appended, then "no more" is shown and paging is turned off.
		if (eventusers == null || eventusers.size()<10 || mEventUserAll==null || mEventUserAll.size()==0) {
			showCustomToast("没有更多了");
			mSvEvent.setPullLoadEnable(false);
		}
	}

	@Override
	protected void init() {
		// Takes the event id and title from the launching intent. The title is shown in the custom
		// title bar set up in onCreate.
		mId = getIntent().getIntExtra("id",0);
		mName = getIntent().getStringExtra("name");
		mTvTitleCenter.setText(mName);
		
		// The image grid starts with only the add placeholder, which the adapter shows as the add
		// button.
		MultImageInfo image = new MultImageInfo();
		image.setSrcPath("image_add");
		mMultImages.add(image);
		mMultImageAdapter = new MultImageAdapter(mApplication, this, mMultImages);
		mGvMultImage.setAdapter(mMultImageAdapter);
		
		mRvDialog = new RecordVoiceDialog(this);
		
		// The status numbers 1, 2 and 3 given to the vote adapters match the list choices in
		// dealFollow and addFollow: all, ranking and search.
		mVoteAllAdapter = new EventVoteListAdapter(mApplication, this, mEventUserAll);
		mVoteAllAdapter.setStatus(1);
		mGvVoteAll.setAdapter(mVoteAllAdapter);
		
		mVoteTopAdapter = new EventVoteListAdapter(mApplication, this, mEventUserTop);
		mGvVoteTop.setAdapter(mVoteTopAdapter);
		mVoteTopAdapter.setStatus(2);
		
		mVoteSearchAdapter = new EventVoteListAdapter(mApplication, this, mEventUserSearch);
		mGvVoteSearch.setAdapter(mVoteSearchAdapter);
		mVoteSearchAdapter.setStatus(3);
		
		// Both end-of-event ListViews use the one winner adapter built on mEventUserAll.
		// dealImploded decides which of the two containers is visible.
		mWinnerAdapter = new EventWinnerListAdapter(mApplication, this, mEventUserAll);
		mLvEventOver.setAdapter(mWinnerAdapter);
		mLvEventWin.setAdapter(mWinnerAdapter);
		// Sent last, after every adapter exists, because dealImploded notifies them when the reply
		// comes back.
		getImploded();
	}
	
	private void switchView() {
		// Does nothing in search mode, so the search grid stays in place until tv_search ends
		// search mode.
		if (mTvSearch.getVisibility()==View.GONE) {
			mSvEvent.smoothScrollTo(0, mSrcollY);
			
			switch (mTag) {
			case 0:
				mSvEvent.setPullLoadEnable(true);
				// setChecked fires onCheckedChanged only if the button was not checked yet, so the
				// nested switchView call happens at most once more.
				mRbAll.setChecked(true);
				mGvVoteAll.setVisibility(View.VISIBLE);
				mGvVoteTop.setVisibility(View.GONE);
				mViewLineAll.setBackgroundResource(R.color.main_red);
				mViewLineTop.setBackgroundResource(R.color.white);
				mLinearSearch.setVisibility(View.VISIBLE);
				mEtSearch.setFocusable(true);
				mEtSearch.setFocusableInTouchMode(true);
				mEtSearch.requestFocus();
				
				break;

			case 1:
				mSvEvent.setPullLoadEnable(false);
				// The ranking is fetched only on the first visit, while mEventUserTop is still
				// empty. Paging is off on this tab.
				if (mEventUserTop==null || mEventUserTop.size()==0) {
					getUser(F_USER_TOP);
				}
				
				mLinearSearch.setVisibility(View.GONE);
				mRbTop.setChecked(true);
				mGvVoteAll.setVisibility(View.GONE);
				mGvVoteTop.setVisibility(View.VISIBLE);
				mViewLineTop.setBackgroundResource(R.color.main_red);
				mViewLineAll.setBackgroundResource(R.color.white);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Opens a sheet with share and like actions for one entrant. status picks the list pos
	 * indexes: 1 all, 2 ranking, 3 search. Sharing reads pos from the closure, and liking goes
	 * through mFollowPos. Liking first has to pass checkInfo from BaseActivity.
	 */
	public void dealFollow(final int pos,final int status){
		mFollowPos = pos;
		new ActionSheetDialog(this)
		.builder()
		.setCancelable(false)
		.setCanceledOnTouchOutside(false)
		.addSheetItem("分享，为TA扩散", ActionSheetDialog.SheetItemColor.Default, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// 分享，为TA扩散
						wxApi = WXAPIFactory.createWXAPI(EventInfoActivity.this, WeixinHelper.AppID);
						wxApi.registerApp(WeixinHelper.AppID);
						switch (status) {
						case 1:
							WeixinHelper.wechatShare(EventInfoActivity.this, 1, wxApi,  mEventUserAll.get(pos).getHtml_share(), "帮忙投票咯~一起举办的"+mEvent.getName()+",投票给"+mEventUserAll.get(pos).getNumber()+",谢谢啦~","");
							break;
						case 2:
							WeixinHelper.wechatShare(EventInfoActivity.this, 1, wxApi,  mEventUserTop.get(pos).getHtml_share(), "帮忙投票咯~一起举办的"+mEvent.getName()+",投票给"+mEventUserTop.get(pos).getNumber()+",谢谢啦~","");
							break;
						case 3:
							WeixinHelper.wechatShare(EventInfoActivity.this, 1, wxApi,  mEventUserSearch.get(pos).getHtml_share(), "帮忙投票咯~一起举办的"+mEvent.getName()+",投票给"+mEventUserSearch.get(pos).getNumber()+",谢谢啦~","");
							break;
						default:
							break;
						}
					}
				}).addSheetItem("喜欢", ActionSheetDialog.SheetItemColor.Default, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// 喜欢
								if(checkInfo()){
									addFollow(mFollowPos,status);
								}
							}
				}).show();
	}
	
	public void addFollow(int pos, int status) {
		// Builds the follow request for the entrant at pos in the list that status selects. With
		// any status other than 1, 2 or 3 the body has no follow_uid.
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append(APP_SECRET);
		addSome(sb, "uid", "" + self.getUid());
		switch (status) {
		case 1:
			addSome(sb, "follow_uid", "" + mEventUserAll.get(pos).getUid());
			break;
		case 2:
			addSome(sb, "follow_uid", "" + mEventUserTop.get(pos).getUid());
			break;
		case 3:
			addSome(sb, "follow_uid", "" + mEventUserSearch.get(pos).getUid());
			break;
		default:
			break;
		}
		sendData("user/add_follow", sb.toString(), F_ADD_FOLLOW,"喜欢并收藏中。。。");
	}
	
	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		switch (iCode) {
		case F_GET_IMPLODED:{
			dealImploded(jsonObj);
		}break;
		case F_ADD_EVENT:
			// Stores the new entry's id so that EditEvent and EditContact refer to it, then swaps
			// the sign-up button for the upload panel.
			EventUserInfo event = gson.fromJson(JsonUtil.getString(jsonObj, "info"), EventUserInfo.class);
			mUserId = event.getId();
			
			new AlertDialog(this).builder().setTitle("参加成功").setMsg("您已成功参加本次活动，马上上传你的照片吧~~").show();
			mTvEventAdd.setVisibility(View.GONE);
			mLinearVisit.setVisibility(View.VISIBLE);
			break;
			
		case F_EDIT_EVENT:
			// ret 0 means the entry was accepted. The card then shows it as pending with no rank.
			// Whatever the answer, the entry can be sent again.
			mIsUpload = false;
			mTvVisitAdd.setText("提交");
			int ret = JsonUtil.getInt(jsonObj, "ret");
			if (ret==0) {
				EventUserInfo eventedit = gson.fromJson(JsonUtil.getString(jsonObj, "info"), EventUserInfo.class);
				setItem(R.id.layout_onthrough, "待定", "未排名", eventedit.getVotes()+"", eventedit.getAvatar());
				mLinearVisit.setVisibility(View.GONE);
				mLinearOnThrough.setVisibility(View.VISIBLE);
			}
			
			break;
		case F_EDIT_CONTACT:
			showCustomToast("填写成功");
			mLinearContact.setVisibility(View.GONE);
			break;
		case F_VOTE_EVENT_ALL:{
			
			// The reply carries the voter's updated user record, so the gold balance is saved from
			// it. The entry's vote count is raised by one locally and is not fetched again.
			UserInfo userinfo = gson.fromJson(JsonUtil.getString(jsonObj, "info"), UserInfo.class);
			SaveDataGlobal.putLong("user_gold", userinfo.getGold());
			
			mEventUserAll.get(mAllPos).setVotes(mEventUserAll.get(mAllPos).getVotes()+1);
			mVoteAllAdapter.notifyDataSetChanged();
			
			// The share prompt shows while "first_share" is true. setDiaLogView sets the key to
			// false as the dialog is built, so the prompt comes back only if the user leaves its
			// checkbox unchecked.
			if (SaveDataGlobal.getBoolean("first_share", true)) {
				new AlertDialog(this).builder()
				.setTitle("提示").setView(setDiaLogView("first_share", "投票成功！为心仪的TA扩散一下吧！"))
				.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								wxApi = WXAPIFactory.createWXAPI(EventInfoActivity.this, WeixinHelper.AppID);
								wxApi.registerApp(WeixinHelper.AppID);
								WeixinHelper.wechatShare(EventInfoActivity.this, 1, wxApi,  mEventUserAll.get(mAllPos).getHtml_share(), "帮忙投票咯~一起举办的"+mEvent.getName()+",投票给"+mEventUserAll.get(mAllPos).getNumber()+",谢谢啦~","");
							}
				}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								
							}
				}).show();
			}
			
		}break;
		case F_VOTE_EVENT_TOP:{
			
			// Same as the "all" case, for the ranking list and mTopPos.
			UserInfo userinfo = gson.fromJson(JsonUtil.getString(jsonObj, "info"), UserInfo.class);
			SaveDataGlobal.putLong("user_gold", userinfo.getGold());
			
			mEventUserTop.get(mTopPos).setVotes(mEventUserTop.get(mTopPos).getVotes()+1);
			mVoteTopAdapter.notifyDataSetChanged();
			
			if (SaveDataGlobal.getBoolean("first_share", true)) {
				new AlertDialog(this).builder()
				.setTitle("提示").setView(setDiaLogView("first_share", "投票成功！为心仪的TA扩散一下吧！"))
				.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								wxApi = WXAPIFactory.createWXAPI(EventInfoActivity.this, WeixinHelper.AppID);
								wxApi.registerApp(WeixinHelper.AppID);
								WeixinHelper.wechatShare(EventInfoActivity.this, 1, wxApi,  mEventUserTop.get(mTopPos).getHtml_share(), "帮忙投票咯~一起举办的"+mEvent.getName()+",投票给"+mEventUserTop.get(mTopPos).getNumber()+",谢谢啦~","");
							}
				}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								
							}
				}).show();
			}
			
		}break;
		case F_VOTE_EVENT_SEARCH:{
			// Same as the "all" case, for the search list and mSearchPos.
			UserInfo userinfo = gson.fromJson(JsonUtil.getString(jsonObj, "info"), UserInfo.class);
			SaveDataGlobal.putLong("user_gold", userinfo.getGold());
			
			mEventUserSearch.get(mSearchPos).setVotes(mEventUserSearch.get(mSearchPos).getVotes()+1);
			mVoteSearchAdapter.notifyDataSetChanged();
			
			if (SaveDataGlobal.getBoolean("first_share", true)) {
				new AlertDialog(this).builder()
				.setTitle("提示").setView(setDiaLogView("first_share", "投票成功！为心仪的TA扩散一下吧！"))
				.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								wxApi = WXAPIFactory.createWXAPI(EventInfoActivity.this, WeixinHelper.AppID);
								wxApi.registerApp(WeixinHelper.AppID);
								WeixinHelper.wechatShare(EventInfoActivity.this, 1, wxApi,  mEventUserSearch.get(mSearchPos).getHtml_share(), "帮忙投票咯~一起举办的"+mEvent.getName()+",投票给"+mEventUserSearch.get(mSearchPos).getNumber()+",谢谢啦~","");
							}
				}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								
							}
				}).show();
			}
			
		}
		break;
		case F_USER_LOAD:
			dealLoadUser(jsonObj);
			break;
		case F_USER_TOP:
			dealTopUser(jsonObj);
			break;
		case F_USER_SEARCH:
			dealSearchUser(jsonObj);
			break;
		case F_ADD_FOLLOW:
			showCustomToast("喜欢并收藏，TA有新活动将给您推送通知。");
			
			break;
		default:
			break;
		}
	}
	private void AddEvent() {
		// Sign-up request for this event and user. Its reply, F_ADD_EVENT, supplies mUserId.
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append(APP_SECRET);
		addSome(sb, "event_id", mId+"");
		addSome(sb, "uid", self.getUid()+"");
		sendData("event/add_user", sb.toString(), F_ADD_EVENT,"正在报名...");
	}
	//填写手机号码
	private void EditContact() {
		// Sends the contact text exactly as typed, with mUserId naming the entry. The
		// F_EDIT_CONTACT reply hides the contact panel.
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append(APP_SECRET);
		addSome(sb, "event_id", mId+"");
		addSome(sb, "uid", self.getUid()+"");
		addSome(sb, "id", mUserId+"");
		addSome(sb, "contact", mEtContact.getText().toString());
		sendData("event/edit_user", sb.toString(), F_EDIT_CONTACT,"填写联系号码中...");
	}
	
	private void EditEvent(){
		// mPath is rebuilt first, so images removed or compressed since the last try are
		// reflected. It goes after a bare "&" as a raw part of the body, and the request goes
		// through sendUpload.
		getComPrePath();
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append(APP_SECRET);
		addSome(sb, "event_id", mId+"");
		addSome(sb, "uid", self.getUid()+"");
		addSome(sb, "id", mUserId+"");
		addSome(sb, "text", mEdEvent.getText().toString());
		addSome(sb, "voice_len", mVoiceLen+"");
		sb.append("&");
        sb.append(mPath);
        sendUpload("event/edit_user", sb.toString(), F_EDIT_EVENT);
	}
	
	private void getComPrePath() {
		// Gathers the compressed paths. The placeholder and images run() has not reached yet have
		// no compressed path and are skipped. With images a and b: no voice gives "a,b" because
		// the trailing comma is cut, and voice v gives "a,b,v" because the comma stays to separate
		// it.
		mPath = "";
		for (MultImageInfo image : mMultImages) {
			if (!TextUtils.isEmpty(image.getComPrePath())) {
				mPath = mPath+image.getComPrePath()+",";
			}
		}
		if (TextUtils.isEmpty(mVoicePath)) {
			if (!TextUtils.isEmpty(mPath)) {
				mPath = mPath.substring(0, mPath.length()-1);
			}
		}else {
			mPath = mPath + mVoicePath;
		}
		
	}

	private void getImploded() {
		// Requests the event with the current user's uid, so the reply also carries this user's
		// own entry.
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append(APP_SECRET);
		addSome(sb, "id", mId+"");
		addSome(sb, "uid", self.getUid()+"");
		sendData("event/get_imploded", sb.toString(), F_GET_IMPLODED,"正在获取活动详情...");
	}

	private void dealImploded(JSONObject jsonObj) {
		// mStatus comes from the event's timeout field, and mUserId from the user's own entry,
		// which has id 0 when there is none. The "user" array is the first page of entrants.
		mEvent = gson.fromJson(JsonUtil.getString(jsonObj, "event"), EventInfo.class);
		mStatus = mEvent.getTimeout();
		mUserId = mEvent.getEventuser().getId();
		ArrayList<EventUserInfo> eventusers = gson.fromJson(JsonUtil.getString(jsonObj, "user"), new TypeToken<ArrayList<EventUserInfo>>(){}.getType());
		for (EventUserInfo eventuser : eventusers) {
			mEventUserAll.add(eventuser);
		}
		
		// The tag stores the event's page address. onClick reads it for tv_url and opens it in
		// WebActivity.
		mTvUrl.setTag(mEvent.getHtml_text());
		mTvViews.setText("已有"+mEvent.getViews()+"围观");
		mTvEqual.setText(mEvent.getEqual());
		
		mVoteAllAdapter.notifyDataSetChanged();
		mApplication.imageLoader.displayImage(mEvent.getImage(), mIvImage, mApplication.options);
		
		switch (mStatus) {
		case 1://未开始
			// Entry id 0 or entry status 0 shows the sign-up button. Status 1 shows the upload
			// panel. Status 30, 31 and 32 show the onthrough, through and unthrough cards; the
			// unthrough card offers tv_resend.
			if (mEvent.getEventuser().getId()==0) {
				mTvEventAdd.setVisibility(View.VISIBLE);
			}else {
				switch (mEvent.getEventuser().getStatus()) {
				case 0:
					mTvEventAdd.setVisibility(View.VISIBLE);
					break;
				case 1:
					mLinearVisit.setVisibility(View.VISIBLE);
					break;
				case 30:
					mLinearOnThrough.setVisibility(View.VISIBLE);
					setItem(R.id.layout_onthrough, "待定", "未排名", mEvent.getEventuser().getVotes()+"",mEvent.getEventuser().getAvatar());
					break;
				case 31:
					mLinearThrough.setVisibility(View.VISIBLE);
					// Under status 31 the contact form appears only while no contact has been
					// saved.
					if (TextUtils.isEmpty(mEvent.getEventuser().getContact())){
						mLinearContact.setVisibility(View.VISIBLE);
					}else {
						mLinearContact.setVisibility(View.GONE);
					}
					
					setItem(R.id.layout_through, mEvent.getEventuser().getNumber(), "未排名", mEvent.getEventuser().getVotes()+"",mEvent.getEventuser().getAvatar());
					break;
				case 32:
					mLinearUnThrough.setVisibility(View.VISIBLE);
					setItem(R.id.layout_unthrough, "待定", "未排名", mEvent.getEventuser().getVotes()+"",mEvent.getEventuser().getAvatar());
					break;
				default:
					break;
				}
			}
			
			switchView();
			// The countdown starts one second below the server value. startMachine goes straight
			// to the ended view when that is 0 or less.
			startMachine(mEvent.getCountdown()-1);
			// A first page with fewer than 10 entrants means there is nothing more to page in.
			if (mEventUserAll==null || mEventUserAll.size()<10) {
				mSvEvent.setPullLoadEnable(false);
			}
			break;

		case 2://进行中
			if (mEvent.getEventuser().getId()==0) {
				mTvEventAdd.setVisibility(View.VISIBLE);
			}else {
				switch (mEvent.getEventuser().getStatus()) {
				case 0:
					mTvEventAdd.setVisibility(View.VISIBLE);
					break;
				case 1:
					mLinearVisit.setVisibility(View.VISIBLE);
					break;
				case 30:
					mLinearOnThrough.setVisibility(View.VISIBLE);
					setItem(R.id.layout_onthrough, "待定", "未排名", mEvent.getEventuser().getVotes()+"",mEvent.getEventuser().getAvatar());
					break;
				case 31:
					mLinearThrough.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(mEvent.getEventuser().getContact())){
						mLinearContact.setVisibility(View.VISIBLE);
					}else {
						mLinearContact.setVisibility(View.GONE);
					}
					// A rowid of 0 or less is shown as the unranked text, not as a number.
					if(mEvent.getEventuser().getRowid()<=0){
						setItem(R.id.layout_through, mEvent.getEventuser().getNumber(), "未排名", mEvent.getEventuser().getVotes()+"",mEvent.getEventuser().getAvatar());
					}else{
						setItem(R.id.layout_through, mEvent.getEventuser().getNumber(), mEvent.getEventuser().getRowid()+"", mEvent.getEventuser().getVotes()+"",mEvent.getEventuser().getAvatar());
					}
					break;
				case 32:
					mLinearUnThrough.setVisibility(View.VISIBLE);
					setItem(R.id.layout_unthrough, "待定", "未排名", mEvent.getEventuser().getVotes()+"",mEvent.getEventuser().getAvatar());
					break;
				default:
					break;
				}
			}
			
			switchView();
			startMachine(mEvent.getCountdown()-1);
			if (mEventUserAll==null || mEventUserAll.size()<10) {
				mSvEvent.setPullLoadEnable(false);
			}
			break;
		case 3://已结束
			// Ended event: with no entrants the census panel is shown. With a reward of 0 the
			// winner list is shown. Otherwise the user's own win card is shown, and the reward
			// picks its badge in setItem.
			mSvEvent.setPullLoadEnable(false);
			if (mEventUserAll==null || mEventUserAll.size()==0) {
				mLinearEventCensus.setVisibility(View.VISIBLE);
				mLinearEventConduct.setVisibility(View.GONE);
				mLinearEventIng.setVisibility(View.GONE);
				mTvEvented.setVisibility(View.VISIBLE);
				
			}else {
				if(mEvent.getEventuser().getReward()==0){
					mLinearEventIng.setVisibility(View.GONE);
					mTvEvented.setVisibility(View.VISIBLE);
					mLinearEventOver.setVisibility(View.VISIBLE);
					mLinearEventConduct.setVisibility(View.GONE);
					mWinnerAdapter.notifyDataSetChanged();
				}else{
					mLinearEventAll.setVisibility(View.GONE);
					mLinearEventWin.setVisibility(View.VISIBLE);
					setItem(R.id.layout_event_over_win, mEvent.getEventuser().getNumber(), mEvent.getEventuser().getRowid()+"", mEvent.getEventuser().getVotes()+"",mEvent.getEventuser().getAvatar(),mEvent.getEventuser().getReward()+"");
					mWinnerAdapter.notifyDataSetChanged();
				}
			}
			break;
			
		default:
			break;
		}
		// The scroll view appears only once the details have arrived.
		mSvEvent.setVisibility(View.VISIBLE);
		
		
	}

	private boolean isEmpty(){
		// Blocks the upload unless there is text and at least one real image. When the placeholder
		// is the only item, no image has been picked.
		if ((mMultImages.size()==1 && mMultImages.get(0).getSrcPath() =="image_add") || TextUtils.isEmpty(mEdEvent.getText())) {
			new AlertDialog(this).builder().setTitle("提示").setMsg("请添加文字和图片").setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
			return true;
		}
		return false;
	}

	public void setItem(int iLayout,String... sText){
		// Looks the card up on the activity and does nothing if the layout is absent. sText holds
		// the number, rank, votes and avatar URL, plus a reward as an optional fifth item.
		LinearLayout linear = (LinearLayout) findViewById(iLayout);
		if (linear == null) {
			return;
		}
		ImageView iv_avatar = (ImageView) linear.findViewById(R.id.iv_avatar);
		TextView tv_num = (TextView) linear.findViewById(R.id.tv_num);
		TextView tv_rank = (TextView) linear.findViewById(R.id.tv_rank);
		TextView tv_praise = (TextView) linear.findViewById(R.id.tv_praise);
		ImageView iv_winner = (ImageView) linear.findViewById(R.id.iv_winner);
		
		tv_num.setText(sText[0]);
		// A rank of "0" leaves the rank view unchanged. The unranked text is shown as it is, and
		// any other value gets a prefix: "3" becomes "NO’3".
		if(!sText[1].equals("0")){
			if(sText[1].equals("未排名")){
				tv_rank.setText(sText[1]);
			}else{
				tv_rank.setText("NO’"+sText[1]);
			}
		}
		tv_praise.setText(sText[2]);
		if (!TextUtils.isEmpty(sText[3])) {
			mApplication.imageLoader.displayImage(sText[3], iv_avatar, mApplication.options);
		}
		// Only the five-item call from the ended event shows the badge. Rewards 1 to 5 choose its
		// image, and any other reward leaves the badge visible with its current image.
		if (sText.length==5) {
			iv_winner.setVisibility(View.VISIBLE);
			switch (Integer.parseInt(sText[4])) {
			case 1:
				iv_winner.setImageResource(R.drawable.ic_event_winner1);
				break;
			case 2:
				iv_winner.setImageResource(R.drawable.ic_event_winner2);
				break;
			case 3:
				iv_winner.setImageResource(R.drawable.ic_event_winner3);
				break;
			case 4:
				iv_winner.setImageResource(R.drawable.ic_event_winner4);
				break;
			case 5:
				iv_winner.setImageResource(R.drawable.ic_event_winner5);
				break;
			default:
				break;
			}
		}
			
		
	}
	
	public void add_Alldealing(final int pos){
		// Votes go through only while mStatus is 2. Every other status, the ended one included,
		// brings up the same "not started" dialog. mAllPos is set before the request so the reply
		// can find the entry.
		if(mStatus==2){
			mAllPos=pos;
			// Voting for one's own entry is refused, and nothing is sent.
			if (mEventUserAll.get(pos).getUid()==self.getUid()) {
				new AlertDialog(this).builder().setTitle("提示").setMsg("请不要给自己投票").show();
			}else{
				// While "first_vote" is true, a confirmation dialog sends the vote. Building that
				// dialog through setDiaLogView turns the prompt off for later votes unless its
				// checkbox is unchecked. Both branches send the same body: one gift of the event's
				// gift id.
				if (SaveDataGlobal.getBoolean("first_vote", true)) {
					//第一次投票
					new AlertDialog(this)
					.builder()
					.setTitle("提示").setView(setDiaLogView("first_vote", "投票一次将会消耗10金币，是否确认投票？"))
					.setPositiveButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									StringBuilder sb = new StringBuilder();
									sb.append("appsecret=");
									sb.append(APP_SECRET);
									addSome(sb, "from_uid", self.getUid()+"");
									addSome(sb, "to_uid", mEventUserAll.get(pos).getUid()+"");
									addSome(sb, "gift_id", mEvent.getGift()+"");
									addSome(sb, "gift_number", "1");
									addSome(sb, "event_id", mEvent.getId()+"");
									addSome(sb, "event_user_id", mEventUserAll.get(pos).getId()+"");
									sendData("user/add_dealing", sb.toString(), F_VOTE_EVENT_ALL,"正在投票...");
								}
							})
					.setNegativeButton("取消", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								} 
							}).show();
				} else {
					StringBuilder sb = new StringBuilder();
					sb.append("appsecret=");
					sb.append(APP_SECRET);
					addSome(sb, "from_uid", self.getUid()+"");
					addSome(sb, "to_uid", mEventUserAll.get(pos).getUid()+"");
					addSome(sb, "gift_id", mEvent.getGift()+"");
					addSome(sb, "gift_number", "1");
					addSome(sb, "event_id", mEvent.getId()+"");
					addSome(sb, "event_user_id", mEventUserAll.get(pos).getId()+"");
					sendData("user/add_dealing", sb.toString(), F_VOTE_EVENT_ALL,"正在投票...");
				}
			}
			
			
		}else {
			new AlertDialog(this).builder().setTitle("提示").setMsg("活动还未开始")
			.setNegativeButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
						}
			}).show();
		}
		
	}
	private View setDiaLogView(final String sSaveDataKey, String sText) {
		// Inflates the confirmation body whose checkbox controls whether the prompt under
		// sSaveDataKey appears again.
		View view = LayoutInflater.from(EventInfoActivity.this).inflate(R.layout.dialog_check_layout, null);
		TextView tv_Text = (TextView) view.findViewById(R.id.tv_text);
		CheckBox cb_Tip = (CheckBox) view.findViewById(R.id.cb_tip);
		// The box starts checked, because the key is true whenever the dialog is shown. Each
		// toggle stores the opposite of the box's state.
		cb_Tip.setChecked(SaveDataGlobal.getBoolean(sSaveDataKey, true));
		cb_Tip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SaveDataGlobal.putBoolean(sSaveDataKey, !isChecked);
			}
		});
		// Runs straight after the listener is attached, so the prompt is off by default. For
		// example, one uncheck stores true, and the dialog shows again next time.
		SaveDataGlobal.putBoolean(sSaveDataKey, false);
		tv_Text.setText(sText);
		return view;
	}
	
	public void add_Searchdealing(final int pos){
		// Same flow as add_Alldealing, for the search list. mSearchPos is set before the request.
		if(mStatus==2){
			mSearchPos=pos;
			if (mEventUserSearch.get(pos).getUid()==self.getUid()) {
				new AlertDialog(this).builder().setTitle("提示").setMsg("请不要给自己投票").show();
			}else{
				if (SaveDataGlobal.getBoolean("first_vote", true)) {
					//第一次投票
					new AlertDialog(this)
					.builder()
					.setTitle("提示").setView(setDiaLogView("first_vote", "投票一次将会消耗10金币，是否确认投票？"))
					.setPositiveButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									StringBuilder sb = new StringBuilder();
									sb.append("appsecret=");
									sb.append(APP_SECRET);
									addSome(sb, "from_uid", self.getUid()+"");
									addSome(sb, "to_uid", mEventUserSearch.get(pos).getUid()+"");
									addSome(sb, "gift_id", mEvent.getGift()+"");
									addSome(sb, "gift_number", "1");
									addSome(sb, "event_id", mEvent.getId()+"");
									addSome(sb, "event_user_id", mEventUserSearch.get(pos).getId()+"");
									sendData("user/add_dealing", sb.toString(), F_VOTE_EVENT_SEARCH,"正在投票...");
								}
							})
					.setNegativeButton("取消", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								} 
							}).show();
				} else {
					StringBuilder sb = new StringBuilder();
					sb.append("appsecret=");
					sb.append(APP_SECRET);
					addSome(sb, "from_uid", self.getUid()+"");
					addSome(sb, "to_uid", mEventUserSearch.get(pos).getUid()+"");
					addSome(sb, "gift_id", mEvent.getGift()+"");
					addSome(sb, "gift_number", "1");
					addSome(sb, "event_id", mEvent.getId()+"");
					addSome(sb, "event_user_id", mEventUserSearch.get(pos).getId()+"");
					sendData("user/add_dealing", sb.toString(), F_VOTE_EVENT_SEARCH,"正在投票...");
				}
			}
		}else {
			new AlertDialog(this).builder().setTitle("提示").setMsg("活动还未开始")
			.setNegativeButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
						}
			}).show();
		}
	}
	
	public void add_Topdealing(final int pos){
		// Same flow as add_Alldealing, for the ranking list. mTopPos is set before the request.
		if(mStatus==2){
			mTopPos=pos;
			if (mEventUserTop.get(pos).getUid()==self.getUid()) {
				new AlertDialog(this).builder().setTitle("提示").setMsg("请不要给自己投票").show();
			}else{
				
				if (SaveDataGlobal.getBoolean("first_vote", true)) {
					//第一次投票
					new AlertDialog(this)
					.builder()
					.setTitle("提示").setView(setDiaLogView("first_vote", "投票一次将会消耗10金币，是否确认投票？"))
					.setPositiveButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									StringBuilder sb = new StringBuilder();
									sb.append("appsecret=");
									sb.append(APP_SECRET);
									addSome(sb, "from_uid", self.getUid()+"");
									addSome(sb, "to_uid", mEventUserTop.get(pos).getUid()+"");
									addSome(sb, "gift_id", mEvent.getGift()+"");
									addSome(sb, "gift_number", "1");
									addSome(sb, "event_id", mEvent.getId()+"");
									addSome(sb, "event_user_id", mEventUserTop.get(pos).getId()+"");
									sendData("user/add_dealing", sb.toString(), F_VOTE_EVENT_TOP,"正在投票...");
								}
							})
					.setNegativeButton("取消", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								} 
							}).show();
				} else {
					StringBuilder sb = new StringBuilder();
					sb.append("appsecret=");
					sb.append(APP_SECRET);
					addSome(sb, "from_uid", self.getUid()+"");
					addSome(sb, "to_uid", mEventUserTop.get(pos).getUid()+"");
					addSome(sb, "gift_id", mEvent.getGift()+"");
					addSome(sb, "gift_number", "1");
					addSome(sb, "event_id", mEvent.getId()+"");
					addSome(sb, "event_user_id", mEventUserTop.get(pos).getId()+"");
					sendData("user/add_dealing", sb.toString(), F_VOTE_EVENT_TOP,"正在投票...");
				}
				
			}
		}else {
			new AlertDialog(this).builder().setTitle("提示").setMsg("活动还未开始")
			.setNegativeButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
			}).show();
		}
	}

	
	public void getUser(int iCode) {
		// F_USER_LOAD sends the next page index, F_USER_TOP sends the event's rank_number and
		// F_USER_SEARCH sends the typed keyword. Every request carries event_id. The reply is
		// handled by the matching deal method, and unlike the other requests here this goes
		// through sendDataNoBlock.
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append(APP_SECRET);
		switch (iCode) {
		case F_USER_LOAD:
			mAllPager ++;
			addSome(sb, "pageindex", mAllPager+"");
			break;
		case F_USER_TOP:
			addSome(sb, "rank_number", mEvent.getRanknumber()+"");
			break;
		case F_USER_SEARCH:
			addSome(sb, "keyword", mEtSearch.getText().toString());
			break;
		default:
			break;
		}
		addSome(sb, "event_id", mEvent.getId()+"");
		sendDataNoBlock("event/get_user", sb.toString(), iCode);
	}

	public void imageBrowserTop(int pos) {
		// Opens the image browser only if the entrant has images. The whole list goes as JSON
		// together with pos, so the browser can index into it.
		mAdapterStatus = 2;
		if (mEventUserTop.get(pos).getImagelist().size()!=0) {
			Intent intent3 = new Intent(EventInfoActivity.this, MultImageBrowserActivity.class);
			intent3.putExtra("pos", pos);
			intent3.putExtra("status", mStatus);
			intent3.putExtra("gift_id", mEvent.getGift());
			intent3.putExtra("id", mEvent.getId());
			intent3.putExtra("name", mEvent.getName());
			intent3.putExtra("eventuser",gson.toJson(mEventUserTop));
			startActivityForResult(intent3, 82);
		}
	}
	public void imageBrowserSearch(int pos) {
		mAdapterStatus = 3;
		if (mEventUserSearch.get(pos).getImagelist().size()!=0) {
			Intent intent3 = new Intent(EventInfoActivity.this, MultImageBrowserActivity.class);
			intent3.putExtra("pos", pos);
			intent3.putExtra("status", mStatus);
			intent3.putExtra("gift_id", mEvent.getGift());
			intent3.putExtra("id", mEvent.getId());
			intent3.putExtra("name", mEvent.getName());
			intent3.putExtra("eventuser",gson.toJson(mEventUserSearch));
			startActivityForResult(intent3, 82);
		}
	}
	public void imageBrowserAll(int pos) {
		mAdapterStatus = 1;
		if (mEventUserAll.get(pos).getImagelist().size()!=0) {
			Intent intent3 = new Intent(EventInfoActivity.this, MultImageBrowserActivity.class);
			intent3.putExtra("pos", pos);
			intent3.putExtra("status", mStatus);
			intent3.putExtra("gift_id", mEvent.getGift());
			intent3.putExtra("id", mEvent.getId());
			intent3.putExtra("name", mEvent.getName());
			intent3.putExtra("eventuser",gson.toJson(mEventUserAll));
			startActivityForResult(intent3, 82);
		}
	}
	
	
	
	public void startMachine(long s){
		
		if (s<=0) {
			mLinearEventIng.setVisibility(View.GONE);
			mTvEvented.setVisibility(View.VISIBLE);
		}else {
			int day = (int) (s/(3600*24));
			int hour = (int) (s/3600)%24;
			int minute = (int) (s/60)%60;
			int senconds = (int) (s%60);
			
			params = new Integer[]{day, hour/10, hour%10, minute/10, minute%10, senconds/10, senconds%10};
			
			// Ticks once a second after a one-second delay on the Timer thread. Views are changed
			// only through mTimeHandler.
			mTimer = new Timer();
			mTimerTask = new TimerTask(){//每隔1秒运行一次。
				public void run(){
					// Counts down the last digit and borrows leftward. Seconds units wrap to 9 and
					// tens to 5, and minutes do the same.
					params[6]--;
					if(params[6] == - 1){
						params[5] --;
						params[6] = 9;
						if(params[5] == -1){
							params[4] --;
							params[5] = 5;
							if(params[4] == -1){
								params[3] --;
								params[4] = 9;
							}
							if(params[3] == -1){
								params[2] --;
								params[3] = 5;
								// When the hour tens are 0, borrowing from the hour units takes
								// one day and sets the hours to 23. Otherwise the hour tens drop
								// by one and the units become 9.
								if(params[2] == -1 && params[1] == 0){
									params[0] --;
									params[2] = 3;
									params[1] = 2;
									// Going below zero days means the time is up: message 1
									// switches to the ended view and the timer stops.
									if(params[0] == -1){
										mTimeHandler.sendEmptyMessage(1);
										mTimer.cancel();
									}
								}else if(params[2] == -1 && params[1] != 0){
									params[1] --;	
									params[2] = 9;
								}
							}
						}
					}
					mTimeHandler.sendEmptyMessage(0);
				}
			};
			mTimer.schedule(mTimerTask, 1000, 1000);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 83 returns the compressed paths to keep as "pathlist". No data clears the
		// images. Afterwards the placeholder is added again if there are fewer than five items.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 83:
			if (data!=null) {
				ArrayList<String> pathlist = data.getStringArrayListExtra("pathlist");
				
				ArrayList<Integer> pathindex = new ArrayList<Integer>();
				for (int i = 0; i < mMultImages.size(); i++) {
					MultImageInfo image = mMultImages.get(i);
					boolean flag = false;
					for (String path : pathlist) {
						if (image.getComPrePath().equals(path)) {
							flag = true;
						}
					}
					if (!flag) {
						pathindex.add(i);
					}
				}
				// The collected indices are removed from the highest down, so one removal does not
				// shift the next. For indices 1 and 3, index 3 goes first and then index 1.
				for (int i = pathindex.size()-1; i >= 0 ; i--) {
					mMultImages.remove(pathindex.get(i).intValue());
				}
			}else {
				mMultImages.clear();
			}
		
			if (mMultImages.size()<5) {
				MultImageInfo image = new MultImageInfo();
				image.setSrcPath("image_add");
				mMultImages.add(image);
			}
			
			mMultImageAdapter.notifyDataSetChanged();
			break;
		case 89:
			
			// Result code 8006 returns one "path" that is used directly as a compressed path and
			// never goes through run(). It replaces the trailing placeholder.
			if (resultCode==8006) {
				mTvVisit.setVisibility(View.GONE);
				mGvMultImage.setVisibility(View.VISIBLE);
				mTvVisitAdd.setVisibility(View.VISIBLE);
				String path = data.getStringExtra("path");
				mMultImages.remove(mMultImages.size()-1);
				MultImageInfo image = new MultImageInfo();
				image.setComPrePath(path);
				mMultImages.add(image);
				
				if (mMultImages.size()<5) {
					MultImageInfo imageadd = new MultImageInfo();
					imageadd.setSrcPath("image_add");
					mMultImages.add(imageadd);
				}
				mMultImageAdapter.notifyDataSetChanged();
				
				break;
			}
			if (data != null) {
				
				// A normal photo pick returns "imagelist". mCount is the placeholder's index,
				// which is where the first new image will go. For [a, +], mCount is 1, and new
				// images x and y land at indices 1 and 2.
				ArrayList<String> paths = data.getStringArrayListExtra("imagelist");
				mPreImages.clear();
				mCount = mMultImages.size()-1;
				if (paths.size() != 0) {
					mTvVisit.setVisibility(View.GONE);
					mGvMultImage.setVisibility(View.VISIBLE);
					mTvVisitAdd.setVisibility(View.VISIBLE);
					for (int i = 0; i < paths.size(); i++) {
						String path = paths.get(i);
						if(path == null){
							continue;
						}
						File file = new File(path);
						// A path whose file is missing is blanked, so the loop below skips it.
						// That keeps mPreImages in step with the images actually added.
						if(!file.exists()){
							paths.set(i, "");
						}else{
							paths.set(i, path);
						}
					}
					mPath = "";
					mMultImages.remove(mMultImages.size()-1);
					for (String path : paths) {
						if (!TextUtils.isEmpty(path)) {
							MultImageInfo image = new MultImageInfo();
							image.setSrcPath(path);
							mMultImages.add(image);
							mPreImages.add(image);
						}
					}
					if (mMultImages.size()<5) {
						MultImageInfo image = new MultImageInfo();
						image.setSrcPath("image_add");
						mMultImages.add(image);
					}
					// Compression runs off the main thread. run() writes each compressed path back
					// into mMultImages from mCount on.
					new Thread(this).start();
				}
			}
			break;

		default:
			break;
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_addvoice:
			// With no clip, the recorder opens. With a clip that is not playing, a sheet offers
			// play, re-record and delete. With a clip playing, a tap stops playback and releases
			// the player.
			if (!hasVoice) {
				mRvDialog.showVoiceDialog();
			} else {
				if (!isPlay) {
					new ActionSheetDialog(this)
					.builder()
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItem(getResources().getString(R.string.voice_play), ActionSheetDialog.SheetItemColor.Default, new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									if (!isPlay) {
										LogGlobal.log( "onClick");
										mMediaPlayer = new MediaPlayer();
										try {
											LogGlobal.log( mRvDialog.getmVoicePath());
											// Plays the path that upload_voice stored, not the
											// path the log line prints from the dialog.
											mMediaPlayer.setDataSource(mVoicePath);
											mMediaPlayer.prepare();
											isPlay = true;
											mMediaPlayer.start();
											LogGlobal.log( "Mediaplayer start()");
											
											mIvAddVoice.setImageResource(R.drawable.ic_active_add_audio_stop);
											mTvAddVoice.setVisibility(View.GONE);
											
											// When playback ends, the play icon and length label
											// come back and the player is released.
											mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
														@Override
														public void onCompletion(MediaPlayer mp) {
															if (isPlay) {
																mIvAddVoice.setImageResource(R.drawable.ic_active_voice_play);
																mTvAddVoice.setVisibility(View.VISIBLE);
																isPlay = false;
																mMediaPlayer.stop();
																mMediaPlayer.release();
																LogGlobal.log( "Mediaplayer release()");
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
										mIvAddVoice.setImageResource(R.drawable.ic_active_voice_play);
										mTvAddVoice.setVisibility(View.VISIBLE);
										LogGlobal.log( "else");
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
					.addSheetItem(getResources().getString(R.string.voice_rerecording), ActionSheetDialog.SheetItemColor.Default, new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									mRvDialog.showVoiceDialog();
								}
							})
					.addSheetItem(getResources().getString(R.string.delete), ActionSheetDialog.SheetItemColor.Default, new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// Delete clears every piece of voice state, so the next upload
									// has no voice path and sends voice_len 0.
									mIvAddVoice.setImageResource(R.drawable.ic_active_add_audio);
									mTvAddVoice.setText(getResources().getString(R.string.voice_add));
									mVoice = "";
									mVoicePath = "";
									mVoiceLen = 0;
									hasVoice = false;
									mFrameAddVoice.setBackgroundResource(R.drawable.shape_rectangle_gray);
								}
							}).show();
				}else {
					if (mMediaPlayer!=null) {
						mIvAddVoice.setImageResource(R.drawable.ic_active_voice_play);
						mTvAddVoice.setVisibility(View.VISIBLE);
						LogGlobal.log( "else");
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
			}
			break;
		case R.id.tv_url:
			Intent intent3 = new Intent(EventInfoActivity.this, WebActivity.class);
			intent3.putExtra("url", v.getTag().toString());
			startActivityForResult(intent3, 62);
			break;
		case R.id.tv_add_event:
			//报名
			AddEvent();
			break;
		case R.id.tv_contact:
			EditContact();
			break;
		case R.id.tv_share:
			wxApi = WXAPIFactory.createWXAPI(this, WeixinHelper.AppID);
			wxApi.registerApp(WeixinHelper.AppID);
			WeixinHelper.wechatShare(EventInfoActivity.this, 1, wxApi,  mEvent.getEventuser().getHtml_share(), "帮忙投票咯~我参加了一起举办的"+mEvent.getName()+"序号:"+mEvent.getEventuser().getNumber(), "");
			break;
		case R.id.tv_resend:
			// Opens the upload panel again from the unthrough card, so the entry can be submitted
			// again.
			mLinearVisit.setVisibility(View.VISIBLE);
			mLinearUnThrough.setVisibility(View.GONE);
			break;
		case R.id.tv_visit:
			// 添加图片
			Intent intentAdd = new Intent(this, SelectPhotoActivity.class);
			// The picker's limit of five is the same limit the grid keeps with its placeholder.
			intentAdd.putExtra("max_count", 5);
			intentAdd.putExtra("has_camera", true);
			startActivityForResult(intentAdd, 89);
			break;
		case R.id.tv_visit_add:
			// 上传
			if(!isEmpty()){
				// mIsUpload is set before the request is sent, so further taps send nothing until
				// the upload answers or fails.
				if (!mIsUpload) {
					((TextView)v).setText("发送中...");
					mIsUpload = true;
					EditEvent();
				}
			}
			break;
		case R.id.ed_search:
			// Enters search mode. mTvSearch turning visible is the flag the other handlers check,
			// and both vote grids give way to the search grid.
			if(mTvSearch.getVisibility()==View.GONE){
				
				mSvEvent.setPullLoadEnable(false);
				
				mTvSearch.setVisibility(View.VISIBLE);
				mGvVoteAll.setVisibility(View.GONE);
				mGvVoteTop.setVisibility(View.GONE);
				mGvVoteSearch.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_search:
			// Leaves search mode: the keyword and results are cleared first, then switchView
			// brings back whichever tab mTag names.
			hideKeyBoard();
			mTvSearch.setVisibility(View.GONE);
			
			mEtSearch.setText("");
			mEventUserSearch.clear();
			mVoteSearchAdapter.notifyDataSetChanged();
			
			mGvVoteSearch.setVisibility(View.GONE);
			switchView();
			break;
		default:
			break;
		}
	}

	@Override
	public void run() {
		// Runs on a worker thread. Each pending image is decoded at the 600 size limit and
		// compressed into a temp PNG named with the current millisecond. Its path is stored at
		// mCount + i, and mHandler is told to refresh the grid.
		for (int i = 0; i < mPreImages.size(); i++) {
			Bitmap bmp=BitmapHelper.getBitmapFromFileLarge(mPreImages.get(i).getSrcPath(), 600);
			String comPrePath = AppPath.getTmpPath() + System.currentTimeMillis() + "_clip_temp.png";
			PhotoUtils.compressBmpToFile(bmp, new File(comPrePath));
			mMultImages.get(mCount+i).setComPrePath(comPrePath);
			bmp.recycle();
			mHandler.sendMessage(mHandler.obtainMessage(i));
		}
	}
	/**
	 * Called by BaseActivity for a request whose reply never reaches onDataRecv (no answer, or ret
	 * 1, which only shows a toast): after a failed upload the entry can be sent again.
	 */
	protected void onDataFail(int iCode) {
		if (iCode == F_EDIT_EVENT) {
			mIsUpload = false;
			mTvVisitAdd.setText("提交");
		}
	}

	public void upload_voice() {
		// Takes the length and file path from the recorder dialog. A 12-second clip shows as 12''.
		// The red background marks that a clip is attached.
		mIvAddVoice.setImageResource(R.drawable.ic_active_voice_play);
		mVoiceLen = mRvDialog.getVoiceLen();
		mTvAddVoice.setText(mVoiceLen + "''");
		mVoicePath = mRvDialog.getmVoicePath();
		hasVoice = true;
		mFrameAddVoice.setBackgroundResource(R.drawable.shape_rectangle_red);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_all:
			mTag = 0;
			switchView();
			break;
		case R.id.rb_top:
			mTag =1;
			switchView();
			break;
		default:
			break;
		}
	}
	private void hideKeyBoard(){
		// Hides the soft keyboard for the view that has focus.
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics needs the onResume and onPause calls paired in every activity in order
		// to time the session.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		// Stopping the timer ends the countdown ticks that post to mTimeHandler. A player that is
		// still playing is stopped and released.
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mMediaPlayer != null && isPlay) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			isPlay = false;
		}
		super.onDestroy();
	}
}
