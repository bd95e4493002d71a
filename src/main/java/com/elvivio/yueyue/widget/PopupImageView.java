/*
 * Shows a full-screen popup with a central image and six satellite images when this view is
 * clicked, bringing them in one at a time and hiding them again in reverse. Clicking the view
 * starts a daemon Timer whose task sends step numbers 6 down to 0 to mHandler; the handler makes
 * each image visible on the UI thread, places it and fades it in. Clicking the popup's background
 * after the reveal has finished starts a second Timer that sends 0 up to 7 to mHandlerRe, which
 * hides each image and finally dismisses the popup. The two timers share count and mTimer, and
 * both sides touch them only while locked on this view.
 */
package com.elvivio.yueyue.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.ActiveAddActivity;
import com.elvivio.yueyue.global.SaveDataGlobal;

import java.util.Timer;
import java.util.TimerTask;

public class PopupImageView extends ImageView implements View.OnClickListener {
	private int leftMargin, bottomMargin, width, r;
	private Context mContext;
	private PopupWindow mPopupWindow;
	private ImageView img_center, img_bottom;
	private ImageView[] img;
	private ViewGroup mViewGroup;
	/**
	 * The only timer whose task may still send messages; a task whose own timer no longer matches
	 * this field returns without doing anything, so a stale sequence stops once a new one is
	 * installed.
	 */
	private Timer mTimer;
	/**
	 * Next step number to send, shared by both timers. The reveal counts 6 to -1, and the hide
	 * runs from 0 to 8, so -1 marks a reveal that has finished.
	 */
	private int count = 6;
	private LinearLayout mLinearLayout;
	private FrameLayout mFrameLayout;
	private RelativeLayout mRelativeBottom;
	private float angle;
	/**
	 * Reveal handler, run on the UI thread: steps 0 to 5 show, place and fade in img[step], and
	 * step 6 does the same for the centre image, which therefore appears first.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (Integer.valueOf(msg.what)) {
			case 0:
				img[0].setVisibility(VISIBLE);
				show(0);
				img[0].startAnimation(AnimationUtils.loadAnimation(
						mContext, R.anim.tutorail_alpha));
				break;
			case 1:
				img[1].setVisibility(VISIBLE);
				show(1);
				img[1].startAnimation(AnimationUtils.loadAnimation(
						mContext, R.anim.tutorail_alpha));
				break;
			case 2:
				img[2].setVisibility(VISIBLE);
				show(2);
				img[2].startAnimation(AnimationUtils.loadAnimation(
						mContext, R.anim.tutorail_alpha));
				break;
			case 3:
				img[3].setVisibility(VISIBLE);
				show(3);
				img[3].startAnimation(AnimationUtils.loadAnimation(
						mContext, R.anim.tutorail_alpha));
				break;
			case 4:
				img[4].setVisibility(VISIBLE);
				show(4);
				img[4].startAnimation(AnimationUtils.loadAnimation(
						mContext, R.anim.tutorail_alpha));
				break;
			case 5:
				img[5].setVisibility(VISIBLE);
				show(5);
				img[5].startAnimation(AnimationUtils.loadAnimation(
						mContext, R.anim.tutorail_alpha));
				break;
			case 6:
				img_center.setVisibility(VISIBLE);
				img_center.startAnimation(AnimationUtils.loadAnimation(
						mContext, R.anim.tutorail_alpha));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Hide handler: steps 0 to 5 hide img[step], step 6 hides the centre image, and step 7
	 * dismisses the popup after everything is gone.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandlerRe = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (Integer.valueOf(msg.what)) {
			case 0:
				img[0].setVisibility(GONE);
				break;
			case 1:
				img[1].setVisibility(GONE);
				break;
			case 2:
				img[2].setVisibility(GONE);
				break;
			case 3:
				img[3].setVisibility(GONE);
				break;
			case 4:
				img[4].setVisibility(GONE);
				break;
			case 5:
				img[5].setVisibility(GONE);
				break;
			case 6:
				img_center.setVisibility(GONE);
				break;
			case 7:
				if(mPopupWindow.isShowing() && mPopupWindow != null){
					mPopupWindow.dismiss();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	public PopupImageView(Context context) {
		super(context);
		init(context);
	}

	public PopupImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PopupImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@SuppressWarnings("deprecation")
	public void init(Context context) {
		mContext = context;
		setOnClickListener(this);
		setFocusable(true);
		mViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.popup_imageviewlayout, null);
		// Screen width read from saved data, defaulting to 0. show() centres the satellites
		// horizontally with it.
		width = SaveDataGlobal.getInt("display_width", 0);
		img = new ImageView[6];
		img_center = (ImageView) mViewGroup.findViewById(R.id.img_center);
		img[0] = (ImageView) mViewGroup.findViewById(R.id.img1);
		img[1] = (ImageView) mViewGroup.findViewById(R.id.img2);
		img[2] = (ImageView) mViewGroup.findViewById(R.id.img3);
		img[3] = (ImageView) mViewGroup.findViewById(R.id.img4);
		img[4] = (ImageView) mViewGroup.findViewById(R.id.img5);
		img[5] = (ImageView) mViewGroup.findViewById(R.id.img6);
		img_bottom = (ImageView) mViewGroup.findViewById(R.id.img_bottom);
		mRelativeBottom = (RelativeLayout) mViewGroup.findViewById(R.id.rl_bottom);
		img_center.setOnClickListener(this);
		img[0].setOnClickListener(this);
		img[1].setOnClickListener(this);
		img[2].setOnClickListener(this);
		img[3].setOnClickListener(this);
		img[4].setOnClickListener(this);
		img[5].setOnClickListener(this);
		// Angular step between satellites: 2π/7, about 0.898 rad, because the six images are
		// spaced as if there were seven slots.
		angle = (float) (Math.PI * 2 / (img.length + 1));
		mLinearLayout = (LinearLayout) mViewGroup.findViewById(R.id.linearlayout);
		mLinearLayout.setOnClickListener(this);
		// The popup covers the whole window. The transparent background and focus let it receive
		// touches outside its content.
		mPopupWindow = new PopupWindow(mViewGroup, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
	}

	@Override
	public void onClick(View v) {
		if (v == this) {
			if(mPopupWindow.isShowing() && mPopupWindow != null){
				mPopupWindow.dismiss();
			} else {
				mPopupWindow.showAtLocation(getRootView(), Gravity.NO_GRAVITY, 0,
						0);
				img_bottom.startAnimation(AnimationUtils.loadAnimation(
						mContext, R.anim.rotate_135));
				// The reveal timer ticks every 100 ms after a 200 ms delay. Step 6 fires at 200
				// ms, step 0 at 800 ms, and count then reaches -1 and the timer cancels itself.
				final Timer timer = new Timer(true);
				TimerTask task = new TimerTask() {
					public void run() {
						synchronized (PopupImageView.this) {
							if (timer != mTimer) {
								return;
							}
							Message message = mHandler.obtainMessage(count);
							mHandler.sendMessage(message);
							count--;
							if(count == -1){
								timer.cancel();
							}
						}
					}
				};
				// Any earlier timer is cancelled and replaced while the lock is held, so count is
				// reset to 6 before the new task can read it.
				synchronized (this) {
					if (mTimer != null) {
						mTimer.cancel();
					}
					count = 6;
					mTimer = timer;
				}
				timer.schedule(task, 200, 100);
			}
		}
		switch(v.getId()){
		case R.id.linearlayout:
			synchronized (this) {
				// The hide starts only after a full reveal (count == -1). Setting count to 0 also
				// blocks a second click from starting another hide.
				if(count == -1){
					count = 0;
					if(mPopupWindow.isShowing() && mPopupWindow != null){
						img_bottom.startAnimation(AnimationUtils.loadAnimation(
								mContext, R.anim.rotate_135r));
						final Timer timer = new Timer(true);
						TimerTask task = new TimerTask() {
							public void run() {
								synchronized (PopupImageView.this) {
									if (timer != mTimer) {
										return;
									}
									Message message = mHandlerRe.obtainMessage(count);
									mHandlerRe.sendMessage(message);
									count++;
									// Step 7 has already been sent when count reaches 8, so the
									// popup is dismissed at about 900 ms.
									if(count == 8){
										timer.cancel();
									}
								}
							}
						};
						mTimer = timer;
						mTimer.schedule(task, 200, 100);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	private void allViewGone() {
		for (int i = 0; i < img.length; i++) {
			img[i].setVisibility(View.GONE);
		}
		img_center.setVisibility(View.GONE);
	}

	/**
	 * Closes the popup, hides all images and starts ActiveAddActivity with the category id and
	 * request code 14. The context must be a BaseActivity.
	 */
	private void Dialogtrim(int category_id){
		mPopupWindow.dismiss();
		allViewGone();
		Intent intent = new Intent();
		intent.setClass(mContext, ActiveAddActivity.class);
		intent.putExtra("category_id", category_id);
		((BaseActivity) mContext).startActivityForResult(intent, 14);
	}

