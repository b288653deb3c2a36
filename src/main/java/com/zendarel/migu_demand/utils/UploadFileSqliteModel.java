package com.zendarel.migu_demand.utils;

import android.content.Context;

import com.zendarel.migu_demand.bean.upload.UploadFileInfo;

import java.util.List;

/**
 * The upload records of one uid: DBHandler's table, with every row kept under that uid.
 */
public class UploadFileSqliteModel {
	private final String uid;

	public UploadFileSqliteModel(String uid) {
		this.uid = uid;
	}

	public static void initUploadFileRecordDb(Context context) {
		DBHandler.initUploadFileRecordDb(context);
	}

	public static void closeUploadFileDb() {
		DBHandler.closeUploadFileDb();
	}

	public static boolean isDbBusy() {
		return DBHandler.isDbBusy();
	}

	/**
	 * The record is stored under this model's uid, whatever myUid it carried.
	 */
	public void saveUploadFileRecord(UploadFileInfo info) {
		info.setMyUid(uid);
		DBHandler.saveUploadFileRecord(info);
	}

	public void updatedUploadFilePercent(String path, String percent, String uploadedSize) {
		DBHandler.updatedUploadFilePercent(uid, path, percent, uploadedSize);
	}

	public void updatedUploadFileStatus(String path, String status) {
		DBHandler.updatedUploadFileStatus(uid, path, status);
	}

	public void updatedUploadFileVid(String path, String vid) {
		DBHandler.updatedUploadFileVid(uid, path, vid);
	}

	public void deleteUploadFileRecordDb(String path) {
		DBHandler.deleteUploadFileRecordDb(uid, path);
	}

	public List<UploadFileInfo> getUploadFileRecord() {
		return DBHandler.getUploadFileRecord(uid);
	}
}
