package com.elvivio.yueyue.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvivio.yueyue.activity.message.ChatActivity;
import com.elvivio.yueyue.global.LogGlobal;

//接收消息的广播接收器
public class RecMsgReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogGlobal.log("收到服务器发来的信息");
		if (null!=intent){
			try{
				String action = intent.getAction();
				// The same intent, extras included, is redirected to ChatActivity; SINGLE_TOP
				// reuses a chat already on top instead of stacking another, and a receiver needs
				// NEW_TASK to start an activity.
				if("com.elvivio.yueyue.recMsg".equals(action)){
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.setClass(context, ChatActivity.class);
					context.startActivity(intent);
				}
			}catch(Exception e){
				LogGlobal.logError("接收消息出错");
			}
		}
	}

}
