/*
 * Stand-in for PushManager of the Baidu push SDK (a vendor jar with native parts, not served on
 * Maven Central): the two calls the app makes, with no network. startWork binds no push channel
 * (so no channel id ever reaches the app); setDefaultNotificationBuilder creates the builder's
 * notification channel, where push notifications would be shown.
 */
package com.baidu.android.pushservice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

public class PushManager {
	private PushManager() {
	}

	public static void startWork(Context context, int loginType, String apiKey) {
		Log.i("PushManager", "push for " + context.getPackageName() + " not started: no push service on this machine");
	}

	public static void setDefaultNotificationBuilder(Context context, BasicPushNotificationBuilder builder) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && builder.channelId != null) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(builder.channelId,
					builder.channelName == null ? builder.channelId : builder.channelName,
					NotificationManager.IMPORTANCE_DEFAULT));
		}
	}
}
