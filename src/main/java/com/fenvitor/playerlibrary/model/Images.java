/*
 * Holds two image URLs as a mutable bean that Jackson maps under the names "logo" and "poster".
 * Both start null, and equals, hashCode and toString all use exactly these two fields.
 */
package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Image URLs of a station.
 */
public class Images   {

  private String logo = null;
  private String poster = null;

  @ApiModelProperty(value = "")
  @JsonProperty("logo")
  public String getLogo() {
    return logo;
  }
  public void setLogo(String logo) {
    this.logo = logo;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("poster")
  public String getPoster() {
    return poster;
  }
  public void setPoster(String poster) {
    this.poster = poster;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // The exact class check means a subclass instance never equals a plain Images.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Images images = (Images) o;
    // Both URLs must match, and two nulls count as equal, so two empty instances are equal.
    return Objects.equals(logo, images.logo) &&
            Objects.equals(poster, images.poster);
  }

  @Override
  public int hashCode() {
    // Null fields are allowed, and equal objects get the same hash because the same two fields are
    // used.
    return Objects.hash(logo, poster);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class Images {\n");
    sb.append("    logo: ").append(toIndentedString(logo)).append("\n");
    sb.append("    poster: ").append(toIndentedString(poster)).append("\n");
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
    // Only line breaks change, so "a\nb" becomes "a\n    b".
    return o.toString().replace("\n", "\n    ");
  }
}
