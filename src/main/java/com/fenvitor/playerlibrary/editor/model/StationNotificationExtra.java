/*
 * Holds one notification record for JSON exchange: Jackson reads and writes each field through the
 * getter and setter pair whose @JsonProperty key matches the field name, and Swagger documents the
 * same getters. Every field starts as null, so a key absent from the JSON leaves it null, and
 * callers must check before unboxing the Long counts. equals and hashCode cover all nine fields in
 * the same order, and toString prints each one through toIndentedString.
 */
package com.fenvitor.playerlibrary.editor.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * A sent or scheduled notification with its delivery counts.
 */
public class StationNotificationExtra implements Serializable {

    /**
     * Boxed Long so that a record with no id (null) stays distinct from a record whose id is 0.
     */
    private Long id = null;

    @JsonProperty("id")
    @ApiModelProperty(value = "")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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
     * Dates are mutable and the getter hands out this same instance, so changing the returned Date
     * changes this object and its hash.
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

    /**
     * Set independently of scheduled; this class does not check that one comes after the other.
     */
    private Date sent = null;

    @JsonProperty("sent")
    @ApiModelProperty(value = "")
    public Date getSent() {
        return sent;
    }

    public void setSent(Date sent) {
        this.sent = sent;
    }

    /**
     * Kept separately from the Android and IOS counts below; no code here checks that it equals
     * their sum, so 10, 4 and 5 is accepted.
     */
    private Long totalNotifications = null;

    @JsonProperty("totalNotifications")
    @ApiModelProperty(value = "")
    public Long getTotalNotifications() {
        return totalNotifications;
    }

    public void setTotalNotifications(Long totalNotifications) {
        this.totalNotifications = totalNotifications;
    }

    private Long totalNotificationsAndroid = null;

    @JsonProperty("totalNotificationsAndroid")
    @ApiModelProperty(value = "")
    public Long getTotalNotificationsAndroid() {
        return totalNotificationsAndroid;
    }

    public void setTotalNotificationsAndroid(Long totalNotificationsAndroid) {
        this.totalNotificationsAndroid = totalNotificationsAndroid;
    }

    private Long totalNotificationsIOS = null;

    @JsonProperty("totalNotificationsIOS")
    @ApiModelProperty(value = "")
    public Long getTotalNotificationsIOS() {
        return totalNotificationsIOS;
    }

    public void setTotalNotificationsIOS(Long totalNotificationsIOS) {
        this.totalNotificationsIOS = totalNotificationsIOS;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof keeps equality symmetric: an instance of
        // any subclass never equals a plain StationNotificationExtra.
        if (o == null || getClass() != o.getClass()) return false;
        StationNotificationExtra stationNotificationExtra = (StationNotificationExtra) o;
        // Objects.equals treats two nulls as equal, so two freshly built objects with no fields
        // set compare equal; Dates match when their millisecond values match.
        return Objects.equals(id, stationNotificationExtra.id) &&
            Objects.equals(message, stationNotificationExtra.message) &&
            Objects.equals(region, stationNotificationExtra.region) &&
            Objects.equals(topicIds, stationNotificationExtra.topicIds) &&
            Objects.equals(scheduled, stationNotificationExtra.scheduled) &&
            Objects.equals(sent, stationNotificationExtra.sent) &&
            Objects.equals(totalNotifications, stationNotificationExtra.totalNotifications) &&
            Objects.equals(totalNotificationsAndroid, stationNotificationExtra.totalNotificationsAndroid) &&
            Objects.equals(totalNotificationsIOS, stationNotificationExtra.totalNotificationsIOS);
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, so equal objects get equal hashes;
        // changing any field after storing the object in a HashSet or as a HashMap key makes it
        // unfindable there.
        return Objects.hash(id, message, region, topicIds, scheduled, sent, totalNotifications, totalNotificationsAndroid, totalNotificationsIOS);
    }


    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class StationNotificationExtra {\n");

        // Each value goes through toIndentedString so that a multi-line value stays indented under
        // its label.
        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    message: ").append(toIndentedString(message)).append("\n");
        sb.append("    region: ").append(toIndentedString(region)).append("\n");
        sb.append("    topicIds: ").append(toIndentedString(topicIds)).append("\n");
        sb.append("    scheduled: ").append(toIndentedString(scheduled)).append("\n");
        sb.append("    sent: ").append(toIndentedString(sent)).append("\n");
        sb.append("    totalNotifications: ").append(toIndentedString(totalNotifications)).append("\n");
        sb.append("    totalNotificationsAndroid: ").append(toIndentedString(totalNotificationsAndroid)).append("\n");
        sb.append("    totalNotificationsIOS: ").append(toIndentedString(totalNotificationsIOS)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Indents nested multi-line values by four spaces, e.g. "a\nb" becomes "a\n    b". Null prints
     * as "null".
     */
    private String toIndentedString(Object o) {
        // Avoids calling toString on null, which would throw a NullPointerException.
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
