/*
 * Shows one circle post, looked up by the id extra, with its images, praises and comments, and
 * lets the user praise, comment, reply, delete their own comments, and delete or report the post.
 * Each server call builds a query string that starts with appsecret and passes a request code to
 * sendData or sendDataNoBlock. The reply comes back through onDataRecv, which switches on that
 * code and updates mCircle, mPraises, mComments and the two list adapters. The comment bar
 * switches between the soft keyboard and an emoticon panel, and mChoiceBarType records which one
 * is active. When the user leaves, the caller gets back the post's position, praise count, praise
 * state and comment count.
 */
package com.elvivio.yueyue.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseMessageActivity.ChoiceBarType;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.FriendCircleCommentAdapter;
import com.elvivio.yueyue.adapter.FriendCircleImageAdapter;
import com.elvivio.yueyue.adapter.FriendCirclePraiseAdapter;
import com.elvivio.yueyue.entity.FriendCircleCommentInfo;
import com.elvivio.yueyue.entity.FriendCircleImageInfo;
import com.elvivio.yueyue.entity.FriendCircleInfo;
import com.elvivio.yueyue.entity.FriendCirclePraiseInfo;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.utils.PhotoUtils;
import com.elvivio.yueyue.widget.ActionSheetDialog;
import com.elvivio.yueyue.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.elvivio.yueyue.widget.ActionSheetDialog.SheetItemColor;
import com.elvivio.yueyue.widget.EmoteInputView;
import com.elvivio.yueyue.widget.EmoticonsEditText;
import com.elvivio.yueyue.widget.NoScrollGridView;
import com.elvivio.yueyue.widget.NoScrollRefreshListView;
import com.elvivio.yueyue.widget.RotateAnimation;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One instance serves as the listener for clicks, the face checkbox, text changes, input focus and
 * touches, so each callback below tells its sources apart by view id or by event type.
 */
public class FriendCircleInfoActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener, TextWatcher, OnFocusChangeListener, OnTouchListener {

	private ImageView mIvAvatar;
	private ImageView mIvVip;
	private TextView mTvNickName;

	private TextView mTvText;
	private NoScrollGridView mGvImage;
	private ImageView mIvImage;

	private ImageView mIvPraise;
	private TextView mTvPraise;
	private TextView mTvComment;

	private TextView mTvLocation;
	private TextView mTvDateLine;
	private LinearLayout mLinearParse;
	private LinearLayout mLinearComment;

	private ImageView mIvGender;
	private LinearLayout mLinearGenderAge;
	private TextView mTvAge;
	private ImageView mIvHot;

	private NoScrollGridView mGvPraise;
	private NoScrollRefreshListView mLvComment;
	
	private ImageView mIvInfoComment;
	private LinearLayout mLinearInfoPraise;
	private View mViewLine;
	
	private ScrollView mSvMain;

	private EmoticonsEditText mInputWord;
	private CheckBox mCheckBoxFace;
	private Button mSend;
	private Button mPlus;
	private EmoteInputView mEmoteInputView;

	private RelativeLayout mRelativeRoot;

	/**
	 * Request codes passed to the send methods and returned to onDataRecv. They must stay distinct
	 * from one another, because onDataRecv chooses its branch from the code alone.
	 */
	private final int F_FRIEND_IMPLODED_FREASH = 1;
	private final int F_FRIEND_IMPLODED_LOAD = 2;
	
	private final int F_CIRCLE_DEL = 2001;
	
	private final int F_PRAISE_DEL = 3;
	private final int F_PRAISE_ADD = 4;
	
	private final int F_COMMENT_DEL = 1001;
	private final int F_COMMENT_ADD = 1002;

