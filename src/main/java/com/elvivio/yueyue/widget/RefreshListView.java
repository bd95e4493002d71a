/*
 * Adds pull-down and pull-up refresh gestures to a ListView through its touch handling.
 * setHeadFootView adds the optional header and footer views, and setOnRefreshListener supplies the
 * callback; without a listener all touches take the default path. onTouchEvent moves a small state
 * machine from INITIAL into a header pull or a footer pull and calls the listener when the gesture
 * is complete. A listener that returns true freezes further gesture handling until
 * notifyRefreshFinish resets the view. Thresholds scale with the stored display height.
 */
package com.elvivio.yueyue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvivio.yueyue.R;
import com.elvivio.yueyue.common.DateHelper;
import com.elvivio.yueyue.global.SaveDataGlobal;

import java.util.Date;

public class RefreshListView extends ListView
{
	/**
	 * Receives true for a header refresh and false for a footer refresh; returning true means a
	 * refresh has started and blocks gestures until notifyRefreshFinish.
	 */
	public interface doRefreshInterface
	{
		public boolean doRefresh(boolean bRefreshHeader);
	}
	
	private doRefreshInterface lsner = null;
	private View mHeadView = null;
	private View mFootView = null;
	/**
	 * True while a refresh the listener accepted is in progress; cleared only by
	 * notifyRefreshFinish.
	 */
	private boolean bBlocking = false;

	/**
	 * NOTHING before any press, INITIAL after a press, the two UP states while the header is being
	 * pulled, and DOWN_PULL_TO_REFRESH when the footer is in reach.
	 */
	private static enum State
	{
		NOTHING,
		INITIAL,
		UP_PULL_TO_REFRESH,
		UP_RELEASE_TO_REFRESH,
		DOWN_PULL_TO_REFRESH
	}
	
	/**
	 * Pixel thresholds: the footer pull distance, the header distance that arms release, and the
	 * header height cap. The constructor replaces the last two.
	 */
	private int iFlingDownHeight = 20;
	private int iFlingUpHeight = 200;
	private int iMaxFlingHeight = 500;
	
	private LinearLayout llHead = null;
	private LinearLayout llFoor = null;
	
	private State iState = State.NOTHING;
	private int iLastY = 0;
	
