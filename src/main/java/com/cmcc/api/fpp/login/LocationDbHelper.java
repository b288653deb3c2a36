/*
 * Manages an SQLite database with two tables: collected cell and Wi-Fi samples, and a location
 * history matched by LAC and CELLID. Every query method works through the static database handle,
 * which onCreate, onUpgrade or openDatabase assigns, so getInstance and then openDatabase must run
 * before other calls. closeDatabase and releaseInstance drop a reference count and close the
 * handle only when it reaches zero. Inserts cap the sample table at 500 rows and the history at
 * 1000 by deleting rows picked by a TIME subquery. Writes run under both the instance lock and the
 * class lock.
 */
package com.cmcc.api.fpp.login;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cmcc.api.fpp.bean.CellRecord;
import com.cmcc.api.fpp.bean.LocationRecord;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * SQLiteOpenHelper子类，负责创建、打开、关闭数据库
 */
public class LocationDbHelper extends SQLiteOpenHelper {
	/**
	 * Volatile, so the double-checked creation in getInstance publishes a fully built helper to
	 * other threads.
	 */
	private static volatile LocationDbHelper instance = null;
	/**
	 * Shared by all methods, and replaced whenever SQLiteOpenHelper calls onCreate or onUpgrade.
	 */
	private static SQLiteDatabase database = null;

	private final static int DATABASE_VERSION = 4;

	private String tag = "DBHandler";

	/**
	 * Cached row count of the sample table; zero means not yet loaded (see
	 * getCachedCollectionCount).
	 */
	private int collectionCount = 0;
	private int pendingCount = 0;

	/**
	 * Counts openDatabase calls not yet matched by closeDatabase, so nested users share one
	 * connection.
	 */
	private AtomicInteger openCount = new AtomicInteger();

	LocationDbHelper(Context context) {
		super(context, "CmccLocationDBForPlugIn", null, DATABASE_VERSION);
	}

