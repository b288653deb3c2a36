/*
 * Uploads one local file to a video server in numbered blocks and reports progress, stops and
 * errors through a listener and a SQLite record. upload() measures the file size and MD5 on the
 * caller's thread and passes them to uploadTaskCreate(). uploadTaskCreate() sends the create-task
 * request and hands the parsed reply to JsonUpload() on a new thread. JsonUpload() loops over the
 * blocks, calling readFile(), Start_Upload_files() and JsonUploadBack() for each one. At the end,
 * or when stopped, it sends Upload_status() and lets JsonUpload_status() read the reply. The pause
 * and cancel methods may run on other threads and talk to that loop only through the volatile
 * cancel_Upload flag and the shared task id and vid fields.
 */
package com.zendarel.migu_demand;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.wondervolley.http.HttpUtil;
import com.android.wondervolley.http.listener.JsonHttpListener;
import com.zendarel.migu_demand.bean.param.UploadFileParams;
import com.zendarel.migu_demand.bean.upload.UploadFileInfo;
import com.zendarel.migu_demand.bean.upload.UploadResponse;
import com.zendarel.migu_demand.bean.upload.UploadResultInfo;
import com.zendarel.migu_demand.utils.ParamsTool;
import com.zendarel.migu_demand.utils.UploadFileSqliteModel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field holds the state of the current upload only, so a second upload() on the same
 * instance overwrites the task id, vid and flags of the first.
 */
class UploadFile {
	protected final String TAG = getClass().getSimpleName();
	/**
	 * The three credentials are read from preferences once, in the constructor, and sent as query
	 * parameters or JSON fields on every request, so later preference changes are not seen by this
	 * instance.
	 */
	private String uid;
	private String token;
	private String ftoken;
	/**
	 * Written by the pause and cancel methods and read by the JsonUpload() worker thread between
	 * steps; volatile makes a write from another thread visible to the loop's next check.
	 */
	private volatile boolean cancel_Upload = false;
	/**
	 * Set only by pauseUpload() and cleared by upload(); it changes nothing in the loop itself and
	 * is only reported by ifPauseUpload().
	 */
	private volatile boolean isPauseUpload = false;

	/**
	 * Both fields are filled by JsonUpload() from the create-task reply; until then
	 * Upload_status() sends nothing and returns "703", which JsonUpload_status() reports as an
	 * error.
	 */
	private String mGlobalTaskId;
	private String mGlobalVid;
	private UploadListener uploadListener = null;
	/**
	 * When true, each request method overwrites the static SysConstant.addressOfServer with the
	 * test host and uses the /c1 paths, so the change also reaches every other reader of that
	 * static field.
	 */
	private boolean EnvTest = false;

	private Context mContext;

	private UploadFileLister mUploadFileLister;

	/**
	 * The record whose status, percent, uploaded size and vid are updated in memory, persisted by
	 * its local path and passed to every listener call.
	 */
	private UploadFileInfo mUploadFileInfo;

	/**
	 * Used without a null check wherever mUploadFileInfo is non-null, so it must be set whenever a
	 * file info is set.
	 */
	private UploadFileSqliteModel mUploadFileSqliteModel;

	public UploadFileLister getmUploadFileLister() {
		return mUploadFileLister;
	}

	public void setmUploadFileLister(UploadFileLister mUploadFileLister) {
		this.mUploadFileLister = mUploadFileLister;
	}

	/**
	 * Called once per upload() with the measured size, before the MD5 is computed.
	 */
	public interface UploadFileLister {
		public void getFileSize(long fileSize);
	}

	public UploadFileInfo getmUploadFileInfo() {
		return mUploadFileInfo;
	}

	/**
	 * The argument must not be null, because the log line reads its path before the assignment.
	 */
	public void setmUploadFileInfo(UploadFileInfo mUploadFileInfo) {

		LogUtil.getInstance()
				.info("== "
						+ TAG
						+ " 设置文件上传信息,用来回调用,文件路径:"
						+ mUploadFileInfo.getFileLocalPath());
		this.mUploadFileInfo = mUploadFileInfo;
	}

	public UploadFileSqliteModel getmUploadFileSqliteModel() {
		return mUploadFileSqliteModel;
	}

	public void setmUploadFileSqliteModel(
			UploadFileSqliteModel mUploadFileSqliteModel) {
		this.mUploadFileSqliteModel = mUploadFileSqliteModel;
	}

	public void setUploadListener(UploadListener listener) {
		this.uploadListener = listener;
	}

	/**
	 * Keeps the application context rather than the given one and loads the credentials, with
	 * empty strings when a key is absent.
	 */
	public UploadFile(Context context, UploadListener listener, boolean EnvTest) {
		this.uploadListener = listener;
		this.mContext = context.getApplicationContext();
		this.EnvTest = EnvTest;
		uid = pref().getString("uid", "");
		token = pref().getString("atoken", "");
		ftoken = pref().getString("ftoken", "");
	}

	private SharedPreferences pref() {
		return GetSharedPreferences.prefs(mContext);
	}

	private String titile;
	private String md5;
	/**
	 * Cleared at the start of JsonUpload() and set only after the block loop completes; the loop's
	 * checks return early when it is true.
	 */
	private boolean oneFileAllUploaded = false;

