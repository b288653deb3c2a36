/*
 * Stores pending analytics records in the SQLite database hmt.db, in one table per name passed in.
 * save, load and delete each create their table on first use, so onCreate and onUpgrade do
 * nothing. The autoincrement id gives insertion order: load reads rows by id, and delete removes
 * those up to a given id. The three methods are synchronized on the instance.
 */
package com.jalsavan.analytics.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** The HMT record store: rows of (key, value, time) in one table per kind, in hmt.db. */
public class HMTInfoService extends SQLiteOpenHelper {

	public HMTInfoService(Context context) {
		super(context, "hmt.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static void ensure(SQLiteDatabase db, String table) {
		// The table name is placed into the SQL as written, so it must be a valid identifier.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, value TEXT, time INTEGER)");
	}

	public synchronized void save(String key, String value, String table) throws SQLiteException {
		SQLiteDatabase db = getWritableDatabase();
		ensure(db, table);
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", value);
		values.put("time", System.currentTimeMillis());
		// insertOrThrow raises an exception on failure instead of returning -1.
		db.insertOrThrow(table, null, values);
	}

	/** The stored rows of key, oldest first: {id, value}. */
	public synchronized List<String[]> load(String key, String table) throws SQLiteException {
		SQLiteDatabase db = getWritableDatabase();
		ensure(db, table);
		List<String[]> rows = new ArrayList<String[]>();
		Cursor c = db.query(table, new String[] {"id", "value"}, "key = ?", new String[] {key}, null, null, "id");
		try {
			while (c.moveToNext()) {
				rows.add(new String[] {c.getString(0), c.getString(1)});
			}
		} finally {
			c.close();
		}
		return rows;
	}

	/** Removes the rows of key up to and including id. */
	public synchronized void delete(String key, String id, String table) throws SQLiteException {
		SQLiteDatabase db = getWritableDatabase();
		ensure(db, table);
		// The column has INTEGER affinity, so the id "7" compares as the number 7 and removes ids
		// 1 to 7 of that key.
		db.delete(table, "key = ? AND id <= ?", new String[] {key, id});
	}
}
