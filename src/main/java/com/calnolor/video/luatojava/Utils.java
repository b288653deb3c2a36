/*
 * Exposes device, media, crypto, location and app-launch helpers to script code through one
 * action-string dispatcher. execute matches each action name to a helper and returns a LuaResult
 * whose payload is a string. Actions that return nothing put an empty string in that result. Some
 * actions answer later instead. The date and time pickers post their pick to the static m_Handler,
 * which forwards it to the callback id saved by setDateOrTimeListen, so that action must come
 * first. The video picker stores its callback id in VideoAlbum_CallBack, and onActivityResult
 * answers it. Location fixes go to the native side as event 19. The static callback ids, the
 * Handler and the context taken from VenusActivity.appActivity are shared by every call.
 */
package com.calnolor.video.luatojava;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import cn.valrerex.ugc.user.RSA;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.eguan.drivermonitor.manager.ServiceManager;
import com.iflytek.gnome.share.android.aes.AESUtil;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.umeng.analytics.MobclickAgent;
import com.calnolor.activity.AppActivity;
import com.calnolor.video.MyApplication;
import com.calnolor.video.PermissionManager;
import com.calnolor.video.Util;
import com.calnolor.video.VenusActivity;
import com.calnolor.video.WDViewClient;
import com.calnolor.video.luatojava.base.LuaContent;
import com.calnolor.video.luatojava.base.LuaResult;
import com.calnolor.video.player.IxveVikObserver;
import com.calnolor.video.talkingData.talkingData;
import com.calnolor.video.widgets.CIOCommon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A shared instance is available through getInstance, but the public constructor also allows
 * separate instances, and each one captures its own context.
 */
public class Utils extends LuaContent {

    /**
     * Message code set by both picker listeners; m_Handler only forwards messages carrying this
     * value.
     */
    public static final int Imessage_id = 257;
    /**
     * Callback id stored by setDateOrTimeListen; each call replaces the previous one. While it is
     * null, picked dates and times are logged by m_Handler and then dropped. It is static, so it
     * is shared by all instances.
     */
    public static String Utils_Loading = null;
    /** Callback id of the last runVideoAlbum call, which gets the picked video. */
    public static String VideoAlbum_CallBack = null;
    /**
     * Created lazily by getInstance on the first call and reused afterwards.
     */
    private static Utils instance = null;
    /**
     * Action names matched in execute. Names up to SHA1 and runVideoAlbum are compared
     * case-sensitively. getSomeInfo and the later branches use equalsIgnoreCase.
     */
    private static final String ACTION_SetDateOrTimeListen = "setDateOrTimeListen";
    private static final String ACTION_BackToPre = "backToPre";
    private static final String ACTION_GetDate = "getDate";
    private static final String ACTION_GetTime = "getTime";
    private static final String ACTION_GetStorageSize = "getStorageSize";
    private static final String ACTION_AppRecommend = "appRecommend";
    private static final String ACTION_AppBackground = "appBackground";
    private static final String ACTION_StartOtherApp = "startOtherApp";
    private static final String ACTION_getNetworkOperator = "getNetworkOperator";
    private static final String ACTION_createDolby = "createDolby";
    private static final String ACTION_OnLineServer = "onlineServer";
    private static final String ACTION_getMaxCpuFreq = "getMaxCpuFreq";
    private static final String ACTION_getNumCores = "getNumCores";
    private static final String ACTION_getTotalMemory = "getTotalMemory";
    private static final String ACTION_getCpuInfo = "getCpuInfo";
    private static final String ACTION_CopyText = "copyText";
    private static final String ACTION_ENCRYPT = "encrypt";
    private static final String ACTION_GetDCIMPath = "getDCIMPath";
    private static final String ACTION_GetBackFlag = "getBackFlag";
    private static final String ACTION_initThirdSDK = "initThirdSDK";
    private static final String ACTION_IflyEcncrypt = "iflyEncrypt";
    private static final String ACTION_IflyDecrypt = "iflyDecrypt";
    private static final String ACTION_GETAPPBASEINFOSTRING = "getAppBaseInfoString";
    private static final String ACTION_Check_Permission = "checkPermission";
    private static final String ACTION_Request_Permission = "requestSimplePermission";
    private static final String ACTION_getAllLanguageItems = "getAllLanguageItems";
    private static final String ACTION_getAllAssociateItems = "getAllAssociateItems";

    private static final String ACTION_OPENAP = "openAp";
    private static final String ACTION_CLOSEAP = "closeAp";
    private static final String ACTION_GETDEVICEIP = "getDeviceIp";
    private static final String ACTION_CREATEQRIMAGE = "createQRImage";

    private static final String ACTION_isVRVersion = "isVRVersion";
    private static final String ACTION_wrpWebviewFromJs = "wrpWebviewFromJs";

    private static final String ACTION_RSAEncrypt = "RSAEncrypt";

    private static final String ACTION_SHA1 = "SHA1";
    private static final String ACTION_GetAudioTime = "getAudioTime";

    private static final String ACTION_GetUuid = "getUuid";

    private static final String ACTION_GetDSN = "getDSN";

