/*
 * Lets the user enter a scheme, server address, port and folder, and saves them only after the
 * server answers an init request with success. onCreate loads stored values from the default
 * shared preferences, falling back to Constants. findViewById copies them into the fields and
 * radio buttons. The confirm click validates the input, builds the init URL and passes it to
 * checkEnteredServerUrl, which queues a GET request. On a success reply the settings are saved,
 * downloadSetupFile runs when the local setup file is missing or its MD5 differs, any running
 * MainActivity is finished and enterMain is called.
 */
package com.dorlavia.inteplm.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorlavia.inteplm.R;
import com.dorlavia.inteplm.app.AppApplication;
import com.dorlavia.inteplm.app.BaseActivity;
import com.dorlavia.inteplm.net.RequestNetQueue;
import com.dorlavia.inteplm.net.VolleyRequest;
import com.dorlavia.inteplm.utils.Constants;
import com.dorlavia.inteplm.utils.FileUtil;
import com.dorlavia.inteplm.utils.FileUtils;
import com.dorlavia.inteplm.utils.SharedPreferencesUtils;
import com.dorlavia.inteplm.utils.T;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器设置界面
 */
public class SetServerActivity extends BaseActivity {

	private TextView title;
	private EditText et_ipset;
	private EditText et_portset;
	private EditText et_dirset;
	private TextView go_back;
	private Button ipsure;
	private RadioGroup radio_http;
	private RadioButton rb_http;
	private RadioButton rb_https;

	/**
	 * Copied from the intent extra in onCreate; when false the back control is hidden.
	 */
	Boolean canGoBack;

