/*
 * Counts down the application's mRegisterTime by one each second on a background thread and stops
 * the service when the count reaches zero.
 */
package com.elvivio.yueyue.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elvivio.yueyue.BaseApplication;

public class RegisterTimeService extends Service {

	private BaseApplication baseApp;
	public RegisterTimeService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		baseApp = (BaseApplication) getApplicationContext();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start command launches its own countdown thread; if the counter is already
		// negative the loop is skipped and the service keeps running.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				while (baseApp.mRegisterTime > 0) {
					try {
						Thread.sleep(1000);
						baseApp.mRegisterTime--;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				if (baseApp.mRegisterTime == 0) {
					RegisterTimeService.this.stopSelf();
				}
			}
		}).start();
		
		return super.onStartCommand(intent, flags, startId);
	}
}
