/*
 * Stand-in for BasicPushNotificationBuilder of the Baidu push SDK (a vendor jar, not served on
 * Maven Central): the notification channel that push notifications are shown in.
 */
package com.baidu.android.pushservice;

public class BasicPushNotificationBuilder {
	String channelId;
	String channelName;

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
}
