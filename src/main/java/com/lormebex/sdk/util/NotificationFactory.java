/*
 * Builds, without posting, an auto-cancelling notification from a PushMessage that opens the host
 * app's launch activity when tapped. On Android 8 and later it first registers the gump_push
 * channel, because notifications there need one.
 */
package com.lormebex.sdk.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lormebex.sdk.bean.PushMessage;

public class NotificationFactory {
	private static final String CHANNEL_ID = "gump_push";

	public Notification create(Context context, PushMessage message) {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Re-creating an existing channel does not reset its importance, so this repeats for
			// every message without changing user settings.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(message.title)
				.setContentText(message.content).setAutoCancel(true);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// An app with no launcher activity gets a notification that has no tap action.
		if (launch != null) {
			// message.id as the request code keeps one message's PendingIntent apart from
			// another's; FLAG_IMMUTABLE stops the receiver from changing the intent.
			builder.setContentIntent(PendingIntent.getActivity(context, message.id, launch,
					PendingIntent.FLAG_IMMUTABLE));
		}
		return builder.build();
	}
}
