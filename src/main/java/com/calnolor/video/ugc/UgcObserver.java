/*
 * Bridges script calls to the cloud video SDK (MiguCloud): execute matches an action name, reads
 * positional arguments from the JSONArray and calls the SDK singleton with one of the static
 * listeners. Results come back later, when those listeners or the image-upload pool task pass a
 * JSON or plain string to VenusActivity.nativesendeventstring under an event id built from 32 and
 * a MSG_ code. The context, the init flag, the listeners and the thread pool are static, so every
 * instance shares them. Upload events reach native code only after the init action, because
 * initSDK is what registers mUploadListener, and exit() clears the init flag so a later init runs
 * again.
 */
package com.calnolor.video.ugc;

import android.content.Context;
import android.os.Looper;

import com.zendarel.migu_demand.MiguCloud;
import com.zendarel.migu_demand.UploadListener;
import com.zendarel.migu_demand.bean.CommomRespons;
import com.zendarel.migu_demand.bean.param.ModifyVideoParams;
import com.zendarel.migu_demand.bean.param.PhotoAndTextSaveParams;
import com.zendarel.migu_demand.bean.param.UploadFileParams;
import com.zendarel.migu_demand.bean.photoinfo.PhotoAndTextCommonResponse;
import com.zendarel.migu_demand.bean.photoinfo.PhotoAndTextDeleteInfo;
import com.zendarel.migu_demand.bean.photoinfo.PhotoAndTextModifyInfo;
import com.zendarel.migu_demand.bean.photoinfo.QueryByTagsInfo;
import com.zendarel.migu_demand.bean.photoinfo.QueryByUserIdInfo;
import com.zendarel.migu_demand.bean.realaddr.RealAddrResponse;
import com.zendarel.migu_demand.bean.snapshotinfo.SnapShotRespons;
import com.zendarel.migu_demand.bean.transinfo.TransCodeProgressResponse;
import com.zendarel.migu_demand.bean.transinfo.TransCodeStatusResponse;
import com.zendarel.migu_demand.bean.upload.UploadFileInfo;
import com.zendarel.migu_demand.bean.videoinfo.DeleteMyVideoRespon;
import com.zendarel.migu_demand.bean.videoinfo.MyVideoRespon;
import com.zendarel.migu_demand.bean.videoinfo.VideoDetailInfo;
import com.zendarel.migu_demand.bean.videoinfo.VideoRespons;
import com.zendarel.migu_demand.global.Constant;
import com.zendarel.migu_demand.listener.CommonResponseListener;
import com.zendarel.migu_demand.listener.DeleteUgcVideoListener;
import com.zendarel.migu_demand.listener.GetQueryVideoListener;
import com.zendarel.migu_demand.listener.GetRealAddrListener;
import com.zendarel.migu_demand.listener.GetTransCodeProgressListener;
import com.zendarel.migu_demand.listener.GetTransCodeStatusListener;
import com.zendarel.migu_demand.listener.GetUgcMyVideoListener;
import com.zendarel.migu_demand.listener.GetVideoSnapShotListener;
import com.zendarel.migu_demand.listener.PhotoAndTextDeleteListener;
import com.zendarel.migu_demand.listener.PhotoAndTextDetailListener;
import com.zendarel.migu_demand.listener.PhotoAndTextModifyListener;
import com.zendarel.migu_demand.listener.PhotoAndTextSaveListener;
import com.zendarel.migu_demand.listener.QueryListByTagListener;
import com.zendarel.migu_demand.listener.QueryListByUserIDListener;
import com.zendarel.migu_demand.listener.VerifyTokenListener;
import com.calnolor.video.MyApplication;
import com.calnolor.video.Util;
import com.calnolor.video.VenusActivity;
import com.calnolor.video.luatojava.base.LuaContent;
import com.calnolor.video.luatojava.base.LuaResult;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Every instance dispatches into the same static state, so a second UgcObserver neither gets its
 * own SDK session nor its own listeners.
 */
public class UgcObserver extends LuaContent {	

