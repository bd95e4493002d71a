/*
 * Binds a list of live-stream entries into RecyclerView cards, each showing a cover, the host's
 * avatar, a title, the host's name, a viewer count and a live or ended badge. The constructor
 * builds the image options once, and each bind uses them to load images through the application's
 * image loader before attaching click listeners. Tapping a live card opens the player activity for
 * result code 103. On Wi-Fi, when the stream URL uses the fixed stream host, that host is first
 * resolved to an IP on a worker thread and passed along as a wsHost query parameter. Tapping the
 * avatar opens the user's profile for result code 26.
 */
package com.elvivio.yueyue.recycle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseRecycleAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.LivePlayerActivity;
import com.elvivio.yueyue.activity.UserInfoActivity;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.LiveInfo;
import com.elvivio.yueyue.global.LogGlobal;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class LiveListAdapter extends BaseRecycleAdapter<LiveListAdapter.SimpleViewHolder> {
	private static final int COUNT = 100;
	private int mCurrentItemId = 0;
	private DisplayImageOptions mOptions;
	/**
	 * Every list element must be a LiveInfo by bind time, because onBindViewHolder casts it
	 * without a check.
	 */
	public LiveListAdapter(Context context, List<? extends Entity> datas, BaseApplication baseApp) {
		super(context, datas, baseApp);
		mContext = context;
		mDatas = datas;
		mApplication = baseApp;
		// The cover and avatar loads share these options: one placeholder for loading, empty and
		// failed URIs, memory and disk caching, a 100 ms delay before each load, and RGB_565
		// bitmaps that use two bytes per pixel instead of four.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.friend_circle_image_null_bg) //设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.friend_circle_image_null_bg)//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.friend_circle_image_null_bg)  //设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) //设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) //设置下载的图片是否缓存在SD卡中
				.delayBeforeLoading(100)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY) //设置图片以如何的编码方式显示
				.build(); 
	}
	public static class SimpleViewHolder extends RecyclerView.ViewHolder {
		ImageView mIvCover;
		ImageView mIvAvatar;
		ImageView mIvLiveIco;
		TextView mTvUsers;
		TextView mTvTitle;
		TextView mTvUserName;
	     public SimpleViewHolder(View view) {
	         super(view);
	        mIvCover = (ImageView)view.findViewById(R.id.iv_cover);
	        mIvAvatar = (ImageView)view.findViewById(R.id.iv_avatar);
	        mIvLiveIco = (ImageView)view.findViewById(R.id.iv_live_ico);
	        mTvUsers = (TextView)view.findViewById(R.id.tv_users);
	        mTvTitle = (TextView)view.findViewById(R.id.tv_title);
	        mTvUserName = (TextView)view.findViewById(R.id.tv_user_name);
	     }
	 }
	
	@Override
	public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
	                .inflate(R.layout.adapter_recycler_live_item, parent, false);
	        SimpleViewHolder viewHolder = new SimpleViewHolder(view);
        return viewHolder;
	}

	@Override
	public void onBindViewHolder(SimpleViewHolder holder, final int position) {
		final LiveInfo live = (LiveInfo) mDatas.get(position);
        // The tag holds the URL last requested for this recycled ImageView, so rebinding the same
        // cover skips a reload, while a different URL starts a new load and replaces the tag. A
        // null cover stores a null tag, so that row reloads on every bind.
        if (holder.mIvCover.getTag() == null
                || !holder.mIvCover.getTag().toString().equals(live.getCover())) {
        	mApplication.imageLoader.displayImage(live.getCover(), holder.mIvCover, mOptions);
        	holder.mIvCover.setTag(live.getCover());
        }
        // The host avatar gets the same URL-in-tag check.
        if (holder.mIvAvatar.getTag() == null
                || !holder.mIvAvatar.getTag().toString().equals(live.getUser().getAvatar())) {
        	mApplication.imageLoader.displayImage(live.getUser().getAvatar(), holder.mIvAvatar, mOptions);
        	holder.mIvAvatar.setTag(live.getUser().getAvatar());
        }
        // Status 0 is treated as live and gets the animated badge; any other status gets the ended
        // icon, so each bind replaces whatever badge the recycled row showed.
        if(live.getStatus() == 0){
            final AnimationDrawable animDrawable = (AnimationDrawable)mContext.getResources().getDrawable(R.drawable.live_anim_drawable);
            holder.mIvLiveIco.setImageDrawable(animDrawable);
        	// start() is posted to the view's message queue, so it runs after the current bind
        	// returns and the drawable is already set on the view.
        	holder.mIvLiveIco.post(new Runnable() {
				@Override
				public void run() {
                	animDrawable.start();
				}
        	});
        }else{
        	holder.mIvLiveIco.setImageResource(R.drawable.ic_live_over);
        }
        
		holder.mTvTitle.setText("#"+live.getTitle()+"#");
		holder.mTvUserName.setText("主播:"+live.getUser().getNickname());
		// The number is concatenated into a String because passing an int would call the setText
		// overload that looks up a string resource id.
		holder.mTvUsers.setText(""+live.getUsers());
		
    	View itemView=holder.itemView;
    	itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener keeps the bind-time position and reads the entry again on click, so
				// it uses whatever entry sits at that index at click time. Only status 0 entries
				// open the player; a click on any other entry does nothing.
				final LiveInfo live = (LiveInfo) mDatas.get(position);
				if(live.getStatus()==0){
					Intent intent = new Intent(mContext,LivePlayerActivity.class);
					String rtmp = live.getRtmp();
					ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
					// On Wi-Fi, resolve the stream host to an IP and pass the original host name as wsHost
					if(rtmp.contains("live-origin.example")){
						// With no active network, or on any network type other than Wi-Fi, the
						// stream URL is passed on unchanged.
						if(mNetworkInfo!=null && mNetworkInfo.getType()==ConnectivityManager.TYPE_WIFI){
							// Name resolution does network I/O, which Android does not allow on
							// the main thread, so it runs on a new thread, and the activity is
							// also started from that thread.
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									final LiveInfo live2 = live;
									String rtmpip = "";
									rtmpip = GetInetAddress("live-origin.example");
									String rtmp = live2.getRtmp();
									if (!rtmpip.isEmpty()) {
										rtmp = rtmp.replace("live-origin.example", rtmpip);
										rtmp+="?wsHost="+"live-origin.example";
									}
									Intent intent = new Intent(mContext,LivePlayerActivity.class);
									intent.putExtra("id", live2.getUser().getUid());
									intent.putExtra("rtmp", rtmp);
									LogGlobal.log("rtmp------>:"+rtmp);
									intent.putExtra("user", live2.getUser());
									intent.putExtra("num", live2.getUsers());
									((Activity) mContext).startActivityForResult(intent,103);
									// Build.VERSION.SDK holds the API level as text, and levels
									// above 5 get the slide transition.
									if (Integer.valueOf(Build.VERSION.SDK) > 5) {
										((Activity) mContext).overridePendingTransition(R.anim.move_in_right, R.anim.move_out_right);
									}
								}
							}).start();
						}else{
							intent.putExtra("id", live.getUser().getUid());
							intent.putExtra("rtmp", rtmp);
							intent.putExtra("user", live.getUser());
							intent.putExtra("num", live.getUsers());
							((Activity) mContext).startActivityForResult(intent,103);
							if (Integer.valueOf(Build.VERSION.SDK) > 5) {
								((Activity) mContext).overridePendingTransition(R.anim.move_in_right, R.anim.move_out_right);
							}
						}
					}else{
						intent.putExtra("id", live.getUser().getUid());
						intent.putExtra("rtmp", rtmp);
						intent.putExtra("user", live.getUser());
						intent.putExtra("num", live.getUsers());
						((Activity) mContext).startActivityForResult(intent,103);
						if (Integer.valueOf(Build.VERSION.SDK) > 5) {
							((Activity) mContext).overridePendingTransition(R.anim.move_in_right, R.anim.move_out_right);
						}
					}
			}
			}
		});
    	holder.mIvAvatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UserInfoActivity.class);
				intent.putExtra("uid", ((LiveInfo)mDatas.get(position)).getUser().getUid());
				((Activity)mContext).startActivityForResult(intent,26);
			}
		});
	}
	
	 /**
	  * Calls InetAddress.getByName, which blocks while it resolves the name, and returns the
	  * address as text. An unknown host prints a stack trace and returns the empty string, which
	  * the caller checks for.
	  */
	 public static String GetInetAddress(String host) {
	        String IPAddress = "";
	        InetAddress ReturnStr1 = null;
	        try {
	            ReturnStr1 = java.net.InetAddress.getByName(host);
	            IPAddress = ReturnStr1.getHostAddress();
	        } catch (UnknownHostException e) {
	            e.printStackTrace();
	        }
	        return IPAddress;
	    }

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

}
