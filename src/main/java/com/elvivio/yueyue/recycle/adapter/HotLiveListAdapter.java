/*
 * Feeds a list of live streams whose position 0 is always a header. The header is a banner pager
 * built from the preloaded bar_live entries, or a blank 20dp spacer when that list is null or
 * empty; every later position is a LiveInfo card. getItemViewType picks the type,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder fills it. Cards read mDatas
 * at their own position, so the entry at index 0 is never drawn as a card. A card tap opens
 * LivePlayerActivity with request code 103. On Wi-Fi, that tap first resolves the stream host to
 * an IP on a worker thread; an avatar tap opens UserInfoActivity with request code 26.
 */
package com.elvivio.yueyue.recycle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseRecycleAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.LivePlayerActivity;
import com.elvivio.yueyue.activity.UserInfoActivity;
import com.elvivio.yueyue.common.BannarHelper;
import com.elvivio.yueyue.entity.BannarPagerViewEntity;
import com.elvivio.yueyue.entity.ItemEntity;
import com.elvivio.yueyue.entity.LiveInfo;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.utils.DimenUtils;
import com.elvivio.yueyue.widget.BannarPagerViewLayout;
import com.elvivio.yueyue.widget.IconLinearLayout;

import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HotLiveListAdapter extends BaseRecycleAdapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; they only need to be distinct.
     */
    private final int BANNER = 1;
    private final int NORMAL = 2;
    private final int NOBANNER = 3;
    /**
     * Image options for card covers only; avatars use the application's shared options instead.
     */
    private DisplayImageOptions mOptions;


    public HotLiveListAdapter(Context context,
                              List<?> datas,
                              BaseApplication baseApplication) {
        super(context, datas,baseApplication);

        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving memory for covers.
        // The 100 ms delay and 400 ms fade apply to each cover load.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.friend_circle_image_null_bg) // 设置图片下载期间显示的图片
                .displayer(new FadeInBitmapDisplayer(400))
                .showImageForEmptyUri(R.drawable.friend_circle_image_null_bg)
                .showImageOnFail(R.drawable.friend_circle_image_null_bg)
                // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .delayBeforeLoading(100)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any view type other than NORMAL or NOBANNER falls through to the banner holder.
        if (viewType == NORMAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.recycler_adapter_hot_live_list_normal, parent, false);
            holder = new NormalViewHolder(view);
        } else if (viewType == NOBANNER) {
            // The spacer is built in code rather than inflated, with a height of 20dp converted to
            // pixels.
            View view = new View(mContext);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(mContext, 20)));
            holder = new NoBannerViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.recycler_adapter_hot_live_list_banner, parent, false);
            holder = new BannerViewHolder(view);
        }
        return holder;
    }

    /**
     * 根据主机名称获取IP地址
     *
     * @param HostName 主机名
     * @return IP地址，解析失败时为空字符串
     */

    public static String GetInetAddress(String HostName) {
        String IPAddress = "";
        try {
            // This is a blocking DNS lookup, which is why the card click runs it on a worker
            // thread. Only UnknownHostException is caught, giving an empty result; other
            // exceptions propagate.
            IPAddress = InetAddress.getByName(HostName).getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return IPAddress;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        if (getItemViewType(position) == BANNER) {
            BannerViewHolder holder = (BannerViewHolder) viewHolder;
            // The pager is filled only while isStart reports false, so rebinding a started banner
            // keeps its existing list and listener.
            if (!holder.mBpvBannar.isStart()) {
                List<BannarPagerViewEntity> list = new ArrayList<BannarPagerViewEntity>();
                // bar_live is non-empty here, because getItemViewType returns BANNER only in that
                // case.
                for (ItemEntity ie : mApplication.mPreload.getBar_live()) {
                    BannarPagerViewEntity bpve = new BannarPagerViewEntity();
                    bpve.setImage(ie.getImage());
                    // The entry's parameters are stored as the name, which the click handler hands
                    // to BannarHelper.bannar.
                    bpve.setName(ie.getParameters());
                    list.add(bpve);
                }
                holder.mBpvBannar.setBannarList(list);
                holder.mBpvBannar.setDotEnable(false);
                holder.mBpvBannar
                        .setOnClickListener(new BannarPagerViewLayout.OnClickListerner() {
                            @Override
                            public void onclick(BannarPagerViewEntity b) {
                                BannarHelper.bannar(mContext,
                                        b.getName());
                            }
                        });
            }
        }

        if (getItemViewType(position) == NORMAL) {

            NormalViewHolder holder = (NormalViewHolder) viewHolder;
            final LiveInfo live = (LiveInfo) mDatas.get(position);
            // The same tag check as for the avatar applies to the cover. The tag is set to the
            // requested URL right after the load starts, so a rebind to the same cover is skipped.
            if (holder.mIvCover.getTag() == null
                    || (holder.mIvCover.getTag() != null && !holder.mIvCover.getTag()
                    .toString().equals(live.getCover()))) {
                mApplication.imageLoaderFade.displayImage(
                        live.getCover(), holder.mIvCover, mOptions);
                holder.mIvCover.setTag(live.getCover());
            }
            if (holder.mIvAvatar.getTag() == null
                    || (holder.mIvAvatar.getTag() != null && !holder.mIvAvatar.getTag()
                    .toString().equals(live.getUser().getAvatar()))) {
                mApplication.imageLoader.displayImage(
                        live.getUser().getAvatar(), holder.mIvAvatar, mApplication.options);
                holder.mIvAvatar.setTag(live.getUser()
                        .getAvatar());
            }
            if (live.getStatus() == 0) {// 正在直播中
                // A new AnimationDrawable is installed only when the icon does not already hold
                // one. Rebinding a live card therefore leaves the running animation alone.
                if (holder.mIvLiveIco.getDrawable() == null
                        || !(holder.mIvLiveIco.getDrawable() instanceof AnimationDrawable)) {
                    // The themed drawables are used only when the preloaded theme is 1 and
                    // mMainUiChanged is set; any other combination gets the default ones.
                    if (mApplication.mPreload.getTheme() == 1 && mApplication.mMainUiChanged) {
                        final AnimationDrawable animDrawable = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.live_anim_theme_drawable);
                        holder.mIvLiveIco.setImageDrawable(animDrawable);
                        // Posting start() delays it until the view has processed the new drawable,
                        // instead of starting it during the bind.
                        holder.mIvLiveIco.post(new Runnable() {
                            @Override
                            public void run() {
                                animDrawable.start();
                            }
                        });
                    } else {
                        final AnimationDrawable animDrawable = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.live_anim_drawable);
                        holder.mIvLiveIco.setImageDrawable(animDrawable);
                        holder.mIvLiveIco.post(new Runnable() {
                            @Override
                            public void run() {
                                animDrawable.start();
                            }
                        });
                    }
                    LogGlobal.log("drawable:start");
                }
            } else {
                // Cards that are not live get a static icon, chosen by the same theme condition.
                if (mApplication.mPreload.getTheme() == 1 && mApplication.mMainUiChanged) {
                    holder.mIvLiveIco
                            .setImageResource(R.drawable.ic_live_theme_over);
                } else {
                    holder.mIvLiveIco
                            .setImageResource(R.drawable.ic_live_over);
                }
            }
            holder.mIconLayout
                    .setImagesVisible(live.getUser().getIco());
            // Concatenating with an empty string turns the age into text for setText.
            holder.mTvAge.setText(live.getUser().getAge() + "");
            // Only genders 1 and 2 set an image; any other value clears the image.
            switch (live.getUser().getGender()) {
                case 1:
                    holder.mIvGender
                            .setImageResource(R.drawable.ic_male);
                    break;
                case 2:
                    holder.mIvGender
                            .setImageResource(R.drawable.ic_female);
                    break;
                default:
                    holder.mIvGender.setImageDrawable(null);
                    break;
            }
            holder.mTvTitle.setText(live.getTitle());
            holder.mTvUserName.setText(live.getUser()
                    .getNickname());
            // Large viewer counts are shortened, for example 12345 becomes "1.2W".
            holder.mTvUsers.setText(formateNumber(live.getUsers()));

            View itemView = holder.itemView;
            // The handler captures the bind-time position and reads mDatas again when clicked.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveInfo live = (LiveInfo) mDatas.get(position);
                    Intent intent = new Intent(mContext,
                            LivePlayerActivity.class);
                    String rtmp = live.getRtmp();
                    ConnectivityManager connectMgr = (ConnectivityManager) mContext
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    // getActiveNetworkInfo returns null with no active network, which sends the
                    // click to the direct path below.
                    NetworkInfo info = connectMgr.getActiveNetworkInfo();
                    // 在WiFi下将推流域名替换为解析后的IP地址
                    if (rtmp.contains("stream-edge.example") && info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                        // The lookup runs off the main thread because GetInetAddress blocks on
                        // DNS.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String rtmp = live.getRtmp();
                                String rtmpip = GetInetAddress("stream-edge.example");
                                // An empty result means the lookup failed, so the original URL is
                                // used unchanged and gets no wsHost parameter.
                                if (rtmpip.length() > 0) {
                                    rtmp = live.getRtmp().replace("stream-edge.example", rtmpip);
                                    rtmp = rtmp + "?wsHost=stream-edge.example";
                                }
                                Intent intent = new Intent(mContext,
                                        LivePlayerActivity.class);
                                intent.putExtra("id", live.getUser()
                                        .getUid());
                                intent.putExtra("rtmp",
                                        rtmp);
                                LogGlobal.log("rtmp------>:" + rtmp);
                                intent.putExtra("user", live.getUser());
                                intent.putExtra("num", live.getUsers());

                                ((Activity) mContext).startActivityForResult(
                                        intent, 103);
                                // The SDK string is parsed as an int; the slide transition is
                                // applied only above API level 5.
                                if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
                                    ((Activity) mContext).overridePendingTransition(
                                            R.anim.move_in_right, R.anim.move_out_right);
                                }
                            }
                        }).start();

                    } else {
                        // These are the same extras as on the Wi-Fi path, but with the URL exactly
                        // as the server sent it.
                        intent.putExtra("id", live.getUser().getUid());
                        intent.putExtra("rtmp", rtmp);
                        intent.putExtra("user", live.getUser());
                        intent.putExtra("num", live.getUsers());

                        ((Activity) mContext).startActivityForResult(
                                intent, 103);
                        if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
                            ((Activity) mContext).overridePendingTransition(
                                    R.anim.move_in_right, R.anim.move_out_right);
                        }
                    }
                }
            });

            // The avatar has its own listener, so tapping it opens the profile rather than the
            // stream.
            holder.mIvAvatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                            mContext,
                            UserInfoActivity.class);
                    intent.putExtra("uid",
                            ((LiveInfo) mDatas.get(position)).getUser().getUid());
                    ((Activity) mContext).startActivityForResult(intent,
                            26);
                }
            });
        }
    }

    /**
     * Counts below 10000 are printed as plain digits, with negative values included. Larger counts
     * are divided by 10000, floored to at most one decimal and suffixed with W. For example, 19999
     * gives 1.9999 and then "1.9W", and 20000 gives "2W" because a zero fraction is dropped.
     */
    private String formateNumber(long number) {
        String formateNumber = "";
        StringBuilder sb = new StringBuilder();
        double numberDouble = number / 10000.0;
        DecimalFormat formater = new DecimalFormat();
        formater.setMaximumFractionDigits(1);
        // A grouping size of 0 stops DecimalFormat from inserting separators, so 123456789 prints
        // as "12345.6W".
        formater.setGroupingSize(0);
        formater.setRoundingMode(RoundingMode.FLOOR);
        if (number >= 10000) {

            sb.append(formater.format(numberDouble));
            sb.append("W");
            formateNumber = sb.toString();
        } else {
            sb.append(number);
            formateNumber = sb.toString();
        }
        return formateNumber;
    }

    /**
     * Holds the banner pager that onBindViewHolder fills once from bar_live.
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        BannarPagerViewLayout mBpvBannar;

        public BannerViewHolder(View view) {
            super(view);
            mBpvBannar = (BannarPagerViewLayout) view
                    .findViewById(R.id.bpv_bannar);
        }
    }

    /**
     * Wraps the blank spacer view; it has no child views to bind.
     */
    public static class NoBannerViewHolder extends RecyclerView.ViewHolder {

        public NoBannerViewHolder(View view) {
            super(view);
        }

    }

    /**
     * Caches every view of a stream card so that binds do not repeat the lookups.
     */
    public static class NormalViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvCover;
        ImageView mIvAvatar;
        ImageView mIvGender;
        ImageView mIvLiveIco;
        TextView mTvAge;
        TextView mTvUsers;
        TextView mTvTitle;
        TextView mTvUserName;
        IconLinearLayout mIconLayout;

        public NormalViewHolder(View view) {
            super(view);
            mIvCover = (ImageView) view.findViewById(R.id.iv_cover);
            mIvAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            mIvGender = (ImageView) view.findViewById(R.id.iv_gender);
            mIvLiveIco = (ImageView) view.findViewById(R.id.iv_live_ico);
            mTvAge = (TextView) view.findViewById(R.id.tv_age);
            mTvUsers = (TextView) view.findViewById(R.id.tv_users);
            mTvTitle = (TextView) view.findViewById(R.id.tv_title);
            mTvUserName = (TextView) view.findViewById(R.id.tv_nickname);
            mIconLayout = (IconLinearLayout) view.findViewById(R.id.ico_layout);
        }
    }

    @Override
    public int getItemViewType(int pos) {
        // Only position 0 is a header, and whether it shows a banner or a spacer depends on
        // bar_live at the moment of the call.
        if (pos == 0) {
            if (mApplication.mPreload.getBar_live() == null
                    || mApplication.mPreload.getBar_live().size() == 0)
                return NOBANNER;
            else
                return BANNER;
        } else
            return NORMAL;
    }

}
