/*
 * Shows a paged list of nearby users fetched from the "user/get_list" endpoint and sorted by
 * distance, filtered mainly by gender. A pull-to-refresh list drives it: its refresh callback
 * calls getUserList with the init or refresh code, and its load-more callback calls it with the
 * load code. Replies come back through onDataRecv into dealGetUserList, which fills mUsers, the
 * list the adapter draws. The first load may be answered from a cached copy of an earlier reply. A
 * gender picked in the title drop-down is saved and starts a new refresh.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.reflect.TypeToken;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.UserListAdapter;
import com.elvivio.yueyue.entity.UserInfo;
import com.elvivio.yueyue.global.SaveDataGlobal;
import com.elvivio.yueyue.utils.DateUtils;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.markmaopulltorefresh.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

public class NearUserActivity extends BaseActivity {
    /**
     * A tapped position of 0 to 2 is used directly as the gender filter value, while position 3
     * opens the search screen instead.
     */
    private final String[] mRightDropText = new String[]{"不限", "男", "女", "搜索"};
    private XListView mLvUser;
    private ProgressBar mProgressBar;
    /**
     * These request codes go to sendDataNoBlock and come back to onDataRecv, so each reply is
     * known to be a first load, a refresh or a next page.
     */
    private final int F_GET_USERLIST_INIT = 1;
    private final int F_GET_USERLIST_REFRESH = 2;
    private final int F_GET_USERLIST_LOAD = 3;
    private UserListAdapter mUserListAdapter;
    private ArrayList<UserInfo> mUsers = new ArrayList<UserInfo>();
    /**
     * mUserPageindex is the last page already shown. It starts at 1, goes back to 1 on refresh and
     * only moves forward when a next-page reply is handled; mUserDistance is sent at its default
     * of 0.
     */
    private int mUserPageindex = 1, mUserDistance, mUserGender = 0, mUserAgeFrom = 0, mUserAgeTo = 0, mUserConstellation = 0;
    /**
     * Only the first pull-to-refresh uses the init code, which may be answered from cache; every
     * later refresh goes to the server.
     */
    private boolean isFirstUser = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_user_list);
        initTitle(getResources().getStringArray(R.array.near_user_activity_title));
        initViews();
        initEvents();
        init();
    }

    @Override
    protected void initViews() {
        mLvUser = (XListView) findViewById(R.id.lv_list);
        mDropTvTitleRight.setVisibility(View.VISIBLE);
        mTvTitleRight.setVisibility(View.GONE);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    protected void initEvents() {
        // Load-more stays off until a first page has been handled, so onLoadMore cannot ask for a
        // next page before page 1 is shown.
        mLvUser.setPullLoadEnable(false);
        mLvUser.setAutoLoadEnable(false);
        mLvUser.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getUserList(isFirstUser ? F_GET_USERLIST_INIT : F_GET_USERLIST_REFRESH);
                isFirstUser = false;
            }

            @Override
            public void onLoadMore() {
                getUserList(F_GET_USERLIST_LOAD);
            }
        });
    }

    @Override
    protected void init() {
        getLocation();
        ArrayAdapter<String> adapterSelect = new ArrayAdapter<String>(this, R.layout.droptext_list_item, R.id.tv, mRightDropText);
        View viewSelect = LayoutInflater.from(this).inflate(R.layout.droptext_item_list, null);
        ((ListView) viewSelect.findViewById(R.id.droptext_item_list)).setAdapter(adapterSelect);
        ((ListView) viewSelect.findViewById(R.id.droptext_item_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDropTvTitleRight.PopupDisMiss();
                if (position == 3) {
                    Intent intent = new Intent(NearUserActivity.this, UserFindActivity.class);
                    startActivityForResult(intent, 59);
                } else {
                    mUserGender = position;
                    // The choice is saved so that init restores the same gender filter the next
                    // time the screen opens.
                    SaveDataGlobal.putInt("select_user_gender", mUserGender);
                    // Scrolling to the top before autoRefresh makes the refresh header visible
                    // while page 1 reloads under the new filter.
                    mLvUser.setSelection(0);
                    mLvUser.autoRefresh();
                }
                // Clearing the flag keeps later refreshes away from the cached reply, which holds
                // results for whatever filter was active when it was stored.
                isFirstUser = false;
            }
        });
        mDropTvTitleRight.SetFrameLayoutView(viewSelect);
        mUserListAdapter = new UserListAdapter(mApplication, this, mUsers);
        mLvUser.setAdapter(mUserListAdapter);
        // 4 lies outside the drop-down positions 0 to 2, so it marks that no gender choice was
        // ever saved.
        mUserGender = SaveDataGlobal.getInt("select_user_gender", 4);
        mCategoryId = SaveDataGlobal.getInt("select_active_category", 0);
        // With no saved choice, the gender is derived from the user's own: 1 gives 1*-1+3 = 2, and
        // 2 gives 1.
        if (mUserGender == 4) mUserGender = self.getGender() * -1 + 3; //保证第一次找的是异性
        // This fires the list's refresh callback, and because isFirstUser is still true it issues
        // the init request.
        mLvUser.autoRefresh();
    }

    @Override
    protected void onDataRecv(JSONObject jsonObj, int iCode) {
        switch (iCode) {
            case F_GET_USERLIST_INIT:
            case F_GET_USERLIST_REFRESH:
            case F_GET_USERLIST_LOAD:
                this.dealGetUserList(jsonObj, iCode);
                break;
        }
    }

    private void getUserList(int iCode) {
        // A non-empty cached reply is shown at once and no request is sent. Otherwise the list is
        // hidden behind the progress bar, and dealGetUserList later takes the hidden list as the
        // sign that the reply must be cached.
        if (iCode == F_GET_USERLIST_INIT) { // 是初始化，可以从缓存中取数据
            JSONObject jsonObj = mCache.getAsJSONObject("nearby_user_list");
            if (jsonObj != null && jsonObj.length() > 0) {
                dealGetUserList(jsonObj, iCode);
                return;
            }
            mLvUser.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        }
        switch (iCode) {
            case F_GET_USERLIST_REFRESH:
                mUserPageindex = 1;
                break;
            case F_GET_USERLIST_LOAD:
                break;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("appsecret=").append("YOUR_APP_SECRET");
        // A load asks for the page after the last one shown but leaves mUserPageindex alone, so a
        // request that gets no reply does not move the counter. For example, with pages 1 and 2
        // shown it requests 3 and counts up to 3 only when that reply is handled.
        addSome(sb, "pageindex", (iCode == F_GET_USERLIST_LOAD ? mUserPageindex + 1 : mUserPageindex) + "");
        addSome(sb, "desc", "");
        addSome(sb, "lat", mApplication.mLat + "");
        addSome(sb, "lng", mApplication.mLng + "");
        addSome(sb, "city", self.getCity());
        addSome(sb, "province", self.getProvince());
        addSome(sb, "distance", mUserDistance + "");
        addSome(sb, "gender", mUserGender + "");
        addSome(sb, "age_from", mUserAgeFrom + "");
        addSome(sb, "age_to", mUserAgeTo + "");
        addSome(sb, "orderby", "distance");
        addSome(sb, "constellation", mUserConstellation + "");
        sendDataNoBlock("user/get_list", sb.toString(), iCode);
    }

    private void dealGetUserList(JSONObject jsonObj, int iCode) {
        // The reply's "list" field is parsed into UserInfo objects; a null result is treated below
        // as an empty page.
        ArrayList<UserInfo> users = this.gson.fromJson(JsonUtil.getString(jsonObj, "list"),
                new TypeToken<ArrayList<UserInfo>>() {
                }.getType());
        if (mLvUser.getVisibility() == View.GONE) { // 是初始化，且没有用到缓存，把结果增加到缓存中
            // Only an init reply that found no usable cache gets here. It is stored with a
            // lifetime argument of 3600, while refresh replies below are stored with 300.
            mCache.put("nearby_user_list", jsonObj, 3600);
            mLvUser.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
        if (iCode == F_GET_USERLIST_REFRESH) // 在刷新的时候，把结果增加到缓存中
            mCache.put("nearby_user_list", jsonObj, 300);
        // A first load or a refresh replaces the whole list instead of appending to it, and
        // enables paging.
        if (iCode == F_GET_USERLIST_REFRESH || iCode == F_GET_USERLIST_INIT) {
            mLvUser.setRefreshTime(DateUtils.getTime());
            mLvUser.setPullLoadEnable(true);
            mLvUser.setAutoLoadEnable(true);
            mUsers.clear();
        }
        if (iCode == F_GET_USERLIST_LOAD) mUserPageindex++;
        if (users != null) for (UserInfo u : users) mUsers.add(u);
        mUserListAdapter.notifyDataSetChanged();
        mLvUser.stopLoadMore();
        mLvUser.stopRefresh();
        // Fewer than 10 users in the reply or in the whole list is taken as the end of the data
        // and turns load-more off. For example, a refresh returning 7 users leaves no pull-up
        // loading.
        if (users == null || users.size() < 10 || mUsers == null || mUsers.size() < 10) {
            mLvUser.setPullLoadEnable(false);
            mLvUser.setAutoLoadEnable(false);
        } else {
            mLvUser.setPullLoadEnable(true);
            mLvUser.setAutoLoadEnable(true);
        }
        // An empty next page shows a toast and keeps load-more off, even when the list already
        // holds 10 or more users.
        if (iCode == F_GET_USERLIST_LOAD && users != null && users.size() == 0) {
            showCustomToast("没有更多了");
            mLvUser.setPullLoadEnable(false);
            mLvUser.setAutoLoadEnable(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
