/*
 * Base activity that the app's screens extend, giving each the stored login, progress and alert
 * dialogs, navigation helpers and network and file helpers. onCreate registers the activity with
 * MyActivityManager and reads the user and login key from the "inteplm" preferences into userInfo,
 * LoginKey and userAndKey. It also builds both dialogs and registers two receivers, which
 * onDestroy unregisters; the other helpers rely on that setup having run. sendRequest sends a GET
 * through Volley and hands a non-empty reply without a timeout marker to the caller's
 * IonUploadSuccess. A downloaded file goes from downloadFile to openCloudFile, which either opens
 * it through CheckUserAuthActivity or first unzips it on a background task.
 */
package com.dorlavia.inteplm.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.dorlavia.inteplm.R;
import com.dorlavia.inteplm.activity.CheckUserAuthActivity;
import com.dorlavia.inteplm.activity.MainActivity;
import com.dorlavia.inteplm.activity.SetServerActivity;
import com.dorlavia.inteplm.activity.ZipFileActivity;
import com.dorlavia.inteplm.bean.UserInfo;
import com.dorlavia.inteplm.listener.IonUploadSuccess;
import com.dorlavia.inteplm.net.RequestNetQueue;
import com.dorlavia.inteplm.net.VolleyRequest;
import com.dorlavia.inteplm.utils.FileUtil;
import com.dorlavia.inteplm.utils.FileUtils;
import com.dorlavia.inteplm.utils.SharedPreferencesUtils;
import com.dorlavia.inteplm.utils.T;
import com.dorlavia.office.key.utils.FileKeyCore;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BaseActivity extends Activity {

	/**
	 * Spinner shown by showProgress during sendRequest and unzipping; the user can't cancel it, so
	 * each path that shows it must dismiss it.
	 */
	protected SweetAlertDialog pDialog;
	/**
	 * Horizontal bar on a 0..100 scale for downloadFile; cancelling it stops the running download
	 * through the handlers below.
	 */
	protected ProgressDialog progressDialog;

	public SharedPreferencesUtils sps;
	protected String LoginKey = "";
	protected UserInfo userInfo = null;// 简单封装的用户信息
	/**
	 * Query-string suffix such as "&operateid=7&loginkey=abc" for subclasses to append to request
	 * URLs; it stays "" while no user is stored.
	 */
	protected String userAndKey = "";
	private UserAuthReceiver userAuthReceiver;
	protected Context mContext = this;
	protected RequestNetQueue requestNetQueue;
	/**
	 * Handle of the download started by downloadFile, kept so the progress dialog's cancel can
	 * stop it; each new download replaces it.
	 */
	private HttpHandler<File> dwon_handler;
	private HttpHandler<String> upload_handler;
	private FinishActBroadcast broadcast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().pushActivity(this);
		requestNetQueue = RequestNetQueue.getQueenInstance();
		sps = new SharedPreferencesUtils(getApplicationContext(), "inteplm");
		userInfo = sps.getObject("userinfo", UserInfo.class);
		LoginKey = sps.getStringByKey("LoginKey", "");
		// userAndKey is built here and again by UserAuthReceiver when userInfo and LoginKey change.
		if (userInfo != null)
			userAndKey = "&operateid=" + userInfo.getUserID() + "&loginkey="
					+ LoginKey;
		initProgress();
		IntentFilter filter = new IntentFilter("inteplm_update_userinfo");
		
		userAuthReceiver= new UserAuthReceiver();
		// The receiver is kept in a field because onDestroy must unregister this same instance.
		registerReceiver(userAuthReceiver, filter);
		registerBroadcast();
	}

	private void initProgress() {
		pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		pDialog.setTitleText("请稍后...");
		pDialog.setCancelable(false);

		progressDialog = new ProgressDialog(mContext,
				ProgressDialog.THEME_HOLO_LIGHT);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("提示");
		progressDialog.setMax(100);
		progressDialog.setCanceledOnTouchOutside(false);
		// Runs on any cancel, from the back key or from the Cancel button below, and stops
		// whichever transfer handle is set; downloadFile's onCancelled then deletes the partial
		// file.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (dwon_handler != null) {
					dwon_handler.cancel();
				}
				if (upload_handler != null) {
					upload_handler.cancel();
				}
			}
		});
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// cancel() rather than dismiss(), so the cancel listener above fires and
						// stops the transfer.
						progressDialog.cancel();
					}
				});
	}

	public void dismissProgress() {
		if (pDialog != null) {
			pDialog.dismiss();
		}
	}

	public void showProgress() {
		if (pDialog != null) {
			pDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public void showProgressDialog() {
		if (progressDialog != null) {
			progressDialog.show();
		}
	}

	public void setProgressDialog(int currentProgress) {
		if (progressDialog != null) {
			progressDialog.setProgress(currentProgress);
		}
	}

	/**
	 * Unzips a downloaded archive into the temp folder and opens the .iva file it holds, or browses
	 * the unzipped folder in ZipFileActivity when it holds none, showing pDialog meanwhile.
	 */
	class upZipAsyncTask extends AsyncTask<File, Integer, String> {

		@Override
		protected void onPreExecute() {
			showProgress();
		}

		@Override
		protected String doInBackground(File... params) {
			// Only the first file is used; openCloudFile starts the task with one archive.
			File f = params[0];
			String zipPathName = FileUtils.getFilePrefix(f.getName());
			String unZipPath = FileUtils.getTmpFodule() + "/" + zipPathName;
			File unZipDir = new File(unZipPath);
			// An earlier unzip of the same archive is removed so old files don't mix with the new
			// contents, and the task waits 200 ms before recreating the folder.
			if (unZipDir.exists()) {
				FileUtils.deleteFile(unZipDir);
				SystemClock.sleep(200);
			}
			unZipDir.mkdirs();
			FileUtils.unZipFile(f.getPath(), unZipPath);
			// The expected .iva name is the prefix after its first "_": prefix "12_plan" gives
			// "plan.iva". With no "_", indexOf returns -1, the substring starts at 0 and the whole
			// prefix is used.
			File ivaFile = new File(unZipPath
					+ "/"
					+ zipPathName.substring(zipPathName.indexOf("_") + "_"
							.length())
					+ ".iva");
			if (ivaFile.exists()) {
				openFile(ivaFile);
			} else {
				// With no matching .iva, the whole unzipped folder is passed as the "unZipFile"
				// extra for browsing.
				startActivity(new Intent(BaseActivity.this, ZipFileActivity.class).putExtra("unZipFile", unZipDir));
			}

			// The result is always "success"; onPostExecute ignores it and only hides the spinner.
			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgress();
		}


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(userAuthReceiver!=null)
		unregisterReceiver(userAuthReceiver);
		// registerBroadcast in onCreate always sets broadcast, so unlike userAuthReceiver it is
		// unregistered without a null check.
		unregisterReceiver(broadcast);
	}

	public void doBack(View view) {
		onBackPressed();
	}

	public void openActivityOrFragment(Intent intent) {
		startActivity(intent);
	}

	/**
	 * Copies an Intent into a Fragment arguments Bundle: the data Uri goes under "_uri" and all
	 * extras are added beside it; a null intent gives an empty Bundle.
	 */
	public static Bundle intentToFragmentArguments(Intent intent) {
		Bundle arguments = new Bundle();
		if (intent == null) {
			return arguments;
		}

		final Uri data = intent.getData();
		if (data != null) {
			arguments.putParcelable("_uri", data);
		}

		final Bundle extras = intent.getExtras();
		if (extras != null) {
			arguments.putAll(intent.getExtras());
		}

		return arguments;
	}

	/**
	 * Starts the target and finishes this activity, so back does not return here.
	 */
	public void enterActivity(Intent intent) {
		startActivity(intent);
		finish();
	}

	public void enterActivityWithoutFinish(Intent intent) {
		startActivity(intent);
	}

	public void enterMain() {
		Intent intent = new Intent(mContext, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		enterActivity(intent);
	}

	public void enterSetServer(Boolean canGoBack) {
		Intent intent = new Intent(mContext, SetServerActivity.class);
		intent.putExtra("canGoBack", canGoBack);
		startActivity(intent);
		// When the user may not go back, this screen is finished, so back from SetServerActivity
		// does not return to it.
		if (!canGoBack) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Reverses intentToFragmentArguments: "_uri" becomes the Intent data again and is removed from
	 * the extras, so a round trip gives back the same data and extras.
	 */
	public static Intent fragmentArgumentsToIntent(Bundle arguments) {
		Intent intent = new Intent();
		if (arguments == null) {
			return intent;
		}

		final Uri data = arguments.getParcelable("_uri");
		if (data != null) {
			intent.setData(data);
		}

		intent.putExtras(arguments);
		intent.removeExtra("_uri");
		return intent;
	}

	/**
	 * Back closes this single-button alert, but a tap outside it does not.
	 */
	public void showAlert(String message) {
		SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);

		sweetAlertDialog.setCancelable(true);
		sweetAlertDialog.setContentText(message);
		sweetAlertDialog.setTitleText(getResources().getString(
				R.string.alert_title));
		sweetAlertDialog.setConfirmText(getResources().getString(R.string.ok));

		sweetAlertDialog.setCanceledOnTouchOutside(false);
		sweetAlertDialog.show();
	}

	private void registerBroadcast() {
		broadcast = new FinishActBroadcast();
		IntentFilter filter = new IntentFilter("inteplm_finish_activity");
		registerReceiver(broadcast, filter);
	}

	private class FinishActBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each live BaseActivity registers its own receiver, so one "inteplm_finish_activity"
			// broadcast finishes all of them.
			if ("inteplm_finish_activity".equals(intent.getAction())) {
				finish();
			}
		}
	}

	private class UserAuthReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the stored user and login key whenever "inteplm_update_userinfo" is
			// broadcast, and the request string built from them.
			userInfo = sps.getObject("userinfo", UserInfo.class);
			LoginKey = sps.getStringByKey("LoginKey", "");
			// When no user is stored, userAndKey keeps its previous value.
			if (userInfo != null)
				userAndKey = "&operateid=" + userInfo.getUserID() + "&loginkey="
						+ LoginKey;
		}
	}

	public void showAlert(String message, SweetAlertDialog.OnSweetClickListener cl) {
		SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);

		sweetAlertDialog.setCancelable(false);
		sweetAlertDialog.setContentText(message);
		sweetAlertDialog.setTitleText(getResources().getString(
				R.string.alert_title));
		sweetAlertDialog.setConfirmClickListener(cl);
		sweetAlertDialog
				.setConfirmText(getResources().getString(R.string.ok));

		sweetAlertDialog.setCanceledOnTouchOutside(false);
		sweetAlertDialog.show();
	}

	/**
	 * Yes/no alert with the "是" and "否" buttons, each running its own listener.
	 */
	public void showAlert(String message, SweetAlertDialog.OnSweetClickListener confirm,
			SweetAlertDialog.OnSweetClickListener cancel) {
		SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);

		sweetAlertDialog.setCancelable(true);
		sweetAlertDialog.setContentText(message);
		sweetAlertDialog.setTitleText(getResources().getString(
				R.string.alert_title));

		sweetAlertDialog.setConfirmClickListener(confirm);
		sweetAlertDialog.setConfirmText("是");

		sweetAlertDialog.setCancelClickListener(cancel);
		sweetAlertDialog.setCancelText("否");
		sweetAlertDialog.setCanceledOnTouchOutside(false);
		sweetAlertDialog.show();
	}

	/**
	 * Does nothing here; sendRequest calls it on a "sessiontimeout" reply, so subclasses can
	 * override it to log in again.
	 */
	public void autoLogin() {
	}

	public void downloadFile(String url, final String sdPath) {
		HttpUtils http = new HttpUtils();
		
		// Spaces in the URL become %20 before the download starts; the handle is stored so
		// cancelling progressDialog can stop it.
		dwon_handler = http.download(url.replaceAll(" ", "%20"), sdPath, true,false,
				new RequestCallBack<File>() {
					@Override
					public void onStart() {
						Log.d("downloadFile", "onStart");
						showProgressDialog();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// The product is a long before dividing, so large sizes don't overflow
						// int; e.g. current 512 of total 2048 gives 25 on the 0..100 scale set by
						// setMax. A total of 0 (an empty file) stays at 0.
						int currentProgress = total > 0 ? (int) (100 * current / total) : 0;
						setProgressDialog(currentProgress);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						Log.d("downloadFile", "onSuccess");
						dismissProgressDialog();
						// 打开云文档
						openCloudFile(new File(sdPath));
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("downloadFile", "onFailure");
						T.showShort(mContext,"下载失败");
						dismissProgressDialog();
						// The part written before the failure is no whole file: remove it as a cancel does.
						new File(sdPath).delete();
					}

					@Override
					public void onCancelled() {
						super.onCancelled();
						Log.d("downloadFile", "onCancelled");
						File f = new File(sdPath);
						if (f.exists()) {
							f.delete();
						}
					}
				});
	}

	/**
	 * 用于发送网络请求
	 */
	protected void sendRequest(String url, HashMap<String, String> params,
			final IonUploadSuccess onUploadSuccess) {
		// The spinner appears before the query is built; both Volley listeners dismiss it.
		showProgress();
		String url_params = "";
		// Builds "&k=v" pairs with URL-encoded values, then drops the leading "&": {a=1, b=x y}
		// gives "a=1&b=x+y", in HashMap iteration order. Keys are not encoded, and with no params
		// the URL ends in a bare "?".
		Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String key = entry.getKey();
			String val = entry.getValue();
			url_params += "&" + key + "=" + URLEncoder.encode(val);
		}
		if (url_params.length() > 0) {
			url_params = url_params.substring(1);
		}

		StringRequest stringRequest = VolleyRequest.newStringRequest(Request.Method.GET,
				Uri.parse(url + "?" + url_params).buildUpon().toString(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissProgress();
						if (!TextUtils.isEmpty(response)) {
							// Any reply containing "sessiontimeout" is treated as an expired login
							// and is not passed to onUploadSuccess.
							if(response.contains("sessiontimeout")){
								autoLogin();
								T.showShort(mContext, "登录超时");
							}else{
								onUploadSuccess.updateUI(response);
							}
						} else {
							T.showShort(mContext,getString(R.string.st_server_error));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						T.showShort(mContext,getString(R.string.st_server_error));
						dismissProgress();
					}
				}, new HashMap<String, String>());
		// The request goes through the shared queue singleton, the same object stored in
		// requestNetQueue.
		RequestNetQueue.getQueenInstance().addTask(mContext, stringRequest);

	}
	private void openFile(File f) {
		Uri uri = Uri.fromFile(f);
		Intent intent = new Intent(this, CheckUserAuthActivity.class);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setData(uri);
		startActivity(intent);
	}
	
	public void openCloudFile(File f) {
		// 判断文件是否加密
		int isEncrypt = FileKeyCore.navExtIntIsFileEncrypt(f.getAbsolutePath().getBytes());
		if (isEncrypt == 0) {
			openFile(f);
		} else {
			// The lower-cased name is cut to the text after its last ".", e.g. "Plan.v2.PDF" gives
			// "pdf"; a name without "." only shows a failure toast.
			String extension = f.getName().toLowerCase();
			if (!"".equalsIgnoreCase(extension) && extension.contains(".")) {
				extension = extension.substring(extension.lastIndexOf(".") + 1,
						extension.length());
				// 假如是可解密的文件
				if (extension.equalsIgnoreCase("iva")
						|| extension.equalsIgnoreCase("ivp")
						|| extension.equalsIgnoreCase("pdf")
						|| extension.equalsIgnoreCase("jpg")
						|| extension.equalsIgnoreCase("jpeg")
						|| extension.equalsIgnoreCase("png")
						|| extension.equalsIgnoreCase("gif")
						|| extension.equalsIgnoreCase("bmp")
						|| extension.equalsIgnoreCase("txt")
						|| extension.equalsIgnoreCase("tif")
						|| extension.equalsIgnoreCase("tiff")
						|| extension.equalsIgnoreCase("dwg")) {
					openFile(f);
				} else if (extension.equalsIgnoreCase("xls")
						|| extension.equalsIgnoreCase("xlsx")
						|| extension.equalsIgnoreCase("doc")
						|| extension.equalsIgnoreCase("docx")
						|| extension.equalsIgnoreCase("ppt")
						|| extension.equalsIgnoreCase("pptx")) {
					openFile(f);
				} else if (extension.equalsIgnoreCase("zip")) {
					// Archives are unzipped off the main thread in upZipAsyncTask.
					new upZipAsyncTask().execute(f);
				} else {
					// Any other extension is handed, together with the file, to FileUtil.
					FileUtil.openFile(mContext, f, extension);
				}
			} else {
				Toast.makeText(mContext, "打开文件失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Downloads to path with no dialog and callbacks that only log; the handle is not kept, so
	 * progressDialog's cancel does not reach this download.
	 */
	public void downloadSetupFile(String url, final String path) {
		File f =new File(path);
		// An existing file at path is removed first, so the download writes a fresh copy.
		if(f.exists()){
			f.delete();
		}
		HttpUtils http = new HttpUtils();
			
		http.download(url.replaceAll(" ", "%20"), path, true,false,
				new RequestCallBack<File>() {
					@Override
					public void onStart() {
						Log.d("downloadFile", "onStart");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						Log.d("downloadFile", "onSuccess");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.d("downloadFile", "onFailure");
					}

					@Override
					public void onCancelled() {
						super.onCancelled();
					}
				});
	}
}
