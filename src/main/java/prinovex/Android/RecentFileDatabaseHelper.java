/*
 * Keeps a SQLite table of recently opened files, capped at FILE_COUNT rows. Each row holds a
 * display title and a location path. Callers check isIntheDatabase by title before calling insert,
 * and insert removes a row itself when the cap is reached. queryAllFiles returns the location
 * column for the recent-files screen. onUpgrade discards every row by dropping the table and
 * creating it again.
 */
package prinovex.Android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class RecentFileDatabaseHelper extends SQLiteOpenHelper {

	public static final String FIELD_ID = "_id";
	public static final String FIELD_TITLE = "title";
	public static final String FIELD_LOCATION = "location";
	/**
	 * 数据库名为 DwgViewer
	 */
	private static final String DATABASE_NAME = "DwgViewer";
	/**
	 * 表名为RecentFiles
	 */
	private static final String TABLE_NAME = "RecentFiles";
	private static final int FILE_COUNT = 10;
	/**
	 * 数据库 DwgViewer的版本号为1
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * Set only when onCreate builds the table through this instance, which happens on its first
	 * getReadableDatabase or getWritableDatabase call when the table doesn't exist yet, or on an
	 * upgrade; otherwise it stays false.
	 */
	private boolean firstCreate;

	public RecentFileDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		String sql = "Create table " + TABLE_NAME + "(" + FIELD_ID
				+ " integer primary key autoincrement," + FIELD_TITLE
				+ " text, " + FIELD_LOCATION + " text );";
		db.execSQL(sql);
		firstCreate = true;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = " DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		// 再建表
		onCreate(db);
	}
	
	public boolean isFirstCreate() {
		return firstCreate;
	}

	/**
	 * Matches on title alone, so two paths that share a file name count as one entry.
	 */
	public boolean isIntheDatabase(String title) {
		boolean ret = false;			
		String selection = FIELD_TITLE + "=?";			
		String[] selectionArgs = { title };
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, selection,
				selectionArgs, null, null, null);
		if (cursor != null) {
			ret = cursor.getCount() <= 0? false : true;
			cursor.close();
		}
		return ret;
	}
	
	/**
	 *  查询所有数据
	 * @return
	 */
	public Cursor query() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		return cursor;
	}

	/**
	 * 插入数据
	 * 
	 * @param title
	 * @param location
	 * @return
	 */
	public long insert(String title, String location) {
		long ret = 0;
		SQLiteDatabase db = getWritableDatabase();
		
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null,
				null);
		// Below the cap the row is simply added. At the cap, the first row of an unordered query
		// is removed by its location, which removes every row with that location, and then the new
		// row is added: with 10 rows, one goes and the new one brings the count back to 10. ret is
		// the new row id, or -1 if db.insert fails.
		if (cursor.getCount() < FILE_COUNT)
			ret = db.insert(TABLE_NAME, null, createValues(title, location));
		else{		
			// drop the oldest entry before adding a new one
			cursor.moveToFirst();
			delete(cursor.getString(cursor.getColumnIndex(FIELD_LOCATION)));
			ret = db.insert(TABLE_NAME, null, createValues(title, location));
		}
		cursor.close();
		return ret;
	}
	
	public void delete(String location){
		SQLiteDatabase db = getWritableDatabase();

		String filed = FIELD_LOCATION + "=?";
		String[] whereValue = { location };
		db.delete(TABLE_NAME, filed, whereValue);
	}

	/**
	 * 更新记录
	 * 
	 * @param id
	 * @param title
	 * @param location
	 */
	public void update(int id, String title, String location) {
		// Rewrites both columns of the row with that _id; neither the cap nor the title check
		// applies here.
		SQLiteDatabase db = getWritableDatabase();

		String where = FIELD_ID + "=?";
		String[] whereValue = { Integer.toString(id) };
		db.update(TABLE_NAME, createValues(title, location), where, whereValue);
	}

	/**
	 * 查询所有文件路径
	 * 
	 * @return
	 */
	public List<String> queryAllFiles() {
		List<String> list = new ArrayList<String>();
		Cursor cursor = query();
		int locationIndex = cursor.getColumnIndex(FIELD_LOCATION);
		// On an empty table moveToFirst fails and isAfterLast is already true, so an empty list
		// comes back.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			list.add(cursor.getString(locationIndex));
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}
	
	/**
	 * 构造一个ContentValues
	 * @param title
	 * @param location
	 * @return
	 */
	private ContentValues createValues(String title, String location) {
		ContentValues cv = new ContentValues();
		cv.put(FIELD_TITLE, title);
		cv.put(FIELD_LOCATION, location);
		return cv;
	}
}
