/*
 * Carries a notification topic's id, name and description through JSON via the annotated getter
 * and setter pairs; all three start null, and equals, hashCode and toString each use all three
 * fields.
 */
package com.fenvitor.playerlibrary.editor.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * A notification topic of a station.
 */
public class Topic implements Serializable {

    /**
     * Boxed Long so a topic can have no id, which differs from an id of 0.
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

    private String name = null;

    @JsonProperty("name")
    @ApiModelProperty(value = "")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String description = null;

    @JsonProperty("description")
    @ApiModelProperty(value = "")
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) return true;
        // The getClass comparison means an instance of a subclass is never equal to a plain Topic,
        // which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        Topic topic = (Topic) o;
        // Two topics with the same id but different names are not equal; the id alone does not
        // decide it.
        return Objects.equals(id, topic.id) &&
            Objects.equals(name, topic.name) &&
            Objects.equals(description, topic.description);
    }

    @Override
    public int hashCode() {
        // Matches the fields that equals compares, so equal topics hash alike; editing name after
        // using a topic as a map key breaks lookups.
        return Objects.hash(id, name, description);
    }


    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class Topic {\n");

        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    description: ").append(toIndentedString(description)).append("\n");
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
