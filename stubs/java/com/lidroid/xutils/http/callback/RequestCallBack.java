/*
 * Stand-in for RequestCallBack of xUtils 2 (com.lidroid.xutils, not served on Maven Central): the
 * callbacks of a request, all called on the main thread. onLoading comes only when the total size
 * is known (total > 0).
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
	public void onStart() {
	}

	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);

	public void onCancelled() {
	}
}