	private FriendCircleInfo mCircle;
	/**
	 * The adapters built in init hold these same list objects, so every add or remove must be
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<FriendCirclePraiseInfo> mPraises = new ArrayList<FriendCirclePraiseInfo>();
	private ArrayList<FriendCircleCommentInfo> mComments = new ArrayList<FriendCircleCommentInfo>();

	private FriendCirclePraiseAdapter mPraiseAdapter;
	private FriendCircleCommentAdapter mCommentAdapter;

	/**
	 * Set to 1 by a refresh and incremented by a load in getFriendCircleImploded.
	 */
	private int mPageIndex = 1;
	/**
	 * The uid of the comment author being replied to, sent as reply_uid. A value of 0 marks a
	 * top-level comment, and the value is reset to 0 after each send and whenever the comment area
	 * is tapped.
	 */
	private int mRepId = 0;

	/**
	 * The index in mComments of the comment chosen for deletion. It stays -1 until the user
	 * confirms a delete, and the F_COMMENT_DEL reply removes an entry only when this index is
	 * non-negative.
	 */
	private int mDelPos = -1;

	/**
	 * The server id of the comment to delete, read by delComment.
	 */
	private int mCommentId = 0;

	/**
	 * mId is the post id from the intent (default 0), mPosition is handed back unchanged in
	 * back(), and mIsComment makes the keyboard open once the post has loaded.
	 */
	private int mId = 0;
	private int mPosition = 0;
	private boolean mIsComment = false;

	/**
	 * Created on the first praise toggle, because its pivot comes from the icon's measured size.
	 * For example, a 48x48 icon pivots at (24.0, 24.0). Later toggles reuse the same animation.
	 */
	private RotateAnimation mAnimation;

	private Handler mHandlerSroclldown = new Handler();
	/**
	 * Records whether the keyboard or the emoticon panel is active. It is null until the first
	 * choice, so isKeyboard returns false at that point.
	 */
	private ChoiceBarType mChoiceBarType;
	private Handler mHandler;
	/**
	 * The time of the last accepted praise tap, used for the 3-second throttle in onClick. Its
	 * starting value of 0 lets the first tap through.
	 */
	private long mOldMillisecond;

	public FriendCircleInfoActivity() {
		// The Handler is built in the constructor, which runs on the main thread, so its messages
		// run there as well. Message 0, sent by MyThread, shows the emoticon panel. Returning
		// false lets the Handler's own handleMessage run afterwards.
		mHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 0) {
					mEmoteInputView.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_friend_circle_info);
		initTitle(getResources().getStringArray(R.array.friend_cricle_info_activity_title));
		
		// initViews must look up the views before initEvents attaches listeners to them, and init
		// uses both to create the adapters and send the first request.
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mSvMain = (ScrollView) findViewById(R.id.sv_main);
		mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
		mTvNickName = (TextView) findViewById(R.id.tv_nickname);
		mTvText = (TextView) findViewById(R.id.tv_text);
		mGvImage = (NoScrollGridView) findViewById(R.id.gv_image);
		mIvImage = (ImageView) findViewById(R.id.iv_image);
		mIvPraise = (ImageView) findViewById(R.id.iv_praise);
		mTvPraise = (TextView) findViewById(R.id.tv_praise);
		mTvComment = (TextView) findViewById(R.id.tv_comment);
		mTvLocation = (TextView) findViewById(R.id.tv_location);
		mTvDateLine = (TextView) findViewById(R.id.tv_dateline);
		mLinearParse = (LinearLayout) findViewById(R.id.linear_parse);
		mLinearComment = (LinearLayout) findViewById(R.id.linear_comment);
		mIvGender = (ImageView) findViewById(R.id.iv_gender);
		mLinearGenderAge = (LinearLayout) findViewById(R.id.linear_gender_age);
		mTvAge = (TextView) findViewById(R.id.tv_age);
		mGvPraise = (NoScrollGridView) findViewById(R.id.gv_praise);
		mLvComment = (NoScrollRefreshListView) findViewById(R.id.lv_comment);
		mRelativeRoot = (RelativeLayout) findViewById(R.id.rl_root);
		mEmoteInputView = (EmoteInputView) findViewById(R.id.chat_eiv_inputview);

