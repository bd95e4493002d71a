/*
 * Turns a banner parameter of the form type|payload into a screen launch: a web page, an activity
 * detail, an event detail or a live player, each started for result with its own request code.
 * Every branch casts the context to BaseActivity, so it must be one; an unknown type or malformed
 * payload launches nothing.
 */
package com.elvivio.yueyue.common;

import android.content.Context;
import android.content.Intent;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.activity.ActiveInfoActivity;
import com.elvivio.yueyue.activity.EventInfoActivity;
import com.elvivio.yueyue.activity.LivePlayerActivity;
import com.elvivio.yueyue.activity.WebActivity;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.utils.StringUtils;

public class BannarHelper {

	public static void bannar(Context context, String parameters) {
		LogGlobal.log("parameters:"+parameters);
		// split takes a regex, so the pipe is escaped; trailing empty parts are dropped, so
		// "html|" or a string without a pipe leaves type empty and reaches default.
		String[] ps = parameters.split("\\|");
		String type = "";
		String id = "";
		if(ps != null && ps.length > 1){
			type = ps[0];
			id = ps[1];
		}
		switch (type) {
		case"html":
			//打开链接
			Intent intent = new Intent(context,WebActivity.class);
			intent.putExtra("url", id);
			((BaseActivity) context).startActivityForResult(intent, 62);
			break;
		case"active":
			//活动
			Intent activeIntent = new Intent(context, ActiveInfoActivity.class);
			activeIntent.putExtra("id", StringUtils.toNumber(id));
			
			((BaseActivity) context).startActivityForResult(activeIntent, 12);
	
			break;
		case"event":
			//比赛，格式 event|id,...
			Intent eventIntent = new Intent(context,EventInfoActivity.class);
			// Only the text before the first comma is parsed, so "event|42,x" opens event 42; a
			// non-numeric id throws NumberFormatException.
			eventIntent.putExtra("id", Integer.parseInt(id.split(",")[0]));
			((BaseActivity) context).startActivityForResult(eventIntent,80);
			
			break;
			
			
		case"live":
			//直播，格式 live|id,avatar,rtmp
			String[] live = id.split(",", -1);
			if (live.length < 3) {
				break;
			}
			Intent liveIntent = new Intent(context, LivePlayerActivity.class);
			liveIntent.putExtra("id", StringUtils.toNumber(live[0]));
			liveIntent.putExtra("avatar", live[1]);
			liveIntent.putExtra("rtmp", live[2]);
			((BaseActivity) context).startActivityForResult(liveIntent,103);
			break;

		default:
			break;
		}
	}

}
