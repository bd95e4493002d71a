/*
 * Fills a mixed RecyclerView list in which each item is either a live broadcast or a friend-circle
 * post, choosing layout and binder by the runtime class of the item. getItemViewType classifies
 * the item, onCreateViewHolder inflates the matching holder, and onBindViewHolder routes to
 * bindLiveViewHolder or bindQuanViewHolder. Those methods fill the views and attach click
 * listeners that open the player, profile, detail or image-browser screens through the inherited
 * context, which is cast to an Activity. Images load through the application's shared image
 * loaders, and view tags remember the last URL so a rebound holder can skip reloading the same
 * picture. A live click on Wi-Fi first resolves the stream host on a background thread and only
 * then starts the player.
 */
package com.elvivio.yueyue.recycle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseRecycleAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.FriendCircleActivity;
import com.elvivio.yueyue.activity.FriendCircleInfoActivity;
import com.elvivio.yueyue.activity.ImageBrowserActivity;
import com.elvivio.yueyue.activity.LivePlayerActivity;
import com.elvivio.yueyue.activity.UserInfoActivity;
import com.elvivio.yueyue.entity.FriendCircleImageInfo;
import com.elvivio.yueyue.entity.FriendCircleInfo;
import com.elvivio.yueyue.entity.LiveInfo;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.utils.PhotoUtils;
import com.elvivio.yueyue.widget.IconLinearLayout;
import com.umeng.analytics.MobclickAgent;

