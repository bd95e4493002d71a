/*
 * Runs a download in the background and reports its progress through status-bar notifications and
 * broadcasts to the chat screen. onStart passes the url, target and iCode extras to
 * HttpHelper.download with the dataRecv listener, which receives JSON status strings. Each
 * string's ret field picks the outcome. A ret of 0 completes the download, while -1 or any unknown
 * value reports failure, and both of these end the service with stopSelf; a ret of 3 only leads on
 * to the progress handling. The load field then chooses between a progress notification and a
 * plain downloading notification, all posted under one id so each replaces the last.
 */
package com.elvivio.yueyue.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.common.AsyncTaskSoap;
import com.elvivio.yueyue.common.HttpHelper;
import com.elvivio.yueyue.entity.BasicInfo;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.global.SaveDataGlobal;
import com.elvivio.yueyue.utils.JsonUtil;

import org.json.JSONObject;

public class DownloadService extends Service {
	private NotificationManager mNotificationManager;
	private NotificationCompat.Builder mBuilder;
	private HttpHelper mHttpHelper = new HttpHelper();
	private BasicInfo mBasic;
	private Gson gson = new Gson();
	/**
	 * One Intent is reused for every broadcast, so extras accumulate: a failure broadcast sent
	 * after progress still carries the last percentage.
	 */
	private Intent mIntent = new Intent("com.elvivio.yueyue.activity.message.ChatActivity"); 
	public DownloadService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A restarted service can be handed a null intent, and then nothing is downloaded.
		if (intent != null) {
			String url = intent.getStringExtra("url");
			String target = intent.getStringExtra("target");
			int iCode = intent.getIntExtra("iCode", 0);
			mHttpHelper.download(url,target,dataRecv,iCode);
		}
	}
	
	/**
	 * Shared by the progress, downloading and complete notifications, so each notify replaces the
	 * previous one and cancel removes whichever is shown.
	 */
	private final int DOWNLOAD_ID = 202;

	private AsyncTaskSoap.OnDataRecvListener dataRecv = new AsyncTaskSoap.OnDataRecvListener() {

		@Override
		public void onDataRecv(String jsonStr, int iCode) {

			LogGlobal.log("DownloadService.jsonStr=" + jsonStr);
			mBasic = gson.fromJson(jsonStr, BasicInfo.class);// 解析基本信息

			// Parsed a second time as a JSONObject to read the load and percentage fields used
			// below.
			JSONObject jsonObj = JsonUtil.convertJsonObj(jsonStr);

			// 下载完成后,广播到聊天界面并将数据传递到聊天界面
			if (mBasic != null) {
				switch (mBasic.getRet()) {
				// 下载完成
				case "0":
					// 通知栏显示完成
					mNotificationManager = (NotificationManager) DownloadService.this.getSystemService(Context.NOTIFICATION_SERVICE);
					mBuilder = new NotificationCompat.Builder(DownloadService.this.getApplicationContext());
					
					bulidCompleteNotification(mBuilder);
					// With the notify setting off (it defaults to on), any progress notification
					// still shown is removed instead of being replaced.
					if (SaveDataGlobal.getBoolean("user_setting_notify", true)) {
						mNotificationManager.notify(DOWNLOAD_ID, mBuilder.build());
					} else {
						mNotificationManager.cancel(DOWNLOAD_ID);
					}
					
					mIntent.putExtra("ret",0);
					mIntent.putExtra("percentage", 100);
					DownloadService.this.sendBroadcast(mIntent);
					// There is no return here: after ret 0 the method still reaches the load check
					// below, as it does for case 3.
					stopSelf();
					
					break;
				// 下载中
				case "3":
					
					break;
				// 下载失败
				case "-1":
					mIntent.putExtra("ret", -1);
					DownloadService.this.sendBroadcast(mIntent);
					stopSelf();
					return;

				default:
					mIntent.putExtra("ret", -1);
					DownloadService.this.sendBroadcast(mIntent);
					stopSelf();
					return;
				}
				
				// 更新进度条
				int load = JsonUtil.getInt(jsonObj, "load");
				// load 1 carries a percentage, e.g. 45, which is broadcast with ret 1 and drawn as
				// 45 of a 100-step bar; load 2 shows the downloading notification without a bar;
				// any other value changes nothing.
				if (load == 1) {
					mIntent.putExtra("ret",1);
					mIntent.putExtra("percentage", JsonUtil.getInt(jsonObj, "percentage"));
					DownloadService.this.sendBroadcast(mIntent);
					LogGlobal.log("percentage--->"+JsonUtil.getInt(jsonObj, "percentage"));
					
					mNotificationManager = (NotificationManager) DownloadService.this.getSystemService(Context.NOTIFICATION_SERVICE);
					mBuilder = new NotificationCompat.Builder(DownloadService.this.getApplicationContext());
					
					bulidProgNotification(mBuilder,JsonUtil.getInt(jsonObj, "percentage"));
					mNotificationManager.notify(DOWNLOAD_ID, mBuilder.build());
				} else if (load == 2) {
					LogGlobal.log("load---->"+load);
					mNotificationManager = (NotificationManager) DownloadService.this.getSystemService(Context.NOTIFICATION_SERVICE);
					mBuilder = new NotificationCompat.Builder(DownloadService.this.getApplicationContext());
					
					bulidNotification(mBuilder);
					mNotificationManager.notify(DOWNLOAD_ID, mBuilder.build());
				}
			} else {
				// Nothing could be parsed, so the service ends without a broadcast.
				stopSelf();
			}
		}
	};
	
	/**
	 * 初始化通知栏
	 * @param builder
	 */
	private void bulidNotification(NotificationCompat.Builder builder){
		builder.setContentTitle("\u9b54\u6cd5\u8868\u60c5")
		       .setTicker("\u4e0b\u8f7d\u4e2d...")
		       .setWhen(System.currentTimeMillis())
		       .setPriority(Notification.PRIORITY_DEFAULT)
		       .setOngoing(false)
		       .setSmallIcon(R.drawable.ic_logo);
	}
	
	private void bulidProgNotification(NotificationCompat.Builder builder,int progress){
		builder.setContentTitle("\u9b54\u6cd5\u8868\u60c5")
		       .setWhen(System.currentTimeMillis())
		       .setPriority(Notification.PRIORITY_DEFAULT)
		       .setOngoing(false)
		       .setProgress(100, progress, false)
		       .setSmallIcon(R.drawable.ic_logo);
	}
	
	/**
	 * 完成通知
	 * @param builder
	 */
	private void bulidCompleteNotification(NotificationCompat.Builder builder){
		boolean isSound = SaveDataGlobal.getBoolean("user_setting_sound", false);// true,开启声音;false：不开启
		boolean isVibration = SaveDataGlobal.getBoolean("user_setting_vibration", false);// true,默认开启振动;false：不开启
		builder.setContentTitle("\u9b54\u6cd5\u8868\u60c5")
		       .setContentText("\u4e0b\u8f7d\u5b8c\u6210")
		       .setTicker("\u4e0b\u8f7d\u5b8c\u6210...")
		       .setWhen(System.currentTimeMillis())
		       .setPriority(Notification.PRIORITY_DEFAULT)
		       .setAutoCancel(true)
		       .setOngoing(false)
		       .setSmallIcon(R.drawable.ic_logo);
		// The sound and vibration settings both default to off; each one not chosen is cleared
		// explicitly, so the notification stays silent or still for it.
		if (isSound && isVibration) {
			builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		} else if (isSound) {
			builder.setDefaults(Notification.DEFAULT_SOUND);
			builder.setVibrate(null);
		} else if(isVibration) {
			builder.setDefaults(Notification.DEFAULT_VIBRATE);
			builder.setSound(null);
		} else {
			builder.setSound(null);
			builder.setVibrate(null);
		}
	}
}