	public static LocationDbHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (LocationDbHelper.class) {
				if (instance == null) {
					instance = new LocationDbHelper(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Builds a one-line dump of every sample field; a null record gives an empty string.
	 */
	private String toDebugString(CellRecord collection) {
		StringBuffer buf = new StringBuffer();
		if (collection == null) {
			buf.append("");
		} else {
			buf.append("CellId = ").append(collection.getCellId()).append("; Lac = ").append(collection.getLac())
					.append("; Sid = ").append(collection.getSid()).append("; Neighbor = ")
					.append(collection.getNeighbor()).append("; Time = ").append(collection.getTime())
					.append("; Ua = ").append(collection.getUserAgent()).append("; Mcc = ").append(collection.getMcc())
					.append("; Mnc = ").append(collection.getMnc()).append("; Lat = ").append(collection.getLat())
					.append("; Lon = ").append(collection.getLon()).append("; Imei = ").append(collection.getImei())
					.append("; Imsi = ").append(collection.getImsi()).append("; Relex = ")
					.append(collection.getRelex()).append("; Wifi_Mac = ").append(collection.getWifiMac())
					.append("; Signal_strengh = ").append(collection.getSignalStrength()).append("; Ssid = ")
					.append(collection.getSsid());
		}
		return buf.toString();
	}

	/**
	 * Any coordinate below 0.1 counts as invalid, so (39.9, 116.4) passes while (0, 0), (0.05,
	 * 120) or any negative latitude or longitude is rejected.
	 */
	private boolean isLocationInvalid(LocationRecord pos) {
		double lat = pos.getLat();
		double lon = pos.getLon();

		if (lat < 0.1 || lon < 0.1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the row count seen right after the insert, or -1 for null input. If the composite
	 * key (CELLID, LAC, SID, TIME) already exists, SQLiteDatabase.insert reports failure instead
	 * of throwing, and the count stays unchanged.
	 */
	public synchronized int insertCollectionData(CellRecord collection) {
		if (null != collection) {
			ContentValues values = new ContentValues();

			values.put("CELLID", collection.getCellId());
			values.put("LAC", collection.getLac());
			values.put("SID", collection.getSid());
			values.put("NEIGHCELL", collection.getNeighbor());
			values.put("TIME", collection.getTime());
			values.put("USERAGENT", collection.getUserAgent());
			values.put("MNC", collection.getMnc());
			values.put("MCC", collection.getMcc());
			values.put("LATITUDE", collection.getLat());
			values.put("LONGITUDE", collection.getLon());
			values.put("IMEI", collection.getImei());
			values.put("IMSI", collection.getImsi());
			values.put("RELEX", collection.getRelex());
			values.put("WIFI_MAC", collection.getWifiMac());
			values.put("SIGNAL_STRENGTH", collection.getSignalStrength());
			values.put("SSID", collection.getSsid());
			values.put("DataType", collection.getDataType());
			int currentCount = 0;
			// The class lock keeps insert, count and trim together. Example: 501 rows gives
			// deleteOldCollectionData(500, 501), the cache is set to 500, yet 501 is returned.
			synchronized (LocationDbHelper.class) {
				database.insert("PLUGIN_COLLECTION_DATA_T", null, values);
				currentCount = getCollectionCount();
				if (currentCount > 500) {
					deleteOldCollectionData(500, currentCount);
					collectionCount = 500;
				} else {
					collectionCount = currentCount;
				}
			}
			return currentCount;
		} else {
			return -1;
		}
	}
	
	/**
	 * Deletes each sample by its full key. The returned count and the cache adjustment count
	 * non-null entries, not rows actually removed; null or empty input returns -1.
	 */
	public int deleteCollectionData(ArrayList collectionList) {
		if (collectionList != null && !collectionList.isEmpty()) {
			int recordCnt = collectionList.size();
			int deletedTimes = 0;
			for (int i = 0; i < recordCnt; i++) {
				CellRecord collection = (CellRecord) collectionList.get(i);
				if (collection != null) {
					String sql = "DELETE FROM PLUGIN_COLLECTION_DATA_T WHERE CELLID = ? AND LAC = ? AND SID = ? AND TIME = ?";
					database.execSQL(sql, new Object[] { collection.getCellId(), collection.getLac(),
							collection.getSid(), collection.getTime() });
					deletedTimes++;
				}
			}
			collectionCount -= deletedTimes;
			return deletedTimes;
		}

		return -1;
	}

	/**
	 * TIME is compared as stored, so "latest" follows the column's sort order. Only the first row
	 * is read; an empty table gives null.
	 */
	public synchronized LocationRecord getLatestLocation() {
		LocationRecord pos = null;

		Cursor posCursor = database.rawQuery("SELECT * FROM PLUGIN_LOCATION_HISTORY_T ORDER BY TIME DESC", null);
		if (posCursor != null) {
			if (posCursor.moveToFirst()) {
			pos = new LocationRecord();
			pos.setLac(posCursor.getInt(posCursor.getColumnIndex("LAC")));
			pos.setCellId(posCursor.getInt(posCursor.getColumnIndex("CELLID")));
			pos.setSid(posCursor.getInt(posCursor.getColumnIndex("SID")));
			pos.setTime(posCursor.getString(posCursor.getColumnIndex("TIME")));
			pos.setMcc(posCursor.getString(posCursor.getColumnIndex("MCC")));
			pos.setMnc(posCursor.getString(posCursor.getColumnIndex("MNC")));
			pos.setLat(posCursor.getDouble(posCursor.getColumnIndex("LATITUDE")));
			pos.setLon(posCursor.getDouble(posCursor.getColumnIndex("LONGITUDE")));
			pos.setAccuracy(posCursor.getDouble(posCursor.getColumnIndex("ACCURACY")));
			}
			posCursor.close();
		}
		return pos;
	}

	/**
	 * The limit is bound as a string parameter. Coordinates are read back as text because the
	 * sample table declares them TEXT. An empty result gives an empty list; null comes back only
	 * when no cursor is returned.
	 */
	public synchronized ArrayList getRecentCollectionData(int limit) {
		Cursor colDataCursor = database.rawQuery("SELECT * FROM PLUGIN_COLLECTION_DATA_T ORDER BY TIME DESC LIMIT ?",
				new String[] { String.valueOf(limit) });
		if (colDataCursor != null) {
			ArrayList colDataList = new ArrayList();
			colDataCursor.moveToFirst();
			while (!colDataCursor.isAfterLast()) {
				CellRecord colData = new CellRecord();
				colData.setCellId(colDataCursor.getInt(colDataCursor.getColumnIndex("CELLID")));
				colData.setLac(colDataCursor.getInt(colDataCursor.getColumnIndex("LAC")));
				colData.setSid(colDataCursor.getInt(colDataCursor.getColumnIndex("SID")));
				colData.setNeighbor(colDataCursor.getString(colDataCursor.getColumnIndex("NEIGHCELL")));
				colData.setTime(colDataCursor.getString(colDataCursor.getColumnIndex("TIME")));
				colData.setUserAgent(colDataCursor.getString(colDataCursor.getColumnIndex("USERAGENT")));
				colData.setMnc(colDataCursor.getString(colDataCursor.getColumnIndex("MNC")));
				colData.setMcc(colDataCursor.getString(colDataCursor.getColumnIndex("MCC")));
				colData.setLat(colDataCursor.getString(colDataCursor.getColumnIndex("LATITUDE")));
				colData.setLon(colDataCursor.getString(colDataCursor.getColumnIndex("LONGITUDE")));
				colData.setImei(colDataCursor.getString(colDataCursor.getColumnIndex("IMEI")));
				colData.setImsi(colDataCursor.getString(colDataCursor.getColumnIndex("IMSI")));
				colData.setRelex(colDataCursor.getInt(colDataCursor.getColumnIndex("RELEX")));
				colData.setWifiMac(colDataCursor.getString(colDataCursor.getColumnIndex("WIFI_MAC")));
				colData.setSignalStrength(colDataCursor.getString(colDataCursor.getColumnIndex("SIGNAL_STRENGTH")));
				colData.setSsid(colDataCursor.getString(colDataCursor.getColumnIndex("SSID")));
				colData.setDataType(colDataCursor.getString(colDataCursor.getColumnIndex("DataType")));
				colDataList.add(colData);
				colDataCursor.moveToNext();
			}
			colDataCursor.close();
			return colDataList;
		}
		return null;
	}

	/**
	 * Removes rows whose TIME is among the first (currentCount - limit) TIME values the subquery
	 * returns, with no ordering; rows sharing one of those values all go. currentCount must exceed
	 * limit, because SQLite treats a negative LIMIT as no bound and would clear the table.
	 */
	public void deleteOldCollectionData(int limit, long currentCount) {
		String sql = "DELETE FROM PLUGIN_COLLECTION_DATA_T WHERE TIME IN (SELECT TIME FROM PLUGIN_COLLECTION_DATA_T LIMIT "
				+ (currentCount - limit) + ")";
		database.execSQL(sql);
	}

	/**
	 * Skips null and invalid records. An existing row for the same LAC and CELLID is deleted
	 * first, so this path leaves one row per cell pair.
	 */
	public synchronized void insertLocation(LocationRecord location) {
		if (null == location || isLocationInvalid(location)) {
			return;
		}
		if (containsLocation(location)) {
			deleteLocation(location);
		}
		ContentValues values = new ContentValues();
		values.put("LAC", location.getLac());
		values.put("CELLID", location.getCellId());
		values.put("SID", location.getSid());
		values.put("TIME", location.getTime());
		values.put("MCC", location.getMcc());
		values.put("MNC", location.getMnc());
		values.put("LATITUDE", location.getLat());
		values.put("LONGITUDE", location.getLon());
		values.put("ACCURACY", location.getAccuracy());
		// With 1000 rows, trimLocationHistory(1) drops at least one row and the insert brings the
		// total back to at most 1000.
		synchronized (LocationDbHelper.class) {
			if (getLocationCount() >= 1000) {
				trimLocationHistory(1);
			}
			database.insert("PLUGIN_LOCATION_HISTORY_T", null, values);
		}
	}

	/**
	 * Only the first open fetches the writable database through the singleton, which can run
	 * onCreate or onUpgrade; later calls reuse the same handle.
	 */
	public synchronized SQLiteDatabase openDatabase() {
		if (openCount.incrementAndGet() == 1) {
			database = instance.getWritableDatabase();
		}
		return database;
	}

	/**
	 * Returns the number of rows deleted from the sample table.
	 */
	public long clearCollectionData() {
		return database.delete("PLUGIN_COLLECTION_DATA_T", null, null);
	}

	/**
	 * Scans the whole history and copies the first row whose LAC and CELLID match; SID and TIME
	 * are not compared. Returns null when nothing matches.
	 */
	public LocationRecord findLocation(LocationRecord location) {
		LocationRecord locationResult = null;
		Cursor posCursor = database.query("PLUGIN_LOCATION_HISTORY_T", null, null, null, null, null, null);
		if (posCursor != null) {
			posCursor.moveToFirst();
			while (!posCursor.isAfterLast()) {
				if (posCursor.getInt(posCursor.getColumnIndex("LAC")) == location.getLac()
						&& posCursor.getInt(posCursor.getColumnIndex("CELLID")) == location.getCellId()) {
					locationResult = new LocationRecord();
					locationResult.setLac(posCursor.getInt(posCursor.getColumnIndex("LAC")));
					locationResult.setCellId(posCursor.getInt(posCursor.getColumnIndex("CELLID")));
					locationResult.setSid(posCursor.getInt(posCursor.getColumnIndex("SID")));
					locationResult.setTime(posCursor.getString(posCursor.getColumnIndex("TIME")));
					locationResult.setMcc(posCursor.getString(posCursor.getColumnIndex("MCC")));
					locationResult.setMnc(posCursor.getString(posCursor.getColumnIndex("MNC")));
					locationResult.setLat(posCursor.getDouble(posCursor.getColumnIndex("LATITUDE")));
					locationResult.setLon(posCursor.getDouble(posCursor.getColumnIndex("LONGITUDE")));
					locationResult.setAccuracy(posCursor.getDouble(posCursor.getColumnIndex("ACCURACY")));
					break;
				}
				posCursor.moveToNext();
			}
			posCursor.close();
		}
		return locationResult;
	}

	/**
	 * Both statements share one try, so if the first fails (for example because the table exists)
	 * the second is skipped and the error is swallowed.
	 */
	public void createTables() {
		try {
			String sqlMyEnhCellColTable = "CREATE TABLE PLUGIN_COLLECTION_DATA_T (" + "LAC INTEGER, "
					+ "CELLID INTEGER, " + "SID INTEGER," + "NEIGHCELL TEXT, " + "TIME TEXT, " + "USERAGENT TEXT,"
					+ "MNC TEXT NOT NULL, " + "MCC TEXT NOT NULL, " + "LATITUDE TEXT, " + "LONGITUDE TEXT, "
					+ "ALTITUDE TEXT, " + "ACCURACY TEXT, " + "IMEI TEXT, " + "IMSI TEXT, "
					+ "RELEX TEXT NOT NULL, " + "WIFI_MAC TEXT, " + "SIGNAL_STRENGTH TEXT," + "SSID TEXT, "
					+ "DataType TEXT," + "CONSTRAINT pk_col_data PRIMARY KEY(CELLID, LAC, SID, TIME)" + ");";
			database.execSQL(sqlMyEnhCellColTable);

			String sqlCellLocationTable = "CREATE TABLE PLUGIN_LOCATION_HISTORY_T (" + "LAC INTEGER, "
					+ "CELLID INTEGER, " + "SID INTEGER, " + "TIME TEXT, " + "MCC TEXT, " + "MNC TEXT, "
					+ "LATITUDE REAL, " + "LONGITUDE REAL, " + "ACCURACY REAL, "
					+ "CONSTRAINT pk_pos_data PRIMARY KEY(LAC, CELLID, SID, TIME)" + ");";
			database.execSQL(sqlCellLocationTable);

		} catch (Exception e) {
		}
	}

	/**
	 * When the count returns to zero the connection closes, and the next openDatabase call opens
	 * it again.
	 */
	public synchronized void closeDatabase() {
		if (openCount.decrementAndGet() == 0) {
			database.close();
		}

	}

	/**
	 * Returns false while the static handle is unassigned; otherwise it uses the same LAC and
	 * CELLID scan as findLocation.
	 */
	public boolean containsLocation(LocationRecord location) {
		if (database == null) {
			return false;
		}

		boolean result = false;
		Cursor posCursor = database.query("PLUGIN_LOCATION_HISTORY_T", null, null, null, null, null, null);
		if (posCursor != null) {
			posCursor.moveToFirst();
			while (!posCursor.isAfterLast()) {
				if (posCursor.getInt(posCursor.getColumnIndex("LAC")) == location.getLac()
						&& posCursor.getInt(posCursor.getColumnIndex("CELLID")) == location.getCellId()) {
					result = true;
					break;
				}
				posCursor.moveToNext();
			}
			posCursor.close();
		}
		return result;
	}

	/**
	 * Drops just one reference, and only while the handle is open.
	 */
	public synchronized void releaseInstance() {
		if (database != null && database.isOpen()) {
			instance.closeDatabase();
		}
	}

	/**
	 * Deletes every row sharing any of the first deleteRecordCount TIME values, so more rows than
	 * requested can go.
	 */
	public void trimLocationHistory(int deleteRecordCount) {
		String sql = "DELETE FROM PLUGIN_LOCATION_HISTORY_T WHERE TIME IN (SELECT TIME FROM PLUGIN_LOCATION_HISTORY_T LIMIT "
				+ deleteRecordCount + ")";
		database.execSQL(sql);
	}

	/**
	 * COUNT(*) yields one row; -1 means no cursor was returned.
	 */
	public synchronized int getLocationCount() {
		Cursor c = database.query("PLUGIN_LOCATION_HISTORY_T", new String[] { "COUNT(*)" }, null, null, null, null,
				null);
		int result = -1;
		if (c == null) {
			result = -1;
		} else {
			c.moveToFirst();
			result = c.getInt(0);
			c.close();
		}
		return result;
	}

	/**
	 * Removes every history row for the cell pair, whatever SID or TIME it has; the values are
	 * integers joined into the SQL text.
	 */
	public void deleteLocation(LocationRecord calUserLoc) {
		String sql = "DELETE FROM PLUGIN_LOCATION_HISTORY_T WHERE CELLID = " + calUserLoc.getCellId() + " AND LAC = "
				+ calUserLoc.getLac();
		synchronized (LocationDbHelper.class) {
			database.execSQL(sql);
		}
	}

	/**
	 * Same single-row COUNT(*) pattern as getLocationCount, for the sample table.
	 */
	public synchronized int getCollectionCount() {
		Cursor c = database.query("PLUGIN_COLLECTION_DATA_T", new String[] { "COUNT(*)" }, null, null, null, null,
				null);
		int result = -1;
		if (c == null) {
			result = -1;
		} else {
			c.moveToFirst();
			result = c.getInt(0);
			c.close();
		}
		return result;
	}

	/**
	 * The handle is assigned before createTables because createTables runs its statements on the
	 * static field.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		database = db;
		createTables();
	}

	/**
	 * Any version change drops both tables and recreates them empty, so all stored data is lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		database = db;
		db.execSQL("DROP TABLE IF EXISTS PLUGIN_COLLECTION_DATA_T");
		db.execSQL("DROP TABLE IF EXISTS PLUGIN_LOCATION_HISTORY_T");

		createTables();
	}

	/**
	 * Because zero means unloaded, an empty table is counted again on every call.
	 */
	public int getCachedCollectionCount() {
		if (collectionCount == 0) {
			collectionCount = getCollectionCount();
		}
		return collectionCount;
	}

}
