/*
 * Fades in the splash screen for two seconds, then chooses the next screen. On the first launch
 * (is_first unset or true in sps) it clears the flag and opens server settings. Otherwise checkUrl
 * sends the init request based on AppApplication.Url. A success reply runs the same setup-file MD5
 * check as the server settings screen, then enterMain. An unsuccessful reply, a parse error or a
 * network error shows an error toast and opens server settings.
 */
package com.dorlavia.inteplm.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorlavia.inteplm.R;
import com.dorlavia.inteplm.app.AppApplication;
import com.dorlavia.inteplm.app.BaseActivity;
import com.dorlavia.inteplm.net.RequestNetQueue;
import com.dorlavia.inteplm.net.VolleyRequest;
import com.dorlavia.inteplm.utils.FileUtil;
import com.dorlavia.inteplm.utils.FileUtils;
import com.dorlavia.inteplm.utils.T;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎界面 
 */
public class SplashActivity extends BaseActivity {
	
	private RelativeLayout _rlLoading;
	private static final String TAG = SplashActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		_rlLoading = (RelativeLayout) findViewById(R.id.rl_splash_root);
		renderSplashScreen();
	}

	/**
	 * Add little animation to the loading screen
	 */
	private void renderSplashScreen() {

		_rlLoading = (RelativeLayout) findViewById(R.id.rl_splash_root);

		// Alpha goes from 0.4 to 1.0 over 2000 ms. Navigation waits for onAnimationEnd, so the
		// splash always shows for the full two seconds.
		Animation fadeInAnim = new AlphaAnimation(0.4f, 1.0f);
		fadeInAnim.setDuration(2000);

		fadeInAnim.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				if(sps.getBooleanByKey("is_first", true)){
					// The flag is cleared before navigating, so the next launch goes to checkUrl
					// even if no server was ever confirmed.
					sps.setBooleanByKey("is_first", false);
					enterSetServer(false);
				}else{
					// Same init endpoint as the server settings screen, but based on
					// AppApplication.Url instead of typed values.
					String url = AppApplication.Url + "handler/MobileInterface.ashx?operatetype=init";
					checkUrl(url);
				}
			}
		});
		_rlLoading.startAnimation(fadeInAnim);
	}
	
	/**
	 * 判断配置的服务器访问是否有效
	 */
	protected void checkUrl(String url) {
		showProgress();
		final StringRequest stringRequest = VolleyRequest.newStringRequest(Request.Method.GET, Uri.parse(url).buildUpon().toString(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissProgress();
						if(!TextUtils.isEmpty(response)){
							try {
								JSONObject jo = new JSONObject(response);
								// Missing keys throw JSONException and fall through to the catch,
								// which reopens server settings.
								if("1".equalsIgnoreCase(jo.getString("success"))){
									String setupUrl = AppApplication.Url + jo.getString("downloadurl");
									String MD5 = jo.getString("md5value");
									String setupPath = FileUtils.genalSetupFodule(mContext).getPath() + "/" + "setup.dll";
									File f = new File(setupPath);
									if(f.exists()){
										// 比较MD5是否一样
										String localFileMD5 =FileUtil.getFileMD5(f);
										if(!MD5.equalsIgnoreCase(localFileMD5)){
											downloadSetupFile(setupUrl, setupPath);;
										}
									}else{
										downloadSetupFile(setupUrl, setupPath);
									}
									// Called whether or not downloadSetupFile was needed.
									enterMain();
								}else{
									T.showShort(mContext, getString(R.string.st_server_error));
									enterSetServer(false);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								T.showShort(mContext, getString(R.string.st_server_error));
								enterSetServer(false);
							}
						}else{
							T.showShort(mContext, getString(R.string.st_server_error));
							enterSetServer(false);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgress();
				T.showShort(mContext, getString(R.string.st_server_error));
				enterSetServer(false);
			}
		}, new HashMap<String, String>());
		// Nothing is sent until the request is queued here.
		RequestNetQueue.getQueenInstance().addTask(mContext,stringRequest);

	}
}
