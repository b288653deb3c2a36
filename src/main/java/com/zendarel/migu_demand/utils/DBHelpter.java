/*
 * SQLiteOpenHelper that runs a caller-supplied create statement when the database file is first
 * created, and leaves the database unchanged on a version upgrade.
 */
package com.zendarel.migu_demand.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelpter extends SQLiteOpenHelper {
	private static final String dbName = "";
	private String createSql = dbName;

	public DBHelpter(Context context) {
		super(context, dbName, null, 1);
	}

	public DBHelpter(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version, String _createSql) {
		super(context, name, factory, version);
		this.createSql = _createSql;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet.
		db.execSQL(createSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
