/*
 * Stand-in for BridgeHandler of the JsBridge library (com.github.lzyzsd:jsbridge, not served on
 * Maven Central): a native handler that the page calls by name through BridgeWebView.
 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
	/** Handles the page's data; function sends the reply back to the page's callback. */
	void handler(String data, CallBackFunction function);
}
