/*
 * Describes one social route with an id, a display name and an action URL string, Jackson-mapped,
 * and compared and hashed on all three fields.
 */
package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * A social route of a station.
 */
public class SocialItem   {

  private String id = null;
  private String name = null;
  private String url = null;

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

  /**
   * Action URL such as "http...", "dial...", "feed...".
   */
  @ApiModelProperty(value = "")
  @JsonProperty("url")
  public String getUrl() {
    return url;
  }
  /**
   * Stored without parsing or scheme checks, so any string, including null, is accepted.
   */
  public void setUrl(String url) {
    this.url = url;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SocialItem socialItem = (SocialItem) o;
    // All three fields must match, so two items with the same id but different URLs are distinct
    // values.
    return Objects.equals(id, socialItem.id) &&
            Objects.equals(name, socialItem.name) &&
            Objects.equals(url, socialItem.url);
  }

  @Override
  public int hashCode() {
    // Field order matters here: the hash folds as 31*(31*(31+h(id))+h(name))+h(url), with a null
    // field counting as 0.
    return Objects.hash(id, name, url);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class SocialItem {\n");
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    url: ").append(toIndentedString(url)).append("\n");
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
