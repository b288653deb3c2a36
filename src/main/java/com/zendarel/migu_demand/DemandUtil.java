/*
 * Wraps a set of remote calls for videos, transcoding, publishing and image-and-text articles,
 * plus a blocking file-upload helper. Most request methods follow one pattern: they put the stored
 * uid and token plus caller values into a HashMap, send it through HttpUtil.exec either as a JSON
 * body or folded into the URL by ParamsTool.getParams, and turn the parsed response into onSuccess
 * or onFailure on the caller's listener, treating ret "0" as success. The uid and token are read
 * from shared preferences once, in the constructor, and the static mContext and
 * SysConstant.addressOfServer are state shared by every instance. The upload path runs readFile,
 * then getPhotoUpload, then Analys_UploadImage, and maskToken hides the token in log lines.
 */
package com.zendarel.migu_demand;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.wondervolley.http.HttpUtil;
import com.android.wondervolley.http.listener.JsonHttpListener;
import com.zendarel.migu_demand.bean.CommomRespons;
import com.zendarel.migu_demand.bean.list;
import com.zendarel.migu_demand.bean.param.CommonParam;
import com.zendarel.migu_demand.bean.param.ModifyVideoParams;
import com.zendarel.migu_demand.bean.param.PhotoAndTextModifyParams;
import com.zendarel.migu_demand.bean.param.PhotoAndTextSaveParams;
import com.zendarel.migu_demand.bean.param.QueryListByTagsParams;
import com.zendarel.migu_demand.bean.param.QueryListByUserIdParams;
import com.zendarel.migu_demand.bean.photoinfo.PhotoAndTextCommonResponse;
import com.zendarel.migu_demand.bean.photoinfo.PhotoAndTextDeleteInfo;
import com.zendarel.migu_demand.bean.photoinfo.PhotoAndTextModifyInfo;
import com.zendarel.migu_demand.bean.photoinfo.QueryByTagsInfo;
import com.zendarel.migu_demand.bean.photoinfo.QueryByUserIdInfo;
import com.zendarel.migu_demand.bean.realaddr.RealAddrResponse;
import com.zendarel.migu_demand.bean.snapshotinfo.SnapShotRespons;
import com.zendarel.migu_demand.bean.transinfo.TransCodeProgressResponse;
import com.zendarel.migu_demand.bean.transinfo.TransCodeStatusResponse;
import com.zendarel.migu_demand.bean.videoinfo.DeleteMyVideoRespon;
import com.zendarel.migu_demand.bean.videoinfo.MyVideoRespon;
import com.zendarel.migu_demand.bean.videoinfo.SearchVideoRespon;
import com.zendarel.migu_demand.bean.videoinfo.VideoRespons;
import com.zendarel.migu_demand.bean.videoinfo.VideoVidRespon;
import com.zendarel.migu_demand.listener.CommonResponseListener;
import com.zendarel.migu_demand.listener.DeleteUgcVideoListener;
import com.zendarel.migu_demand.listener.GetQueryVideoListener;
import com.zendarel.migu_demand.listener.GetRealAddrListener;
import com.zendarel.migu_demand.listener.GetTransCodeProgressListener;
import com.zendarel.migu_demand.listener.GetTransCodeStatusListener;
import com.zendarel.migu_demand.listener.GetUgcMyVideoListener;
import com.zendarel.migu_demand.listener.GetVideoSnapShotListener;
import com.zendarel.migu_demand.listener.GetVideoVidListener;
import com.zendarel.migu_demand.listener.PhotoAndTextDeleteListener;
import com.zendarel.migu_demand.listener.PhotoAndTextDetailListener;
import com.zendarel.migu_demand.listener.PhotoAndTextModifyListener;
import com.zendarel.migu_demand.listener.PhotoAndTextSaveListener;
import com.zendarel.migu_demand.listener.QueryListByTagListener;
import com.zendarel.migu_demand.listener.QueryListByUserIDListener;
import com.zendarel.migu_demand.listener.SearchVideoListener;
import com.zendarel.migu_demand.listener.VerifyTokenListener;
import com.zendarel.migu_demand.utils.ParamsTool;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package-private, so only code in com.zendarel.migu_demand can create or call it; each instance
 * carries the credentials it read when it was built.
 */
class DemandUtil {

    /**
     * Prefix for log lines in getRealAddress, getUgcMyVideoList, Associated_Sub_User,
     * getPhotoUpload and Analys_UploadImage.
     */
    private final static String TAG = "DemandUtil";
    /**
     * Static, so all instances share it and each new constructor call replaces it for the ones
     * that already exist; it always holds the application context, never an activity.
     */
    private static Context mContext;
    private static List<HashMap<String, Object>> firstList = new ArrayList<HashMap<String, Object>>();
    private List<list> playList;

    /**
     * 是否是测试环境
     */
    private boolean EnvTest = false;

    /**
     * Filled once from the preference key "uid", and an empty string when that key is unset; most
     * requests send it under "uid".
     */
    private String uid;
    /**
     * 校验码
     */
    private String token;

    /**
     * Credentials are copied when the object is built, so later changes to the stored "uid" or
     * "atoken" preferences reach only instances created after the change.
     */
    public DemandUtil(Context context, boolean EnvTest) {
        // Must run before pref(), because pref() dereferences mContext and would throw on null the
        // first time any instance is constructed.
        mContext = context.getApplicationContext();
        this.EnvTest = EnvTest;
        uid = pref().getString("uid", "");
        token = pref().getString("atoken", "");

    }

    /**
     * Every read goes through the application context, so the same preference store is used
     * whichever Context the caller passed in.
     */
    public SharedPreferences pref() {
        return GetSharedPreferences.prefs(mContext.getApplicationContext());
    }