	/**
	 * Written by the confirm click and read later by the response callback, which saves whatever
	 * these hold when the reply arrives.
	 */
	String str_http = "";
	String ip = "";
	String port = "";
	String dir = "";
	Context mContext = this;
	SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setserver);
		
		// Defaults to false when the intent has no such extra.
		canGoBack = getIntent().getBooleanExtra("canGoBack", false);

		// 获取保存的ip地址，端口号
		sp = PreferenceManager.getDefaultSharedPreferences(this.mContext);
		// The Constants values are used when nothing is stored under these keys, for example on
		// first launch.
		ip = sp.getString("server_ip", Constants.ip);
		port = sp.getString("port", Constants.port);
		dir = sp.getString("vis_folder", Constants.VIR_DIR);


		// Must run after ip, port and dir are loaded, because it copies them into the edit texts.
		findViewById();
		if(canGoBack){
			go_back.setVisibility(View.VISIBLE);
		}else{
			go_back.setVisibility(View.INVISIBLE);
		}
		
		title.setText("服务器设置");
		// Needs ipsure, which findViewById has just bound.
		sureButtonListener();

		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
			}
		});
	}

	/**
	 * 绑定相关视图，初始化数据
	 */
	public void findViewById() {
		title = (TextView) findViewById(R.id.tv_title);
		et_ipset = (EditText) findViewById(R.id.et_ipset);
		et_ipset.setText(ip);
		et_portset = (EditText) findViewById(R.id.et_portset);
		et_portset.setText(port);
		et_dirset = (EditText) findViewById(R.id.et_dirset);
		et_dirset.setText(dir);
		go_back = (TextView) findViewById(R.id.iv_back);
		ipsure = (Button) findViewById(R.id.ipsure);
		initHttpRadio();
	}
	
	public void initHttpRadio(){
		radio_http = (RadioGroup) findViewById(R.id.radio_http);
		rb_http = (RadioButton) findViewById(R.id.rb_http);
		rb_https = (RadioButton) findViewById(R.id.rb_https);
		String cur_http = SharedPreferencesUtils.getHttpOrHttps(mContext);
	
		// If the stored scheme is neither http nor https (case-insensitive), the layout's default
		// checked state is kept.
		if("http".equalsIgnoreCase(cur_http)){
			rb_http.setChecked(true);
			rb_https.setChecked(false);
		}else if("https".equalsIgnoreCase(cur_http)){
			rb_http.setChecked(false);
			rb_https.setChecked(true);
		}
		// Picking a scheme overwrites the port field with 80 or 443, replacing any custom port.
		// The saved scheme is checked before this listener is attached, so the restored port is
		// kept.
		radio_http.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The scheme is taken from the button label, so the labels must read http and
				// https.
				RadioButton checkRadioButton = (RadioButton) radio_http.findViewById(checkedId);
				String strHttpString = checkRadioButton.getText().toString();
				if("http".equalsIgnoreCase(strHttpString)){
					et_portset.setText("80");
				}else if("https".equalsIgnoreCase(strHttpString)){
					et_portset.setText("443");
				}
			}
		});
	}

	/**
	 * 服务器 确定 按钮点击事件监听
	 */
	public void sureButtonListener(){
		ipsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ip = et_ipset.getText().toString().trim();
				port = et_portset.getText().toString().trim();
				dir = et_dirset.getText().toString().trim();
				// Stays -1 when the text is not a number, so the range check rejects it. For
				// example "8o80" fails to parse and triggers the port toast.
				int portNum = -1;
				try{
					portNum = Integer.parseInt(port);
				}catch(Exception e){
					e.printStackTrace();
				}
				if("".equalsIgnoreCase(ip)){
					Toast.makeText(getApplicationContext(), "请输入服务器地址", Toast.LENGTH_SHORT).show();
				}else if(port.length() == 0 || port.length() > 5 || portNum > 65535 || portNum < 0){
					Toast.makeText(getApplicationContext(), "请输入正确的端口号（0-65535）",Toast.LENGTH_SHORT).show();
				}else if(dir.contains(" ")){
					Toast.makeText(getApplicationContext(), "路径名不能包含空格", Toast.LENGTH_SHORT).show();
				}else{
					RadioButton radioButton = (RadioButton)findViewById(radio_http.getCheckedRadioButtonId());
					str_http = radioButton.getText().toString();
					String url = str_http + "://" + ip + ":" + port+ "/" + dir+"/" +"handler/MobileInterface.ashx?operatetype=init";
					checkEnteredServerUrl(url);
				}
			}
		});
	}
	/**
	 * 判断服务器地址是否输入正确
	 */
	protected void checkEnteredServerUrl(String url) {
		// Paired with dismissProgress in both the success and the error callback.
		showProgress();
		final StringRequest stringRequest = VolleyRequest.newStringRequest(Request.Method.GET, Uri.parse(url).buildUpon().toString(),
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissProgress();
				if(!TextUtils.isEmpty(response)){
					try {
						JSONObject jo = new JSONObject(response);
						// A missing "success", "downloadurl" or "md5value" key throws
						// JSONException, which lands in the catch below and shows the error toast.
						if("1".equalsIgnoreCase(jo.getString("success"))){
							// Settings are stored only here, after the server has confirmed them.
							// Every failure path leaves the stored values unchanged.
							SharedPreferencesUtils.setHttpOrHttps(mContext,str_http);
							SharedPreferencesUtils.saveIpPortConfig(mContext, ip, port, dir);
						    String setupUrl = AppApplication.Url + jo.getString("downloadurl");
							String MD5 = jo.getString("md5value");
							String setupPath = FileUtils.genalSetupFodule(mContext).getPath() + "/" + "setup.dll";
							File f = new File(setupPath);
							if(f.exists()){
								// 比较MD5
								String localFileMD5 =FileUtil.getFileMD5(f);
								// The comparison ignores case, so upper- or lower-case hex digests
								// both match.
								if(!MD5.equalsIgnoreCase(localFileMD5)){
									// 如果MD5不一致，重新下载文件
									downloadSetupFile(setupUrl, setupPath);;
								}
							}else{
								downloadSetupFile(setupUrl, setupPath);
							}
							// Any running MainActivity is finished before enterMain is called.
							if(MainActivity.intance != null){
								MainActivity.intance.finish();
							}
							enterMain();
						}else{
							T.showShort(mContext, getString(R.string.st_server_error));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						T.showShort(mContext, getString(R.string.st_server_error));
					}
				}else{
					T.showShort(mContext, getString(R.string.st_server_error));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgress();
				T.showShort(mContext, getString(R.string.st_server_error));
			}
		}, new HashMap<String, String>());
		// The request is only sent once it is added to the shared queue.
		RequestNetQueue.getQueenInstance().addTask(mContext,stringRequest);

	}
}
