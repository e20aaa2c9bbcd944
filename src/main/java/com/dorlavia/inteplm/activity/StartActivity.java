/*
 * Routes the app launch. While isFirstRun in the private "share" preferences is true or unset, it
 * shows the policy dialog and stays open. Otherwise it starts MyActivityManager's initial activity
 * and finishes itself.
 */
package com.dorlavia.inteplm.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dorlavia.inteplm.app.MyActivityManager;
import com.dorlavia.inteplm.utils.AppUtil;

/**
 * App启动Activity
 */
public class StartActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
		boolean isFirstRun = sharedPreferences.getBoolean("isFirstRun", true);
		if (isFirstRun) {
			AppUtil.showPolicyDialog(this);
		} else {
			MyActivityManager.getInstance().startInitialActivity(this);
			finish();
		}
	}
}