	/**
	 * Does nothing for null params. Any exception while sizing, hashing or starting the task is
	 * printed and swallowed, with no listener call.
	 */
	public void upload(UploadFileParams params) {// 上传文件
		if (null == params) {
			return;
		}
		final String path = params.getFilepath();
		try {// 进入上传环节　设paused为false
			// Both flags are reset first, so a pause or cancel left over from an earlier upload
			// does not end the new block loop at its first check.
			isPauseUpload = false;
			this.cancel_Upload = false;

			titile = params.getFilename();
			long file_size = Tools.getFileSizes(new File(path));

			if (this.mUploadFileLister != null) {// 文件实际大小检测
				this.mUploadFileLister.getFileSize(file_size);
			}
			md5 = Tools.getMD5(new File(path));
			// The size and hash are stored back into params because uploadTaskCreate() reads them
			// from there, not from the local variables.
			params.setFile_size(file_size);
			params.setMd5(md5);

			LogUtil.getInstance().info(
					"==aaaaaaaaaaaaaa " + TAG + " file_size=" + file_size
							+ "--------- md5 = " + md5);
			uploadTaskCreate(params, path, file_size);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 通知SDK停止上传
	 */
	public void pauseUpload() {// 暂停上传

		// cancel_Upload is what stops the running loop; isPauseUpload only lets ifPauseUpload()
		// report the pause afterwards.
		this.isPauseUpload = true;
		this.cancel_Upload = true;
		LogUtil.getInstance().info("== " + TAG + " call pauseUpload");
		// Sends command 2 for the current task; with isUploadFileSuccess false, a "0" reply is
		// only logged.
		String status = Upload_status(2);// 停止上传 这个标志用来停掉已经在上传的文件
		JsonUpload_status(this.mGlobalVid, status, false);
		if (mUploadFileInfo == null) {
			return;
		}
		String statusflag = mUploadFileInfo.getUploadStatus();
		// Only a record in status "1", which JsonUpload() sets while sending, is moved to "2", and
		// only in the database; the in-memory record keeps "1". Unlike the cancel methods, no
		// listener is called.
		if (!TextUtils.isEmpty(statusflag) && statusflag.equals("1")) {
			this.mUploadFileSqliteModel.updatedUploadFileStatus(
					mUploadFileInfo.getFileLocalPath(), "2");// 进入暂停
			LogUtil.getInstance().info(
					"== " + TAG + " call pauseUpload,make to waiting status,"
							+ "filePath=" + mUploadFileInfo.getFileLocalPath());
		}
	}

	/**
	 * 停止日常上传
	 */
	public void cancelUpload() {// 停止上传
		// Same stop request as pauseUpload(), but a running record becomes "3" in memory and in
		// the database, and the listener always gets canceled(..., false), even when
		// mUploadFileInfo is null.
		this.cancel_Upload = true;
		LogUtil.getInstance().info("== " + TAG + " call cancelUpload 11");
		String status = Upload_status(2);// 停止上传
		JsonUpload_status(this.mGlobalVid, status, false);
		if (mUploadFileInfo != null) {
			String statusflag = mUploadFileInfo.getUploadStatus();
			if (!TextUtils.isEmpty(statusflag) && statusflag.equals("1")) {
				this.mUploadFileInfo.setUploadStatus("3");
				this.mUploadFileSqliteModel.updatedUploadFileStatus(
						mUploadFileInfo.getFileLocalPath(), "3");// 进入暂停
				LogUtil.getInstance().info(
						"== " + TAG + " call pauseUpload 11,make to paused status,"
								+ "filePath=" + mUploadFileInfo.getFileLocalPath());
			}
		}
		if (this.uploadListener != null) {
			this.uploadListener.canceled(mUploadFileInfo, false);
		}
	}

	/**
	 * 停止上传
	 * 
	 * @param fileinfo
	 *            file
	 */
	public void cancelUpload(final UploadFileInfo fileinfo) {
		// Stops the running loop only when the given record is in status "1" and has the same path
		// as the active record; otherwise it only changes the given record.
		LogUtil.getInstance().info("== " + TAG + " call cancelUpload 22");

		if ((fileinfo != null) && (fileinfo.getFileLocalPath() != null)) {
			// The status is read once, before the first block may set the active record to "3", so
			// when fileinfo is the same object the second check still sees "1" and persists "3".
			String statusflag = fileinfo.getUploadStatus();
			if (!TextUtils.isEmpty(statusflag) && statusflag.equals("1")
					&& mUploadFileInfo != null) {
				if (fileinfo.getFileLocalPath().equals(
						mUploadFileInfo.getFileLocalPath())) {
					this.cancel_Upload = true;
					mUploadFileInfo.setUploadStatus("3");// 停止
					String status = Upload_status(2);// 停止上传
					JsonUpload_status(this.mGlobalVid, status, false);
				}
			}

			// Applies to any record in status "1", whether or not it is the one being sent.
			if (!TextUtils.isEmpty(statusflag) && statusflag.equals("1")) {
				fileinfo.setUploadStatus("3");
				this.mUploadFileSqliteModel.updatedUploadFileStatus(
						fileinfo.getFileLocalPath(), "3");// 停止
			}
			if (mUploadFileInfo != null) {
				LogUtil.getInstance().info(
						"== " + TAG + " call pauseUpload 22,make to paused status,"
								+ "filePath=" + mUploadFileInfo.getFileLocalPath());
			}
		}

		// The listener is notified even when fileinfo is null or has no path.
		if (this.uploadListener != null) {
			this.uploadListener.canceled(fileinfo, false);
		}
	}

	/**
	 * 取消上传并删除数据库记录
	 * 
	 */
	public void cancelUploadAndDelete() {
		// Stops the loop, sends command 2 and removes the active record's database row; the
		// listener gets canceled(..., true) to mark the deletion.
		LogUtil.getInstance().info(
				"== " + TAG + " call cancelUploadAndDelete 11");
		this.cancel_Upload = true;
		String status = Upload_status(2);// 停止上传
		JsonUpload_status(this.mGlobalVid, status, false);
		if (mUploadFileInfo != null) {
			this.mUploadFileSqliteModel
					.deleteUploadFileRecordDb(mUploadFileInfo.getFileLocalPath());
			LogUtil.getInstance().info(
					"== " + TAG + " call cancelUploadAndDelete 11,"
							+ "deleteUploadFileRecordDb,filePath="
							+ mUploadFileInfo.getFileLocalPath());
		}

		if (this.uploadListener != null) {
			this.uploadListener.canceled(mUploadFileInfo, true);
		}
	}

	/**
	 * 取消上传并删除数据库记录
	 * 
	 * @param fileinfo
	 *            file
	 */
	public void cancelUploadAndDelete(UploadFileInfo fileinfo) {
		LogUtil.getInstance().info(
				"== " + TAG + " call cancelUploadAndDelete 22");

		// The database row for the given path is deleted whatever its status. The running loop is
		// stopped only when that record is running and has the active path.
		if ((fileinfo != null) && (fileinfo.getFileLocalPath() != null)) {
			if (!TextUtils.isEmpty(fileinfo.getUploadStatus())
					&& fileinfo.getUploadStatus().equals("1")
					&& mUploadFileInfo != null) {
				if (fileinfo.getFileLocalPath().equals(
						mUploadFileInfo.getFileLocalPath())) {
					this.cancel_Upload = true;
					String status = Upload_status(2);// 停止上传
					JsonUpload_status(this.mGlobalVid, status, false);
				}
			}
			this.mUploadFileSqliteModel.deleteUploadFileRecordDb(fileinfo
					.getFileLocalPath());
			if (mUploadFileInfo != null) {
				LogUtil.getInstance().info(
						"== " + TAG + " call cancelUploadAndDelete 22,"
								+ "deleteUploadFileRecordDb,filePath="
								+ mUploadFileInfo.getFileLocalPath());
			}
		}

		if (this.uploadListener != null) {
			this.uploadListener.canceled(fileinfo, true);
		}
	}

	/**
	 * 创建任务后的上传文件
	 * 
	 * @param result
	 * @param path
	 * @param file_size
	 */
	private void JsonUpload(final UploadResponse result, final String path,
			final long file_size) {

		// blocksize is the length sent for the current block and may shrink for the last one.
		// black_sizes keeps the server's full block size for file offsets.
		int blocksize = 0;
		// Counts failed block attempts over the whole file and is never reset on success, so three
		// failures anywhere end the upload.
		int error_count = 0;
		boolean flag = false;
		int ii = 0;
		int retry = 0;
		long have_uploaded = 0l;
		long throwTimeOut = 90000;// 超过这个时间为发送数据请求超时,失败时重试一次
		// A one-element array, so Start_Upload_files() can return the request's elapsed
		// milliseconds besides the response text.
		long[] finishTime = new long[1];
		long black_sizes = 0;

		int total_block = 0;
		String vid = "";

		oneFileAllUploaded = false;

		LogUtil.getInstance().info("== " + TAG + " call JsonUpload");
		if (null == result) {
			LogUtil.getInstance().info("== " + TAG + " call JsonUpload,result is null");
		}
		try {

			// A null result, for example from the failure callback when nothing was parsed, is
			// handled the same as ret "702".
			if (null == result || (!TextUtils.isEmpty(result.getRet())
					&& result.getRet().equals("702"))) {
				if (mUploadFileInfo != null) {
					this.mUploadFileSqliteModel.updatedUploadFileStatus(
							mUploadFileInfo.getFileLocalPath(), "702");
					mUploadFileInfo.setUploadStatus("702");
				}
				if (this.uploadListener != null) {
					this.uploadListener.error("702", mUploadFileInfo);
				}
				return;
			}

			String ret = result.getRet();
			LogUtil.getInstance().info("== call JsonUpload ret=" + ret);

			// A null ret throws here and ends in the catch block's "701" path.
			if (ret.equals("501")) {
				if (mUploadFileInfo != null) {
					this.mUploadFileSqliteModel.updatedUploadFileStatus(
							mUploadFileInfo.getFileLocalPath(), "501");
					mUploadFileInfo.setUploadStatus("501");
				}
				if (this.uploadListener != null) {
					this.uploadListener.error("501", mUploadFileInfo);
				}
				return;
			}
			// Processing goes on after this call: if a result is present, "230" is not "0", so the
			// else branch below reports "230" again and stores it as the status.
			if (ret.equals("230") && this.uploadListener != null) {
				this.uploadListener.error("230", mUploadFileInfo);
			}
			if (result.getResult() == null) {
				if (mUploadFileInfo != null) {
					this.mUploadFileSqliteModel.updatedUploadFileStatus(
							mUploadFileInfo.getFileLocalPath(), "501");
					mUploadFileInfo.setUploadStatus("501");
				}
				this.uploadListener.error("501", mUploadFileInfo);
				return;
			}
			UploadResultInfo resultInfo = result.getResult();
			// The task id and vid are stored before ret is checked, so stop requests made from now
			// on can name the task.
			mGlobalTaskId = resultInfo.getTask_id();// 获取任务ID
			vid = resultInfo.getVid();
			mGlobalVid = vid;
			blocksize = resultInfo.getBlocksize();// 获取块大小
			black_sizes = (long) blocksize;
			total_block = resultInfo.getTotal_block();// 获取块数
			LogUtil.getInstance().info("== call JsonUpload blocksize=" + (int) blocksize);

			// Only ret "0" starts sending; progress 0 is persisted and reported first.
			if (ret.equals("0")) {
				LogUtil.getInstance().info(
						"== " + TAG + " call JsonUpload,上传一个文件,文件路径=" + path);
				if (mUploadFileInfo != null) {
					mUploadFileInfo
							.setUploadPercent("" + progress(0l, file_size));
					mUploadFileInfo.setUploadedSize("0");
					mUploadFileInfo.setUploadStatus("1");
					mUploadFileInfo.setVid(mGlobalVid);

					this.mUploadFileSqliteModel.updatedUploadFilePercent(
							mUploadFileInfo.getFileLocalPath(),
							"" + progress(0l, file_size), "" + 0l);
					// 记录开始上传当前任务的百分比,始终传入为0l
					if (mUploadFileInfo != null) {
						LogUtil.getInstance().info(
								"== "
										+ TAG
										+ " 正在上传文件 111,文件路径:"
										+ mUploadFileInfo.getFileLocalPath()
										+ " 进度:" + progress(0l, file_size) + ""
										+ " oneFileAllUploaded="
										+ oneFileAllUploaded);
					}
					if (this.uploadListener != null) {
						this.uploadListener.progress(progress(0l, file_size),
								mUploadFileInfo);
					}
				}

				// 没有可上传的块
				if (total_block < 1) {
					return;
				}
				// i 只在分块上传成功后才递增,失败时重传同一块
				for (int i = 1; i < total_block + 1;) {
					// 人为取消上传
					if (cancel_Upload || oneFileAllUploaded) {
						if (cancel_Upload) {
							LogUtil.getInstance().info(
									"== " + TAG
											+ " call JsonUpload,cancel_Upload"
											+ " 为true取消上传了");
							return;
						}
						if (oneFileAllUploaded) {
							LogUtil.getInstance().info(
									"== " + TAG
											+ " call JsonUpload,"
											+ "oneFileAllUploaded为true上传一个文件完成了");
							return;
						}

					}
					LogUtil.getInstance().info(
							"== " + TAG + " call JsonUpload total_block="
									+ total_block);
					LogUtil.getInstance().info("== " + TAG + " call JsonUpload i=" + i);

					// The last block is shortened to the bytes left in the file, also when it is
					// sent again after a failure.
					if (i == total_block) {
						// Example: file_size 10,500,000 with black_sizes 4,194,304 and total_block
						// 3 gives 10,500,000 − 2 × 4,194,304 = 2,111,392 bytes for block 3.
						blocksize = (int) (file_size - (long) (i - 1) * black_sizes);
					}

					// 文件上传读取部分逻辑
					if ((blocksize < 0) || (have_uploaded >= file_size)) {
						if (mUploadFileInfo != null) {
							LogUtil.getInstance().info(
									"== "
											+ TAG
											+ " call JsonUpload (blocksize < 0 || "
											+ "have_uploaded >= file_size) 上传文件完成,"
											+ "文件路径:"
											+ mUploadFileInfo
													.getFileLocalPath());
						}
						String status = Upload_status(0);
						JsonUpload_status(this.mGlobalVid, status, true);
						return;
					}
					// readFile() rethrows read errors as RuntimeException, which the catch block
					// turns into "701".
					byte[] buffer = readFile(path, i, black_sizes, blocksize);
					LogUtil.getInstance().info("==11111111111111 " + TAG + " buffer=" + buffer);
					if (cancel_Upload || oneFileAllUploaded) {
						if (cancel_Upload) {
							LogUtil.getInstance().info(
									"== " + TAG
											+ " call JsonUpload,cancel_Upload"
											+ " 为true取消上传了");
							return;
						}
						if (oneFileAllUploaded) {
							LogUtil.getInstance().info(
									"== " + TAG
											+ " call JsonUpload,oneFileAllUploaded"
											+ "为true上传一个文件完成了");
							return;
						}
					}
					LogUtil.getInstance().info(
							"== " + TAG + " call JsonUpload black_sizes="
									+ black_sizes + " blocksize=" + blocksize
									+ " path=" + path);
					String md5sum = Tools.getMD5(buffer);
					LogUtil.getInstance().info("==2222222222 " + TAG + " md5sum=" + md5sum);

					if (cancel_Upload || oneFileAllUploaded) {
						if (cancel_Upload) {
							LogUtil.getInstance().info(
									"== " + TAG
											+ " call JsonUpload,cancel_Upload"
											+ " 为true取消上传了");
							return;
						}
						if (oneFileAllUploaded) {
							LogUtil.getInstance().info(
									"== " + TAG
											+ " call JsonUpload,oneFileAllUploaded"
											+ "为true上传一个文件完成了");
							return;
						}
					}
					// Returns the body on HTTP 200, "" on a timeout and "701" otherwise.
					// JsonUploadBack() gives "" for anything that is not a JSON object, so every
					// non-JSON reply counts as a failure.
					String mTokenStr = Start_Upload_files(buffer, mGlobalTaskId,
							i, (int) blocksize, md5sum, finishTime);
					String mRetback = JsonUploadBack(mTokenStr);

					// The middle term assigns 3 and is always true, so an immediate second attempt
					// is made only when the first took more than 90,000 ms and did not return "0".
					// Only the second attempt's result is then counted.
					if ((finishTime[0] > throwTimeOut)
							&& (retry = 3) > 0
							&& !mRetback.equals("0")) {

						ii++;
						LogUtil.getInstance().info(
								"== " + TAG + " call JsonUpload " + "分段上传失败,"
										+ "先重试一次," + "time=" + finishTime[0]
										+ " index=" + ii + " mRetback="
										+ mRetback);
						mTokenStr = Start_Upload_files(buffer, mGlobalTaskId,
								i, (int) blocksize, md5sum, finishTime);

						mRetback = JsonUploadBack(mTokenStr);// 解析上传的返回信息;
					}
					ii = 0;// 重试次数恢复为0次
					if (cancel_Upload || oneFileAllUploaded) {
						if (cancel_Upload) {
							LogUtil.getInstance().info(
									"== " + TAG
											+ " call JsonUpload,cancel_Upload"
											+ " 为true取消上传了");
							return;
						}
						if (oneFileAllUploaded) {
							LogUtil.getInstance().info(
									"== " + TAG
											+ " call JsonUpload,oneFileAllUploaded"
											+ "为true上传一个文件完成了");
							return;
						}
					}

					// On failure i is not advanced, so the next pass reads and sends the same
					// block again; the third failure in total stores "701" and sends the stop
					// command.
					if (!mRetback.equals("0")) {// 上传失败
						error_count++;
						flag = true;
						LogUtil.getInstance().info(
								"== " + TAG + " call JsonUpload " + "分段上传失败,"
										+ "重试次数error_count=" + error_count);
						if (error_count > 2) {// 失败三次,放弃上传
							LogUtil.getInstance().info(
									"== " + TAG + " call JsonUpload " + "分段上传失败,"
											+ "重试3次了,放弃上传");
							if (mUploadFileInfo != null) {
								this.mUploadFileSqliteModel.updatedUploadFileStatus(
										mUploadFileInfo.getFileLocalPath(), "701");
								mUploadFileInfo.setUploadStatus("701");
							}
							if (this.uploadListener != null) {
								this.uploadListener.error("701", mUploadFileInfo);
							}
							String status = Upload_status(2);// 停止上传
							JsonUpload_status(this.mGlobalVid, status, false);
							return;
						}
					} else {// 上传成功
						i++;
						LogUtil.getInstance().info(
								"== " + TAG + " call JsonUpload total_block+++++="
										+ total_block + " ii=" + i);
						// Because blocksize still equals black_sizes for every block but the last,
						// this is the byte count sent so far. Example: after block 2 of
						// 4,194,304-byte blocks, 8,388,608 of 10,500,000 bytes gives progress 79.
						have_uploaded = (long) (i - 1) * (long) blocksize;
						if (i == total_block + 1) {// 最后一块已上传完成

							// For the last block, the shortened blocksize would give the wrong
							// total, so the count is set to the whole file size.
							have_uploaded = file_size;
							if (!oneFileAllUploaded) {
								if (mUploadFileInfo != null) {
									mUploadFileInfo.setUploadStatus("1");
									mUploadFileInfo.setUploadPercent(""
											+ progress(have_uploaded,
													file_size));
									mUploadFileInfo.setUploadedSize(""
											+ have_uploaded);
									mUploadFileInfo.setVid(mGlobalVid);
									this.mUploadFileSqliteModel
											.updatedUploadFilePercent(
													mUploadFileInfo
															.getFileLocalPath(),
													""
															+ progress(
																	have_uploaded,
																	file_size),
													"" + have_uploaded);
								}
								if (this.uploadListener != null) {
									this.uploadListener.progress(
											progress(have_uploaded, file_size),
											mUploadFileInfo);
								}
								if (mUploadFileInfo != null) {
									LogUtil.getInstance().info(
											"== "
													+ TAG
													+ " 正在上传文件 222,文件路径:"
													+ mUploadFileInfo
															.getFileLocalPath()
													+ " 进度:"
													+ progress(have_uploaded,
															file_size)
													+ ""
													+ " oneFileAllUploaded="
													+ oneFileAllUploaded);
								}
							}
						} else if (!oneFileAllUploaded) {
							if (mUploadFileInfo != null) {
								mUploadFileInfo.setUploadStatus("1");
								mUploadFileInfo.setUploadPercent(""
										+ progress(have_uploaded, file_size));
								mUploadFileInfo.setUploadedSize(""
										+ have_uploaded);
								mUploadFileInfo.setVid(mGlobalVid);
								this.mUploadFileSqliteModel
										.updatedUploadFilePercent(mUploadFileInfo
												.getFileLocalPath(), ""
												+ progress(have_uploaded,
														file_size), ""
												+ have_uploaded);
							}
							if (this.uploadListener != null) {
								this.uploadListener.progress(progress(
										have_uploaded, file_size),
										mUploadFileInfo);
							}
							if (mUploadFileInfo != null) {
								LogUtil.getInstance().info(
										"== "
												+ TAG
												+ " 正在上传文件 333,文件路径:"
												+ mUploadFileInfo
														.getFileLocalPath()
												+ " 进度:"
												+ progress(have_uploaded,
														file_size) + ""
												+ " oneFileAllUploaded="
												+ oneFileAllUploaded);
							}
						}
					}
					LogUtil.getInstance().info("==--------");

					// Checked after every attempt, successful or not. With no network the record
					// is saved as "4" with its progress, the listener gets canceled(..., false),
					// and no status request is sent.
					if (!Tools.isNetworkAvailable(mContext)) {
						if (mUploadFileInfo != null) {
							mUploadFileInfo.setUploadStatus("4");
							mUploadFileInfo.setUploadPercent(""
									+ progress(have_uploaded, file_size));
							mUploadFileInfo.setUploadedSize("" + have_uploaded);
							mUploadFileInfo.setVid(mGlobalVid);
							this.mUploadFileSqliteModel
									.updatedUploadFilePercent(
											mUploadFileInfo
													.getFileLocalPath(),
											""
													+ progress(have_uploaded,
															file_size),
											"" + have_uploaded);
						}
						if (this.uploadListener != null) {
							this.uploadListener
									.canceled(mUploadFileInfo, false);
						}
						return;
					}
				}
				// 上传文件完成
				oneFileAllUploaded = true;

				if (mUploadFileInfo != null) {
					LogUtil.getInstance().info(
							"== " + TAG + " call JsonUpload 上传文件完成,文件路径:"
									+ mUploadFileInfo.getFileLocalPath());
				}
				String status = Upload_status(0);// 上传完成
				JsonUpload_status(this.mGlobalVid, status, true);

				return;
			} else {
				// Any other create-task code is stored as the record status and passed to the
				// listener as it is.
				LogUtil.getInstance().info(
						"== " + TAG + " call JsonUpload," + "由于创建上传任务失败返回错误码非0,"
								+ "放弃上传,返回error给上层,错误码" + "ret=" + ret);
				if (mUploadFileInfo != null) {
					this.mUploadFileSqliteModel.updatedUploadFileStatus(
							mUploadFileInfo.getFileLocalPath(), ret);
					mUploadFileInfo.setUploadStatus(ret);
				}
				if (this.uploadListener != null) {
					this.uploadListener.error(ret, mUploadFileInfo);
				}
			}
		} catch (Exception e) {
			// Any exception in the flow, including read errors and null values from the reply,
			// ends as status "701".
			if (mUploadFileInfo != null) {
				this.mUploadFileSqliteModel.updatedUploadFileStatus(
						mUploadFileInfo.getFileLocalPath(), "701");
				mUploadFileInfo.setUploadStatus("701");
			}
			if (this.uploadListener != null) {
				this.uploadListener.error("701", mUploadFileInfo);
			}
			return;
		}
	}

	/**
	 * When true, block replies always count as "0" and JsonUpload_status() returns at once.
	 */
	private static final boolean isForEmptyUploadTest = false;

	/**
	 * 解析上传的返回信息
	 * 
	 * @param buff
	 * @return
	 */
	private String JsonUploadBack(String buff) {

		if (isForEmptyUploadTest) {
			return "0";
		}
		String mRetback = "";
		if (TextUtils.isEmpty(buff) || buff == null) {
			return mRetback;
		}

		try {
			// A leading U+FEFF byte-order mark is removed first, because JSONObject would not
			// parse it.
			if (buff != null && buff.startsWith("\uFEFF")) {// 返回的数据含|BOM标记|字符
				buff = buff.substring(1);
			}
			JSONObject obj = new JSONObject(buff);
			mRetback = Tools.getStringFromJson(obj, "ret");
			LogUtil.getInstance().info(mRetback + "111");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mRetback;
	}

	/**
	 * 创建任务请求
	 * 
	 * @return
	 */
	private String request_upload_files(String filename, String title,
			int file_size, String md5) {
		LogUtil.getInstance().info("== " + TAG + " call request_upload_files");
		// 待解决特殊字符转码-------------------
		if (filename.contains(" ")) {
			String status = "509";
			if (mUploadFileInfo != null) {
				this.mUploadFileSqliteModel.updatedUploadFileStatus(
						mUploadFileInfo.getFileLocalPath(), status);
				mUploadFileInfo.setUploadStatus(status);
			}
			if (this.uploadListener != null) {
				this.uploadListener.error(status, mUploadFileInfo);
			}
			return "";
		} else {
			String strResult = "702";
			StringBuilder url = new StringBuilder(SysConstant.addressOfServer
					+ "/c0/create_task");
			url.append("?user_id=" + uid);
			url.append("&atoken=" + token);
			url.append("&ftoken=" + ftoken);
			url.append("&filename=" + filename);
			url.append("&title=" + title);
			url.append("&file_size=" + file_size);
			url.append("&md5=" + md5);
			url.append("&public_flag=41");
			url.append("&trans_flag=0");
			url.append("&catalog_id=2345");
			url.append("&tag=123");
			url.append("&summary=");
			LogUtil.getInstance().info("== call request_upload_files url="
					+ SysConstant.addressOfServer + "/c0/create_task");

			HttpGet httpRequest = new HttpGet(url.toString());

			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					strResult = EntityUtils.toString(httpResponse.getEntity());
					LogUtil.getInstance().info("== call request_upload_files strResult="
							+ strResult);
				}

			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			} catch (Exception e) {
			}
			LogUtil.getInstance().info(
					"== " + TAG + " call request_upload_files,strResult="
							+ strResult);
			return strResult.toString();
		}
	}

	/**
	 * 创建上传文件任务
	 * 
	 * @param params
	 * @param path
	 * @param file_size
	 */
	protected void uploadTaskCreate(final UploadFileParams params,
			final String path, final long file_size) {
		if (null == params) {
			return;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", uid);
		map.put("atoken", token);
		map.put("ftoken", ftoken);
		map.put("filename", params.getFilename());
		map.put("title", params.getTitle());
		map.put("file_size", params.getFile_size());
		map.put("md5", params.getMd5());
		map.put("public_flag", params.getPublic_flag());
		map.put("trans_flag", params.getTrans_flag());
		map.put("0,1,2,3,4", params.getTrans_version());
		map.put("catalog_id", params.getCatalog_id());
		map.put("desc", params.getDesc());
		map.put("tag", params.getTag());

		String url = null;
		if (EnvTest) {
			SysConstant.addressOfServer = "http://test.vodcloud.example";
			url = SysConstant.addressOfServer + "/c1/create_task";
		} else {
			url = SysConstant.addressOfServer + "/c3/create_task";
		}

		String param = ParamsTool.getParams(url, map);
		LogUtil.getInstance().info("== call uploadTaskCreate URL=" + url);
		HttpUtil.exec(param, new JsonHttpListener<UploadResponse>() {

			@Override
			protected void onSuccess(int statusCode,
					Map<String, String> headers, final UploadResponse respons,
					JSONObject cookieObj, boolean fromCache) {

				new Thread(new Runnable() {
					@Override
					public void run() {
						JsonUpload(respons, path, file_size);
					}
				}).start();
			}

			@Override
			protected void onFailure(Throwable throwable,
					final UploadResponse response) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						JsonUpload(response, path, file_size);
					}
				}).start();
			}
		});
	}

	/**
	 * 上传文件时校验task_block使用
	 * 
	 * @param buffer
	 * @param task_id
	 * @param block
	 * @param blocksize
	 * @param md5sum
	 * @param finishTime
	 * @return
	 */
	private String Start_Upload_files(byte[] buffer, String task_id,
			int block, int blocksize, String md5sum, long[] finishTime) {

		LogUtil.getInstance().info("== " + TAG + " call Start_Upload_files");
		String strResult = "701";
		String Start_Upload_filesUrl = null;
		if (EnvTest) {

			SysConstant.addressOfServer = "http://test.vodcloud.example";
			Start_Upload_filesUrl = SysConstant.addressOfServer + "/c1/file_content";
		} else {
			Start_Upload_filesUrl = SysConstant.addressOfServer + "/c3/file_content";
		}

		StringBuilder sb = new StringBuilder(Start_Upload_filesUrl);
		sb.append("?task_id=" + task_id);
		sb.append("&user_id=" + uid);
		sb.append("&block=" + block);
		sb.append("&blocksize=" + blocksize);
		sb.append("&md5sum=" + md5sum);
		LogUtil.getInstance().info("== call Start_Upload_files URL=" + sb);
		// Elapsed time is recorded only on a response or a timeout. Other exceptions leave it at
		// 0, so JsonUpload() makes no immediate second attempt for them.
		finishTime[0] = 0;
		long sTime = System.currentTimeMillis();

		HttpPost post = new HttpPost(sb.toString());
		ByteArrayEntity entity;
		HttpClient disclient = new DefaultHttpClient();
		try {
			entity = new ByteArrayEntity(buffer);
			HttpParams httpParams;
			post.setEntity(entity);
			httpParams = disclient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 60000);
			HttpResponse httpResponse = disclient.execute(post);
			long eTime = System.currentTimeMillis();
			finishTime[0] = eTime - sTime;

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
				LogUtil.getInstance().info("== call Start_Upload_files strResult="
						+ strResult);
			} else {
				LogUtil.getInstance()
						.info("== call Start_Upload_files httpResponse.getStatusLine().getStatusCode()="
								+ httpResponse.getStatusLine().getStatusCode());

			}
		} catch (ConnectTimeoutException e) {
			LogUtil.getInstance().info("== call ConnectTimeoutException" + e);
			long eTime = System.currentTimeMillis();
			finishTime[0] = eTime - sTime;
			// A timeout yields "", which JsonUploadBack() returns as "" and JsonUpload() counts as
			// a failed attempt.
			strResult = "";
		} catch (SocketTimeoutException e) {
			LogUtil.getInstance().info("== call SocketTimeoutException" + e);
			long eTime = System.currentTimeMillis();
			finishTime[0] = eTime - sTime;
			strResult = "";
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			disclient.getConnectionManager().shutdown();
		}
		LogUtil.getInstance().info(
				"== " + TAG + " call Start_Upload_files,strResult="
						+ strResult);
		return strResult.toString();
	}

	/**
	 * 请求上传 上传文件状态信息
	 * 
	 * @return
	 */
	private String Upload_status(int cmd) {
		LogUtil.getInstance().info("== " + TAG + " call Upload_status");
		String strResult = "703";
		String Upload_status = null;
		if (EnvTest) {

			SysConstant.addressOfServer = "http://test.vodcloud.example";
			Upload_status = SysConstant.addressOfServer + "/c1/update_status";
		} else {
			Upload_status = SysConstant.addressOfServer + "/c3/update_status";
		}
		if (TextUtils.isEmpty(mGlobalTaskId) || TextUtils.isEmpty(mGlobalVid)) {
			return strResult;
		}
		StringBuilder url = new StringBuilder(Upload_status);
		url.append("?cmd=" + cmd);
		url.append("&task_id=" + mGlobalTaskId);
		url.append("&user_id=" + uid);
		url.append("&atoken=" + token);

		LogUtil.getInstance().info("== call Upload_status URL=" + Upload_status
				+ "?cmd=" + cmd + "&task_id=" + mGlobalTaskId);
		HttpGet httpRequest = new HttpGet(url.toString());

		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			LogUtil.getInstance().info(
					"== call code=" + httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				strResult = EntityUtils.toString(httpResponse.getEntity());
				LogUtil.getInstance()
						.info("== call Upload_status strResult=" + strResult);
			}

		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		LogUtil.getInstance().info(
				"== " + TAG + " call Upload_status,strResult=" + strResult);
		return strResult.toString();
	}

	/**
	 * 文件传送完成后,更新文件传送状态
	 */

	private void JsonUpload_status(String vid, String status,
			boolean isUploadFileSuccess) {// 文件上传完成后JsonUpload_status、

		if (isForEmptyUploadTest) {
			return;
		}

		LogUtil.getInstance().info("== " + TAG + " call JsonUpload_status");
		if (status == null) {
			LogUtil.getInstance().info(
					"== " + TAG + " call JsonUpload_status,buff is null");
			return;
		}
		try {
			if (status != null && status.startsWith("\uFEFF")) {// 回的数据含|BOM标记|字符
				status = status.substring(1);
			}
			if (status != null && status.equals("703")) {
				if (mUploadFileInfo != null) {
					this.mUploadFileSqliteModel.updatedUploadFileStatus(
							mUploadFileInfo.getFileLocalPath(), "703");
					mUploadFileInfo.setUploadStatus("703");
				}
				if (this.uploadListener != null) {
					this.uploadListener.error("703", mUploadFileInfo);
				}
			} else {
				JSONObject obj = new JSONObject(status);
				String retion = Tools.getStringFromJson(obj, "ret");
				if (retion.equals("0")) {
					if (isUploadFileSuccess) {// 是文件传送全部完成
						if (mUploadFileInfo != null) {
							this.mUploadFileSqliteModel
									.updatedUploadFileStatus(
											mUploadFileInfo.getFileLocalPath(),
											"0");
							this.mUploadFileSqliteModel
									.updatedUploadFileVid(
											mUploadFileInfo.getFileLocalPath(),
											vid);
							mUploadFileInfo.setUploadStatus("0");
							mUploadFileInfo.setVid(vid);
						}
						if (this.uploadListener != null) {
							this.uploadListener.finished(vid, mUploadFileInfo);
						}
						if (mUploadFileInfo != null) {
							LogUtil.getInstance().info(
									"== "
											+ TAG
											+ " call JsonUpload_status,"
											+ "文件传送全部完成后,更新文件传送状态成功!!,"
											+ "filePath "
											+ mUploadFileInfo.getFileLocalPath());
						}
					} else {
						if (mUploadFileInfo != null) {
							LogUtil.getInstance().info(
									"== "
											+ TAG
											+ " call JsonUpload_status,"
											+ "不是文件传送全部完成后的,"
											+ "更新文件传送状态成功!! ,filePath "
											+ mUploadFileInfo
													.getFileLocalPath());
						}
					}
				} else if (retion.equals("508")) {
					if (mUploadFileInfo != null) {
						this.mUploadFileSqliteModel.updatedUploadFileStatus(
								mUploadFileInfo.getFileLocalPath(), "508");
						mUploadFileInfo.setUploadStatus("508");
					}
					if (this.uploadListener != null) {
						this.uploadListener.error("508", mUploadFileInfo);
						return;
					}
				}
			}
		} catch (JSONException e) {
			if (mUploadFileInfo != null) {
				this.mUploadFileSqliteModel.updatedUploadFileStatus(
						mUploadFileInfo.getFileLocalPath(), "703");
				mUploadFileInfo.setUploadStatus("703");
			}
			if (this.uploadListener != null) {
				this.uploadListener.error("703", mUploadFileInfo);
			}
		}
	}

	/**
	 * 拼接文件上传进度
	 * 
	 * @return
	 */
	public int progress(long uploaded, long file_size) {
		int progress = 0;
		if (file_size == 0) {
			return progress;
		}
		int File_size, have_upload;
		// The sizes in KB are only for the log line; the percent uses the byte values.
		File_size = (int) (file_size / 1024);
		LogUtil.getInstance().info("==bbbbbbb " + TAG + " call File_size" + File_size);
		have_upload = (int) (uploaded / 1024);
		progress = (int) (uploaded * 100 / file_size);// 拼接上传进度

		return progress;
	}

	/**
	 * Moves the stream forward by reading and discarding at most 2048 bytes at a time until n
	 * bytes are consumed or the end is reached, and returns the count consumed. For example, n =
	 * 5000 reads 2048, 2048 and 904 bytes.
	 */
	private long skipBytesFromStream(InputStream inputStream, long n) {

		// note bytes are numbered from 0 (n == 0 -> skip *no* bytes, not 1st
		// byte)
		long adjustedBytes = n;
		int SKIP_BUFFER_SIZE = 2048;
		byte[] skipBuffer = null;
		if (skipBuffer == null) {
			skipBuffer = new byte[SKIP_BUFFER_SIZE];
		}

		byte[] localSkipBuffer = skipBuffer;

		if (n <= 0) {
			return 0;
		}

		int bytesRead = 0;
		while (adjustedBytes > 0) {
			try {
				bytesRead = inputStream.read(localSkipBuffer,
						0,
						(int) Math.min(SKIP_BUFFER_SIZE, adjustedBytes));
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (bytesRead < 0) {
				break;
			}

			adjustedBytes -= bytesRead;
		}

		return n - adjustedBytes;
	}

	/**
	 * 读本地文件,可多层目录
	 * 
	 * @param path
	 * @param index
	 * @param black_sizes
	 * @param blocksize
	 * @return
	 */
	private byte[] readFile(String path, int index, long black_sizes,
			int blocksize) {

		// 将要读取的文件的路径
		byte[] tempbytes = new byte[blocksize];
		File file = new File(path);
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(file));
			// index − 1 is multiplied by a long, so the offset is computed in long and does not
			// overflow int for files over 2 GB.
			long l = (long) ((index - 1) * black_sizes);

			skipBytesFromStream(in, l);

			int byteread = 0;
			// A single read may return fewer bytes than asked, so it loops until the array is full
			// or the end of file. If the file ends early, the rest of the array stays zero and the
			// full-length array is still returned.
			while (byteread < tempbytes.length) {
				int read = in.read(tempbytes, byteread, tempbytes.length
						- byteread);
				if (read == -1)
					break;
				byteread += read;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			// Wrapping the error in an unchecked exception sends it to JsonUpload()'s catch block,
			// which records "701".
			throw new RuntimeException(e1);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e1) {
				}
			}
		}
		return tempbytes;
	}

	/**
	 * 查询转码进度
	 *
	 * @param vid
	 * @return
	 */
	public String Transcode_progress_query(String vid) {
		LogUtil.getInstance().info(
				"== " + TAG + " call Transcode_progress_query,vid=" + vid);
		String result = "704";
		if (EnvTest) {

			SysConstant.addressOfServer = "http://test.vodcloud.example";
		}
		HttpPost httpPost = new HttpPost(SysConstant.addressOfServer + "/v0/trans_query_present");
		httpPost.addHeader("Content-Type", "application/json");
		StringBuilder json = new StringBuilder();
		json.append("{");
		json.append("\"uid\":");
		json.append(JSONObject.quote(uid));
		json.append(",");
		json.append("\"token\":");
		json.append(JSONObject.quote(token));
		json.append(",");
		json.append("\"vid\":");
		json.append(JSONObject.quote(String.valueOf(vid)));
		json.append("}");

		try {
			httpPost.setEntity(new StringEntity(json.toString()));
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResponse.getEntity());
				LogUtil.getInstance().info("== call Transcode_progress_query="
						+ result);

			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		LogUtil.getInstance().info(
				"== " + TAG + " call Transcode_progress_query,vid=" + vid
						+ " result" + result);
		return result.toString();
	}

	/**
	 * 解析转码进度
	 * 
	 * @param json
	 * @return 各转码类型的进度列表
	 */
	public List<HashMap<String, Object>> Analys_Transcode(String json) {

		LogUtil.getInstance().info(
				"== " + TAG + " call Analys_Transcode,jsonStr=" + json);

		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		try {
			if (json != null && json.startsWith("\uFEFF")) {// 回的数据含|BOM标记|字符
				json = json.substring(1);
			}
			JSONObject obj = new JSONObject(json);
			String ret = Tools.getStringFromJson(obj, "ret");
			if (ret.equals("0")) {
				JSONObject result = Tools.getJsonObjFromJson(obj, "result");
				JSONArray rList = Tools.getJSONArrayFromJson(result, "list");

				if (null != rList && rList.length() > 0) {
					for (int i = 0; i < rList.length(); i++) {
						JSONObject ob = Tools.getJsonObjFromJsonArray(rList, i);
						HashMap<String, Object> mm = new HashMap<String, Object>();
						mm.put("vtype",
								Tools.getIntFromJson(ob, "vtype"));
						mm.put("persent",
								Tools.getIntFromJson(ob, "percent"));
						list.add(mm);
					}
				}
				LogUtil.getInstance().info(" call firstList=" + list);
				return list;
			} else {
				return list;
			}
		} catch (JSONException e) {
			return list;
		}

	}

	/**
	 * True from pauseUpload() until the next upload() call.
	 */
	public boolean ifPauseUpload() {
		return isPauseUpload;
	}

	/**
	 * Asks the model class's static busy check, but only when a model instance has been set;
	 * otherwise it reports false.
	 */
	public boolean isDbBusy() {
		if (this.mUploadFileSqliteModel != null) {

			return UploadFileSqliteModel.isDbBusy();
		} else {
			return false;
		}
	}

}
