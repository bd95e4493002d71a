/*
 * Shows users ordered by registration date in a pull-to-refresh XListView, filtered by a gender
 * chosen from a drop-down in the title bar. Every load starts from the list's refresh or load-more
 * callback and goes to getUserList, which sends the filters and a page number. The reply returns
 * through onDataRecv to dealGetUserList, which replaces or extends mUsers and decides whether
 * load-more stays enabled. The first refresh shows a progress bar in place of the list; later
 * refreshes restart at page 1, and load-more asks for the following page.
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
import com.elvivio.yueyue.utils.DateUtils;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.markmaopulltorefresh.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

// 新人
public class RankNewUserActivity extends BaseActivity {

    private XListView mLvUser; // 新人排行榜
    private ProgressBar mProgressBar;

    private UserListAdapter mUserListAdapter;

    private final String[] mRightDropText = {"不限", "男", "女"}; // 右上角下拉栏内容

    /**
     * Request codes that tell dealGetUserList whether to replace the list (INIT, REFRESH) or
     * append to it (LOAD).
     */
    private final int F_GET_USERLIST_INIT = 1, F_GET_USERLIST_REFRESH = 2, F_GET_USERLIST_LOAD = 3;

    private ArrayList<UserInfo> mUsers = new ArrayList<UserInfo>(); // 新人列表
    /**
     * Highest page already shown; it starts at 1 and is raised only when a load-more reply
     * arrives.
     */
    private int mUserPageindex = 1;// 新人 分页
    private int mUserGender = 0; // 用户性别 0 不限 1 男 2 女
    private int mUserAgeFrom = 0; // 用户年龄下限
    private int mUserAgeTo = 0; // 用户年龄上限
    private int mUserConstellation = 0; // 用户星座
    private int mUserDistance = 0; // 距离
    /**
     * True until the first refresh, which then uses F_GET_USERLIST_INIT so the progress bar covers
     * the empty list.
     */
    private boolean isFirstUser = true;
    private long mDateLine_Scope = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_user_list);
        initTitle(getResources().getStringArray(R.array.rank_new_user_activity_title));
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
        // Load-more stays off until a refresh reply has enough rows to suggest a second page.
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
        // 获取地理位置
        getLocation();
        // 设置右上角下拉选择列表
        ArrayAdapter<String> adapterSelect = new ArrayAdapter<String>(this, R.layout.droptext_list_item, R.id.tv, mRightDropText);

        View viewSelect = LayoutInflater.from(this).inflate(R.layout.droptext_item_list, null);
        ListView listView;
        listView = (ListView) viewSelect.findViewById(R.id.droptext_item_list);
        listView.setAdapter(adapterSelect);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDropTvTitleRight.PopupDisMiss();
                if (position == 3) {
                    Intent intent = new Intent(RankNewUserActivity.this, UserFindActivity.class);
                    startActivityForResult(intent, 59);
                } else {
                    // The row position is used directly as the gender code, so the order of
                    // mRightDropText (不限, 男, 女) must match codes 0, 1 and 2. Scrolling to the top
                    // and auto-refreshing reloads from page 1 with the new filter.
                    mUserGender = position;
                    mLvUser.setSelection(0);
                    mLvUser.autoRefresh();
                }
                isFirstUser = false;
            }
        });

        mDropTvTitleRight.SetFrameLayoutView(viewSelect);

        // 设置新人列表的adapter
        mUserListAdapter = new UserListAdapter(mApplication, this, mUsers);
        mUserListAdapter.setType(1002);
        mLvUser.setAdapter(mUserListAdapter);
        mLvUser.autoRefresh();// 直接刷新列表 就会自动加载新人数据
    }

    @Override
    protected void onDataRecv(JSONObject jsonObj, int iCode) {
        switch (iCode) {
            case F_GET_USERLIST_INIT: // 初始化获取新人
            case F_GET_USERLIST_REFRESH:// 刷新新人
            case F_GET_USERLIST_LOAD: // 加载更多新人
                dealGetUserList(jsonObj, iCode);
                break;


        }
    }

    // 获取新人列表
    private void getUserList(int iCode) {
        if (iCode == F_GET_USERLIST_INIT) {
            // The list is hidden behind the progress bar only for the first load; dealGetUserList
            // shows it again when the reply arrives.
            mLvUser.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        }
        switch (iCode) {
            case F_GET_USERLIST_REFRESH:
                // A refresh restarts paging, so a later load-more asks for page 2 again.
                mUserPageindex = 1;
                break;
            case F_GET_USERLIST_LOAD:
                // The request asks for the next page and the index is raised when it arrives, so
                // after page 2 is shown a load-more asks for page 3.
                break;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("appsecret=" + "YOUR_APP_SECRET");
        // The age, constellation and distance filters are sent as 0 unless they are changed
        // elsewhere.
        addSome(sb, "pageindex", (iCode == F_GET_USERLIST_LOAD ? mUserPageindex + 1 : mUserPageindex) + "");
        addSome(sb, "desc", "");// 关键字
        addSome(sb, "lat", mApplication.mLat + "");
        addSome(sb, "lng", mApplication.mLng + "");
        addSome(sb, "city", self.getCity());
        addSome(sb, "province", self.getProvince());
        addSome(sb, "distance", mUserDistance + "");
        addSome(sb, "gender", mUserGender + "");
        addSome(sb, "age_from", mUserAgeFrom + "");
        addSome(sb, "age_to", mUserAgeTo + "");
        addSome(sb, "orderby", "regdate");
        addSome(sb, "constellation", mUserConstellation + "");
        sendDataNoBlock("user/get_list", sb.toString(), iCode);
    }

    // 处理获取新人列表
    private void dealGetUserList(JSONObject jsonObj, int iCode) {
        ArrayList<UserInfo> users = gson.fromJson(JsonUtil.getString(jsonObj, "list"), new TypeToken<ArrayList<UserInfo>>() {
        }.getType());
        if (mLvUser.getVisibility() == View.GONE) {
            mLvUser.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
        // Refresh and first-load replies replace the whole list; load-more replies fall through
        // and are appended below.
        if (iCode == F_GET_USERLIST_REFRESH || iCode == F_GET_USERLIST_INIT) {
            mLvUser.setRefreshTime(DateUtils.getTime());
            mLvUser.setPullLoadEnable(true);
            mLvUser.setAutoLoadEnable(true);
            mUsers.clear();
        }
        if (iCode == F_GET_USERLIST_LOAD) {
            mUserPageindex++;
        }
        if (users != null)
            for (UserInfo user : users)
                mUsers.add(user);
        if (iCode == F_GET_USERLIST_REFRESH || iCode == F_GET_USERLIST_INIT) {
            if (mUsers != null && mUsers.size() > 0) {
                // Records the time parsed from the newest user's getLastvisit2, and only when the
                // refreshed list is not empty.
                mDateLine_Scope = DateUtils.getCurrentTimeMillis(mUsers.get(0).getLastvisit2());
            }
        }
        mUserListAdapter.notifyDataSetChanged();
        mLvUser.stopLoadMore();
        mLvUser.stopRefresh();

        // Load-more stays enabled only when this reply and the whole list both have at least 10
        // rows. For example, a refresh returning 10 users keeps it on, and a later page returning
        // 4 turns it off. This overrides the enabling done above for refreshes.
        if (users != null && users.size() >= 10 && mUsers != null && mUsers.size() >= 10) {
            mLvUser.setPullLoadEnable(true);
            mLvUser.setAutoLoadEnable(true);
        } else {
            mLvUser.setPullLoadEnable(false);
            mLvUser.setAutoLoadEnable(false);
        }

        // An empty load-more reply means the last page has been passed: the user is told there is
        // nothing more and further loading is disabled.
        if (iCode == F_GET_USERLIST_LOAD && (users == null || users.size() == 0)) {
            showCustomToast("没有更多了");
            mLvUser.setPullLoadEnable(false);
            mLvUser.setAutoLoadEnable(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
