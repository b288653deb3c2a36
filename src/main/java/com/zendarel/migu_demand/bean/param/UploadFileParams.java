/*
 * Describes one file to upload: its name, path, title, tag and description, plus the size and md5
 * set before sending. public_flag, trans_flag, trans_version and catalog_id start from defaults
 * and have getters but no setters, so every instance carries those defaults.
 */
package com.zendarel.migu_demand.bean.param;

import com.zendarel.migu_demand.global.Constant;
import com.zendarel.migu_demand.global.VideoType;

/**
 * One file to upload. UploadFile fills in its size and md5; a new video is public (41), not
 * transcoded on upload, in every transcode version and in no catalog.
 */
public class UploadFileParams {
    private String filename;
    private String filepath;
    private String title;
    private String tag;
    private String desc;
    /**
     * Held as a long, so sizes above 2 GB fit.
     */
    private long file_size;
    private String md5;
    /**
     * The value comes from VideoType.TYPE_UPLINE; any change there changes every new upload's
     * flag.
     */
    private int public_flag = VideoType.TYPE_UPLINE;
    private int trans_flag = 0;
    private String trans_version = Constant.trans_version;
    private int catalog_id = 0;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getFile_size() {
        return file_size;
    }

    public void setFile_size(long file_size) {
        this.file_size = file_size;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getPublic_flag() {
        return public_flag;
    }

    public int getTrans_flag() {
        return trans_flag;
    }

    public String getTrans_version() {
        return trans_version;
    }

    public int getCatalog_id() {
        return catalog_id;
    }
}
