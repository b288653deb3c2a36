/*
 * Passes Android runtime permission requests and their answers between this app and native code.
 * The constructor must run first: it stores the context, activity, package manager and package
 * name in static fields and, on SDK 23 and later, looks up the Activity request and rationale
 * methods by reflection. requestPermission and requestSimplePermission invoke the reflected
 * request method on the stored context, and below SDK 23 requestPermission answers at once as
 * denied. onRequestPermissionsResult maps a request code to an action type, reports a granted or
 * denied flag through nativeSendPermissionResult, and after some grants starts follow-up work on
 * the activity.
 */
package com.calnolor.video;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.calnolor.video.luatojava.CmccMap;
import com.calnolor.video.luatojava.Utils;

import java.lang.reflect.Method;

public class PermissionManager {
	/**
	 * These permission names are public and not final, so any caller can reassign them, and the
	 * request methods read them at call time.
	 */
	public static String READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
	public static String CALL_PHONE = Manifest.permission.CALL_PHONE;
	public static String CAMEAR = Manifest.permission.CAMERA;
	public static String AUDIO = Manifest.permission.RECORD_AUDIO;
	public static String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static String READ_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static String SMS = Manifest.permission.SEND_SMS;
    public static String LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    public static String CONTACTS = Manifest.permission.READ_CONTACTS;
    public static String CALENDAR = Manifest.permission.READ_CALENDAR;


	/**
	 * Every static method shares these fields, which stay null until a PermissionManager is
	 * constructed; before that isGranted throws a NullPointerException, while the request methods
	 * only log an exception.
	 */
	private static Context mContext;
	private static VenusActivity mVa;
	/**
	 * If one of these is null, invoking it throws a NullPointerException, which the callers of the
	 * request and rationale methods catch and log.
	 */
	private static Method mRequestPermissions, mshouldShowRequestPermissionRationale, mCheckSelfPermission;
	private static PackageManager mPM;
	private static String mPackageName;

	/**
	 * These request codes are passed to the system and switched on in onRequestPermissionsResult;
	 * each RSPCODE value equals the TYPE_ACTION_INFO value reported for it, for example 9 for
	 * location.
	 */
	public static final int RSPCODE_PERMISSION_IMSI = 1;
	public static final int RSPCODE_PERMISSION_IMEI = 2;
	public static final int RSPCODE_PERMISSION_CAMERA = 3;
	public static final int RSPCODE_PERMISSION_CALL = 4;
	public static final int RSPCODE_PERMISSION_AUDIO = 5;
	public static final int RSPCODE_PERMISSION_STORAGE = 6;
	public static final int RSPCODE_PERMISSION_SMS = 7;
	public static final int RSPCODE_PERMISSION_QRC = 8;
	public static final int RSPCODE_PERMISSION_LOCATION = 9;
	public static final int RSPCODE_PERMISSION_CONTACTS = 10;
    public static final int RSPCODE_PERMISSION_READSTORAGE = 11;
    public static final int RSPCODE_PERMISSION_CALENDAR = 12;

    /**
     * These action types are passed to native code as the first argument of buildInt8, with 1 for
     * granted or 0 for denied as the second.
     */
    public static final int TYPE_ACTION_INFO_IMSI = 1;
    public static final int TYPE_ACTION_INFO_IMEI = 2;
    public static final int TYPE_ACTION_INFO_CAMERA = 3;
    public static final int TYPE_ACTION_INFO_CALL = 4;
    public static final int TYPE_ACTION_INFO_AUDIO = 5;
    public static final int TYPE_ACTION_INFO_STORAGE = 6;
    public static final int TYPE_ACTION_INFO_SMS = 7;
    public static final int TYPE_ACTION_INFO_QRC = 8;
    public static final int TYPE_ACTION_INFO_LOCATION = 9;
    public static final int TYPE_ACTION_INFO_CONTACTS = 10;
    public static final int TYPE_ACTION_INFO_READSTORAGE = 11;
    public static final int TYPE_ACTION_INFO_CALENDAR = 12;