    /**
     * Posts uid, token and vid as a JSON body to the video-list query path. The listener gets
     * onSuccess only when ret is "0" and a result is present; any other non-empty ret is handed to
     * onFailure as the raw code string.
     */
    protected void SearchVideoList(final Context context, String vid, final SearchVideoListener listener) {
        if (listener != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("uid", uid);
            params.put("token", token);
            params.put("vid", vid);
            final String param = ParamsTool.getJsonParam(params);
            HttpUtil.addHeader("Content-Type", "application/json");
            // Rewrites the static server address for the whole process. Nothing in this class
            // restores it, so once a test-mode instance runs, later requests from instances built
            // with EnvTest false also go to that address.
            if (EnvTest) {
                SysConstant.addressOfServer = "http://test.migucloud.com";
            }
            // The JSON body contains the token, so it is masked before logging.
            LogUtil.getInstance().info("getQueryVideoList:" + maskToken(param.toString()));
            HttpUtil.exec(SysConstant.addressOfServer + "/v0/query_videolist", param, new JsonHttpListener<SearchVideoRespon>() {
                @Override
                protected void onFailure(Throwable throwable, SearchVideoRespon respons) {
                    // A parsed body here yields an empty message rather than any server text; only
                    // a missing body produces the fixed fallback text.
                    if (respons != null) {
                        listener.onFailure("");
                    } else
                        listener.onFailure("获取失败");
                }

                @Override
                protected void onSuccess(int statusCode, Map<String, String> headers, SearchVideoRespon respons, JSONObject cookieObj, boolean fromCache) {
                    // When the body is null or ret is empty, neither listener callback runs, so
                    // callers waiting on the listener are never told.
                    if (respons != null && !TextUtils.isEmpty(respons.getRet())) {
                        if (respons.getRet().equals("0")) {
                            // A zero ret with a null result is also silent: no success and no
                            // failure is reported.
                            if (respons.getResult() != null)
                                listener.onSuccess(respons);
                        } else
                            listener.onFailure(respons.getRet());
                    }
                }
            });
        } else {
            // With no listener no request is sent; the toast only appears if a context was given.
            if (context != null)
                Tools.showToast(context, "数据错误");
        }
    }

    /**
     * Posts a paged, filtered query as JSON: offset and limit go through unchanged, together with
     * tags, catalog_id and title, an empty child value and two fixed flags. Success needs ret "0"
     * and a non-null result.
     */
    protected void getQueryVideoList(final Context context, int limit, int offset, String tags, int catalog_id, String title, final GetQueryVideoListener listener) {
        if (listener != null) {
            // Both values are fixed, so every call sends the same status and public_flag and
            // callers cannot change them.
            int status = 53;
            int public_flag = 41;
            HashMap<String, Object> params = new HashMap<>();
            params.put("uid", uid);
            params.put("token", token);
            params.put("offset", offset);
            params.put("limit", limit);
            params.put("public_flag", public_flag);
            params.put("status", status);
            params.put("tags", tags);
            params.put("catalog_id", catalog_id);
            params.put("child", "");
            params.put("title", title);
            final String param = ParamsTool.getJsonParam(params);
            HttpUtil.addHeader("Content-Type", "application/json");
            // onStart fires before the request is sent, so the listener sees a start even when the
            // request then fails; SearchVideoList has no such call.
            listener.onStart();
            if (EnvTest) {
                SysConstant.addressOfServer = "http://test.migucloud.com";
            }
            LogUtil.getInstance().info("getQueryVideoList:" + maskToken(param.toString()));
            HttpUtil.exec(SysConstant.addressOfServer + "/v0/query_videolist_advanced", param, new JsonHttpListener<VideoRespons>() {
                @Override
                protected void onFailure(Throwable throwable, VideoRespons respons) {
                    // Server text is preferred when the failed body carries a non-empty msg;
                    // otherwise the fixed fallback text is sent.
                    if (respons != null && !TextUtils.isEmpty(respons.getMsg())) {
                        listener.onFailure(respons.getMsg());
                    } else
                        listener.onFailure("获取失败");
                }

                @Override
                protected void onSuccess(int statusCode, Map<String, String> headers, VideoRespons respons, JSONObject cookieObj, boolean fromCache) {
                    if (respons != null && !TextUtils.isEmpty(respons.getRet())) {
                        if (respons.getRet().equals("0")) {
                            if (respons.getResult() != null)
                                listener.onSuccess(respons);
                        } else
                            listener.onFailure(respons.getRet());
                    }
                }
            });
        } else {
            if (context != null)
                Tools.showToast(context, "数据错误");
        }
    }

    /**
     * Here uid and token go into the query string, appended directly to the path, while the JSON
     * body carries only channelId, pageSize and pageNum.
     */
    protected void queryVidList(Context context, String channelId, int pageSize, int pageNum, final GetVideoVidListener listener) {
        if (listener != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("channelId", channelId);
            params.put("pageSize", pageSize);
            params.put("pageNum", pageNum);
            String param = ParamsTool.getJsonParam(params);
            HttpUtil.addHeader("Content-Type", "application/json");
            if (EnvTest) {
                SysConstant.addressOfServer = "http://test.migucloud.com";
            }
            // The logged body holds no token, and the URL that does hold it is not logged, so no
            // masking is needed on this line.
            LogUtil.getInstance().info("getVideoVidList:" + param.toString());
            HttpUtil.exec(SysConstant.addressOfServer + "/l2/record/queryVidList" + "?uid=" + uid + "&token=" + token, param, new JsonHttpListener<VideoVidRespon>() {
                @Override
                protected void onFailure(Throwable throwable, VideoVidRespon respons) {
                    if (respons != null && !TextUtils.isEmpty(respons.getMsg())) {
                        listener.onFailure(respons.getMsg());
                    } else
                        listener.onFailure("获取失败");
                }

                @Override
                protected void onSuccess(int statusCode, Map<String, String> headers, VideoVidRespon respons, JSONObject cookieObj, boolean fromCache) {
                    if (respons != null && !TextUtils.isEmpty(respons.getRet())) {
                        if (respons.getRet().equals("0")) {
                            if (respons.getResult() != null)
                                listener.onSuccess(respons);
                        } else
                            listener.onFailure(respons.getRet());
                    }
                }
            });
        } else {
            if (context != null)
                Tools.showToast(context, "数据错误");
        }
    }

