/*
 * Turns a Uri into a display name or a file path. Both public methods use queryColumn, which reads
 * one column from the first row. It returns null for an empty cursor, a missing column or any
 * failure, and it closes the cursor on every path.
 */
package com.dorlavia.inteplm.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

/**
 * 从Uri取得文件名和路径
 */
public class GetPathFromUri {

	public static String get_DISPLAY_NAME(Context context, Uri uri) {
		return queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
	}

	/**
	 * The file path of a file:// or content:// Uri, null when unknown
	 */
	public static String getPath(Context context, Uri uri) {
		// The scheme compare ignores case. A null scheme fails both tests and gives null.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return queryColumn(context, uri, MediaStore.MediaColumns.DATA);
		}
		return null;
	}

	private static String queryColumn(Context context, Uri uri, String column) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { column }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(column);
				// getColumnIndex gives -1 when the provider leaves the column out.
				return index < 0 ? null : cursor.getString(index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