	/**
	 * Action names compared with equals in execute; a name matching none of them falls through
	 * every branch and execute returns OK with an empty result.
	 */
	private final static String ACTION_INIT = "init";
	private final static String ACTION_GETQUERYVIDEOLIST = "getQueryVideoList";
	private final static String ACTION_GETREALADDRESS = "getRealAddress";
	private final static String ACTION_UPLOADFILE = "uploadFile";
	private final static String ACTION_GETUPLOADFILELIST = "getUploadFileList";
	private final static String ACTION_PAUSEUPLOAD = "pauseUpload";
	private final static String ACTION_CANCELUPLOAD = "cancelUpload";
	private final static String ACTION_CANCELNAMEDUPLOAD = "cancelNamedUpload";
	private final static String ACTION_CANCELUPLOADANDDEL = "cancelUploadAndDel";
	private final static String ACTION_CANCELNAMEDUPLOADANDDEL = "cancelNamedUploadAndDel";
	private final static String ACTION_GETTCSTATUS = "getTCStatus";
	private final static String ACTION_GETTCPROGRESS = "getTCProgress";
	private final static String ACTION_GETVIDEOSHOTIMAGE = "getVideoShotImage";
	private final static String ACTION_VERIFYTOKEN = "verifyToken";	
	private final static String ACTION_GETUGCMYVIDEOLIST = "getUgcMyVideoList";
	private final static String ACTION_MODIFYVIDEO = "modifyVideo";
	private final static String ACTION_SAVEPHOTOANDTEXT = "savePhotoAndText";
	private final static String ACTION_DELUGCMYVIDEOLIST = "delUgcMyVideoList";
	private final static String ACTION_ASSOCIATEDSUBUSER = "associatedSubUser";
	private final static String ACTION_UPLOADPHOTO = "uploadPhoto";


	/**
	 * Second argument to Util.buildInt16 in every event; the thirteen codes run 1 to 13 with no
	 * repeats, so the code alone tells which callback produced an event.
	 */
	private final static short MSG_GETQUERYVIDEOLIST = 1;
	private final static short MSG_GETREALADDRESS = 2;
	private final static short MSG_UPLOADING = 3;
	private final static short MSG_VERIFYTOKEN = 4;
	private final static short MSG_MODIFYVIDEO = 5;
	private final static short MSG_GETUPLOADFILELIST = 6;
	private final static short MSG_DELUGCMYVIDEOLIST = 7;
	private final static short MSG_GETUGCMYVIDEOLIST = 8;
	private final static short MSG_UPLOADPHOTO = 9;
	private final static short MSG_ASSOCIATEDSUBUSER = 10;	
	private final static short MSG_UPLOADFINISHED = 11;	
	private final static short MSG_UPLOADCANCELED = 12;
	private final static short MSG_UPLOADERROR = 13;
    /**
     * Static and shared by every instance. The no-arg constructor (LuaManager's) sets the app
     * context; the Context constructor sets the one it is given.
     */
    private static Context mContext = null;
    /**
     * Set only from init's return value and cleared only by exit, so a failed init leaves it false
     * and the next init action tries again.
     */
    private static boolean isSDKInited=false;
	/**
	 * Ten threads shared by all instances; only uploadImage submits to it, so at most ten image
	 * uploads run at once and further ones wait in the pool's queue.
	 */
	private static ExecutorService mThreadPool = Executors.newFixedThreadPool(10);
	
    /**
     * Success and failure share MSG_GETQUERYVIDEOLIST, so the receiver tells them apart by
     * content: a JSON list on success, the raw info text on failure.
     */
    private static final GetQueryVideoListener mGetQueryVideoListener = new GetQueryVideoListener(){
		@Override
		public void onSuccess(VideoRespons rsp) {
			Util.Trace("GetQueryVideoListener onSuccess");
			// If the response or its result is null, no event is sent at all, so the script gets
			// no reply for that query.
			if((rsp != null) && (rsp.getResult() != null)){
				 List<VideoDetailInfo> videoDetailInfoList = rsp.getResult().getList();
				 VenusActivity.getInstance().nativesendeventstring(Util.buildInt16((short)32, MSG_GETQUERYVIDEOLIST), Util.toJsonString(videoDetailInfoList));
			}
		}

		@Override
		public void onStart() {
			Util.Trace("GetQueryVideoListener onStart");
		}

		@Override
		public void onFailure(String info) {
			Util.Trace("GetQueryVideoListener onFailure info: " + info);
			if(info != null){
				// Sent as-is, not passed through Util.toJsonString, unlike the failure handlers of
				// the modify, delete and my-video listeners.
				VenusActivity.getInstance().nativesendeventstring(Util.buildInt16((short)32, MSG_GETQUERYVIDEOLIST), info);
			}
		}
    	
    };
    