    /**
     * Guards first on a non-empty vid and then on a listener; either missing gives the toast and
     * no request. It hits the same path as SearchVideoList but parses into SnapShotRespons.
     */
    protected void getVideoShotImg(final Context context, final String vid, final GetVideoSnapShotListener listener) {
        if (!TextUtils.isEmpty(vid)) {
            if (listener != null) {
                // Runs before the parameters are built and before the EnvTest switch, so onStart
                // is reported even if building the request throws.
                listener.onStart();
                HashMap<String, Object> params = new HashMap<>();
                params.put("uid", uid);
                params.put("vid", vid);
                params.put("token", token);
                String param = ParamsTool.getJsonParam(params);
                if (EnvTest) {
                    SysConstant.addressOfServer = "http://test.migucloud.com";
                }
                HttpUtil.addHeader("Content-Type", "application/json");
                HttpUtil.exec(SysConstant.addressOfServer + "/v0/query_videolist", param, new JsonHttpListener<SnapShotRespons>() {
                    @Override
                    protected void onFailure(Throwable throwable, SnapShotRespons respons) {
                        if (respons != null && !TextUtils.isEmpty(respons.getMsg())) {
                            listener.onFailure(respons.getMsg());
                        } else
                            listener.onFailure("获取失败");
                    }

                    @Override
                    protected void onSuccess(int statusCode, Map<String, String> headers, SnapShotRespons respons, JSONObject cookieObj, boolean fromCache) {
                        // Logs the parsed object before any check, so a null body is logged as
                        // well.
                        LogUtil.getInstance().debug("获取视频截图返回信息:" + respons);
                        if (respons != null && !TextUtils.isEmpty(respons.getRet())) {
                            if (respons.getRet().equals("0")) {
                                if (respons.getResult() != null)
                                    listener.onSuccess(respons);
                            } else
                                listener.onFailure(respons.getMsg());
                        }
                    }
                });
            } else {
                if (context != null)
                    Tools.showToast(context, "数据错误");
            }
        } else {
            if (context != null)
                Tools.showToast(context, "数据错误");
        }
    }

