/*
 * Carries only a notification topic id for a press source, mapped to JSON under the same name;
 * equality, hash and debug text all depend on that one value.
 */
package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * A press source.
 */
public class NewsSource   {

  /**
   * Null until set; two sources that both lack a topic id compare equal and share a hash.
   */
  private String notificationTopicId = null;

  @ApiModelProperty(value = "")
  @JsonProperty("notificationTopicId")
  public String getNotificationTopicId() {
    return notificationTopicId;
  }
  public void setNotificationTopicId(String notificationTopicId) {
    this.notificationTopicId = notificationTopicId;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    NewsSource newsSource = (NewsSource) o;
    return Objects.equals(notificationTopicId, newsSource.notificationTopicId);
  }

  @Override
  public int hashCode() {
    // Objects.hash wraps the single field in an array, so the result is 31 plus the field's hash:
    // 31 when the id is null, not the id's own hash.
    return Objects.hash(notificationTopicId);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class NewsSource {\n");
    sb.append("    notificationTopicId: ").append(toIndentedString(notificationTopicId)).append("\n");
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
