/*
 * Carries a photo-and-text item to save: the user id, title, content, author, summary, topic tags,
 * filter type, client id and category. Unlike the modify form it has no item id, and it offers one
 * getter per field and no setters.
 */
package com.zendarel.migu_demand.bean.param;

/**
 * A photo-and-text item to save.
 */
public class PhotoAndTextSaveParams {
    private String userId;
    private String title;
    private String content;
    private String author;
    private String summary;
    private String topicTags;
    private String filterType;
    private String clientId;
    private String category;

    public String getUserId() {
        return userId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAuthor() {
        return author;
    }

    public String getSummary() {
        return summary;
    }

    public String getTopicTags() {
        return topicTags;
    }

    public String getFilterType() {
        return filterType;
    }

    public String getClientId() {
        return clientId;
    }

    public String getCategory() {
        return category;
    }
}
