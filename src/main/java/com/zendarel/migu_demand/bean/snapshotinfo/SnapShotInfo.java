/*
 * Holds one video record as a flat, serializable bean: identifiers, catalog data, timestamps,
 * checksums, encoding details, counters and two string arrays. Each field is reached through a
 * plain getter and setter pair with no checks or conversion, so every field carries whatever the
 * last setter was given. Accessor names keep the underscores of the fields, so JavaBeans-style
 * tools see property names such as catalog_id and trans_type_ids. Several of those names are
 * spelled exactly like keys in Constant (catalog_id, public_flag, md5, vid, tags, title, summary,
 * cover_img, introduction, vtype, trans_flag, trans_type_list).
 */
package com.zendarel.migu_demand.bean.snapshotinfo;

import java.io.Serializable;

public class SnapShotInfo implements Serializable {

    /**
     * String and array fields start as null and int fields start as 0, so an unset int cannot be
     * told apart from a real 0 value.
     */
    private String access_passwd;
    /**
     * catalog_id and catalog_name are set independently, and nothing keeps the name in step with
     * the id.
     */
    private int catalog_id;
    private String catalog_name;
    private int channel;
    private String cover_img;
    /**
     * The time values (create, expired, update, upload) are kept as raw strings with no format
     * enforced, so any comparison or sorting must parse them first.
     */
    private String create_time;
    private int duration;
    private String expired_time;
    private String format;
    private String frame_rate;
    private String introduction;
    private String location;
    /**
     * md5 and sha1 are stored as given, with no check on length or case.
     */
    private String md5;
    private String owner;
    private String pic_path;
    private int pics;
    private int public_flag;
    private String resolution;
    private String sha1;
    /**
     * size is an int, so it only holds values up to Integer.MAX_VALUE (2,147,483,647); anything
     * larger has to be dealt with before it reaches the setter.
     */
    private int size;
    private int space;
    private String status_desc;
    /**
     * success_rate_num and total_rate_num are separate counters and no ratio is computed here, so
     * a caller dividing one by the other must handle a total of 0.
     */
    private int success_rate_num;
    private String summary;
    private String tags;
    private String title;
    private int total_rate_num;
    private int trans_flag;
    private int trans_status;
    /**
     * trans_type_ids is a single string while trans_type_list is an array; the two are stored
     * independently and nothing keeps them consistent.
     */
    private String trans_type_ids;
    private String update_time;
    private int upload_status;
    private String upload_time;
    private String vid;
    private int video_status;
    private String vrate;
    private String vtype;
    /**
     * Both arrays stay null until a setter is called.
     */
    private String[] snapshot;
    private String[] trans_type_list;

    public String getAccess_passwd() {
        return access_passwd;
    }

    public void setAccess_passwd(String access_passwd) {
        this.access_passwd = access_passwd;
    }

    public int getCatalog_id() {
        return catalog_id;
    }

    public void setCatalog_id(int catalog_id) {
        this.catalog_id = catalog_id;
    }

    public String getCatalog_name() {
        return catalog_name;
    }

    public void setCatalog_name(String catalog_name) {
        this.catalog_name = catalog_name;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getExpired_time() {
        return expired_time;
    }

    public void setExpired_time(String expired_time) {
        this.expired_time = expired_time;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getFrame_rate() {
        return frame_rate;
    }

    public void setFrame_rate(String frame_rate) {
        this.frame_rate = frame_rate;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getPic_path() {
        return pic_path;
    }

    public void setPic_path(String pic_path) {
        this.pic_path = pic_path;
    }

    public int getPics() {
        return pics;
    }

    public void setPics(int pics) {
        this.pics = pics;
    }

    public int getPublic_flag() {
        return public_flag;
    }

    public void setPublic_flag(int public_flag) {
        this.public_flag = public_flag;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getSha1() {
        return sha1;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSpace() {
        return space;
    }

    public void setSpace(int space) {
        this.space = space;
    }

    public String getStatus_desc() {
        return status_desc;
    }

    public void setStatus_desc(String status_desc) {
        this.status_desc = status_desc;
    }

    public int getSuccess_rate_num() {
        return success_rate_num;
    }

    public void setSuccess_rate_num(int success_rate_num) {
        this.success_rate_num = success_rate_num;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTotal_rate_num() {
        return total_rate_num;
    }

    public void setTotal_rate_num(int total_rate_num) {
        this.total_rate_num = total_rate_num;
    }

    public int getTrans_flag() {
        return trans_flag;
    }

    public void setTrans_flag(int trans_flag) {
        this.trans_flag = trans_flag;
    }

    public int getTrans_status() {
        return trans_status;
    }

    public void setTrans_status(int trans_status) {
        this.trans_status = trans_status;
    }

    public String getTrans_type_ids() {
        return trans_type_ids;
    }

    public void setTrans_type_ids(String trans_type_ids) {
        this.trans_type_ids = trans_type_ids;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public int getUpload_status() {
        return upload_status;
    }

    public void setUpload_status(int upload_status) {
        this.upload_status = upload_status;
    }

    public String getUpload_time() {
        return upload_time;
    }

    public void setUpload_time(String upload_time) {
        this.upload_time = upload_time;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    /**
     * video_status, upload_status and trans_status are plain ints with no range check; any meaning
     * of their codes comes from the caller.
     */
    public int getVideo_status() {
        return video_status;
    }

    public void setVideo_status(int video_status) {
        this.video_status = video_status;
    }

    public String getVrate() {
        return vrate;
    }

    public void setVrate(String vrate) {
        this.vrate = vrate;
    }

    public String getVtype() {
        return vtype;
    }

    public void setVtype(String vtype) {
        this.vtype = vtype;
    }

    /**
     * Returns the stored array itself, not a copy, so changing its elements also changes this
     * object's state.
     */
    public String[] getSnapshot() {
        return snapshot;
    }

    /**
     * Keeps the caller's array reference, so later changes the caller makes to that array show
     * through getSnapshot.
     */
    public void setSnapshot(String[] snapshot) {
        this.snapshot = snapshot;
    }

    /**
     * Shares the array the same way getSnapshot does: the stored reference is returned directly.
     */
    public String[] getTrans_type_list() {
        return trans_type_list;
    }

    public void setTrans_type_list(String[] trans_type_list) {
        this.trans_type_list = trans_type_list;
    }
}
