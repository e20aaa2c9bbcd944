/*
 * Hosts the app's web interface in a bridge WebView loaded from AppApplication.Url plus
 * "index.html", and gives it native services through named bridge handlers. The page can download
 * or open files, read and write key-value settings in sps, set the launcher badge, trigger a
 * licence check and get device details as JSON. The WebViewClient callbacks share the flags
 * mIsErrorPage and hasOnceTime, which decide whether the WebView or the error page is visible.
 * Image picking starts in the chrome client's openFileChooser, which stores mUploadMessage, and
 * ends in onActivityResult, which answers it and clears it.
 */
package com.dorlavia.inteplm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.L;
import com.dorlavia.inteplm.R;
import com.dorlavia.inteplm.app.AppApplication;
import com.dorlavia.inteplm.app.BaseActivity;
import com.dorlavia.inteplm.bean.DownFileInfo;
import com.dorlavia.inteplm.net.VolleyRequest;
import com.dorlavia.inteplm.utils.AppUtil;
import com.dorlavia.inteplm.utils.DynamicPermissions;
import com.dorlavia.inteplm.utils.FileUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
	private final String TAG = "MainActivity";
	BridgeWebView webView;
	/**
	 * Static, so it is shared by every instance: it holds the time of the last back press that
	 * showed the exit hint, and a second press within 2000 ms finishes the activity.
	 */
	private static long exitTime = 0;
	/**
	 * Pending answer for the page's file chooser: openFileChooser sets it and onActivityResult
	 * clears it once the result has been delivered.
	 */
	ValueCallback<Uri> mUploadMessage;
	/**
	 * Used as the request code in pickFile and checked again in onActivityResult, so both must
	 * keep the same value.
	 */
	int RESULT_CODE = 0;
	RelativeLayout rl_error_page;
	/**
	 * Set by onReceivedError and reset by onPageStarted, so onPageFinished shows the WebView only
	 * when the current load had no error.
	 */
	boolean mIsErrorPage = false;
	FrameLayout fl_bg;
	/**
	 * Lets only the first onPageFinished after each onPageStarted change the visibility of the
	 * views.
	 */
	boolean hasOnceTime = true;
	/**
	 * Holds the most recently constructed instance; onDestroy clears it only if it still points to
	 * this object, so destroying an older instance does not wipe out a newer one.
	 */
	public static MainActivity intance;

	public MainActivity() {
		intance = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (intance == this) {
			intance = null;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		webView = (BridgeWebView) findViewById(R.id.webView);
		fl_bg = (FrameLayout) findViewById(R.id.fl_bg);
		fl_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterSetServer(true);
			}
		});
		rl_error_page = (RelativeLayout) findViewById(R.id.rl_error_page);
		rl_error_page.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { // 刷新
				webView.reload();
			}
		});
		webView.setDefaultHandler(new DefaultHandler());
		// All three openFileChooser overloads end in the one-argument version, which stores the
		// callback and then launches the image picker.
		webView.setWebChromeClient(new WebChromeClient() {// 上传图片
			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType, String capture) {
				openFileChooser(uploadMsg);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType) {
				openFileChooser(uploadMsg);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				pickFile();
			}

			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
			}

		});
		// The HTTP cache is turned off, but DOM storage and AppCache (in the app cache dir) stay
		// on, so the page's own storage survives between loads.
		WebSettings localWebSettings = webView.getSettings();
		localWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); //不用缓存
		localWebSettings.setJavaScriptEnabled(true);// 启用JavaScript
		webView.getSettings().setDomStorageEnabled(true);// 启DomStorage
		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
		webView.getSettings().setAppCachePath(appCachePath);// 设AppCache路径
		webView.getSettings().setAllowFileAccess(true);// 设可访文件
		webView.getSettings().setAppCacheEnabled(true);// 启AppCache
		webView.loadUrl(AppApplication.Url + "index.html");

		webView.setWebViewClient(new BridgeWebViewClient(webView) {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.d(TAG, "===onPageStarted===");
				showProgress();
				mIsErrorPage = false;
				hasOnceTime = true;
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.d(TAG, "===onPageFinished===");
				super.onPageFinished(view, url);
				dismissProgress();
				// Keeps the error page in place when an error came before the finish; a successful
				// load swaps the WebView back in only once.
				if (hasOnceTime) {
					hasOnceTime = false;
					if (!mIsErrorPage) { //加载成功之后，再显示page，避免重复刷新效果
						rl_error_page.setVisibility(View.GONE);
						webView.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Log.d(TAG, "===onReceivedError===");
				super.onReceivedError(view, errorCode, description, failingUrl);
				dismissProgress();
				mIsErrorPage = true;
				if (!rl_error_page.isShown()) {
					rl_error_page.setVisibility(View.VISIBLE);
					webView.setVisibility(View.GONE);
				}
			}
		});

		webView.registerHandler("oc_downFile", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				Log.i(TAG, "oc_downFile  " + data);
				Gson gson = new Gson();
				DownFileInfo downFileInfo = gson.fromJson(data, DownFileInfo.class);
				String downUrl = downFileInfo.getFilePath();
				int fileId = downFileInfo.getFileId();
				String mainFileName = downFileInfo.getMainFileName();
				String targetPath = ""; //本地保存的路径
				// Zip downloads are named after mainFileName with its extension replaced. For
				// example, "docs/plan.v2.dwg" with fileId 7 gives "7_plan.v2.zip". A name whose
				// only dot comes first, such as ".cfg", keeps its full name: "7_.cfg.zip".
				if(downUrl.toLowerCase().endsWith(".zip")){
					String mainBaseName = new File(mainFileName).getName();
					if(mainBaseName.lastIndexOf(".") > 0){
						targetPath = FileUtil.getDownloadFileDir() + fileId + "_" + 
							     mainBaseName.substring(0, mainBaseName.lastIndexOf(".")) + ".zip";
					}else{
						targetPath = FileUtil.getDownloadFileDir() + fileId + "_" + mainBaseName + ".zip";
					}
				}else{
					targetPath = FileUtil.getDownloadFileDir() + fileId + "_" + downUrl.
							     substring(downUrl.lastIndexOf("/") + 1);
				}
				//获取标示
				Boolean isBigSize = downFileInfo.getIsBigSize();
				//修改的时间
				String modifyTime = downFileInfo.getModifyTime();
				// An empty time becomes a far-future date, which is always later than the local
				// file's time, so an existing copy is offered for download again.
				if (TextUtils.isEmpty(modifyTime)){
					modifyTime = "2099/01/01 00:00:00";
				}
				//判断本地文件是否存在
				File f = new File(targetPath);
				if(f.exists()) {
					//已经存在则比较修改的时间，如果新版本下载
					long local_modifyTime = f.lastModified();

					//统一格式
					SimpleDateFormat sdf= new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
					// If parsing fails, the value stays 0, and the check below treats 0 as
					// "download again".
					long remote_modifyTime=0;
					try {
						remote_modifyTime = sdf.parse(modifyTime).getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}
					//远程时间-本地时间 大于0 表示更新了，下载最新的
					if( (remote_modifyTime - local_modifyTime) > 0 || remote_modifyTime == 0){
						//选择下载，下载开始时才删除本地的文件
						showSureDownDidlog(isBigSize, downUrl, targetPath);
					}else{
						openCloudFile(f);
					}
				}else {
					showSureDownDidlog(isBigSize, downUrl, targetPath);
				}
			}
		});
		webView.registerHandler("oc_setServerInfo", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				enterSetServer(true);
			}
		});
		webView.registerHandler("oc_setUserInfo", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					JSONObject jo = new JSONObject(data);
					// Saves the credentials and then reports the device to the server. If a key is
					// missing, getString throws, which skips the later steps, checkLicence
					// included.
					sps.setStringByKey("username", jo.getString("username"));
					sps.setStringByKey("passwd", jo.getString("passwd"));
					checkLicence(jo.getString("username"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		//应用图标角标
		webView.registerHandler("oc_toDoFlow", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				JSONObject jo = null;
				try {
					jo = new JSONObject(data);
					int num;//认为都是整型
					String numString = jo.getString("num");
					if(TextUtils.isEmpty(numString)){
						num = 0;
					}else{
						num = Integer.parseInt(numString);
					}
					boolean success;
					if(num > 0) {
						 success = ShortcutBadger.applyCount(MainActivity.this, num);
					}else{
						 success = ShortcutBadger.removeCount(MainActivity.this); //0
					}
					//设置成功 返回true
					L.i("success="+success);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		webView.registerHandler("oc_setAutoLoginFlag", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				JSONObject jo = null;
				try {
					jo = new JSONObject(data);
					sps.setStringByKey("autoLoginFlag", jo.getString("autoLoginFlag"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// Copies every key of the incoming object into sps, with each value read as a string;
		// existing keys are overwritten.
		webView.registerHandler("oc_setData", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				JSONObject jo = null;
				try {
					jo = new JSONObject(data);
					Iterator<String> it = jo.keys();
					while (it.hasNext()) {
						String json_key = it.next();
						String json_value = jo.getString(json_key);
						sps.setStringByKey(json_key, json_value);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// Only the keys of the request are used. For example, {"a":0,"b":0} may return
		// {"a":"x","b":""}, where keys with nothing stored map to "". Invalid JSON returns an
		// empty string.
		webView.registerHandler("oc_getData", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				JSONObject jo = null;
				String result = "";
				try {
					Map<String, String> map = new HashMap<String, String>();
					jo = new JSONObject(data);
					Iterator<String> it = jo.keys();
					while (it.hasNext()) {
						String json_key = it.next();
						map.put(json_key, sps.getStringByKey(json_key, ""));
					}
					result = new Gson().toJson(map);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				function.onCallBack(result);
			}
		});

		// Stores the page's version and deleteTime, then replies with AppInfo as JSON. If the JSON
		// is bad, storing is skipped but the reply is still sent.
		webView.registerHandler("oc_getHostName", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				Log.i(TAG, " ==oc_getHostName==  " + data);
				try {
					JSONObject jo = new JSONObject(data);
					sps.setStringByKey("version",jo.getString("version"));
					sps.setStringByKey("deleteTime",jo.getString("deleteTime"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String[] mUseridAndChannelId = sps.getUseridAndChannelId(mContext);
				AppInfo initInfo = new AppInfo();
				initInfo.deviceId = AppApplication.deviceId;
				// The channel id is element 1 of the pair returned by getUseridAndChannelId.
				initInfo.channelId = mUseridAndChannelId[1];
				initInfo.username = sps.getStringByKey("username","");
				initInfo.passwd = sps.getStringByKey("passwd","");
				initInfo.autoLoginFlag = sps.getStringByKey("autoLoginFlag", "true");
				initInfo.version = AppApplication.APP_VERSION_NAME;
				initInfo.deviceType = "Android";
				initInfo.deviceVersion = AppApplication.Build_VERSION;
				initInfo.ip = AppUtil.getLocalIpAddress();
				initInfo.mac = AppUtil.getMac();
				function.onCallBack(new Gson().toJson(initInfo));
			}
		});

		initPermission();//初始化动态权限-申请读取文件和设备id
	}


	/**
	 * The reverse direction: native code sends the same AppInfo to the page's "oc_hostName"
	 * handler. The page's reply stores version and deleteTime and shows the WebView, but only if
	 * both keys parse.
	 */
	public void oc_hostName() {
		String[] mUseridAndChannelId = sps.getUseridAndChannelId(mContext);
		AppInfo initInfo = new AppInfo();
		initInfo.deviceId = AppApplication.deviceId;
		initInfo.channelId = mUseridAndChannelId[1];
		initInfo.username = sps.getStringByKey("username","");
		initInfo.passwd = sps.getStringByKey("passwd","");
		initInfo.autoLoginFlag = sps.getStringByKey("autoLoginFlag", "true");
		initInfo.version = AppApplication.APP_VERSION_NAME;
		initInfo.deviceType = "Android";
		initInfo.deviceVersion = AppApplication.Build_VERSION;
		initInfo.ip = AppUtil.getLocalIpAddress();
		initInfo.mac = AppUtil.getMac();
		webView.callHandler("oc_hostName", new Gson().toJson(initInfo), new CallBackFunction() {
			@Override
			public void onCallBack(String data) {
				Log.i(TAG, " ==oc_hostName==  " + data);
				try {
					JSONObject jo = new JSONObject(data);
					sps.setStringByKey("version",jo.getString("version"));
					sps.setStringByKey("deleteTime",jo.getString("deleteTime"));
					rl_error_page.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Lets the user pick from content of any image type; the result comes back in onActivityResult
	 * under RESULT_CODE.
	 */
	public void pickFile() {
		Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
		chooserIntent.setType("image/*");// 设置文件类型
		startActivityForResult(chooserIntent, RESULT_CODE);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == RESULT_CODE) {
			if (null == mUploadMessage) {
				return;
			}
			// A cancel or a missing intent sends null, so the page's chooser still gets an answer.
			// Clearing the field afterwards stops a later result from reusing an answered
			// callback.
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}


	/**
	 * 重写回退事件
	 */
	@Override
	public void onBackPressed() {
		// On the login page and the tab pages (matched by URL ending), back needs a second press
		// within 2 s to exit instead of going back in history. Other pages go back one step.
		if (webView.canGoBack()) {
			String urlString = webView.getUrl();
            if (urlString.endsWith("login") || urlString.endsWith("tab/check") ||
					urlString.endsWith("tab/search") || urlString.endsWith("tab/set")) {
                if (System.currentTimeMillis() - exitTime > 2000) {
                    Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    finish();// 0-2s
                }
            } else {
                webView.goBack();// 返回上一页
            }
		} else {
			// With no history left, the same double-press rule applies before finish.
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();// 0-2s
			}
		}
	}

	/**
	 * 菜单设置
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, 0, 0, "服务器设置");
		menu.add(Menu.NONE, 1, 0, "后退");
		return(super.onCreateOptionsMenu(menu));
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		// The ids match the items added in onCreateOptionsMenu. Every selection is reported as
		// handled by returning true.
		switch (item.getItemId()) {
			case 0:
				enterSetServer(true);
				break;
			case 1:
				webView.goBack();
				break;
			case 2:
				webView.reload();
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * A big file on a non-Wi-Fi connection needs confirmation first; cancelling keeps any existing
	 * local copy. Every other case, and a confirmation, deletes the old file before downloadFile
	 * writes the new one.
	 */
	public void showSureDownDidlog(Boolean isBigSize, final String url, final String localPath){
		//是否弹窗判断
		if(isBigSize && AppUtil.isWifi(mContext) == false){ // 大文件，且不是wifi
			new SweetAlertDialog(mContext)
					.setTitleText("提示")
					.setContentText(mContext.getString(R.string.is_wifi))
					.setConfirmText("是")
					.setCancelText("否")
					.showCancelButton(true)
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.cancel();
						}
					})
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.cancel();
							new File(localPath).delete();
							downloadFile(url,localPath); //下载
						}
					})
					.show();
		}else{
			new File(localPath).delete();
			downloadFile(url,localPath);//下载附件//不是大字节，下载
		}
	}
 
  
    /**
     * 上报设备信息并校验授权
     * @param username
     */
	private void checkLicence(String username) {
		// Sends the device details to the server as query parameters on a GET request; only the
		// username is URL-encoded, and the params map stays empty.
		String[] mUseridAndChannelId = sps.getUseridAndChannelId(mContext);
		String requestUrl = AppApplication.Url + "handler/MobileInterface.ashx?" +
						"operatetype=adddeviceinfo" +
						"&DEVICEID=" + AppApplication.deviceId +
						"&USERNAME=" + Uri.encode(username) +
						"&CHANNELID=" + mUseridAndChannelId[1] +
						"&DEVICETYPE=" + "3" +
						"&APPVER=" + AppApplication.APP_VERSION_NAME +
						"&SYSTEMVER=" + AppApplication.Build_VERSION;
		Uri.Builder builder = Uri.parse(requestUrl).buildUpon();
		HashMap<String, String> params = new HashMap<String, String>();

		StringRequest stringRequest = VolleyRequest.newStringRequest(Request.Method.GET, builder.toString(),
			new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// Only "success" equal to "1" lets the user continue without a dialog. "-2"
					// reports a disabled device, and any other value reports an invalid licence.
					// An empty reply, unparsable JSON or a network error shows the server-error
					// text. Every one of these dialogs closes the activity.
					if (!TextUtils.isEmpty(response)) {
						try {
							JSONObject jo = new JSONObject(response);
							if(!"1".equalsIgnoreCase(jo.getString("success"))){
								if("-2".equalsIgnoreCase(jo.getString("success"))){
									showFinishDialog("设备被禁用");
								}else{
									showFinishDialog(getString(R.string.invalid_licence));
								}
							}
						} catch (JSONException ex) {
							ex.printStackTrace();
							showFinishDialog(getString(R.string.st_server_error));
						}
					} else {
						showFinishDialog(getString(R.string.st_server_error));
					}
				}
			}, new Response.ErrorListener() {
			@Override
				public void onErrorResponse(VolleyError error) {
					showFinishDialog(getString(R.string.st_server_error));
				}
	   }, params);
		requestNetQueue.addTask(mContext, stringRequest);
	}

	/**
	 * Shows a dialog whose confirm button dismisses it and finishes the activity.
	 */
	private void showFinishDialog(String contant){
		showAlert(contant, new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();
				finish();
			}
		});
	}

	/**
	 * 1.授权读取设备id
	 */
	public void initPermission() {
		// Requests phone-state and storage permissions through DynamicPermissions; all three
		// callbacks are empty, so the outcome does not change anything here.
		String[] mPermission = new String[]{
				"android.permission.READ_PHONE_STATE",
				"android.permission.READ_EXTERNAL_STORAGE",
				"android.permission.WRITE_EXTERNAL_STORAGE"
		};
		DynamicPermissions.I().setInitData(mContext, mPermission, new DynamicPermissions.PermissionsTo() {
			@Override
			public void authorizeinitFinish(Context context) {
				//权限申请成功
			}

			@Override
			public void noAuthorizeinit(Context context) {
				//权限申请失败
			}

			@Override
			public void hasAuthorizeinit(Context context) {
				//已经有权限
			}
		});
	}

	/**
	 * 1.权限值返回
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Passes the result on to DynamicPermissions so it can settle the request started in
		// initPermission.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		DynamicPermissions.I().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Gson turns these fields into the JSON sent to the page, with each field name as a key.
	 */
	static class AppInfo {
		String deviceId;
		String channelId;
		String username;
		String passwd;
		String autoLoginFlag;
		String version;
		String deviceType;
		String deviceVersion;
		String ip;
		String mac;
	}
}
