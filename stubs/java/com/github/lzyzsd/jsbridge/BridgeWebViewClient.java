/*
 * Stand-in for BridgeWebViewClient of the JsBridge library (com.github.lzyzsd:jsbridge, not served
 * on Maven Central): when a page finishes loading it injects the bridge script, which defines
 * window.WebViewJavascriptBridge (init, registerHandler, callHandler, send) and fires the
 * document event WebViewJavascriptBridgeReady. The script posts each message as JSON to
 * BridgeWebView.postMessage (window.IntePLMBridge) and takes native messages and replies in
 * WebViewJavascriptBridge._dispatch; callbacks are kept by id on both sides.
 */
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
	static final String SCRIPT = "(function () {\n"
			+ "if (window.WebViewJavascriptBridge) return;\n"
			+ "var handlers = {}, callbacks = {}, seq = 0, receive = null;\n"
			+ "function post(m) { " + BridgeWebView.INTERFACE + ".postMessage(JSON.stringify(m)); }\n"
			+ "function callHandler(name, data, cb) {\n"
			+ "  var m = {data: data};\n"
			+ "  if (name) m.handlerName = name;\n"
			+ "  if (cb) { m.callbackId = 'js_' + (++seq); callbacks[m.callbackId] = cb; }\n"
			+ "  post(m);\n"
			+ "}\n"
			+ "window.WebViewJavascriptBridge = {\n"
			+ "  init: function (h) { receive = h; },\n"
			+ "  registerHandler: function (name, h) { handlers[name] = h; },\n"
			+ "  callHandler: callHandler,\n"
			+ "  send: function (data, cb) { callHandler(null, data, cb); },\n"
			+ "  _dispatch: function (json) {\n"
			+ "    var m = JSON.parse(json);\n"
			+ "    if (m.responseId) { var cb = callbacks[m.responseId]; delete callbacks[m.responseId]; if (cb) cb(m.responseData); return; }\n"
			+ "    var h = m.handlerName ? handlers[m.handlerName] : receive;\n"
			+ "    if (h) h(m.data, function (d) { if (m.callbackId) post({responseId: m.callbackId, responseData: d}); });\n"
			+ "  }\n"
			+ "};\n"
			+ "var e = document.createEvent('Events');\n"
			+ "e.initEvent('WebViewJavascriptBridgeReady');\n"
			+ "e.bridge = WebViewJavascriptBridge;\n"
			+ "document.dispatchEvent(e);\n"
			+ "})();";

	public BridgeWebViewClient(BridgeWebView webView) {
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		view.evaluateJavascript(SCRIPT, null);
	}
}
