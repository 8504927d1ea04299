/*
 * Maps a station's two numeric ids and its name to and from JSON through Jackson, with each getter
 * carrying the JSON key of its field. The instance equals, hashCode and toString all read the same
 * three fields, so two stations are equal only when id, stationId and name all match, with null
 * matching null.
 */
package com.fenvitor.playerlibrary.editor.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * A station managed in the editor.
 */
public class Station implements Serializable {

    /**
     * Kept apart from stationId, and equals checks both, so two records with the same stationId
     * but different id are not equal.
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

    private Long stationId = null;

    @JsonProperty("stationId")
    @ApiModelProperty(value = "")
    public Long getStationId() {
        return stationId;
    }

    public void setStationId(Long stationId) {
        this.stationId = stationId;
    }

    private String name = null;

    @JsonProperty("name")
    @ApiModelProperty(value = "")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Station station = (Station) o;
        // Objects.equals makes a field that is null on both sides count as equal, so two fresh
        // instances are equal.
        return Objects.equals(id, station.id) &&
            Objects.equals(stationId, station.stationId) &&
            Objects.equals(name, station.name);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal stations always get equal
        // hash codes.
        return Objects.hash(id, stationId, name);
    }


    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class Station {\n");

        // An unset field prints as "null", e.g. a station with only the name "A" shows id: null
        // and stationId: null.
        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    stationId: ").append(toIndentedString(stationId)).append("\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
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
