/*
 * Holds two string lists, ad units and ad positions, as a Jackson-mapped model with value-based
 * equality and an indented debug string. Getters return the stored lists and setters keep the
 * caller's list reference. Changes made through either side therefore show up in equals, hashCode
 * and toString.
 */
package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Ad units and their positions to place inside a press article.
 */
public class NewsArticleAdsPlacement   {

  /**
   * Starts as an empty list, so a fresh instance reads as empty rather than null; a setter may
   * still store null, and equals, hashCode and toString all accept that.
   */
  private List<String> adUnits = new ArrayList<String>();
  private List<String> adPositions = new ArrayList<String>();

  @ApiModelProperty(value = "")
  @JsonProperty("adUnits")
  public List<String> getAdUnits() {
    return adUnits;
  }
  public void setAdUnits(List<String> adUnits) {
    this.adUnits = adUnits;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("adPositions")
  public List<String> getAdPositions() {
    return adPositions;
  }
  public void setAdPositions(List<String> adPositions) {
    this.adPositions = adPositions;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    NewsArticleAdsPlacement newsArticleAdsPlacement = (NewsArticleAdsPlacement) o;
    // List equality is order-sensitive, so the same units in a different order make two placements
    // unequal.
    return Objects.equals(adUnits, newsArticleAdsPlacement.adUnits) &&
            Objects.equals(adPositions, newsArticleAdsPlacement.adPositions);
  }

  @Override
  public int hashCode() {
    return Objects.hash(adUnits, adPositions);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class NewsArticleAdsPlacement {\n");
    sb.append("    adUnits: ").append(toIndentedString(adUnits)).append("\n");
    sb.append("    adPositions: ").append(toIndentedString(adPositions)).append("\n");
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
    // Pushes every line after the first four spaces deeper, so nested multi-line output lines up
    // under its field label.
    return o.toString().replace("\n", "\n    ");
  }
}
