/*
 * Carries the id of a saved photo-and-text item together with its new title, content, summary,
 * topic tags, filter type, client id and category. The class has one getter per field and no
 * setters.
 */
package com.zendarel.migu_demand.bean.param;

/**
 * A saved photo-and-text item, by id, with its new fields.
 */
public class PhotoAndTextModifyParams {
    /**
     * Picks the item to change; the remaining fields are its new values.
     */
    private String id;
    private String title;
    private String content;
    private String summary;
    private String topicTags;
    private String filterType;
    private String clientId;
    private String category;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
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