	/**
	 * Positions img[i] on a circle around the centre image. The layout waits for the next layout
	 * pass, because widths are zero until the view has been measured.
	 */
	private void show(final int i) {
		ViewTreeObserver vto2 = img[i].getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				ViewTreeObserver obs = img[i].getViewTreeObserver();
				obs.removeGlobalOnLayoutListener(this);
				// Radius is the mean of the two widths plus a 15 px gap. For example, widths of 60
				// and 80 give r = 85.
				r = (img[i].getWidth() + img_center.getWidth()) / 2 + 15;
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// Angle θ = (i+1)·angle − π/4 + i·π/30. For i = 0 that is about 0.112 rad, so with
				// r = 85 the image shifts about 9.5 px right (x) and about 84.5 px below the
				// centre line (y).
				float xLenth = (float) (width / 2 - img[i].getWidth() / 2) + (float) (r
						* Math.sin((i + 1) * angle - Math.PI / 2 * 0.5 + i
								* Math.PI / 30));
				float yLenth = (float) (((View) img_center.getParent())
						.getHeight() / 2 + img_center.getWidth() / 2
						- img[i].getHeight() / 2) + (float) (r
						* Math.cos((i + 1) * angle - Math.PI / 2 * 0.5  + i
								* Math.PI / 30));
				params.setMargins((int) xLenth, (int) yLenth, 0, 0);
				img[i].setLayoutParams(params);
			}
		});
	}
}
