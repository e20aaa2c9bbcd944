package com.dorlavia.inteplm.app;

import android.app.Activity;
import android.content.Intent;

import com.dorlavia.inteplm.activity.SplashActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 管理App中的Activity: records each screen as it opens and starts the first screen after the
 * launcher.
 */
public class MyActivityManager {
	private static MyActivityManager instance;
	private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	private MyActivityManager() {
	}

	public static synchronized MyActivityManager getInstance() {
		if (instance == null) {
			instance = new MyActivityManager();
		}
		return instance;
	}

	/**
	 * Weak references, pruned here, so finished screens are not kept alive.
	 */
	public synchronized void pushActivity(Activity activity) {
		Iterator<WeakReference<Activity>> it = activities.iterator();
		while (it.hasNext()) {
			Activity a = it.next().get();
			if (a == null || a.isFinishing()) {
				it.remove();
			}
		}
		activities.add(new WeakReference<Activity>(activity));
	}

	/**
	 * 启动App的第一个界面(欢迎界面)
	 */
	public void startInitialActivity(Activity activity) {
		activity.startActivity(new Intent(activity, SplashActivity.class));
	}
}
