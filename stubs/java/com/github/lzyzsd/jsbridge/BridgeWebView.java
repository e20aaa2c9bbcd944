/*
 * Stand-in for BridgeWebView of the JsBridge library (com.github.lzyzsd:jsbridge, not served on
 * Maven Central), with the members the app calls. The page's messages, {handlerName?, data,
 * callbackId?} as JSON, arrive in postMessage (exposed to JavaScript as window.IntePLMBridge) and
 * go to the handler registered under that name, or to the default handler when they name none;
 * a handler's reply goes back as {responseId, responseData}. callHandler sends a message the
 * other way; the page's reply reaches its CallBackFunction by id. Messages to the page go through
 * evaluateJavascript("WebViewJavascriptBridge._dispatch(json)") on the main thread.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
	static final String INTERFACE = "IntePLMBridge";

	private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
	private final Map<String, CallBackFunction> callbacks = new HashMap<String, CallBackFunction>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private BridgeHandler defaultHandler = new DefaultHandler();
	private int lastCallbackId;

	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(this, INTERFACE);
		setWebViewClient(new BridgeWebViewClient(this));
	}

	public void setDefaultHandler(BridgeHandler handler) {
		defaultHandler = handler;
	}

	public void registerHandler(String handlerName, BridgeHandler handler) {
		handlers.put(handlerName, handler);
	}

	/** Calls the page's handler of that name; its reply goes to callBack. */
	public void callHandler(String handlerName, String data, CallBackFunction callBack) {
		JSONObject message = new JSONObject();
		try {
			message.put("handlerName", handlerName).put("data", data);
			if (callBack != null) {
				String callbackId = "native_" + (++lastCallbackId);
				callbacks.put(callbackId, callBack);
				message.put("callbackId", callbackId);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		dispatch(message);
	}

	/** A message from the page, sent on a WebView thread; it is handled on the main thread. */
	@JavascriptInterface
	public void postMessage(final String json) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				receive(json);
			}
		});
	}

	private void receive(String json) {
		try {
			JSONObject message = new JSONObject(json);
			if (message.has("responseId")) {
				CallBackFunction callBack = callbacks.remove(message.getString("responseId"));
				if (callBack != null) {
					callBack.onCallBack(message.isNull("responseData") ? null : message.getString("responseData"));
				}
				return;
			}
			BridgeHandler handler = message.isNull("handlerName") ? defaultHandler
					: handlers.get(message.getString("handlerName"));
			final String callbackId = message.isNull("callbackId") ? null : message.getString("callbackId");
			if (handler == null) {
				Log.w("BridgeWebView", "no handler for " + json);
				return;
			}
			handler.handler(message.isNull("data") ? null : message.getString("data"), new CallBackFunction() {
				@Override
				public void onCallBack(String data) {
					if (callbackId != null) {
						try {
							dispatch(new JSONObject().put("responseId", callbackId).put("responseData", data));
						} catch (JSONException e) {
							throw new IllegalArgumentException(e);
						}
					}
				}
			});
		} catch (JSONException e) {
			Log.w("BridgeWebView", "not a bridge message: " + json, e);
		}
	}

	private void dispatch(JSONObject message) {
		final String script = "WebViewJavascriptBridge._dispatch(" + JSONObject.quote(message.toString()) + ");";
		if (Looper.myLooper() == Looper.getMainLooper()) {
			evaluateJavascript(script, null);
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					evaluateJavascript(script, null);
				}
			});
		}
	}
}
