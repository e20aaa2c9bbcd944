/*
 * Stand-in for HttpHandler of xUtils 2 (com.lidroid.xutils, not served on Maven Central): the
 * handle of a running request (HttpUtils.download), which cancel stops; a cancelled request ends in
 * onCancelled instead of onSuccess or onFailure.
 */
package com.lidroid.xutils.http;

import java.net.HttpURLConnection;

public class HttpHandler<T> {
	private volatile boolean cancelled;
	private volatile HttpURLConnection connection;

	public void cancel() {
		cancelled = true;
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/** Kept so that cancel can break off a transfer that is under way. */
	public void setConnection(HttpURLConnection connection) {
		this.connection = connection;
	}
}
