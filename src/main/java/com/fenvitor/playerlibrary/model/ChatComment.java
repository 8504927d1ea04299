/*
 * Holds one chat comment with its id, text, time and author as a Jackson-bound bean; all fields
 * start null, and equals, hashCode and toString use all four.
 */
package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.Objects;

/**
 * A comment of a chat topic.
 */
public class ChatComment   {

  private Long id = null;
  private String comment = null;
  /**
   * The getter returns this same mutable Date, so changing it changes this comment and its hash.
   */
  private Date date = null;
  /**
   * Nested author object; equality and printing here rely on ChatUser's own equals and toString.
   */
  private ChatUser user = null;

  /**
   * Server id. A local copy uses 0 while it is being sent and -1 when sending failed.
   */
  @ApiModelProperty(value = "")
  @JsonProperty("id")
  public Long getId() {
    return id;
  }
  public void setId(Long id) {
    this.id = id;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("comment")
  public String getComment() {
    return comment;
  }
  public void setComment(String comment) {
    this.comment = comment;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("date")
  public Date getDate() {
    return date;
  }
  public void setDate(Date date) {
    this.date = date;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("user")
  public ChatUser getUser() {
    return user;
  }
  public void setUser(ChatUser user) {
    this.user = user;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ChatComment chatComment = (ChatComment) o;
    // Because id takes part, a local copy with id 0 and the server copy with, say, id 42 are not
    // equal even when text, date and user match.
    return Objects.equals(id, chatComment.id) &&
            Objects.equals(comment, chatComment.comment) &&
            Objects.equals(date, chatComment.date) &&
            Objects.equals(user, chatComment.user);
  }

  @Override
  public int hashCode() {
    // Uses the same four fields as equals, so a comment whose id changes from 0 to its server id
    // gets a new hash.
    return Objects.hash(id, comment, date, user);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ChatComment {\n");
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    comment: ").append(toIndentedString(comment)).append("\n");
    sb.append("    date: ").append(toIndentedString(date)).append("\n");
    // A multi-line user printout is indented four more spaces under this label.
    sb.append("    user: ").append(toIndentedString(user)).append("\n");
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
