/*
 * Shows a paginated city feed in an XListView, backed by the shared list mCircles that the adapter
 * renders directly. Pages come from the server through sendDataNoBlock and return in onDataRecv,
 * keyed by request code; praise toggles go through sendData the same way. A post being published
 * sits at index 0 while UploadService runs; MsgReceiver forwards each upload status code to
 * mHandler, which marks that entry failed, removes it or redraws the list. onPause saves the list,
 * topic slot, page index, scroll offsets and upload flag under uid-prefixed keys, and init
 * restores them on the next launch.
 */
package com.elvivio.yueyue.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.FriendCircleAdapter;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.FriendCircleImageInfo;
import com.elvivio.yueyue.entity.FriendCircleInfo;
import com.elvivio.yueyue.entity.QuanTopicInfo;
import com.elvivio.yueyue.global.AppSqlite;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.global.SaveDataGlobal;
import com.elvivio.yueyue.msg.ConnectionHelper;
import com.elvivio.yueyue.service.UploadService;
import com.elvivio.yueyue.utils.DateUtils;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.utils.NetworkUtils;
import com.elvivio.yueyue.widget.AlertDialog;
import com.elvivio.yueyue.widget.RotateAnimation;
import com.elvivio.yueyue.widget.markmaopulltorefresh.XListView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class FriendCircleActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * View whose praise button was tapped last; the rotate animation is started on it when the
	 * praise response arrives.
	 */
	private View mTempView;

	/** imagerLoader装载器*/
	private ImageLoader mImageLoader;
	/** DisplayImageOptions(装载图片的选项)*/
	private DisplayImageOptions mOptions;
	/** 同城圈列表*/
	private XListView mLvFriendList;
	/** 同城圈页面add按钮*/
	private ImageView mIvAdd;
	/**
	 * Non-null only while registered: set in onResume or dealReSend, cleared after unregistering
	 * in onPause.
	 */
	private MsgReceiver msgReceiver;
	private LinearLayout mLlUnreadQuan;
	private TextView mTvUnreadQuan;
	private FriendCircleAdapter mFriendCircleAdapter;
	/**
	 * Built once, sized from the first tapped view's width and height, and reused for every later
	 * praise response.
	 */
	private RotateAnimation mAnimation;
	/**刷新列表*/
	private final int F_FRIEND_LIST_REFRESH=1;
	/**加载*/
	private final int F_FRIEND_LIST_LOAD=2;
	/**点赞删除*/
	private final int F_PRAISE_DEL=3;
	/**点赞添加*/
	private final int F_PRAISE_ADD=4;
	/**当前浏览的位置*/
	public int mPosition;
	/**添加点赞，时间*/
	private long mOldMillisecond;
	/**
	 * Indices into mCircles captured when a praise delete or add request is sent, and read when
	 * its response arrives.
	 */
	private int mDelPos,mAddPos;
	
	/**同城圈信息列表*/
	private ArrayList<Entity> mCircles=new ArrayList<Entity>();
	/**页码*/
	private int mPageIndex=1;
	/**滚动位置和高度*/
	private int mScrollPos=0,mScrollTop=0;
	/**是否发布了*/
	private boolean mIsUploade=false;
	/**发布数据片段集合时间区间*/
	private long mDateLine_Scope=0;
	/**存一个临时的数据用来储存话题信息*/
	private ArrayList<QuanTopicInfo>mTopics=new ArrayList<QuanTopicInfo>();
	/**
	 * Slot in mCircles that holds the injected topic entry; 3 matches the insertion position used
	 * in dealFriendCircleList.
	 */
	private int mTopicIndex=3;
	
	/**
	 * Receives the upload status codes that MsgReceiver forwards: -1 network unavailable, -2
	 * failed, -3 progress, -11 rejected, 0 done. Every case except -1 acts on index 0, where
	 * onActivityResult inserts the post being published.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				showCustomToast("网络链接不可用");
				break;
			case -2:
				mIsUploade=false;
				((FriendCircleInfo) mCircles.get(0)).setId(-2);
				mFriendCircleAdapter.notifyDataSetChanged();
				break;
			case -3:
				((FriendCircleInfo) mCircles.get(0)).setId(-3);
				mFriendCircleAdapter.notifyDataSetChanged();
				break;
			case -11:
				mIsUploade=false;
				mCircles.remove(0);
				mFriendCircleAdapter.notifyDataSetChanged();
				break;
			case 0:
				mIsUploade=false;
				mFriendCircleAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// 要在setContentView之前调用
		setContentView(R.layout.activity_friend_circle);
		initTitle(getResources().getStringArray(R.array.friend_circle_activity_title));//参数为string-array的地址
		initViews();//初始化视图
		initEvents();
		// initImageLoader must run before init, because init passes mImageLoader and mOptions to
		// the adapter and the scroll listener.
		initImageLoader();
		init();
		initUnreadQuan();
		initApplication();
	}
	
	private void initApplication(){
		if(mApplication.connectionHelper != null){
			mApplication.connectionHelper.setOnQuanListener(new ConnectionHelper.OnQuanListener() {
				
				@Override
				public void onQuanRefresh(String notice) {
					// onDataRecv hands the update to the UI thread through runOnUiThread, so this
					// callback may arrive on any thread.
					FriendCircleActivity.this.onDataRecv(notice);
				}
				
			});
		}
	}
	
	@Override
	protected void initViews(){
		mLvFriendList = (XListView) findViewById(R.id.lv_friend_circle);
		mIvAdd = (ImageView) findViewById(R.id.iv_add_friend_message);
		mLlUnreadQuan = (LinearLayout) findViewById(R.id.ll_unreadQuan);
		mTvUnreadQuan = (TextView) findViewById(R.id.tv_unreadQuan);
	}
	
	@Override
	protected void initEvents(){
		mLlUnreadQuan.setOnClickListener(this);
		mTvTitleRight.setOnClickListener(this);
		mIvAdd.setOnClickListener(this);
		mLvFriendList.setPullLoadEnable(false);//加载更多的选项是否开启
		mLvFriendList.setAutoLoadEnable(false);//上拉是否自动加载更多
		mFlTitleBg.setOnClickListener(this);
		//use the XListView
		mLvFriendList.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {//下拉刷新内容
				getFriendCircleList(F_FRIEND_LIST_REFRESH);
			}
			@Override
			public void onLoadMore() {//上拉加载更多的东西
				getFriendCircleList(F_FRIEND_LIST_LOAD);
			}
		});
	}
	//初始化未读圈子
	private void initUnreadQuan(){
		int count = AppSqlite.getUnreadQuanCount();
		if (mLlUnreadQuan != null && mTvUnreadQuan != null) {
			mLlUnreadQuan.setVisibility(count>0 ? View.VISIBLE:View.GONE);
			// The text is set even when the count is zero; the row is hidden in that case.
			mTvUnreadQuan.setText("你有"+count+"条新的消息>");
		}
		
	}
	
	//处理接收到的消息
	public void onDataRecv(String notice){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				initUnreadQuan();
			}
		});
	}
	
	//发送接收到的消息给首页来进行显示
	private void sendBroadcaseReceiver(String notice){
		// The action string is the MainActivity class name, and the notice travels in the
		// "new_notice" extra.
		Intent intent = new Intent("com.elvivio.yueyue.activity.MainActivity");
		intent.putExtra("new_notice", notice);
		sendBroadcast(intent);
	}
	
	/**
	 * 取消发布
	 * */
	public void dealCancel(int position){
		// Drops a pending post without starting an upload; the position comes from the caller.
		mCircles.remove(position);
		mFriendCircleAdapter.notifyDataSetChanged();
	}
	/**
	 * 重发
	 * */
	public void dealReSend(int position){
		if (!NetworkUtils.checkNetworkAvailable(this)) {
			showCustomToast("当前网络不可用");
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append("appsecret=");
			sb.append("YOUR_APP_SECRET");
			// Rebuilds the publish request from the stored entry's text, location and images, plus
			// the current coordinates.
			addSome(sb, "uid", self.getUid()+"");
			addSome(sb, "text", ((FriendCircleInfo) mCircles.get(position)).getText());
			addSome(sb, "location", ((FriendCircleInfo) mCircles.get(position)).getLocation());
			addSome(sb, "lat", mApplication.mLat+"");
			addSome(sb, "lng", mApplication.mLng+"");
			// Image paths are joined with commas by getComPrePath and appended after "&" as they
			// are.
			String path = getComPrePath(((FriendCircleInfo) mCircles.get(position)).getImages());
			sb.append("&"+path);
			//广播接收器（已注册时不再重复注册）
			if (msgReceiver == null) {
				// Registers only when no receiver is active, so a resend while resumed does not
				// register a second receiver.
				msgReceiver = new MsgReceiver();
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("com.elvivio.yueyue.RECEIVER_FRIEND_CIRCLE");
				registerReceiver(msgReceiver, intentFilter);
			}
			//启动服务
			Intent uploadIntent = new Intent(this, UploadService.class);
			// The whole query string travels to UploadService as the "url" extra.
			uploadIntent.putExtra("url", sb.toString());
			startService(uploadIntent);
			mApplication.mFriendCircleTime=System.currentTimeMillis();
			((FriendCircleInfo) mCircles.get(position)).setId(-1);
			// Start time is recorded in mApplication.mFriendCircleTime before this, and init uses
			// it for the two-minute failure cutoff; id -1 marks the entry as uploading.
			mIsUploade=true;
			mFriendCircleAdapter.notifyDataSetChanged();
		}
	}
	
	//获取图片路径
	private String getComPrePath(ArrayList<FriendCircleImageInfo> paths){
		// Empty image strings are skipped. Example: "a.jpg", "", "b.jpg" becomes "a.jpg,b.jpg,"
		// and then "a.jpg,b.jpg"; an empty list returns "".
		String mPath="";
	    for (FriendCircleImageInfo path : paths)
	    {
	      String str1 = path.getImage();
	      if (!TextUtils.isEmpty(str1)){
	    	  mPath=mPath + str1 + ",";
	      }
	    }
	    if (!TextUtils.isEmpty(mPath)){
	    	// Strips the single trailing comma; the guard keeps substring from being called on an
	    	// empty string.
	    	mPath=mPath.substring(0, -1 + mPath.length());
	    }
	    return mPath;
	}
	// 初始化图片的缓存以及展示选项
		public void initImageLoader() {
			// 初始化ImageLoader
			mImageLoader = ImageLoader.getInstance();
			// 图片缓存的路径
			File cacheDir = StorageUtils.getOwnCacheDirectory(
					this.getApplicationContext(), this.getPackageName()
							.toString()
							+ File.separator
							+ "cache_tag"
							+ File.separator + "Cache");
			// Five-megabyte LRU memory cache and a disk cache under the app's own cache directory
			// with MD5 file names; LIFO order loads the most recently requested images first.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					getApplicationContext())
					.memoryCacheExtraOptions(480, 800)
					.threadPoolSize(3)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.memoryCache(new LruMemoryCache(5 * 1024 * 1024))
					.memoryCacheSize(5 * 1024 * 1024)
					.diskCacheSize(50 * 1024 * 1024)
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.diskCacheFileCount(100) // 缓存的文件数量
					.diskCache(new UnlimitedDiskCache(cacheDir))// 自定义缓存路径
					.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
					.imageDownloader(
							new BaseImageDownloader(getApplicationContext(), 5 * 1000,
									30 * 1000)) // connectTimeout (5 s), readTimeout
												// (30 s)超时时间
					.build();// 开始构建
			// Options handed to the adapter: one placeholder for loading, empty URI and failure, a
			// 400 ms fade-in, and RGB_565 bitmaps that use two bytes per pixel.
			mOptions = new DisplayImageOptions.Builder()
					// 设置图片下载期间显示的图片
					.showImageOnLoading(R.drawable.friend_circle_image_null_bg)
					// 设置图片Uri为空或是错误的时候显示的图片
					.showImageForEmptyUri(R.drawable.friend_circle_image_null_bg)
					// 设置图片加载或解码过程中发生错误显示的图片
					.showImageOnFail(R.drawable.friend_circle_image_null_bg)
					// 启用内存缓存
					.cacheInMemory(true)
					// 启用外存缓存
					.cacheOnDisk(true)
					.displayer(new FadeInBitmapDisplayer(400))
					.delayBeforeLoading(100).bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.EXACTLY).build();
			// Initializes the shared ImageLoader singleton with the configuration built above.
			ImageLoader.getInstance().init(config);
		}
	
	/** 初始化数据 */
	@Override
	protected void init(){
		// Every cache key is prefixed with the user's uid, so cached feeds stay separate per
		// account.
		String mList=SaveDataGlobal.getString(self.getUid()+"friend_list", "");
		mIsUploade=SaveDataGlobal.getBoolean(self.getUid()+"friend_list_isload",false);
		//先从本地获取缓存的列表，没有的话再进行请求
		if (TextUtils.isEmpty(mList)) {
			getFriendCircleList(F_FRIEND_LIST_REFRESH);
		}else{
			// The type token turns every element into a FriendCircleInfo, so the topic entry is
			// stored separately and put back into its slot below.
			mCircles=gson.fromJson(mList, new TypeToken<ArrayList<FriendCircleInfo>>(){}.getType());
			String mTopicList=SaveDataGlobal.getString(self.getUid()+"friend_topic", "");
			mTopicIndex=SaveDataGlobal.getInt(self.getUid()+"friend_topic_index", 3);
			// Restores the topic only when its saved slot lies inside the restored list; an empty
			// saved string leaves the slot as it is.
			if(!TextUtils.isEmpty(mTopicList) && mTopicIndex < mCircles.size()){
				mCircles.set(mTopicIndex, gson.fromJson(mTopicList,QuanTopicInfo.class));
			}
			mPageIndex=SaveDataGlobal.getInt(self.getUid()+"friend_pager_index",1);
			//日期范围
			mDateLine_Scope=SaveDataGlobal.getLong(self.getUid()+"friend_dateline_scope",0);
			// A post that was still uploading at the last pause is marked failed (id -2) once
			// 120000 ms have passed since the upload started.
			if (mIsUploade) {
				//查看时间
				if ((System.currentTimeMillis()-mApplication.mFriendCircleTime)>=120000L) {
					//超过两分钟，那么就显示发送失败
					mIsUploade=false;
					if (mCircles.size()>=1) {
						((FriendCircleInfo) mCircles.get(0)).setId(-2);
					}
				}
			}
		}
		// The adapter holds this same list object, so from here on mCircles must be changed in
		// place (clear, add, set, remove), not reassigned.
		mFriendCircleAdapter=new FriendCircleAdapter(mApplication,mImageLoader,this,mCircles,mOptions);
		mLvFriendList.setAdapter(mFriendCircleAdapter);
		// Pauses image loading during both scrolling and flinging, and records the scroll position
		// used by onPause.
		mLvFriendList.setOnScrollListener(new QuanPauseOnScrollListener(mImageLoader, true, true));
		// "friend_refresh_time" has no uid prefix, unlike the other keys; within 600000 ms (ten
		// minutes) of the last refresh the saved offsets are reapplied.
		if((System.currentTimeMillis()-SaveDataGlobal.getLong("friend_refresh_time", 0))<600000L){
			//不到十分钟，恢复上次滚动到的位置
			mScrollPos=SaveDataGlobal.getInt(self.getUid()+"friend_list_x", 0);
			mScrollTop=SaveDataGlobal.getInt(self.getUid()+"friend_list_y", 0);
			LogGlobal.log("pos:"+mScrollPos);
			LogGlobal.log("top:"+mScrollTop);
			LogGlobal.log("scroll:"+"to");
			mLvFriendList.setSelectionFromTop(mScrollPos, mScrollTop);
		}
		// Pull-to-load stays off for an empty list; dealFriendCircleList decides again after each
		// response.
		if(mCircles.size()>0){
			mLvFriendList.setPullLoadEnable(true);
		}
	}
	
	 @Override  
	    public void onWindowFocusChanged(boolean hasFocus) {  
		  // Runs on every focus change, gaining or losing.
		  super.onWindowFocusChanged(hasFocus);
		  //列表为空或超过十分钟未刷新，则回到顶部并刷新
		  if (mCircles==null || mCircles.size()<=0 || (System.currentTimeMillis()-SaveDataGlobal.getLong("friend_refresh_time", 0))>=600000L) {
			  // Jumps to the top before calling autoRefresh.
			  mLvFriendList.setSelection(0);
			  mLvFriendList.autoRefresh();
		  }
	 } 
	
	/** 数据返回 */
	@Override
	protected void onDataRecv(JSONObject jsonObject, int requestCode) {
		// Request codes match those passed to getFriendCircleList, CirclePraiseDel and
		// CirclePraiseAdd.
		switch (requestCode) {
		case F_FRIEND_LIST_REFRESH:
			// A refresh resets the page counter. Example: after a refresh mPageIndex is 1, a load
			// requests page 2, and its response raises mPageIndex to 2, so the next load asks for
			// 3.
			mPageIndex=1;
			dealFriendCircleList(jsonObject, requestCode);
			break;
		case F_FRIEND_LIST_LOAD:
			mPageIndex++;
			dealFriendCircleList(jsonObject, requestCode);
			break;
		case F_PRAISE_DEL:
			// mTempView was set by the praise method before the request, so it is non-null here.
			if (mAnimation == null){
				mAnimation = new RotateAnimation(mTempView.getWidth() / 2.0F, mTempView.getHeight() / 2.0F, RotateAnimation.Mode.Y);
				mAnimation.setDuration(1000L);
				mAnimation.setInterpolator(new LinearInterpolator());
				}
				mTempView.startAnimation(mAnimation);
			((FriendCircleInfo) mCircles.get(mDelPos)).getPraise().setIs_praise(false);
			((FriendCircleInfo) mCircles.get(mDelPos)).setPraises(((FriendCircleInfo) mCircles.get(mDelPos)).getPraises()-1);
			// Updates the praise state and count locally without reloading the list.
			mFriendCircleAdapter.notifyDataSetChanged();	
			break;
		case F_PRAISE_ADD:
			if (mAnimation == null){
				mAnimation = new RotateAnimation(mTempView.getWidth() / 2.0F, mTempView.getHeight() / 2.0F, RotateAnimation.Mode.Y);
				mAnimation.setDuration(1000L);
				mAnimation.setInterpolator(new LinearInterpolator());
				}
				mTempView.startAnimation(mAnimation);
			((FriendCircleInfo) mCircles.get(mAddPos)).getPraise().setIs_praise(true);
			((FriendCircleInfo) mCircles.get(mAddPos)).setPraises(((FriendCircleInfo) mCircles.get(mAddPos)).getPraises()+1);
			mFriendCircleAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		
	}	
	
	/**
	 * 点赞
	 * */
	public void CirclePraiseAdd(int quan_id,int pos,View v){
		//三秒内不重复请求
		if ((System.currentTimeMillis()-mOldMillisecond)<3000L) {
			return;
		}
		MobclickAgent.onEvent(this, "quan_praise");
		//点个赞
		mTempView=v;
		// mOldMillisecond is shared with CirclePraiseDel, so any praise request within 3000 ms of
		// the previous one is ignored. Example: an add at t=0 blocks a delete at t=2000.
		mOldMillisecond=System.currentTimeMillis();
		mAddPos=pos;
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append("YOUR_APP_SECRET");
		addSome(sb,"uid",self.getUid()+"");
		addSome(sb,"quan_id",quan_id+"");
		// Sent through sendData; the reply returns to onDataRecv with F_PRAISE_ADD.
		sendData("quan/add_praise",sb.toString(),F_PRAISE_ADD,"处理中...");
	}
	
	/**
	 * 取消点赞
	 * */
	public void CirclePraiseDel(int quan_id,int pos,View v){
		//三秒内不重复请求
		if ((System.currentTimeMillis()-mOldMillisecond)<3000L) {
			return;
		}
		// Same throttle as CirclePraiseAdd, sharing the same timestamp.
		mOldMillisecond=System.currentTimeMillis();
		mDelPos=pos;
		mTempView=v;
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append("YOUR_APP_SECRET");
		addSome(sb,"uid",self.getUid()+"");
		addSome(sb,"quan_id",quan_id+"");
		// Sent through sendData; the reply returns to onDataRecv with F_PRAISE_DEL.
		sendData("quan/del_praise",sb.toString(),F_PRAISE_DEL,"处理中...");
	}
	
	/**
	 * 请求同城圈数据
	 */
	private void getFriendCircleList(int requestCode){
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append("YOUR_APP_SECRET");
		switch (requestCode) {
		case F_FRIEND_LIST_REFRESH:
			break;
		case F_FRIEND_LIST_LOAD:
			// Loads pass the time bound taken from the first entry at the last refresh, so
			// following pages are requested against that bound.
			addSome(sb, "dateline_scope", mDateLine_Scope+"");
			break;
		default:
			break;
		}
		addSome(sb,"lat",mApplication.mLat+"");
		addSome(sb,"lng",mApplication.mLng+"");
		addSome(sb,"city",self.getCity());
		addSome(sb,"province",self.getProvince());
		// A refresh always asks for page 1; a load asks for the page after mPageIndex.
		addSome(sb, "pageindex", (requestCode==F_FRIEND_LIST_LOAD ? mPageIndex+1 : 1)+"");
		sendDataNoBlock("quan/get_list",sb.toString(), requestCode);
	}
	
	/**
	 * Round-robin cursor over the topics returned by refreshes; it persists only for this activity
	 * instance.
	 */
	private int mRandom=0;
	private void dealFriendCircleList(JSONObject jsonObject,int requestCode){
		// Parses the "list" and "topic" arrays from the response; both the refresh and load paths
		// end here.
		ArrayList<FriendCircleInfo> mTempCircles=gson.fromJson(JsonUtil.getString(jsonObject, "list"), new TypeToken<ArrayList<FriendCircleInfo>>(){}.getType());
		mTopics=gson.fromJson(JsonUtil.getString(jsonObject, "topic"), new TypeToken<ArrayList<QuanTopicInfo>>(){}.getType());
		FriendCircleInfo mInfo=null;
		if (requestCode==F_FRIEND_LIST_REFRESH) {
			mLvFriendList.setPullLoadEnable(true);
			//如果正在发布的话，我把第一项的数据储存[必须清除之前的数据]
			if (mIsUploade) {
				// The pending post at index 0 is kept across the clear so it stays first while its
				// upload runs.
				mInfo=(FriendCircleInfo) mCircles.get(0);
			}
			mCircles.clear();
			//添加进去
			if (mIsUploade) {
				mCircles.add(mInfo);
			}
			//存储刷新时间
			SaveDataGlobal.putLong("friend_refresh_time", System.currentTimeMillis());
		}
		for (FriendCircleInfo mTemp : mTempCircles) {
			mCircles.add(mTemp);
		}
		if (requestCode==F_FRIEND_LIST_REFRESH && mCircles!=null && mCircles.size()>0 && mCircles.get(0) instanceof FriendCircleInfo) {
			// Taken from the first entry after the rebuild, which is the pending post when one is
			// uploading.
			mDateLine_Scope=DateUtils.getCurrentTimeMillis(((FriendCircleInfo) mCircles.get(0)).getDateline3());
		}
		//是否添加了新的话题
    	if(mTopics!=null && requestCode==F_FRIEND_LIST_REFRESH && mTopics.size()>=1){
    		//循环获取数据进行话题添加
    		if (mRandom>=mTopics.size()) {
    			mRandom=0;
			}
    		// Only refreshes inject a topic. With two topics, successive refreshes use topic 0,
    		// then 1, then 0 again; it goes to slot 3, or to the end if the list has three or
    		// fewer entries.
    		if (mCircles.size()>3) {
    			mTopicIndex=3;
    			mCircles.add(3, mTopics.get(mRandom));
			}else{
				mTopicIndex=mCircles.size();
				mCircles.add(mTopics.get(mRandom));
			}
    		LogGlobal.log("topic:"+mTopics.get(mRandom).getId());
    		mRandom++;
    	}
		mFriendCircleAdapter.notifyDataSetChanged();
		mLvFriendList.stopLoadMore();// 停止加载更多
		mLvFriendList.stopRefresh();// 停止刷新
		//服务器返回的数据和本地的数据都大于等于十条时才开启加载更多
		if (mTempCircles==null || mTempCircles.size()<10 || mCircles==null || mCircles.size()<10) {
			// Load-more turns on only when this batch and the whole list each hold at least ten
			// entries. Example: 10 returned with 11 in total enables it; 9 returned disables it.
			mLvFriendList.setPullLoadEnable(false);
			mLvFriendList.setAutoLoadEnable(false);
		}else{
			mLvFriendList.setPullLoadEnable(true);
			mLvFriendList.setAutoLoadEnable(true);
		}
		// An empty batch also shows a "no more" toast.
		if (mTempCircles.size()==0) {
			mLvFriendList.setPullLoadEnable(false);
			mLvFriendList.setAutoLoadEnable(false);
			showCustomToast("没有更多了");
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Sets the quan listener again after any returning screen.
		initApplication();
		switch (requestCode) {
		case 74: //发布同城圈子
			// Result 1 from the compose screen inserts the new post at index 0 and marks it
			// uploading; the MsgReceiver status codes then act on that entry.
			if (resultCode == 1) {
				mIsUploade=true;
				FriendCircleInfo mInfo=(FriendCircleInfo) data.getSerializableExtra("friendinfo");
				mCircles.add(0, mInfo);
				mFriendCircleAdapter.notifyDataSetChanged();
				mLvFriendList.setSelection(0);
			}
			break;
		case 75:
			// A deleted post (result 7, only its id) leaves the feed; other results update its counts.
			if (resultCode == 7 && data != null) {
				int id = data.getIntExtra("id", 0);
				for (int i = 0; i < mCircles.size(); i++) {
					if (mCircles.get(i) instanceof FriendCircleInfo && ((FriendCircleInfo) mCircles.get(i)).getId() == id) {
						mCircles.remove(i);
						mFriendCircleAdapter.notifyDataSetChanged();
						break;
					}
				}
			} else if (data != null) {
				// Otherwise the detail screen reports the post's position with its comment and
				// praise counts and the viewer's praise state; out-of-range positions are ignored.
				int pos = data.getIntExtra("position", 0);
				int comments = data.getIntExtra("comment", 0);
				int praises = data.getIntExtra("praise", 0);
				boolean isPrase = data.getBooleanExtra("praise_checked",false);
				if (mCircles != null && pos < mCircles.size()) {
					FriendCircleInfo info = (FriendCircleInfo) mCircles.get(pos);
					if (info != null) {
						info.setComments(comments+"");
						info.setPraises(praises);
						if (info.getPraise() != null) {
							info.getPraise().setIs_praise(isPrase);
						}
						mFriendCircleAdapter.notifyDataSetChanged();
					}
				}
			}
			// Result 1 from the detail screen also starts a full refresh.
			if (resultCode == 1) {
				getFriendCircleList(F_FRIEND_LIST_REFRESH);
			}
			break;
		default:
			break;
		}
	}
	
	 private long[] mHits=new long[2];
	 private Handler mRefreshDelay = new Handler();
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_titlebar:
			// Shifts the two-entry tap history left and records the current tap. Example: taps at
			// 1000 and 1300 give mHits[0] = 1000, which is at least 1300 - 400 = 900, so it counts
			// as a double tap; 1000 and 1500 do not.
			System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
	        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
	        if (mHits[0] >= (SystemClock.uptimeMillis() - 400L)) {
				// 执行双击后的操作
	        	mLvFriendList.setSelection(0);
	    		// Calls autoRefresh 100 ms after jumping to the top.
	    		mRefreshDelay.postDelayed(new Runnable() {
					@Override
					public void run() {
						mLvFriendList.autoRefresh();
					}
				}, 100L);
			}
			break;
		case R.id.tv_title_right:
			MobclickAgent.onEvent(this, "quan_add");
			// Only one post can be published at a time; the title button also requires
			// checkQuanInfo to pass, which the floating add button does not check.
			if (mIsUploade) {
				showCustomToast("您正在发布，如果发送失败请重发或取消发送");
			} else {
				if (checkQuanInfo("同城圈")) {
					Intent intent = new Intent(this,FriendCircleAddActivity.class);
					startActivityForResult(intent, 74);
				}
			}
			break;
		case R.id.ll_unreadQuan://点击未读圈子
			MobclickAgent.onEvent(this, "quan_message");
			Intent intent = new Intent(this,QuanMessageActivity.class);
			// Request 87 has no case in onActivityResult; onResume recounts the unread items when
			// the user returns.
			startActivityForResult(intent, 87);
			break;
		case R.id.iv_add_friend_message:
			MobclickAgent.onEvent(this, "quan_add");
			if (mIsUploade) {
				showCustomToast("您正在发布，如果发送失败请重发或取消发送");
			}else{
				Intent eintent = new Intent(this,FriendCircleAddActivity.class);
				startActivityForResult(eintent, 74);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 接收上传服务发送的广播，更新正在发布的圈子状态
	 * */
	public class MsgReceiver extends BroadcastReceiver {  
	    /**
	     * Runs on the main thread, since it is registered without a handler, and then posts the
	     * status code to mHandler for the list update.
	     */
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	    	//返回标记，用来区分上传的结果
	    	int mRet=intent.getIntExtra("ret", 2);
	    	//是否添加了金币
	    	int mGold=intent.getIntExtra("gold", 0);
	    	LogGlobal.log("MsgReceiver/gold:"+mGold);
	    	// A positive gold amount shows a reward toast whatever the status code is.
	    	if (mGold>0) {
	    		//如果是大于零，那么就进行奖励提示
		    	showRewordToast(mGold, 3);
	    	}
	    	// On success the server's version of the post replaces the local placeholder at index
	    	// 0.
	    	if (mRet==0) {
	    		//发布成功，替换第一项的数据
	    		mCircles.set(0, (FriendCircleInfo) intent.getSerializableExtra("friendinfo"));	
			}
	    	if (mRet==-3) {
	    		//更新上传进度
	    		((FriendCircleInfo) mCircles.get(0)).setPercentage(intent.getIntExtra("percentage", 0));
			}
	    	// For -11 the server message is shown in a dialog, and mHandler then removes the entry
	    	// at index 0.
	    	if(mRet==-11){
	    		new AlertDialog(FriendCircleActivity.this).builder()
				.setMsg(intent.getStringExtra("msg"))
				.setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();
	    	}
	    	// A missing "ret" defaults to 2, which mHandler ignores.
	    	mHandler.sendEmptyMessage(mRet);	    	
	    }  
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		// Clears the listener so the connection helper no longer calls into this activity.
		if (mApplication.connectionHelper != null) {
			mApplication.connectionHelper.setOnQuanListener(null);
		}
		super.onDestroy();
	}
	@Override  
    protected void onResume() {  
        super.onResume();  
        MobclickAgent.onResume(this);
    	// Recounts unread items each time the screen returns to the foreground.
    	initUnreadQuan();
    	// 广播接收器
    	msgReceiver = new MsgReceiver();
		// Registered on every resume and unregistered in onPause, so upload broadcasts are handled
		// only while the screen is in the foreground.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.elvivio.yueyue.RECEIVER_FRIEND_CIRCLE");
		registerReceiver(msgReceiver, intentFilter);
    }

	@Override  
    protected void onPause() {  
        super.onPause();
        MobclickAgent.onPause(this);
        //先对数据进行一下存储，以便取出
		String mFriendCircle = gson.toJson(mCircles);
		String mTopic = "";
		//需要判断是否是话题
    	if (mCircles.size()>mTopicIndex)
    	{
    		// The topic index is stored only when that slot really holds a topic.
    		if (mCircles.get(mTopicIndex)!=null && mCircles.get(mTopicIndex) instanceof QuanTopicInfo) {
    			SaveDataGlobal.putInt(self.getUid()+"friend_topic_index", mTopicIndex);
    			mTopic = gson.toJson(mCircles.get(mTopicIndex));
    		}
		}
    	// Always written, so an empty string replaces a stale topic and init skips putting one
    	// back.
    	SaveDataGlobal.putString(self.getUid()+"friend_topic", mTopic);
    	SaveDataGlobal.putString(self.getUid()+"friend_list", mFriendCircle);
    	//同时储存上传的boolean
		SaveDataGlobal.putBoolean(self.getUid()+"friend_list_isload", mIsUploade);
    	//储存滚动到的位置
	    SaveDataGlobal.putInt(self.getUid()+"friend_list_x", mScrollPos);
    	//储存滚动到的位置
	    SaveDataGlobal.putInt(self.getUid()+"friend_list_y", mScrollTop);
		//储存页码和时间区间
    	SaveDataGlobal.putInt(self.getUid()+"friend_pager_index", mPageIndex);
    	SaveDataGlobal.putLong(self.getUid()+"friend_dateline_scope", mDateLine_Scope);
    	// Nulling the field allows dealReSend or the next onResume to register a fresh receiver.
    	if (msgReceiver != null) {  
             unregisterReceiver(msgReceiver);  
             msgReceiver=null;
        }
    }  
	class QuanPauseOnScrollListener extends PauseOnScrollListener {
		public QuanPauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
			super(imageLoader, pauseOnScroll, pauseOnFling);
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			super.onScrollStateChanged(view, scrollState);
			// The first visible row is saved only when scrolling stops.
			if (scrollState==SCROLL_STATE_IDLE) {
				mScrollPos=mLvFriendList.getFirstVisiblePosition();
			}
			// The top offset of the first child is read on every scroll state change, and 0 is
			// used when there is no child.
			if (mCircles!=null) {
				View mView=mLvFriendList.getChildAt(0);
				mScrollTop=mView==null?0: mView.getTop();
			}
		}
	}
}
