/*
 * Forwards analytics events from Lua to HMTAgent. initHMT registers a callback that only writes
 * traces, sets the channel id from third-party config, and initializes the agent with the
 * application context. onAction takes an event name, a count and a JSON string. An empty string
 * sends the plain event; otherwise the JSON object's top-level keys become HParams sent with the
 * event. The context and params are static and shared by all instances.
 */
package com.calnolor.video.luatojava;

import android.content.Context;
import android.text.TextUtils;

import com.jalsavan.analytics.HMTAgent;
import com.jalsavan.analytics.interfaces.HMTNetWorkCallback;
import com.jalsavan.analytics.util.HParams;
import com.calnolor.video.MyApplication;
import com.calnolor.video.Util;
import com.calnolor.video.luatojava.base.LuaContent;
import com.calnolor.video.luatojava.base.LuaResult;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HMT extends LuaContent {

    // 暴露给LUA的接口，提供lua调用
    private static final String ACTION_InitHMT = "initHMT";
    private static final String ACTION_OnAction = "onAction";

    private static HParams mParams;
    private static Context mContext;

    public HMT() {
        mContext = MyApplication.getInstance();
    }

    @Override
    public LuaResult execute(String action, JSONArray args, String callbackId) {
        LuaResult.Status status = LuaResult.Status.OK;
        String result = "";

        Util.Trace("[HMT]" + "...action =" + action + "...callbackId=="
                + callbackId);
        try {
            if (action.equals(ACTION_InitHMT)) {
                initHMT();
            } else if (action.equals(ACTION_OnAction)) {
                // The arguments must be at positions 0 to 2 with these types; otherwise a
                // JSONException is returned as JSON_EXCEPTION. Unknown actions match no branch and
                // still return OK.
                String actionName = args.getString(0);
                int actionCount = args.getInt(1);
                String jsonInfo = args.getString(2);
                onAction(actionName, actionCount, jsonInfo);
            }

            return new LuaResult(status, result);
        } catch (JSONException e) {
            return new LuaResult(LuaResult.Status.JSON_EXCEPTION);
        }
    }

    private static HMTNetWorkCallback mHMTNetWorkCallback = new HMTNetWorkCallback() {

        public void sendSuccess(String apiName) {
            Util.Trace("HMT sendSuccess " + apiName);
        }

        public void sendFail(String apiName, int status) {
            Util.Trace("HMT sendSusendFailccess " + apiName + " , status is " + status);
        }

        public void preSend(String apiName) {
            Util.Trace("HMT preSend " + apiName);
        }
    };

    public void initHMT() {
        HMTAgent.setHMTNetWorkCallback(mHMTNetWorkCallback);
        String channelID = Util.getInstance().getThirdPartCfg("channel");
        HMTAgent.setChannelId(channelID);
        Util.Trace("HMT CHANNEL ID is " + channelID);
        HMTAgent.Initialize(mContext, 0);
    }

    public void onAction(String actionName, int actionCount, String jsonInfo) {
        // mContext is null only if no instance was ever constructed; events are then silently
        // skipped.
        if (mContext != null) {
            Util.Trace("onAction actionName is " + actionName
                    + ", actionCount is " + actionCount + ", jsonInfo is " + jsonInfo);
            if (TextUtils.isEmpty(jsonInfo)) {
                HMTAgent.onAction(mContext, actionName, actionCount);
            } else {
                parseJsonString(jsonInfo);
                // Even when parsing fails, the event is sent, using the empty HParams that
                // parseJsonString made before the failure.
                HMTAgent.onAction(mContext, actionName, actionCount, mParams);
            }
        }
    }

    /**
     * This replaces the shared mParams on every call. optString turns every value into text, so
     * {"id":5,"tag":"a"} gives id="5" and tag="a", and a nested object is stored as its JSON text.
     */
    private void parseJsonString(String jsonString) {
        mParams = new HParams();
        try {
            JSONObject js = new JSONObject(jsonString);

            for (Iterator iter = js.keys(); iter.hasNext(); ) {
                String key = iter.next().toString();
                String value = js.optString(key);
                Util.Trace("hmt key: " + key + ", value: " + value);
                mParams.setParams(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
