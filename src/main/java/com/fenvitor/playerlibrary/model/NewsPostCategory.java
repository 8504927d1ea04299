/*
 * Describes a press category with an id, a display name, an associated notification topic id and a
 * recommended flag, all mapped to JSON by Jackson. Equality, hashing and debug output each cover
 * all four fields.
 */
package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * A category of a press source.
 */
public class NewsPostCategory   {

  private String id = null;
  private String name = null;
  private String notificationTopicId = null;
  /**
   * Defaults to false, so an unset flag reads as not recommended. The boxed type still lets a
   * setter or a JSON null store null, which equals then treats as different from false.
   */
  private Boolean recommended = false;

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

  @ApiModelProperty(value = "")
  @JsonProperty("notificationTopicId")
  public String getNotificationTopicId() {
    return notificationTopicId;
  }
  public void setNotificationTopicId(String notificationTopicId) {
    this.notificationTopicId = notificationTopicId;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("recommended")
  public Boolean getRecommended() {
    return recommended;
  }
  /**
   * Stores the value as given; passing null replaces the false default.
   */
  public void setRecommended(Boolean recommended) {
    this.recommended = recommended;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    NewsPostCategory newsPostCategory = (NewsPostCategory) o;
    return Objects.equals(id, newsPostCategory.id) &&
            Objects.equals(name, newsPostCategory.name) &&
            Objects.equals(notificationTopicId, newsPostCategory.notificationTopicId) &&
            Objects.equals(recommended, newsPostCategory.recommended);
  }

  @Override
  public int hashCode() {
    // Boolean hashes to 1231 for true and 1237 for false, so flipping the flag alone changes the
    // hash.
    return Objects.hash(id, name, notificationTopicId, recommended);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class NewsPostCategory {\n");
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    notificationTopicId: ").append(toIndentedString(notificationTopicId)).append("\n");
    sb.append("    recommended: ").append(toIndentedString(recommended)).append("\n");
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
    // A value containing a line break comes back with four spaces inserted after the break; null
    // comes back as the text null.
    return o.toString().replace("\n", "\n    ");
  }
}
