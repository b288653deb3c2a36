/*
 * Keeps one SQLite table of upload-file records, each row keyed in practice by a user id and a
 * local file path, behind static methods. initUploadFileRecordDb must run first. Every other
 * database method does nothing, or returns false or an empty list, while the shared helper is
 * null, and closeUploadFileDb puts it back to null. A static busy flag is set around each database
 * operation. A caller that finds the flag set either polls every 50 ms and retries, or gives up at
 * once. Each operation opens the database, runs one statement inside a transaction, then closes it
 * again.
 */
package com.zendarel.migu_demand.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.text.TextUtils;
import android.util.Log;

import com.zendarel.migu_demand.LogUtil;
import com.zendarel.migu_demand.bean.upload.UploadFileInfo;

import java.util.ArrayList;
import java.util.List;

public class DBHandler {

    /**
     * Tag used for every Log call in this class.
     */
    private static final String DEBUG_TAG = "DBHandler";
    /**
     * Shared helper for the upload-record database. It is null until initUploadFileRecordDb runs
     * and again after closeUploadFileDb, and each operation tests it before touching the database.
     */
    private static DBHelpter mUploadFileRecordDbHelpter = null;
    /**
     * Set to true while an operation is using the database. Waiting methods poll it, skipping
     * methods return on seeing it, and isDbBusy exposes it to callers.
     */
    private static boolean mUploadFileRecordDbHelpterBusy = false;
    /**
     * Pause in milliseconds between checks of the busy flag in the waiting loops.
     */
    private static final int waitingTimes = 50;

    /**
     * 初始化上传文件数据库
     *
     * @param context
     */
    public static void initUploadFileRecordDb(Context context) {
        // The queryId column is filled by autoincrement and gives insertion order, which
        // getUploadFileRecord sorts by. Every other column is text, so sizes and percentages are
        // stored as strings, for example uploadPercent "45".
        String createSql = "create table if not exists migu_clound_upload_file_table("
                + " queryId integer primary key autoincrement," + "myUid text,"
                + "vid text," + "fileLocalPath text," + "fileName text,"
                + "uploadStatus text," + "uploadPercent text,"
                + "fileSize text," + "uploadedSize text" + ")";
        // The first call only builds the helper, so the table is created by DBHelpter.onCreate the
        // first time a database is opened. Later calls ignore the new context and run the
        // create-if-missing statement directly.
        if (mUploadFileRecordDbHelpter == null) {
            mUploadFileRecordDbHelpter = new DBHelpter(context,
                    "migu_clound_upload_file_table.db", null, 1, createSql);
        } else {
            try {
                // This method is not synchronized and does not wait: when the flag is already set,
                // the create statement is skipped for this call.
                if (!mUploadFileRecordDbHelpterBusy) {
                    mUploadFileRecordDbHelpterBusy = true;
                    mUploadFileRecordDbHelpter.getWritableDatabase().execSQL(
                            createSql);
                    mUploadFileRecordDbHelpterBusy = false;
                }
            } catch (Exception e) {
                // A failed create is dropped silently; only the busy flag is reset.
                mUploadFileRecordDbHelpterBusy = false;
            }
        }
    }

