/*
 * Shows the signed-in user's profile page. The header comes from self, and the counts and visitors
 * come from a cached "my_info" JSON object, which is drawn first. init then requests
 * "user/get_imploded" without blocking, and the reply comes back through onDataRecv, which caches
 * it and redraws the page. Menu rows are filled by setItem, clicks go through onClick to
 * activities started for a result, and onActivityResult refreshes the page for some request codes.
 * init relies on the views that initViews looks up.
 */
package com.elvivio.yueyue.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseFragment;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.ActiveManageActivity;
import com.elvivio.yueyue.activity.ConvertCashActivity;
import com.elvivio.yueyue.activity.RechargeActivity;
import com.elvivio.yueyue.activity.SettingActivity;
import com.elvivio.yueyue.activity.UserDealingListActivity;
import com.elvivio.yueyue.activity.UserFollowListActivity;
import com.elvivio.yueyue.activity.UserFollowedListActivity;
import com.elvivio.yueyue.activity.UserFollowingListActivity;
import com.elvivio.yueyue.activity.UserFriendCircleActivity;
import com.elvivio.yueyue.activity.UserInfoActivity;
import com.elvivio.yueyue.activity.UserVisitListActivity;
import com.elvivio.yueyue.adapter.UserVisitAdapter;
import com.elvivio.yueyue.common.NoticeHelper;
import com.elvivio.yueyue.entity.UserInfo;
import com.elvivio.yueyue.entity.UserVisitInfo;
import com.elvivio.yueyue.global.SaveDataGlobal;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.NoScrollGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyFragment extends BaseFragment implements View.OnClickListener {

	private ImageView mIvAvatar, mIvGender, mIvBg,mIvVip;
	private TextView mTvNickname, mTvAge, mTvEdit, mTvCredits, mTvFollow,
			mTvFollowed, mTvFollowing,mTvFansNum;
	private NoScrollGridView mGvVisit;
	private UserVisitAdapter mVisitAdapter;
	private ScrollView mSvMain;
	private LinearLayout mLlAvatar;

	/**
	 * Request code passed to sendDataNoBlock and matched again in onDataRecv to route the reply to
	 * dealGetImploded.
	 */
	private final int F_GET_IMPLODED = 1;
	/**
	 * This one list instance is handed to the adapter and refilled in place with clear and add,
	 * never reassigned, so the adapter and this fragment work on the same list.
	 */
	private ArrayList<UserVisitInfo> mVisits = new ArrayList<UserVisitInfo>();

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		MobclickAgent.onEvent(getActivity(), "我的");
	}

	@Override
	protected void initViews() {
		mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
		mTvNickname = (TextView) findViewById(R.id.tv_nickname);
		mTvAge = (TextView) findViewById(R.id.tv_age);
		mIvGender = (ImageView) findViewById(R.id.iv_gender);
		mTvEdit = (TextView) findViewById(R.id.tv_edit);
		mGvVisit = (NoScrollGridView) findViewById(R.id.gv_visit);
		mTvCredits = (TextView) findViewById(R.id.tv_credits);
		mTvFollow = (TextView) findViewById(R.id.tv_follow);
		mTvFollowed = (TextView) findViewById(R.id.tv_followed);
		mTvFollowing = (TextView) findViewById(R.id.tv_following);
		mSvMain = (ScrollView) findViewById(R.id.sv_main);
		mIvBg = (ImageView) findViewById(R.id.iv_bg);
		mLlAvatar = (LinearLayout) findViewById(R.id.ll_avatar);
		mTvFansNum = (TextView) findViewById(R.id.tv_newFans);
		mIvVip = (ImageView) findViewById(R.id.iv_vip);
		
	}

	@Override
	protected void initEvents() {
		mTvEdit.setOnClickListener(this);
		mTvFollow.setOnClickListener(this);
		mTvFollowed.setOnClickListener(this);
		mTvFollowing.setOnClickListener(this);
		mLlAvatar.setOnClickListener(this);
	}
	
	private void initNewFansNum(){
		// Hides the badge when the unread-fan count is zero; otherwise shows it with a plus sign,
		// so a count of 3 displays "+3".
		if(NoticeHelper.getUnreadFans() == 0){
			mTvFansNum.setVisibility(View.GONE);
		}else{
			mTvFansNum.setVisibility(View.VISIBLE);
			mTvFansNum.setText("+"+NoticeHelper.getUnreadFans());
		}
	}
	private void initRole(){
		 // Each link is null-checked before reading the role, and the VIP icon shows only for role
		 // id 2; any other value or a missing user hides it.
		 if(mApplication != null && mApplication.mUserInfo != null && 2 == mApplication.mUserInfo.getRole_id()){
			 mIvVip.setVisibility(View.VISIBLE);
		 }else{
			 mIvVip.setVisibility(View.GONE);
		 }
		
	}
	/**
	 * Binds the seven menu rows; calling it again re-applies the icons, the labels and the
	 * visibility of include_7.
	 */
	private void initItem(){
		 setItem(R.id.include_1, R.drawable.ic_my_active,"我的活动");
		 setItem(R.id.include_2, R.drawable.ic_my_account,"我的账户");
		 setItem(R.id.include_3, R.drawable.ic_my_gift,"我的礼物");
		 setItem(R.id.include_4, R.drawable.ic_my_visit,"最近访客");
		 setItem(R.id.include_5, R.drawable.ic_my_set,"设置");
		 setItem(R.id.include_6, R.drawable.ic_my_circle,"我的同城圈");
		 setItem(R.id.include_7, R.drawable.ic_convert_cash,"我的收益");
		 
	}

	@Override
	public void init() {
		BaseApplication.imageLoader.displayImage(self.getAvatar(), mIvAvatar,
				BaseApplication.options);
		mTvNickname.setText(self.getNickname());
		mTvAge.setText(self.getAge() + "");
		initNewFansNum();
		initRole();
		initItem();
		// Gender 1 and 2 choose the icon, the background, the edit-text colour and the icon beside
		// the credits; any other value leaves the layout's defaults.
		switch (self.getGender()) {
		case 1:
			mIvGender.setImageResource(R.drawable.ic_male);
			mIvBg.setImageDrawable(getResources().getDrawable(R.drawable.pic_boy_bg));
			
			Drawable imgboy = getResources().getDrawable(R.drawable.ic_finance);
			mTvEdit.setTextColor(getResources().getColor(R.color.edit_male_color));
			// setCompoundDrawables draws nothing unless the drawable already has bounds, so they
			// are set to its minimum size first.
			imgboy.setBounds(0, 0, imgboy.getMinimumWidth(), imgboy.getMinimumHeight());  
			mTvCredits.setCompoundDrawables(imgboy, null, null, null);
			break;
		case 2:
			mIvGender.setImageResource(R.drawable.ic_female);
			mIvBg.setImageDrawable(getResources().getDrawable(R.drawable.pic_girl_bg));
			
			Drawable imggril = getResources().getDrawable(R.drawable.ic_charm_small);
			mTvEdit.setTextColor(getResources().getColor(R.color.edit_female_color));
			imggril.setBounds(0, 0, imggril.getMinimumWidth(), imggril.getMinimumHeight());  
			mTvCredits.setCompoundDrawables(imggril, null, null, null);
			break;
		default:
			break;
		}
		
		JSONObject jsonObj = mCache.getAsJSONObject("my_info");
		// A missing or empty cache skips this block and leaves the visitor list as it was until
		// the network reply arrives.
		if (jsonObj != null && jsonObj.length() > 0) {
			ArrayList<UserVisitInfo> visits = gson.fromJson(
					JsonUtil.getString(jsonObj, "visit"),
					new TypeToken<ArrayList<UserVisitInfo>>() {
					}.getType());
			UserInfo mUser = gson.fromJson(JsonUtil.getString(jsonObj, "user"),
					UserInfo.class);
			// Gender 1 shows the gold total; every other gender, including unknown values, shows
			// the credits total.
			if (self.getGender() == 1) {
				mTvCredits.setText(mUser.getSum_gold() + "");
				
			} else {
				mTvCredits.setText(mUser.getSum_credits() + "");
			}
			
			
			mVisits.clear();
			for (UserVisitInfo visit : visits)
				mVisits.add(visit);
		}
		// A new adapter is built on each call to init, including the re-run after the profile
		// editor returns.
		mVisitAdapter = new UserVisitAdapter(mApplication, getActivity(),mVisits);
		mGvVisit.setAdapter(mVisitAdapter);
		// Always starts a network refresh with the application's stored latitude and longitude.
		getImploded(mApplication.mLat, mApplication.mLng);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 19:
			// A result of 3 for request 19 is passed on to the host activity, which is then
			// closed.
			if (3 == resultCode) {
				getActivity().setResult(3);
				getActivity().finish();
			}
			break;
		case 26:
			// After the profile editor returns, the values are read back from SaveDataGlobal,
			// falling back to "" and 0, and init redraws the whole page and asks for new data.
			self.setAvatar(SaveDataGlobal.getString("user_avatar", ""));
			self.setNickname(SaveDataGlobal.getString("user_nickname", ""));
			self.setAge(SaveDataGlobal.getInt("user_age", 0));
			init();
			break;
		case 99:
			// The unread count was cleared before the followers list opened, so on return the
			// badge hides unless new fans came in meanwhile.
			initNewFansNum();
			break;
		default:
			break;
		}
	}

	/**
	 * Fills one included row layout; an id that finds no view is skipped without error. Only the
	 * account row (include_2) shows its VIP marker, and the earnings row (include_7) is visible
	 * only when live_role_id is above zero.
	 */
	public void setItem(int iLayout, int iRes, String sText) {
		LinearLayout linear = (LinearLayout) findViewById(iLayout);
		if (linear != null) {
			ImageView iv_ico = (ImageView) linear.findViewById(R.id.iv_ico);
			TextView tv_name = (TextView) linear.findViewById(R.id.tv_name);
			ImageView iv_vip = (ImageView) linear.findViewById(R.id.iv_vip);
			
			tv_name.setText(sText);
			iv_ico.setImageResource(iRes);
			linear.setOnClickListener(this);
			
			if(R.id.include_2 == iLayout){
				iv_vip.setVisibility(View.VISIBLE);
			}else{
				iv_vip.setVisibility(View.GONE);
			}
			if(R.id.include_7 == iLayout){
				linear.setVisibility(mApplication.mUserInfo.getLive_role_id() > 0 ? View.VISIBLE
								: View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		 Intent intent = new Intent();
		// Stays 0 for rows whose result this fragment ignores; only the profile entries use 26 and
		// the followers entry uses 99, the codes onActivityResult acts on.
		int activityType = 0;
		switch (v.getId()) {
		case R.id.tv_edit:
		case R.id.ll_avatar:
			intent.setClass(getActivity(), UserInfoActivity.class);
			activityType=26;
			intent.putExtra("uid", self.getUid());
			break;
		case R.id.tv_follow:
			intent.setClass(getActivity(), UserFollowListActivity.class);
			break;
		case R.id.tv_followed:
			intent.setClass(getActivity(), UserFollowedListActivity.class);
			activityType = 99;
			// Cleared before navigating so the badge update for request 99 sees zero when the user
			// returns.
			NoticeHelper.clearUnreadFans();
			break;
		case R.id.tv_following:
			intent.setClass(getActivity(), UserFollowingListActivity.class);
			break;
		case R.id.include_6:
			intent.setClass(getActivity(), UserFriendCircleActivity.class);
			break;
			
		//我的活动
		case R.id.include_1:
			intent.setClass(getActivity(), ActiveManageActivity.class);
			intent.putExtra("tag", 0);
			break;
			
		//我的账户
		case R.id.include_2:
			intent.setClass(getActivity(), RechargeActivity.class);
			break;
		
		//我的礼物
			case R.id.include_3:
				intent.setClass(getActivity(), UserDealingListActivity.class);
				break;
		//最近来客
			case R.id.include_4: 
				intent.setClass(getActivity(), UserVisitListActivity.class);
				break;
			
		//设置
			case R.id.include_5:
				intent.setClass(getActivity(), SettingActivity.class);
				break;	
		//我的收益
			case R.id.include_7: 
				intent.setClass(getActivity(), ConvertCashActivity.class);
				break;	
						
		default:
			break;
		}
		startActivityForResult(intent, activityType);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated into mView before the superclass call, so it exists by the time
		// super.onCreateView runs.
		mView = inflater.inflate(R.layout.fragment_my, container, false);
		super.onCreateView(inflater, container, savedInstanceState);
		return mView;
	}

	
	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		switch (iCode) {
		case F_GET_IMPLODED:
			dealGetImploded(jsonObj);
			break;

		default:
			break;
		}
	}

	

	
	/* 来访记录 */
	public void getImploded(double lat, double lng) {
		// Both the instant jump and the smooth scroll return the page to the top each time a
		// refresh is sent.
		mSvMain.scrollTo(0, 0);
		mSvMain.smoothScrollTo(0, 0);
		// Builds the request parameters. The secret pair comes first, then addSome appends uid,
		// visit_uid (both the user's own uid), lat and lng.
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=").append("YOUR_APP_SECRET");
		addSome(sb, "uid", "" + self.getUid());
		addSome(sb, "visit_uid", "" + self.getUid());
		addSome(sb, "lat", "" + lat);
		addSome(sb, "lng", "" + lng);
		sendDataNoBlock("user/get_imploded", sb.toString(), F_GET_IMPLODED);
	}

	private void testPermission() {
		PackageManager pm = getActivity().getPackageManager();
		boolean permission = PackageManager.PERMISSION_GRANTED == getActivity().checkCallingOrSelfPermission("android.permission.RECORD_AUDIO");
		Toast.makeText(getActivity(), "有权限="+permission, Toast.LENGTH_SHORT).show();
	}
	
	private void dealGetImploded(JSONObject jsonObj) {
		// Saved under the same "my_info" key that init reads, so the next init shows this reply at
		// once, before its own request returns.
		mCache.put("my_info", jsonObj);
		ArrayList<UserVisitInfo> visits = gson.fromJson(JsonUtil.getString(jsonObj, "visit"), new TypeToken<ArrayList<UserVisitInfo>>() {}.getType());
		UserInfo mUser = gson.fromJson(JsonUtil.getString(jsonObj, "user"),UserInfo.class);
		// Only the rmb balance from the reply is copied into the application-wide user object.
		mApplication.mUserInfo.setRmb(mUser.getRmb());
		if (self.getGender() == 1) {
			mTvCredits.setText(mUser.getSum_gold() + "");
			
		} else {
			mTvCredits.setText(mUser.getSum_credits() + "");
		}
		mVisits.clear();
		for (UserVisitInfo visit : visits)
			mVisits.add(visit);
		
		// The list was refilled in place, so the adapter only needs to be told the data changed.
		mVisitAdapter.notifyDataSetChanged();
		// Re-runs the badge, role and menu bindings so the page reflects the latest shared user
		// state after each reply.
		initNewFansNum();
		initRole();
		initItem();
	}
}
