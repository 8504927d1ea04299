/*
 * Holds the four text properties of a chat comment's author as a mutable bean that Jackson reads
 * and writes under the JSON names on its getters, with Swagger annotations for API docs. Every
 * field starts null and each getter and setter only returns or stores its own field. equals,
 * hashCode and toString all read the same four fields, so a field added to one of them must be
 * added to the other two to keep them in step.
 */
package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Author of a chat comment.
 */
public class ChatUser   {

  private String name = null;
  private String avatar = null;
  private String code = null;
  private String token = null;

  @ApiModelProperty(value = "")
  @JsonProperty("name")
  public String getName() {
    return name;
  }
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Image URL.
   */
  @ApiModelProperty(value = "")
  @JsonProperty("avatar")
  public String getAvatar() {
    return avatar;
  }
  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  /**
   * Profile id of the author.
   */
  @ApiModelProperty(value = "")
  @JsonProperty("code")
  public String getCode() {
    return code;
  }
  public void setCode(String code) {
    this.code = code;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("token")
  public String getToken() {
    return token;
  }
  public void setToken(String token) {
    this.token = token;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Testing getClass rather than instanceof means an instance of any subclass never equals a
    // plain ChatUser, which keeps equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ChatUser chatUser = (ChatUser) o;
    return Objects.equals(name, chatUser.name) &&
            Objects.equals(avatar, chatUser.avatar) &&
            Objects.equals(code, chatUser.code) &&
            Objects.equals(token, chatUser.token);
  }

  @Override
  public int hashCode() {
    // Objects.hash accepts nulls, so a fresh instance with every field null hashes without error,
    // and equal objects agree because equals compares the same fields.
    return Objects.hash(name, avatar, code, token);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ChatUser {\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    avatar: ").append(toIndentedString(avatar)).append("\n");
    sb.append("    code: ").append(toIndentedString(code)).append("\n");
    sb.append("    token: ").append(toIndentedString(token)).append("\n");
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
    // Only line breaks are rewritten, so a name of "a\nb" prints as "a\n    b" and lines up under
    // its label.
    return o.toString().replace("\n", "\n    ");
  }
}