    /**
     * 清除上传文件数据库
     */
    public static synchronized boolean cleanUploadFileRecordDb() {
        // Synchronized like the row operations, so none of them runs alongside it.
        boolean result = false;
        if (mUploadFileRecordDbHelpter != null) {
            // While another operation holds the flag, this polls every waitingTimes ms, then calls
            // itself again once the flag clears.
            if (mUploadFileRecordDbHelpterBusy) {
                Log.i(DEBUG_TAG, "== cleanUploadFileRecordDb but busy");
                while (true) {
                    try {
                        Thread.sleep(waitingTimes);
                        if (!mUploadFileRecordDbHelpterBusy) {
                            cleanUploadFileRecordDb();
                            break;
                        }
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
                return result;
            }
            // The flag is raised before the database is opened, so other callers see it for the
            // whole delete.
            mUploadFileRecordDbHelpterBusy = true;
            SQLiteDatabase db = null;
            try {
                db = mUploadFileRecordDbHelpter.getWritableDatabase();
                // The delete is committed only because setTransactionSuccessful runs before
                // endTransaction. If execSQL throws, the transaction is still open when finally
                // runs, so it is rolled back.
                db.beginTransaction();
                String deleteSql = "delete from migu_clound_upload_file_table";
                db.execSQL(deleteSql);
                db.setTransactionSuccessful();
                db.endTransaction();
                result = true;
                Log.i(DEBUG_TAG, "== cleanUploadFileRecordDb successful");
            } catch (SQLiteFullException ex) {
                // The database or disk is full. The delete did not commit and result stays false.
                mUploadFileRecordDbHelpterBusy = false;
            } catch (Exception ex) {
                mUploadFileRecordDbHelpterBusy = false;
            } finally {
                // Whether or not an exception was caught, any open transaction is ended here
                // (rolled back), and the database is closed, so the next call reopens it through
                // the helper.
                if (db != null) {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    db.close();
                }
            }
            // Reached after success and after a caught exception alike, so the flag is never left
            // set by this path.
            mUploadFileRecordDbHelpterBusy = false;
        }
        return result;
    }

    /**
     * 删除上传文件数据库信息
     *
     * @param myUid             myUid
     * @param fileLocalPath 上传文件本地路径
     */
    public static synchronized boolean deleteUploadFileRecordDb(String myUid,
                                                                String fileLocalPath) {
        boolean result = false;
        if (mUploadFileRecordDbHelpter != null) {
            // Polls until the flag clears, then retries and returns whatever the retried call
            // returns.
            if (mUploadFileRecordDbHelpterBusy) {
                Log.i(DEBUG_TAG, "==  deleteUploadFileRecordDb but busy");
                while (true) {
                    try {
                        Thread.sleep(waitingTimes);
                        if (!mUploadFileRecordDbHelpterBusy) {
                            result = deleteUploadFileRecordDb(myUid, fileLocalPath);
                            break;
                        }
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
                return result;
            }
            mUploadFileRecordDbHelpterBusy = true;
            Log.i(DEBUG_TAG, "==  deleteUploadFileRecordDb is  busy");
            SQLiteDatabase db = null;
            try {
                db = mUploadFileRecordDbHelpter.getWritableDatabase();
                db.beginTransaction();
                // Removes every row matching both the user id and the path. execSQL reports no row
                // count, so matching nothing still gives true.
                String deleteSql = "delete from migu_clound_upload_file_table where "
                        + " myUid=?"
                        + " and fileLocalPath=?";
                // A null myUid or path makes checkString throw a NullPointerException. The generic
                // catch absorbs it and the method returns false.
                db.execSQL(deleteSql, new Object[]{checkString(myUid),
                        checkString(fileLocalPath)});
                db.setTransactionSuccessful();
                db.endTransaction();
                result = true;
            } catch (SQLiteFullException ex) {
                mUploadFileRecordDbHelpterBusy = false;
            } catch (Exception ex) {
                mUploadFileRecordDbHelpterBusy = false;
            } finally {
                if (db != null) {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    db.close();
                }
            }
            mUploadFileRecordDbHelpterBusy = false;
            Log.i(DEBUG_TAG, "==  deleteUploadFileRecordDb is not  busy");
        }
        return result;
    }

    /**
     * 更新上传文件数据库信息
     *
     * @param myUid             myUid
     * @param fileLocalPath 上传文件本地路径
     * @param uploadStatus  上传状态
     */
    public static synchronized void updatedUploadFileStatus(String myUid,
                                                            String fileLocalPath, String uploadStatus) {


        if (mUploadFileRecordDbHelpter != null) {
            // Nulls become empty strings here, before the wait loop, so checkString never gets
            // null and a retry passes the replaced values on.
            if (myUid == null) {
                myUid = "";
            }
            if (fileLocalPath == null) {
                fileLocalPath = "";
            }
            if (uploadStatus == null) {
                uploadStatus = "";
            }
            // Status changes wait for the flag instead of being dropped; the call repeats itself
            // once the flag clears.
            if (mUploadFileRecordDbHelpterBusy) {
                Log.i(DEBUG_TAG, "==  updatedUploadFileStatus but busy");
                while (true) {
                    try {
                        Thread.sleep(waitingTimes);
                        if (!mUploadFileRecordDbHelpterBusy) {
                            updatedUploadFileStatus(myUid, fileLocalPath,
                                    uploadStatus);
                            break;
                        }
                    } catch (InterruptedException ex) {
                        // An interrupt leaves the flag as it is, and polling continues.
                        ex.printStackTrace();
                    }
                }
                return;
            }
            mUploadFileRecordDbHelpterBusy = true;
            Log.i(DEBUG_TAG, "==  updatedUploadFileStatus is busy");
            SQLiteDatabase db = null;
            try {
                db = mUploadFileRecordDbHelpter.getWritableDatabase();
                // Updates every row with this user id and path. When no row matches, nothing
                // changes and no error is raised.
                String updateSql = "update  migu_clound_upload_file_table set uploadStatus=? "
                        + "where myUid =?"
                        + " and fileLocalPath=?";
                db.beginTransaction();
                db.execSQL(updateSql, new Object[]{checkString(uploadStatus),
                        checkString(myUid), checkString(fileLocalPath)});
                db.setTransactionSuccessful();
                db.endTransaction();
            } catch (SQLiteFullException ex) {
                mUploadFileRecordDbHelpterBusy = false;
            } catch (Exception ex) {
                mUploadFileRecordDbHelpterBusy = false;
            } finally {
                if (db != null) {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    db.close();
                }
            }
            mUploadFileRecordDbHelpterBusy = false;
        }
        // Logged even when the helper is null and nothing ran.
        Log.i(DEBUG_TAG, "==  updatedUploadFileStatus is not busy");
    }

    /**
     * 更新上传文件数据库信息
     *
     * @param myUid             myUid
     * @param fileLocalPath 上传文件本地路径
     * @param uploadPercent 上传百分比
     * @param uploadedSize  上传文件大小
     */
    public static synchronized void updatedUploadFilePercent(String myUid,
                                                             String fileLocalPath, String uploadPercent,
                                                             String uploadedSize) {
        if (mUploadFileRecordDbHelpter != null) {
            // Same null-to-empty substitution as the status update, so checkString never receives
            // null.
            if (myUid == null) {
                myUid = "";
            }
            if (fileLocalPath == null) {
                fileLocalPath = "";
            }
            if (uploadPercent == null) {
                uploadPercent = "";
            }
            if (uploadedSize == null) {
                uploadedSize = "";
            }
            if (mUploadFileRecordDbHelpterBusy) {
                // progress updates are skipped rather than waited for while busy
                Log.i(DEBUG_TAG, "==  updatedUploadFilePercent but busy");
                return;
            }
            mUploadFileRecordDbHelpterBusy = true;
            Log.i(DEBUG_TAG, "==  updatedUploadFilePercent is busy");
            SQLiteDatabase db = null;
            try {
                db = mUploadFileRecordDbHelpter.getWritableDatabase();
                // Percent and uploaded size are written together in one statement. For example,
                // "45" and "4718592" land on the same row in one commit.
                String updateSql = "update  migu_clound_upload_file_table set uploadPercent=?,uploadedSize=? "
                        + "where myUid=?"
                        + " and fileLocalPath=?";
                db.beginTransaction();
                db.execSQL(
                        updateSql,
                        new Object[]{checkString(uploadPercent),
                                checkString(uploadedSize), checkString(myUid),
                                checkString(fileLocalPath)});
                db.setTransactionSuccessful();
                db.endTransaction();
            } catch (SQLiteFullException ex) {
                mUploadFileRecordDbHelpterBusy = false;
            } catch (Exception ex) {
                mUploadFileRecordDbHelpterBusy = false;
            } finally {
                if (db != null) {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    db.close();
                }
            }
            mUploadFileRecordDbHelpterBusy = false;
        }
        // Also logged when the update was skipped because the helper was null.
        Log.i(DEBUG_TAG, "==  updatedUploadFilePercent is not busy");
    }

    /**
     * 更新上传文件数据库vid信息
     *
     * @param myUid             myUid
     * @param fileLocalPath 上传文件本地路径
     */
    public static synchronized void updatedUploadFileVid(String myUid,
                                                         String fileLocalPath, String vid) {

        if (mUploadFileRecordDbHelpter != null) {
            // Null arguments become empty strings, so a null vid clears the stored vid instead of
            // failing.
            if (myUid == null) {
                myUid = "";
            }
            if (fileLocalPath == null) {
                fileLocalPath = "";
            }
            if (vid == null) {
                vid = "";
            }
            // Waits and retries like the status update, so a vid is not lost to a busy database.
            if (mUploadFileRecordDbHelpterBusy) {
                Log.i(DEBUG_TAG, "==  updatedUploadFileVid but busy");
                while (true) {
                    try {
                        Thread.sleep(waitingTimes);
                        if (!mUploadFileRecordDbHelpterBusy) {
                            updatedUploadFileVid(myUid, fileLocalPath, vid);
                            break;
                        }
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
                return;
            }
            mUploadFileRecordDbHelpterBusy = true;
            Log.i(DEBUG_TAG, "==  updatedUploadFileVid  is busy");
            SQLiteDatabase db = null;
            try {
                db = mUploadFileRecordDbHelpter.getWritableDatabase();
                // Stores the vid on every row with this user id and path; when none match, nothing
                // is written.
                String updateSql = "update  migu_clound_upload_file_table set vid=? "
                        + "where myUid=?"
                        + " and fileLocalPath=?";
                db.beginTransaction();
                db.execSQL(updateSql, new Object[]{checkString(vid),
                        checkString(myUid), checkString(fileLocalPath)});
                db.setTransactionSuccessful();
                db.endTransaction();
            } catch (SQLiteFullException ex) {
                mUploadFileRecordDbHelpterBusy = false;
            } catch (Exception ex) {
                mUploadFileRecordDbHelpterBusy = false;
            } finally {
                if (db != null) {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                    db.close();
                }
            }
            mUploadFileRecordDbHelpterBusy = false;
        }
        Log.i(DEBUG_TAG, "==  updatedUploadFileVid  is not busy");
    }

    /**
     * 保存上传文件记录
     */
    public static synchronized void saveUploadFileRecord(
            UploadFileInfo mUploadFileInfo) {
        // Every column starts as an empty string, and only non-empty values from the info object
        // replace it, so no null reaches the insert. With a null info object, nothing is written
        // at all.
        String myUid = "";
        String vid = "";
        String fileLocalPath = "";
        String fileName = "";
        String uploadStatus = "";
        String uploadPercent = "";
        String fileSize = "";
        String uploadedSize = "";
        if (mUploadFileInfo != null) {
            if (!TextUtils.isEmpty(mUploadFileInfo.getMyUid())) {
                myUid = mUploadFileInfo.getMyUid();
            }
            if (!TextUtils.isEmpty(mUploadFileInfo.getVid())) {
                vid = mUploadFileInfo.getVid();
            }
            if (!TextUtils.isEmpty(mUploadFileInfo.getFileLocalPath())) {
                fileLocalPath = mUploadFileInfo.getFileLocalPath();
            }
            if (!TextUtils.isEmpty(mUploadFileInfo.getFileName())) {
                fileName = mUploadFileInfo.getFileName();
            }
            if (!TextUtils.isEmpty(mUploadFileInfo.getUploadStatus())) {
                uploadStatus = mUploadFileInfo.getUploadStatus();
            }
            if (!TextUtils.isEmpty(mUploadFileInfo.getUploadPercent())) {
                uploadPercent = mUploadFileInfo.getUploadPercent();
            }
            if (!TextUtils.isEmpty(mUploadFileInfo.getFileSize())) {
                fileSize = mUploadFileInfo.getFileSize();
            }
            if (!TextUtils.isEmpty(mUploadFileInfo.getUploadedSize())) {
                uploadedSize = mUploadFileInfo.getUploadedSize();
            }
            if (mUploadFileRecordDbHelpter != null) {
                // The retry receives the same info object, so all fields are read from it again on
                // the next attempt.
                if (mUploadFileRecordDbHelpterBusy) {
                    Log.i(DEBUG_TAG, "==  saveUploadFileRecord but busy");
                    while (true) {
                        try {
                            Thread.sleep(waitingTimes);
                            if (!mUploadFileRecordDbHelpterBusy) {
                                saveUploadFileRecord(mUploadFileInfo);
                                break;
                            }
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                    return;
                }
                mUploadFileRecordDbHelpterBusy = true;
                Log.i(DEBUG_TAG, "==  saveUploadFileRecord is busy");
                // This outer try has no finally. The flag is cleared by the catches and by the
                // line after them.
                try {
                    Cursor cursor = null;
                    int cursorCount = 0;
                    // The readable database is used first, only to count the existing rows for
                    // this user id and path. That count decides between a plain insert and
                    // delete-then-insert.
                    SQLiteDatabase db = mUploadFileRecordDbHelpter
                            .getReadableDatabase();
                    if (db != null) {
                        String selectSql = "select myUid from migu_clound_upload_file_table where "
                                + " myUid=?"
                                + " and fileLocalPath=?";
                        cursor = db.rawQuery(selectSql, new String[]{
                                checkString(myUid), checkString(fileLocalPath)});
                    }
                    // The cursor is closed right after counting, because only the count is needed.
                    if (cursor != null) {
                        cursorCount = cursor.getCount();
                        if (!cursor.isClosed())
                            cursor.close();
                    }
                    // No row for this user id and path yet, so a new row is inserted with all
                    // eight columns, and queryId is assigned automatically.
                    if (cursorCount <= 0) {
                        db = mUploadFileRecordDbHelpter.getWritableDatabase();
                        try {
                            String insertSql = "insert into migu_clound_upload_file_table (myUid,vid,fileLocalPath,fileName,uploadStatus,uploadPercent,fileSize,uploadedSize"
                                    + ")values(?,?,?,?,?,?,?,?)";
                            db.beginTransaction();
                            db.execSQL(insertSql, new Object[]{checkString(myUid),
                                    checkString(vid), checkString(fileLocalPath),
                                    checkString(fileName), checkString(uploadStatus),
                                    checkString(uploadPercent), checkString(fileSize),
                                    checkString(uploadedSize)});
                            db.setTransactionSuccessful();
                            db.endTransaction();
                        } finally {
                            if (db != null) {
                                if (db.inTransaction()) {
                                    db.endTransaction();
                                }
                                db.close();
                            }
                        }
                    } else {
                        // an existing record is replaced by a fresh insert
                        mUploadFileRecordDbHelpterBusy = false;
                        // When the delete fails, nothing is inserted. The method returns without
                        // the final log, and the delete has already cleared the flag.
                        if (!deleteUploadFileRecordDb(myUid, fileLocalPath)) {
                            return;
                        }
                        // The flag is raised again for the replacement insert. The new row gets a
                        // new queryId, so this record moves to the end of getUploadFileRecord's
                        // ordering.
                        mUploadFileRecordDbHelpterBusy = true;
                        db = mUploadFileRecordDbHelpter.getWritableDatabase();
                        try {
                            String insertSql = "insert into migu_clound_upload_file_table (myUid,vid,fileLocalPath,fileName,uploadStatus,uploadPercent,fileSize,uploadedSize"
                                    + ")values(?,?,?,?,?,?,?,?)";
                            db.beginTransaction();
                            db.execSQL(insertSql, new Object[]{checkString(myUid),
                                    checkString(vid), checkString(fileLocalPath),
                                    checkString(fileName), checkString(uploadStatus),
                                    checkString(uploadPercent), checkString(fileSize),
                                    checkString(uploadedSize)});
                            db.setTransactionSuccessful();
                            db.endTransaction();
                            LogUtil.getInstance().debug(
                                    "-----------reSaveRecord------------------");
                        } finally {
                            if (db != null) {
                                if (db.inTransaction()) {
                                    db.endTransaction();
                                }
                                db.close();
                            }
                        }
                    }
                } catch (SQLiteFullException ex) {
                    mUploadFileRecordDbHelpterBusy = false;
                } catch (Exception ex) {
                    mUploadFileRecordDbHelpterBusy = false;
                }
                // Final reset that covers the success path of both branches.
                mUploadFileRecordDbHelpterBusy = false;
            }
            Log.i(DEBUG_TAG, "==  saveUploadFileRecord is not busy");
        }
    }

    /**
     * 获取该用户下上传文件数据库列表信息
     *
     * @param myUid myUid
     */
    public static synchronized List<UploadFileInfo> getUploadFileRecord(
            String myUid) {
        List<UploadFileInfo> mUploadFileInfoList = new ArrayList<UploadFileInfo>();
        // A null or empty user id returns an empty list without touching the database.
        if (!TextUtils.isEmpty(myUid)) {
            if (mUploadFileRecordDbHelpter != null) {
                // Reads do not wait. While busy, an empty list is returned, which callers cannot
                // tell apart from having no records.
                if (mUploadFileRecordDbHelpterBusy) {
                    Log.i(DEBUG_TAG, "==  getUploadFileRecord but busy");
                    return mUploadFileInfoList;
                }
                mUploadFileRecordDbHelpterBusy = true;
                Log.i(DEBUG_TAG, "==  getUploadFileRecord is busy");
                Cursor cursor = null;
                SQLiteDatabase db = null;
                try {
                    db = mUploadFileRecordDbHelpter.getReadableDatabase();
                    if (db != null) {
                        // The getString indices 0 to 7 below follow this column order, so changing
                        // the select list means changing those indices too. Rows come back in
                        // insertion order through queryId.
                        String selectsql = "select myUid,vid,fileLocalPath,"
                                + "fileName," + "uploadStatus,uploadPercent,"
                                + "fileSize,uploadedSize"
                                + " from migu_clound_upload_file_table where "
                                + "myUid=?"
                                + " order by queryId";
                        cursor = db.rawQuery(selectsql, new String[]{checkString(myUid)});
                        if (cursor != null) {
                            // Builds one UploadFileInfo per row, copying the eight columns in
                            // select order.
                            while (cursor.moveToNext()) {
                                UploadFileInfo mUploadFileInfo = new UploadFileInfo();
                                mUploadFileInfo.setMyUid(cursor.getString(0));
                                mUploadFileInfo.setVid(cursor.getString(1));
                                mUploadFileInfo.setFileLocalPath(cursor
                                        .getString(2));
                                mUploadFileInfo.setFileName(cursor
                                        .getString(3));
                                mUploadFileInfo.setUploadStatus(cursor
                                        .getString(4));
                                mUploadFileInfo.setUploadPercent(cursor
                                        .getString(5));
                                mUploadFileInfo.setFileSize(cursor.getString(6));
                                mUploadFileInfo.setUploadedSize(cursor
                                        .getString(7));
                                mUploadFileInfoList.add(mUploadFileInfo);
                                LogUtil.getInstance().info(
                                        "==  getUploadFileRecord successful"
                                                + ",fileLocalPath="
                                                + cursor.getString(2)
                                                + " setUploadStatus="
                                                + cursor.getString(4)
                                                + " setFileName="
                                                + cursor.getString(3));
                            }

                        }
                    }

                } catch (SQLiteFullException ex) {
                    mUploadFileRecordDbHelpterBusy = false;
                    ex.printStackTrace();
                } catch (Exception ex) {
                    mUploadFileRecordDbHelpterBusy = false;
                    ex.printStackTrace();
                } finally {
                    // The database is closed inside the cursor branch, so it is closed only when
                    // rawQuery produced a cursor.
                    if (cursor != null) {
                        try {
                            if (!cursor.isClosed()) {
                                cursor.close();
                            }
                        } finally {
                            if (db != null) {
                                db.close();
                            }
                        }
                    }
                    // Cleared in finally, so the flag is released after success and after a caught
                    // exception.
                    mUploadFileRecordDbHelpterBusy = false;
                }
                mUploadFileRecordDbHelpterBusy = false;
            }
            Log.i(DEBUG_TAG, "==  getUploadFileRecord is not busy");
        }
        return mUploadFileInfoList;
    }

    /**
     * 关闭数据库
     */
    public static synchronized void closeUploadFileDb() {
        // Closes the helper and drops it. Every operation is then a no-op until
        // initUploadFileRecordDb builds a new one. The busy flag is not checked here.
        if (mUploadFileRecordDbHelpter != null) {
            mUploadFileRecordDbHelpter.close();
            mUploadFileRecordDbHelpter = null;
        }
    }

    /**
     * 从路径字符串中获得后面的文件名称
     *
     * @param pathandname 路径字符串
     */
    public static String getFileName(String pathandname) {
        String filename = null;
        // Returns the text after the last '/'. For example, "/sdcard/v/a.mp4" gives "a.mp4", a
        // path ending in "/" gives "", and a path without any '/' gives null. A null argument
        // throws.
        int start = pathandname.lastIndexOf("/");
        if (start != -1) {
            filename = pathandname.substring(start + 1);
            return filename;
        } else {
            return null;
        }
    }

    /**
     * 将字符串中的单引号替换为双引号
     */
    private static String checkString(String returnStr) {
        // Replaces every single quote with a double quote, so "it's" is stored as it"s. A null
        // argument throws, which is why most callers substitute empty strings for nulls first.
        if (returnStr.indexOf("'") != -1) {
            returnStr = returnStr.replace("'", "\"");
        }
        return returnStr;
    }

    /**
     * 判断数据库是否忙
     */
    public static boolean isDbBusy() {
        // Reads the flag without taking the class lock, so the answer may change right after it is
        // returned.
        return mUploadFileRecordDbHelpterBusy;
    }
}
