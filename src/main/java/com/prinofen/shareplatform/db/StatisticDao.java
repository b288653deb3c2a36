/*
 * Stores share-statistic rows in a SQLite table named "statistic" through one shared DAO, which
 * opens both a writable and a readable database handle when it is built. Inserts and deletes are
 * run through InsertTask and DeleteTask objects that are started and not waited on, and query
 * reads every row back into StatisticInfo objects.
 */
package com.prinofen.shareplatform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.prinofen.shareplatform.model.StatisticInfo;

import java.util.ArrayList;
import java.util.List;

public class StatisticDao {

	private DBHelper dbHelper = null;
	private static StatisticDao instance = null;
	SQLiteDatabase writeDb;
	private SQLiteDatabase readDb;

	/**
	 * Opens both database handles right away, so the database is created or upgraded by DBHelper
	 * at construction.
	 */
	public StatisticDao(Context context) {
		this.dbHelper = new DBHelper(context);
		writeDb = dbHelper.getWritableDatabase();
		readDb = dbHelper.getReadableDatabase();
	}

	/**
	 * The first context passed is the one the shared DAO keeps.
	 */
	public synchronized static StatisticDao getInstance(Context context) {
		if (instance == null) {
			instance = new StatisticDao(context);
		}
		return instance;
	}

	private void delete() {
		// Null where clause and arguments, so every row in the table is removed.
		writeDb.delete("statistic", null, null);
	}

	private void insert(StatisticInfo info) {
		ContentValues values = new ContentValues();
		// Column names do not match the getters: the share URL goes to "ip" and the result to
		// "usetime"; query reads them back with the same pairing.
		values.put("ip", info.getShareUrl());
		values.put("usetime", info.getResult());
		values.put("appname", info.getAppName());
		values.put("phonemodel", info.getPhoenModel());
		values.put("networktype", info.getNetworkType());
		values.put("targetplatform", info.getTargetPlatform());
		writeDb.beginTransaction();
		try {
			writeDb.insert("statistic", null, values);
			writeDb.setTransactionSuccessful();
		} catch (SQLException e) {
			// a failed insert is ignored
			return;
		} finally {
			writeDb.endTransaction();
		}
	}

	public void deleteAsync() {
		// Starts a DeleteTask bound to this DAO and returns without waiting for it.
		DeleteTask task = new DeleteTask(this);
		task.start();
	}

	public void insertAsync(StatisticInfo info) {
		InsertTask task = new InsertTask(this, info);
		task.start();
	}

	public List<StatisticInfo> query() {
		List<StatisticInfo> list = new ArrayList<StatisticInfo>();
		StringBuilder sb = new StringBuilder("select * from statistic");
		// Reads every row without filter or order; an empty table gives an empty list.
		Cursor cursor = readDb.rawQuery(sb.toString(), null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					StatisticInfo info = new StatisticInfo();
					info.setShareUrl(cursor.getString(cursor
							.getColumnIndex("ip")));
					info.setResult(cursor.getString(cursor.getColumnIndex("usetime")));
					info.setAppName(cursor.getString(cursor.getColumnIndex("appname")));
					info.setPhoenModel(cursor.getString(cursor.getColumnIndex("phonemodel")));
					info.setNetworkType(cursor.getString(cursor.getColumnIndex("networktype")));
					info.setTargetPlatform(cursor.getString(cursor.getColumnIndex("targetplatform")));
					
					list.add(info);
				} while (cursor.moveToNext());
			} 
		}
		if (cursor != null) {
			// Runs after the loop so the cursor is closed whether or not any row was read.
			cursor.close();
		}
		return list;
	}

	
}