    private static final String ACTION_GetSomeInfo = "getSomeInfo";
    private static final String ACTION_SetWebTouch = "setWebTouch";
    private static final String ACTION_ForbidWebTouch = "forbidWebTouch";
    private static final String ACTION_GETLATLNG = "getLatlng";
    private static final String ACTION_GETFIRSTVIDEOBITMAP="getFirstVideoBitmap";
    private static final String ACTION_IMAGELINK="imageLink";
    private static final String ACTION_RUNVIDEOALBUM="runVideoAlbum";
    /**
     * System property read through property_get for the getDSN action.
     */
    private static final String DSN_PROPERTY_NAME ="ro.serialno";
    private static final String ACTION_UpdateImageInfoToSystem="updateImageInfoToSystem";

    private static final String SHAREDPREFERENCES_NAME = "first_pref";

    /**
     * Context captured at construction from VenusActivity.appActivity. getDate and getTime re-read
     * it when the activity was missing. It is used for system services, broadcasts, dialogs and
     * the location client.
     */
    public Context mContext = null;
    public boolean initFlag = false;
    /**
     * Location client built by getLatlngFromBaiduLocSDKAction. A new one is made only when none
     * exists or the previous one has stopped.
     */
    private LocationClient mLocClient = null;
    /**
     * Listener registered on mLocClient; it unregisters itself after the first non-null fix.
     */
    private BDLocationListener listener = null;

    /**
     * Priority values handed to LocationClientOption.setPriority by the mode switch in
     * getLatlngFromBaiduLocSDKAction.
     */
    private static final int UNUSE_GPS = 0;
    private static final int NETWORK_FIRSRT = 1;
    private static final int GPS_FIRST = 2;

    /**
     * Returns the same object on every call after the first, so its mContext is whatever
     * appActivity was at that first call.
     */
    public static Utils getInstance() {
        if (instance == null)
            instance = new Utils();
        return instance;
    }

    /**
     * If appActivity is still null here, mContext stays null until getDate or getTime refreshes
     * it.
     */
    public Utils() {
        mContext = VenusActivity.appActivity;
    }