    private static final GetRealAddrListener mGetRealAddrListener = new GetRealAddrListener(){
		@Override
		public void onSuccess(RealAddrResponse rsp) {
			Util.Trace("GetRealAddrListener onSuccess");
		 	// No null check here: whatever Util.toJsonString makes of the response is sent, while
		 	// failure sends only when info is non-null.
		 	VenusActivity.getInstance().nativesendeventstring(Util.buildInt16((short)32, MSG_GETREALADDRESS), Util.toJsonString(rsp));
		}

		@Override
		public void onStart() {
			Util.Trace("GetRealAddrListener onStart");
		}

		@Override
		public void onFailure(String info) {
			Util.Trace("GetRealAddrListener onFailure info: " + info);
			if(info != null){
				VenusActivity.getInstance().nativesendeventstring(Util.buildInt16((short)32, MSG_GETREALADDRESS), info);
			}
		}
    	
    };
    
    /**
     * Handed to every uploadFile call; it only traces the start code, and the upload's outcome
     * arrives through mUploadListener.
     */
    private static final MiguCloud.UploadFileStartListener mUploadFileStartListener = new MiguCloud.UploadFileStartListener()  {

		@Override
		public void getStartResponse(int ret) {
			Util.Trace("UploadFileStartListener getStartResponse code: " + ret);
		}
    };
    
    private static final MiguCloud.GetUploadFileListListener mGetUploadFileListListener = new MiguCloud.GetUploadFileListListener() {
		@Override
		public void getList(List<UploadFileInfo> fileList) {
			Util.Trace("GetUploadFileListListener getList");
			VenusActivity.getInstance().nativesendeventstring(Util.buildInt16((short)32, MSG_GETUPLOADFILELIST), Util.toJsonString(fileList));
		}	
    };

     /**
      * Registered with the SDK in initSDK; each of the four outcomes maps to its own code
      * (progress 3, finished 11, error 13, canceled 12) and sends only the UploadFileInfo as JSON.
      */
     private static final UploadListener mUploadListener = new UploadListener() {

		@Override
		public void progress(int percentage, UploadFileInfo uploadFileInfo) {
			// The percentage is only traced, not sent; the receiver reads progress from the
			// serialized UploadFileInfo.
			Util.Trace("UploadListener percentage: " + percentage);
			VenusActivity.getInstance().nativesendeventstring(Util.buildInt16((short)32, MSG_UPLOADING), Util.toJsonString(uploadFileInfo));
		}

		@Override
		public void finished(String vid , UploadFileInfo uploadFileInfo) {
			Util.Trace("UploadListener finished");
			// The vid argument is traced nowhere and not sent; only the file info leaves this
			// method.
			VenusActivity.getInstance().nativesendeventstring(Util.buildInt16((short)32, MSG_UPLOADFINISHED), Util.toJsonString(uploadFileInfo));
		}

		@Override
		public void error(String info, UploadFileInfo uploadFileInfo) {
			Util.Trace("UploadListener error info: " + info);
			// The error text goes to the trace only; the event carries the file info, so the
			// receiver cannot read the SDK's error message from it.
			VenusActivity.getInstance().nativesendeventstring(Util.buildInt16((short)32, MSG_UPLOADERROR), Util.toJsonString(uploadFileInfo));
		}

		@Override
		public void canceled(UploadFileInfo uploadFileInfo, boolean fastPlane) {
			Util.Trace("UploadListener canceled");
			VenusActivity.getInstance().nativesendeventstring(Util.buildInt16((short)32, MSG_UPLOADCANCELED), Util.toJsonString(uploadFileInfo));
		}					
	};
	
