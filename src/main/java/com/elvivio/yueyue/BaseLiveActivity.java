/*
 * Base for the live-room screens: it takes room group messages from the application's connection
 * helper and turns them into chat lines, viewer avatars, a credit total, like counts, a mute flag
 * and gift animations. onDataRecv drops repeated ids and messages not addressed to getPlayerUid(),
 * then dispatches on the subclass of the message and its type string, all on the UI thread. Gifts
 * go into two queues. mGiftGpmsg feeds three slot overlays that count up the gift number.
 * mBroadCastGiftGpmsg feeds two banners that slide across the screen in turn. mAnimTask drains
 * both queues every 500 ms while either has entries. Subclasses supply the host uid and the
 * offline handling, and call setLiveContent so that the views and adapters exist before messages
 * arrive. The class also builds outgoing text, gift and like messages from the logged-in user and
 * sends follow and user-info requests.
 */
package com.elvivio.yueyue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.elvivio.yueyue.adapter.LiveChatAdapter;
import com.elvivio.yueyue.common.SendGroupMessageHelper;
import com.elvivio.yueyue.entity.GiftInfo;
import com.elvivio.yueyue.entity.Gpmsg;
import com.elvivio.yueyue.entity.LiveChat;
import com.elvivio.yueyue.entity.LiveUserInfo;
import com.elvivio.yueyue.entity.LiveWatcherInfo;
import com.elvivio.yueyue.entity.Lwmsg;
import com.elvivio.yueyue.entity.UserInfo;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.global.SaveDataGlobal;
import com.elvivio.yueyue.msg.ConnectionHelper;
import com.elvivio.yueyue.recycle.adapter.HorizontaAvatarAdapter;
import com.elvivio.yueyue.utils.DimenUtils;
import com.elvivio.yueyue.utils.GiftLiveConversionUtil;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.utils.StringUtils;
import com.elvivio.yueyue.widget.LivePlayerDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseLiveActivity extends BaseActivity{
	
	/**
	 * Request code getInfo passes to sendDataNoBlock, so that the user-info reply can be told
	 * apart from replies to other requests.
	 */
	protected final int F_GET_INFO = 8;
	
	/** 弹出层对象 */
	public LivePlayerDialog mLivePlayerDialog;
	
	/** 用于显示房间用户 */
	protected HorizontaAvatarAdapter mAdatper;
	
	/** 用于显示聊天消息对象 */
	protected LiveChat mLiveChat = new LiveChat();
	
	/** id列表 */
	protected List<String> mIdList =new ArrayList<String>();
	
	/** 用于滚动展示消息的集合 */
	protected ArrayList<LiveChat> mLiveChatList = new ArrayList<LiveChat>();
	
	/**用于显示礼物动画集合 */
	protected List<Gpmsg> mGiftGpmsg = new ArrayList<Gpmsg>();
	
	/**用于礼物广播动画集合 */
	protected List<Gpmsg> mBroadCastGiftGpmsg = new ArrayList<Gpmsg>();
	
	/**直播间用户集合 */
	protected List<LiveUserInfo> mUsers = new ArrayList<LiveUserInfo>();
	
	/**直播间用户集合源起始数据 */
	protected List<LiveUserInfo> mUserSrcs = new ArrayList<LiveUserInfo>();
	
	/** 直播聊天适配器 */
	protected LiveChatAdapter mLiveChatAdapter;
	
	/**用于存放点过爱心的用户id  */
	protected List<String> mLoveList = new ArrayList<String>();

	
	/**
	 * Screen height read from SaveDataGlobal in onCreate; 0 if it was never stored.
	 */
	protected int mHeight = 0;
	
	/**
	 * Screen width read in onCreate; it sets how far the gift slots and the broadcast banners
	 * slide, so a 0 here leaves those slides with no distance.
	 */
	protected int mWidth = 0;

	/**
	 * Counts the role "2" viewers inserted at the front of the viewer lists.
	 */
	protected int mInsertNum = 0;
	
	/**
	 * Running credit total; each gift adds to it in updateCredit(int,int) and the result is shown
	 * in mTvCredit.
	 */
	protected int mCredit = 0;
	
	/**
	 * Sum of the praise numbers of every like message received, counted even when the sender liked
	 * before.
	 */
	protected int mCount = 0;
	
	/**
	 * Mute flag kept as a string; a type "12" message sets it to "True" and nothing in this class
	 * sets it back.
	 */
	protected String mBan = "False";
	
	/**
	 * Tracked because toggleSoftInput only flips the keyboard, so showKeyboard and hideKeyboard
	 * must know the current state to avoid flipping it the wrong way.
	 */
	public boolean mIsKeyboardShow = false;
	
	protected View mViewBroadcastAnim1;
	protected View mViewBroadcastAnim2;
	
	/**
	 * Views of broadcast banner 1, found in initBroadCastAnimLayout; the banner counts as free
	 * while it is GONE.
	 */
	protected FrameLayout mFrameBroadcastAnim1;
	protected TextView mTvBroadcastNickNameFrom1;
	protected TextView mTvBroadcastNickNameTo1;
	protected TextView mTvBroadcastGiftName1;
	protected ImageView mIvBroadcastGift1;
	
	/**
	 * Views of broadcast banner 2, used in turn with banner 1.
	 */
	protected FrameLayout mFrameBroadcastAnim2;
	protected TextView mTvBroadcastNickNameFrom2;
	protected TextView mTvBroadcastNickNameTo2;
	protected TextView mTvBroadcastGiftName2;
	protected ImageView mIvBroadcastGift2;
	
	/**
	 * Viewer count text, set from the action total of type "10" messages.
	 */
	protected TextView  mTvLiveNum;
	protected TextView  mTvCredit;
		
	/**
	 * Three gift slots, each built from the same child ids inside its own root; slot n's number
	 * row carries tag n so that AnimEndListener knows which root to slide away.
	 */
	protected ImageView mAnimAvatar1;
	protected ImageView mAnimGift1;
	protected TextView mAnimUsername1;
	protected TextView mAnimGifttext1;
	protected LinearLayout mAnimLinearanim1;	
	protected ImageView mAnimAvatar2;
	protected ImageView mAnimGift2;
	protected TextView mAnimUsername2;
	protected TextView mAnimGifttext2;	
	protected LinearLayout mAnimLinearanim2;
	protected ImageView mAnimAvatar3;
	protected ImageView mAnimGift3;
	protected TextView mAnimUsername3;
	protected TextView mAnimGifttext3;
	protected LinearLayout mAnimLinearanim3;		
	/**
	 * Slot roots; INVISIBLE marks a slot as free, which is what giftAnimation tests.
	 */
	protected View mAnimView1;
	protected View mAnimView2;
	protected View mAnimView3;		
	
	/**
	 * mBroadcastWidth is the x where a banner pauses, and mBroadcastEndWidth the banner's width in
	 * pixels (208 dp).
	 */
	protected int mBroadcastWidth;
	protected int mBroadcastEndWidth;
	
	/**
	 * Digit images indexed by digit value, so mGiftAnimNum[7] draws the digit 7.
	 */
	protected int[] mGiftAnimNum = new int[]{R.drawable.ic_live_gift_anim_0, R.drawable.ic_live_gift_anim_1,R.drawable.ic_live_gift_anim_2,R.drawable.ic_live_gift_anim_3,R.drawable.ic_live_gift_anim_4,
			R.drawable.ic_live_gift_anim_5,R.drawable.ic_live_gift_anim_6,R.drawable.ic_live_gift_anim_7,R.drawable.ic_live_gift_anim_8,R.drawable.ic_live_gift_anim_9};
	
	/**直播间聊天消息的最大行 */
	protected final int CHAT_MAX_LINE = 100;
	/**每一页获取的条目数 */
	protected final int PAGE_SIZE = 15;
	
	/**
	 * Gates on which banner may start: banner 1 first, and each banner allows the other as soon as
	 * its own exit slide begins.
	 */
	protected boolean mCanShow1 = true;
	protected boolean mCanShow2 = false;
	
	protected String mBeginLive = "";
	
	protected boolean mCanGag = true;
	
	/**
	 * After a slot's count animation ends, waits 2000 ms, slides the slot right by mWidth over 500
	 * ms, then makes it INVISIBLE so giftAnimation can reuse it.
	 */
	private class AnimEndListener extends AnimatorListenerAdapter {
		
		private View target;

		public AnimEndListener(View target) {
			this.target = target;
		}

		@Override
		public void onAnimationEnd(Animator animation) {			
			super.onAnimationEnd(animation);
			// The tag is the Integer set in initAnimLayout: 1 and 2 pick those slots, and any
			// other tag falls to slot 3.
			if((Integer)target.getTag()==1){
				TranslateAnimation tran1 = new TranslateAnimation(0,mWidth,0,0);
				tran1.setDuration(500);
				tran1.setStartOffset(2000);
				tran1.setAnimationListener(new Animation.AnimationListener() {
									
					@Override
					public void onAnimationStart(Animation animation) {
						
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {	
						
						mAnimView1.setVisibility(View.INVISIBLE);
					}
				});
				mAnimView1.startAnimation(tran1);
			}else if((Integer)target.getTag()==2){
				TranslateAnimation tran1 = new TranslateAnimation(0,mWidth,0,0);
				tran1.setDuration(500);
				tran1.setStartOffset(2000);
				tran1.setAnimationListener(new Animation.AnimationListener() {
									
					@Override
					public void onAnimationStart(Animation animation) {
						
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {	
						
						mAnimView2.setVisibility(View.INVISIBLE);		
					}
				});
				mAnimView2.startAnimation(tran1);
			}else{
				TranslateAnimation tran1 = new TranslateAnimation(0,mWidth,0,0);
				tran1.setDuration(500);
				tran1.setStartOffset(2000);
				tran1.setAnimationListener(new Animation.AnimationListener() {
									
					@Override
					public void onAnimationStart(Animation animation) {
						
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {		

						mAnimView3.setVisibility(View.INVISIBLE);		
					}
				});
				mAnimView3.startAnimation(tran1);
			}
			
		}
	}
	
	/**
	 * Updates the digit row once per round of the alpha animator, so the shown number climbs from
	 * 1 to the gift number.
	 */
	class AnimRepeatLinear implements Animator.AnimatorListener{

		private LinearLayout mLinear;
		 private int count = 1; 
		
		public AnimRepeatLinear(LinearLayout linear){
			mLinear = linear;
		}
		
		@Override
		public void onAnimationCancel(Animator arg0) {
						
		}

		@Override
		public void onAnimationEnd(Animator arg0) {
			
		}

		@Override
		public void onAnimationRepeat(Animator arg0) {
			
			// For a gift number of 3 the animator repeats twice: the start shows 1 and the two
			// repeats show 2 and 3.
			count = count +1;
			setGiftAnimImage(mLinear,count);
		}

		@Override
		public void onAnimationStart(Animator arg0) {
			setGiftAnimImage(mLinear,1);
			
		}
		
	}
	
	/**
	 * Called with the message's dateline when a type "10" message carries action "3".
	 */
	protected abstract void liveOffLine(String showurl);
	
	
	/**
	 * Uid of the room's host; incoming messages whose to field differs are dropped, and outgoing
	 * messages are addressed to it.
	 */
	protected abstract String getPlayerUid();
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Registered at creation; onDestroy sets the listener back to null.
		registerApplicationListener();
		
		// Both sizes default to 0 when nothing was saved, and initBroadCastAnimLayout later
		// derives the banner's stop position from mWidth.
		mHeight = SaveDataGlobal.getInt("display_height", 0);		
		mWidth = SaveDataGlobal.getInt("display_width", 0);
		
	}
	
	/**
	 * 注册群消息监听
	 */
	protected void registerApplicationListener()
	{
		// With no connection helper, no listener is registered.
		if (mApplication.connectionHelper != null)
		{
			mApplication.connectionHelper.setOnGroupListener(new ConnectionHelper.OnGroupListener()
			{
				@Override
				public void OnGroupRefresh(Gpmsg gpmsg)
				{
					// 处理数据接受
					onDataRecv(gpmsg);
				}
			});
		}
	}
	
	/**
	 * 解绑群消息监听
	 */
	protected void unRegisterApplicationListener()
	{
		if (mApplication.connectionHelper != null)
		{
			mApplication.connectionHelper.setOnGroupListener(null);
		}
	}
	
	
	
	/**
	 * The parameter shadows the field; it only shows the value it is given.
	 */
	protected void updateCredit(int mCredit) {
		
		mTvCredit.setText(mCredit+"");

	}
	
	/**
	 * Must run after setContentView; the slots start INVISIBLE so that the first three gifts find
	 * free slots.
	 */
	protected void initAnimLayout(Activity activity){
		
		LogGlobal.log("initAnimLayout-------");
		mAnimView1 = activity.findViewById(R.id.layout_anim1);
		mAnimAvatar1 = (ImageView) mAnimView1.findViewById(R.id.iv_avatar);
		mAnimGift1 = (ImageView) mAnimView1.findViewById(R.id.iv_live_gift);
		mAnimUsername1 = (TextView) mAnimView1.findViewById(R.id.tv_user_name);
		
		mAnimGifttext1 = (TextView) mAnimView1.findViewById(R.id.tv_gift_text);
		mAnimLinearanim1 = (LinearLayout) mAnimView1.findViewById(R.id.linear_gift_num);
		mAnimLinearanim1.setTag(1);
		
		mAnimView2 = activity.findViewById(R.id.layout_anim2);
		mAnimAvatar2 = (ImageView) mAnimView2.findViewById(R.id.iv_avatar);
		mAnimGift2 = (ImageView) mAnimView2.findViewById(R.id.iv_live_gift);
		mAnimUsername2 = (TextView) mAnimView2.findViewById(R.id.tv_user_name);
		
		mAnimGifttext2 = (TextView) mAnimView2.findViewById(R.id.tv_gift_text);
		mAnimLinearanim2 = (LinearLayout) mAnimView2.findViewById(R.id.linear_gift_num);
		mAnimLinearanim2.setTag(2);
		
		mAnimView3 = activity.findViewById(R.id.layout_anim3);
		mAnimAvatar3 = (ImageView) mAnimView3.findViewById(R.id.iv_avatar);
		mAnimGift3 = (ImageView) mAnimView3.findViewById(R.id.iv_live_gift);
		mAnimUsername3 = (TextView) mAnimView3.findViewById(R.id.tv_user_name);
		
		mAnimGifttext3 = (TextView) mAnimView3.findViewById(R.id.tv_gift_text);
		mAnimLinearanim3 = (LinearLayout) mAnimView3.findViewById(R.id.linear_gift_num);
		mAnimLinearanim3.setTag(3);
		
		mAnimView1.setVisibility(View.INVISIBLE);
		mAnimView2.setVisibility(View.INVISIBLE);
		mAnimView3.setVisibility(View.INVISIBLE);
		LogGlobal.log("initAnimLayout-------end");
		
		
	}
	
	
	
	/**
	 * Shows the head of mGiftGpmsg in the first free slot, tried in the order 1, 2, 3; if all
	 * three are busy the queue is left as it is and the next run of mAnimTask tries again.
	 * initAnim removes the head once its animation has started.
	 */
	public void giftAnimation(){
		
		if(mGiftGpmsg.size()>0){
		
			if(mAnimView1.getVisibility() == View.INVISIBLE){
							
				mAnimView1.setVisibility(View.VISIBLE);
				mApplication.imageLoader.displayImage(mGiftGpmsg.get(0).getAvatar(), mAnimAvatar1, mApplication.options);
				mApplication.imageLoader.displayImage(mGiftGpmsg.get(0).getGiftImage(), mAnimGift1, mApplication.options);
				
				mAnimUsername1.setText(mGiftGpmsg.get(0).getNickName());
				// The text reads 送, then the gift number, 个, then the gift name.
				mAnimGifttext1.setText("送"+mGiftGpmsg.get(0).getGiftNumber()+"个"+mGiftGpmsg.get(0).getGiftName());				
				initAnim(mAnimLinearanim1,mGiftGpmsg.get(0));
			}else if(mAnimView2.getVisibility() == View.INVISIBLE){
								
				mAnimView2.setVisibility(View.VISIBLE);
				mApplication.imageLoader.displayImage(mGiftGpmsg.get(0).getAvatar(), mAnimAvatar2, mApplication.options);
				mApplication.imageLoader.displayImage(mGiftGpmsg.get(0).getGiftImage(), mAnimGift2, mApplication.options);
				
				mAnimUsername2.setText(mGiftGpmsg.get(0).getNickName());
				mAnimGifttext2.setText("送"+mGiftGpmsg.get(0).getGiftNumber()+"个"+mGiftGpmsg.get(0).getGiftName());				
				initAnim(mAnimLinearanim2,mGiftGpmsg.get(0));
			}else if(mAnimView3.getVisibility() == View.INVISIBLE){			
											
				mAnimView3.setVisibility(View.VISIBLE);
				mApplication.imageLoader.displayImage(mGiftGpmsg.get(0).getAvatar(), mAnimAvatar3, mApplication.options);
				mApplication.imageLoader.displayImage(mGiftGpmsg.get(0).getGiftImage(), mAnimGift3, mApplication.options);
				
				mAnimUsername3.setText(mGiftGpmsg.get(0).getNickName());
				mAnimGifttext3.setText("送"+mGiftGpmsg.get(0).getGiftNumber()+"个"+mGiftGpmsg.get(0).getGiftName());				
				initAnim(mAnimLinearanim3,mGiftGpmsg.get(0));
			}
		}
		
	}
	
	
	/**
	 * Must run after setContentView and after onCreate has read mWidth.
	 */
	public void initBroadCastAnimLayout(){
		//初始化礼物广播动画
		
		mFrameBroadcastAnim1 = (FrameLayout) findViewById(R.id.frame_broadcast_anim1);
		
		mTvBroadcastNickNameFrom1 = (TextView) findViewById(R.id.tv_broadcast_anim_nickname_from1);
		
		mTvBroadcastNickNameTo1 = (TextView) findViewById(R.id.tv_broadcast_anim_nickname_to1);
		
		mTvBroadcastGiftName1 = (TextView) findViewById(R.id.tv_broadcast_gift_name1);
		
		mIvBroadcastGift1 = (ImageView) findViewById(R.id.iv_broadcast_gift1);
		
		mFrameBroadcastAnim2 = (FrameLayout) findViewById(R.id.frame_broadcast_anim2);
		
		mTvBroadcastNickNameFrom2 = (TextView) findViewById(R.id.tv_broadcast_anim_nickname_from2);
		
		mTvBroadcastNickNameTo2 = (TextView) findViewById(R.id.tv_broadcast_anim_nickname_to2);
		
		mTvBroadcastGiftName2 = (TextView) findViewById(R.id.tv_broadcast_gift_name2);
		
		mIvBroadcastGift2 = (ImageView) findViewById(R.id.iv_broadcast_gift2);
		
		mBroadcastEndWidth =DimenUtils.dp2px(this, 208);
		// Puts the banner's centre on the screen's centre: with mWidth 1080 and 208 dp coming out
		// as 624 px, (1080+624)/2-624 = 228, and 228+312 = 540.
		mBroadcastWidth = ((mWidth+mBroadcastEndWidth)/2)-mBroadcastEndWidth;
				
	}

	
	
	/**
	 * Uses banner 1 if it is GONE and allowed, else banner 2 under the same test, else does
	 * nothing, so the message stays at the head for the next poll. The gift image is loaded first;
	 * a failed load drops the message from the queue.
	 */
	public void broadCastAnimStart(final Gpmsg gpmsg){
		if(mFrameBroadcastAnim1.getVisibility() == View.GONE&&mCanShow1){
			
			LogGlobal.log("anim:start1");
			mApplication.imageLoaderFade.displayImage(gpmsg.getGiftImage(), mIvBroadcastGift1, mApplication.options, new ImageLoadingListener() {
											
											@Override
											public void onLoadingStarted(String arg0, View arg1) {
												
												
											}
											
											@Override
											public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
												mBroadCastGiftGpmsg.remove(gpmsg);
												
												
											}
											
											@Override
											public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
							
												    mFrameBroadcastAnim1.setTag(gpmsg);
												
													mTvBroadcastGiftName1.setText(gpmsg.getGiftName());
													
													mTvBroadcastNickNameFrom1.setText(gpmsg.getNickName());
													
													mTvBroadcastNickNameTo1.setText(gpmsg.getLiveNickName());
													// Banner 2 stays blocked while banner 1 enters, so
													// the two never pass each other on the way in.
													mCanShow2 = false;
													AnimatorSet anim = new AnimatorSet();
													// Enters from the right edge to the centre over 3000
													// ms.
													ObjectAnimator tranx1 = ObjectAnimator.ofFloat(mFrameBroadcastAnim1, "x", mWidth,mBroadcastWidth);
													tranx1.setDuration(3000);
													// Leaves from the centre to x = -mWidth, past the
													// left edge.
													ObjectAnimator tranx2 = ObjectAnimator.ofFloat(mFrameBroadcastAnim1, "x",mBroadcastWidth,-mWidth);
													tranx2.setDuration(3000);
													// With playSequentially this delay becomes a 1000 ms
													// pause at the centre after the entry.
													tranx2.setStartDelay(1000);
													anim.playSequentially(tranx1,tranx2);
													mFrameBroadcastAnim1.setVisibility(View.VISIBLE);
													// Set on the AnimatorSet, so both slides ease in and
													// out.
													anim.setInterpolator(new AccelerateDecelerateInterpolator());
													anim.start();
													
													// Added after start(); the exit's start callback
													// only comes after the 3000 ms entry and the 1000 ms
													// delay.
													tranx2.addListener(new Animator.AnimatorListener() {
														
														@Override
														public void onAnimationStart(Animator arg0) {
															// Removing the message when the exit starts, and not
															// when it ends, lets the next broadcast take banner
															// 2 while banner 1 is still leaving.
															mCanShow2 = true;
															mBroadCastGiftGpmsg.remove(gpmsg);															
														}
														
														@Override
														public void onAnimationRepeat(Animator arg0) {
														
															
														}
														
														@Override
														public void onAnimationEnd(Animator arg0) {
																		
															// GONE is the state that broadCastAnimStart reads as
															// free.
															mFrameBroadcastAnim1.setVisibility(View.GONE);
														
															
														}
														
														@Override
														public void onAnimationCancel(Animator arg0) {
														
															
														}
													});
											}
											
											@Override
											public void onLoadingCancelled(String arg0, View arg1) {
												
												
											}
										});

		}else if(mFrameBroadcastAnim2.getVisibility() == View.GONE&&mCanShow2){
			LogGlobal.log("anim:start2");
			mApplication.imageLoaderFade.displayImage(gpmsg.getGiftImage(), mIvBroadcastGift2, mApplication.options, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					
					
				}
				
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					mBroadCastGiftGpmsg.remove(gpmsg);
					
					
				}
				
				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
	
					 
					mFrameBroadcastAnim2.setTag(gpmsg);
					
					mTvBroadcastGiftName2.setText(gpmsg.getGiftName());
					
					mTvBroadcastNickNameFrom2.setText(gpmsg.getNickName());
					
					mTvBroadcastNickNameTo2.setText(gpmsg.getLiveNickName());
					
					// Mirror of banner 1: banner 1 stays blocked while banner 2 enters, and is
					// allowed again when banner 2 starts to leave.
					mCanShow1 = false;
					AnimatorSet anim = new AnimatorSet();
					ObjectAnimator tranx1 = ObjectAnimator.ofFloat(mFrameBroadcastAnim2, "x", mWidth,mBroadcastWidth);
					tranx1.setDuration(3000);	
					// Banner 2 leaves to x = -mBroadcastEndWidth, one banner width left of the
					// screen edge.
					ObjectAnimator tranx2 = ObjectAnimator.ofFloat(mFrameBroadcastAnim2, "x",mBroadcastWidth,-mBroadcastEndWidth);
					tranx2.setDuration(3000);	
					tranx2.setStartDelay(1000);
					anim.playSequentially(tranx1,tranx2);
					anim.setInterpolator(new AccelerateDecelerateInterpolator());
					mFrameBroadcastAnim2.setVisibility(View.VISIBLE);
					anim.start();
										
					tranx2.addListener(new Animator.AnimatorListener() {
													
													
						@Override
						public void onAnimationStart(Animator arg0) {
							
							mBroadCastGiftGpmsg.remove(gpmsg);
							mCanShow1 = true;
						}
						
						@Override
						public void onAnimationRepeat(Animator arg0) {
						
							
						}
						
						@Override
						public void onAnimationEnd(Animator arg0) {
						
							mFrameBroadcastAnim2.setVisibility(View.GONE);
						}
						
						@Override
						public void onAnimationCancel(Animator arg0) {
							
							
						}
					});
				}
				
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					
					
				}
			});
	
		}
	}
	
	
	
	/**
	 * roleId 2 shows the vip badge; a non-empty icon of "1", "2" or "3" then overrides it with
	 * official, sale or vip. Any other icon keeps the role result: role 2 with icon "5" shows vip,
	 * and role 1 with an empty icon hides the badge.
	 */
	public void initAvatarIcon(ImageView mIvIcon,String icon,int roleId){
		
		mIvIcon.setVisibility(View.GONE);
		
		if (2 == roleId)
		{
			mIvIcon.setVisibility(View.VISIBLE);
			mIvIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_live_vip));
		}else
		{
			mIvIcon.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(icon)) {
			if ("1".equals(icon)) {
				mIvIcon.setVisibility(View.VISIBLE);
				mIvIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_live_official));
			} else if ("2".equals(icon)) {
				mIvIcon.setVisibility(View.VISIBLE);
				mIvIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_live_sale));
			} else if("3".equals(icon)) {
				mIvIcon.setVisibility(View.VISIBLE);
				mIvIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_live_vip));
			}
		}
	}
	
	
	/**
	 * Each round scales the number row from 2.5 down to 1 while fading it in over 500 ms, for
	 * giftNumber rounds in all. For 3 gifts that is 1500 ms, then AnimEndListener's 2000 ms wait
	 * and 500 ms slide. When the number is 0 or less, nothing runs and the head stays queued.
	 */
	public void initAnim(LinearLayout linear,Gpmsg gpmsg){
		
		if(gpmsg.getGiftNumber()>0){
					
			ObjectAnimator scaleX = ObjectAnimator.ofFloat(linear, "scaleX",2.5f,1f);
			scaleX.setDuration(500);
			scaleX.setRepeatCount(gpmsg.getGiftNumber()-1);
			
			
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(linear, "scaleY",2.5f,1f);
			scaleY.setDuration(500);
			scaleY.setRepeatCount(gpmsg.getGiftNumber()-1);
			
			
			ObjectAnimator alpha = ObjectAnimator.ofFloat(linear, "alpha",0f,1f);
			alpha.setDuration(500);
			alpha.setRepeatCount(gpmsg.getGiftNumber()-1);
			// Only the alpha animator gets the repeat listener, so the digits change once per
			// round and not three times.
			alpha.addListener(new AnimRepeatLinear(linear));
			
			
			AnimatorSet enter = new AnimatorSet();
			enter.setInterpolator(new LinearInterpolator());
			enter.playTogether(scaleX,scaleY,alpha);
			enter.setTarget(linear);
						
			// Wrapping the set in another set gives a single end callback for AnimEndListener.
			AnimatorSet set = new AnimatorSet();
			set.playSequentially(enter);
			set.setTarget(linear);
			set.addListener(new AnimEndListener(linear));	
			set.start();			
			
			
			// The head of the queue is removed while the lock expression is evaluated, after the
			// animation has started; the block itself is empty.
			synchronized (mGiftGpmsg.remove(0)){
				
				
			}
		}
			
		
		
	}
	
	
	   /**
	    * Children 1 to 4 of the row hold the digits, most significant first; as many are shown as
	    * the count has digits. For 235: child 1 shows 2, child 2 shows 3, child 3 shows 5, and
	    * child 4 is GONE. Counts of 10000 or more leave the row unchanged.
	    */
	   private void setGiftAnimImage(LinearLayout linear,int count){
		   
		   if(count<10){
			   
			   ((ImageView) linear.getChildAt(1)).setImageResource(mGiftAnimNum[count]);
			   linear.getChildAt(2).setVisibility(View.GONE);
			   linear.getChildAt(3).setVisibility(View.GONE);
			   linear.getChildAt(4).setVisibility(View.GONE);
		   }else if(count<100){
			   
			   ((ImageView) linear.getChildAt(1)).setImageResource(mGiftAnimNum[count/10]);
			   ((ImageView) linear.getChildAt(2)).setImageResource(mGiftAnimNum[count%10]);
			   linear.getChildAt(2).setVisibility(View.VISIBLE);
			   linear.getChildAt(3).setVisibility(View.GONE);
			   linear.getChildAt(4).setVisibility(View.GONE);
		   }else if(count<1000){
			   
			   ((ImageView) linear.getChildAt(1)).setImageResource(mGiftAnimNum[count/100]);
			   ((ImageView) linear.getChildAt(2)).setImageResource(mGiftAnimNum[(count/10)%10]);
			   ((ImageView) linear.getChildAt(3)).setImageResource(mGiftAnimNum[count%10]);
			   linear.getChildAt(2).setVisibility(View.VISIBLE);
			   linear.getChildAt(3).setVisibility(View.VISIBLE);
			   linear.getChildAt(4).setVisibility(View.GONE);
		   }else if(count<10000){
			   
			   ((ImageView) linear.getChildAt(1)).setImageResource(mGiftAnimNum[count/1000]);
			   ((ImageView) linear.getChildAt(2)).setImageResource(mGiftAnimNum[(count/100)%10]);
			   ((ImageView) linear.getChildAt(3)).setImageResource(mGiftAnimNum[(count/10)%10]);
			   ((ImageView) linear.getChildAt(4)).setImageResource(mGiftAnimNum[count%10]);
			   linear.getChildAt(2).setVisibility(View.VISIBLE);
			   linear.getChildAt(3).setVisibility(View.VISIBLE);
			   linear.getChildAt(4).setVisibility(View.VISIBLE);
		}
	}
	   
	   
	/**
	 * Swaps the bottom bar for the input row and focuses the chat field; the keyboard is only
	 * toggled when the flag says it is hidden.
	 */
	public void showKeyboard(){
		
		if (!mIsKeyboardShow)
		{
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
		mIsKeyboardShow = true;
		mLlBottom.setVisibility(View.GONE);
		mLlInput.setVisibility(View.VISIBLE);
		mEtChat.requestFocus();
	}
	
	/**
	 * The same toggle call closes the keyboard, and only when the flag says it is open; the bottom
	 * bar comes back in either case.
	 */
	public void hideKeyboard(){
		if (mIsKeyboardShow)
		{
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
		mIsKeyboardShow = false;
		mLlInput.setVisibility(View.GONE);
		mLlBottom.setVisibility(View.VISIBLE);
	}
	
	
	
	/**
	 * Converts a dp value to pixels with the display density, truncated: 10 at density 3.0 gives
	 * 30.
	 */
	public int int2dp(int value){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
	
	
	/**
	 * Dismisses only a non-null dialog that is showing, so it can be called in any state.
	 */
	public void dismissDialog(Dialog mDialog) {
		
		if ((null != mDialog) && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		
	}
	
	/**
	 * Handles both network messages and the user's own text from sendText; all work runs on the UI
	 * thread, because it touches views and adapters.
	 */
	public void onDataRecv(final Gpmsg gpmsg){
				
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				//判断消息Id是否相同，是的话丢弃消息
				String id = gpmsg.getId();
				// Keeps the last 50 ids; the 51st new id evicts the oldest. Messages with an empty
				// id skip this check and are never treated as duplicates.
				if(!TextUtils.isEmpty(id))
				{
					if (mIdList.contains(id))
					{
						return;
					}
					else
					{
						if (mIdList.size() >= 50)
						{
							mIdList.remove(0);
						}
						mIdList.add(id);
					}
				}

				String type = gpmsg.getType();
				String from = gpmsg.getFrom();
				String to = gpmsg.getTo();	

				String liveUid = getPlayerUid();
				
				// Messages with no type or no recipient, or addressed to another room, stop here.
				if (TextUtils.isEmpty(type)||TextUtils.isEmpty(to))
				{
					return;
				}
				if(!to.equals(liveUid)){
					return;
				}
				
				
				// For this kind of message only gift mode 7 is handled. If the gift's room is this
				// one, it is queued for a slot, written to chat, added to credits and marked with
				// ban true; otherwise ban is false. In both cases it is split into giftNumber
				// banner copies, so 5 gifts give 5 banners.
				if (gpmsg instanceof Lwmsg)
				{
					if (gpmsg.getGiftMode() == 7) 
					{
						LogGlobal.log("收到了全区礼物");
						//如果中我房间出现了全区礼物，则这边记录一个信息
						if (getPlayerUid().equals(gpmsg.getLiveUid()))
						{
							//礼物动画
							mGiftGpmsg.add(gpmsg);
							
							//礼物消息
							updateLiveChatList(gpmsg.getUid(), gpmsg.getNickName()+"送出"+gpmsg.getGiftNumber()+"个["+gpmsg.getGiftName()+"]", StringUtils.toNumber(gpmsg.getRole_id()), "4",gpmsg);
							
							//有人送钻石了，累计总数
							updateCredit(gpmsg.getGiftId(), gpmsg.getGiftNumber());
							
							gpmsg.setBan(true);
						}else
						{
							//被人禁止了，不允许显示捂嘴
							gpmsg.setBan(false);
						}
							//加入广播礼物列表
							for(int i = 0 ; i < gpmsg.getGiftNumber() ;i++)
							{
								// The copy carries the ban value just set, and a gift number of 1.
								Gpmsg g = cloneGpmsg(gpmsg);
								g.setGiftNumber(1);
								mBroadCastGiftGpmsg.add(g);
							}
						
					}

				}else
				{

					// Type "1" is chat text. Type "4" is a gift: a gift mode above 1 returns
					// early, and lower modes are queued, written to chat and added to credits.
					// Type "10" is a room action, "11" a like and "12" a mute.
					switch (type)
					{
						// 普通消息
						case "1":
						{
							LogGlobal.log("onDataRecv.text");
							if (!TextUtils.isEmpty(to) && to.equals(liveUid))
							{
								// The chat line is the nickname, a colon and the message body.
								updateLiveChatList(gpmsg.getUid(), gpmsg.getNickName()+":   "+gpmsg.getBody(), StringUtils.toNumber(gpmsg.getRole_id()), "1",gpmsg);
							}
						}
						break;
						
						// 礼物消息
						case "4":
						{
							//明确是送给我的话
							if (!TextUtils.isEmpty(to) && to.equals(liveUid))
							{
								//如果此时处于非中我房间，则类型是全区，则不允许往下走
								if(gpmsg.getGiftMode()>1) return;
								
								//礼物特效
								mGiftGpmsg.add(gpmsg);
								
								//礼物消息
								updateLiveChatList(gpmsg.getUid(), gpmsg.getNickName()+"送出"+gpmsg.getGiftNumber()+"个["+gpmsg.getGiftName()+"]", StringUtils.toNumber(gpmsg.getRole_id()), "4",gpmsg);
								
								//更新钻石总数
								updateCredit(gpmsg.getGiftId(), gpmsg.getGiftNumber());
							}		
							
						}
						break;
						// 直播间动作消息
						case "10":
						{							
							// Action "1" is an entry, "2" only refreshes the viewer count, and "3"
							// ends the live.
							if ((!TextUtils.isEmpty(to) && to.equals(liveUid))
									|| (!TextUtils.isEmpty(from) && from.equals(liveUid)))
							{
								switch (gpmsg.getActionType())
								{
									case "1":
									{
										
										mTvLiveNum.setText(gpmsg.getActionTotalNum());
										
										LiveUserInfo liveUserInfo = new LiveUserInfo();
										LiveWatcherInfo liveWatcherInfo = new LiveWatcherInfo();
										liveWatcherInfo.setAvatar(gpmsg.getAvatar());
										liveWatcherInfo.setUid(StringUtils.toNumber(gpmsg.getUid()));
										liveWatcherInfo.setRole_id(StringUtils.toNumber(gpmsg.getRole_id()));
										liveWatcherInfo.setNickname(gpmsg.getNickName());
										liveWatcherInfo.setIcon(gpmsg.getIcon());
										liveUserInfo.setUser(liveWatcherInfo);
										// Viewers are matched by numeric uid against mUsers only.
										boolean isExist = false;
										for (LiveUserInfo lui:mUsers){
											if (lui.getUser().getUid()==StringUtils.toNumber(gpmsg.getUid())){
												isExist = true;
												break;
											}
										}
										if (!isExist)
										{
											// Role "2" viewers go to the front of both lists
											// whatever their size. Others are appended only while
											// mUsers holds fewer than 15 and mUserSrcs fewer than
											// 200, so a 16th ordinary viewer reaches mUserSrcs
											// alone.
											if ("2".equals(gpmsg.getRole_id())){
												mUserSrcs.add(0, liveUserInfo);
												mUsers.add(0, liveUserInfo);
												mInsertNum++;
											}else{
												if(mUsers.size()<15){
													mUsers.add(liveUserInfo);
												}
												if(mUserSrcs.size()<200){
													mUserSrcs.add(liveUserInfo);
												}
											}
											mAdatper.notifyDataSetChanged();	
											
											//是否选择显示隐身人
											if ("1".equals(mApplication.mPreload.getShowLiveRole1()))
											{
												// With that preference at "1", every new viewer's
												// entry is announced, but a message without an id
												// ends the handling here, with no chat line.
												if (TextUtils.isEmpty(gpmsg.getId()))
												{
													return;
												}
												
												LogGlobal.log("有人进入直播室，role="+gpmsg.getRole_id()+",uid="+gpmsg.getUid());
												updateLiveChatList(gpmsg.getUid(), gpmsg.getNickName()+"进入了房间", StringUtils.toNumber(gpmsg.getRole_id()), "10",gpmsg);
											}else
											{
												//不显示隐身人
												if (!TextUtils.isEmpty(gpmsg.getRole_id()) && gpmsg.getRole_id().equals("2"))
												{
													//只显示非隐身人之类的提示信息
													updateLiveChatList(gpmsg.getUid(), gpmsg.getNickName()+"进入了房间", StringUtils.toNumber(gpmsg.getRole_id()), "10",gpmsg);		
												}
											}
										}else{
											// A viewer already in the list is announced again only
											// when the role is "2".
											if (!TextUtils.isEmpty(gpmsg.getRole_id()) && gpmsg.getRole_id().equals("2"))
											{
												//只显示非隐身人之类的提示信息
												updateLiveChatList(gpmsg.getUid(), gpmsg.getNickName()+"进入了房间", StringUtils.toNumber(gpmsg.getRole_id()), "10",gpmsg);		
											}
										}

									}
									break;
									case "2":
									{								

										mTvLiveNum.setText(gpmsg.getActionTotalNum());
										
									}
									break;	
									// Host went offline; the subclass decides what to do.
									case "3":{

										//直播下线
										liveOffLine(gpmsg.getDateLine());
									}
									break;
								}
							}
						}
						break;	
						// 点亮爱心消息
						case "11":
						{
							//若不在中我房间，则不允许爱心显示
							if ((!TextUtils.isEmpty(to) && to.equals(liveUid))
									|| (!TextUtils.isEmpty(from) && from.equals(liveUid)))
							{
								
								
								// The like count always grows, but a chat line is written only the
								// first time a sender's from value is seen in this activity.
								int praiseNum = gpmsg.getPraiseNum();
								mCount += praiseNum;
								if(!mLoveList.contains(gpmsg.getFrom())){
																	
									mLoveList.add(gpmsg.getFrom());
									updateLiveChatList(gpmsg.getUid(), gpmsg.getNickName()+"点亮了爱心", StringUtils.toNumber(gpmsg.getRole_id()), "11",gpmsg);
																	
								}
								
							}
						}
						break;
						case "12":
						{
							if ((!TextUtils.isEmpty(to) && to.equals(liveUid))
									|| (!TextUtils.isEmpty(from) && from.equals(liveUid)))
							{
								// Sets the mute flag for the rest of this activity's life.
								mBan = "True";
							}
						}
						break;
					}
				}
				
			}
		});
		
	}
	   
	   
	
	/**
	 * 更新钻石总数目
	 */
	protected void updateCredit(int giftId,int giftNumber)
	{
		//刷新钻石总数（存放总钻石数）
		GiftInfo giftInfo = GiftLiveConversionUtil.getInstace().GetMapItem(giftId);
		// An unknown gift id leaves the credit total unchanged; a gift worth 10 credits sent 3
		// times adds 30.
		if(giftInfo != null){
			
			int credit = giftInfo.getTo_credits() * giftNumber;
			
			LogGlobal.log("creditall:"+mCredit+"creditgift:"+credit);
			mCredit+=credit;
			LogGlobal.log("mCredit="+mCredit);
			LogGlobal.log("credit-dt="+credit);
			updateCredit(mCredit);
		}

		
	}
	

	
	/**
	 * Appends a chat entry and keeps at most CHAT_MAX_LINE; the 101st entry drops the oldest.
	 * mLiveChat is left pointing at the last entry.
	 */
	protected void updateLiveChatList(String uid, int textType, String str,	int role_id, String type,Gpmsg msg) {

		mLiveChat = new LiveChat();
		mLiveChat.setUid(StringUtils.toNumber(uid));
		mLiveChat.setTextType(textType);
		mLiveChat.setRole_id(role_id);
		mLiveChat.setChat(str);
		mLiveChat.setType(type);
		mLiveChat.setGpmsg(msg);
		mLiveChatList.add(mLiveChat);
		if (mLiveChatList.size() > CHAT_MAX_LINE) {
			mLiveChatList.remove(0);
		}
		LogGlobal.log("mLiveChatList.size=" + mLiveChatList.size());
		mLiveChatAdapter.notifyDataSetChanged();

	}
	
	/**
	 * Same as the variant above, but leaves the text type at the LiveChat default.
	 */
	protected void updateLiveChatList(String uid, String str,	int role_id, String type,Gpmsg msg) {

		mLiveChat = new LiveChat();
		mLiveChat.setUid(StringUtils.toNumber(uid));
		mLiveChat.setRole_id(role_id);
		mLiveChat.setChat(str);
		mLiveChat.setType(type);
		mLiveChat.setGpmsg(msg);
		mLiveChatList.add(mLiveChat);
		if (mLiveChatList.size() > CHAT_MAX_LINE) {
			mLiveChatList.remove(0);
		}
		LogGlobal.log("mLiveChatList.size=" + mLiveChatList.size());
		mLiveChatAdapter.notifyDataSetChanged();

	}
	
	/**
	 * Builds a chat message from the logged-in user to this room's host; the uid and from fields
	 * both hold the user's uid.
	 */
	protected Gpmsg getTextGpmsg(String message){
		Gpmsg gpmsg =new Gpmsg();
		gpmsg.setFrom(mApplication.mUserInfo.getUid() + "");
		gpmsg.setTo(getPlayerUid() + "");
		gpmsg.setType("1");
		gpmsg.setIcon(mApplication.mUserInfo.getMessageIcon());
		gpmsg.setUid(mApplication.mUserInfo.getUid() + "");
		gpmsg.setNickName(mApplication.mUserInfo.getNickname());
		gpmsg.setAvatar(mApplication.mUserInfo.getAvatar());
		gpmsg.setRole_id(mApplication.mUserInfo.getRole_id() + "");
		gpmsg.setBody(message);
		
		return gpmsg;
	}

	protected Gpmsg getGiftGpmsg(GiftInfo mGiftInfo, int count) {
		
		Gpmsg gpmsg = new Gpmsg();
		gpmsg.setFrom(mApplication.mUserInfo.getUid() + "");
		gpmsg.setTo(getPlayerUid() + "");
		gpmsg.setType("4");
		gpmsg.setUid(mApplication.mUserInfo.getUid() + "");
		gpmsg.setNickName(mApplication.mUserInfo.getNickname());
		gpmsg.setAvatar(mApplication.mUserInfo.getAvatar());
		gpmsg.setRole_id(mApplication.mUserInfo.getRole_id() + "");
		gpmsg.setIcon(mApplication.mUserInfo.getMessageIcon());
		gpmsg.setGiftId(mGiftInfo.getId());				
		gpmsg.setGiftMode(mGiftInfo.getMode());
		gpmsg.setGiftImage(mGiftInfo.getImage());
		gpmsg.setGiftName(mGiftInfo.getName());
		// A count of 0 or less is sent as 1.
		gpmsg.setGiftNumber(count > 0 ? count : 1);
		
		return gpmsg;
	}
	
	/**
	 * 复制gpmsg
	 */
	public Gpmsg cloneGpmsg(Gpmsg gpmsgclone){
		Gpmsg gpmsg = new Gpmsg();
		gpmsg.setFrom(gpmsgclone.getFrom());
		gpmsg.setTo(gpmsgclone.getTo());
		gpmsg.setType(gpmsgclone.getType());
		gpmsg.setUid(gpmsgclone.getUid());
		gpmsg.setNickName(gpmsgclone.getNickName());
		gpmsg.setAvatar(gpmsgclone.getAvatar());
		gpmsg.setRole_id(gpmsgclone.getRole_id());
		gpmsg.setIcon(gpmsgclone.getIcon());			
		gpmsg.setLiveNickName(gpmsgclone.getLiveNickName());
		gpmsg.setBan(gpmsgclone.isBan());
		//只要复制的关键属性
		gpmsg.setGiftId(gpmsgclone.getGiftId());				
		gpmsg.setGiftMode(gpmsgclone.getGiftMode());
		gpmsg.setGiftImage(gpmsgclone.getGiftImage());
		gpmsg.setGiftName(gpmsgclone.getGiftName());
		gpmsg.setGiftNumber(gpmsgclone.getGiftNumber());
		return gpmsg;
	}
	
	/**
	 * Builds a type "11" like message carrying the praise number.
	 */
	protected Gpmsg getPraiseGpmsg(int praise){
		Gpmsg gpmsg =new Gpmsg();
		gpmsg.setFrom(mApplication.mUserInfo.getUid() + "");
		gpmsg.setTo(getPlayerUid() + "");
		gpmsg.setType("11");
		gpmsg.setIcon(mApplication.mUserInfo.getMessageIcon());
		gpmsg.setUid(mApplication.mUserInfo.getUid() + ""); 
		gpmsg.setNickName(mApplication.mUserInfo.getNickname());
		gpmsg.setAvatar(mApplication.mUserInfo.getAvatar());
		gpmsg.setRole_id(mApplication.mUserInfo.getRole_id() + "");
		gpmsg.setPraiseNum(praise);
		
		return gpmsg;
	}
	/**
	 *					发送点亮爱心
	 * @param praise	 the praise number
	 */
	protected void sendLivePraiseMessage(int praise) {
		Gpmsg gpmsg = getPraiseGpmsg(praise);
		SendGroupMessageHelper.sendPraiseGroupMessage(gpmsg, this);	
	}
	/**
	 * 添加关注
	 */
	public void addFollow(int iCode,String followUid)
	{
		// Sends the request body with the user's uid, the followed uid and live=1; the reply comes
		// back under the caller's iCode.
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append("YOUR_APP_SECRET");
		addSome(sb, "uid", "" + self.getUid());
		addSome(sb, "follow_uid", followUid);
		addSome(sb, "live", "1");
		sendDataNoBlock("user/add_follow", sb.toString(), iCode);
	}
	
	/**
	 * 获取用户信息
	 */
	public void getInfo(int from_uid) {
		// A uid of 0 or less sends nothing, so the card is never shown for it.
		if (from_uid > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append("appsecret=");
			sb.append("YOUR_APP_SECRET");
			addSome(sb, "uid", "" + from_uid);
			sendDataNoBlock("user/get_info", sb.toString(), F_GET_INFO);
		}
	}
	
	/**
	 * Ignores replies at this level.
	 */
	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();

		// Clears the group listener so the helper stops calling back into this destroyed activity.
		unRegisterApplicationListener();
		
	}

	public String mHtml_share = "";
	public String mLiveShareTitle = "";
	public String mLiveAvatar = "";

	protected View mRoot;
	protected LinearLayout mLlInput;
	protected LinearLayout mLlBottom;
	protected EditText mEtChat;

	/**
	 * Created while the activity is built, so it posts to the main thread's looper.
	 */
	protected Handler mHandler = new Handler();
	/** Plays the queued gift animations while any are waiting. */
	protected Runnable mAnimTask = new Runnable() {
		@Override
		public void run() {
			if (mGiftGpmsg.size() > 0) {
				giftAnimation();
			}
			if (mBroadCastGiftGpmsg.size() > 0) {
				// The head is passed without being removed; broadCastAnimStart removes it when the
				// banner's exit starts or when the image fails to load.
				broadCastAnimStart(mBroadCastGiftGpmsg.get(0));
			}
			// Reposts only while a queue has entries; after both empty the task stops, and later
			// gifts play only once it is posted again.
			if (mGiftGpmsg.size() > 0 || mBroadCastGiftGpmsg.size() > 0) {
				mHandler.postDelayed(this, 500);
			}
		}
	};

	/** What the host's and the viewers' rooms share of activity_live: users, chat, gift animations, chat input. */
	protected void setLiveContent() {
		// requestWindowFeature must come before setContentView, or Android throws; the resize mode
		// keeps the input row above the keyboard.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_live);
		mRoot = findViewById(R.id.frame_live_root);
		mTvLiveNum = (TextView) findViewById(R.id.tv_live_num);
		mTvCredit = (TextView) findViewById(R.id.tv_credit);
		mLlInput = (LinearLayout) findViewById(R.id.ll_input);
		mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
		mEtChat = (EditText) findViewById(R.id.et_chat);
		RecyclerView recyclerUsers = (RecyclerView) findViewById(R.id.recycler_users);
		recyclerUsers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		// The adapters get the same lists that onDataRecv changes in place, which is why
		// notifyDataSetChanged is enough to show them.
		mAdatper = new HorizontaAvatarAdapter(this, mUsers, mApplication);
		recyclerUsers.setAdapter(mAdatper);
		mLiveChatAdapter = new LiveChatAdapter(mApplication, this, mLiveChatList);
		((ListView) findViewById(R.id.lv_chat)).setAdapter(mLiveChatAdapter);
		// Both animation setups look up views, so they must follow setContentView.
		initAnimLayout(this);
		initBroadCastAnimLayout();
		mEtChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					sendText();
					return true;
				}
				return false;
			}
		});
	}

	/** Whether the host muted this user (the host's own room: never). */
	protected boolean isBan() {
		return false;
	}

	/** Sends the typed line to the room and shows it here. */
	protected void sendText() {
		// Empty text or a muted user returns with the field left as it is. Otherwise the message
		// is sent, fed to onDataRecv so that it shows here through the type "1" path, and then the
		// field is cleared.
		String text = mEtChat.getText().toString().trim();
		if (TextUtils.isEmpty(text) || isBan()) {
			return;
		}
		Gpmsg gpmsg = getTextGpmsg(text);
		SendGroupMessageHelper.sendGroupMessage(gpmsg, this);
		onDataRecv(gpmsg);
		mEtChat.setText("");
		hideKeyboard();
	}

	/** Opens the card of a viewer or of the host (after user/get_info). */
	public void clickUserItem(int uid) {
		// The card only opens once the user/get_info reply is handled.
		getInfo(uid);
	}

	/** The answer of getInfo: the user's card. */
	protected void showUserCard(JSONObject jsonObj) {
		// Parses the "info" object; a null result shows nothing. The dialog is created once and
		// then refilled for each later user.
		UserInfo user = gson.fromJson(JsonUtil.getString(jsonObj, "info"), UserInfo.class);
		if (user == null) {
			return;
		}
		if (mLivePlayerDialog == null) {
			mLivePlayerDialog = new LivePlayerDialog(this, mApplication, user);
		} else {
			mLivePlayerDialog.init(user);
		}
		mLivePlayerDialog.show();
	}

	public void shareWeibo() {
		// Only shows a toast.
		showCustomToast("微博分享暂不可用");
	}
}
