/*
 * Defines int codes for video kind, encoding state and upload state, as static constants only.
 */
package com.zendarel.migu_demand.global;

public class VideoType {
    /**
     * 视频类型
     */
    public final static int TYPE_TRANSCODE = 0;
    public final static int TYPE_UNTRANSCODE = 1;
    public final static int TYPE_UPLINE = 41;
    public final static int TYPE_DOWNLINE = 42;

    /**
     * 编码状态
     */
    public final static int TYPE_TRANSCODE_WAIT = 51;//等待编码
    public final static int TYPE_TRANSCODE_ING = 52;//编码中
    public final static int TYPE_TRANSCODE_SUCCESS = 53;//编码成功
    public final static int TYPE_TRANSCODE_FAILURE = 54;//编码失败

    /**
     * 上传状态
     */
    public final static int TYPE_UPLOAD_CREATE = 21;
    /**
     * The groups use disjoint ranges (0–1 and 41–42, 21–27, 51–54), so one int field can hold a
     * code from any group without clashing; for example, 23 can only mean TYPE_UPLOAD_SUCCESS.
     */
    public final static int TYPE_UPLOADING = 22;
    public final static int TYPE_UPLOAD_SUCCESS = 23;
    public final static int TYPE_UPLOAD_FAILURE = 24;
    public final static int TYPE_UPLOAD_CANCEL = 25;
    public final static int TYPE_UPLOAD_ERROR = 26;
    public final static int TYPE_UPLOAD_AUTODELETE = 27;

}
