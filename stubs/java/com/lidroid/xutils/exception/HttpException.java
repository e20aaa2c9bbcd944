/*
 * Stand-in for HttpException of xUtils 2 (com.lidroid.xutils, not served on Maven Central): why a
 * download failed, with the HTTP status when the server answered one (else 0).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int exceptionCode;

	public HttpException(int exceptionCode, String detailMessage, Throwable cause) {
		super(detailMessage, cause);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
