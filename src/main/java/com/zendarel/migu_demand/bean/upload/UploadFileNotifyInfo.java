/*
 * Mutable holder for one upload event: vid, message, file record, deleted flag and percentage.
 * Each field keeps its default (null, false or 0) until its setter is called, and no setter checks
 * or links the values.
 */
package com.zendarel.migu_demand.bean.upload;

/**
 * What MiguCloud hands its handler about an upload event.
 */
public class UploadFileNotifyInfo {
    private String vid;
    private String msg;
    private UploadFileInfo mUploadFileInfo;
    private boolean deleted;
    /**
     * Plain int percentage; nothing here bounds it to 0-100.
     */
    private int precentage;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public UploadFileInfo getmUploadFileInfo() {
        return mUploadFileInfo;
    }

    public void setmUploadFileInfo(UploadFileInfo mUploadFileInfo) {
        this.mUploadFileInfo = mUploadFileInfo;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public int getPrecentage() {
        return precentage;
    }

    public void setPrecentage(int precentage) {
        this.precentage = precentage;
    }
}
