/*
 * Gathers shared string and int constants: request and response key names, result and error codes
 * as strings, upload status strings, and numeric codes for SDK start-up and cloud file states.
 * Several values repeat under different names. Some codes exist both as String and as int, so the
 * constant chosen must match the type being compared.
 */
package com.zendarel.migu_demand.global;

public class Constant {

    /**
     * Key names are case-sensitive literals, so uid, user_id and userid are three distinct keys.
     */
    public static final String uid = "uid";
    public static final String token = "token";
    public static final String user_id = "user_id";
    public static final String userid = "userid";
    public static final String userName = "userName";
    public static final String userHeadImg = "userHeadImg";
    public static final String name = "name";
    public static final String id = "id";
    /**
     * filename holds "filename" while fileName further down holds "file_name"; the values differ
     * despite the near-identical names.
     */
    public static final String filename = "filename";
    public static final String description = "description";
    public static final String type = "type";
    public static final String cover = "cover";
    public static final String public_flag = "public_flag";
    public static final String publishstatus = "publishstatus";
    public static final String pageNum ="pageNum";
    public static final String pageSize ="pageSize";
    public static final String catalog_id ="catalog_id";
    public static final String catalog_name ="catalog_name";
    public static final String limit ="limit";
    public static final String offset ="offset";
    public static final String md5 ="md5";
    public static final String status ="status";
    public static final String vid ="vid";
    public static final String tflag ="tflag";
    public static final String start ="start";
    /**
     * atoken has the same value as appAToken, and uid the same as appUid, so either name produces
     * the identical key.
     */
    public final static String atoken = "atoken";
    public final static String ftoken = "ftoken";
    public final static String clientId = "clientId";
    //开始、结束时间
    public static final String start_date ="start_date";
    public static final String end_date ="end_date";
    public static final String orderby ="orderby";
    //文件名和类型
    public static final String fileName ="file_name";
    public static final String file_size ="file_size";
    public static final String file_ugc_type ="file_ugc_type";
    public final static String child = "child";
    public static final String vtype ="vtype";
    public final static String tag = "tag";
    public final static String filterType = "filterType";
    //图片文本
    public final static String title ="title";
    public final static String summary ="summary";
    public final static String cover_img ="cover_img";
    public final static String author ="author";
    public final static String category ="category";
    public final static String lables ="lables";
    public final static String content ="content";

    /**
     * Error codes are kept as strings, so matching them needs String.equals, and "4" and "04"
     * would not match.
     */
    public static final String Not_CreateError="501";
    public static final String AtokenError="230";
    public static final String NOTNetworkError="4";
    public static final String uploadFileNameInvalid="509";
    public static final String createUpLoadFileTaskFail="702";
    public static final String uploadFileFailCancel="701";
    public static final String transQueryPresentFail="704";
    public static final String updateUploadFileStatusFail="703";


    public final static String tags ="tags";
    public final static String trans_flag ="trans_flag";
    public final static String channelId = "channelId";
    public final static String articleId = "articleId";
    public final static String appUid = "uid";
    public final static String appAToken = "atoken";
    public final static String topicTags = "topicTags";
    /**
     * TOKEN_OUT_OF_DATE ("203") sits beside AtokenError ("230"); the digits are close but the
     * codes differ.
     */
    public final static String TOKEN_OUT_OF_DATE = "203";
    public final static String RESULT_CODE_SUCCESS = "0";
    public final static String RESULT_CODE_FAILURE = "1";

    /**
     * These are int twins of the string result codes: a String response code must be compared with
     * RESULT_CODE_SUCCESS, and an int one with _RESULT_CODE_SUCCESS.
     */
    public final static int _RESULT_CODE_SUCCESS = 0;
    public final static int _RESULT_CODE_FAILURE = 1;

    public final static int MiguSdkInitSuccess = 0;
    public final static int MiguSdkInitFaile = 1;
    /**
     * UploadFileInfo uses these upload state strings and starts at waitingUploadFile; success is
     * "0", the same text as RESULT_CODE_SUCCESS.
     */
    public final static String uploadingFile = "1";
    public final static String waitingUploadFile = "2";
    public final static String pausedUploadFile = "3";
    public final static String uploadFileSuccess = "0";

    /**
     * Cloud file states run from 2 to 4, with 255 kept apart from that range.
     */
    public final static int CloudMakeFileToUploadNow = 4;
    public final static int CloudMakeFileToWaitingStatus = 3;
    public final static int CloudFileHaveAtUploadingStatus = 2;
    public final static int CloudMakeNothingFile = 255;
    //上传错误
    public static final String Merge_FileError="508";

    /**
     * A comma-separated list of five numbers, passed as one string.
     */
    public static final String trans_version="0,1,2,3,4";

    //video type
    public static final String trans_type_list="trans_type_list";
    public final static String introduction ="introduction";

    public final static String desc ="desc";
}
