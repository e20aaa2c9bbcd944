/*
 * Persists app settings, login fields, splash verification data, push identifiers and
 * device-authorization results in the app's default SharedPreferences, each saver writing its keys
 * in one synchronous commit() and each loader reading the same keys back with defaults. Saving
 * device authorization then runs the watermark handling, which updates the watermark image URL,
 * the stored watermark checksum, shared Constants fields and the image loader caches. Loading
 * splash data expects the domain string in the "name(value);name(value)" form that the splash data
 * was saved with.
 */
package com.dorlavia.inteplm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorlavia.inteplm.bean.DeviceCheckStatu;
import com.dorlavia.inteplm.bean.SpVerify;
import com.dorlavia.watermark.Options;

import java.util.Map;
import java.util.Map.Entry;

/**
 * 偏好设置，将复杂参数持久化在SharedPreferences中
 */
public class PrefUtils {

	/**
	 * SharedPreferences里保存IP PORT VIR_DIR信息 
	 * @param mContex
	 * @param IP
	 * @param PORT
	 * @param VIR_DIR
	 */
	public static void saveIpPortConfig(Context mContex, String IP , String PORT , String VIR_DIR){
		// commit() writes to disk on the calling thread before returning, so the values are
		// persisted once this method ends.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContex);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("IP", IP);
		editor.putString("PORT", PORT);
		editor.putString("VIR_DIR", VIR_DIR);
		editor.commit();
	}
	
