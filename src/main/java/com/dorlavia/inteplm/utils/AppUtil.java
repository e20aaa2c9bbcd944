/*
 * Static helpers for the first launch and for network details. showPolicyDialog shows a privacy
 * dialog. Agreeing saves consent, asks MyActivityManager to start the splash screen, then finishes
 * the calling activity. Refusing only finishes it. The other methods walk NetworkInterface for the
 * first non-loopback IPv4 address or the first hardware address, or ask ConnectivityManager
 * whether the active network is Wi-Fi.
 */
package com.dorlavia.inteplm.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorlavia.inteplm.R;
import com.dorlavia.inteplm.app.MyActivityManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class AppUtil {

	/**
	 * 隐私政策弹窗: agreeing stores isFirstRun=false in prefs "share" and starts the first
	 * screen; refusing closes the app.
	 */
	public static void showPolicyDialog(final Activity activity) {
		// The dialog can't be cancelled, so back presses and outside taps do nothing and the user
		// must press one of the two buttons.
		new AlertDialog.Builder(activity)
				.setTitle(R.string.policy_title)
				.setMessage(R.string.policy_message)
				.setCancelable(false)
				.setPositiveButton(R.string.policy_agree, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// apply writes in the background; the activity finishes without waiting,
						// but the in-memory value is already updated for later reads in the
						// process.
						activity.getSharedPreferences("share", Context.MODE_PRIVATE).edit()
								.putBoolean("isFirstRun", false).apply();
						MyActivityManager.getInstance().startInitialActivity(activity);
						activity.finish();
					}
				})
				.setNegativeButton(R.string.policy_refuse, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				})
				.show();
	}

	/**
	 * 本机IPv4地址, null when there is none
	 */
	public static String getLocalIpAddress() {
		try {
			// Returns the first match in the enumeration's order. A null enumeration or a
			// SocketException lands in the catch and gives null.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * MAC地址 of the first interface that has one, as aa:bb:cc:dd:ee:ff; "" when there is none
	 */
	public static String getMac() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				if (mac == null || mac.length == 0) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					// A Byte formatted with %02x counts from 0 to 255, so (byte) -86 prints "aa"
					// and 10 prints "0a". Six bytes give 17 characters.
					sb.append(String.format("%02x", b));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 当前网络是否是WiFi
	 */
	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null service or no active network both give false rather than throwing.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
