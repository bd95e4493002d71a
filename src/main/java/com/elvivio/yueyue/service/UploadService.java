/*
 * Runs one friend-circle publish request and relays its outcome. onStart passes the "url" extra to
 * HttpHelper.sendUpload for "quan/add" with dataRecv as the callback. dataRecv reads the ret code
 * of each reply, broadcasts the result on B_FRIEND_CIRCLE with a "ret" extra, and drives
 * notification id 102 through the three builder methods. Replies with ret "3" leave the service
 * running; every other reply, including one that parses to null, ends with stopSelf. A success
 * also refreshes the cached user, the stored gold and the cached friend list in SaveDataGlobal.
 */
package com.elvivio.yueyue.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.common.AsyncTaskSoap;
import com.elvivio.yueyue.common.HttpHelper;
import com.elvivio.yueyue.entity.BasicInfo;
import com.elvivio.yueyue.entity.FriendCircleInfo;
import com.elvivio.yueyue.entity.UserInfo;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.global.SaveDataGlobal;
import com.elvivio.yueyue.utils.JsonUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class UploadService extends Service {
	
	public static final String B_FRIEND_CIRCLE="com.elvivio.yueyue.RECEIVER_FRIEND_CIRCLE";
	
	private HttpHelper mHttpHelper = new HttpHelper();
	private NotificationManager mNotificationManager;
	private NotificationCompat.Builder mBuilder;
	private Gson gson=new Gson();
	private BasicInfo mBasic;
	/**
	 * This intent is reused across broadcasts, so extras from earlier progress replies stay on it.
	 * It is replaced only after a success broadcast.
	 */
	private Intent friendCircleIntent=new Intent(B_FRIEND_CIRCLE);


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// With a null intent nothing is uploaded or broadcast, and the service is not stopped
		// here.
		if (intent != null) {
			String url = intent.getStringExtra("url");
			mHttpHelper.sendUpload("quan/add", url, dataRecv, 0, "");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	private AsyncTaskSoap.OnDataRecvListener dataRecv=new AsyncTaskSoap.OnDataRecvListener() {
		
		@Override
		public void onDataRecv(String jsonStr, int iCode) {
			BaseApplication mApplication= (BaseApplication) getApplication();
			// Each reply is parsed twice: into BasicInfo for ret and msg, and into a JSONObject
			// for the fields each case reads.
			mBasic=gson.fromJson(jsonStr, BasicInfo.class);
			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);
			if(mBasic!=null){
				switch (mBasic.getRet()) {
				case "0":
				
					FriendCircleInfo info=gson.fromJson(JsonUtil.getString(jsonObj, "info"), FriendCircleInfo.class);
					int gold=JsonUtil.getInt(jsonObj, "gold");
					UserInfo userInfo=gson.fromJson(JsonUtil.getString(jsonObj, "self"), UserInfo.class);
					// Without a "self" object, the cached user and the stored gold keep their
					// earlier values.
					if (userInfo != null) {
						mApplication.mUserInfo = userInfo;
						SaveDataGlobal.putLong("user_gold", userInfo.getGold());
					}
					friendCircleIntent.putExtra("ret", 0);
					friendCircleIntent.putExtra("friendinfo", info);
					LogGlobal.log("UploadService/gold:"+gold);
					friendCircleIntent.putExtra("gold", gold);
					// A positive gold reward clears the quan task flag on the application's cached
					// user.
					if (gold>0) {
						mApplication.mUserInfo.getTask().setQuan(false);
					}
					sendBroadcast(friendCircleIntent);
					// A fresh intent keeps ret, friendinfo and gold off the next broadcast from
					// this instance.
					friendCircleIntent=new Intent(B_FRIEND_CIRCLE);
					// The manager is assigned before bulidCompleteNotification runs, because its
					// delayed cancel reads this field.
					mNotificationManager = (NotificationManager) getSystemService(getBaseContext().NOTIFICATION_SERVICE);
					mBuilder = new NotificationCompat.Builder(getApplicationContext());
					bulidCompleteNotification(mBuilder);
					if (SaveDataGlobal.getBoolean("user_setting_notify", true)) {
						mNotificationManager.notify(102, mBuilder.build());
					} else {
						// With notifications turned off, cancel removes any progress notification
						// still shown under id 102.
						mNotificationManager.cancel(102);
					}

					// The key is the uid followed by "friend_list". For example, uid 42 gives
					// "42friend_list", and a missing uid gives "0friend_list".
					String Str=SaveDataGlobal.getString(SaveDataGlobal.getInt("user_uid", 0)+"friend_list", "");
					if (!TextUtils.isEmpty(Str)) {
						ArrayList<FriendCircleInfo> circles = gson.fromJson(Str, new TypeToken<ArrayList<FriendCircleInfo>>(){}.getType());
						// The first cached entry is replaced by the new post only when the list is
						// flagged as loaded. Otherwise the list is written back unchanged.
						if (circles.size()>=1&&SaveDataGlobal.getBoolean(SaveDataGlobal.getInt("user_uid", 0)+"friend_list_isload", false)) {
							circles.set(0, info);
						}
						String strCircles = gson.toJson(circles);
						SaveDataGlobal.putString(SaveDataGlobal.getInt("user_uid", 0)+"friend_list", strCircles);
					}
					
					// The loaded flag is cleared even when no cached list existed.
					SaveDataGlobal.putBoolean(SaveDataGlobal.getInt("user_uid", 0)+"friend_list_isload", false);
					stopSelf();
					break;
				case "1":
					// Server ret "1" is mapped to -11, and its msg goes along for the receiver.
					friendCircleIntent.putExtra("ret", -11);
					friendCircleIntent.putExtra("msg", mBasic.getMsg());
					sendBroadcast(friendCircleIntent);
					stopSelf();
					break;
				case "-1"://error
					friendCircleIntent.putExtra("ret", -2);
					sendBroadcast(friendCircleIntent);
					stopSelf();
					break;
				case "3"://正在发布中 加载进度
					int load = JsonUtil.getInt(jsonObj, "load");
					// With load 1, the percentage goes out both as a ret -3 broadcast and as a
					// progress bar. With load 2, a plain sending notification is shown. Other load
					// values do nothing, and no branch here stops the service.
					if (load == 1) {
						friendCircleIntent.putExtra("ret", -3);
						friendCircleIntent.putExtra("percentage", JsonUtil.getInt(jsonObj, "percentage"));
						sendBroadcast(friendCircleIntent);
						LogGlobal.log("percentage--->"+JsonUtil.getInt(jsonObj, "percentage"));
						mNotificationManager = (NotificationManager) getSystemService(getBaseContext().NOTIFICATION_SERVICE);
						mBuilder = new NotificationCompat.Builder(getApplicationContext());
						bulidProgNotification(mBuilder,JsonUtil.getInt(jsonObj, "percentage"));
						mNotificationManager.notify(102, mBuilder.build());
					}else if (load == 2) {
						LogGlobal.log("load---->"+load);
						mNotificationManager = (NotificationManager) getSystemService(getBaseContext().NOTIFICATION_SERVICE);
						mBuilder = new NotificationCompat.Builder(getApplicationContext());
						bulidNotification(mBuilder);
						mNotificationManager.notify(102, mBuilder.build());
					}
					break;
				default:
					// Unknown ret codes are reported like "-1", as ret -2.
					friendCircleIntent.putExtra("ret", -2);
					sendBroadcast(friendCircleIntent);
					stopSelf();
					break;
				}
			}else {
				// A reply that does not parse to BasicInfo stops the service without any
				// broadcast.
				stopSelf();
			}
		}
	};
	/**
	 * Builds the in-progress notification. It has a ticker but no content text and no auto-cancel.
	 */
	private void bulidNotification(NotificationCompat.Builder mBuilder){
		mBuilder.setContentTitle("我的事儿")
				.setTicker("发送中...")
    			.setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_DEFAULT)
    			.setOngoing(false)
    			.setSmallIcon(R.drawable.ic_logo);
	}
	
	private void bulidCompleteNotification(NotificationCompat.Builder mBuilder){
		// Both settings default to false when unset, which means a silent notification with no
		// vibration.
		boolean sound=SaveDataGlobal.getBoolean("user_setting_sound", false);
		boolean vibration=SaveDataGlobal.getBoolean("user_setting_vibration", false);
		mBuilder.setContentTitle("我的事儿")
				.setContentText("发布完成")
				.setTicker("发送完成...")
    			.setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_DEFAULT)
    			.setAutoCancel(true) 
    			.setOngoing(false)
    			.setSmallIcon(R.drawable.ic_logo);
				// For example, sound true and vibration false gives DEFAULT_SOUND alone, with the
				// vibration pattern cleared.
				if (sound&&vibration) {
					mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
				}else if(sound){
					mBuilder.setDefaults(Notification.DEFAULT_SOUND);
					mBuilder.setVibrate(null);
				}else if (vibration) {
					mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
					mBuilder.setSound(null);
				}else {
					mBuilder.setSound(null);
					mBuilder.setVibrate(null);
				}
		// After 3000 ms the delayed task removes id 102, whether or not notify was called for it.
		Handler handler=new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mNotificationManager.cancel(102);
			}
		}, 3000);
	}
	/**
	 * setProgress(100, percentage, false) draws a determinate bar. For example, percentage 40
	 * fills 40 of 100.
	 */
	private void bulidProgNotification(NotificationCompat.Builder mBuilder,int percentage){
		mBuilder.setContentTitle("我的事儿")
    			.setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_DEFAULT)
    			.setOngoing(false)
    			.setProgress(100, percentage, false)
    			.setSmallIcon(R.drawable.ic_logo);
	}
}
