/*
 * Maps a push notification to and from JSON through Jackson. It holds the station id, the message
 * text, the target platform, the region and topic lists as comma-separated strings, and a
 * scheduled Date, with each getter carrying the JSON key of its field. The instance equals,
 * hashCode and toString cover all six fields. Because the lists are plain strings, callers must
 * join and split them themselves.
 */
package com.fenvitor.playerlibrary.editor.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * A push notification created or updated in the editor.
 */
public class StationNotification implements Serializable {

    private Long stationId = null;

    @JsonProperty("stationId")
    @ApiModelProperty(value = "")
    public Long getStationId() {
        return stationId;
    }

    public void setStationId(Long stationId) {
        this.stationId = stationId;
    }

    private String message = null;

    @JsonProperty("message")
    @ApiModelProperty(value = "")
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * "android" or "iOs". Null targets every platform.
     */
    private String platform = null;

    @JsonProperty("platform")
    @ApiModelProperty(value = "")
    public String getPlatform() {
        return platform;
    }

    /**
     * Stores any string as given; nothing here checks it against the values named above.
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Comma-separated ISO codes of the target countries.
     */
    private String region = null;

    @JsonProperty("region")
    @ApiModelProperty(value = "")
    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * Comma-separated topic ids.
     */
    private String topicIds = null;

    @JsonProperty("topicIds")
    @ApiModelProperty(value = "")
    public String getTopicIds() {
        return topicIds;
    }

    public void setTopicIds(String topicIds) {
        this.topicIds = topicIds;
    }

    /**
     * The getter returns this same Date instance, so changing the returned date changes this
     * notification and its hash code.
     */
    private Date scheduled = null;

    @JsonProperty("scheduled")
    @ApiModelProperty(value = "")
    public Date getScheduled() {
        return scheduled;
    }

    public void setScheduled(Date scheduled) {
        this.scheduled = scheduled;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StationNotification stationNotification = (StationNotification) o;
        // Region and topicIds are compared as whole strings, so "FR,DE" and "DE,FR" are unequal
        // even though they name the same countries.
        return Objects.equals(stationId, stationNotification.stationId) &&
            Objects.equals(message, stationNotification.message) &&
            Objects.equals(platform, stationNotification.platform) &&
            Objects.equals(region, stationNotification.region) &&
            Objects.equals(topicIds, stationNotification.topicIds) &&
            Objects.equals(scheduled, stationNotification.scheduled);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares. Because scheduled is a mutable Date,
        // changing it after the object is placed in a HashSet or used as a HashMap key changes its
        // hash, and the collection may then fail to find it.
        return Objects.hash(stationId, message, platform, region, topicIds, scheduled);
    }


    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class StationNotification {\n");

        sb.append("    stationId: ").append(toIndentedString(stationId)).append("\n");
        // A multi-line message is indented by toIndentedString, e.g. "Hi\nall" prints as "message:
        // Hi", then "    all" on the next line.
        sb.append("    message: ").append(toIndentedString(message)).append("\n");
        sb.append("    platform: ").append(toIndentedString(platform)).append("\n");
        sb.append("    region: ").append(toIndentedString(region)).append("\n");
        sb.append("    topicIds: ").append(toIndentedString(topicIds)).append("\n");
        // A Date prints through Date.toString, which uses the JVM's default time zone, so the same
        // schedule can read differently on different machines.
        sb.append("    scheduled: ").append(toIndentedString(scheduled)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Indents nested multi-line values by four spaces, e.g. "a\nb" becomes "a\n    b". Null prints
     * as "null".
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Null-safe static helper that returns true when both are null or a.equals(b). It overloads,
     * and does not override, the instance equals.
     */
    public static boolean equals(Object a, Object b) {
        return a == b || a != null && a.equals(b);
    }
}
