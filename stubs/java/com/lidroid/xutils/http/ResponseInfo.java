/*
 * Stand-in for ResponseInfo of xUtils 2 (com.lidroid.xutils, not served on Maven Central): the
 * result of a finished request with its HTTP status.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final int statusCode;
	public final T result;

	public ResponseInfo(int statusCode, T result) {
		this.statusCode = statusCode;
		this.result = result;
	}
}
