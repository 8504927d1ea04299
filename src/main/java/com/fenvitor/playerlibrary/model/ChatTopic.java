/*
 * Binds a chat topic's id and name to JSON through the annotated getters and setters; both start
 * null, and equals, hashCode and toString use exactly these two fields.
 */
package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * A chat topic of a station.
 */
public class ChatTopic   {

  /**
   * A String id, unlike the Long id of ChatComment.
   */
  private String id = null;
  private String name = null;

  @ApiModelProperty(value = "")
  @JsonProperty("id")
  public String getId() {
    return id;
  }
  public void setId(String id) {
    this.id = id;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("name")
  public String getName() {
    return name;
  }
  public void setName(String name) {
    this.name = name;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ChatTopic chatTopic = (ChatTopic) o;
    // Two topics with the same id but different names are unequal, and two topics with both fields
    // null are equal.
    return Objects.equals(id, chatTopic.id) &&
            Objects.equals(name, chatTopic.name);
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares, so equal topics always get the same hash.
    return Objects.hash(id, name);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ChatTopic {\n");
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
