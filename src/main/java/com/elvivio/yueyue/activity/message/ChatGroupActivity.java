package com.elvivio.yueyue.activity.message;

import android.content.Intent;
import android.os.Bundle;

/**
 * 群聊（QunInfoActivity 打开，extras jid = 群 id, name, avatar）。群的会话 jid 是 "qun_<群 id>"：
 * 消息发给它，服务器转给其他成员时 from 也写成它，所以群聊就是与这个 jid 的聊天。
 */
public class ChatGroupActivity extends ChatActivity {
	public static final String QUN = "qun_";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		String jid = intent.getStringExtra("jid");
		if (jid != null && !jid.startsWith(QUN)) {
			intent.putExtra("jid", QUN + jid).putExtra("nickname", intent.getStringExtra("name"));
		}
		super.onCreate(savedInstanceState);
	}
}