    private static final GetTransCodeStatusListener mGetTransCodeStatusListener = new GetTransCodeStatusListener() {

		@Override
		public void onSuccess(TransCodeStatusResponse rsp) {
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onFailure(String info) {
		}				
	};

    private static final GetTransCodeProgressListener mGetTransCodeProgressListener = new GetTransCodeProgressListener(){

		@Override
		public void onSuccess(TransCodeProgressResponse rsp) {
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onFailure(String info) {
		}    	
    };
	
    private static final GetVideoSnapShotListener mGetVideoSnapShotListener = new GetVideoSnapShotListener(){

		@Override
		public void onSuccess(SnapShotRespons rsp) {
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onFailure(String info) {
		}    
    	
    };
     
     private static final VerifyTokenListener mVerifyTokenListener = new VerifyTokenListener(){

		@Override
		public void result(boolean ret, CommomRespons rsp) {
			// ret goes only to the trace; the event sends the response alone, so the receiver must
			// judge success from its serialized content.
			Util.Trace("VerifyTokenListener result ret: " + ret + " rsp: " + rsp);
			VenusActivity.getInstance().nativesendeventstring(Util.buildInt16((short)32, MSG_VERIFYTOKEN), Util.toJsonString(rsp));
		}

		@Override
		public void onStart() {
			Util.Trace("VerifyTokenListener onStart");
		}
    }; 
    
    private static final PhotoAndTextSaveListener mPhotoAndTextSaveListener = new PhotoAndTextSaveListener() {		
		@Override
		public void onSuccess(PhotoAndTextCommonResponse rsp) {			
		}		
		@Override
		public void onStart() {
		}		
		@Override
		public void onFailure(String info) {			
		}
	};
	
	private static final QueryListByUserIDListener mQueryListByUserIDListener = new QueryListByUserIDListener() {		
		@Override
		public void onSuccess(QueryByUserIdInfo rsp) {			
		}	
		@Override
		public void onStart() {			
		}		
		@Override
		public void onFailure(String info) {			
		}
	};
	
    private static final QueryListByTagListener mQueryListByTagListener = new QueryListByTagListener() {					
		@Override
		public void onSuccess(QueryByTagsInfo rsp) {			
		}		
		@Override
		public void onStart() {			
		}			
		@Override
		public void onFailure(String info) {			
		}	
	};
	
	private static final PhotoAndTextDetailListener mPhotoAndTextDetailListener = new PhotoAndTextDetailListener() {		
		@Override
		public void onSuccess(QueryByTagsInfo rsp) {			
		}		
		@Override
		public void onStart() {			
		}	
		@Override
		public void onFailure(String info) {			
		}	
	};
	
	private static final PhotoAndTextModifyListener mPhotoAndTextModifyListener = new PhotoAndTextModifyListener() {		
		@Override
		public void onSuccess(PhotoAndTextModifyInfo rsp) {			
		}		
		@Override
		public void onStart() {			
		}		
		@Override
		public void onFailure(String info) {			
		}
	};
	
	private static final PhotoAndTextDeleteListener mPhotoAndTextDeleteListener = new PhotoAndTextDeleteListener() {		
		@Override
		public void onSuccess(PhotoAndTextDeleteInfo rsp) {			
		}		
		@Override
		public void onStart() {			
		}	
		@Override
		public void onFailure(String info) {			
		}	
	};
	
	/**
	 * Passed only to modifyVideo in execute; both outcomes use MSG_MODIFYVIDEO, with failure text
	 * also serialized through Util.toJsonString.
	 */
	private static final CommonResponseListener mCommonResponseListener = new CommonResponseListener() {	
		@Override
		public void onSuccess(CommomRespons rsp) {
			VenusActivity.getInstance().nativesendeventstring(Util.buildInt16((short)32, MSG_MODIFYVIDEO), Util.toJsonString(rsp));
		}		
		@Override
		public void onStart() {					
		}		
		@Override
		public void onFailure(String info) {
			VenusActivity.getInstance().nativesendeventstring(Util.buildInt16((short)32, MSG_MODIFYVIDEO), Util.toJsonString(info));
		}	
	};
	/**
	 * Reports deleteUgcMyVideo outcomes under MSG_DELUGCMYVIDEOLIST, serializing both the response
	 * and the failure text.
	 */
	private static final DeleteUgcVideoListener mDeleteUgcVideoListener = new DeleteUgcVideoListener() {	
		@Override
		public void onSuccess(DeleteMyVideoRespon rsp) {
			VenusActivity.getInstance().nativesendeventstring(Util.buildInt16((short)32, MSG_DELUGCMYVIDEOLIST), Util.toJsonString(rsp));
		}		
		@Override
		public void onStart() {					
		}		
		@Override
		public void onFailure(String info) {
			VenusActivity.getInstance().nativesendeventstring(Util.buildInt16((short)32, MSG_DELUGCMYVIDEOLIST), Util.toJsonString(info));
		}	
	};
	
	/**
	 * Same listener type as mDeleteUgcVideoListener; only the MSG_ASSOCIATEDSUBUSER code tells its
	 * events apart from delete events.
	 */
	private static final DeleteUgcVideoListener mAssociatedSubUserListener = new DeleteUgcVideoListener() {	
		@Override
		public void onSuccess(DeleteMyVideoRespon rsp) {
			VenusActivity.getInstance().nativesendeventstring(Util.buildInt16((short)32, MSG_ASSOCIATEDSUBUSER), Util.toJsonString(rsp));
		}

		@Override
		public void onStart() {					
		}		
		@Override
		public void onFailure(String info) {
			VenusActivity.getInstance().nativesendeventstring(Util.buildInt16((short)32, MSG_ASSOCIATEDSUBUSER), Util.toJsonString(info));
		}	
	};

	/**
	 * Receives getUgcMyVideoList outcomes; success and failure share MSG_GETUGCMYVIDEOLIST, both
	 * serialized with Util.toJsonString.
	 */
	private static final GetUgcMyVideoListener mGetUgcMyVideoListener = new GetUgcMyVideoListener() {		
		@Override
		public void onSuccess(MyVideoRespon rsp) {
			VenusActivity.getInstance().nativesendeventstring(Util.buildInt16((short)32, MSG_GETUGCMYVIDEOLIST), Util.toJsonString(rsp));
		}		
		@Override
		public void onStart() {					
		}	
		@Override
		public void onFailure(String info) {

			VenusActivity.getInstance().nativesendeventstring(Util.buildInt16((short)32, MSG_GETUGCMYVIDEOLIST), Util.toJsonString(info));

		}	
	};
	

	public UgcObserver() {
		// Because mContext is static, constructing any instance switches the context used by every
		// later SDK call, but initSDK passes its context to init only on the first successful run.
		this(VenusActivity.appContext);
	}	
	public UgcObserver(Context context) {
		mContext = context;
	}
	@Override
	public boolean isSynch(String action) {

		// Returned for every action name; for most actions execute's own result is an empty
		// string, and the data arrives later as a native event.
		return false;
	}
	

	@Override
	public LuaResult execute(String action, JSONArray args, String callbackId) {
		LuaResult.Status status = LuaResult.Status.OK;		
		String result = "";
		Util.Trace("action =" + action+"...callbackId=="+callbackId);
		try {
			if (action.equals(ACTION_INIT)) {
				// Index 0 is the uid and index 1 the token; only this action sets a non-empty
				// result, "1" or "0" from initSDK.
				if (initSDK(args.getString(0), args.getString(1))) {
					result = "1";
				} else {
					result = "0";
				}
			}else if (action.equals(ACTION_GETQUERYVIDEOLIST)) {  
				// Argument types in order are int, int, string, int, string; org.json's getInt
				// also accepts a numeric string such as "5".
				MiguCloud.getInstance().getQueryVideoList(mContext, args.getInt(0), args.getInt(1), args.getString(2), args.getInt(3), args.getString(4), mGetQueryVideoListener);
			}else if (action.equals(ACTION_GETREALADDRESS)) {  
				MiguCloud.getInstance().getRealAddress(mContext, args.getString(0), mGetRealAddrListener);
			}else if (action.equals(ACTION_UPLOADFILE)){
				// Indices 0 to 3 must be present or the action fails with JSON_EXCEPTION; index 0
				// feeds both the file name and the path.
				UploadFileParams uploadFileParams = new UploadFileParams();
				uploadFileParams.setFilename(args.getString(0));
				uploadFileParams.setFilepath(args.getString(0));
				uploadFileParams.setTitle(args.getString(1));
				uploadFileParams.setTag(args.getString(2));
				uploadFileParams.setDesc(args.getString(3));
				// optString returns an empty string when index 10 is absent, so a four-element
				// array still starts an upload.
				uploadFile(args.optString(10), uploadFileParams);
			}else if (action.equals(ACTION_GETUPLOADFILELIST)){
				// The list arrives through mGetUploadFileListListener under MSG_GETUPLOADFILELIST.
				MiguCloud.getInstance().getUploadFileList(mGetUploadFileListListener);
			}else if (action.equals(ACTION_PAUSEUPLOAD)){
				// Pause and cancel act on the SDK's current upload and read no arguments; their
				// outcomes reach the script through mUploadListener, for example a cancel as
				// MSG_UPLOADCANCELED.
				MiguCloud.getInstance().pauseUpload();
			}else if (action.equals(ACTION_CANCELUPLOAD)){
				MiguCloud.getInstance().cancelUpload();
			}else if (action.equals(ACTION_CANCELNAMEDUPLOAD)){
				UploadFileInfo uploadFileInfo = new UploadFileInfo();
				// The named upload: UploadFile stops a record in the uploading state ("1").
				uploadFileInfo.setFileLocalPath(args.getString(0));
				uploadFileInfo.setFileName(args.getString(0));
				uploadFileInfo.setUploadStatus(Constant.uploadingFile);
				MiguCloud.getInstance().cancelUpload(uploadFileInfo);
			}else if (action.equals(ACTION_CANCELUPLOADANDDEL)){
				MiguCloud.getInstance().cancelUploadAndDelete();
			}else if (action.equals(ACTION_CANCELNAMEDUPLOADANDDEL)){
				// Builds the same path, name and status record as the named cancel above, but
				// hands it to cancelUploadAndDelete.
				UploadFileInfo uploadFileInfo = new UploadFileInfo();	
				uploadFileInfo.setFileLocalPath(args.getString(0));
				uploadFileInfo.setFileName(args.getString(0));
				uploadFileInfo.setUploadStatus(Constant.uploadingFile);
				MiguCloud.getInstance().cancelUploadAndDelete(uploadFileInfo );
			}else if (action.equals(ACTION_GETTCSTATUS)){
				MiguCloud.getInstance().getTransCodeStatus(mContext, args.getString(0), mGetTransCodeStatusListener);
			}else if (action.equals(ACTION_GETTCPROGRESS)){
				MiguCloud.getInstance().getTransCodeProggrss(mContext, args.getString(0), mGetTransCodeProgressListener);
			}else if (action.equals(ACTION_GETVIDEOSHOTIMAGE)){
				MiguCloud.getInstance().getVideoShotImg(mContext, args.getString(0), mGetVideoSnapShotListener);
			}else if (action.equals(ACTION_VERIFYTOKEN)){
				// Reads nothing from args; the token checked is whatever the SDK holds from init.
				MiguCloud.getInstance().verifyToken(mVerifyTokenListener);
			}else if (action.equals(ACTION_GETUGCMYVIDEOLIST)){
				// Argument types in order are string, int, int, int, string, string; the reply
				// comes through mGetUgcMyVideoListener.
				MiguCloud.getInstance().getUgcMyVideoList(mContext, args.getString(0), args.getInt(1), args.getInt(2), args.getInt(3), args.getString(4), args.getString(5), mGetUgcMyVideoListener);
			}else if (action.equals(ACTION_DELUGCMYVIDEOLIST)){
				// Two string arguments; outcome sent under MSG_DELUGCMYVIDEOLIST.
				MiguCloud.getInstance().deleteUgcMyVideo(mContext, args.getString(0), args.getString(1), mDeleteUgcVideoListener);
			}else if (action.equals(ACTION_UPLOADPHOTO)){
				// Returns at once after queuing the work on the pool; the upload's reply comes
				// later as a MSG_UPLOADPHOTO event.
				uploadImage(args.getString(0), args.getString(1));
			} else if (action.equals(ACTION_SAVEPHOTOANDTEXT)){
				// accepted, nothing is done for this action
			}else if (action.equals(ACTION_ASSOCIATEDSUBUSER)){
				// accepted, nothing is done for this action
			}else if (action.equals(ACTION_MODIFYVIDEO)){
				// Index 0 is the uid, 1 the video id and 2 the cover image, all read as strings
				// before the SDK call.
				ModifyVideoParams params = new ModifyVideoParams();
				params.setUid(args.getString(0));
				params.setVid(args.getString(1));
				params.setCover_img(args.getString(2));				
				MiguCloud.getInstance().modifyVideo(mContext, params, mCommonResponseListener);
			}
			
		} catch (JSONException e) {
			// Any action already dispatched before the throw is not rolled back, but every branch
			// reads its arguments before its SDK call, so a bad array stops the call itself.
			return new LuaResult(LuaResult.Status.JSON_EXCEPTION);
		}
		return new LuaResult(status, result);
	}
	
		
	/**
	 * Runs its body only once per init cycle: after a success, later calls return true without
	 * using the new uid or token until exit() clears the flag. After a failure the flag stays
	 * false, so the next call retries.
	 */
	public boolean initSDK(String uid, String atoken){
		boolean bRet = true;

		if(!isSDKInited){
			Util.Trace("initSDK mContext: " + mContext + " uid: " + uid);
			// The SDK's debug mode follows the app resource string "debug": "1" in any case turns
			// it on, anything else turns it off.
			if("1".equalsIgnoreCase(MyApplication.getInstance().getResString("debug")))
				MiguCloud.getInstance().setDebugMode(true);
			else				
				MiguCloud.getInstance().setDebugMode(false);
				
				// The init result is stored both as the return value and as the init flag.
				bRet = isSDKInited = MiguCloud.getInstance().init(mContext, uid, atoken);
			
			Util.Trace("ugc init ret: " + bRet);
			// Registered whether or not init succeeded, so upload callbacks stay wired even after
			// a failed init.
			MiguCloud.getInstance().setUploadListener(mUploadListener);				
		}
		return bRet;
	}
	
	/**
	 * Static, so it ends the shared session for every instance; after it, the next init action
	 * reinitializes the SDK and registers mUploadListener again.
	 */
	public static void exit(){
		if(isSDKInited){
			MiguCloud.getInstance().destory();
			isSDKInited = false;
			}
		}	

	/**
	 * Starts the SDK upload with the shared start listener; progress and results come through
	 * mUploadListener, registered in initSDK.
	 */
	public void uploadFile(String androidUrl,UploadFileParams uploadFileParams) {		
		MiguCloud.getInstance().uploadFile(androidUrl, uploadFileParams, mUploadFileStartListener);
	}
	
	/**
	 * The SDK's UploadImage returns its response directly, so the call is moved onto the pool to
	 * keep the caller's thread free.
	 */
	public static void uploadImage(final String imagePath, final String imageType) {     

		Runnable uploadImageTask =new Runnable() {
			@Override
			public void run() 
			{   
				// Gives the pool thread its own message queue before the SDK call, once: the pool
				// reuses its threads.
				if (Looper.myLooper() == null)
					Looper.prepare();
				// Blocks this pool thread until the SDK returns its response string, which is then
				// traced and forwarded.
				String strRsp = MiguCloud.getInstance().UploadImage(imagePath, imageType);     					
				Util.Trace("strRsp: " + strRsp);
				// The response string is serialized with Util.toJsonString before sending, like
				// the failure text in the modify and delete listeners.
				VenusActivity.getInstance().nativesendeventstring(Util.buildInt16((short)32, MSG_UPLOADPHOTO), Util.toJsonString(strRsp));
			}
		}; 
		
		mThreadPool.execute(uploadImageTask);
	}

	private void savePhotoAndText(PhotoAndTextSaveParams params) {		
	}
}
