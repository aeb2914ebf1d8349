package com.quaroza.kernel.data.community;

import java.io.Serializable;

/**
 * Base of the community feed items (users, posts, news, exposures): the type of the card they
 * came from, that card's id, and the card itself.
 */
public abstract class BaseCommunityContent implements Serializable {

    private String contentType;
    private String baseId;
    private transient CardData sourceData;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getBaseId() {
        return baseId;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public CardData getSourceData() {
        return sourceData;
    }

    public void setSourceData(CardData sourceData) {
        this.sourceData = sourceData;
    }

    /** Identifies the content, e.g. for exposure tracking; null when the item has none. */
    public String getContentId() {
        return null;
    }

    /** Items with the same key are shown once in a feed. */
    public String getDeduplicateId() {
        return getContentId();
    }
}
