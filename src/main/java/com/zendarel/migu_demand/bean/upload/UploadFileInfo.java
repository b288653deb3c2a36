/*
 * Tracks one local file through an upload: the uid, the video id, where the file lives and its
 * progress. Status, percent and sizes are all strings. A new object starts as waiting with every
 * counter at "0", and toString prints all eight fields for logging.
 */
package com.zendarel.migu_demand.bean.upload;

import com.zendarel.migu_demand.global.Constant;

import java.io.Serializable;

public class UploadFileInfo implements Serializable {
    private String myUid;
    private String vid;
    private String fileLocalPath;
    private String fileName;
    /**
     * Defaults to Constant.waitingUploadFile ("2"); the other states in Constant are uploadingFile
     * "1", pausedUploadFile "3" and uploadFileSuccess "0", all compared as strings.
     */
    private String uploadStatus = Constant.waitingUploadFile;
    /**
     * Progress values are text, so arithmetic needs parsing: for example, an uploadedSize of "512"
     * and a fileSize of "1024" must be converted to numbers before 50 percent can be computed.
     */
    private String uploadPercent = "0";
    private String fileSize = "0";
    private String uploadedSize = "0";

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getMyUid() {
        return myUid;
    }

    public void setMyUid(String myUid) {
        this.myUid = myUid;
    }

    public String getFileLocalPath() {
        return fileLocalPath;
    }

    public void setFileLocalPath(String fileLocalPath) {
        this.fileLocalPath = fileLocalPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUploadStatus() {
        return uploadStatus;
    }

    /**
     * Accepts any string; nothing restricts it to the status values in Constant.
     */
    public void setUploadStatus(String uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public String getUploadPercent() {
        return uploadPercent;
    }

    public void setUploadPercent(String uploadPercent) {
        this.uploadPercent = uploadPercent;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getUploadedSize() {
        return uploadedSize;
    }

    public void setUploadedSize(String uploadedSize) {
        this.uploadedSize = uploadedSize;
    }

    @Override
    public String toString() {
        return "UploadFileInfo{" +
                "myUid='" + myUid + '\'' +
                ", vid='" + vid + '\'' +
                ", fileLocalPath='" + fileLocalPath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", uploadStatus='" + uploadStatus + '\'' +
                ", uploadPercent='" + uploadPercent + '\'' +
                ", fileSize='" + fileSize + '\'' +
                ", uploadedSize='" + uploadedSize + '\'' +
                '}';
    }
}