		mIvInfoComment = (ImageView) findViewById(R.id.iv_info_comment);
		mLinearInfoPraise = (LinearLayout) findViewById(R.id.linear_info_praise);
		mViewLine = findViewById(R.id.view_line);

		mIvVip = (ImageView) findViewById(R.id.iv_vip);
		mIvHot = (ImageView) findViewById(R.id.iv_hot);

		mInputWord = (EmoticonsEditText) findViewById(R.id.edt_word);
		mCheckBoxFace = (CheckBox) findViewById(R.id.chk_face);
		mSend = (Button) findViewById(R.id.btn_send);
		mPlus = (Button) findViewById(R.id.btn_plus);
		// mBtnTitleRight comes from the base activity's title bar. Here it becomes the menu button
		// that opens the delete or report sheet.
		mBtnTitleRight.setVisibility(View.VISIBLE);
		mBtnTitleRight.setBackgroundResource(R.drawable.ic_user_visite_menu);
	}

	@Override
	protected void initEvents() {
		mIvAvatar.setOnClickListener(this);
		mBtnTitleLeft.setOnClickListener(this);
		mBtnTitleRight.setOnClickListener(this);
		mCheckBoxFace.setOnCheckedChangeListener(this);
		mInputWord.addTextChangedListener(this);
		mInputWord.setOnFocusChangeListener(this);
		mInputWord.setOnClickListener(this);
		mSend.setOnClickListener(this);
		mPlus.setOnClickListener(this);
		mLinearComment.setOnClickListener(this);
		mLinearParse.setOnClickListener(this);

		// On any ACTION_DOWN, these four touch sources close the emoticon panel and the keyboard
		// (see onTouch).
		mSvMain.setOnTouchListener(this);
		mRelativeRoot.setOnTouchListener(this);
		mGvPraise.setOnTouchListener(this);
		mLvComment.setOnTouchListener(this);
		mIvImage.setOnClickListener(this);
	}

	@Override
	protected void init() {
		Intent intent = getIntent();
		mId = intent.getIntExtra("id", 0);
		mPosition = intent.getIntExtra("position", 0);
		mIsComment = intent.getBooleanExtra("iscomment", false);
		// The reply to this request is handled by dealFriendCircleList, which notifies both
		// adapters. Both adapters must therefore exist by the time that reply is processed.
		getFriendCircleImploded(F_FRIEND_IMPLODED_FREASH);
		mPraiseAdapter = new FriendCirclePraiseAdapter(mApplication, this, mPraises);
		mGvPraise.setAdapter(mPraiseAdapter);
		mCommentAdapter = new FriendCircleCommentAdapter(mApplication, FriendCircleInfoActivity.this, mComments);
		mLvComment.setAdapter(mCommentAdapter);
		// Connects the emoticon panel to the input field, so picked emoticons are inserted into
		// it.
		mEmoteInputView.setEditText(mInputWord);
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		FriendCirclePraiseInfo praise = null;
		switch (iCode) {
		case F_FRIEND_IMPLODED_FREASH:
			dealFriendCircleList(jsonObj, F_FRIEND_IMPLODED_FREASH);
			break;
		case F_PRAISE_DEL:
			// Removes the first praise made by the current user. The break right after remove is
			// required, because continuing a for-each loop over a list that was just changed
			// throws ConcurrentModificationException.
			for (FriendCirclePraiseInfo friendCirclePraiseInfo : mPraises) {
				if (friendCirclePraiseInfo.getUid() == self.getUid()) {
					mPraises.remove(friendCirclePraiseInfo);
					break;
				}
			}
			// When the last praise is removed, the praise row and its separator line are hidden.
			if (mPraises.size() == 0) {
				mViewLine.setVisibility(View.GONE);
				mLinearInfoPraise.setVisibility(View.GONE);
			}
			mPraiseAdapter.notifyDataSetChanged();

			// The local model is updated so that isPraiseCheck and back() report the new state.
			// For example, a count of 5 becomes 4, and mTvPraise shows "4".
			mCircle.getPraise().setIs_praise(false);
			mCircle.setPraises(mCircle.getPraises() - 1);
			if (mAnimation == null) {
				mAnimation = new RotateAnimation(mIvPraise.getWidth() / 2.0f, mIvPraise.getHeight() / 2.0f, RotateAnimation.Mode.Y);
				mAnimation.setDuration(1000);
				mAnimation.setInterpolator(new LinearInterpolator());
			}
			mIvPraise.startAnimation(mAnimation);
			mIvPraise.setImageResource(R.drawable.ic_circle_praise_normal);
			mTvPraise.setText(mCircle.getPraises() + "");
			break;
		case F_PRAISE_ADD:
			// The server sends back the new praise under "info". It is appended to the list, and
			// the praise row is shown again in case it was hidden.
			praise = gson.fromJson(JsonUtil.getString(jsonObj, "info"), FriendCirclePraiseInfo.class);
			mLinearInfoPraise.setVisibility(View.VISIBLE);
			mViewLine.setVisibility(View.VISIBLE);
			mPraises.add(praise);
			mPraiseAdapter.notifyDataSetChanged();
			mCircle.getPraise().setIs_praise(true);
			mCircle.setPraises(mCircle.getPraises() + 1);

			if (mAnimation == null) {
				mAnimation = new RotateAnimation(mIvPraise.getWidth() / 2.0f, mIvPraise.getHeight() / 2.0f, RotateAnimation.Mode.Y);
				mAnimation.setDuration(1000);
				mAnimation.setInterpolator(new LinearInterpolator());
			}
			mIvPraise.startAnimation(mAnimation);
			mIvPraise.setImageResource(R.drawable.ic_circle_praise_check);
			mTvPraise.setText(mCircle.getPraises() + "");
			break;
		case F_COMMENT_DEL:
			// The emoticon panel is closed first, whether or not anything is removed.
			mEmoteInputView.setVisibility(View.GONE);
			mCheckBoxFace.setChecked(false);
			if (mDelPos >= 0) {
				mComments.remove(mDelPos);
				if (mComments.size() == 0) {
					mIvInfoComment.setVisibility(View.GONE);
				}
				mTvComment.setText(mComments.size() + "");
				mCommentAdapter.notifyDataSetChanged();
			}
			break;
		case F_CIRCLE_DEL:
			// The post was deleted on the server, so the activity finishes with result code 7 and
			// the deleted post's id.
			Intent intent = new Intent();
			intent.putExtra("id", mCircle.getId());
			setResult(7, intent);
			finish();
			break;
		case F_COMMENT_ADD:
			dealAddComment(jsonObj);
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the most recently added comment, as parsed from the add-comment reply.
	 */
	private FriendCircleCommentInfo mComment = new FriendCircleCommentInfo();

	/**
	 * Appends the comment returned by the server and sets the count from the list size. The scroll
	 * is posted rather than run directly, so it happens after the list has laid out the new row.
	 */
	private void dealAddComment(JSONObject jsonObj) {
		mComment = gson.fromJson(JsonUtil.getString(jsonObj, "info"), FriendCircleCommentInfo.class);
		mComments.add(mComment);
		mTvComment.setText(mComments.size() + "");
		mCommentAdapter.notifyDataSetChanged();
		mHandlerSroclldown.post(new Runnable() {
			public void run() {
				mSvMain.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});

	}

	/**
	 * Sends the id stored in mCommentId. The F_COMMENT_DEL reply then removes the entry at
	 * mDelPos.
	 */
	private void delComment() {
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append("YOUR_APP_SECRET");

		addSome(sb, "id", mCommentId + "");

		sendData("quan/del_comment", sb.toString(), F_COMMENT_DEL);
	}

	/**
	 * Reads the input text at call time. onClick clears the field right after calling this method,
	 * so the text must be taken here first. reply_uid is 0 for a top-level comment.
	 */
	private void addComment() {
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append("YOUR_APP_SECRET");

		addSome(sb, "quan_id", mId + "");

		addSome(sb, "uid", self.getUid() + "");

		addSome(sb, "reply_uid", mRepId + "");

		addSome(sb, "text", mInputWord.getText().toString());

		sendDataNoBlock("quan/add_comment", sb.toString(), F_COMMENT_ADD);
	}

	/**
	 * Takes an index into mComments. A comment written by the current user opens a delete sheet;
	 * any other comment switches the input into reply mode aimed at its author.
	 */
	public void repComment(final int pos) {
		if (mComments.get(pos).getUser().getUid() == self.getUid()) {
			new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem(getResources().getString(R.string.delete), SheetItemColor.Default, new OnSheetItemClickListener() {

				@Override
				public void onClick(int which) {
					// The index and id are stored only when the user confirms, so cancelling the
					// sheet leaves the pending delete state unchanged.
					mDelPos = pos;
					mCommentId = mComments.get(pos).getId();
					delComment();
				}
			}).show();
		} else {
			// The hint shows the reply target's nickname and comment text, and mRepId makes
			// addComment send the reply to that author.
			mInputWord.setHint("回复 " + mComments.get(pos).getUser().getNickname() + ":" + mComments.get(pos).getText());
			mRepId = mComments.get(pos).getUser().getUid();
			showKeyBoard();
			mChoiceBarType = ChoiceBarType.KETBOARD;
		}
	}

	/**
	 * A refresh resets the page to 1 and a load moves it forward by one, before the post id and
	 * the application's current location are sent.
	 */
	private void getFriendCircleImploded(int iCode) {
		switch (iCode) {
		case F_FRIEND_IMPLODED_FREASH:
			mPageIndex = 1;
			break;
		case F_FRIEND_IMPLODED_LOAD:
			mPageIndex++;
			break;
		default:
			break;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append("YOUR_APP_SECRET");

		addSome(sb, "id", mId + "");

		addSome(sb, "lat", mApplication.mLat + "");

		addSome(sb, "lng", mApplication.mLng + "");

		sendData("quan/get_imploded", sb.toString(), iCode);
	}

	/**
	 * Parses the "info", "praise" and "comment" keys of the reply, appends the praise and comment
	 * entries to the shared lists, and then binds every header view from mCircle.
	 */
	private void dealFriendCircleList(JSONObject jsonObj, int iCode) {
		mCircle = gson.fromJson(JsonUtil.getString(jsonObj, "info"), FriendCircleInfo.class);
		ArrayList<FriendCirclePraiseInfo> praises = gson.fromJson(JsonUtil.getString(jsonObj, "praise"), new TypeToken<ArrayList<FriendCirclePraiseInfo>>() {
		}.getType());
		ArrayList<FriendCircleCommentInfo> comments = gson.fromJson(JsonUtil.getString(jsonObj, "comment"), new TypeToken<ArrayList<FriendCircleCommentInfo>>() {
		}.getType());

		for (FriendCirclePraiseInfo friendCirclePraiseInfo : praises) {
			mPraises.add(friendCirclePraiseInfo);
		}

		for (FriendCircleCommentInfo friendCircleCommentInfo : comments) {
			mComments.add(friendCircleCommentInfo);
		}
		mCommentAdapter.notifyDataSetChanged();
		mPraiseAdapter.notifyDataSetChanged();
		// The avatar is loaded only when its URL is non-empty; otherwise the view keeps its layout
		// default.
		if (!TextUtils.isEmpty(mCircle.getUser().getAvatar())) {
			BaseApplication.imageLoader.displayImage(mCircle.getUser().getAvatar(), mIvAvatar, BaseApplication.options);
		}

		// Gender 1 sets the male icon and 2 the female icon. Any other value leaves the icon
		// unchanged.
		switch (mCircle.getUser().getGender()) {
		case 1:
			mIvGender.setImageResource(R.drawable.ic_male);

			break;
		case 2:
			mIvGender.setImageResource(R.drawable.ic_female);
			break;
		default:
			break;
		}

		// Exactly one image is shown in the single ImageView, using the URL from
		// PhotoUtils.getOriginalImage. Any other count, including zero, goes to the grid with an
		// adapter over the image list.
		if (mCircle.getImages().size() == 1) {
			mGvImage.setVisibility(View.GONE);
			mIvImage.setVisibility(View.VISIBLE);
			BaseApplication.imageLoader.displayImage(PhotoUtils.getOriginalImage(((FriendCircleImageInfo) mCircle.getImages().get(0)).getImage()), this.mIvImage, BaseApplication.options);
		} else {
			mGvImage.setVisibility(View.VISIBLE);
			mIvImage.setVisibility(View.GONE);
			FriendCircleImageAdapter adapter = new FriendCircleImageAdapter(mApplication, this, mCircle.getImages());
			mGvImage.setAdapter(adapter);
		}
		if (mCircle.getUser().getIco().isHeat()) {
			mIvHot.setVisibility(View.VISIBLE);
		} else {
			mIvHot.setVisibility(View.GONE);
		}

		if (mCircle.getUser().getIco().isVip()) {
			mIvVip.setVisibility(View.VISIBLE);
		} else {
			mIvVip.setVisibility(View.GONE);
		}
		mTvAge.setText(mCircle.getUser().getAge() + "");
		mTvNickName.setText(mCircle.getUser().getNickname());
		mTvText.setText(mCircle.getText());
		mTvPraise.setText(mCircle.getPraises() + "");
		mTvLocation.setText(mCircle.getLocation());
		mTvComment.setText(mCircle.getComments());
		mTvDateLine.setText(mCircle.getDateline());

		// The praise icon reflects whether the current user has already praised this post.
		if (mCircle.getPraise().getIs_praise()) {
			mIvPraise.setImageResource(R.drawable.ic_circle_praise_check);
		} else {
			mIvPraise.setImageResource(R.drawable.ic_circle_praise_normal);
		}
		// Empty lists hide their sections. These sections are shown again by the send button and
		// by the praise-add reply.
		if (mComments.size() == 0) {
			mIvInfoComment.setVisibility(View.GONE);
		}
		if (mPraises.size() == 0) {
			mLinearInfoPraise.setVisibility(View.GONE);
			mViewLine.setVisibility(View.GONE);
		}
		// The root view is made visible only after all fields have been bound.
		mRelativeRoot.setVisibility(View.VISIBLE);
		// When the screen is opened to comment, the keyboard is shown once the post has loaded.
		if (mIsComment) {
			showKeyBoard();
		}
	}

	/**
	 * The field gets focus first, so that showSoftInput has a focused target. Flag 0 requests a
	 * plain show.
	 */
	protected void showKeyBoard() {
		mInputWord.requestFocus();
		// 得到InputMethodManager的实例
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mInputWord, 0);
	}

	/**
	 * Hides the keyboard using the window token of whichever view currently has focus.
	 */
	protected void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Closes both the emoticon panel and the keyboard. The keyboard is hidden only when some view
	 * has focus.
	 */
	protected void shutoffBar() {
		mEmoteInputView.setVisibility(View.GONE);
		mCheckBoxFace.setChecked(false);
		if (getCurrentFocus() != null) {
			hideKeyBoard();
		}
	}

	/**
	 * Praises the post with the given id. The F_PRAISE_ADD reply appends the new praise and
	 * switches the icon on.
	 */
	public void CirclePraiseAdd(int id) {
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append("YOUR_APP_SECRET");

		addSome(sb, "uid", self.getUid() + "");

		addSome(sb, "quan_id", id + "");

		sendData("quan/add_praise", sb.toString(), F_PRAISE_ADD, "处理中...");
	}

	/**
	 * Removes the current user's praise. The F_PRAISE_DEL reply removes that entry and decreases
	 * the count.
	 */
	public void CirclePraiseDel(int id) {
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append("YOUR_APP_SECRET");

		addSome(sb, "uid", self.getUid() + "");

		addSome(sb, "quan_id", id + "");

		sendData("quan/del_praise", sb.toString(), F_PRAISE_DEL, "处理中...");
	}

	/**
	 * Deletes the loaded post. The F_CIRCLE_DEL reply closes the screen with result code 7.
	 */
	public void delCircle() {
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append("YOUR_APP_SECRET");

		addSome(sb, "id", mCircle.getId() + "");

		sendData("quan/del", sb.toString(), F_CIRCLE_DEL, "处理中...");
	}

	/**
	 * Reads the praise state from mCircle, which the praise replies keep up to date.
	 */
	private boolean isPraiseCheck() {
		return mCircle.getPraise().getIs_praise();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event (repeat count 0) is consumed and routed through back(), so
		// the result is set before the screen finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Result code 75 carries the post's position, praise count, praise state and comment count
	 * back to the caller. If the post never loaded, the activity finishes without setting a
	 * result.
	 */
	private void back() {
		if (mCircle != null) {
			Intent intent = new Intent();
			intent.putExtra("position", mPosition);
			intent.putExtra("praise", mCircle.getPraises());
			intent.putExtra("praise_checked", isPraiseCheck());
			intent.putExtra("comment", mComments.size());
			setResult(75, intent);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_avatar:
			Intent intent = new Intent(FriendCircleInfoActivity.this, UserInfoActivity.class);
			intent.putExtra("uid", mCircle.getUser().getUid());
			// Opens the author's profile with request code 0x1a.
			startActivityForResult(intent, 0x1a);
			break;
		case R.id.iv_image:
			// This view is shown only for a single image, so index 0 is the one to check. A
			// non-empty image opens the browser with its original-size path.
			if (!TextUtils.isEmpty(((FriendCircleImageInfo) mCircle.getImages().get(0)).getImage())) {
				Intent intent9 = new Intent(FriendCircleInfoActivity.this, ImageBrowserActivity.class);
				intent9.putExtra("path", ((FriendCircleImageInfo) mCircle.getImages().get(0)).getImage_original());
				startActivity(intent9);
				overridePendingTransition(R.anim.image_pager_in, R.anim.image_pager_out);
			}else{
				showCustomToast("头像不存在");
			}
			break;
		case R.id.btn_title_left:
			back();
			break;
		case R.id.linear_parse:
			// Taps within 3000 ms of the last accepted tap are dropped. For example, taps at 10000
			// and 13000 ms are accepted, while a tap at 12000 ms is ignored because 2000 < 3000.
			if ((System.currentTimeMillis() - mOldMillisecond) < 3000) {
				return;
			}
			mOldMillisecond = System.currentTimeMillis();
			
			// The current praise state decides whether this tap removes the praise or adds it.
			if (mCircle.getPraise().getIs_praise()) {
				CirclePraiseDel(mCircle.getId());
			} else {
				MobclickAgent.onEvent(FriendCircleInfoActivity.this, "quan_info_praise");
				CirclePraiseAdd(mCircle.getId());
			}
			break;
		case R.id.linear_comment:
			// Tapping the comment area starts a top-level comment, so any pending reply target and
			// its hint are cleared.
			mRepId = 0;
			mInputWord.setHint("");
			showKeyBoard();
			mChoiceBarType = ChoiceBarType.KETBOARD;
			break;
		case R.id.edt_word:
			mCheckBoxFace.setChecked(false);
			setChoiceBar(ChoiceBarType.KETBOARD);
			break;
		case R.id.btn_plus:
			// onTextChanged shows this button only while the input is blank, so it just prompts
			// the user to type a comment.
			showCustomToast("请输入评论再发送吧！");
			break;
		case R.id.btn_send:
			// addComment reads the text before the field is cleared below. The comment icon is
			// shown straight away, and the list entry arrives later with the F_COMMENT_ADD reply.
			MobclickAgent.onEvent(FriendCircleInfoActivity.this, "quan_info_comment");
			addComment();
			mIvInfoComment.setVisibility(View.VISIBLE);
			mRepId = 0;
			mInputWord.setHint("");
			mInputWord.setText("");
			mEmoteInputView.setVisibility(View.GONE);
			mCheckBoxFace.setChecked(false);
			hideKeyBoard();
			break;
		case R.id.btn_title_right:
			if (mCircle != null) {
				// The post's author gets a delete option; everyone else gets a report option,
				// which opens the report screen with tag 2, the post id and request code 0x43.
				if (mCircle.getUid() == self.getUid()) {
					new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem(getResources().getString(R.string.delete), SheetItemColor.Default, new OnSheetItemClickListener() {

						@Override
						public void onClick(int which) {
							MobclickAgent.onEvent(FriendCircleInfoActivity.this, "quan_info_del");
							delCircle();
						}
					}).show();
				} else {
					new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem("举报", SheetItemColor.Default, new OnSheetItemClickListener() {

						@Override
						public void onClick(int which) {
							Intent intent = new Intent(FriendCircleInfoActivity.this, UserReportActivity.class);
							intent.putExtra("tag", 2);
							intent.putExtra("quanid", mCircle.getId());
							startActivityForResult(intent, 0x43);
						}
					}).show();
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Switching from the keyboard to emoticons hides the keyboard and shows the panel after a 150
	 * ms delay through MyThread, unless the panel is already visible. From any other state the
	 * panel is shown at once. Switching to the keyboard hides the panel and opens the keyboard.
	 */
	public void setChoiceBar(ChoiceBarType choiceBarType) {
		if (choiceBarType.equals(ChoiceBarType.EMOTE)) {
			if (isKeyboard()) {
				hideKeyBoard();
				if (!mEmoteInputView.isShown()) {
					new Thread(new MyThread(0)).start();
				}
			} else {
				mEmoteInputView.setVisibility(View.VISIBLE);
			}
			mChoiceBarType = ChoiceBarType.EMOTE;
		} else if (choiceBarType.equals(ChoiceBarType.KETBOARD)) {
			mEmoteInputView.setVisibility(View.GONE);
			showKeyBoard();
			mChoiceBarType = ChoiceBarType.KETBOARD;
		}
	}

	private boolean isKeyboard() {
		// Returns true only when the keyboard was the last choice recorded. A null choice counts
		// as false.
		return ChoiceBarType.KETBOARD.equals(mChoiceBarType);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			setChoiceBar(ChoiceBarType.EMOTE);
		} else {
			if (ChoiceBarType.EMOTE.equals(mChoiceBarType)) {
				setChoiceBar(ChoiceBarType.KETBOARD);
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Whenever the input gains focus, the keyboard replaces the emoticon panel.
		if (hasFocus) {
			mCheckBoxFace.setChecked(false);
			setChoiceBar(ChoiceBarType.KETBOARD);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Input is trimmed before the check, so "   " counts as empty and shows the plus button
		// instead of send.
		if (TextUtils.isEmpty(s.toString().trim())) {
			mPlus.setVisibility(View.VISIBLE);
			mSend.setVisibility(View.GONE);
		} else {
			mPlus.setVisibility(View.GONE);
			mSend.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the touched view still handle the event, such as scrolling, after
		// the input bar has been closed.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mEmoteInputView.setVisibility(View.GONE);
			mCheckBoxFace.setChecked(false);
			if (getCurrentFocus() != null) {
				hideKeyBoard();
			}
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	    // Umeng's onResume and onPause calls are made in pairs, one in each matching lifecycle
	    // method.
	    MobclickAgent.onResume(this);
	}
	 
	@Override
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	
	/**
	 * Waits 150 ms on a background thread, then sends message type to mHandler on the main thread.
	 * If the thread is interrupted, no message is sent.
	 */
	class MyThread implements Runnable {

		private int type;

		public MyThread(int type) {
			this.type = type;
		}

		@Override
		public void run() {
			try {
				Thread.sleep(150);
				mHandler.sendEmptyMessage(type);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
