package com.fenvitor.player.library.managers.news;

import java.io.Serializable;

/**
 * A news source: the type of network and its id there (a Facebook page, a Twitter account or the
 * url of an RSS feed). Serializable, because lists of sources travel in fragment arguments.
 */
public class Source implements Serializable {

    public enum SourceType {
        FACEBOOK, TWITTER, RSS;

        /**
         * Case-insensitive lookup, e.g. "rss" or "Rss" give RSS.
         *
         * @return the matching type, or null for a null or unknown name
         */
        public static SourceType getValue(String name) {
            if (name != null) {
                for (SourceType sourceType : values()) {
                    if (sourceType.name().equalsIgnoreCase(name)) {
                        return sourceType;
                    }
                }
            }
            return null;
        }
    }

    private SourceType type;
    private String id;
    private String displayName;

    public Source() {
    }

    /**
     * @param type        the network name, matched case-insensitively; an unknown one leaves the
     *                    type null
     * @param id          the page, account or feed url
     * @param displayName the tab title, or null for the type's own name
     */
    public Source(String type, String id, String displayName) {
        this.type = SourceType.getValue(type);
        this.id = id;
        this.displayName = displayName;
    }

    public SourceType getType() {
        return type;
    }

    public void setType(SourceType type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        return type + ":" + id;
    }
}
