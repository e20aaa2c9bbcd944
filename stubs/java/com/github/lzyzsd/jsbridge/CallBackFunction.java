/*
 * Stand-in for CallBackFunction of the JsBridge library (com.github.lzyzsd:jsbridge, not served on
 * Maven Central): the reply of a handler, on either side of BridgeWebView.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
	void onCallBack(String data);
}
