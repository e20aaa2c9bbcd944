/*
 * A singleton that checks a list of runtime permissions and reports to a PermissionsTo callback.
 * setInitData must come first: it stores the context and callback, then either reports
 * hasAuthorizeinit at once or asks the activity for the missing permissions with code 1001. The
 * activity must pass its onRequestPermissionsResult here, which reports noAuthorizeinit on the
 * first denial, and authorizeinitFinish otherwise.
 */
package com.dorlavia.inteplm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限申请: asks for the permissions not yet granted and reports the outcome.
 */
public class DynamicPermissions {
	private static final int REQUEST_CODE = 1001;
	private static final DynamicPermissions instance = new DynamicPermissions();
	private Context context;
	private PermissionsTo permissionsTo;

	public interface PermissionsTo {
		/** 权限申请成功 */
		void authorizeinitFinish(Context context);

		/** 权限申请失败 */
		void noAuthorizeinit(Context context);

		/** 已经有权限 */
		void hasAuthorizeinit(Context context);
	}

	public static DynamicPermissions I() {
		return instance;
	}

	public void setInitData(Context context, String[] permissions, PermissionsTo permissionsTo) {
		this.context = context;
		this.permissionsTo = permissionsTo;
		List<String> missing = new ArrayList<String>();
		// Below API 23, permissions are granted at install, so nothing is listed and
		// hasAuthorizeinit runs.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (String permission : permissions) {
				if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					missing.add(permission);
				}
			}
		}
		// The context must be an Activity whenever a permission is missing, because it is cast to
		// one for the request.
		if (missing.isEmpty()) {
			permissionsTo.hasAuthorizeinit(context);
		} else {
			((Activity) context).requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Results for other request codes, or ones arriving before any setInitData, are ignored.
		if (requestCode != REQUEST_CODE || permissionsTo == null) {
			return;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				permissionsTo.noAuthorizeinit(context);
				return;
			}
		}
		permissionsTo.authorizeinitFinish(context);
	}
}