	/**
	 * SharedPreferences里取IP PORT VIR_DIR信息 
	 * @param mContex
	 * @Return  {IP , PORT , VIR_DIR};
	 */
	public static String[] retriveIpPortConfig(Context mContex){
		// Result order is fixed: [0] IP, [1] PORT, [2] VIR_DIR; each falls back to its Constants
		// default until saved.
		String[] ipConfigs = new String[3] ;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContex);
		ipConfigs[0] = sp.getString("IP", Constants.ip);
		ipConfigs[1] = sp.getString("PORT", Constants.port);
		ipConfigs[2] = sp.getString("VIR_DIR", Constants.VIR_DIR);
		return ipConfigs ;
	}
	
	/**
	 * 水印总开关处理
	 * @param mContex
	 * @param deviceCheckStatu
	 */
	public static void dealwithWaterMark(Context mContex, DeviceCheckStatu deviceCheckStatu){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContex);
		// Any value other than "1" (case ignored), null included, turns watermarking off: the
		// image URL is emptied and the stored checksum reset to "", so the next enabled status is
		// compared against an empty checksum.
		if (!"1".equalsIgnoreCase(deviceCheckStatu.iswatermark)) {
			Options.setImgUrl("");
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("watermarkfilemd5", "");
			editor.commit() ;
		}else {
			// URL is ROOT_URL, "/" and the server-relative path joined, e.g. base "B" and path
			// "wm/a.png" give "B/wm/a.png".
			String imgUrl=Constants.ROOT_URL+"/"+deviceCheckStatu.watermarkurl;
			Options.setImgUrl(imgUrl);
			// Until a checksum has been stored, the last known checksum in Constants is the
			// fallback.
			String wmMd5 = sp.getString("watermarkfilemd5", Constants.WATERMARKFILEMD5);
			// A differing checksum (case ignored; a null server value also counts as differing)
			// means a new watermark image, so both image caches are cleared to keep the old
			// picture from being shown, then the new checksum and watermark fields go to prefs and
			// Constants; when the checksum matches, Constants is left unchanged.
			if (!wmMd5.equalsIgnoreCase(deviceCheckStatu.watermarkfilemd5)) {
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiscCache();
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("watermarkfilemd5", deviceCheckStatu.watermarkfilemd5);
				editor.commit();
				Constants.ISWATERMARK=deviceCheckStatu.iswatermark;
				Constants.WATERMARKFILEMD5=deviceCheckStatu.watermarkfilemd5;
				Constants.WATERMARKURL=deviceCheckStatu.watermarkurl;
				Options.setImgUrl(Constants.ROOT_URL+"/"+deviceCheckStatu.watermarkurl);
			}
		}
	}
	
	/**
	 * SharedPreferences里存任意信息
	 * @param mContex
	 * @param keyValues 键值对哈希
	 */
	public static void saveConfig(Context mContex, Map<String,String> keyValues){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContex);
		Editor editor = sp.edit();
		// Every pair is written as a string; keys not in the map keep their stored values, and an
		// empty map commits no changes.
		for (Entry<String, String> entrySet: keyValues.entrySet()) {
			editor.putString(entrySet.getKey(), entrySet.getValue());
		}
		editor.commit() ;
	}
	
	/**
	 * 保留用户名、密码、域等相关信息  , isAutoLogin判断是否在下次启动程序的时候自动登录
	 * @param mContex
	 * @param username
	 * @param password
	 * @param domainCheck
	 * @param domainName
	 * @param isAutoLogin
	 */
	public static void saveLoginStatu(Context mContex , String username , String password , String domainCheck , String domainName , boolean isAutoLogin , boolean rememberpwd,String displayUsername){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContex);
		Editor editor = sp.edit();
		// displayUsername is stored under "UserName", a key separate from "loginname" and not
		// returned by getLoginStatu.
		editor.putString("loginname", username);
		editor.putString("loginpwd", password);
		editor.putBoolean("autologin", isAutoLogin);
		editor.putBoolean("rememberpwd", rememberpwd);
		editor.putString("domaincheck", domainCheck);
		editor.putString("domainname", domainName);
		editor.putString("UserName", displayUsername);
		editor.commit();
	}
	
	/**
	 * 获取用户名、密码、域等相关信息
	 * @param mContex
	 */
	public static String[] getLoginStatu(Context mContex){
		// Order differs from saveLoginStatu's parameters: [0] login name, [1] password, [2] domain
		// name, [3] domain check; unsaved values come back as "", and the boolean flags must be
		// read separately.
		String[] status = new String[4];
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContex);
		status[0] = sp.getString("loginname", "");
		status[1] = sp.getString("loginpwd", "");
		status[2] = sp.getString("domainname", "");
		status[3] = sp.getString("domaincheck", "");
		return status;
	}
	
	
	/**
	 * 保存闪屏所得信息
	 * @param mContex
	 * @param spVerify
	 */
	public static void saveSplashSpVerify(Context mContex ,SpVerify spVerify){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContex);
		Editor editor = sp.edit();
		editor.putString("strcheck", spVerify.strcheck);
		// The domain source string is stored raw under "strdomain" and parsed only when loading.
		editor.putString("strdomain", spVerify.strDomainSource);
		editor.putString("showdownloadclient", spVerify.showdownloadclient);
		editor.putString("showdownloadandroidflow", spVerify.showdownloadandroidflow);
		editor.putString("androidflowversion", spVerify.androidflowversion);
		editor.commit();
	}
	
	/**
	 * 加载闪屏所得信息
	 * @param mContex
	 * @return
	 */
	public static SpVerify loadSplashSpVerify(Context mContex){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContex);
		SpVerify spVerify = new SpVerify();
		spVerify.strcheck = sp.getString("strcheck", "");
		String domains = sp.getString("strdomain", "");
		//格式：域1(ip1);域2(ip2);……
		if (null != domains && !"".equalsIgnoreCase(domains.trim())) {
			String[] s1 = domains.split(";");
			for (String str : s1) {
				String dm = str.substring(0, str.indexOf("("));
				String ip = str.substring(str.indexOf("(") + 1, str.length() - 1);
				String[] dms = new String[]{dm , ip};
				spVerify.strdomain.add(dms);
			}
		}
		spVerify.username = sp.getString("username", "");
		spVerify.showdownloadclient = sp.getString("showdownloadclient", "");
		spVerify.showdownloadandroidflow = sp.getString("showdownloadandroidflow", "");
		spVerify.androidflowversion = sp.getString("androidflowversion", "");
		return spVerify;
	}
	
	//读取清单中application的meta-data值
	public static  String  getMetaValue( Context context, String metaKey) {
		// Returns null when context or key is null, the package is not found, there is no
		// meta-data, or the key is absent.
		Bundle metaData = null;
		String apiKey = null;
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			// GET_META_DATA is needed, otherwise ai.metaData is null; Bundle.getString also gives
			// null when the manifest value is not a string, such as a purely numeric one.
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				apiKey = metaData.getString(metaKey);
			}
		} catch (NameNotFoundException e) {

		}
		return apiKey;
	}
	
	//保存baidu时的userId和channelId
	public static void saveUseridAndChannelId(Context context, String userId, String channelId) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putString("userId", userId);
		editor.putString("channelId", channelId);
		editor.commit();
	}
	
	/**
	 * Returns [0] userId and [1] channelId, each "" until saved.
	 */
	public static String[] getUseridAndChannelId(Context context)
	{
		String [] s = new String [2];
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		s[0] = sp.getString("userId", "");
		s[1] = sp.getString("channelId", "");
		return s;
	}
	
	public static void saveBaiduBindStatu(Context context, boolean flag) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putBoolean("usePush", flag);
		editor.commit();
	}
	public static boolean getBaiduBindStatu(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to true, so push counts as enabled until false has been saved.
		return sp.getBoolean("usePush", true);
	}
	
	/**
	 * The domain index and flag are stored together in one commit.
	 */
	public static void saveDomainStatu(Context mContex, boolean domainStatu, int domainSaveIndex) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContex);
		Editor editor = sp.edit();
		editor.putInt("domainindex", domainSaveIndex);
		editor.putBoolean("domainstatu", domainStatu);
		editor.commit();
	}
	
	/**
	 * 保存设备鉴权后的相关信息
	 * @param mContex
	 * @param deviceCheckStatu
	 */
	public static void saveDeviceAuthStatu(Context mContex , DeviceCheckStatu deviceCheckStatu){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContex);
		Editor editor = sp.edit();
		// An authTime that is null or not a plain integer is stored as "0", e.g. "30" stays "30"
		// but "30s" becomes "0".
		int authTime = 0 ; 
		try {
			authTime = Integer.parseInt(deviceCheckStatu.authTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		editor.putString("authResult", deviceCheckStatu.authResult);
		editor.putString("nowKeyValue", deviceCheckStatu.nowKeyValue);
		editor.putString("openKeyValue", deviceCheckStatu.openKeyValue);
		editor.putString("filelevelValue", deviceCheckStatu.filelevelValue);
		editor.putString("corpMark", deviceCheckStatu.corpMark);
		editor.putString("systemTime", deviceCheckStatu.systemTime);
		editor.putString("authTime", String.valueOf(authTime));
		// localCheckTime starts equal to the server systemTime at the moment of saving.
		editor.putString("localCheckTime", deviceCheckStatu.systemTime);
		// Auth fields are committed before the watermark handling, which commits its own changes
		// separately.
		editor.commit();
		//水印总开关的处理
		dealwithWaterMark(mContex, deviceCheckStatu);
	}
	
	/**
	 * 加载设备鉴权后的相关信息
	 * @param mContex
	 * @return
	 */
	public static DeviceCheckStatu loadDeviceAuthStatu(Context mContex){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContex);
		DeviceCheckStatu deviceCheckStatu = new DeviceCheckStatu();
		// Every field defaults to "", so a cleared or never-authorized device reads back as all
		// empty strings; authTime comes back as text.
		deviceCheckStatu.authResult = sp.getString("authResult", "");
		deviceCheckStatu.nowKeyValue = sp.getString("nowKeyValue", "");
		deviceCheckStatu.openKeyValue = sp.getString("openKeyValue", "");
		deviceCheckStatu.filelevelValue = sp.getString("filelevelValue", "");
		deviceCheckStatu.corpMark = sp.getString("corpMark", "");
		deviceCheckStatu.systemTime = sp.getString("systemTime", "");
		deviceCheckStatu.authTime = sp.getString("authTime", "");
		deviceCheckStatu.localCheckTime = sp.getString("localCheckTime", "");
		return deviceCheckStatu;
	}
	
	/**
	 * 登出、清除设备鉴权状态
	 * @param mContex
	 */
	public static void clearDeviceAuthStatu(Context mContex){
		// The same eight keys saveDeviceAuthStatu writes are overwritten with "" rather than
		// removed; the watermark checksum and image URL are left untouched.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContex);
		Editor editor = sp.edit();
		editor.putString("authResult", "");
		editor.putString("nowKeyValue", "");
		editor.putString("openKeyValue", "");
		editor.putString("filelevelValue", "");
		editor.putString("corpMark", "");
		editor.putString("systemTime", "");
		editor.putString("authTime", "");
		editor.putString("localCheckTime", "");
		editor.commit();
	}
	
	/**
	 * 保存授权用户标记
	 * @param mContex
	 * @param isAuthUser
	 */
	public static void saveLoginMark(Context mContex , boolean isAuthUser){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContex);
		Editor editor = sp.edit();
		editor.putBoolean("isAuthUser", isAuthUser);
		editor.commit();
	}
	
	/**
	 * 提取授权用户标记
	 * @param mContex
	 * @return
	 */
	public static boolean getLoginMark(Context mContex){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContex);
		// Defaults to false until saveLoginMark stores true.
		return sp.getBoolean("isAuthUser", false);
	}
}
