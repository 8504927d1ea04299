/*
 * Wraps one list of StationNotificationExtra entries under the JSON property "data"; equality,
 * hashing and toString all pass through to that list and its elements.
 */
package com.fenvitor.playerlibrary.editor.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One page of notifications.
 */
public class PagedResultStationNotificationExtra implements Serializable {

    /**
     * Starts empty so a fresh page reads as having no entries rather than null, though setData can
     * still store null here.
     */
    private List<StationNotificationExtra> data = new ArrayList<StationNotificationExtra>();

    @JsonProperty("data")
    @ApiModelProperty(value = "")
    public List<StationNotificationExtra> getData() {
        return data;
    }

    public void setData(List<StationNotificationExtra> data) {
        this.data = data;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PagedResultStationNotificationExtra pagedResultStationNotificationExtra = (PagedResultStationNotificationExtra) o;
        // List.equals compares sizes and then each element in order with that element's own
        // equals, so two pages with the same entries in another order differ.
        return Objects.equals(data, pagedResultStationNotificationExtra.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(data);
    }


    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class PagedResultStationNotificationExtra {\n");

        // A list prints as "[...]" holding each element's toString, and toIndentedString indents
        // the lines inside so nested blocks stay readable.
        sb.append("    data: ").append(toIndentedString(data)).append("\n");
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
