/*
 * Sticky background service that polls for push messages on a single-thread scheduler. Each
 * pollTask run loads messages, posts one notification per message, acknowledges each with
 * pingServer, then schedules itself again. The delay starts at five minutes and is replaced by any
 * positive interval a message carries, so the server sets the pace. onDestroy shuts the scheduler
 * down, which ends the cycle.
 */
package com.lormebex.sdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.lormebex.sdk.bean.PushMessage;
import com.lormebex.sdk.net.http.HttpRequestBuilder;
import com.lormebex.sdk.net.http.HttpResponse;
import com.lormebex.sdk.net.http.ResponseParser;
import com.lormebex.sdk.push.PushMessageLoader;
import com.lormebex.sdk.util.DeviceUtil;
import com.lormebex.sdk.util.NotificationFactory;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PushService extends Service {
	
	private Timer pollTimer = new Timer();
	private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
	
	private NotificationManager notificationManager;
	private long pollIntervalMs = 300000L;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The first poll waits a full interval instead of running at creation.
		scheduler.schedule(pollTask, pollIntervalMs, TimeUnit.MILLISECONDS);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, which reruns
		// onCreate and restarts polling.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		pollTimer.cancel();
		scheduler.shutdownNow();
		super.onDestroy();
	}
	
	TimerTask pollTask = new TimerTask() {
		
		@Override
		public void run() {
			PushMessageLoader loader = new PushMessageLoader(getApplicationContext());
			List<PushMessage> messages = loader.loadMessages();
			if(messages != null) {
				NotificationFactory nf = new NotificationFactory();
				for(PushMessage message : messages) {
					// the server decides when the next poll happens
					if (message.interval > 0) {
						// The last positive interval wins: messages carrying 60000 and then 120000
						// leave the delay at 120000 ms.
						pollIntervalMs = message.interval;
					}
					Notification noti = nf.create(getApplicationContext(), message);
					try {
						// The notification id comes from the message id, so a repeated id replaces
						// its earlier notification.
						notificationManager.notify(message.id + 1, noti);
						// Only reached when notify did not throw, so exactly one ping goes out per
						// posted notification.
						pingServer();
					} catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			// Rescheduling also happens when loading returned null, which keeps polling going.
			scheduler.schedule(pollTask, pollIntervalMs, TimeUnit.MILLISECONDS);
		}
	};
	
	private void pingServer(){
		Thread t = new Thread(){
			@Override
			public void run() {
				HttpRequestBuilder builder = HttpRequestBuilder.create( getApplicationContext(), "http://push.vendor.example" );
				builder.setParser( new ResponseParser() );
				
				// Each acknowledgement runs on its own thread, so the request does not hold up the
				// poll loop.
				HttpResponse resp = builder.newRequest( "ping?app=sdk&stream=sce" ).addParam( "sdk_app_id", GumpSDK.appId ).addParam( "event", "push_ack" ).addParam( "device_id", DeviceUtil.getDeviceId( getApplicationContext() ) ).execute();
				Log.d( "PushService", "ping?app=sdk&stream=sce" + "," + resp.getBody() );
			}
		};
		t.start();
	}
}
