/*
 * Lists conversations with new contacts stored in the local database and keeps them up to date
 * while the screen is open. On start a worker thread reads the list from AppSqlite, and a
 * main-thread Handler adds it to mMessageLists, which the adapter draws. Notices pushed through
 * the application's ConnectionHelper, and results coming back from the chat screen, rebuild one
 * entry by jid through refreshMessageList(NewNotice). Tapping an entry opens ChatActivity for a
 * result, and a long press deletes that contact's messages and list row after the user confirms.
 * The message listener is set in onCreate and cleared in onDestroy.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.message.ChatActivity;
import com.elvivio.yueyue.adapter.MessageListAdapter;
import com.elvivio.yueyue.common.MessageHelper;
import com.elvivio.yueyue.entity.MessageListInfo;
import com.elvivio.yueyue.entity.NewNotice;
import com.elvivio.yueyue.entity.db.TbMessage;
import com.elvivio.yueyue.global.AppSqlite;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.msg.ConnectionHelper;
import com.elvivio.yueyue.widget.AlertDialog;
import com.elvivio.yueyue.xml.XmlNode;
import com.elvivio.yueyue.xml.XmlParser;

import java.util.ArrayList;

import org.json.JSONObject;

public class NewContactsActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private TextView mTvNullChat;
    private ListView mMessageListView;
    private MessageListAdapter mMessageAdapter;
    private FrameLayout mFlProgressbar;
    private ArrayList<MessageListInfo> mMessageLists = new ArrayList<MessageListInfo>();
    /**
     * This list is filled on a worker thread, so the thread never writes to the list the adapter
     * draws; the handler copies it over.
     */
    private ArrayList<MessageListInfo> mMessageListsTemp = new ArrayList<MessageListInfo>();
    /**
     * The Handler is created while the activity is built on the main thread, so handleMessage runs
     * there. It appends rather than replaces, so a caller that wants a fresh list must clear
     * mMessageLists first, as onActivityResult does.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            mMessageLists.addAll(mMessageListsTemp);
            initMessageList();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_new_contacts);
        initTitle(getResources().getStringArray(R.array.new_contacts_activity_title));
        initViews();
        initEvents();
        init();
        // The listener is registered after init, so mMessageAdapter already exists when
        // refreshMessageList(NewNotice) calls it without a null check.
        registerMessageListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterListener();
    }

    private void registerMessageListener() {
        if (mApplication == null) {
            mApplication = (BaseApplication) getApplication();
        }
        if (mApplication.connectionHelper != null) {
            // The listener is handed to the shared connection helper and set back to null in
            // onDestroy, so notices stop reaching this screen once it is gone.
            mApplication.connectionHelper.setOnMessageListener(new ConnectionHelper.OnMessageListener() {
                // Send acknowledgements are ignored here; only refresh notices update the list.
                @Override
                public void onMessageSendAck(String id, boolean rs) {
                }

                @Override
                public void onMessageRefresh(String respJsonStr) {
                    NewContactsActivity.this.onDataRecv(respJsonStr);
                }
            });
        }
    }

    private void unregisterListener() {
        if (mApplication.connectionHelper != null) mApplication.connectionHelper.setOnMessageListener(null);
    }

    /**
     * 服务器返回新聊天的消息
     *
     */
    public void onDataRecv(final String noticeJson) {
        // Parsing and the list update are posted to the UI thread because they change the
        // adapter's data and views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogGlobal.log("noticeJson=" + noticeJson);
                NewNotice newNotice = gson.fromJson(noticeJson, NewNotice.class);
                // The notice's new-contact jid becomes the key for looking up the stored
                // conversation, and type 0 selects the plain-message path in refreshMessageList.
                newNotice.setJid(newNotice.getNewContactsJid());
                newNotice.setMsgType(0);
                refreshMessageList(newNotice);
            }
        });
    }

    /**
     * 普通消息转实体类MessageListInfo
     *
     */
    private MessageListInfo toMessageListInfo(String strXml, int msgType) {
        // The stored message XML is parsed as UTF-8 and turned into a receiver-side list entry of
        // the given type.
        XmlNode xml = XmlParser.parserXML(strXml, "utf-8");
        return MessageHelper.xml2MessageListInfo(xml,
                MessageListInfo.FLAG_TYPE.RECEIVER, msgType);
    }

    /**
     * 刷新消息列表
     *
     */
    private void refreshMessageList(NewNotice newNotice) {
        if (newNotice != null) {
            int count = AppSqlite.getUnreadMessageListCountByJid(newNotice.getJid());
            if (newNotice.getMsgType() == 0) {// 普通消息的最后一条聊天记录
                // The entry is rebuilt from the last stored message for the jid. When no message
                // is stored, the list is only redrawn and the empty-view and sort steps below are
                // skipped.
                TbMessage tbMessage = AppSqlite.selectLastMessageByJid(newNotice.getJid());
                if (tbMessage == null) {
                    mMessageAdapter.notifyDataSetChanged();
                    return;
                }
                MessageListInfo messageListInfo = toMessageListInfo(tbMessage.getMessage(), 0);
                messageListInfo.setUnreadNum(count);
                // Only the first plain-message entry with this jid is removed, so the rebuilt
                // entry replaces it instead of adding a duplicate.
                for (int i = 0; i < mMessageLists.size(); i++) {
                    if (mMessageLists.get(i).getIn_jid().equals(newNotice.getJid())
                            && mMessageLists.get(i).getMsgtype() == 0) {
                        mMessageLists.remove(i);
                        break;
                    }
                }
                if (messageListInfo != null) {
                    mMessageLists.add(messageListInfo);
                }
            }
        }
        // This also runs for a null notice, in which case it only updates the empty view and
        // sorts.
        if (mTvNullChat != null) {
            mTvNullChat.setVisibility(mMessageLists.size() > 0 ? View.GONE : View.VISIBLE);
        }
        if (mMessageAdapter != null) {
            // New entries are appended at the end, so the adapter's sort decides the order shown.
            mMessageAdapter.sortMessageList();
            mMessageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogGlobal.log("NewContactsActivity---------requestCode:" + requestCode);
        // Request code 1 is the chat screen started from onItemClick, and only result code 1 is
        // acted on.
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case 1:
                        if (data != null) {
                            if (data.getBooleanExtra("isHasSendMessage", false)) {
                                // answered: a conversation of the Messages tab now, no longer a new contact
                                mMessageLists.clear();
                                refreshMessageList();
                                break;
                            }
                            // 刷新列表中的消息
                            String jid = data.getStringExtra("jid");
                            // A plain-message notice is built for the returned jid, so only that
                            // entry is rebuilt from the database with its current unread count and
                            // last message.
                            NewNotice newNotice = new NewNotice();
                            newNotice.setJid(jid);
                            newNotice.setMsgType(0);
                            refreshMessageList(newNotice);
                        }
                        break;
                }
                break;
        }
    }

    @Override
    protected void initViews() {
        mMessageListView = (ListView) findViewById(R.id.lv_messageList);
        mTvNullChat = (TextView) findViewById(R.id.tv_nullChat);
        mFlProgressbar = (FrameLayout) findViewById(R.id.fl_progressbar);
    }

    @Override
    protected void initEvents() {
        mMessageListView.setOnItemClickListener(this);
        mMessageListView.setOnItemLongClickListener(this);
    }

    private void initMessageList() {
        LogGlobal.log("initMessageList----");
        mFlProgressbar.setVisibility(View.GONE);
        if (mMessageAdapter != null) {
            mMessageAdapter.sortMessageList();
            mMessageAdapter.notifyDataSetChanged();
        }
        if (mTvNullChat != null) {
            if (mMessageLists == null || mMessageLists.size() <= 0) {
                mTvNullChat.setVisibility(View.VISIBLE);
            } else {
                mTvNullChat.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void init() {
        // The progress frame stays visible until the background load posts back to mHandler and
        // initMessageList hides it.
        mFlProgressbar.setVisibility(View.VISIBLE);
        mMessageAdapter = new MessageListAdapter(mApplication, this, mMessageLists);
        // The load starts before setAdapter, but its result arrives through mHandler on a later
        // main-thread turn, after the adapter is attached.
        refreshMessageList();
        mMessageListView.setAdapter(mMessageAdapter);
    }

    private void refreshMessageList() {
        new Thread() {
            @Override
            public void run() {
                // The whole new-contact list is read from the database off the main thread and
                // handed over through the field; the empty message then wakes the handler to copy
                // it.
                mMessageListsTemp = AppSqlite.getNewContactsListInfo();
                mHandler.sendEmptyMessage(0);
            }
        }.start();
    }

    @Override
    protected void onDataRecv(JSONObject jsonObj, int iCode) {
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 长按
     *
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        // The position indexes mMessageLists directly, because the adapter was built on that same
        // list.
        final MessageListInfo messageList = mMessageLists.get(position);
        new AlertDialog(this).builder().setTitle("确认要删除该信息吗？")
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (messageList != null) {
                            mMessageLists.remove(messageList);
                            // Both the stored messages and the list row for the jid are deleted,
                            // so the entry does not come back on the next reload from the
                            // database.
                            AppSqlite.deleteMessageByJid(messageList.getIn_jid());
                            AppSqlite.deleteMessageListByJid(messageList.getIn_jid());
                            mMessageAdapter.notifyDataSetChanged();
                        }
                        if (mMessageLists == null || mMessageLists.size() <= 0) {
                            mTvNullChat.setVisibility(View.VISIBLE);
                        } else {
                            mTvNullChat.setVisibility(View.GONE);
                        }
                    }

                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
        // Returning true consumes the long press, so the item's normal click does not fire as
        // well.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        MessageListInfo messageList = mMessageLists.get(position);
        Intent intent = new Intent(NewContactsActivity.this, ChatActivity.class);
        intent.putExtra("uid", messageList.getId());
        intent.putExtra("jid", messageList.getIn_jid());
        intent.putExtra("nickname", messageList.getName());
        intent.putExtra("avatar", messageList.getAvatar());
        intent.putExtra("icon", messageList.getIcon());
        intent.putExtra("my_avatar", self.getAvatar());
        // Request code 1 sends the chat screen's result to case 1 of onActivityResult.
        startActivityForResult(intent, 1);
    }
}
