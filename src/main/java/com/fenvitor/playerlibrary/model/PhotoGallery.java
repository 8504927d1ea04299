/*
 * Models a photo gallery with an id, name, description, cover image and date, each mapped to JSON
 * by Jackson under its field name. It holds no photo list itself. Equality, hashing and debug
 * output cover all five fields.
 */
package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.Objects;

/**
 * A photo gallery of a station.
 */
public class PhotoGallery   {

  private String id = null;
  private String name = null;
  private String description = null;
  private String image = null;
  /**
   * Mutable Date shared with callers through the getter and setter; changing it in place changes
   * this gallery's equality and hash.
   */
  private Date date = null;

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
  @JsonProperty("description")
  public String getDescription() {
    return description;
  }
  public void setDescription(String description) {
    this.description = description;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("image")
  public String getImage() {
    return image;
  }
  public void setImage(String image) {
    this.image = image;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("date")
  public Date getDate() {
    return date;
  }
  public void setDate(Date date) {
    this.date = date;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    PhotoGallery photoGallery = (PhotoGallery) o;
    // Every field must match, including description and image, so two copies of the same gallery
    // id with different captions are unequal.
    return Objects.equals(id, photoGallery.id) &&
            Objects.equals(name, photoGallery.name) &&
            Objects.equals(description, photoGallery.description) &&
            Objects.equals(image, photoGallery.image) &&
            Objects.equals(date, photoGallery.date);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, name, description, image, date);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class PhotoGallery {\n");
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    description: ").append(toIndentedString(description)).append("\n");
    sb.append("    image: ").append(toIndentedString(image)).append("\n");
    // The date prints through Date.toString, which formats in the JVM's default time zone, so the
    // same date can print differently on machines set to different zones.
    sb.append("    date: ").append(toIndentedString(date)).append("\n");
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