    /**
     * Each branch either fills result or only causes a side effect, and then returns OK with
     * result, which is "" for side-effect actions. For example, getStorageSize with ["/sdcard", 0]
     * returns OK with the free size in MB as a decimal string. An action name matching no branch
     * gives INVALID_ACTION. A missing or wrongly typed argument throws JSONException, which
     * becomes JSON_EXCEPTION. Other runtime exceptions are not caught here and leave the method.
     */
    @Override
    public LuaResult execute(String action, JSONArray args, String callbackId) {

        String result = "";
        LuaResult.Status status = LuaResult.Status.OK;
        Util.Trace("[Utils]...action =" + action + "...callbackId==" + callbackId);
        try {
            if (action.equals(ACTION_SetDateOrTimeListen)) {
                // Only records where later picker results go; this call itself returns OK with an
                // empty result.
                Utils_Loading = callbackId;
            } else if (action.equals(ACTION_GetDate)) {
                // Only shows the dialog. The picked date reaches Utils_Loading later through
                // m_Handler, not through this LuaResult.
                this.getDate();
            } else if (action.equals(ACTION_GetTime)) {
                this.getTime();
            } else if (action.equals(ACTION_GetStorageSize)) {
                // args[0] is the path and args[1] the type: 0 gives free MB, any other value gives
                // total MB.
                result = String.valueOf(getStorageSize(args.getString(0), args.getInt(1)));
            } else if (action.equals(ACTION_AppRecommend)) {
                this.appRecommend(args.getString(0));
            } else if (action.equals(ACTION_AppBackground)) {
                javaBackgroundApp();
            } else if (action.equals(ACTION_GetAudioTime)) {
                result = String.valueOf(getAudioTime(args.getString(0)));
            } else if (action.equals(ACTION_getNetworkOperator)) {
                result = this.getNetworkOperator();
            } else if (action.equals(ACTION_getMaxCpuFreq)) {
                result = this.getMaxCpuFreq();
            } else if (action.equals(ACTION_getNumCores)) {
                result = String.valueOf(this.getNumCores());
            } else if (action.equals(ACTION_getTotalMemory)) {
                result = this.getTotalMemory();
            } else if (action.equals(ACTION_getCpuInfo)) {
                result = this.getCpuInfo();
            } else if (action.equals(ACTION_createDolby)) {
                // 该接口不做处理
            } else if (action.equals(ACTION_GETLATLNG)) {
                // args[0] chooses the location mode. The coordinates arrive later as native event
                // 19, not in this result.
                this.getLatlngFromBaiduLocSDK(args.getInt(0));
            } else if (action.equals(ACTION_CopyText)) {
                this.copyText(args.getString(0));
            } else if (action.equals(ACTION_ENCRYPT)) {
                result = this.encrypt(args.getString(0));
            }else if (action.equals(ACTION_GetDCIMPath)) {
                result = this.getDCIMPath();
            } else if (action.equals(ACTION_OnLineServer)) {
                this.onLineServer(args.getString(0));
            } else if (action.equals(ACTION_GetBackFlag)) {
                result = String.valueOf(WDViewClient.getBackFlag());
            } else if (action.equals(ACTION_BackToPre)) {
                this.backToPre();
            } else if (action.equals(ACTION_initThirdSDK)) {
                // Initializes the player, the analytics service, talkingData, push and the resume
                // call in that order. A trace after each step shows in the log how far it got. A
                // runtime exception in any step skips the remaining steps.
                Util.Trace("ACTION_initThirdSDK1");
                VenusActivity.getInstance().mPlayer.initPlayer();
                Util.Trace("ACTION_initThirdSDK2");
                this.startEguanService();
                Util.Trace("ACTION_initThirdSDK3");
                talkingData.getInstance().initTalkingData();
                Util.Trace("ACTION_initThirdSDK4");
                this.getuiInit();
                Util.Trace("ACTION_initThirdSDK5");
                this.firstStartUmeng();
                Util.Trace("ACTION_initThirdSDK6");
            } else if (action.equals(ACTION_IflyEcncrypt)) {
                result = this.iflyEncrypt(args.getString(0));
            } else if (action.equals(ACTION_IflyDecrypt)) {
                result = this.iflyDecrypt(args.getString(0));
            } else if (action.equals(ACTION_GETAPPBASEINFOSTRING)) {
                result = getAppBaseInfoString();
            } else if (action.equals(ACTION_OPENAP)) {
                // Both string arguments are passed through unchanged; the boolean outcome becomes
                // "1" or "0", the same mapping used by createQRImage and checkPermission.
                boolean flag=ApManager.getInstance().openAp(args.getString(0),args.getString(1));
                if(flag) {
                    result="1";
                }else{
                    result="0";
                }
            } else if (action.equals(ACTION_CLOSEAP)) {
                ApManager.getInstance().closeAp();
            } else if (action.equals(ACTION_GETDEVICEIP)) {
                result=ApManager.getInstance().getDeviceIp(args.getString(0));
            } else if (action.equals(ACTION_CREATEQRIMAGE)) {
                boolean flag=QRCodeUtil.createQRImage(args.getString(0),args.getString(1),args.getString(2));
                if(flag) {
                    result="1";
                }else{
                    result="0";
                }
            }  else if (action.equals(ACTION_RSAEncrypt)) {
                // This is the only branch that reports ERROR: if encryption throws, the status is
                // ERROR and the result stays "".
                try {
                    result= RSA.encrypt(args.getString(0));
                } catch (Exception e) {
                    e.printStackTrace();
                    status = LuaResult.Status.ERROR;
                }
            }else if (action.equals(ACTION_GetUuid)) {
                // A new factory is built on the activity for each request.
                DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(VenusActivity.appActivity);
                result = deviceUuidFactory.getDeviceUuid();
            } else if (action.equals(ACTION_SetWebTouch)) {
                this.setWebTouch();
            }  else if (action.equals(ACTION_ForbidWebTouch)) {
                this.forbidWebTouch();
            }else if (action.equals(ACTION_GetDSN)) {
                // property_get returns null when the reflective lookup fails, and that null
                // becomes the result.
                result = property_get(DSN_PROPERTY_NAME);
            }else if (action.equals(ACTION_IMAGELINK)) {
                // The 1 or 0 from imageLinke is sent as the string "1" or "0"; getFirstVideoBitmap
                // below is reported the same way.
                result=String.valueOf(imageLinke(args.getString(0),args.getString(1),args.getString(2)));
            }else if (action.equals(ACTION_GETFIRSTVIDEOBITMAP)) {
                result=String.valueOf(getFirstVideoBitmap(args.getString(0),args.getString(1)));
            }else if (action.equals(ACTION_Request_Permission)) {
                PermissionManager.requestSimplePermission(args.getInt(0));
            } else if (action.equals(ACTION_Check_Permission)) {
                    boolean flag=PermissionManager.isGranted(args.getString(0));
                    if(flag){
                        result="1";
                    }else{
                        result="0";
                    }
            }else if(action.equals(ACTION_SHA1)){
                result=SHA1(args.getString(0));
            }else if(action.equals(ACTION_RUNVIDEOALBUM)){
                // Stored before the picker starts because onActivityResult reads it. Without
                // storage permission, runVideoAlbum only asks for permission, so this callback
                // gets no answer until the action is called again.
                VideoAlbum_CallBack = callbackId;
                runVideoAlbum();
            }  else if (action.equalsIgnoreCase(ACTION_GetSomeInfo)) {
                result = getSomeInfo();
            } else if (action.equalsIgnoreCase(ACTION_getAllLanguageItems)) {
                result = IxveVikObserver.getAllLanguageItems();
            } else if (action.equalsIgnoreCase(ACTION_getAllAssociateItems)) {
                result = IxveVikObserver.getAllAssociateItems();
            } else if (action.equalsIgnoreCase(ACTION_isVRVersion)) {
                result = isVRVersion();
                Util.Trace("action ==ACTION_isVRVersion result is" + result);
            }else if (action.equalsIgnoreCase(ACTION_wrpWebviewFromJs)) {
                Util.Trace("action ==ACTION_wrpWebviewFromJs=" + args.getString(0));
              VenusActivity.getInstance().javaWebviewFromJSLoadUrl(args.getString(0));
            }else if (action.equalsIgnoreCase(ACTION_StartOtherApp)) {
                startOtherApp(args.getString(0), args.getString(1));
            }else if (action.equalsIgnoreCase(ACTION_UpdateImageInfoToSystem)) {
                updateImageInfoToSystem(args.getString(0));
            } else {
                // Reached only when no branch matched; the result carries no payload.
                return new LuaResult(LuaResult.Status.INVALID_ACTION);
            }
            return new LuaResult(status, result);
        } catch (JSONException e) {
            return new LuaResult(LuaResult.Status.JSON_EXCEPTION);
        }
    }


