/*
 * Stand-in for DbUtils of xUtils 2 (com.lidroid.xutils, not served on Maven Central): create only,
 * as the app calls it; it opens (or creates) the app's database xUtils.db.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DbUtils {
	public static final String DB_NAME = "xUtils.db";

	private final SQLiteDatabase database;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static DbUtils create(Context context) {
		return new DbUtils(context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
	}
}
