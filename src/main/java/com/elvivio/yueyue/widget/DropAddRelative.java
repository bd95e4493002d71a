/*
 * Shows a full-screen overlay with one icon and label for each active category in the
 * application's preload data, and opens the add screen for the tapped icon. The constructor binds
 * the preset icon, label and row views by index from the parallel id arrays, and prepares a
 * staggered entry animation for each row. startAnim shows the two row containers and plays those
 * animations, and disMiss hides the containers again. Every tap first calls the dismiss listener,
 * so the host must register one with setOnDismissListener before any click.
 */
package com.elvivio.yueyue.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.ActiveAddActivity;
import com.elvivio.yueyue.entity.ActiveCategory;
import com.elvivio.yueyue.global.AppPath;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.utils.FileUtils;

import java.io.File;
import java.util.List;

public class DropAddRelative extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private BaseApplication mApplication;
    /**
     * The view arrays and mAnim share one index with the id arrays and mDate, so slot i is always
     * category i. Their fixed length of 16 means the category list can hold at most 16 entries.
     */
    private ImageView[] mIvImages = new ImageView[16];
    private TextView[] mTvImages = new TextView[16];
    private LinearLayout[] mLinearLayouts = new LinearLayout[16];
    private RelativeLayout mRlMain;
    private onDismissListener mOnDismiss;
    private int[] mSrcImg = { R.id.iv_image1, R.id.iv_image2, R.id.iv_image3, R.id.iv_image4,
            R.id.iv_image5, R.id.iv_image6, R.id.iv_image7, R.id.iv_image8, R.id.iv_image9,
            R.id.iv_image10, R.id.iv_image11, R.id.iv_image12, R.id.iv_image13,
            R.id.iv_image14, R.id.iv_image15, R.id.iv_image16 };
    private int[] mSrcTxt = { R.id.tv_image1, R.id.tv_image2, R.id.tv_image3, R.id.tv_image4,
            R.id.tv_image5, R.id.tv_image6, R.id.tv_image7, R.id.tv_image8, R.id.tv_image9,
            R.id.tv_image10, R.id.tv_image11, R.id.tv_image12, R.id.tv_image13,
            R.id.tv_image14, R.id.tv_image15, R.id.tv_image16 };
    private int[] mSrcLayout = { R.id.ll_active1, R.id.ll_active2, R.id.ll_active3,
            R.id.ll_active4, R.id.ll_active5, R.id.ll_active6, R.id.ll_active7,
            R.id.ll_active8, R.id.ll_active9, R.id.ll_active10, R.id.ll_active11,
            R.id.ll_active12, R.id.ll_active13, R.id.ll_active14, R.id.ll_active15,
            R.id.ll_active16 };
    private Animation[] mAnim = new Animation[16];
    private List<ActiveCategory> mDate;
    private FrameLayout mFrameTop;
    private boolean mIsStart = false;
    private LinearLayout mLinearLayout1;
    private LinearLayout mLinearLayout2;

    /**
     * The context must be an Activity whose application is a BaseApplication, because both casts
     * here depend on it. The other two constructors only call super.
     */
    public DropAddRelative(Context context) {
        super(context);
        this.mContext = context;
        mApplication = (BaseApplication) ((Activity) mContext).getApplication();
        mDate = mApplication.mPreload.getActive_category();
        LayoutInflater.from(context).inflate(R.layout.drop_add_layout, this);
        for (int i = 0; i < mDate.size(); i++) {
            mIvImages[i] = (ImageView) findViewById(mSrcImg[i]);
            mTvImages[i] = (TextView) findViewById(mSrcTxt[i]);
            // Only the first mDate.size() icons and labels are made visible and clickable. Any
            // remaining slots keep the state set in the layout.
            mIvImages[i].setVisibility(View.VISIBLE);
            mTvImages[i].setVisibility(View.VISIBLE);
            mIvImages[i].setOnClickListener(this);
            mTvImages[i].setText(mDate.get(i).getName2());
            mLinearLayouts[i] = (LinearLayout) findViewById(mSrcLayout[i]);
            mAnim[i] = AnimationUtils.loadAnimation(mContext, R.anim.active_add_in);
            // The offsets run in reverse, so the last row animates first. With 4 categories, row 0
            // waits 300 ms, row 1 200 ms, row 2 100 ms and row 3 starts at once.
            mAnim[i].setStartOffset((mDate.size() - i - 1) * 100);
            LogGlobal.log("imageUrl(i)--->" + imageUrl(i));
            BaseApplication.imageLoader.displayImage(imageUrl(i),
                    mIvImages[i], BaseApplication.options);
        }
        mRlMain = (RelativeLayout) findViewById(R.id.fl_main);
        mRlMain.setOnClickListener(this);

        mFrameTop = (FrameLayout) findViewById(R.id.fr_top);
        // The top of the window's visible display frame is used as the status bar height. fr_top
        // gets it as its top margin so the top bar sits below the status bar.
        Rect frame = new Rect();
        ((Activity) mContext).getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        LayoutParams layoutParams = new LayoutParams(mFrameTop.getLayoutParams());
        layoutParams.topMargin = statusBarHeight;
        mFrameTop.setLayoutParams(layoutParams);

        mLinearLayout1 = (LinearLayout) findViewById(R.id.linear_active1);
        mLinearLayout2 = (LinearLayout) findViewById(R.id.linear_active2);
    }

    public DropAddRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DropAddRelative(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnDismissListener(onDismissListener dismiss) {
        mOnDismiss = dismiss;
    }

    public void disMiss() {
        mLinearLayout1.setVisibility(View.GONE);
        mLinearLayout2.setVisibility(View.GONE);
    }

    /**
     * The containers are made visible before the animations start, because disMiss leaves them
     * GONE.
     */
    public void startAnim() {
        mLinearLayout1.setVisibility(View.VISIBLE);
        mLinearLayout2.setVisibility(View.VISIBLE);

        for (int i = 0; i < mDate.size(); i++) {
            mLinearLayouts[i].startAnimation(mAnim[i]);
        }
    }

    private String imageUrl(int i) {
        String fileName = AppPath.getDownloadPath()+FileUtils.getFileName(mDate.get(i).getIcon());
        File iconFile = new File(fileName);
        if(iconFile.exists()){
        	return "file://" + fileName;
        }
        return mDate.get(i).getIcon();
    }

    public boolean IsStart() {
        return mIsStart;
    }

    public interface onDismissListener {
        void onDismiss();
    }

    @Override
    public void onClick(View v) {
        // A tap on fl_main only closes the overlay. The category icons are the only other views
        // that use this listener, so the default branch always handles an icon.
        switch (v.getId()) {
            case R.id.fl_main:
                mOnDismiss.onDismiss();
                break;
            default:
                mOnDismiss.onDismiss();
                toAddActivity(srcAtIndex(v.getId()));
                break;
        }
    }

    /**
     * Finds the slot whose image id matches the clicked id and returns that category's id. If no
     * slot matches, the result falls back to 1.
     */
    private int srcAtIndex(int id) {
        int category_id = 1;
        for (int i = 0; i < mDate.size(); i++) {
            if (mSrcImg[i] == id) {
                category_id = mDate.get(i).getId();
                break;
            }
        }
        return category_id;
    }

    /**
     * The context must be a BaseActivity. The category id travels as the "category_id" extra, and
     * the result returns to that activity with request code 14.
     */
    public void toAddActivity(int category_id) {
        Intent intent = new Intent();
		intent.setClass(mContext, ActiveAddActivity.class);
		intent.putExtra("category_id", category_id);
		((BaseActivity) mContext).startActivityForResult(intent, 14);
    }

}