    /**
     * Copies every field of ModifyVideoParams into the edit request next to uid and token. It
     * checks for a null modifyParams before the listener, and either null gives a toast and no
     * request.
     */
    public void modifyVideo(final Context context, ModifyVideoParams modifyParams, final CommonResponseListener listener) {
        if (modifyParams != null) {
            if (listener != null) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("uid", uid);
                params.put("vid", modifyParams.getVid());
                params.put("token", token);
                params.put("title", modifyParams.getTitle());
                params.put("tags", modifyParams.getTags());
                params.put("summary", modifyParams.getSummary());
                params.put("introduction", modifyParams.getIntroduction());
                params.put("cover_img", modifyParams.getCover_img());
                params.put("catalog_id", modifyParams.getCatalog_id());
                params.put("catalog_name", modifyParams.getCatalog_name());
                final String param = ParamsTool.getJsonParam(params);
                if (EnvTest) {
                    SysConstant.addressOfServer = "http://test.migucloud.com";
                }
                HttpUtil.addHeader("Content-Type", "application/json");
                LogUtil.getInstance().info("modifyVideo:" + maskToken(param.toString()));
                HttpUtil.exec(SysConstant.addressOfServer + "/v0/edit_video", param, new JsonHttpListener<CommomRespons>() {
                    @Override
                    protected void onFailure(Throwable throwable, CommomRespons respons) {
                        if (respons != null && !TextUtils.isEmpty(respons.getMsg())) {
                            listener.onFailure(respons.getMsg());
                        } else
                            listener.onFailure("编辑失败");
                    }

                    @Override
                    protected void onSuccess(int statusCode, Map<String, String> headers, CommomRespons respons, JSONObject cookieObj, boolean fromCache) {
                        // Unlike the list queries there is no empty-ret guard, and a non-zero ret
                        // reports msg rather than the code.
                        if (respons != null) {
                            if (respons.getRet().equals("0")) {
                                listener.onSuccess(respons);
                            } else {
                                listener.onFailure(respons.getMsg());
                            }
                        }
                    }
                });
            } else {
                if (context != null)
                    Tools.showToast(context, "数据错误");
            }
        } else {
            if (context != null)
                Tools.showToast(context, "数据错误");
        }
    }

    /**
     * Both null checks share one branch: a missing listener or missing params both lead to the
     * toast and no request.
     */
    public void deleteVideo(final Context context, CommonParam deleteParams, final CommonResponseListener listener) {
        if (listener != null && deleteParams != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("uid", uid);
            params.put("vid", deleteParams.getVid());
            params.put("token", token);
            String param = ParamsTool.getJsonParam(params);
            // The JSON body carries the token, so it is masked before logging.
            LogUtil.getInstance().info("deleteVideo:" + maskToken(param));
            HttpUtil.addHeader("Content-Type", "application/json");
            if (EnvTest) {
                SysConstant.addressOfServer = "http://test.migucloud.com";
            }
            HttpUtil.exec(SysConstant.addressOfServer + "/v0/delete_video", param, new JsonHttpListener<CommomRespons>() {
                @Override
                protected void onFailure(Throwable throwable, CommomRespons respons) {
                    if (respons != null && !TextUtils.isEmpty(respons.getMsg())) {
                        listener.onFailure(respons.getMsg());
                    } else
                        listener.onFailure("删除失败");
                }

                @Override
                protected void onSuccess(int statusCode, Map<String, String> headers, CommomRespons respons, JSONObject cookieObj, boolean fromCache) {
                    if (respons != null) {
                        // A non-zero ret is passed to onFailure as the code itself, not as the
                        // server message.
                        if (respons.getRet().equals("0")) {
                            listener.onSuccess(respons);
                        } else
                            listener.onFailure(respons.getRet());
                    }
                }
            });
        } else {
            if (context != null)
                Tools.showToast(context, "数据错误");
        }
    }

    /**
     * Sends no token, only uid, vid and an empty vtype folded into the URL. A null listener is
     * ignored silently here, without the toast the other methods show.
     */
    public void getRealAddress(final Context context, String vid, final GetRealAddrListener listener) {
        if (listener != null) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("uid", uid);
            param.put("vid", vid);
            param.put("vtype", "");
            if (EnvTest) {
                SysConstant.addressOfServer = "http://test.migucloud.com";
            }
            // The URL is built after the EnvTest switch, so it picks up the test address when that
            // flag is set.
            String url = ParamsTool.getParams(SysConstant.addressOfServer + "/v3/query_spotviurl", param);
            LogUtil.getInstance().debug(TAG + "获取真实点播地址:url = " + url);
            HttpUtil.exec(url, new JsonHttpListener<RealAddrResponse>() {
                @Override
                protected void onFailure(Throwable throwable, RealAddrResponse respons) {
                    if (respons != null && !TextUtils.isEmpty(respons.getMsg())) {
                        listener.onFailure(respons.getMsg());
                    } else
                        listener.onFailure("获取失败");
                }

                @Override
                protected void onSuccess(int statusCode, Map<String, String> headers, RealAddrResponse respons, JSONObject cookieObj, boolean fromCache) {
                    if (respons != null) {
                        if (respons.getRet().equals("0")) {
                            listener.onSuccess(respons);
                        } else
                            listener.onFailure(respons.getRet());
                    }
                }
            });
        }
    }

    /**
     * Uses a different result scheme from the ret-based calls: resultCode "0000" marks success,
     * and resultDesc must also be non-null before onSuccess fires. All parameters, including the
     * keys "lables" and "orderby", travel in the URL.
     */
    protected void getUgcMyVideoList(final Context context, String userid, int start, int limit, int orderby, String lables, String name, final GetUgcMyVideoListener listener) {
        if (listener != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("uid", uid);
            params.put("token", token);
            params.put("userid", userid);
            params.put("start", start);
            params.put("limit", limit);
            params.put("orderby", orderby);
            params.put("lables", lables);
            params.put("name", name);
            if (EnvTest) {
                SysConstant.addressOfServer = "http://test.migucloud.com";
            }
            final String URL = SysConstant.addressOfServer + "/v0/get_ugc_mgvideo_list";
            String url = ParamsTool.getParams(URL, params);
            // The URL contains the token, so it is masked before logging.
            LogUtil.getInstance().debug(TAG + "获取我的点播列表:url = " + maskToken(url));
            HttpUtil.exec(url, new JsonHttpListener<MyVideoRespon>() {
                @Override
                protected void onFailure(Throwable throwable, MyVideoRespon respons) {
                    // resultDesc is used only when a body parsed with a code other than "0000"; a
                    // parsed body that carries "0000" still gets the fixed fallback text.
                    if (respons != null && !respons.getResultCode().equals("0000")) {
                        listener.onFailure(respons.getResultDesc());
                    } else
                        listener.onFailure("获取失败");
                }

                @Override
                protected void onSuccess(int statusCode, Map<String, String> headers, MyVideoRespon respons, JSONObject cookieObj, boolean fromCache) {
                    if (respons != null) {
                        if (respons.getResultCode().equals("0000")) {
                            if (respons.getResultDesc() != null)
                                listener.onSuccess(respons);
                        } else
                            listener.onFailure("" + respons.getResultCode());
                    }
                }
            });
        } else {
            if (context != null)
                Tools.showToast(context, "数据错误");
        }
    }

    /**
     * Folds uid, vid, userid and token into the URL; the URL is not logged, so the token never
     * reaches the log here.
     */
    public void deleteUgcMyVideo(final Context context, String userid, String vid, final DeleteUgcVideoListener listener) {
        if (listener != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("uid", uid);
            params.put("vid", vid);
            params.put("userid", userid);
            params.put("token", token);
            if (EnvTest) {
                SysConstant.addressOfServer = "http://test.migucloud.com";
            }
            final String URL = SysConstant.addressOfServer + "/v0/delete_ugc_mgvideo";
            String url = ParamsTool.getParams(URL, params);
            HttpUtil.exec(url, new JsonHttpListener<DeleteMyVideoRespon>() {
                @Override
                protected void onFailure(Throwable throwable, DeleteMyVideoRespon respons) {
                    if (respons != null && !TextUtils.isEmpty(respons.getMsg())) {
                        listener.onFailure(respons.getMsg());
                    } else
                        listener.onFailure("删除失败");
                }

                @Override
                protected void onSuccess(int statusCode, Map<String, String> headers, DeleteMyVideoRespon respons, JSONObject cookieObj, boolean fromCache) {
                    if (respons != null) {
                        // A zero ret gives onSuccess with the whole DeleteMyVideoRespon; any other
                        // ret is passed on as the raw code.
                        if (respons.getRet().equals("0")) {
                            listener.onSuccess(respons);
                        } else
                            listener.onFailure(respons.getRet());
                    }
                }
            });
        } else {
            if (context != null)
                Tools.showToast(context, "数据错误");
        }
    }

    /**
     * Sends the same four URL parameters as deleteUgcMyVideo to a different path, and reports
     * through the same DeleteMyVideoRespon, DeleteUgcVideoListener and fixed fallback text.
     */
    public void Associated_Sub_User(final Context context, String userid, String vid, final DeleteUgcVideoListener listener) {
        if (listener != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("uid", uid);
            params.put("vid", vid);
            params.put("userid", userid);
            params.put("token", token);
            if (EnvTest) {
                SysConstant.addressOfServer = "http://test.migucloud.com";
            }
            final String URL = SysConstant.addressOfServer + "/v0/get_mgvideo_mask";
            String url = ParamsTool.getParams(URL, params);
            // Both the URL and the params map contain the token, so each is masked separately
            // before logging.
            LogUtil.getInstance().debug(TAG + "关联子用户标识:url = " + maskToken(url) + "---params= " + maskToken(params.toString()));
            HttpUtil.exec(url, new JsonHttpListener<DeleteMyVideoRespon>() {
                @Override
                protected void onFailure(Throwable throwable, DeleteMyVideoRespon respons) {
                    if (respons != null && !TextUtils.isEmpty(respons.getMsg())) {
                        listener.onFailure(respons.getMsg());
                    } else
                        listener.onFailure("删除失败");
                }

                @Override
                protected void onSuccess(int statusCode, Map<String, String> headers, DeleteMyVideoRespon respons, JSONObject cookieObj, boolean fromCache) {
                    if (respons != null) {
                        if (respons.getRet().equals("0")) {
                            listener.onSuccess(respons);
                        } else
                            listener.onFailure(respons.getRet());
                    }
                }
            });
        } else {
            if (context != null)
                Tools.showToast(context, "数据错误");
        }
    }

    /**
     * Posts uid, vid and token as JSON and passes an extra false argument to exec, whose meaning
     * is defined inside HttpUtil. A null listener sends nothing and shows no toast.
     */
    public void getTransCodeStatus(final Context context, String vid, final GetTransCodeStatusListener listener) {
        if (listener != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("uid", uid);
            params.put("vid", vid);
            params.put("token", token);
            String param = ParamsTool.getJsonParam(params);
            HttpUtil.addHeader("Content-Type", "application/json");
            if (EnvTest) {
                SysConstant.addressOfServer = "http://test.migucloud.com";
            }
            HttpUtil.exec(SysConstant.addressOfServer + "/v0/trans_query_status", param, new JsonHttpListener<TransCodeStatusResponse>() {
                @Override
                protected void onFailure(Throwable throwable, TransCodeStatusResponse respons) {
                    if (respons != null && !TextUtils.isEmpty(respons.getMsg())) {
                        listener.onFailure(respons.getMsg());
                    } else
                        listener.onFailure("获取失败");
                }

                @Override
                protected void onSuccess(int statusCode, Map<String, String> headers, TransCodeStatusResponse respons, JSONObject cookieObj, boolean fromCache) {
                    if (respons != null) {
                        // A non-zero ret reaches onFailure as the code string, and a null body
                        // reaches neither callback.
                        if (respons.getRet().equals("0")) {
                            listener.onSuccess(respons);
                        } else
                            listener.onFailure(respons.getRet());
                    }
                }
            }, false);
        }
    }

    /**
     * Same request shape and extra false argument as getTransCodeStatus, sent to the progress
     * path. It adds onStart before the send, and a null listener is ignored with no toast.
     */
    public void getTransCodeProggrss(final Context context, String vid, final GetTransCodeProgressListener listener) {

        if (listener != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("uid", uid);
            params.put("vid", vid);
            params.put("token", token);
            final String param = ParamsTool.getJsonParam(params);
            HttpUtil.addHeader("Content-Type", "application/json");
            listener.onStart();
            if (EnvTest) {
                SysConstant.addressOfServer = "http://test.migucloud.com";
            }
            HttpUtil.exec(SysConstant.addressOfServer + "/v0/trans_query_present", param, new JsonHttpListener<TransCodeProgressResponse>() {
                @Override
                protected void onFailure(Throwable throwable, TransCodeProgressResponse respons) {
                    if (respons != null && !TextUtils.isEmpty(respons.getMsg())) {
                        listener.onFailure(respons.getMsg());
                    } else
                        listener.onFailure("获取失败");
                }

                @Override
                protected void onSuccess(int statusCode, Map<String, String> headers, TransCodeProgressResponse respons, JSONObject cookieObj, boolean fromCache) {
                    if (respons != null) {
                        if (respons.getRet().equals("0")) {
                            listener.onSuccess(respons);
                        } else
                            listener.onFailure(respons.getRet());

                    }
                }
            }, false);
        }
    }

    /**
     * Passes publishStatus through as an integer under "publishstatus". A null params or a null
     * listener gives the toast; unlike its neighbours this method sets no Content-Type header, so
     * whatever header HttpUtil holds at that point applies.
     */
    public void setVideoPublish(final Context context, CommonParam params, int publishStatus, final CommonResponseListener listener) {
        if (params != null) {
            if (listener != null) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("uid", uid);
                map.put("vid", params.getVid());
                map.put("token", token);
                map.put("publishstatus", publishStatus);
                if (EnvTest) {
                    SysConstant.addressOfServer = "http://test.migucloud.com";
                }
                final String param = ParamsTool.getJsonParam(map);
                HttpUtil.exec(SysConstant.addressOfServer + "/v0/video_publish", param, new JsonHttpListener<CommomRespons>() {
                    @Override
                    protected void onFailure(Throwable throwable, CommomRespons respons) {
                        if (respons != null && !TextUtils.isEmpty(respons.getMsg())) {
                            listener.onFailure(respons.getMsg());
                        } else
                            listener.onFailure("设置失败");
                    }

                    @Override
                    protected void onSuccess(int statusCode, Map<String, String> headers, CommomRespons respons, JSONObject cookieObj, boolean fromCache) {
                        if (respons != null) {
                            // A non-zero ret with an empty msg reaches neither callback.
                            if (respons.getRet().equals("0"))
                                listener.onSuccess(respons);
                            else if (!TextUtils.isEmpty(respons.getMsg())) {
                                listener.onFailure(respons.getMsg());
                            }
                        }
                    }
                });
            } else {
                if (context != null)
                    Tools.showToast(context, "数据错误");
            }
        } else {
            if (context != null)
                Tools.showToast(context, "数据错误");
        }
    }


    /**
     * Posts to the fixed SysConstant.PhotoAndTextSave address, not one built from addressOfServer,
     * so the EnvTest switch has no effect on it. Success is ret "0"; any other ret is reported as
     * the code.
     */
    protected void getPhontAndTextSave(final Context mContext, PhotoAndTextSaveParams mPhotoAndTextSaveParams, final PhotoAndTextSaveListener listener) {
        if (mPhotoAndTextSaveParams != null) {
            if (listener != null) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("uid", uid);
                params.put("token", token);
                // A HashMap keeps one value per key, so this put replaces the stored uid added
                // above, and the body carries the user id from the params object instead.
                params.put("uid", mPhotoAndTextSaveParams.getUserId());
                params.put("title", mPhotoAndTextSaveParams.getTitle());
                params.put("content", mPhotoAndTextSaveParams.getContent());
                params.put("author", mPhotoAndTextSaveParams.getAuthor());
                params.put("summary", mPhotoAndTextSaveParams.getSummary());
                params.put("topicTags", mPhotoAndTextSaveParams.getTopicTags());
                params.put("filterType", mPhotoAndTextSaveParams.getFilterType());
                params.put("clientId", mPhotoAndTextSaveParams.getClientId());
                params.put("category", mPhotoAndTextSaveParams.getCategory());
                final String param = ParamsTool.getJsonParam(params);
                // The token still goes out in the body even though the uid has been replaced.
                HttpUtil.exec(SysConstant.PhotoAndTextSave, param, new JsonHttpListener<PhotoAndTextCommonResponse>() {
                    @Override
                    protected void onFailure(Throwable throwable, PhotoAndTextCommonResponse response) {
                        if (response != null && !TextUtils.isEmpty(response.getMsg())) {
                            listener.onFailure(response.getMsg());
                        } else
                            listener.onFailure("保存失败");
                    }

                    @Override
                    protected void onSuccess(int statusCode, Map<String, String> headers, PhotoAndTextCommonResponse respons, JSONObject cookieObj, boolean fromCache) {
                        if (respons != null) {
                            if (respons.getRet().equals("0")) {
                                listener.onSuccess(respons);
                            } else
                                listener.onFailure(respons.getRet());

                        }
                    }
                });
            } else {
                if (mContext != null)
                    Tools.showToast(mContext, "数据错误");
            }
        } else {
            if (mContext != null)
                Tools.showToast(mContext, "数据错误");
        }
    }

    /**
     * Posts paging values to SysConstant.queryByUserId, a fixed address that EnvTest does not
     * change. Both a null params object and a null listener lead to the toast.
     */
    protected void getQueryListByUserId(final Context mContext, QueryListByUserIdParams mQueryListByUserIdParams, final QueryListByUserIDListener listener) {
        if (mQueryListByUserIdParams != null) {
            if (listener != null) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("uid", uid);
                params.put("token", token);
                params.put("pageSize", mQueryListByUserIdParams.getPageSize());
                params.put("pageNum", mQueryListByUserIdParams.getPageNum());
                // Replaces the stored uid put earlier, as in getPhontAndTextSave, so the request
                // names the user from the params object.
                params.put("uid", mQueryListByUserIdParams.getUserId());
                final String param = ParamsTool.getJsonParam(params);
                HttpUtil.exec(SysConstant.queryByUserId, param, new JsonHttpListener<QueryByUserIdInfo>() {

                    @Override
                    protected void onFailure(Throwable throwable, QueryByUserIdInfo response) {
                        if (response != null && !TextUtils.isEmpty(response.getMsg())) {
                            listener.onFailure(response.getMsg());
                        } else
                            listener.onFailure("获取数据失败");
                    }

                    @Override
                    protected void onSuccess(int statusCode, Map<String, String> headers, QueryByUserIdInfo respons, JSONObject cookieObj, boolean fromCache) {
                        if (respons != null) {
                            if (respons.getRet().equals("0")) {
                                listener.onSuccess(respons);
                            } else
                                listener.onFailure(respons.getRet());

                        }

                    }
                });

            } else {
                if (mContext != null)
                    Tools.showToast(mContext, "数据错误");
            }
        } else {
            if (mContext != null)
                Tools.showToast(mContext, "数据错误");
        }
    }

    /**
     * Posts pageSize, pageNum and tags to SysConstant.queryByUserTags. Here the stored uid is not
     * overwritten, because no params field goes under "uid".
     */
    protected void getQueryListByTags(final Context mContext, QueryListByTagsParams mQueryListByTagsParams, final QueryListByTagListener listener) {
        if (mQueryListByTagsParams != null) {
            if (listener != null) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("uid", uid);
                params.put("token", token);
                params.put("pageSize", mQueryListByTagsParams.getPageSize());
                params.put("pageNum", mQueryListByTagsParams.getPageNum());
                params.put("tags", mQueryListByTagsParams.getTags());
                final String param = ParamsTool.getJsonParam(params);
                HttpUtil.exec(SysConstant.queryByUserTags, param, new JsonHttpListener<QueryByTagsInfo>() {

                    @Override
                    protected void onFailure(Throwable throwable, QueryByTagsInfo response) {
                        if (response != null && !TextUtils.isEmpty(response.getMsg())) {
                            listener.onFailure(response.getMsg());
                        } else
                            listener.onFailure("获取数据失败");
                    }

                    @Override
                    protected void onSuccess(int statusCode, Map<String, String> headers, QueryByTagsInfo respons, JSONObject cookieObj, boolean fromCache) {
                        if (respons != null) {
                            if (respons.getRet().equals("0")) {
                                listener.onSuccess(respons);
                            } else
                                listener.onFailure(respons.getRet());

                        }

                    }
                });

            } else {
                if (mContext != null)
                    Tools.showToast(mContext, "数据错误");
            }
        } else {
            if (mContext != null)
                Tools.showToast(mContext, "数据错误");
        }
    }


    /**
     * A null or empty articleId gives the toast before the listener is checked. The response is
     * parsed as QueryByTagsInfo, so the detail listener receives that type.
     */
    protected void getPhotoTextDetail(final Context mContext, String articleId, final PhotoAndTextDetailListener listener) {
        if (!TextUtils.isEmpty(articleId)) {
            if (listener != null) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("uid", uid);
                params.put("token", token);
                params.put("articleId", articleId);
                final String param = ParamsTool.getJsonParam(params);
                // Fixed SysConstant.PhotoAndTextDetail address; EnvTest does not affect it.
                HttpUtil.exec(SysConstant.PhotoAndTextDetail, param, new JsonHttpListener<QueryByTagsInfo>() {

                    @Override
                    protected void onFailure(Throwable throwable, QueryByTagsInfo response) {
                        if (response != null && !TextUtils.isEmpty(response.getMsg())) {
                            listener.onFailure(response.getMsg());
                        } else
                            listener.onFailure("获取数据失败");
                    }

                    @Override
                    protected void onSuccess(int statusCode, Map<String, String> headers, QueryByTagsInfo respons, JSONObject cookieObj, boolean fromCache) {
                        if (respons != null) {
                            if (respons.getRet().equals("0")) {
                                listener.onSuccess(respons);
                            } else
                                listener.onFailure(respons.getRet());

                        }
                    }
                });

            } else {
                if (mContext != null)
                    Tools.showToast(mContext, "数据错误");
            }
        } else {
            if (mContext != null)
                Tools.showToast(mContext, "数据错误");
        }
    }


    /**
     * Unlike the save request, this body sends the article under "id" and carries no author field.
     * The address comes from SysConstant.PhotoAndTextModify, so EnvTest has no effect.
     */
    protected void getPhotoAndTextModify(final Context mContext, PhotoAndTextModifyParams mPhotoAndTextModifyParams, final PhotoAndTextModifyListener listener) {
        if (mPhotoAndTextModifyParams != null) {
            if (listener != null) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("uid", uid);
                params.put("token", token);
                params.put("id", mPhotoAndTextModifyParams.getId());
                params.put("title", mPhotoAndTextModifyParams.getTitle());
                params.put("content", mPhotoAndTextModifyParams.getContent());
                params.put("summary", mPhotoAndTextModifyParams.getSummary());
                params.put("topicTags", mPhotoAndTextModifyParams.getTopicTags());
                params.put("filterType", mPhotoAndTextModifyParams.getFilterType());
                params.put("clientId", mPhotoAndTextModifyParams.getClientId());
                params.put("category", mPhotoAndTextModifyParams.getCategory());
                final String param = ParamsTool.getJsonParam(params);
                HttpUtil.exec(SysConstant.PhotoAndTextModify, param, new JsonHttpListener<PhotoAndTextModifyInfo>() {
                    @Override
                    protected void onFailure(Throwable throwable, PhotoAndTextModifyInfo createChannelInfo) {

                        // Server msg is used when present, otherwise the fixed fallback text.
                        if (createChannelInfo != null && !TextUtils.isEmpty(createChannelInfo.getMsg())) {
                            listener.onFailure(createChannelInfo.getMsg());
                        } else
                            listener.onFailure("图文修改失败");
                    }

                    @Override
                    protected void onSuccess(int statusCode, Map<String, String> headers, PhotoAndTextModifyInfo respons, JSONObject cookieObj, boolean fromCache) {
                        if (respons != null) {
                            if (respons.getRet().equals("0")) {
                                listener.onSuccess(respons);
                            } else
                                listener.onFailure(respons.getRet());
                        }
                    }
                });
            } else {
                if (mContext != null)
                    Tools.showToast(mContext, "数据错误");
            }
        } else {
            if (mContext != null)
                Tools.showToast(mContext, "数据错误");
        }
    }

    /**
     * A null or empty articleId gives the toast; otherwise uid, token and articleId are posted to
     * the fixed delete address.
     */
    protected void getPhotoAndTextDelete(final Context mContext, String articleId, final PhotoAndTextDeleteListener listener) {
        if (!TextUtils.isEmpty(articleId)) {
            if (listener != null) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("uid", uid);
                params.put("token", token);
                params.put("articleId", articleId);
                final String param = ParamsTool.getJsonParam(params);
                HttpUtil.exec(SysConstant.PhotoAndTextDelete, param, new JsonHttpListener<PhotoAndTextDeleteInfo>() {

                    @Override
                    protected void onFailure(Throwable throwable, PhotoAndTextDeleteInfo response) {
                        if (response != null && !TextUtils.isEmpty(response.getMsg())) {
                            listener.onFailure(response.getMsg());
                        } else
                            listener.onFailure("图文删除失败");
                    }

                    @Override
                    protected void onSuccess(int statusCode, Map<String, String> headers, PhotoAndTextDeleteInfo respons, JSONObject cookieObj, boolean fromCache) {
                        if (respons != null) {
                            if (respons.getRet().equals("0")) {
                                listener.onSuccess(respons);
                            } else
                                listener.onFailure(respons.getRet());

                        }
                    }
                });

            } else {
                if (mContext != null)
                    Tools.showToast(mContext, "数据错误");
            }
        } else {
            if (mContext != null)
                Tools.showToast(mContext, "数据错误");
        }
    }


    /**
     * Sends the stored token under the key "atoken" with the uid in the URL, and reports through a
     * single result(boolean, response) callback instead of separate success and failure methods. A
     * null listener sends nothing.
     */
    protected void verifyToken(final VerifyTokenListener listener) {
        if (listener != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("uid", uid);
            map.put("atoken", token);
            if (EnvTest) {
                SysConstant.addressOfServer = "http://test.migucloud.com";
            }
            final String url = ParamsTool.getParams(SysConstant.addressOfServer + "/a0/user/atoken/verify", map);
            HttpUtil.exec(url, new JsonHttpListener<CommomRespons>() {
                @Override
                protected void onFailure(Throwable throwable, CommomRespons respons) {
                    // Both branches give the same call, false with whatever body parsed, so
                    // callers must handle a null response.
                    if (respons != null)
                        listener.result(false, respons);
                    else
                        listener.result(false, null);
                }

                @Override
                protected void onSuccess(int statusCode, Map<String, String> headers, CommomRespons respons, JSONObject cookieObj, boolean fromCache) {
                    // A null body on the success path reaches no callback at all.
                    if (respons != null) {
                        if (respons.getRet().equals("0"))
                            listener.result(true, respons);
                        else
                            listener.result(false, respons);
                    }
                }
            });
        }
    }

    /**
     * 通过某个文件的绝对地址--返回该文件的内容(byte[]的形式)
     */
    public static byte[] readFile(String filepath) {
        // File.length() gives 0 for a missing file, so that case allocates an empty array, and the
        // FileInputStream constructor then throws and the catch returns null.
        File urlFile = new File(filepath);
        // Because of the int cast, only files up to Integer.MAX_VALUE bytes fit in the array.
        int size = (int) urlFile.length();
        // The array is sized once from the length seen at this moment; the loop never grows it.
        byte[] tempbytes = new byte[size];
        int byteread = 0;
        BufferedInputStream input = null;

        try {
            // 打开文件
            input = new BufferedInputStream(new FileInputStream(urlFile));
            // 读取文件
            while (byteread < tempbytes.length) {
                int k = input.read(tempbytes, byteread,
                        tempbytes.length - byteread);
                // -1 means the end of the stream, which stops the loop early if the file holds
                // fewer bytes than were counted.
                if (k == -1) break;
                byteread = byteread + k;
            }
        } catch (Exception e) {
            // A missing or unreadable file gives null, so no zero-filled bytes are sent.
            e.printStackTrace();
            return null;
        } finally {
            // Closing in finally frees the file handle on success and failure alike; a failed
            // close is ignored.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }

        return tempbytes;
    }

    /**
     * 至上传接口---文件
     */
    public String getPhotoUpload(byte[] buffer, String file_ugc_type) {
        // Blocks the calling thread for the whole exchange, and Android refuses network work on
        // the main thread, so callers must run it in the background. It posts the raw bytes to the
        // upload path with type fixed to "article" and returns the response body text, or an empty
        // string.
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("token", token);
        map.put("type", "article");
        map.put("file_ugc_type", file_ugc_type);
        if (EnvTest) {
            SysConstant.addressOfServer = "http://test.migucloud.com";
        }
        String requestURL = ParamsTool.getParams(SysConstant.addressOfServer + "/interface/upload/index", map);
        String strResult = "";
        LogUtil.getInstance().info(TAG + "上传图片路径:url = " + maskToken(requestURL));
        // A new client is created for each call and shut down in finally, so no connection
        // outlives the method.
        HttpPost httpRequest = new HttpPost(requestURL);
        HttpClient httpClient = new DefaultHttpClient();
        try {
            // The whole buffer becomes the request body in one piece; nothing here splits it into
            // parts.
            HttpEntity httpEntity = new ByteArrayEntity(buffer);
            //设置请求体
            httpRequest.setEntity(httpEntity);
            HttpParams httpParams = httpClient.getParams();
            //设置连接超时和 Socket 超时
            HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
            HttpConnectionParams.setSoTimeout(httpParams, 60 * 1000);
            // execute blocks until the server answers or one of the timeouts fires.
            HttpResponse response = httpClient.execute(httpRequest);
            //若状态码为 200 ok
            if (response.getStatusLine().getStatusCode() == 200) {
                //取出响应字符串
                strResult = EntityUtils.toString(response
                        .getEntity());

                LogUtil.getInstance().info(TAG + "Upload_files strResult=" + strResult);
            }
        } catch (ConnectTimeoutException e) {
            LogUtil.getInstance().info("== call ConnectTimeoutException" + e);
            // Timeouts are logged and give an empty string; the later catches skip the log, but
            // strResult still stays empty because it only changes after the body has been fully
            // read.
            strResult = "";
        } catch (SocketTimeoutException e) {
            LogUtil.getInstance().info("== call SocketTimeoutException" + e);
            strResult = "";
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so the client created above never keeps a socket open.
            httpClient.getConnectionManager().shutdown();
        }
        // strResult is already a String; the caller gets either the body or an empty string, never
        // null.
        return strResult.toString();
    }

    /**
     * 解析图片上传返回数据
     */
    public String Analys_UploadImage(String jsonStr) {
        // Returns null for empty input, for text that is not valid JSON, and for any ret other
        // than "0". Otherwise it returns the msg field, which this code treats as the stored image
        // path.
        String imgpath = null;
        if (TextUtils.isEmpty(jsonStr)) {
        } else {
            if (jsonStr != null && jsonStr.startsWith("\uFEFF")) {
                // A leading byte-order mark would make JSONObject reject the text, so it is
                // stripped first.
                jsonStr = jsonStr.substring(1); // 删除 UTF8 BOM 标识
            }

            JSONObject json_obj = null;
            try {
                // On a parse failure json_obj stays null; the lookups below then return an empty
                // string instead of throwing.
                json_obj = new JSONObject(jsonStr);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            String resultCode = getStringFromJson(json_obj, "ret");
            // For example, the input {"ret":"0","msg":"a.jpg"} gives "a.jpg", while
            // {"ret":"1","msg":"x"} or malformed text gives null.
            if (resultCode.equals("0")) {
                String result = getStringFromJson(json_obj, "msg");
                LogUtil.getInstance().info(TAG + "imagePath = " + result);
                imgpath = result;
            }
        }
        return imgpath;
    }

    /**
     * 从JSONObject对象中获取key对应的value值
     */
    static String getStringFromJson(JSONObject json, String key) {
        // Returns an empty string, never null, when json is null, when key is empty, or when the
        // key is missing, because the JSONException is swallowed.
        String value = "";
        if ((json != null) && (!TextUtils.isEmpty(key))) {
            try {
                value = json.getString(key);
            } catch (JSONException e) {
            }
        }
        return value;
    }

    /**
     * 日志输出前隐藏校验码
     */
    private String maskToken(String text) {
        // String.replace with an empty target would insert the mask at every position, so an unset
        // token returns the text unchanged. A null text is also returned as it is.
        if (text == null || TextUtils.isEmpty(token)) {
            return text;
        }
        // Every occurrence of the token is replaced, so a URL and a map string that each contain
        // it once are both fully masked.
        return text.replace(token, "***");
    }

}
