/*
 * Describes a received push notification as stored in Realm, with flags for read, seen and deleted
 * state and the station and resource it targets. Topics are persisted as a comma-separated string
 * in topicIds. They are exposed as a list through the non-persisted topics field, which is filled
 * by setTopics or rebuilt lazily by getTopics.
 */
package com.fenvitor.player.library.managers.notifications;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Notification as pushed received and processed by player
 */

public class Notification extends RealmObject {

    private String message;
    private Date date;
    private String stationId;
    /**
     * The primary key, so two records cannot share an id; the listener service fills it with the
     * receive time in milliseconds.
     */
    @PrimaryKey
    private long id;
    private boolean deleted;
    private boolean read;
    private boolean seen;
    private String uId;
    private String topicIds;
    private String resourceId;
    private String resourceType;

    /**
     * Not stored by Realm; it is a cache derived from topicIds and is null again on any object
     * loaded from the database until getTopics rebuilds it.
     */
    @Ignore
    private List<String> topics;

    public Notification() {

        this.deleted = false;
        this.seen = false;
        this.topics = null;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getTopicIds() {
        return topicIds;
    }

    public void setTopicIds(String topics) {
        this.topicIds = topics;
    }

    /**
     * Rebuilds the list on first access by splitting topicIds on commas. Null or empty topicIds
     * gives an empty list, and later calls return the same cached list.
     */
    public List<String> getTopics() {
        if (topics == null) {
            this.topics = new ArrayList<>();

            if (topicIds != null && topicIds.length() > 0) {
                for (String topic : topicIds.split(",")) {
                    this.topics.add(topic);
                }
            }
        }
        return topics;
    }

    @Override
    public String toString() {
        // Produces id, station id and message joined by dashes, for example 5-st1-Hi, used in log
        // output.
        return "" + getId() + "-" + getStationId() + "-" + getMessage();
    }

    /**
     * Removes every "[", "]" and double quote before splitting, so the JSON-like string ["a","b"]
     * stores topicIds as a,b and topics as [a, b]. Null or empty input clears topicIds and leaves
     * an empty list.
     */
    public void setTopics(String topics) {
        if (topics != null && topics.length() > 0) {
            String topicIds = topics.replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\"", "");

            // Reuses the existing list when there is one so holders of the old reference see the
            // new contents.
            if (this.topics == null) {
                this.topics = new ArrayList<>();
            } else {
                this.topics.clear();
            }

            this.topicIds = topicIds;

            for (String t : topicIds.split(",")) {
                this.topics.add(t);
            }
        } else {
            this.topicIds = null;
            this.topics = new ArrayList<>();
        }
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }
}
