/*
 * Path helpers for the app's folder on external storage, MD5 hashing of files, and opening a file
 * in another app by MIME type. Paths have the form <external storage>/<Constants.fileDir>/<name>.
 * They are only strings, and nothing here creates the folders.
 */
package com.dorlavia.inteplm.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.dorlavia.inteplm.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileUtil {

	private static String genalAppFodule(String name) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ Constants.fileDir + File.separator + name;
	}

	/**
	 * 文件的MD5值 (hex), null when it can't be read
	 */
	public static String getFileMD5(File file) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buff = new byte[8192];
				int len;
				while ((len = in.read(buff)) > 0) {
					digest.update(buff, 0, len);
				}
			} finally {
				in.close();
			}
			StringBuilder sb = new StringBuilder();
			// Each digest byte becomes two lowercase hex digits, so the 16-byte MD5 gives 32
			// characters. Any read or algorithm error gives null.
			for (byte b : digest.digest()) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 下载文件夹, with a trailing separator
	 */
	public static String getDownloadFileDir() {
		// For example <external storage>/<fileDir>/<downloadfolder>/, ready to have a file name
		// appended.
		return getDownloadFolderPath() + File.separator;
	}

	public static String getDownloadFolderPath() {
		return genalAppFodule(Constants.downloadfolder);
	}

	/**
	 * 临时文件夹 for files opened from other apps
	 */
	public static String genalTmpFileFodule() {
		return genalAppFodule("tmp");
	}

	/**
	 * 用其他应用打开文件
	 */
	public static void openFile(Context context, File file, String extension) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a Context that is not an Activity start the viewer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The extension is lowercased to match MimeTypeMap's lowercase keys. An unknown extension
		// gives a null type.
		intent.setDataAndType(Uri.fromFile(file), MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension(extension.toLowerCase()));
		// When no app handles the type, a short toast is shown instead of letting
		// ActivityNotFoundException escape.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			T.showShort(context, context.getString(R.string.msg_flow_download_open_file_error));
		}
	}
}