    /**
     * Reads the manifest meta-data key "isVRVersion" and returns it as a string, for example
     * "yes". It returns "no" when the key is absent, when the application has no meta-data bundle
     * (metaData is null, and the exception is caught by the second catch), or when the package
     * lookup fails.
     */
    public String isVRVersion() {
        String version = "no";
        try {
            ApplicationInfo appInfo = MyApplication.getInstance().getPackageManager()
                    .getApplicationInfo(MyApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
            version = appInfo.metaData.getString("isVRVersion", "no");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "no";
        } catch (Exception e) {
            e.printStackTrace();
            version = "no";
        }

        return version;
    }

    //保存好图片后，从广播刷新图库
        public void updateImageInfoToSystem(String savedPath) {
            if (!TextUtils.isEmpty(savedPath)) {
                File file = new File(savedPath);
                if (file.exists()) {
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
                }
            }
        }

    /**
     * The first string becomes the intent action and the second is parsed as its data URI. Any
     * exception, such as ActivityNotFoundException when no app handles the intent, is only
     * printed, so execute still reports OK.
     */
    public void startOtherApp(String action, String hostAndParams) {
        try {
            Uri uri = Uri.parse(hostAndParams);
            Intent intent = new Intent(action);

            intent.setData(uri);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getSomeInfo() {
        String module = Build.MODEL;
        TelephonyManager telManager = (TelephonyManager) mContext
                .getSystemService(mContext.TELEPHONY_SERVICE);
        String simopr = telManager.getSimOperator();
        String ip = getHostIP(); // 获取本机ip
        WifiManager wifiManager = (WifiManager) mContext
                .getSystemService(mContext.WIFI_SERVICE);
        DhcpInfo info = wifiManager.getDhcpInfo();
        String gateWay = Formatter.formatIpAddress(info.gateway);// 获取网关
        String netMask = Formatter.formatIpAddress(info.netmask);// 获取子网掩码
        String ret = "{" + "\"module\":" + "\"" + module + "\"," + "\"simopr\":" + "\""
                + simopr + "\"," + "\"ip\":" + "\"" + ip + "\"," + "\"gateWay\":" + "\""
                + gateWay + "\"," + "\"netMask\":" + "\"" + netMask + "\"}";
        Util.Trace("info: " + ret);
        return ret;
    }

    /**
     * Walks network interfaces in enumeration order. The inner loop skips IPv6 addresses and stops
     * at the first IPv4 address other than 127.0.0.1. The outer loop condition then stops once
     * hostIp is non-empty. It returns "" when no such address exists or when enumeration throws.
     */
    public String getHostIP() {
        String hostIp = "";
        try {
            Enumeration nis = NetworkInterface.getNetworkInterfaces();
            while (hostIp.length() == 0 && nis.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    InetAddress ia = ias.nextElement();
                    if (ia instanceof Inet6Address) {
                        continue;// skip ipv6
                    }
                    String ip = ia.getHostAddress();
                    // 过滤掉127.0.0.1
                    if (!"127.0.0.1".equals(ip)) {
                        hostIp = ia.getHostAddress();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hostIp;
    }

    private void runVideoAlbum() {

        if (PermissionManager.isGranted(PermissionManager.READ_STORAGE)) {
            Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
            innerIntent.setType("video/*");
            innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
            VenusActivity.appActivity.startActivityForResult(innerIntent, 104);
        } else {
            PermissionManager.requestPermission(PermissionManager.READ_STORAGE, PermissionManager.RSPCODE_PERMISSION_READSTORAGE);
        }


    }


    /**
     * The video picked after runVideoAlbum (request 104) goes to its callback: its file path where
     * the picker gives one, else its uri; an ERROR result when nothing was picked.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or arriving when no callback was stored, are ignored.
        if (requestCode != 104 || VideoAlbum_CallBack == null) {
            return;
        }
        // Starts as ERROR so that a cancelled pick, or one with no data URI, is reported as ERROR.
        LuaResult result = new LuaResult(LuaResult.Status.ERROR);
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
            Cursor c = null;
            try {
                // Tries to turn the URI into a file path through the DATA column. The fallback is
                // kept if the cursor is null or empty, if the column is null, or if the query
                // throws.
                c = mContext.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
                if (c != null && c.moveToFirst() && c.getString(0) != null) {
                    path = c.getString(0);
                }
            } catch (Exception e) {
                Util.Trace("runVideoAlbum result: " + e);
            } finally {
                if (c != null) c.close();
            }
            result = new LuaResult(LuaResult.Status.OK, path);
        }
        // VideoAlbum_CallBack is not cleared, so a later result for request 104 goes to the same
        // callback again.
        LuaManager.getInstance().nativeAsyncRet(VideoAlbum_CallBack, result.getJSONString());
    }

    /**
     * Returns 1 after writing one frame as a JPEG at quality 90 to outImagePath, replacing any
     * existing file there. Any exception gives 0, including the NullPointerException raised when
     * getFrameAtTime returns null. The retriever is released in finally on both paths.
     */
    private int getFirstVideoBitmap(String videoPath,String outImagePath){
        Util.Trace("the videoPath is ==" + videoPath+", the outImagePath is="+outImagePath);
            /*
            MediaMetadataRetriever.getFrameAtTime() : This method is called to retrieve the
            representative video frame.
            setDataSource:  This method specifies the input data source (the Uri) from which
            the retriever will fetch the desired frame and/or meta data.
            This will be identical to the first video frame if not specified.
            */
        Bitmap bm = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try{
            retriever.setDataSource(videoPath);
            bm = retriever.getFrameAtTime();
            FileOutputStream out = new FileOutputStream(outImagePath);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        }catch(Exception e){
            e.printStackTrace();
            Util.Trace("getFirstVideoBitmap excetption is="+e.getMessage());
            return 0;
        }finally{
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 1;
    }
    /**
     * Decodes both images and stretches the top one to exactly 1280x720 without keeping its aspect
     * ratio. It then draws the bottom image unscaled with its top-left corner at (1030, 470). A
     * 200x200 bottom image covers x 1030–1229 and y 470–669; anything past 1280x720 is clipped.
     * The result is saved as a JPEG at quality 90. It returns 0 on any exception, including an
     * unreadable file for which decodeFile returns null.
     */
    private int imageLinke(String topImagePath, String bottomImagePath, String outImagePath) {
        Util.Trace("topImagePath is=" + topImagePath + ", bottomImagPath is=" + bottomImagePath + ",outImagePath is=" + outImagePath);

        try {

            Bitmap bitmapTop = BitmapFactory.decodeFile(topImagePath);
            Bitmap bitmapBottem = BitmapFactory.decodeFile(bottomImagePath);
            Bitmap bitmapTopScale = resizeBitmap(bitmapTop, 1280, 720);

            // The output canvas takes the size and config of the scaled top image, so it is
            // 1280x720.
            Bitmap comBitmap = Bitmap.createBitmap(bitmapTopScale.getWidth(), bitmapTopScale.getHeight(), bitmapTopScale.getConfig());
            Canvas canvas = new Canvas(comBitmap);
            canvas.drawBitmap(bitmapTopScale, new Matrix(), null);
            canvas.drawBitmap(bitmapBottem, 1030, 470, null);

            FileOutputStream out = new FileOutputStream(outImagePath);
            comBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            Util.Trace("imageLinke exception is=" + e.getMessage());
            return 0;
        }
        return 1;
    }
    /**
     * Scales each axis on its own: 1920x1080 gives 1280/1920 and 720/1080, both 0.667, for
     * 1280x720. 640x480 gives factors 2.0 and 1.5, which stretches the image. The filter flag true
     * turns on bilinear smoothing.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        Bitmap BitmapOrg = bitmap;
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();

        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix, true);
        return resizedBitmap;
    }
    /**
     * Calls the hidden android.os.SystemProperties.get(String) through reflection. Any failure to
     * find or invoke it gives null, while a property that is not set comes back as "".
     */
    String property_get(String key) {
        String ret = null;
        try {
            ret = (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (Exception ex) {
            Util.Trace("property_get_failed, key=" + key + ",reason=" + ex.getMessage());
            ret = null;
        }
        return ret;
    }

    /**
     * Passes false to setWebTouchFlag; setWebTouch below passes true.
     */
    private void forbidWebTouch() {
        VenusActivity.getInstance().setWebTouchFlag(false);
    }
    private void setWebTouch() {
        VenusActivity.getInstance().setWebTouchFlag(true);
    }

    /**
     * Returns null when decryption throws, and the log only says whether a result came back.
     */
    private String iflyDecrypt(String str){
        Util.Trace("the iflyDecrypt string is===" + str);
        String res =null;
        try {
            res = AESUtil.decrypt(str);
        }catch (Exception e){
            e.printStackTrace();
        }
        Util.Trace("the iflyDecrypt result is==" + (res == null ? "null" : "ok"));
        return res;
    }
    /**
     * Logs only the input length, not the text; returns null when encryption throws.
     */
    private String iflyEncrypt(String str){
        Util.Trace("the iflyEncrypt string length is===" + (str == null ? 0 : str.length()));
        String res= null;
        try {
            res = AESUtil.encrypt(str);
        }catch (Exception e){e.printStackTrace();}
        Util.Trace("the iflyEncrypt result is==" + res);
        return res;
    }
    /**
     * Starts the service unless the configured value equals "no" in any case. A null value does
     * not equal "no", so the service starts. The key and channel come from the third-party config.
     */
    private void startEguanService(){
            Util.Trace("the getTheValueOfEguanInit is=="+Util.getTheValueOfEguanInit());
            if(!"no".equalsIgnoreCase(Util.getTheValueOfEguanInit())){
             Util.Trace("EguanInit");
              String key=Util.getInstance().getThirdPartCfg("yiguan_key");
              String channel=Util.getInstance().getThirdPartCfg("channel");
              Util.Trace("the eguan key is="+key+",channel is="+channel);
                ServiceManager.getInstance().startProgress(VenusActivity.appActivity, key, channel);
            }
    }
    /**
     * Goes back only when the web view exists, is visible and has history; otherwise it does
     * nothing.
     */
    private void backToPre() {
        if (VenusActivity.getInstance().mWebview != null
                && VenusActivity.getInstance().mWebview.getVisibility() == View.VISIBLE
                && VenusActivity.getInstance().mWebview.canGoBack()) {
            Util.Trace("webView::=======backToPre");
            VenusActivity.getInstance().mWebview.goBack();
        }
    }

    /**
     * Only logs the URL.
     */
    private void onLineServer(String url) {
        Util.Trace("on line server, the url is==" + url);
    }

    /**
     * Resolves the public DCIM directory and creates it if missing; the mkdirs result is ignored.
     * It returns the absolute path, or null only if an exception was thrown.
     */
    private String getDCIMPath() {

        String DCIMPath = null;

        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

        try {
            file.mkdirs();
            DCIMPath = file.getAbsolutePath();
            Util.Trace("the DCIM path s is=" + DCIMPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return DCIMPath;
    }

    /**
     * Uses the AESUtil from cn.valrerex.migu.aesutil, not the one used by iflyEncrypt, with a new
     * instance for each call. Exceptions are not caught here and leave execute.
     */
    private String encrypt(String str) {
        Util.Trace("the encrypt string length is===" + (str == null ? 0 : str.length()));
        cn.valrerex.migu.aesutil.AESUtil test = new cn.valrerex.migu.aesutil.AESUtil();
        String res = test.encrypt(str);
        Util.Trace("the encrypted result is==" + res);
        return res;
    }

    @SuppressLint("NewApi")
    private void copyText(String str) {
        Util.Trace("the copy text is==" + str);

        if (str != null) {
            ClipboardManager cmb = (ClipboardManager) VenusActivity.appActivity
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(str);
        }
    }

    /**
     * Combines the three probes into JSON, for example
     * {"MaxCpuFreq":"1800000","NumCores":"8","TotalMemory":"3857524"}, where the frequency is in
     * kHz and the memory in kB.
     */
    private String getCpuInfo() {
        String MaxCpuFreq = getMaxCpuFreq();
        String NumCores = String.valueOf(getNumCores());
        String TotalMemory = getTotalMemory();
        String result = "{\"MaxCpuFreq\":\"" + MaxCpuFreq + "\",\"NumCores\":\"" + NumCores + "\",\"TotalMemory\":\"" + TotalMemory + "\"}";
        Util.Trace("the info is===" + result);

        return result;
    }

    /**
     * Reads only the first line of /proc/meminfo, such as "MemTotal:  3857524 kB". Removing "kB"
     * and "MemTotal:" and then trimming leaves "3857524". An IOException gives "N/A".
     */
    private String getTotalMemory() {
        String str1 = "/proc/meminfo";// 系统内存信息文件
        String str2;
        FileReader localFileReader = null;

        try {
            localFileReader = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 8192);
            str2 = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

            str2 = str2.replaceAll("kB", "");
            str2 = str2.replaceAll("MemTotal:", "");
            Util.Trace("ccccc===" + str2);
        } catch (IOException e) {
            str2 = "N/A";
            e.printStackTrace();
        } finally {
            if (localFileReader != null) {
                try {
                    localFileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return str2.trim();
    }

    /**
     * Counts entries in /sys/devices/system/cpu whose names are "cpu" followed by exactly one
     * digit, so cpufreq and cpuidle are excluded. If listing fails, listFiles returns null and the
     * count becomes 0 through the catch.
     */
    private int getNumCores() {
        // Private Class to display only CPU devices in the directory listing
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                // Check if filename is "cpu", followed by a single digit number
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            Util.Trace("TAG,CPU Count: " + files.length);
            // Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            // Print exception
            Util.Trace("TAG,CPU Count: Failed.");
            e.printStackTrace();
            // Default to return 0
            return 0;
        }
    }

    /**
     * Runs cat as a child process on cpu0's cpuinfo_max_freq and reads its output in 24-byte
     * chunks. The result is trimmed, and an IOException gives "N/A".
     */
    private String getMaxCpuFreq() {
        String result = "";
        ProcessBuilder cmd;
        try {
            String[] args = {"/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[24];
            while (in.read(re) != -1) {
                result = result + new String(re);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            result = "N/A";
        }
        return result.trim();
    }

    /**
     * The value is fetched from VenusActivity under EMachineInfo_OperatorID and cast to String.
     */
    private String getNetworkOperator() {

        String operator = (String) VenusActivity.getInstance().javaGetMachineInfo(VenusActivity.EMachineInfo_OperatorID);
        Util.Trace("the operator is===" + operator);

        return operator;
    }

    /**
     * Shows a date picker that starts at today in a Locale.CHINA calendar. On selection it sends
     * "year-month-day" without zero padding and adds one to the 0-based month, so monthOfYear 2
     * and dayOfMonth 7 end in "-3-7".
     */
    private void getDate() {
        Util.Trace("[Utils]...getDate");
        final Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
        final DateFormat df = DateFormat.getDateTimeInstance();

        DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                dateAndTime.set(Calendar.YEAR, year);
                dateAndTime.set(Calendar.MONTH, monthOfYear);
                dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String data = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                // The text goes to m_Handler as an Imessage_id message, which forwards it to the
                // stored callback.
                Message msg = m_Handler.obtainMessage();
                msg.what = Imessage_id;
                msg.obj = data;
                m_Handler.sendMessage(msg);

                Util.Trace("~~~~~~~~~~~~~~data==" + data);
            }
        };
        // If the activity is missing, AppActivity.getInstance() is called and mContext is re-read.
        // The dialog appears only if both references are now non-null; otherwise nothing happens
        // and no callback fires.
        if (VenusActivity.getInstance() == null || VenusActivity.appActivity == null) {
            AppActivity.getInstance();
            mContext = VenusActivity.appActivity;
        }
        if (VenusActivity.getInstance() != null && VenusActivity.appActivity != null)
            new DatePickerDialog(mContext, d, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH)).show();

    }

    /**
     * Shows a 24-hour time picker starting at the current time. It sends "hour:minute" without
     * padding, so 9 and 5 become "9:5".
     */
    private void getTime() {
        Util.Trace("[Utils]...getTime");
        final Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
        final DateFormat df = DateFormat.getDateTimeInstance();

        TimePickerDialog.OnTimeSetListener t = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                dateAndTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                dateAndTime.set(Calendar.MINUTE, minute);

                String time = hourOfDay + ":" + minute;
                Message msg = m_Handler.obtainMessage();
                msg.what = Imessage_id;
                msg.obj = time;
                m_Handler.sendMessage(msg);
            }
        };
        if (VenusActivity.getInstance() == null || VenusActivity.appActivity == null) {
            AppActivity.getInstance();
            mContext = VenusActivity.appActivity;
        }
        if (VenusActivity.getInstance() != null && VenusActivity.appActivity != null)
            new TimePickerDialog(mContext, t, dateAndTime.get(Calendar.HOUR_OF_DAY), dateAndTime.get(Calendar.MINUTE), true).show();

    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that first loads the class. Only Imessage_id messages are forwarded, as an OK result
     * carrying msg.obj. Messages with other codes, or arriving when no callback is set, are only
     * logged.
     */
    public static Handler m_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Util.Trace("[Utils]...msg.what ==" + msg.what);
            int what = msg.what;
            if (msg.what == Imessage_id) {
                if (Utils_Loading != null) {
                    Util.Trace("[Utils]...Utils_Loading ==" + Utils_Loading);
                    LuaManager.getInstance().nativeAsyncRet(Utils_Loading,
                            new LuaResult(LuaResult.Status.OK,
                                    String.valueOf(msg.obj)).getJSONString());
                }
            }

        }
    };

    /**
     * Returns whole megabytes as an int, and 0 when the path does not exist. For example, block
     * size 4096 with 262144 blocks gives 1073741824 bytes, and dividing by 1024 twice gives 1024.
     * needType 0 counts available blocks; any other value counts all blocks.
     */
    public static int getStorageSize(String path, int needType) {
        File file = new File(path);
        int allSize = 0;
        if (!file.exists()) {
            return 0;
        } else {

            StatFs statfs = new StatFs(file.getPath());
            // 获取文件存储系统的扇区大小
            long blockSize = statfs.getBlockSize();
            if (needType == 0) {
                //获取文件存储系统可用的数据块数。
                long availableBlocks = statfs.getAvailableBlocks();
                allSize = (int) (availableBlocks * blockSize / 1024 / 1024);
                Util.Trace("getStorageSize path: " + path + ", availablesize: " + allSize);
                return allSize;
            } else {
                //获取存储系统中数据块的总数。
                long allBlocks = statfs.getBlockCount();
                allSize = (int) (allBlocks * blockSize / 1024 / 1024);
                Util.Trace("getStorageSize path: " + path + ", allsize: " + allSize);
                return allSize;
            }
        }
    }

    /**
     * Opens the URL with ACTION_VIEW. Unlike startOtherApp it has no catch, so
     * ActivityNotFoundException leaves execute.
     */
    private void appRecommend(String url) {
        Util.Trace("[Utils]...appRecommend...url==" + url);
        Uri content_url = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(content_url);
        VenusActivity.appActivity.startActivity(intent);
    }

    /**
     * Starting the home screen moves the app to the background without finishing it.
     */
    private void javaBackgroundApp() {
        Util.Trace("=======javaBackgroundApp=======");
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        VenusActivity.appActivity.startActivity(home);
    }

    /**
     * Converts the duration to whole seconds with Math.rint, which rounds halves to even: 2500 ms
     * gives 2, 3500 ms gives 4 and 2600 ms gives 3. It returns 0 when loading fails, and the
     * player is released on both paths.
     */
    private int getAudioTime(String mpFullname) {
        int time = 0;
        Util.Trace("mpFullname======" + mpFullname);
        MediaPlayer player = new MediaPlayer();

        player.reset();
        try {
            player.setDataSource(mpFullname);
            player.prepare();
            int d = player.getDuration();//毫秒级精度
            double temp = d / 1000.0;
            temp = Math.rint(temp);
            time = (int) temp;
            Util.Trace("dddd====" + time);
        } catch (Exception e) {
            e.printStackTrace();
            Util.Trace("aaaa====" + e.toString());
        }
        player.release();
        Util.Trace("vvvv====" + time);


        return time;
    }

    /**
     * Last location mode passed to getLatlngFromBaiduLocSDK.
     */
    public static int mType = 0;

    /**
     * With location permission, it reports a granted result to the native side and continues to
     * the phone-state check. Without it, it records the location method and requests permission,
     * and no lookup starts in this call.
     */
    public void getLatlngFromBaiduLocSDK(int iType) {
        mType = iType;
        if (PermissionManager.isGranted(PermissionManager.LOCATION)) {
            PermissionManager.nativeSendPermissionResult(Util.buildInt8((short) PermissionManager.TYPE_ACTION_INFO_LOCATION, (short) 1), "");
            getLatlngFromBaiduLocSDKActionInterface(iType);
        } else if (!PermissionManager.isGranted(PermissionManager.LOCATION)) {
            PermissionManager.TYPE_LOCATION_METHOD = PermissionManager.TYPE_BAIDU_LOCATION;
            PermissionManager.requestPermission(PermissionManager.LOCATION, PermissionManager.RSPCODE_PERMISSION_LOCATION);
        }

    }

    /**
     * A second gate: without READ_PHONE_STATE it only requests that permission, and location is
     * not started.
     */
    public void getLatlngFromBaiduLocSDKActionInterface(int iType) {
        if (PermissionManager.isGranted(PermissionManager.READ_PHONE_STATE)) {
            getLatlngFromBaiduLocSDKAction(iType);
        } else {
            //没有权限，申请
            PermissionManager.requestPermission(PermissionManager.READ_PHONE_STATE, PermissionManager.RSPCODE_PERMISSION_IMEI);
        }
    }

    /**
     * Builds a client only when none exists or the last one stopped, so calls made while a lookup
     * runs are ignored along with their mode. It uses bd09ll coordinates, disables the cache and
     * sets address type "all" so that the city is filled in. Modes 0, 1 and 2 set GPS and
     * priority; any other value keeps the option defaults.
     */
    public void getLatlngFromBaiduLocSDKAction(int iType) {
        if (mLocClient == null || !mLocClient.isStarted()) {
            LocationClientOption option = new LocationClientOption();
            option.setCoorType("bd09ll");
            option.disableCache(true);//禁止使用缓存定位
            option.setAddrType("all");
            switch (iType) {
                case 0://优先使用网络定位
                    option.setOpenGps(false);
                    option.setPriority(GPS_FIRST);
                    break;
                case 1:
                    option.setOpenGps(true);
                    option.setPriority(GPS_FIRST);
                    break;
                case 2: //优先使用GPS定位
                    option.setOpenGps(true);
                    option.setPriority(NETWORK_FIRSRT);
                    break;
                default:
                    break;
            }
            // On the first non-null fix it sends "lat;lng;city", such as "39.9;116.4;…", as native
            // event 19. It then unregisters and stops, so each start yields one fix. A null
            // location is ignored and the client keeps running.
            listener = new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    Util.Trace("BaiduLoc==onReceiveLocation");
                    if (location != null) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(location.getLatitude()).append(";");
                        sb.append(location.getLongitude()).append(";");
                        sb.append(location.getCity());
                        Util.Trace("BaiduLoc==" + sb.toString());
                        VenusActivity.getInstance().nativesendeventstring(19, sb.toString());

                        //停止定位服务
                        mLocClient.unRegisterLocationListener(listener);
                        mLocClient.stop();

                    }
                }

                @Override
                public void onConnectHotSpotMessage(String arg0, int arg1) {
                }
            };
            // Built on the application context. The listener and options are set before start(),
            // and requestLocation asks for a fix.
            mLocClient = new LocationClient(mContext.getApplicationContext());
            mLocClient.registerLocationListener(listener); // 注册locationlistener坚听器
            mLocClient.setLocOption(option);//注册 LocationClientOption对象
            mLocClient.start();//启动定位功能
            mLocClient.requestLocation();
        }
    }

    /**
     * Reports every action as not synchronous, including those that return their result directly.
     */
    @Override
    public boolean isSynch(String action) {
        return false;
    }

    /**
     * Returns "package|versionCode|clientid|channelid", with the last two read from files under
     * appAbsPath. Any exception makes it "". The do-while(false) runs exactly once.
     */
    public String getAppBaseInfoString() {
        String ret = "";
        do {
            try {
                String pkgName = MyApplication.getInstance().getPackageName();
                int code = MyApplication.getInstance().getPackageManager().getPackageInfo(pkgName, 0).versionCode;
                String cid = CIOCommon.readFile(MyApplication.getInstance().appAbsPath + "module/", "clientid.xml");
                String channelid = CIOCommon.readFile(MyApplication.getInstance().appAbsPath, "channelid.ini");
                ret = pkgName + "|" + code + "|" + cid + "|" + channelid;
                Util.Trace("getAppBaseInfoString: " + ret);
            } catch (Exception e) {
                Util.Trace(e.getMessage());
                ret = "";
            }
        } while (false);
        return ret;
    }
    /**
     * Runs only when the flag is "yes". It initializes push, then tags the device with
     * versionName, using the current milliseconds as the serial. A failed package lookup is only
     * printed.
     */
    public void getuiInit() {
        if("yes".equalsIgnoreCase(Util.getGetuiFlag())){
         PushManager.getInstance().initialize(VenusActivity.appContext,null);
        //以应用版本号作为标签
            PackageManager packageManager = MyApplication.getInstance().getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo(MyApplication.getInstance().getPackageName(), 0);
                String version=packageInfo.versionName;
                Util.Trace("getui appversion:"+version);
                int re=setTag(version,System.currentTimeMillis()+"");
                Util.Trace("getui setTag:"+re);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Calls MobclickAgent.onResume only when Util.getStartFlag() returns false.
     */
    private void firstStartUmeng(){
        if(!Util.getStartFlag()){
            MobclickAgent.onResume(mContext);
        }
    }

    /**
     * Splits tagData on commas and makes one Tag per piece, so "1.2.3" gives one tag and "a,b"
     * gives two. The push SDK's return code is passed back.
     */
    private int setTag(String tagData,String sn){
        String[] tagString=tagData.split(",");
        int tags=tagString.length;
        Tag[] tag=new Tag[tags];
        for(int i=0;i<tag.length;i++){
            Tag tagTest=new Tag();
            tagTest.setName(tagString[i]);
            tag[i]=tagTest;
        }
        return PushManager.getInstance().setTag(MyApplication.getInstance(), tag,sn);//sn是action 消息的序列号
    }

    /**
     * Produces a 40-character lowercase hex digest. A byte such as 0x0a formats as "a" and is
     * padded to "0a". Input bytes use the platform default charset. Any exception, including a
     * null input, returns "".
     */
    public String SHA1(String decript) {
        String res="";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(decript.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i=0; i<messageDigest.length; i++) {
                String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
                if (shaHex.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(shaHex);
            }
           res=hexString.toString();
        } catch(Exception ex){

        }
        return res;
    }

}