import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FollowLiveListAdapter extends BaseRecycleAdapter<RecyclerView.ViewHolder> {
	
	/**
	 * Built once in the constructor and used for live covers and for the first image of each post;
	 * avatars use the application-wide options instead.
	 */
	private DisplayImageOptions mOptions;
	/**
	 * View-type codes returned by getItemViewType; NORMAL is the fallback, and LIVE and QUAN
	 * follow it as 101 and 102.
	 */
	private final int NORMAL = 100;
	private final int LIVE = NORMAL+1;
	private final int QUAN = NORMAL+2;
	
	public FollowLiveListAdapter(Context context,
			List<?> datas,
			BaseApplication baseApplication) {
		super(context, datas, baseApplication);
		
        // The placeholder is shown while loading, for an empty URI and on failure. RGB_565 stores
        // two bytes per pixel instead of four, and memory and disk caching let a repeated URL be
        // shown without fetching it again.
        mOptions =  new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.friend_circle_image_null_bg)
        .displayer(new FadeInBitmapDisplayer(400)).showImageForEmptyUri(R.drawable.friend_circle_image_null_bg)
        .showImageOnFail(R.drawable.friend_circle_image_null_bg)
		.cacheInMemory(true).cacheOnDisk(true)
		.delayBeforeLoading(100)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
	}
	
	/**
	 * Chooses the layout by the code from getItemViewType, inflating with attachToRoot false so
	 * that RecyclerView adds the view itself.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder vh = null;
		if(viewType == LIVE){
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter_live_list_item,parent,false);
			vh = new LiveViewHolder(view);
		}else if(viewType == QUAN){
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_adapter_quan_list_item,parent,false);
			vh = new QuanViewHolder(view);
		}

		return vh;
	}
	
	/**
	 * Dispatches on the same view type used at creation, so the cast inside each bind method
	 * matches the holder built for that type.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		switch(getItemViewType(position)){
		case LIVE:
			bindLiveViewHolder(viewHolder, position);
			break;
		case QUAN:
			bindQuanViewHolder(viewHolder, position);
			break;
		}
	}
	
	private void bindLiveViewHolder(RecyclerView.ViewHolder viewHolder,
			final int position) {
		LiveViewHolder holder = (LiveViewHolder) viewHolder;
		LiveInfo live = (LiveInfo) mDatas.get(position);
		// The cover URL is kept as the view's tag after a load; when a recycled holder is rebound
		// to an item with the same cover, the load is skipped and the image does not fall back to
		// the placeholder.
		if (holder.mIvCover.getTag() != null
				&& holder.mIvCover.getTag().toString().equals(live.getCover())) {

		} else {
			BaseApplication.imageLoaderFade.displayImage(live.getCover(),
					holder.mIvCover, mOptions);
			holder.mIvCover.setTag(live.getCover());
		}

		// Same tag check for the avatar, but this load goes through the application's shared
		// loader and options rather than mOptions.
		if (holder.mIvAvatar.getTag()!=null&&holder.mIvAvatar.getTag().toString().equals(live.getUser().getAvatar())){
			
		}else{
			BaseApplication.imageLoader.displayImage(live.getUser().getAvatar(),holder.mIvAvatar,BaseApplication.options);
			holder.mIvAvatar.setTag(live.getUser().getAvatar());
		}

		switch (live.getStatus()) {
		case 0:
			break;
		}
		
		// Theme 1 with the main UI changed picks the themed live animation, and every other case
		// picks the default one. In both branches start is posted to the view's queue, so it runs
		// after the drawable has been set on the view.
		if(mApplication.mPreload.getTheme()==1 && mApplication.mMainUiChanged){
			final AnimationDrawable animDrawable = (AnimationDrawable) mContext
					.getResources().getDrawable(
							R.drawable.live_anim_theme_drawable);
			holder.mIvLiveIco.setImageDrawable(animDrawable);
			holder.mIvLiveIco.post(new Runnable() {

				@Override
				public void run() {
					animDrawable.start();
				}
			});
		}else{
			final AnimationDrawable animDrawable = (AnimationDrawable) mContext
					.getResources().getDrawable(
							R.drawable.live_anim_drawable);
			holder.mIvLiveIco.setImageDrawable(animDrawable);
			holder.mIvLiveIco.post(new Runnable() {

				@Override
				public void run() {
					animDrawable.start();
				}
			});
		}
		holder.mIcoLayout.setImagesVisible(live.getUser().getIco());
		holder.mTvAge.setText(live.getUser().getAge() + "");
		// Gender 1 and 2 select the male and female icons; any other value clears the icon, so a
		// recycled row does not keep the previous user's symbol.
		switch (live.getUser().getGender()) {
		case 1:
			holder.mIvGender.setImageResource(R.drawable.ic_male);
			break;
		case 2:
			holder.mIvGender.setImageResource(R.drawable.ic_female);
			break;
		default:
			holder.mIvGender.setImageDrawable(null);
			break;
		}
		holder.mTvTitle.setText(live.getTitle());
		holder.mTvUserName.setText(live.getUser().getNickname());
		holder.mTvUsers.setText(formateNumber(live.getUsers()));
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item is looked up again at click time from the position captured at bind
				// time. Only status 0 opens the player; for any other status the click does
				// nothing.
				LiveInfo live = (LiveInfo) mDatas.get(position);
				switch (live.getStatus()) {
				case 0:
					Intent intent = new Intent(mContext, LivePlayerActivity.class);
					String rtmp = live.getRtmp();
					ConnectivityManager connectMgr = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		 			NetworkInfo info = connectMgr.getActiveNetworkInfo();
		 			// With no active network, info is null and the short-circuit skips getType.
		 			// Any other network type, or a URL without the stream host, takes the plain
		 			// branch below.
		 			if (rtmp.contains("stream.example")&&info!=null&&info.getType()==ConnectivityManager.TYPE_WIFI) {
		 				// on wifi, resolve the stream host and pass its IP in the url
		 				new Thread(new Runnable() {
							
							@Override
							public void run() {
								// The DNS lookup blocks, so this runs off the main thread. The
								// item is the one captured at click time.
				 				String rtmp = live.getRtmp();
				 				String rtmpip = GetInetAddress("stream.example");
				 				// When the host resolves, it is replaced by its IP, and the original
				 				// name is kept as the wsHost query parameter.
				 				if (!TextUtils.isEmpty(rtmpip)) {
				 					rtmp = rtmp.replace("stream.example", rtmpip);
				 					rtmp = rtmp + "?wsHost=stream.example";
				 				}
				 				// This intent shadows the outer one and carries the same four
				 				// extras as the plain branch. The result returns to the host
				 				// activity's onActivityResult under request code 103.
				 				Intent intent = new Intent(mContext, LivePlayerActivity.class);
								intent.putExtra("id", live.getUser().getUid());
								intent.putExtra("rtmp", rtmp);
								LogGlobal.log("rtmp------>:"+rtmp);
								intent.putExtra("user", live.getUser());
								intent.putExtra("num", live.getUsers());
								((Activity)mContext).startActivityForResult(intent, 103);
								// Build.VERSION.SDK holds the API level as a string, parsed here;
								// the slide transition is applied only when that level is above 5.
								if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
									((Activity)mContext).overridePendingTransition(R.anim.move_in_right,
											R.anim.move_out_right);
								}
							}
						}).start();
		 				
					}else {
						// Plain branch: the stream URL is passed exactly as the item holds it.
						intent.putExtra("id", live.getUser().getUid());
						intent.putExtra("rtmp", rtmp);
						intent.putExtra("user", live.getUser());
						intent.putExtra("num", live.getUsers());
						((Activity) mContext).startActivityForResult(intent, 103);
						if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
							((Activity) mContext).overridePendingTransition(
									R.anim.move_in_right, R.anim.move_out_right);
						}
					}
					break;
				}
			}
		});
		// Opens the broadcaster's profile for a result under request code 26, looking up the item
		// by the bound position.
		holder.mIvAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UserInfoActivity.class);
				intent.putExtra("uid",
						((LiveInfo) mDatas.get(position)).getUser().getUid());
				((Activity) mContext).startActivityForResult(intent, 26);
			}
		});
	}
	
	/**
	 * Requires the post to have a user with an ico object and a non-empty image list, because the
	 * first image is read with get(0) and no check.
	 */
	private void bindQuanViewHolder(RecyclerView.ViewHolder viewHolder, final int position){
		final QuanViewHolder holder = (QuanViewHolder)viewHolder; 
		
		final FriendCircleInfo quan = (FriendCircleInfo)getItem(position);
		// Both branches call displayImage, so the avatar view is always handed to the loader
		// rather than left as a recycled holder had it.
		if (!TextUtils.isEmpty(quan.getUser().getAvatar())) {
			BaseApplication.imageLoader.displayImage(quan.getUser().getAvatar(),
					holder.mIvAvatar, BaseApplication.options);
		} else {
			BaseApplication.imageLoader.displayImage(null,
					holder.mIvAvatar, BaseApplication.options);
		}
		switch (quan.getUser().getGender()) {
		case 1:
			holder.mIvGender.setImageResource(R.drawable.ic_male);
			break;
		case 2:
			holder.mIvGender.setImageResource(R.drawable.ic_female);
			break;
		default:
			holder.mIvGender.setImageDrawable(null);
			break;
		}

		// Each badge is set both ways, VISIBLE or GONE, so a recycled row never keeps a badge from
		// an earlier post.
		if (quan.getUser().getIco().isHeat()) {
			holder.mIvHot.setVisibility(View.VISIBLE);
		} else {
			holder.mIvHot.setVisibility(View.GONE);
		}

		if (quan.getUser().getIco().isVip()) {
			holder.mIvVip.setVisibility(View.VISIBLE);
		} else {
			holder.mIvVip.setVisibility(View.GONE);
		}

		if (quan.getUser().getIco().isFollow()) {
			holder.mIvFollow.setVisibility(View.VISIBLE);
		} else {
			holder.mIvFollow.setVisibility(View.GONE);
		}

		// The first image's raw URL is cached on mTvImage's tag because mIvImage's tag is
		// overwritten with the position just below. The URL that actually loads is the
		// PhotoUtils.getOriginalImage form.
		if (holder.mTvImage.getTag() != null
				&& holder.mTvImage.getTag().toString()
						.equals(quan.getImages().get(0).getImage())) {

		} else {
			// Passing false tells the loader not to take the target size from the view's measured
			// dimensions.
			ImageAware imageAware = new ImageViewAware(holder.mIvImage, false);
			BaseApplication.imageLoader.displayImage(PhotoUtils.getOriginalImage(quan
					.getImages().get(0).getImage()), imageAware, mOptions);
			holder.mTvImage.setTag(quan.getImages().get(0).getImage());// 可用 ,避免重複刷新
		}
		
		// The position travels on the view tag, so the listener reads it back in onClick and opens
		// every image of that post in the browser.
		holder.mIvImage.setTag(position);
		holder.mIvImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewImage(((FriendCircleInfo)getItem((Integer)v.getTag())).getImages());
			}
		});
		
		// One image hides the count overlay; more than one shows it with the total, so three
		// images show "3".
		if (quan.getImages().size() == 1) {
			holder.mFrameImage.setVisibility(View.GONE);
		} else if (quan.getImages().size() > 1) {
			holder.mFrameImage.setVisibility(View.VISIBLE);
			holder.mTvImage.setText(quan.getImages().size() + "");
		}

		holder.mTvAge.setText(quan.getUser().getAge() + "");
		holder.mTvNickName.setText(quan.getUser().getNickname());
		holder.mTvText.setText(quan.getText());
		holder.mTvPraise.setText(quan.getPraises() + "");
		if (TextUtils.isEmpty(quan.getLocation())) {
			holder.mTvLocation.setVisibility(View.GONE);
		} else {
			holder.mTvLocation.setVisibility(View.VISIBLE);
			holder.mTvLocation.setText(quan.getLocation());
		}
		holder.mTvComment.setText(quan.getComments());

		// The line count is known only after the TextView has been laid out, so the check is
		// posted; the whole-text view appears when the text runs past three lines.
		holder.mTvText.post(new Runnable() {

			@Override
			public void run() {
				if (holder.mTvText.getLineCount() > 3) {
					holder.mTvWholeText.setVisibility(View.VISIBLE);
				} else {
					holder.mTvWholeText.setVisibility(View.GONE);
				}
			}
		});
		
		holder.mLinearParse.setTag(holder);
		holder.mLinearComment.setTag(holder);
		
		holder.mTvDateLine.setText(quan.getDateline());
		// Praise toggling is handed to FriendCircleActivity, and only when the adapter's context
		// is that activity. The current is_praise flag chooses between delete and add, and
		// mIvPraise is passed along.
		holder.mLinearParse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FriendCircleInfo quan = (FriendCircleInfo) getItem(position);
				// A post with an empty dateline ignores the click; the row and the comment area
				// follow the same rule.
				if (!TextUtils.isEmpty(quan.getDateline())) {
					if (mContext instanceof FriendCircleActivity) {
						if (quan.getPraise().getIs_praise()) {
							((FriendCircleActivity) mContext).CirclePraiseDel(
									quan.getId(), position, holder.mIvPraise);
						} else {
							((FriendCircleActivity) mContext).CirclePraiseAdd(
									quan.getId(), position, holder.mIvPraise);
						}
					}
				}
			}
		});

		// Opens the post's detail screen under request code 75; the comment area below opens the
		// same screen with iscomment set to true.
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FriendCircleInfo quan = (FriendCircleInfo) getItem(position);
				if (!TextUtils.isEmpty(quan.getDateline())) {
					Intent intent = new Intent(mContext,
							FriendCircleInfoActivity.class);
					intent.putExtra("id", quan.getId());
					intent.putExtra("position", position);
					((BaseActivity) mContext).startActivityForResult(intent,
							75);
				}
			}
		});

		holder.mLinearComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FriendCircleInfo quan = (FriendCircleInfo) getItem(position);
				if (!TextUtils.isEmpty(quan.getDateline())) {
					MobclickAgent.onEvent(mContext, "quan_comment");
					Intent intent = new Intent(mContext,
							FriendCircleInfoActivity.class);
					intent.putExtra("iscomment", true);
					intent.putExtra("id", quan.getId());
					intent.putExtra("position", position);
					((BaseActivity) mContext).startActivityForResult(intent,
							75);
				}
			}
		});

		// The icon shows the checked state when is_praise is true and the normal state otherwise.
		if (quan.getPraise().getIs_praise()) {
			holder.mIvPraise.setImageResource(R.drawable.ic_circle_praise_check);
		} else {
			holder.mIvPraise
					.setImageResource(R.drawable.ic_circle_praise_normal);
		}
		// The uid is stored as an Integer tag; a uid of 0 makes the click do nothing, and any
		// other uid opens the profile without waiting for a result.
		holder.mIvAvatar.setTag(quan.getUser().getUid());
		holder.mIvAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int uid = (Integer) v.getTag();
				if (uid != 0) {
					Intent intent = new Intent(mContext, UserInfoActivity.class);
					intent.putExtra("uid", uid);
					mContext.startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Joins every image path into one comma-separated string that ends with a trailing comma; two
	 * remote images give "o1,o2,", where each oN is the PhotoUtils.getOriginalImage form. Paths
	 * that contain the external storage directory are passed unchanged. The browser opens on index
	 * 0, and the context must be a BaseActivity for the transition.
	 */
	private void viewImage(ArrayList<FriendCircleImageInfo> images) {
		String path = "";
		for (FriendCircleImageInfo image : images) {
			if (image.getImage().contains(Environment.getExternalStorageDirectory() + "")) {
				path += image.getImage() + ",";
			} else {
				path += PhotoUtils.getOriginalImage(image.getImage()) + ",";
			}
		}
		Intent intent = new Intent(mContext, ImageBrowserActivity.class);
		intent.putExtra("path", path);
		intent.putExtra("pos", 0);
		mContext.startActivity(intent);
		((BaseActivity) mContext).overridePendingTransition(R.anim.image_pager_in, R.anim.image_pager_out);
	}
	
	/**
	 * Counts below 10000 are printed as they are. From 10000 up, the count is divided by 10000,
	 * cut to at most one decimal and followed by 万. Example: 12345 gives 1.2345, which prints as
	 * "1.2万"; 10000 gives "1万" because a zero fraction is dropped; 9999 stays "9999".
	 */
	private String formateNumber(long number) {
        StringBuilder sb = new StringBuilder();
        double d1 = number / 10000d;
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(1);//小数点后保留1位
        // A grouping size of 0 leaves out separators, so 123456789 becomes "12345.6万" and not
        // "12,345.6万".
        decimalFormat.setGroupingSize(0);
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        if (number >= 10000) {
            sb.append(decimalFormat.format(d1)).append("万");
            return sb.toString();
        } else {
            sb.append(number);
        }
        return sb.toString();
    }
	
	/**
	 * Resolves a host name to its textual IP address and blocks during the DNS lookup. An unknown
	 * host gives the empty string, which the caller checks with TextUtils.isEmpty.
	 */
	public static String GetInetAddress(String host) {
        String IPAddress = "";
        InetAddress ReturnStr1 = null;
        try {
            ReturnStr1 = InetAddress.getByName(host);
            IPAddress = ReturnStr1.getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return IPAddress;
        }
        return IPAddress;
    }
	
	/**
	 * LiveInfo maps to LIVE and FriendCircleInfo to QUAN; a null item or any other class maps to
	 * NORMAL.
	 */
	@Override
	public int getItemViewType(int pos) {
		int type = NORMAL;
		if (getItem(pos) != null) {
			if (getItem(pos) instanceof LiveInfo) {
				type = LIVE;
			} else if (getItem(pos) instanceof FriendCircleInfo) {
				type = QUAN;
			}
		}
		return type;
	}

	/**
	 * Looks up the live row's child views by id once, when the holder is created, so binding makes
	 * no findViewById calls.
	 */
	public static class LiveViewHolder extends RecyclerView.ViewHolder{
		ImageView mIvCover, mIvAvatar, mIvGender;
		TextView mTvAge, mTvUsers, mTvTitle, mTvUserName;
		IconLinearLayout mIcoLayout;
		ImageView mIvLiveIco;
		public LiveViewHolder(View view) {
			super(view);
			mIvCover = (ImageView) view.findViewById(R.id.iv_cover);
			mIvAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
			mIvGender = (ImageView) view.findViewById(R.id.iv_gender);
			mTvAge = (TextView) view.findViewById(R.id.tv_age);
			mTvUsers = (TextView) view.findViewById(R.id.tv_users);
			mTvTitle = (TextView) view.findViewById(R.id.tv_title);
			mTvUserName = (TextView) view.findViewById(R.id.tv_nickname);
			mIcoLayout = (IconLinearLayout) view.findViewById(R.id.ico_layout);
			mIvLiveIco = (ImageView) view.findViewById(R.id.iv_live_ico);
		}
	}
	
	/**
	 * Holds the post row's child views, each looked up by id once, when the holder is created.
	 */
	public static class QuanViewHolder extends RecyclerView.ViewHolder{
		ImageView mIvAvatar;
		TextView mTvNickName;
		TextView mTvText;
		TextView mTvWholeText;
		TextView mTvPraise;
		TextView mTvComment;
		TextView mTvLocation;
		TextView mTvDateLine;
		LinearLayout mLinearParse;
		LinearLayout mLinearComment;
		ImageView mIvGender;
		ImageView mIvPraise;
		LinearLayout mLinearGenderAge;
		TextView mTvAge;
		ImageView mIvVip, mIvHot, mIvFollow;
		ImageView mIvImage;
		TextView mTvImage;
		FrameLayout mFrameImage;
		public QuanViewHolder(View view) {
			super(view);
			mIvAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
			mTvNickName = (TextView) view.findViewById(R.id.tv_nickname);
			mTvText = (TextView) view.findViewById(R.id.tv_text);
			mTvWholeText = (TextView) view.findViewById(R.id.tv_wholeText);
			mTvPraise = (TextView) view.findViewById(R.id.tv_praise);
			mTvComment = (TextView) view.findViewById(R.id.tv_comment);
			mTvLocation = (TextView) view.findViewById(R.id.tv_location);
			mTvDateLine = (TextView) view.findViewById(R.id.tv_dateline);
			mLinearParse = (LinearLayout) view.findViewById(R.id.linear_parse);
			mLinearComment = (LinearLayout) view.findViewById(R.id.linear_comment);
			mIvGender = (ImageView) view.findViewById(R.id.iv_gender);
			mIvPraise = (ImageView) view.findViewById(R.id.iv_praise);
			mLinearGenderAge = (LinearLayout) view.findViewById(R.id.linear_gender_age);
			mTvAge = (TextView) view.findViewById(R.id.tv_age);
			mIvVip = (ImageView) view.findViewById(R.id.iv_vip);
			mIvHot = (ImageView) view.findViewById(R.id.iv_hot);
			mIvFollow = (ImageView) view.findViewById(R.id.iv_follow);
			mIvImage = (ImageView) view.findViewById(R.id.iv_image);
			mTvImage = (TextView) view.findViewById(R.id.tv_image);
			mFrameImage = (FrameLayout) view.findViewById(R.id.frame_image);
		}
	}
}