    /**
     * These constants choose the location source started after a location grant.
     * TYPE_LOCATION_METHOD starts at 0, which matches neither of them, so no lookup runs until
     * other code sets it to 1 or 2.
     */
    public static final int TYPE_BAIDU_LOCATION = 1;
    public static final int TYPE_CMCC_LOCATION = 2;
    public static int TYPE_LOCATION_METHOD = 0;

    /**
     * Every field is static, so the latest construction replaces the context and activity used by
     * all static methods. None of them may run before this. If the reflective lookup fails or the
     * SDK is below 23, the Method fields stay null.
     */
    public PermissionManager(Context context, VenusActivity va) {
		mContext = context;
		mPM = mContext.getPackageManager();
		mPackageName = mContext.getPackageName();
		mVa = va;
		// requestPermissions, shouldShowRequestPermissionRationale and checkSelfPermission exist
		// only from API 23, so older devices skip the lookup.
		if (Util.GetSDK() >= 23) {
			try {
				mRequestPermissions = Activity.class.getDeclaredMethod("requestPermissions",
						new Class[] { String[].class, int.class });
				mshouldShowRequestPermissionRationale = Activity.class.getDeclaredMethod(
						"shouldShowRequestPermissionRationale", new Class[] { String.class });
				mCheckSelfPermission = Context.class.getDeclaredMethod("checkSelfPermission",
						new Class[] { String.class });
			} catch (NoSuchMethodException e) {
				Util.Trace("error message: " + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * On SDK 23 and later the system shows its prompt and returns the answer to the activity with
	 * the same requestCode; onRequestPermissionsResult here acts only on the RSPCODE values.
	 */
	public static void requestPermission(String permission, int requestCode) {
		if (Util.GetSDK() < 23) {
			// Below SDK 23 no system prompt is shown; the request is answered at once as denied, so
			// the native side always receives a 0 flag for it.
			onRequestPermissionsResult(requestCode, new String[] { permission }, new int[] { PackageManager.PERMISSION_DENIED });
		} else {
			requestDetailPermission(permission, requestCode);
		}
	}

	private static void requestDetailPermission(String permission, int requestCode) {
		try {
			// The method is invoked on mContext, so the context given to the constructor must be
			// an Activity; otherwise Method.invoke throws an IllegalArgumentException, which is
			// only logged, and no result is ever sent to native code.
			mRequestPermissions.invoke(mContext, new String[] { permission }, requestCode);
		} catch (Exception e) {
			Util.Trace("exception: " + e.getMessage());
		}
	}


    /**
     * actionCode is matched against the RSPCODE values and reused as the request code. Only SMS
     * and CALENDAR are handled; other codes, SDK below 23 and already granted permissions all
     * return without any callback.
     */
    public static void requestSimplePermission(int actionCode) {

        if (Util.GetSDK() < 23) {

            return;
        }
        String permission = "";
        int rspCode = 0;
        switch (actionCode){

            case RSPCODE_PERMISSION_SMS:
                permission = SMS;
                rspCode = RSPCODE_PERMISSION_SMS;
                break;
            case RSPCODE_PERMISSION_CALENDAR:
                permission = CALENDAR;
                rspCode = RSPCODE_PERMISSION_CALENDAR;
                break;

            default:return;
        }
        // A permission that is already granted is skipped without any request or native callback,
        // so native code gets no flag for it.
        if (!isGranted(permission)){
            try {
                mRequestPermissions.invoke(mContext, new String[] { permission }, rspCode);
            } catch (Exception e) {
                Util.Trace("exception: " + e.getMessage());
            }
        }
    }

	/**
	 * Returns whether the system advises showing a rationale before asking again; the result is
	 * false when the permission was never asked for.
	 */
	private static boolean shouldShowDialog(String permission) {
		boolean flag = false;

		try {
			Util.Trace("shouldShowDialog permission: " + permission);
			// Any exception, including a null method below SDK 23, leaves the result false.
			flag = ((Boolean) mshouldShowRequestPermissionRationale.invoke(mContext,
					new Object[] { permission })).booleanValue();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}

	public static boolean isGranted(String permission) {
		boolean flag = false;
		// PackageManager is asked about this package by name, which works on every SDK level
		// without reflection.
		flag = mPM.checkPermission(permission, mPackageName) == PackageManager.PERMISSION_GRANTED;
		Util.Trace(permission + " is granted?" + flag);
		return flag;
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A cancelled or interrupted request can arrive with empty arrays; it returns here, and
		// native code receives nothing.
		if (grantResults==null || grantResults.length <=0){
			return;
		}
		// Only grantResults[0] is checked and permissions is never read, so each request code
		// stands for a single permission. For example, code 9 granted sends buildInt8(9, 1) with
		// an empty value and then may start a location lookup.
		switch (requestCode) {
		case RSPCODE_PERMISSION_IMSI:// 1
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Util.Trace("READ_PHONE_STATE permssion is granted.");
				// The flag is sent before the machine info is read, so native code learns of the
				// grant first.
				nativeSendPermissionResult(Util.buildInt8((short) TYPE_ACTION_INFO_IMSI, (short) 1), "");
                mVa.javaGetMachineInfo(VenusActivity.EMachineInfo_IMSI);
            } else {
				Util.Trace("READ_PHONE_STATE permssion isn't granted.");
				nativeSendPermissionResult(Util.buildInt8((short) TYPE_ACTION_INFO_IMSI, (short) 0), "");
			}
			break;
		// Codes 1 and 2 both depend on READ_PHONE_STATE and differ only in the action type and in
		// which machine info is fetched after a grant.
		case RSPCODE_PERMISSION_IMEI:
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//IMEI
				Util.Trace("READ_PHONE_STATE permssion is granted.");
				nativeSendPermissionResult(Util.buildInt8((short) TYPE_ACTION_INFO_IMEI, (short) 1), "");
                mVa.javaGetMachineInfo(VenusActivity.EMachineInfo_IMEI);
            } else {
				Util.Trace("READ_PHONE_STATE permssion isn't granted.");
				nativeSendPermissionResult(Util.buildInt8((short) TYPE_ACTION_INFO_IMEI, (short) 0), "");
			}
			break;
		case RSPCODE_PERMISSION_CAMERA:// 3
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Util.Trace("CAMERA permssion is granted.");
				nativeSendPermissionResult(Util.buildInt8((short) TYPE_ACTION_INFO_CAMERA, (short) 1), "");
                // Image capture starts only for code 3; code 8 also depends on the camera but only
                // reports its flag.
                mVa.startImageCapture();
            } else {
				Util.Trace("CAMERA permssion isn't granted.");
				nativeSendPermissionResult(Util.buildInt8((short) TYPE_ACTION_INFO_CAMERA, (short) 0), "");
			}
			break;
		case RSPCODE_PERMISSION_CALL:// 4
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Util.Trace("CALL permssion is granted.");
				nativeSendPermissionResult(Util.buildInt8((short) TYPE_ACTION_INFO_CALL, (short) 1), "");
			} else {
				Util.Trace("CALL permssion isn't granted.");
				nativeSendPermissionResult(Util.buildInt8((short) TYPE_ACTION_INFO_CALL, (short) 0), "");
			}
			break;
		case RSPCODE_PERMISSION_AUDIO:// 5
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Util.Trace("AUDIO permssion is granted.");
				nativeSendPermissionResult(Util.buildInt8((short) TYPE_ACTION_INFO_AUDIO, (short) 1), "");
			} else {
				Util.Trace("AUDIO permssion isn't granted.");
				nativeSendPermissionResult(Util.buildInt8((short) TYPE_ACTION_INFO_AUDIO, (short) 0), "");
			}
			break;
		case RSPCODE_PERMISSION_STORAGE:// 6
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Util.Trace("STORAGE permssion is granted.");
				nativeSendPermissionResult(Util.buildInt8((short) TYPE_ACTION_INFO_STORAGE, (short) 1), "");
			} else {
				Util.Trace("STORAGE permssion isn't granted.");
				nativeSendPermissionResult(Util.buildInt8((short) TYPE_ACTION_INFO_STORAGE, (short) 0), "");
			}
			break;
		case RSPCODE_PERMISSION_SMS:// 7
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Util.Trace("SMS permssion is granted.");
				nativeSendPermissionResult(Util.buildInt8((short) TYPE_ACTION_INFO_SMS, (short) 1), "");
			} else {
				Util.Trace("SMS permssion isn't granted.");
				nativeSendPermissionResult(Util.buildInt8((short) TYPE_ACTION_INFO_SMS, (short) 0), "");
			}
			break;
		// The QRC code reuses the camera messages in the trace, but it reports
		// TYPE_ACTION_INFO_QRC to native code.
		case RSPCODE_PERMISSION_QRC:// 8
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Util.Trace("CAMERA permssion is granted.");
				nativeSendPermissionResult(Util.buildInt8((short) TYPE_ACTION_INFO_QRC, (short) 1), "");
			} else {
				Util.Trace("CAMERA permssion isn't granted.");
				nativeSendPermissionResult(Util.buildInt8((short) TYPE_ACTION_INFO_QRC, (short) 0), "");
			}
			break;
		case RSPCODE_PERMISSION_LOCATION:// 9
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Util.Trace("LOCATION permssion is granted.");
				nativeSendPermissionResult(Util.buildInt8((short) TYPE_ACTION_INFO_LOCATION, (short) 1), "");
                // After a grant, the location source is picked from TYPE_LOCATION_METHOD, and with
                // the default of 0 neither branch runs.
                if (TYPE_LOCATION_METHOD == TYPE_BAIDU_LOCATION){
                    // Utils.mType is passed unchanged to the location SDK request.
                    Utils.getInstance().getLatlngFromBaiduLocSDK(Utils.mType);
                }else if (TYPE_LOCATION_METHOD == TYPE_CMCC_LOCATION){
                    CmccMap.getPosition();
                }
			} else {
				Util.Trace("LOCATION permssion isn't granted.");
				nativeSendPermissionResult(Util.buildInt8((short) TYPE_ACTION_INFO_LOCATION, (short) 0), "");
			}
			break;
		case RSPCODE_PERMISSION_CONTACTS:// 10
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Util.Trace("CONTACTS permssion is granted.");
				nativeSendPermissionResult(Util.buildInt8((short) TYPE_ACTION_INFO_CONTACTS, (short) 1), "");
                // Contacts are loaded asynchronously with the contact type held in
                // VenusActivity.mContactType.
                mVa.getContactsAsync(VenusActivity.mContactType);
            } else {
				Util.Trace("CONTACTS permssion isn't granted.");
				nativeSendPermissionResult(Util.buildInt8((short) TYPE_ACTION_INFO_CONTACTS, (short) 0), "");
			}
			break;
        case RSPCODE_PERMISSION_READSTORAGE:
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Util.Trace("read storage permssion is granted.");
                nativeSendPermissionResult(Util.buildInt8((short) TYPE_ACTION_INFO_READSTORAGE, (short) 1), "");
            } else {
                Util.Trace("read storage permssion isn't granted.");
                nativeSendPermissionResult(Util.buildInt8((short) TYPE_ACTION_INFO_READSTORAGE, (short) 0), "");
            }
            break;
        case RSPCODE_PERMISSION_CALENDAR:
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Util.Trace("read storage permssion is granted.");
                nativeSendPermissionResult(Util.buildInt8((short) TYPE_ACTION_INFO_CALENDAR, (short) 1), "");
            } else {
                Util.Trace("read storage permssion isn't granted.");
                nativeSendPermissionResult(Util.buildInt8((short) TYPE_ACTION_INFO_CALENDAR, (short) 0), "");
            }
            break;
		// Codes outside 1 to 12 send nothing to native code.
		default:
			break;
		}
	}

	/**
	 * This method is implemented in the native library; every call in this class passes an empty
	 * value string, so the packed type and flag carry the whole result.
	 */
	public static native void nativeSendPermissionResult(int type, String value);

}
