/*
 * Stand-in for HttpException of xUtils 2 (com.lidroid.xutils, not served on Maven Central): why a
 * download failed (the server's status, or the I/O error as its cause).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}
}
