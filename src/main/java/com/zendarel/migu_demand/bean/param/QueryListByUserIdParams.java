/*
 * Asks for one page of a user's photo-and-text items: pageSize gives the items per page, pageNum
 * picks the page and userId the owner.
 */
package com.zendarel.migu_demand.bean.param;

/**
 * One page of a user's photo-and-text items.
 */
public class QueryListByUserIdParams {
    private int pageSize;
    private int pageNum;
    private String userId;

    public int getPageSize() {
        return pageSize;
    }

    public int getPageNum() {
        return pageNum;
    }

    public String getUserId() {
        return userId;
    }
}
