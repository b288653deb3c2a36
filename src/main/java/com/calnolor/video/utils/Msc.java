/*
 * Runs Mandarin Chinese dictation through the iFlytek speech library, either with a headless
 * recognizer or with the library's recognizer dialog. Both paths first check the audio permission.
 * If it is missing they only request it and return, so the caller must start again after it is
 * granted. Each path creates the SpeechUtility once, guarded by its own flag. Non-final results
 * are parsed from JSON and sent as text to VenusActivity with event code 1. exit() tears down both
 * recognizers and resets the flags so the next start recreates them.
 */
package com.calnolor.video.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.calnolor.video.PermissionManager;
import com.calnolor.video.Util;
import com.calnolor.video.VenusActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Msc {
    /**
     * Static and overwritten by each new instance, so the most recent context is used for every
     * recognizer.
     */
    private static Context mContext;
    private Toast mToast;

    public Msc(Context context) {
        mContext = context;
        // One reused Toast, so each showTip replaces the previous text instead of stacking
        // messages.
        mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    public void startSpeechRecognize(){
        if(!PermissionManager.isGranted(PermissionManager.AUDIO)) {
            PermissionManager.requestPermission(PermissionManager.AUDIO, PermissionManager.RSPCODE_PERMISSION_AUDIO);
        }else {
            // The flag guards only the utility setup. A new recognizer is created and started on
            // every call.
            if(!isInited) {
                // 设置你申请的应用appid
                SpeechUtility.createUtility(mContext, "appid" + "=" + APPID);

                isInited = true;
            }

            //1.创建SpeechRecognizer对象，第二个参数：本地识别时传InitListener
            mIat = SpeechRecognizer.createRecognizer(mContext, null);
            //2.设置听写参数
            mIat.setParameter("domain", "iat");
            mIat.setParameter("language", "zh_cn");
            mIat.setParameter("accent", "mandarin");
            //3.开始听写
            mIat.startListening(mRecognizerListener);
        }
    }

    public void cancelSpeechRecognize() {
        if(null != mIat) {
            // 取消听写
            mIat.cancel();
        }
    }

    public void stopSpeechRecognize() {
        if(null != mIat) {
            // 停止听写
            mIat.stopListening();
        }
    }


    /**
     * The recognizer is cancelled and destroyed only if the headless path was initialised, and the
     * dialog only if the dialog path was. Each flag is reset so the next start runs setup again.
     */
    public static void exit(){
        if(isInited) {
            isInited = false;
            if(null != mIat) {
                mIat.cancel();
                mIat.destroy();
            }
        }

        if(isInited_UI) {
            isInited_UI = false;
            if(null != iatDialog) {
                iatDialog.cancel();
                iatDialog.destroy();
                iatDialog = null;
            }
        }
    }


    private static boolean isInited = false;
    private static final String APPID = "YOUR_APP_ID";
    private static SpeechRecognizer mIat = null;
    /**
     * Static listener shared by every headless recognizer. Begin, end and error are only logged.
     */
    private static RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            Util.Trace("czm onBeginOfSpeech");
        }

        @Override
        public void onError(SpeechError error) {
            Util.Trace("czm onError " + error.getErrorDescription());
        }

        @Override
        public void onEndOfSpeech() {
            Util.Trace("czm onEndOfSpeech");
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Only chunks with isLast false are parsed and forwarded. The final callback and empty
            // parses send nothing.
            if (!isLast && results != null && results.getResultString() != null) {
                String json = results.getResultString();
                String strContent = parseIatResult(json);
                if(!TextUtils.isEmpty(strContent)) {
                    VenusActivity.getInstance().nativesendeventstring(1, strContent);
                }
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };




    private static RecognizerDialog iatDialog = null;
    private static final String APPID_UI = "YOUR_APP_ID_UI";
    private static boolean isInited_UI = false;
    /**
     * Joins the first candidate word of each "ws" entry. For example
     * {"ws":[{"cw":[{"w":"ab"}]},{"cw":[{"w":"c"}]}]} yields "abc". Malformed JSON is caught, and
     * the text gathered before the error is returned, possibly empty.
     */
    private static String parseIatResult(String json) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);

            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    public void startSpeechRecognizeUI() {
        Util.Trace("zzzz startSpeechRecognizeUI entry");
        if(!PermissionManager.isGranted(PermissionManager.AUDIO)) {
            PermissionManager.requestPermission(PermissionManager.AUDIO, PermissionManager.RSPCODE_PERMISSION_AUDIO);
        }else {
            if(!isInited_UI) {
                // 设置你申请的应用appid
                SpeechUtility.createUtility(mContext, "appid" + "=" + APPID_UI);

                isInited_UI = true;
            }

            // 1.创建RecognizerDialog对象
            if(null != iatDialog) {
                // Any earlier dialog is cancelled and destroyed before being replaced, so only one
                // dialog is active at a time.
                iatDialog.cancel();
                iatDialog.destroy();
            }
            // Built on VenusActivity.appActivity rather than the stored context.
            iatDialog = new RecognizerDialog(VenusActivity.appActivity, null);
            //2.设置听写参数
            iatDialog.setParameter("language", "zh_cn");
            iatDialog.setParameter("accent", "mandarin");
            //3.设置回调接口
            iatDialog.setListener(recognizerDialogListener);
            //4.显示dialog，接收语音输入
            iatDialog.show();

            showTip("\ufffd\ubfea\u02bc\u02f5\ufffd\ufffd...");
        }
    }

    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            if (!isLast && result != null && result.getResultString() != null) {
                Util.Trace("zzzz recognizer result\ufffd\ufffd" + result.getResultString());
                String json = result.getResultString();
                String strContent = parseIatResult(json);
                Util.Trace("zzzz recognizer text\ufffd\ufffd" + strContent);
                if(!TextUtils.isEmpty(strContent)) {
                    VenusActivity.getInstance().nativesendeventstring(1, strContent);
                }
            }
        }

        /**
         * 识别回调错误.
         */
        @Override
        public void onError(SpeechError error) {
            // Shows the library's plain error text to the user instead of only logging it.
            showTip(error.getPlainDescription(true));
        }

    };

    /**
     * Posts to the activity's UI thread so the shared Toast is always touched there, whichever
     * thread the caller is on.
     */
    private void showTip(final String str) {
        VenusActivity.appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mToast.setText(str);
                mToast.show();
            }
        });
    }

}
