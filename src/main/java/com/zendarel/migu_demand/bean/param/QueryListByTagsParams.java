package com.zendarel.migu_demand.bean.param;

/**
 * One page of the photo-and-text items with the given tags.
 */
public class QueryListByTagsParams {
    private int pageSize;
    private int pageNum;
    private String tags;

    public int getPageSize() {
        return pageSize;
    }

    public int getPageNum() {
        return pageNum;
    }

    public String getTags() {
        return tags;
    }
}
