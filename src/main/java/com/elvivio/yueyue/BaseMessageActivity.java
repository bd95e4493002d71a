/*
 * Base for chat screens that manages the input bar: text versus voice input, and the soft keyboard
 * versus the emote, gift and plus panels. mChoiceBarType records which of these is open.
 * setChoiceBar uses it to decide between two paths: hide the keyboard and show the chosen panel
 * 150 ms later through mHandler, or show the panel at once. The scroll listener collapses the
 * emote panel and keyboard after two matching idle stops at the bottom of the list. The view
 * fields used here are not assigned in this class, so initViews, called from onCreate, has to set
 * them.
 */
package com.elvivio.yueyue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.yueyue.adapter.ChatAdapter;
import com.elvivio.yueyue.entity.MessageInfo;
import com.elvivio.yueyue.utils.AudioRecorderUtils;
import com.elvivio.yueyue.widget.EmoteInputView;
import com.elvivio.yueyue.widget.EmoticonsEditText;
import com.elvivio.yueyue.widget.GiftInputView;
import com.elvivio.yueyue.widget.PlusInputView;
import com.elvivio.yueyue.widget.ScrollLayout;
import com.elvivio.yueyue.widget.markmaopulltorefresh.XChatListView;

import java.util.ArrayList;

public abstract class BaseMessageActivity extends BaseActivity implements ScrollLayout.OnScrollToScreenListener,
View.OnClickListener,View.OnTouchListener,TextWatcher,AbsListView.OnScrollListener,PlusInputView.OnPlusButtonClickListener {
	/**
	 * Public int codes 6 to 15 and 24; nothing in this class reads them.
	 */
	public static final int F_AGREE_DEALING = 6;
	public static final int F_REJECT_DEALING = 7;
	public static final int F_AGREE_ACTIVE_USER = 8;
	public static final int F_REJECT_ACTIVE_USER = 9;
	public static final int F_AGREE_ACTIVE_INVITE = 10;
	public static final int F_REJECT_ACTIVE_INVITE = 11;
	public static final int F_CHECK_DEALING = 12;
	public static final int F_AGREE_DEALING_WITH_FILE = 13;
	public static final int F_GET_DAILY_GOLD = 14;
	public static final int F_AGREE_INVITE = 15;
	public static final int F_AGREE_DEALING_WITH_VOICE = 24;
	protected static final int RECORD_OFF = 0;
	protected static final int RECORD_ON = 1;
	protected String RECORD_FILENAME ; 
	protected CheckBox mCheckBoxFace;
	protected EmoteInputView mEmoteInputView;
	protected GiftInputView mGiftInputView;
	protected EmoticonsEditText mInputWord;
	protected Button mSend;
	protected Button mPlus;
	protected ImageView mVoice;
	protected ImageView mKeyBoard;
	protected XChatListView mLvList;
	public ArrayList<MessageInfo> mMessages = new ArrayList<MessageInfo>();
	protected PlusInputView mPlusInputView; //更多布局
	protected ChatAdapter mAdapter;
	protected Bitmap mRoundsNormal;//普通音频播放时背景图
	protected Bitmap mRoundsSelected;//点击播放的音频的背景图
	protected String mCameraImagePath;
	protected String mVoicePath;
	/**
	 * -1 lies outside every valid list position, so it marks no item.
	 */
	public int mVoicePosition = -1;
	protected int mLastIndex = 0;
	public int mAdapterPosition;
	protected ImportType curImportType = ImportType.TEXT;
	/**
	 * Hold the last visible index and its screen y from the previous idle stop at the bottom; 0
	 * and 0 mean nothing is recorded.
	 */
	private int getLastVisiblePosition = 0,lastVisiblePositionY = 0;
	protected TextView mTvTiming; //录音时长显示
	protected ChoiceBarType mChoiceBarType;
	protected AudioRecorderUtils mAudioRecorder;
	protected Dialog mRecordDialog;
	protected ImageView mIvRecVolume; //录音时的麦克风及音量图标
	protected TextView mTvRecordDialogTxt; //录音时的文字提示
	protected Thread mRecordThread;
	protected CheckBox mInputVoice;
	
	protected float downY;
	
	/**
	 * Only raises mLastIndex, except when it is 0, where any value is taken. From 5, passing 3
	 * keeps 5 and passing 8 gives 8; from 0, passing 3 gives 3.
	 */
	protected void setLastIndex(int mLastIndex){
		if(this.mLastIndex<mLastIndex || this.mLastIndex==0){
			this.mLastIndex = mLastIndex;
		}
	}
	
	public enum ImportType{
		TEXT,AUDIO
	}
	
	public enum ChoiceBarType{
		KETBOARD,EMOTE,GIFT,PLUS
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_chat);
		initTitle(new String[]{"", "", ""});
		initViews();
		initEvents();
	}
	
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Acts only when scrolling stops with the last item visible. The first such stop records the
	 * last index and its y and returns. A second stop with both values unchanged hides the emote
	 * panel and keyboard. Example: a stop at index 20, y 1500 stores both; the next stop at 20,
	 * 1500 collapses the bar.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			int lastPosition = view.getCount() - 1;
			if (view.getLastVisiblePosition() == lastPosition) {
				View v = view.getChildAt(view.getChildCount() - 1);
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				int y = location[1];

				// 最后一项停留在同一位置时收起输入栏
				if (view.getLastVisiblePosition() != getLastVisiblePosition
						&& lastVisiblePositionY != y) {
					getLastVisiblePosition = view.getLastVisiblePosition();
					lastVisiblePositionY = y;
					return;
				} else if (view.getLastVisiblePosition() == getLastVisiblePosition
						&& lastVisiblePositionY == y) {
					mEmoteInputView.setVisibility(View.GONE);
					hideKeyBoard();
				}
			}
			// Reached after collapsing, when the list is not at the bottom, or when only one of
			// index and y changed; clearing makes the next bottom stop count as a first one again.
			getLastVisiblePosition = 0;
			lastVisiblePositionY = 0;
		}
	}
	
	/**
	 * Hides only the gift panel. Focus is requested before showSoftInput, which acts on the
	 * focused view.
	 */
	protected void showKeyBoard(){
		mGiftInputView.setVisibility(View.GONE);
		mInputWord.requestFocus();
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(mInputWord, 0);
	}

	protected void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		// The window token comes from the focused view, so with nothing focused the keyboard is
		// left as it is.
		if (imm != null && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * 转换Import
	 * @param toImportType
	 */
	protected void changeImportTypeTo(ImportType toImportType){
		// A null or unchanged type does nothing, so repeated calls don't redo the view changes.
		if(toImportType==null || curImportType.equals(toImportType)){
			return;
		}else{
			curImportType = toImportType;
			if(toImportType.equals(ImportType.TEXT)){
				mInputVoice.setVisibility(View.GONE);
				mInputWord.setVisibility(View.VISIBLE);
				mKeyBoard.setVisibility(View.GONE);
				mVoice.setVisibility(View.VISIBLE);
				mCheckBoxFace.setVisibility(View.VISIBLE);
			}else if(toImportType.equals(ImportType.AUDIO)){
				mInputVoice.setVisibility(View.VISIBLE);
				mInputWord.setVisibility(View.GONE);
				mKeyBoard.setVisibility(View.VISIBLE);
				mVoice.setVisibility(View.GONE);
				mCheckBoxFace.setVisibility(View.GONE);
				// Switching to voice closes every panel and the keyboard and clears
				// mChoiceBarType, so the next setChoiceBar call shows its panel at once instead of
				// taking the delayed path.
				shutoffBar();
				mChoiceBarType = null;
			}
		}
	}
	
	
	
	/**
	 * With no Looper argument the Handler binds to the thread that constructs the activity, the
	 * main thread, which lets MyThread's background thread change views through it. Message what
	 * 0, 1 and 2 show the emote, gift and plus panels; other values do nothing.
	 */
	protected Handler mHandler = new Handler(new Handler.Callback(){

		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what==0){
				mEmoteInputView.setVisibility(View.VISIBLE);
			}else if(1 == msg.what){
				mGiftInputView.setVisibility(View.VISIBLE);
			}else if(2 == msg.what){
				mPlusInputView.setVisibility(View.VISIBLE);
			}
			// Returning false lets Handler.handleMessage run as well, which does nothing here.
			return false;
		}});
	
	/**
	 * setChoiceBar runs it on a new Thread, so the caller is not blocked and the panel appears
	 * once the message arrives 150 ms later.
	 */
	class MyThread implements Runnable{
		private int type;
		public MyThread(int type){
			this.type = type;
		}
		public void run() {
			try {
				// An interrupt during the wait skips sending, so the panel is not shown.
				Thread.sleep(150);
				mHandler.sendEmptyMessage(type);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private boolean isKeyboard() {
		return ChoiceBarType.KETBOARD.equals(mChoiceBarType);
	}

	/**
	 * choiceBarType must not be null, since equals is called on it. If the keyboard is up, it is
	 * hidden and the panel is shown only after the 150 ms delay, and only when that panel isn't
	 * already shown. Otherwise the panel becomes visible at once.
	 */
	public void setChoiceBar(ChoiceBarType choiceBarType) {
		if (choiceBarType.equals(ChoiceBarType.EMOTE)) {
			if (isKeyboard()) {
				hideKeyBoard();
				if(!mEmoteInputView.isShown()){
					new Thread(new MyThread(0)).start();
				}
			}
			else {
				mEmoteInputView.setVisibility(View.VISIBLE);
			}
			mChoiceBarType = ChoiceBarType.EMOTE;
			mGiftInputView.setVisibility(View.GONE);
			mPlusInputView.setVisibility(View.GONE);
		} else if (choiceBarType.equals(ChoiceBarType.GIFT)) {
			if (isKeyboard()) {
				hideKeyBoard();
				if(!mGiftInputView.isShown()){
					new Thread(new MyThread(1)).start();
				}
			} else {
				mGiftInputView.setVisibility(View.VISIBLE);
			}
			mChoiceBarType = ChoiceBarType.GIFT;
			mEmoteInputView.setVisibility(View.GONE);
			mPlusInputView.setVisibility(View.GONE);
		} else if (choiceBarType.equals(ChoiceBarType.KETBOARD)) {
			mGiftInputView.setVisibility(View.GONE);
			mEmoteInputView.setVisibility(View.GONE);
			mPlusInputView.setVisibility(View.GONE);
			showKeyBoard();
			mChoiceBarType = ChoiceBarType.KETBOARD;
		} else if (choiceBarType.equals(ChoiceBarType.PLUS)) {
			mGiftInputView.setVisibility(View.GONE);
			mEmoteInputView.setVisibility(View.GONE);
			if (isKeyboard()) {
				hideKeyBoard();
				if(!mPlusInputView.isShown()){
					new Thread(new MyThread(2)).start();
				}
			} else {
				mPlusInputView.setVisibility(View.VISIBLE);
			}
			mChoiceBarType = ChoiceBarType.PLUS;
		}
	}
	
	/**
	 * Closes all panels, unchecks the face toggle and hides the keyboard, but leaves
	 * mChoiceBarType unchanged; changeImportTypeTo clears it itself after calling this.
	 */
	protected void shutoffBar(){
		mEmoteInputView.setVisibility(View.GONE);
		mGiftInputView.setVisibility(View.GONE);
		mPlusInputView.setVisibility(View.GONE);
		mCheckBoxFace.setChecked(false);
		if(getCurrentFocus()!=null){
			hideKeyBoard();
		}
	}
	
	/**
	 * The default 0 equals RECORD_OFF.
	 */
	protected int recordState = 0; //录音的状态
	protected float recodeTime = 0.0f; //录音时长
	protected double voiceValue = 0.0; //麦克风音量
	protected boolean isMove = false; //手指是否移动
}
