/*
 * Passes Lua action calls to the payment SDK's initializeApp, queryPolicy, pay and exitApp calls.
 * For init, queryPolicy and pay, execute stores the callbackId in a static field, gives the SDK a
 * callback and returns OK with an empty result at once. Each callback formats a small JSON string
 * and posts it to m_Handler under its own message code. handleMessage maps the code back to the
 * stored id and hands the text to LuaManager.nativeAsyncRet. The ids are never cleared, so
 * repeating an action before its answer arrives sends that answer to the newer id.
 */
package com.calnolor.video.luatojavaimplement;

import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.zendarel.sdk.api.CallBack;
import com.zendarel.sdk.api.CommonInfo;
import com.zendarel.sdk.api.MiguSdk;
import com.zendarel.sdk.api.PayInfo;
import com.calnolor.video.Util;
import com.calnolor.video.VenusActivity;
import com.calnolor.video.luatojava.LuaManager;
import com.calnolor.video.luatojava.base.LuaContent;
import com.calnolor.video.luatojava.base.LuaResult;
import com.calnolor.video.luatojava.base.LuaResult.Status;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONObject;

public class MigusdkObserver extends LuaContent {

    private final static String ACTION_PAY = "pay";
    private final static String ACTION_INIT = "init";
    private final static String ACTION_EXIT= "exit";
    private final static String ACTION_QUERYPOLICY = "queryPolicy";
    private static MigusdkObserver instance = null;
    private static String MiguinitCallbackId=null;
    private static String MigupolicyCallbackId=null;
    private static String MigupayCallbackId=null;

    /**
     * Creates the single instance lazily and returns it on every later call.
     */
    public static MigusdkObserver  getInstance() {
        if (null == instance) {
            instance = new MigusdkObserver ();
        }
        return instance;
    }


