/*
 * Passes Lua action calls to the push SDK's PushManager: execute dispatches on the action name to
 * bind or unbind an alias, set tags, or update two notification settings. The notification-enabled
 * flag lives in a static field read through getShowNotifyState. The sound-and-alert setting is
 * kept in the "GeTui" shared preferences and read back by getSoundAndAlertState. Lua gets "0"/"1"
 * for the alias actions, the SDK's code for tags, and an empty result for the rest.
 */
package com.calnolor.video.luatojavaimplement;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.calnolor.video.MyApplication;
import com.calnolor.video.Util;
import com.calnolor.video.luatojava.base.LuaContent;
import com.calnolor.video.luatojava.base.LuaResult;
import com.calnolor.video.luatojava.base.LuaResult.Status;

import org.json.JSONArray;

public class GetuiObserver extends LuaContent {

    private static GetuiObserver instance = null;
    private final static String ACTION_BINDALIAS = "bindAlias";
    private final static String ACTION_UNBINDALIAS= "unBindAlias";
    private final static String ACTION_SETNOTIFICATIONENABLE = "setNotificationEnable";
    private final static String ACTION_SETTAG = "setTag";
    private final static String ACTION_SOUNDANDALERTSTATEOFF = "soundAndAlertStateOFF";
    public static String msgType = "msg";
    /**
     * Creates the single instance lazily on the first call and returns the same object after that.
     */
    public static GetuiObserver getInstance() {
        if (null == instance) {
            instance = new GetuiObserver();
        }
        return instance;
    }

    /**
     * Starts as true; only the setNotificationEnable action changes it.
     */
    private static boolean isNotificationEnable = true;

    @Override
    public LuaResult execute(String action, JSONArray args, String callbackId) {
        Status status = Status.OK;
        String result = "";

        Util.Trace("[GetuiObserver]..." + "action =" + action + "...args=" + args.toString() + "...callbackId==" + callbackId);

        try {

            if (action.equals(ACTION_BINDALIAS)) {
                if (PushManager.getInstance().bindAlias(MyApplication.getInstance(), args.optString(0))) {
                    // Alias actions report "0" when the SDK returns true and "1" when it returns
                    // false.
                    result = "0";
                    Util.Trace("[GetuiObserver]..." + "bindAlias = true");
                } else {
                    result = "1";
                    Util.Trace("[GetuiObserver]..." + "bindAlias = false");
                }
            } else if (action.equals(ACTION_UNBINDALIAS)){
                // first value is the alias; second value "1" sets isSelf
                boolean isSelf = args.optString(1).equals("1") ? true : false;
                if (PushManager.getInstance().unBindAlias(MyApplication.getInstance(), args.optString(0), isSelf)) {
                    result = "0";
                } else {
                    result = "1";
                }

            } else if (action.equals(ACTION_SETNOTIFICATIONENABLE)) {
                // Any value but "1", including a missing argument (optString gives ""), turns
                // notifications off.
                isNotificationEnable = args.optString(0).equals("1") ? true : false;
            } else if (action.equals(ACTION_SETTAG)) {
                result = setTag(args.optString(0),args.optString(1));
            } else if (action.equals(ACTION_SOUNDANDALERTSTATEOFF)) {
                // A missing argument reads as 0, so the preference is stored as 1.
                soundAndAlertStateOFF(args.optInt(0));
            }
            else
            {
                return new LuaResult(Status.INVALID_ACTION);
            }

            return new LuaResult(status, result);
        } catch (Exception e) {
            // Any exception thrown inside the try, not only JSON errors, is reported as
            // JSON_EXCEPTION.
            return new LuaResult(Status.JSON_EXCEPTION);
        }
    }

    @Override
    public boolean isSynch(String action) {
        return false;
    }

    /**
     * Sets push tags from a comma-separated list.
     * @return the push SDK's result code as a string
     */
    private String setTag(String tagsdata,String aliasName)
    {
        // String.split drops trailing empty strings, so "a,b," gives two tags, while an empty
        // input still gives one tag with an empty name.
        String[] tags = tagsdata.split(",");
        Tag[] tagParam = new Tag[tags.length];
        for(int i = 0; i < tagParam.length; i++)
        {
            Tag tag = new Tag();
            tag.setName(tags[i]);
            tagParam[i] = tag;
        }

        int tagState = PushManager.getInstance().setTag(
                MyApplication.getInstance(), tagParam, aliasName);

        return tagState + "";
    }

    public static  boolean getShowNotifyState() {
        return isNotificationEnable;
    }

    public void soundAndAlertStateOFF(int isEnable)
    {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences("GeTui", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Stores the inverse: passing 1 saves 0 and passing 0 saves 1.
        editor.putInt("SoundAndAlertIsEnable", 1 - isEnable);
        editor.commit();
    }


    public int getSoundAndAlertState()
    {
        int state = 0;
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences("GeTui", Context.MODE_PRIVATE);
        // Returns 1 until soundAndAlertStateOFF has written a value.
        state = sp.getInt("SoundAndAlertIsEnable", 1);
        return state;
    }


}
