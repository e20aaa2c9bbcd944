/*
 * Shows a message as a short Toast. Toasts need a thread with a Looper, normally the main thread.
 */
package com.dorlavia.inteplm.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast统一管理
 */
public class T {
	public static void showShort(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