    @Override
    public LuaResult execute(String action, JSONArray args, String callbackId) {
        Status status = Status.OK;
        String result = "";
        Util.Trace("[MigusdkObserver]..." + "action =" + action + "...callbackId==" + callbackId);
        try {
            if (action.equals(ACTION_INIT))
            {

                // Kept static so the handler can find it; each init call overwrites it.
                MiguinitCallbackId = callbackId;
                CallBack.IInitCallBack initCallBack = new CallBack.IInitCallBack() {

                    @Override

                    public void onResult(int resultCode, String result)
                    {
                        // For code 0 and text "ok" this builds {"resultCode":"0","message":"ok"}.
                        // The code is quoted as a string, and a null text becomes the quoted word
                        // null.
                        String resultStr = String.format("{\"resultCode\":\"%d\",\"message\":\"%s\"}",
                                resultCode,result==null?"null":result);
                        Message msg = new Message();
                        // Message code that m_Handler matches to MiguinitCallbackId.
                        msg.what = 0x0101;
                        msg.obj = resultStr;
                        m_Handler.sendMessage(msg);
                    }
                };
                MiguSdk.initializeApp(VenusActivity.appActivity, initCallBack);
            }
            else if (action.equals(ACTION_QUERYPOLICY))
            {
                MigupolicyCallbackId=callbackId;
                CallBack.IPolicyCallback iPolicyCallback = new CallBack.IPolicyCallback()
                {
                    @Override
                    public void onResult(int resultCode, String status,
                                         String message, boolean isRedFlagOpen)
                    {
                        // Same shape as the init result plus statusCode; isRedFlagOpen is not
                        // included.
                        String resultStr = String.format("{\"resultCode\":\"%d\",\"statusCode\":\"%s\",\"message\":\"%s\"}",
                                resultCode,status==null?"null":status,message==null?"null":message);
                        Message msg = new Message();
                        msg.what = 0x0102;
                        msg.obj = resultStr;
                        m_Handler.sendMessage(msg);
                    }
                };
                // If args[0] is not valid JSON, the parse error is only printed and queryPolicy
                // still runs with an unset CommonInfo. Missing keys become empty strings through
                // optString.
                CommonInfo commonInfo = new CommonInfo();
                try {

                    Util.Trace("[MigusdkObserver]..."+"commonInfo args ="+args.optString(0));
                    JSONObject js = new JSONObject(args.optString(0));

                    commonInfo.setOrderId(js.optString("orderId"));
                    commonInfo.setTel(js.optString("tel"));
                    commonInfo.setcType(js.optString("cType"));
                    commonInfo.setPrice(js.optString("price"));
                    // "1" means true; any other value, or a missing key, means false.
                    commonInfo.setMonthly((js.optString("isMonthly").equals("1"))?true:false);
                    commonInfo.setOperType(js.optString("OperType"));
                    String isSyn=js.optString("isSyn");
                    commonInfo.setSyn((isSyn.equals("1"))?true:false);
                    commonInfo.setReservedParam2(js.optString("reservedParam2"));
                    commonInfo.setReservedParam3(js.optString("reservedParam3"));
                    commonInfo.setReservedParam4(js.optString("reservedParam4"));
                    commonInfo.setReservedParam5(js.optString("reservedParam5"));
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Filled the same way from args[1]; a parse failure leaves it unset but it is
                // still sent.
                PayInfo payInfo = new PayInfo();
                try {
                    Util.Trace("[MigusdkObserver]..."+"payInfo args ="+args.optString(1));
                    JSONObject js = new JSONObject(args.optString(1));
                    payInfo.setOrderId(js.optString("orderId"));
                    payInfo.setPrice(js.optString("price"));
                    payInfo.setChannelId(js.optString("channelId"));
                    payInfo.setProductId(js.optString("productId"));
                    payInfo.setCpId(js.optString("cpId"));
                    payInfo.setVasType(js.optString("vasType"));
                    payInfo.setSpCode(js.optString("spCode"));
                    payInfo.setServCode(js.optString("servCode"));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The policy query always carries exactly one PayInfo.
                MiguSdk.queryPolicy((VenusActivity.appActivity),commonInfo, new PayInfo[] {payInfo}, iPolicyCallback);
            }
            else if (action.equals(ACTION_PAY))
            {
                MigupayCallbackId = callbackId;

                // Pay expects args[0] as the phone number, args[1] as olName, and args[2] as text
                // that is Base64-encoded below.
                String tel = args.optString(0);
                String olName = args.optString(1);
                CallBack.IPayCallback  iPayCallback= new CallBack.IPayCallback()
                {
                    @Override
                    public void onResult(int resultCode, String status, String message)
                    {
                        String resultStr = String.format("{\"resultCode\":\"%d\",\"statusCode\":\"%s\",\"message\":\"%s\"}",
                                resultCode,status==null?"null":status,message==null?"null":message);
                        Message msg = new Message();
                        msg.what = 0x0103;
                        msg.obj = resultStr;
                        m_Handler.sendMessage(msg);
                    }
                };
                byte[] encodeStr = null;
                try {
                    // Encodes the UTF-8 bytes with Base64.DEFAULT, which adds line breaks to the
                    // output, including one at the end.
                    encodeStr = Base64.encode((args.optString(2)).getBytes("UTF-8"), Base64.DEFAULT);
                    Util.Trace("[MigusdkObserver]..."+"encodeStr ="+new String(encodeStr));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                MiguSdk.pay(VenusActivity.appActivity,false, tel, olName, null,new String(encodeStr),null,
                        iPayCallback);
            }
            else if(action.equals(ACTION_EXIT))
                MiguSdk.exitApp(VenusActivity.appActivity);
            else
            {
                return new LuaResult(
                        Status.INVALID_ACTION);
            }

            // For init, queryPolicy and pay this only confirms the request; the SDK outcome
            // arrives later through m_Handler.
            return new LuaResult(status, result);
        } catch (Exception e) {
            // Any exception in the dispatch, not only JSON errors, is reported as JSON_EXCEPTION.
            return new LuaResult(Status.JSON_EXCEPTION);
        }
    }

    // Delivers SDK callback results back to the Lua side on the main thread
    private static Handler m_Handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            Util.Trace("[MigusdkObserver]..."+"msg.what=="+msg.what);
            // msg.obj is always the JSON string built by one of the callbacks above.
            Util.Trace("[MigusdkObserver]..."+"msg.obj=="+msg.obj.toString());
            // Message codes other than the three used above are ignored.
            if(msg.what==0x0101)
            {
                // If no init call has stored an id yet, the result is dropped.
                if(MiguinitCallbackId!=null){

                    Util.Trace("[MigusdkObserver]..."+"MiguinitCallbackId =="+MiguinitCallbackId);


                    // Status is always OK here; the SDK's own resultCode appears only inside the
                    // JSON text.
                    LuaManager.getInstance().nativeAsyncRet(MiguinitCallbackId,new LuaResult(Status.OK, msg.obj.toString()).getJSONString());

                }
            }
            else 	if(msg.what==0x0102)
            {
                if(MigupolicyCallbackId!=null){

                    Util.Trace("[MigusdkObserver]..."+"MigupolicyCallbackId =="+MigupolicyCallbackId);

                    LuaManager.getInstance().nativeAsyncRet(MigupolicyCallbackId,new LuaResult(Status.OK, msg.obj.toString()).getJSONString());

                }
            }
            else 	if(msg.what==0x0103)
            {

                if(MigupayCallbackId!=null){

                    Util.Trace("[MigusdkObserver]..."+"MigupayCallbackId =="+MigupayCallbackId);

                    LuaManager.getInstance().nativeAsyncRet(MigupayCallbackId,new LuaResult(Status.OK, msg.obj.toString()).getJSONString());

                }
            }

        }

    };




    @Override
    public boolean isSynch(String action) {
        // Every action is treated as asynchronous.
        return false;
    }


}
