/*
 * Describes a social news source as three strings (a type, a value and a category), mapped to JSON
 * under those names, with equality and hashing over all three.
 */
package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * A social news source of a station.
 */
public class SocialNews   {

  /**
   * A plain string with no enum or check, so case and spelling must match exactly in equals.
   */
  private String type = null;
  private String value = null;
  private String category = null;

  /**
   * "facebook", "twitter" or "rss".
   */
  @ApiModelProperty(value = "")
  @JsonProperty("type")
  public String getType() {
    return type;
  }
  public void setType(String type) {
    this.type = type;
  }

  /**
   * Page, account or feed URL.
   */
  @ApiModelProperty(value = "")
  @JsonProperty("value")
  public String getValue() {
    return value;
  }
  /**
   * Any string is accepted; no URL parsing happens here.
   */
  public void setValue(String value) {
    this.value = value;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("category")
  public String getCategory() {
    return category;
  }
  public void setCategory(String category) {
    this.category = category;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SocialNews socialNews = (SocialNews) o;
    // Category takes part in equality, so the same feed URL listed under two categories gives two
    // unequal sources.
    return Objects.equals(type, socialNews.type) &&
            Objects.equals(value, socialNews.value) &&
            Objects.equals(category, socialNews.category);
  }

  @Override
  public int hashCode() {
    return Objects.hash(type, value, category);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class SocialNews {\n");
    sb.append("    type: ").append(toIndentedString(type)).append("\n");
    sb.append("    value: ").append(toIndentedString(value)).append("\n");
    sb.append("    category: ").append(toIndentedString(category)).append("\n");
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
    // A null field prints as the word null rather than being skipped.
    return o.toString().replace("\n", "\n    ");
  }
}
