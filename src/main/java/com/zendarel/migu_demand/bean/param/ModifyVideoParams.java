package com.zendarel.migu_demand.bean.param;

/**
 * The fields of a video to edit; those left null are not sent, so they stay as they are.
 */
public class ModifyVideoParams extends CommonParam {
    private String uid;
    private String title;
    private String tags;
    private String summary;
    private String introduction;
    private String cover_img;
    private int catalog_id;
    private String catalog_name;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public String getTags() {
        return tags;
    }

    public String getSummary() {
        return summary;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public int getCatalog_id() {
        return catalog_id;
    }

    public String getCatalog_name() {
        return catalog_name;
    }
}