	public RefreshListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// With the default height of 800 the header arms at 80 px and stops growing at 200 px.
		int iHeight = SaveDataGlobal.getInt("display_height", 800);
		iFlingUpHeight = iHeight / 10;
		iMaxFlingHeight = iHeight / 4;
	}
	
	private boolean isUpState()
	{
		return iState == State.UP_PULL_TO_REFRESH || iState == State.UP_RELEASE_TO_REFRESH;
	}
	
	private boolean isPullState()
	{
		return iState == State.UP_PULL_TO_REFRESH;
	}
	
	private boolean isReleaseState()
	{
		return iState == State.UP_RELEASE_TO_REFRESH;
	}
	
	private boolean isDownState()
	{
		return iState == State.DOWN_PULL_TO_REFRESH;
	}
	
	private boolean isInitState()
	{
		return iState == State.INITIAL;
	}
	
	private void setState(State s)
	{
		iState = s;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// A refresh in progress or a missing listener skips the state machine entirely.
		if(bBlocking || lsner == null)
			return super.onTouchEvent(ev);
		
		int iNowY = (int)ev.getY();
		
		switch (ev.getAction()) 
		{
		case MotionEvent.ACTION_DOWN:
			setState(State.INITIAL);
			iLastY = (int)ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Lifting the finger in pull state leaves bBlocking false, so the header hides; only
			// release state asks the listener, and showing the loading view depends on its answer.
			if(isUpState() && mHeadView != null)
			{
				if(isReleaseState())
				{
					bBlocking = lsner.doRefresh(true);
				}
				if(bBlocking)
				{
					showLoadingView();
				}
				else
					hideHeadView();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(isUpState() && mHeadView != null)	//下拉刷新，刷新头。
			{
				// Height is the distance from where the pull began, clamped at 0. With the 800 px
				// defaults, a 100 px drag sets the height and arms release. A 250 px drag leaves
				// the height at its last value under 200, and dragging back under 80 disarms it.
				int iHeight = Math.max(0, iNowY - iLastY);
				if(iHeight < iMaxFlingHeight)	//最大只能拉到iMaxFlingHeight。
					setHeadViewHeight(iHeight);
				if(iHeight >= iFlingUpHeight)
				{
					if(isPullState())
					{
						showReleaseToRefreshAnim();
						setState(State.UP_RELEASE_TO_REFRESH);
					}
				}
				else
				{
					if(isReleaseState())
					{
						showPullToRefreshAnim();
						setState(State.UP_PULL_TO_REFRESH);
					}
				}
			}
			else if(isDownState() && mFootView != null)	//上拉到底，刷新脚。
			{
				// The state stays DOWN, so each further move more than 20 px above iLastY calls
				// the listener again until it accepts.
				if(iLastY - iNowY > iFlingDownHeight)
				{
					bBlocking = lsner.doRefresh(false);
					if(bBlocking)
						mFootView.setVisibility(View.VISIBLE);	//TODO: 自定义动画。
				}
			}
			else if(isInitState())
			{
				if(iNowY > iLastY)	//下拉
				{
					// The header appears only when the first row is visible, so pulling down in
					// the middle of the list scrolls normally.
					if(mHeadView != null && getFirstVisiblePosition() == 0)
					{
						setHeadViewHeight(iNowY - iLastY);
						showHeadView();
						setState(State.UP_PULL_TO_REFRESH);
					}
				}
				else if(iNowY < iLastY)
				{
					if(mFootView != null && getLastVisiblePosition() == getCount() - 1)
						setState(State.DOWN_PULL_TO_REFRESH);
				}
				// iLastY is refreshed only in INITIAL, so once a pull state is entered, distances
				// are measured from the point where the pull began.
				iLastY = (int)ev.getY();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
	
	private void hideHeadView()
	{
		ImageView iv_1 = (ImageView) mHeadView.findViewById(R.id.iv_1);
		iv_1.clearAnimation();
		mHeadView.setVisibility(View.GONE);
	}
	
	private void setHeadViewHeight(int iHeight)
	{
		ViewGroup.LayoutParams lp = mHeadView.getLayoutParams();
		lp.height = iHeight;
		mHeadView.setLayoutParams(lp);
	}

	private void showLoadingView()
	{
		// WRAP_CONTENT drops the dragged height, so the loading header takes its natural size
		// while the spinner replaces the arrow.
		setHeadViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		ImageView iv_1 = (ImageView) mHeadView.findViewById(R.id.iv_1);
		iv_1.clearAnimation();
		iv_1.setVisibility(View.GONE);
		((ProgressBar)mHeadView.findViewById(R.id.pb_1)).setVisibility(View.VISIBLE);
		((TextView)mHeadView.findViewById(R.id.tv_1)).setText("加载中");
		TextView tv_2 = (TextView) mHeadView.findViewById(R.id.tv_2);
		tv_2.setText("更新于：" + DateHelper.dateFormate(new Date(), "yyyy-MM-dd HH:mm:ss"));
	}
	
	private void showPullToRefreshAnim()
	{
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_180r);
		ImageView iv_1 = (ImageView) mHeadView.findViewById(R.id.iv_1);
		iv_1.startAnimation(anim);
		((TextView)mHeadView.findViewById(R.id.tv_1)).setText("下拉刷新");
	}
	private void showReleaseToRefreshAnim()
	{
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_180);
		ImageView iv_1 = (ImageView) mHeadView.findViewById(R.id.iv_1);
		iv_1.startAnimation(anim);
		((TextView)mHeadView.findViewById(R.id.tv_1)).setText("松开刷新");
		
		TextView tv_2 = (TextView) mHeadView.findViewById(R.id.tv_2);
		tv_2.setText("更新于：" + DateHelper.dateFormate(new Date(), "yyyy-MM-dd HH:mm:ss"));
	}
	
	private void showHeadView()
	{
		//iv_1显示，pb_1隐藏。
		mHeadView.setVisibility(View.VISIBLE);
		ImageView iv_1 = (ImageView) mHeadView.findViewById(R.id.iv_1);
		iv_1.setVisibility(View.VISIBLE);
		((ProgressBar)mHeadView.findViewById(R.id.pb_1)).setVisibility(View.GONE);
		((TextView)mHeadView.findViewById(R.id.tv_1)).setText("下拉刷新");
	}
	
	public void setHeadFootView(Context ct, int iHead, int iFoot)	//头和脚。如果一个不要就设置一个为0。
	{
		// Each view is wrapped in its own container and added as a non-selectable list item,
		// hidden until a gesture shows it.
		if(iHead != 0)
		{
			LinearLayout llHead = (LinearLayout) LayoutInflater.from(ct).inflate(R.layout.layout_refreshlistview_headfoot_container, null);
			mHeadView = LayoutInflater.from(ct).inflate(iHead, null);
			llHead.addView(mHeadView);
			mHeadView.setVisibility(View.GONE);
			//addHeaderView要在setAdapter之前
			addHeaderView(llHead, null, false);
		}
		if(iFoot != 0)
		{
			LinearLayout llHead = (LinearLayout) LayoutInflater.from(ct).inflate(R.layout.layout_refreshlistview_headfoot_container, null);
			mFootView = LayoutInflater.from(ct).inflate(iFoot, null);
			llHead.addView(mFootView);
			mFootView.setVisibility(View.GONE);
			//addFooterView要在setAdapter之前
			addFooterView(llHead, null, false);
		}
	}
	
	public void setOnRefreshListener(doRefreshInterface ln)
	{
		lsner = ln;
	}
	
	/**
	 * Must be called once a refresh the listener accepted has finished; until then bBlocking stays
	 * true and gestures are ignored.
	 */
	public void notifyRefreshFinish()
	{
		iState = State.NOTHING;
		if(mHeadView != null)
			mHeadView.setVisibility(View.GONE);
		if(mFootView != null)
			mFootView.setVisibility(View.GONE);
		bBlocking = false;
	}
}
