/*
 * Shows a list of live streams as a horizontally paged card strip, where the card nearest the
 * centre is drawn at full size and the others are shrunk to 0.925. Requests go out through
 * sendDataNoBlock tagged with an F_* code, and onDataRecv routes the reply by that code to
 * dealList, which replaces or extends mLives, or to dealListStartEnd, which only updates each
 * entry's status. mLives is the same list object the adapter was given, so both handlers change it
 * in place and then call notifyDataSetChanged. onViewCreated must run before any request, because
 * getList uses mAnim, which is built there.
 */
package com.elvivio.yueyue.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.animation.ObjectAnimator;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseFragment;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.LivePublishActivity;
import com.elvivio.yueyue.activity.VIPCenterActivity;
import com.elvivio.yueyue.entity.LiveInfo;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.recycle.adapter.LiveListAdapter;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.AlertDialog;
import com.elvivio.yueyue.widget.material.CircleProgressBar;
import com.elvivio.yueyue.widget.material.ProgressWheel;
import com.elvivio.yueyue.widget.material.SwipeRefreshLayout;
import com.elvivio.yueyue.widget.recyclerviewpager.RecyclerViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HorizontalLayoutFragment extends BaseFragment implements
		View.OnClickListener {
	private RecyclerViewPager mRecyclerView;
	private ObjectAnimator mAnim;
	private Toast mToast;
	private ProgressWheel mProgressWheel;
	private LiveListAdapter mAdapter;
	private LinearLayoutManager mLinearManager;
	private boolean mIsLoading = false;
	/**
	 * Starts true, so the title refresh button is ignored until the first list reply reaches
	 * dealList and clears it.
	 */
	private boolean mIsFreshing = true;
	private boolean mCanFreshing = true;
	private int mPageindex = 1;
	private boolean mCanLoad = true;
	/**
	 * Set by the title button after it sends its refresh; dealList reads it to show a completion
	 * toast once, then clears it.
	 */
	private boolean mIsFromBtn = false;
	private long mDateLine_Scope = 0;
	private final int F_GET_LIST_REFRESH = 1001;
	private final int F_GET_LIST_INIT = 1003;
	private final int F_GET_LIST_LOAD = 1002;
	private final int F_GET_LIST_STARTEND = 1004;
	private final int F_DEL_USER = 1004;
	private SwipeRefreshLayout mSwipeRefresh;
	private CircleProgressBar mProgressBar;
	/**
	 * Handed to the adapter by reference, so it is changed in place and never reassigned.
	 */
	private List<LiveInfo> mLives = new ArrayList<LiveInfo>();

	private View mViewRoot;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated root is cached across view re-creation, so widgets keep their state.
		if (mViewRoot == null) {
			mViewRoot = inflater.inflate(R.layout.layout_horizontal, container,
					false);
		} else {
			// A View can have only one parent, so the cached root is detached from its old
			// container before being returned; re-adding it while still attached would throw.
			if (mViewRoot.getParent() != null) {
				((ViewGroup) mViewRoot.getParent()).removeView(mViewRoot);
			}
		}
		return mViewRoot;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		mToast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 0);

		mRecyclerView = (RecyclerViewPager) view.findViewById(R.id.list);
		mTvTitleRight = (TextView) view.findViewById(R.id.tv_title_right);
		mSwipeRefresh = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_view);
		mBtnTitleLeft = (Button) view.findViewById(R.id.btn_title_left);
		mProgressWheel = (ProgressWheel) view.findViewById(R.id.progress_bar);
		mTvTitleRight.setOnClickListener(this);
		mBtnTitleLeft.setOnClickListener(this);
		mSwipeRefresh.setColorSchemeResources(R.color.main_red);
		mSwipeRefresh
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {

						// A pull-to-refresh always reloads from page one and goes through the same
						// REFRESH path as the title button.
						mIsFreshing = true;
						mPageindex = 1;
						getList(F_GET_LIST_REFRESH);
					}
				});
		mProgressBar = new CircleProgressBar(getAct());
		mLinearManager = new LinearLayoutManager(getActivity(),
				LinearLayoutManager.HORIZONTAL, false);

		mRecyclerView.setLayoutManager(mLinearManager);
		mAdapter = new LiveListAdapter(getAct(), mLives, mApplication);
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLongClickable(true);
		// Spins the title left button continuously (repeat count -1) at one turn per 500 ms while
		// a REFRESH or INIT request is pending; dealList cancels it.
		mAnim = ObjectAnimator.ofFloat(mBtnTitleLeft, "rotation", 0f, 360f);
		mAnim.setInterpolator(new LinearInterpolator());
		mAnim.setDuration(500);
		mAnim.setRepeatCount(-1);
		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {

				updateState(newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

				// 改变滚动比例
				int cCount = mRecyclerView.getChildCount();
				// No children means nothing to scale, and getChildAt(0) below would return null.
				if (cCount == 0) {
					return;
				}

				View childAt = mRecyclerView.getChildAt(0);
				int childWidth = childAt.getWidth();

				// The left edge a child has when it is centred, using the first child's width for
				// all children, e.g. width 1080 and child 900 gives 90.
				int centerPosition = (mRecyclerView.getWidth() - childWidth) / 2;

				for (int i = 0; i < cCount; i++) {
					View v = recyclerView.getChildAt(i);
					float rf = 0;
					// Children at or left of centre shrink as they slide left: with centre 90 and
					// width 900, left 90 gives factor 0 and scale 1, left -360 gives 0.5 and scale
					// 0.9625, and anything at or past -810 is held at factor 1 and scale 0.925.
					if (v.getLeft() <= centerPosition) {
						float factor = 0;
						if (v.getLeft() >= (centerPosition - v.getWidth())) {
							factor = (centerPosition - v.getLeft() * 1.0f)
									/ v.getWidth(); // 滑动的百分比
						} else {
							factor = 1f;
						}

						rf = 1f - factor * (0.075f); // 改变比例
						v.setScaleY(rf);
						v.setScaleX(rf); // 大小改变代码
						LogGlobal.log("changeScroll1");

					} else {
						// Children right of centre grow as they approach it: the right limit is
						// 1080-90=990, so left 540 gives factor 0.5 and scale 0.9625. Past 990, rf
						// stays 0 and the scale is 0.925.
						if (v.getLeft() <= (recyclerView.getWidth() - centerPosition)) {
							float factor = 0;
							factor = ((recyclerView.getWidth() - centerPosition) - v
									.getLeft() * 1.0f) / v.getWidth(); // 滑动的百分比
							rf = factor; // 改变比例
						}
						v.setScaleY(rf * (0.075f) + (1f - 0.075f));
						v.setScaleX(rf * (0.075f) + (1f - 0.075f)); // 大小改变代码
						LogGlobal.log("changeScroll2");
					}
				}
			}
		});
		mRecyclerView.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {

			@Override
			public void OnPageChanged(int oldPosition, int newPosition) {

				Log.d("test", "oldPosition:" + oldPosition + " newPosition:"
						+ newPosition);
			}
		});
		mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {

				// After each layout, scales are reset without scrolling. With only two children,
				// the pager sits at an end: at position 0 the first child is current, otherwise
				// the second one is.
				if (mRecyclerView.getChildCount() < 3) {
					if (mRecyclerView.getChildAt(1) != null) {
						if (mRecyclerView.getCurrentPosition() == 0) {
							View v1 = mRecyclerView.getChildAt(1);
							v1.setScaleY(0.925f);

							v1.setScaleX(0.925f);
							View v0 = mRecyclerView.getChildAt(0);
							v0.setScaleX(1.0f);
							v0.setScaleY(1.0f);

						} else {
							View v1 = mRecyclerView.getChildAt(0);
							v1.setScaleY(0.925f);
							v1.setScaleX(0.925f);
							View v0 = mRecyclerView.getChildAt(1);
							v0.setScaleY(1.0f);
							v0.setScaleX(1.0f);
							LogGlobal.log("demo", "change2");

						}

					}

				} else {
					// With three or more children, the middle one (index 1) is taken as current
					// and its two neighbours are shrunk. Children past index 2 are not touched
					// here.
					if (mRecyclerView.getChildAt(0) != null) {
						View v0 = mRecyclerView.getChildAt(0);
						v0.setScaleY(0.925f);
						v0.setScaleX(0.925f);
						LogGlobal.log("demo", "change3");

					}
					if (mRecyclerView.getChildAt(2) != null) {
						View v2 = mRecyclerView.getChildAt(2);
						v2.setScaleY(0.925f);
						v2.setScaleX(0.925f);
						LogGlobal.log("demo", "change4");

					}
					if (mRecyclerView.getChildAt(1) != null) {
						View v1 = mRecyclerView.getChildAt(1);
						v1.setScaleY(1.00f);
						v1.setScaleX(1.00f);
						LogGlobal.log("demo", "change4");

					}

				}

			}
		});
		// The list stays hidden behind the progress wheel until the INIT reply arrives, when
		// dealList swaps them.
		mSwipeRefresh.setVisibility(View.GONE);
		mProgressWheel.setVisibility(View.VISIBLE);
		getList(F_GET_LIST_INIT);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		LogGlobal.log("HorizontalLayoutFragment.requestCode:" + requestCode
				+ "resultCode:" + resultCode);
		// Runs for any returning request, including the publish (105) and VIP (90) screens, and
		// refreshes only the status of the streams already shown.
		getListStartEnd(mLives.size());
	}

	@Override
	protected void init() {

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initEvents() {

	}

	private void delUser(int liveUid) {
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=" + "YOUR_APP_SECRET");
		addSome(sb, "live_uid", "" + liveUid);
		sendDataNoBlock("live/del_user", sb.toString(), F_DEL_USER);
	}

	public void scrollLeft() {
		mRecyclerView.scrollToPosition(0);
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {

		// Only these three codes are handled; any other code falls through to default and its
		// reply is dropped.
		switch (iCode) {
		case F_GET_LIST_REFRESH:
			dealList(jsonObj, F_GET_LIST_REFRESH);
			break;
		case F_GET_LIST_INIT:
			dealList(jsonObj, F_GET_LIST_INIT);
			break;
		case F_GET_LIST_STARTEND:
			dealListStartEnd(jsonObj);
			break;
		default:
			break;
		}
	}

	private void updateState(int state) {
	}

	// 刷新直播列表
	private void getList(int iCode) {

		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=" + "YOUR_APP_SECRET");
		addSome(sb, "startrow", "1");
		addSome(sb, "endrow", "100");
		// Only full reloads spin the button, matching dealList, which cancels the animation for
		// the same two codes.
		if (iCode == F_GET_LIST_REFRESH || iCode == F_GET_LIST_INIT) {
			mAnim.start();
		}
		// The current time in milliseconds is sent as the dateline_scope value on every request.
		addSome(sb, "dateline_scope", "" + System.currentTimeMillis());
		sendDataNoBlock("live/get_list", sb.toString(), iCode);
	}

	// 获取直播列表
	private void getListStartEnd(int endraw) {
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=" + "YOUR_APP_SECRET");
		addSome(sb, "startrow", "1");
		addSome(sb, "endrow", "100");
		addSome(sb, "dateline_scope", "" + System.currentTimeMillis());
		sendDataNoBlock("live/get_list", sb.toString(), F_GET_LIST_STARTEND);

	}

	// 获取直播列表返回数据处理
	private void dealListStartEnd(JSONObject jsonObj) {

		ArrayList<LiveInfo> lives = gson.fromJson(
				JsonUtil.getString(jsonObj, "list"),
				new TypeToken<ArrayList<LiveInfo>>() {
				}.getType());

		// A missing or unparsable "list" is treated as empty, so the loops below still run.
		if (lives == null) {
			lives = new ArrayList<LiveInfo>();
		}
		mIsFreshing = false;
		mIsFromBtn = false;

		// Each shown stream gets status 0 if its uid appears in the fresh reply and 1 if it does
		// not. Entries are never added or removed here. The comparison is a nested scan costing
		// shown × returned.
		for (LiveInfo live : mLives) {
			int i = 1;
			for (LiveInfo livetmp : lives) {
				if (livetmp.getUid() == live.getUid()) {
					i = 0;
				}
			}
			live.setStatus(i);
		}
		mAdapter.notifyDataSetChanged();

	}

	// 获取直播列表并阻塞
	private void getListBlock(int iCode) {

		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=" + "YOUR_APP_SECRET");
		sendData("live/get_list", sb.toString(), iCode, " ");

	}

	// 获取直播列表返回数据处理
	private void dealList(JSONObject jsonObj, int iCode) {

		// The reply is parsed into LiveInfo objects the same way as in dealListStartEnd.
		ArrayList<LiveInfo> lives = gson.fromJson(
				JsonUtil.getString(jsonObj, "list"),
				new TypeToken<ArrayList<LiveInfo>>() {
				}.getType());

		if (lives == null) {
			lives = new ArrayList<LiveInfo>();
		}
		// REFRESH and INIT replace the list, while any other code would only append. Both also end
		// the refreshing state and stop the spinning button.
		if (iCode == F_GET_LIST_REFRESH || iCode == F_GET_LIST_INIT) {
			mIsFreshing = false;
			mLives.clear();
			mAnim.cancel();
		}
		if (iCode == F_GET_LIST_REFRESH) {
			mSwipeRefresh.setRefreshing(false);
		}

		if (mIsFromBtn) {
			showCustomToast("刷新完成");
			mIsFromBtn = false;
		}
		// The first successful reply reveals the list and hides the initial progress wheel.
		if (iCode == F_GET_LIST_INIT) {
			mSwipeRefresh.setVisibility(View.VISIBLE);
			mProgressWheel.setVisibility(View.GONE);
		}
		for (LiveInfo live : lives) {
			mLives.add(live);
		}

		mAdapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_title_left:
			// The guard stops overlapping refreshes. The list jumps back to the first card before
			// reloading.
			if (!mIsFreshing) {
				mIsFreshing = true;
				mRecyclerView.scrollToPosition(0);
				mPageindex = 1;
				getList(F_GET_LIST_REFRESH);
				mIsFromBtn = true;
			}
			break;
		case R.id.tv_title_right:
			LogGlobal.log("LIVE_ROLE_id="
					+ mApplication.mUserInfo.getLive_role_id());
			// Only users with a positive live role id may publish, and BaseActivity.checkInfo must
			// also pass. Others get a dialog offering the VIP centre.
			if (mApplication.mUserInfo.getLive_role_id() > 0) {
				if (((BaseActivity) getActivity()).checkInfo()) {
					Intent intent = new Intent(getAct(),
							LivePublishActivity.class);
					startActivityForResult(intent, 105);
				}
			} else {
				new AlertDialog(getActivity())
						.builder().setTitle("只有VIP才能发起视频")
						.setPositiveButton("开通VIP", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(),
										VIPCenterActivity.class);
								startActivityForResult(intent, 90);

							}
						}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
			}
			break;

		default:
			break;
		}

	}

}
