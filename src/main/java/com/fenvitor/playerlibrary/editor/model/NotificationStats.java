/*
 * Pairs a count with the platform it was counted for, both mapped to JSON through Jackson; a field
 * absent from the JSON stays null rather than taking a default.
 */
package com.fenvitor.playerlibrary.editor.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * A notification count, grouped by date or platform.
 */
public class NotificationStats implements Serializable {

    /**
     * Boxed so that a missing count reads as null rather than 0; callers must check for null
     * before unboxing.
     */
    private Long count = null;

    @JsonProperty("count")
    @ApiModelProperty(value = "")
    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    private String platform = null;

    @JsonProperty("platform")
    @ApiModelProperty(value = "")
    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NotificationStats notificationStats = (NotificationStats) o;
        // Objects.equals compares the boxed counts by value, so two separate Long objects holding
        // 5 are equal, as are two nulls.
        return Objects.equals(count, notificationStats.count) &&
            Objects.equals(platform, notificationStats.platform);
    }

    @Override
    public int hashCode() {
        // For count 0 and a null platform: 31 * 1 + 0 = 31, then 31 * 31 + 0 = 961, since a Long
        // of 0 hashes to 0.
        return Objects.hash(count, platform);
    }


    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class NotificationStats {\n");

        sb.append("    count: ").append(toIndentedString(count)).append("\n");
        sb.append("    platform: ").append(toIndentedString(platform)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    public static boolean equals(Object a, Object b) {
        return a == b || a != null && a.equals(b);
    }
}
