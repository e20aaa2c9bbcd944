/*
 * Stand-in for DefaultHandler of the JsBridge library (com.github.lzyzsd:jsbridge, not served on
 * Maven Central): takes the page's messages that name no handler (WebViewJavascriptBridge.send);
 * it has no work of its own, so it only acknowledges each with an empty reply.
 */
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {
	@Override
	public void handler(String data, CallBackFunction function) {
		function.onCallBack("");
	}
}
