/*
 * Groups SocialItem entries under a name, mapped to JSON as name and items, with equality and
 * hashing over the name and the full item list.
 */
package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A group of social routes configured for a station.
 */
public class SocialGroup   {

  private String name = null;
  /**
   * Empty by default; the getter returns this same list, so callers can add items in place without
   * calling the setter.
   */
  private List<SocialItem> items = new ArrayList<SocialItem>();

  @ApiModelProperty(value = "")
  @JsonProperty("name")
  public String getName() {
    return name;
  }
  public void setName(String name) {
    this.name = name;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("items")
  public List<SocialItem> getItems() {
    return items;
  }
  public void setItems(List<SocialItem> items) {
    this.items = items;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SocialGroup socialGroup = (SocialGroup) o;
    // Item lists compare element by element in order using SocialItem's equals, so reordering
    // items makes two groups unequal.
    return Objects.equals(name, socialGroup.name) &&
            Objects.equals(items, socialGroup.items);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, items);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class SocialGroup {\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    // Each item's multi-line text is reindented so it nests under the items label.
    sb.append("    items: ").append(toIndentedString(items)).append("\n");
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
