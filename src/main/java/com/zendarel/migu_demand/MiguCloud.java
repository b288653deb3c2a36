/*
 * Wraps a video-on-demand service behind one shared object. Once init has stored the uid and token
 * in shared preferences and built a DemandUtil and an UploadFile, each query method forwards to
 * DemandUtil, but only while initialization has succeeded. Uploads run one at a time, driven by
 * records in UploadFileSqliteModel: status "1" marks the file being sent and "2" a queued one.
 * Work on those records runs on new threads, while results and the UploadFile.upload call itself
 * go as Messages to mMyHandler, which routes them to the listeners. MiguCloud is also UploadFile's
 * UploadListener, so its finish, cancel and error callbacks pick and start the next file.
 */
package com.zendarel.migu_demand;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;

import com.android.wondervolley.cache.ImageCacheManager;
import com.android.wondervolley.http.HttpUtil;
import com.zendarel.migu_demand.bean.param.CommonParam;
import com.zendarel.migu_demand.bean.param.ModifyVideoParams;
import com.zendarel.migu_demand.bean.param.UploadFileParams;
import com.zendarel.migu_demand.bean.upload.UploadFileInfo;
import com.zendarel.migu_demand.bean.upload.UploadFileNotifyInfo;
import com.zendarel.migu_demand.bean.videoinfo.DeleteMyVideoRespon;
import com.zendarel.migu_demand.listener.CommonResponseListener;
import com.zendarel.migu_demand.listener.DeleteUgcVideoListener;
import com.zendarel.migu_demand.listener.GetQueryVideoListener;
import com.zendarel.migu_demand.listener.GetRealAddrListener;
import com.zendarel.migu_demand.listener.GetTransCodeProgressListener;
import com.zendarel.migu_demand.listener.GetTransCodeStatusListener;
import com.zendarel.migu_demand.listener.GetUgcMyVideoListener;
import com.zendarel.migu_demand.listener.GetVideoSnapShotListener;
import com.zendarel.migu_demand.listener.GetVideoVidListener;
import com.zendarel.migu_demand.listener.SearchVideoListener;
import com.zendarel.migu_demand.listener.VerifyTokenListener;
import com.zendarel.migu_demand.utils.MyHandler;
import com.zendarel.migu_demand.utils.UploadFileSqliteModel;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class MiguCloud implements UploadListener {
	
	
	/**
	 * Message codes handled by the switch in mMyHandler; they only need to differ from one
	 * another.
	 */
	private static final int notifyGetUploadFileList = 100;
	private static final int UPLOAD_FILE = 17;
	private static final int notifyUploadFileStart = 101;
	private static final int notifyUploadFileCancel = 102;
	private static final int notifyUploadFileError = 103;
	private static final int notifyUploadFileFinish = 105;
	private static final int notifyUploadFileProgress = 106;
	private static final int notifyUploadAssociated = 107;
	/**
	 * Shared-preference keys; the uid is stored under the key named PREFS_LIVE_URL.
	 */
	public static final String PREFS_LIVE_URL = "uid";
	public static final String PREFS_LIVE_TOKEN = "atoken";
	public static final String PREFS_LIVE_FTOKEN = "ftoken";
	
	protected final String TAG = getClass().getSimpleName();
	private DemandUtil mDemandUtil;
	private UploadFile mUpload_file;
	/**
	 * Static, so it outlives destory; pref() dereferences it and therefore needs a successful init
	 * first, since before that it is null.
	 */
	private static Context mContext;
	private UploadFileSqliteModel mUploadFileSqliteModel;
	private UploadListener mListener;
	private UploadFileStartListener mUploadFileStartListener;
	private GetUploadFileListListener mGetUploadFileListListener;
	/**
	 * Set true only when init gets a non-null context and a non-empty uid and atoken; every
	 * forwarding method checks it before calling DemandUtil.
	 */
	private boolean mInitErrorCode;
	/**
	 * Read only inside init, where it goes to the UploadFile and DemandUtil constructors, so
	 * setUseTestEnv must be called before init to take effect.
	 */
	private boolean EnvTest = false;
	/**
	 * Set by uploadFile(userId, ...) and read when a finished upload's vid is linked through
	 * Associated_Sub_User.
	 */
	private String App_uid;
	private static MiguCloud instance = null;

	/**
	 * Builds the object lazily under a class lock. After destory clears instance, the next call
	 * builds a fresh object that needs init again.
	 */
	public static MiguCloud getInstance(){
		if (instance == null) {
			synchronized (MiguCloud.class) {
				if (instance == null) {
					instance = new MiguCloud();
				}
				return instance;
			}
		} else {
			return instance;
		}
	}
	
	
    public SharedPreferences pref() {
        return GetSharedPreferences.prefs(mContext.getApplicationContext());
    }
    
	
	/**
	 * Returns false and changes nothing unless context, uid and atoken are all present. It hands
	 * the static instance, not this, to UploadFile as its listener, so it is meant to be called on
	 * the object returned by getInstance.
	 */
	public boolean init(final Context context,final String uid,final String atoken) {
		if (context != null && !TextUtils.isEmpty(uid) 
				&& !TextUtils.isEmpty(atoken)) {
			mContext = context.getApplicationContext();
			// Each commit writes synchronously, so the uid and token are in preferences before the
			// helpers below are built.
			pref().edit().putString(PREFS_LIVE_URL, String.valueOf(uid)).commit();
			pref().edit().putString(PREFS_LIVE_TOKEN, String.valueOf(atoken)).commit();

			mUpload_file = new UploadFile(mContext,instance,EnvTest);

			mDemandUtil = new DemandUtil(mContext,EnvTest);
			mInitErrorCode = true;
			HttpUtil.init(context);
			HttpUtil.initCache(context);
			ImageCacheManager.getInstance().init(context, "bitmap");
			// UploadFile gets this same model on the next line, so both read and write the same
			// upload records.
			mUploadFileSqliteModel = new UploadFileSqliteModel(uid);
			mUpload_file.setmUploadFileSqliteModel(mUploadFileSqliteModel);
			UploadFileSqliteModel.initUploadFileRecordDb(context);
			if (mUpload_file != null) {
				mUpload_file.setUploadListener(instance);
			}
			return mInitErrorCode;
		} else {
			mInitErrorCode = false;
			return mInitErrorCode;
		}
	}
	
	
	/**
	 * Only has an effect if called before init.
	 */
	public void setUseTestEnv(boolean enable) {
		this.EnvTest = enable;
	}
	
	
	/**
	 * Like every forwarding method below, this does nothing and never calls the listener if init
	 * has not succeeded, or once mDemandUtil is null after destory.
	 */
	public void searchVideoList(final Context context, final String vid,final SearchVideoListener listener) {
		if (mInitErrorCode && mDemandUtil != null) {
			mDemandUtil.SearchVideoList(context,vid,listener);
		} 
	}
	
	
	public void getQueryVideoList(final Context context,final int limit,final int offset,
			final String tags,final int catalog_id,final String title,final GetQueryVideoListener listener) {
		if (mInitErrorCode && mDemandUtil != null) {
			mDemandUtil.getQueryVideoList(context,limit,offset,tags,catalog_id,title,listener);
		} 
	}
	
	
	public void queryVidList(final Context context,final String channelId,
			final int pageSize,final int pageNum,final GetVideoVidListener listener) {
		if (mInitErrorCode && mDemandUtil != null) {
			mDemandUtil.queryVidList(context,channelId,pageSize,pageNum,listener);
		} 
	}
	
	
	public void getVideoShotImg(final Context context,final String vid,
			final GetVideoSnapShotListener listener) {
		if (mInitErrorCode && mDemandUtil != null) {
			mDemandUtil.getVideoShotImg(context,vid,listener);
		}
	}
	
	
	public void modifyVideo(final Context context,final ModifyVideoParams modifyParams,
			final CommonResponseListener listener) {
		if (mInitErrorCode && mDemandUtil != null) {
			mDemandUtil.modifyVideo(context,modifyParams,listener);
		} 
	}
	
	
	public void deleteVideo(final Context context,final CommonParam deleteParams,
			final CommonResponseListener listener) {
		if (mInitErrorCode && mDemandUtil != null) {
			mDemandUtil.deleteVideo(context,deleteParams,listener);
		}
	}
	
	
	public void getRealAddress(final Context context,final String vid,
			final GetRealAddrListener listener) {
		if (mInitErrorCode && mDemandUtil != null) {
			mDemandUtil.getRealAddress(context,vid,listener);
		}
	}
	
	
	public void getTransCodeStatus(final Context context,final String vid,
			final GetTransCodeStatusListener listener) {
		if (mInitErrorCode && mDemandUtil != null) {
			mDemandUtil.getTransCodeStatus(context,vid,listener);
		}
	}
	
	public void getTransCodeProggrss(final Context context,final String vid,
			final GetTransCodeProgressListener listener) {
		if (mInitErrorCode && mDemandUtil != null) {
			mDemandUtil.getTransCodeProggrss(context,vid,listener);
		}
	}
	
	
	public void setVideoPublish(final Context context,final CommonParam commonParams,
			final int state,final CommonResponseListener listener) {
		if (mInitErrorCode && mDemandUtil != null) {
			mDemandUtil.setVideoPublish(context,commonParams,state,listener);
		} 
	}
	
	
	public void verifyToken(final VerifyTokenListener listener) {
		if (mInitErrorCode && mDemandUtil != null) {
			mDemandUtil.verifyToken(listener);
		} 
	}
	
	
	/**
	 * Runs synchronously on the caller's thread: it reads the file's bytes, posts them, and parses
	 * the reply. It returns null if init has not succeeded.
	 */
	public String UploadImage(String filepath,String ugc_type) {
		String result=null;
		if (mInitErrorCode && mDemandUtil != null) {
			result=mDemandUtil.Analys_UploadImage(mDemandUtil.getPhotoUpload(DemandUtil.readFile(filepath),ugc_type));
		}
		return result;
	}
	
	
	public void getUgcMyVideoList(final Context context,final String userid, 
			final int offset,final int limit,final int orderby,final String lables,
			final String search,final GetUgcMyVideoListener listener){
		if (mInitErrorCode && mDemandUtil != null) {
			mDemandUtil.getUgcMyVideoList(context, userid, offset, limit, orderby, lables, search, listener);
		}
	}
	
	
	public void deleteUgcMyVideo(final Context context,final String userId,
			final String ids,final DeleteUgcVideoListener listener){
		if (mInitErrorCode && mDemandUtil != null) {
			mDemandUtil.deleteUgcMyVideo(context,userId,ids,listener);
		}
	}
	
	/**
	 * Also blocks the caller while it queries and parses the transcode progress. It returns null
	 * before init, and any exception from the query or the parsing reaches the caller.
	 */
	public List<HashMap<String,Object>> Analys_Transcode(String vid) throws Exception{
		if (mInitErrorCode && mDemandUtil != null&& mUpload_file != null) {
			return mUpload_file.Analys_Transcode(mUpload_file.Transcode_progress_query(vid));
		}
		return null;
	}
	
	
	/**
	 * Returns with no callback when the params are null, and reports 1 when the uploader or the
	 * record model is missing. Otherwise a worker thread classifies the file and reports 2, 3 or 4
	 * through the start listener; only 4 actually starts an upload. The listener field is
	 * overwritten on each call, so start responses from earlier calls still running reach the
	 * latest listener.
	 */
	public void uploadFile(String userId, final UploadFileParams mUploadFileParams,
			UploadFileStartListener mUploadFileStartListener) {
		if (mUploadFileParams == null) {
			return;
		}
		final String path = mUploadFileParams.getFilepath();
		final String filename = mUploadFileParams.getTitle();
		this.mUploadFileStartListener = mUploadFileStartListener;
		this.App_uid = userId;
		if (mUpload_file == null ||mUploadFileSqliteModel==null) {
			// obtainMessage from the handler sets the target, which sendToTarget needs.
			Message msg = mMyHandler.getHandler().obtainMessage();
			msg.what = notifyUploadFileStart;
			msg.arg1 = 1;
			msg.sendToTarget();
			return;
		}
		Runnable uploadVideo = new Runnable() {
			@Override
			public void run() {
				if (mInitErrorCode){ 
					// The check runs in a synchronized method, so two threads started close
					// together can't both get 4 for different files.
					int requestUploadType = checkUploadFileIfNeedWaiting(path,filename); 
					LogUtil.getInstance().info(TAG+"== call uploadfile,requestUploadType="+requestUploadType);
					if (requestUploadType == 4) {
						final UploadFileInfo mUploadFileInfo = new UploadFileInfo();
						mUploadFileInfo.setFileName(filename);
						mUploadFileInfo.setFileLocalPath(path);
						mUploadFileInfo.setUploadStatus("1");
						// The record written at status "1" by checkUploadFileIfNeedWaiting is
						// written again, with zero progress, when UploadFile reports the size.
						mUpload_file.setmUploadFileLister(new UploadFile.UploadFileLister() {
							@Override
							public void getFileSize(long size) {
								mUploadFileInfo.setFileSize(size+"");
								mUpload_file.setmUploadFileInfo(mUploadFileInfo);
								
								mUploadFileInfo.setUploadPercent("0");
								mUploadFileInfo.setUploadedSize("0");
								mUploadFileInfo.setUploadStatus("1");
								mUploadFileSqliteModel.saveUploadFileRecord(mUploadFileInfo);
								mUploadFileSqliteModel.updatedUploadFilePercent(path,"0","0");
								mUploadFileSqliteModel.updatedUploadFileStatus(path, "1");
								
							}
						});
						// The start notice goes out before the UPLOAD_FILE message to the same
						// handler, so the listener sees 4 before upload is called.
						notifyUploadStatus(notifyUploadFileStart,requestUploadType); 
						Message msg = mMyHandler.getHandler().obtainMessage();
						msg.obj = mUploadFileParams; 
						msg.what = UPLOAD_FILE;
						msg.sendToTarget();
						
						
					} else {
						notifyUploadStatus(notifyUploadFileStart,requestUploadType); 
					}
				} else {
					notifyUploadStatus(notifyUploadFileStart,1); 
				}
				
			}
		};
		new Thread(uploadVideo).start();
		
	}
	
	/**
	 * Sends through the handler so the listener is called from handleMessage and not from the
	 * worker thread.
	 */
	private void notifyUploadStatus(int what ,int arg1){
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = arg1;
		mMyHandler.getHandler().sendMessage(msg);
	}
	
	/**
	 * Delivers the records through notifyGetUploadFileList. If UploadFile reports the database as
	 * busy, it polls every 10 ms through myGetFileListR; otherwise it reads on a new thread. With
	 * no uploader the listener is stored but never called.
	 */
	public void getUploadFileList(final GetUploadFileListListener listener){
		mGetUploadFileListListener = listener;
		if (mUpload_file == null) {
			return;
		}
		if (mUpload_file.isDbBusy()) {
			mMyHandler.getHandler().postDelayed(myGetFileListR, 10);
		}else {
			Runnable pauseUploadR = new Runnable() {
				@Override
				public void run() {
					Message msg = Message.obtain();
					msg.what = notifyGetUploadFileList;
					msg.obj = getUploadFileList();
					mMyHandler.getHandler().sendMessage(msg);
				}
			};
			new Thread(pauseUploadR).start();
		}
		
	}
	
	
	/**
	 * Returns null when the record model is missing, for example before init.
	 */
	private List<UploadFileInfo> getUploadFileList(){
		if (mUploadFileSqliteModel!=null) {
			return mUploadFileSqliteModel.getUploadFileRecord();
		}
		return null;
	}
	
	
	/**
	 * Reposts itself every 10 ms while isDbBusy() is true, then reads the records once.
	 * pauseUpload and destory remove it, which drops a pending list request.
	 */
	private Runnable myGetFileListR = new Runnable() {
		@Override
		public void run() {
			if (mUpload_file != null) {
				if (mUpload_file.isDbBusy()) {
					mMyHandler.getHandler().postDelayed(this, 10);
				}else {
					mMyHandler.getHandler().removeCallbacks(this);
					Message msg = Message.obtain();
					msg.what = notifyGetUploadFileList;
					msg.obj = getUploadFileList();
					mMyHandler.getHandler().sendMessage(msg);
				}
			}
		}
	};
	
	
	
	// Returns 2 if this file is already uploading, 3 if it was queued behind a running upload, 4 if it can start now.
	// Synchronized, and a readable file that can start is recorded at "1" here, so a second call
	// made before UploadFile reports the first file's size is queued behind it.
	private synchronized int checkUploadFileIfNeedWaiting(String path,String title) {

		int result;

		// Only the first record at status "1" decides the outcome. Example: with records [A:"1"],
		// a call for A returns 2; a call for B saves B at "2" with its size, zero progress, and
		// returns 3.
		List<UploadFileInfo> list = getUploadFileList();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				UploadFileInfo info = list.get(i);
				if (info == null) {
					continue;
				}

				String status = info.getUploadStatus();
				String pathNow = info.getFileLocalPath();
				if (!TextUtils.isEmpty(status) && status.equals("1")) {
					if (!TextUtils.isEmpty(pathNow) && pathNow.equals(path)) {
						result = 2;
						return result;
					}
					
					// The size stays 0 if the path is empty or can't be read, so the queued record
					// is saved anyway.
					long file_size = 0;
					if (!TextUtils.isEmpty(path)) {
						try {
							file_size = Tools.getFileSizes(new File(path));
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
					UploadFileInfo mUploadFileInfo = new UploadFileInfo();
					mUploadFileInfo.setFileName(title);
					mUploadFileInfo.setFileLocalPath(path);
					mUploadFileInfo.setFileSize(file_size+"");
					mUploadFileInfo.setUploadPercent("0");
					mUploadFileInfo.setUploadedSize("0");
					mUploadFileInfo.setUploadStatus("2");
					
					mUploadFileSqliteModel.saveUploadFileRecord(mUploadFileInfo);
					mUploadFileSqliteModel.updatedUploadFileStatus(path, "2");
					
					result = 3;
					return result;
				}
			}
		}

		try {
			UploadFileInfo mUploadFileInfo = new UploadFileInfo();
			mUploadFileInfo.setFileName(title);
			mUploadFileInfo.setFileLocalPath(path);
			mUploadFileInfo.setFileSize(Tools.getFileSizes(new File(path)) + "");
			mUploadFileInfo.setUploadStatus("1");
			mUploadFileSqliteModel.saveUploadFileRecord(mUploadFileInfo);
		} catch (Exception e) {
			// A file whose size can't be read is not recorded, as UploadFile stops before it
			// reports a size.
			e.printStackTrace();
		}
		// 4 is returned even when the record could not be saved, so the caller still starts the
		// upload.
		result = 4;
		return result;
	}

	
	/**
	 * Called from the finished, canceled and error callbacks. In list order, it restarts the first
	 * record still at "1"; otherwise it promotes the first "2" record to "1". It passes a null
	 * size listener, so the size callback in uploadFile doesn't rewrite the record. With no
	 * records it does nothing, and no listener is told.
	 */
	private void uploadNextFile() {
		if (mUpload_file == null||mUploadFileSqliteModel==null) {
			return;
		}

		List<UploadFileInfo> list = getUploadFileList();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				UploadFileInfo info = list.get(i);
				if (info == null) {
					continue;
				}
				String status = info.getUploadStatus();
				String path = info.getFileLocalPath();
				// Built before the status test, so for records that don't match it is discarded.
				UploadFileParams params = getUploadParams(info);
				if (!TextUtils.isEmpty(status) && status.equals("1")) {
					info.setUploadStatus("1");
					mUploadFileSqliteModel.updatedUploadFileStatus(path, "1");
					
					mUpload_file.setmUploadFileInfo(info);
					mUpload_file.setmUploadFileLister(null);
					
					Message msg = mMyHandler.getHandler().obtainMessage();
					msg.obj = params; 
					msg.what = UPLOAD_FILE;
					msg.sendToTarget();
					
					return;
				}
			}
			
			for (int i = 0; i < list.size(); i++) {
				UploadFileInfo info = list.get(i);
				if (info == null) {
					continue;
				}
				String status = info.getUploadStatus();
				UploadFileParams params = getUploadParams(info);
				
				if (!TextUtils.isEmpty(status) && status.equals("2")) {
					info.setUploadStatus("1");
					mUploadFileSqliteModel.updatedUploadFileStatus(info.getFileLocalPath(), "1");
					
					mUpload_file.setmUploadFileInfo(info);
					mUpload_file.setmUploadFileLister(null);
					Message msg = mMyHandler.getHandler().obtainMessage();
					msg.obj = params; 
					msg.what = UPLOAD_FILE;
					msg.sendToTarget();
					return;
				}
			}
		}
	}
	
	
	/**
	 * Uses the stored file name as both filename and title; only path, filename and title are set
	 * here.
	 */
	private UploadFileParams getUploadParams(UploadFileInfo info){
		if (info == null) {
			return null;
		}
		UploadFileParams params = new UploadFileParams();
		params.setFilepath(info.getFileLocalPath());
		params.setFilename(info.getFileName());
		params.setTitle(info.getFileName());
		return params;
	}
	
	/**
	 * Resumes the queue using the same "1"-then-"2" selection as uploadNextFile. It reports 4
	 * before posting the upload, 255 when no record is at "1" or "2", and 1 when the uploader or
	 * the record model is missing.
	 */
	public void uploadFile(final UploadFileStartListener mUploadFileStartListener) {
		this.mUploadFileStartListener = mUploadFileStartListener;
		LogUtil.getInstance().info(TAG+"== call startUploadFileTask");
		if (mUpload_file==null||mUploadFileSqliteModel==null) {
			Message msg = Message.obtain();
			msg.what = notifyUploadFileStart;
			msg.arg1 = 1;
			mMyHandler.getHandler().sendMessage(msg);
			return;
		}
		Runnable startUploadFileTask = new Runnable() {
			@Override
			public void run() {
				int result;
				List<UploadFileInfo> list = getUploadFileList();
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						UploadFileInfo info = list.get(i);
						if (info == null) {
							continue;
						}
						String status = info.getUploadStatus();
						UploadFileParams params = getUploadParams(info);
						if (!TextUtils.isEmpty(status) && status.equals("1")) {
							info.setUploadStatus("1");
							// params is non-null here, because getUploadParams only returns null
							// for a null info, which was skipped above.
							mUploadFileSqliteModel.updatedUploadFileStatus(params.getFilepath(), 
									"1");
							
							mUpload_file.setmUploadFileInfo(info);
							mUpload_file.setmUploadFileLister(null);
							notifyUploadStatus(notifyUploadFileStart,4); 
							Message msg = mMyHandler.getHandler().obtainMessage();
							msg.obj = params; 
							msg.what = UPLOAD_FILE;
							msg.sendToTarget();
							return;
						}
					}
					
					for (int i = 0; i < list.size(); i++) {
						UploadFileInfo info = list.get(i);
						if (info == null) {
							continue;
						}
						String status = info.getUploadStatus();
						String path = info.getFileLocalPath();
						UploadFileParams params = getUploadParams(info);
						if (!TextUtils.isEmpty(status) && status.equals("2")) {
							info.setUploadStatus("1");
							mUploadFileSqliteModel.updatedUploadFileStatus(path, "1");
							
							mUpload_file.setmUploadFileInfo(info);
							mUpload_file.setmUploadFileLister(null);
							notifyUploadStatus(notifyUploadFileStart,4); 
							Message msg = mMyHandler.getHandler().obtainMessage();
							msg.obj = params; 
							msg.what = UPLOAD_FILE;
							msg.sendToTarget();
							return;
						}
					}
				}

				// nothing left to upload
				result = 255;
				Message msg = Message.obtain();
				msg.what = notifyUploadFileStart;
				msg.arg1 = result;
				mMyHandler.getHandler().sendMessage(msg);
			}
		};
		new Thread(startUploadFileTask).start();
	}
	
	/**
	 * Also removes any pending list poll. Once UploadFile reports ifPauseUpload() as true, the
	 * finished, canceled and error callbacks neither notify the listener nor start another file.
	 */
	public void pauseUpload(){
		if (mUpload_file != null) {
			mMyHandler.getHandler().removeCallbacks(myGetFileListR);
			
			Runnable pauseUploadR = new Runnable() {
				@Override
				public void run() {
					if (mUpload_file != null) {
						mUpload_file.pauseUpload();
					}
				}
			};
			new Thread(pauseUploadR).start();
			
		}
	}
	
	public void cancelUpload(){
		if (mUpload_file != null) {
			// Captured in a local, so the worker still holds the uploader even if destory clears
			// the field before the thread runs.
			final UploadFile uploader = mUpload_file;
			Runnable cancelUploadR = new Runnable() {
				@Override
				public void run() {
					uploader.cancelUpload();
				}
			};
			new Thread(cancelUploadR).start();
		}
	}
	
	
	public void cancelUpload(final UploadFileInfo fileInfo){
		if (mUpload_file != null) {
			final UploadFile uploader = mUpload_file;
			Runnable cancelUploadR = new Runnable() {
				@Override
				public void run() {
					uploader.cancelUpload(fileInfo);
				}
			};
			new Thread(cancelUploadR).start();
		} 
	}
	
	public void cancelUploadAndDelete(){
		if (mUpload_file != null) {
			Runnable cancelUploadAndDeleteR = new Runnable() {
				@Override
				public void run() {
					mUpload_file.cancelUploadAndDelete();
				}
			};
			new Thread(cancelUploadAndDeleteR).start();
		}
	}
	
	public void cancelUploadAndDelete(final UploadFileInfo fileInfo){
		if (mUpload_file != null) {
			Runnable cancelUploadAndDeleteR = new Runnable() {
				@Override
				public void run() {
					mUpload_file.cancelUploadAndDelete(fileInfo);
				}
			};
			new Thread(cancelUploadAndDeleteR).start();
		}
	}

	/**
	 * Clears the singleton and closes the record database. mContext and the listener fields stay,
	 * and init must run again on the new instance that getInstance creates.
	 */
	public void destory(){
		LogUtil.getInstance().info(TAG+"== call destory");
		mMyHandler.getHandler().removeCallbacks(myGetFileListR);
		UploadFileSqliteModel.closeUploadFileDb();
		App_uid = null;
		mDemandUtil = null;
		mUpload_file = null;
		instance = null;
	}
	
	
	
	/**
	 * Links the uploaded vid to App_uid through DemandUtil. The outcome is only logged, and no
	 * listener hears of it.
	 */
	private void Associated_Sub_User(String vid) {
		if (mInitErrorCode && mDemandUtil != null) {
			mDemandUtil.Associated_Sub_User(mContext, App_uid, vid, new DeleteUgcVideoListener() {
				@Override
				public void onStart() {
					LogUtil.getInstance().info(TAG+"== call Associated_Sub_User关联子用户 "+"开始= "+
							" App_uid="+App_uid);
				}
				@Override
				public void onSuccess(DeleteMyVideoRespon deleteMyVideoRespon) {
					LogUtil.getInstance().info(TAG+"== call Associated_Sub_User关联子用户 "+"App_uid="+
							App_uid+"成功");
				}
				@Override
				public void onFailure(String s) {
					LogUtil.getInstance().info(TAG+"== call Associated_Sub_User关联子用户 "+"App_uid="+
							App_uid+"失败");
				}
			});
		} 
	}
	
	/**
	 * Each code carries its own msg.obj: a record list, an UploadFileNotifyInfo, a vid String, or
	 * UploadFileParams. The upload listener is called only when both it and the notify info are
	 * non-null.
	 */
	private MyHandler mMyHandler = new MyHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case notifyGetUploadFileList:
				if (mGetUploadFileListListener != null) {
					mGetUploadFileListListener.getList((List<UploadFileInfo>)msg.obj);
				}
				break;
			case notifyUploadFileStart:
				if (mUploadFileStartListener != null) {
					mUploadFileStartListener.getStartResponse(msg.arg1);
				}
				break;
			case notifyUploadFileCancel:
				if (mListener != null) {
					UploadFileNotifyInfo mUploadFileNotifyInfo = (UploadFileNotifyInfo)msg.obj;
					if (mUploadFileNotifyInfo != null) {
						mListener.canceled(mUploadFileNotifyInfo.getmUploadFileInfo(), 
								mUploadFileNotifyInfo.isDeleted());
					}
				}
				break;
			case notifyUploadFileError:
				if (mListener != null) {
					UploadFileNotifyInfo mUploadFileNotifyInfo = (UploadFileNotifyInfo)msg.obj;
					if (mUploadFileNotifyInfo != null) {
						mListener.error(mUploadFileNotifyInfo.getMsg(), 
								mUploadFileNotifyInfo.getmUploadFileInfo());
					}
				}
				break;
			case notifyUploadFileFinish:
				if (mListener != null) {
					UploadFileNotifyInfo mUploadFileNotifyInfo = (UploadFileNotifyInfo)msg.obj;
					if (mUploadFileNotifyInfo != null) {
						mListener.finished(mUploadFileNotifyInfo.getVid(), 
								mUploadFileNotifyInfo.getmUploadFileInfo());
					}
				}
				break;
			case notifyUploadFileProgress:
				if (mListener != null) {
					UploadFileNotifyInfo mUploadFileNotifyInfo = (UploadFileNotifyInfo)msg.obj;
					if (mUploadFileNotifyInfo != null) {
						mListener.progress(mUploadFileNotifyInfo.getPrecentage(), 
								mUploadFileNotifyInfo.getmUploadFileInfo());
					}
				}
				break;
			case notifyUploadAssociated:
				String vid = (String)msg.obj;
				Associated_Sub_User(vid);
				break;
			// Every upload start, whether new, queued or resumed, passes through here, so starts
			// run in the order their messages were sent.
			case UPLOAD_FILE:
				UploadFileParams mUploadFileParams = (UploadFileParams) msg.obj;
				if (mUpload_file != null) {
					mUpload_file.upload(mUploadFileParams);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The vid link is posted before the pause check, so it happens even when uploading is paused.
	 * When not paused, the caller's listener is told and the next queued file starts.
	 */
	@Override
	public void finished(String vid,UploadFileInfo mUploadFileInfo) {
		LogUtil.getInstance().info(TAG+"== call finished ,上传文件完成");
		Message msg1 = Message.obtain();
		msg1.what = notifyUploadAssociated;
		msg1.obj = vid;
		mMyHandler.getHandler().sendMessage(msg1);
		
		if (mUploadFileInfo != null) {
			LogUtil.getInstance().info(TAG+"== call finished ,上传文件完成,上报给调用上层,文件路径:"
					+mUploadFileInfo.getFileLocalPath());
		}
		if (mUpload_file != null && mUpload_file.ifPauseUpload()) {
			LogUtil.getInstance().info(TAG+"== call finished ,上传文件完成,传送任务已经退出,不传送下一个文件");
			return;
		}else {
			LogUtil.getInstance().info(TAG+"== call finished ,上传文件完成,传送下一个文件");
			UploadFileNotifyInfo mUploadFileNotifyInfo = new UploadFileNotifyInfo();
			mUploadFileNotifyInfo.setVid(vid);
			mUploadFileNotifyInfo.setmUploadFileInfo(mUploadFileInfo);
			Message msg = Message.obtain();
			msg.what = notifyUploadFileFinish;
			msg.obj = mUploadFileNotifyInfo;
			mMyHandler.getHandler().sendMessage(msg);
			
			uploadNextFile();
		}
	}
	
	/**
	 * Follows the same pause rule as finished. Example: with A at "1" running, cancelling queued B
	 * tells the listener and leaves A going; cancelling A starts the next file.
	 */
	@Override
	public void canceled(UploadFileInfo mUploadFileInfo,boolean isDeleted) {
		if (mUploadFileInfo != null) {
			LogUtil.getInstance().info(TAG+"== call canceled ,上传文件取消传送,上报给调用上层,文件路径:"
					+mUploadFileInfo.getFileLocalPath());
		} 
		if (mUpload_file != null && mUpload_file.ifPauseUpload()) {
			LogUtil.getInstance().info(TAG+"== call canceled ,上传文件取消传送,传送任务已经退出,不传送下一个文件");
			return;
		}else {
			LogUtil.getInstance().info(TAG+"== call canceled ,上传文件取消传送,传送下一个文件");
			UploadFileNotifyInfo mUploadFileNotifyInfo = new UploadFileNotifyInfo();
			mUploadFileNotifyInfo.setDeleted(isDeleted);
			mUploadFileNotifyInfo.setmUploadFileInfo(mUploadFileInfo);
			Message msg = Message.obtain();
			msg.what = notifyUploadFileCancel;
			msg.obj = mUploadFileNotifyInfo;
			mMyHandler.getHandler().sendMessage(msg);
			
			// A file cancelled while another one uploads leaves that upload running.
			UploadFileInfo current = mUpload_file == null ? null : mUpload_file.getmUploadFileInfo();
			if (current == null || mUploadFileInfo == null || !"1".equals(current.getUploadStatus())
					|| TextUtils.equals(current.getFileLocalPath(), mUploadFileInfo.getFileLocalPath())) {
				uploadNextFile();
			}
		}
	}
	
	/**
	 * A failure doesn't stop the queue: unless uploading is paused, the listener is told and the
	 * next file starts.
	 */
	@Override
	public void error(String msg, UploadFileInfo mUploadFileInfo) {
		if (mUploadFileInfo != null) {
			LogUtil.getInstance().info(TAG+"== call error ,上传文件失败,上报给调用上层,文件路径:"
					+mUploadFileInfo.getFileLocalPath());
		} 
		if (mUpload_file != null && mUpload_file.ifPauseUpload()) {
			LogUtil.getInstance().info(TAG+"== call error ,上传文件失败,传送任务已经退出,不传送下一个文件");
			return;
		}else {
			LogUtil.getInstance().info(TAG+"== call error ,上传文件失败,传送下一个文件");
			UploadFileNotifyInfo mUploadFileNotifyInfo = new UploadFileNotifyInfo();
			mUploadFileNotifyInfo.setMsg(msg);
			mUploadFileNotifyInfo.setmUploadFileInfo(mUploadFileInfo);
			Message msg2 = Message.obtain();
			msg2.what = notifyUploadFileError;
			msg2.obj = mUploadFileNotifyInfo;
			mMyHandler.getHandler().sendMessage(msg2);
			
			uploadNextFile();
		}
	}
	
	/**
	 * Progress is forwarded whatever the pause state, always by way of the handler.
	 */
	@Override
	public void progress(int precentage, UploadFileInfo mUploadFileInfo) {
		UploadFileNotifyInfo mUploadFileNotifyInfo = new UploadFileNotifyInfo();
		mUploadFileNotifyInfo.setPrecentage(precentage);
		mUploadFileNotifyInfo.setmUploadFileInfo(mUploadFileInfo);
		Message msg2 = Message.obtain();
		msg2.what = notifyUploadFileProgress;
		msg2.obj = mUploadFileNotifyInfo;
		mMyHandler.getHandler().sendMessage(msg2);
	}

	/**
	 * The listener receives finished, canceled, error and progress events from handleMessage;
	 * setting null silences them.
	 */
	public void setUploadListener(UploadListener l) {
		mListener = l;
	}
	
	/**
	 * Sets a static flag, so it changes logging for every LogUtil user, not just this object.
	 */
	public void setDebugMode(boolean isDebug){
		LogUtil.DEBUG = isDebug;
	}
	
	/**
	 * Codes sent by uploadFile: 1 not ready, 2 file already uploading, 3 queued, 4 started, 255
	 * nothing left to resume.
	 */
	public interface UploadFileStartListener{
		void getStartResponse(int code);
	}
	
	/**
	 * The list may be null when no record model exists.
	 */
	public interface GetUploadFileListListener{
		void getList(List<UploadFileInfo> list);
	}

}
