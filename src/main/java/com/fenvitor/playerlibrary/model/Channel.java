/*
 * Models one channel with its descriptive fields and its list of Stream objects, read and written
 * by Jackson through the annotated getters and setters. The stream list is the managed side of the
 * "streamChannel" reference pair, so Jackson writes the streams nested inside the channel and
 * leaves the back link out of the output. Fields start null except streams, which starts as an
 * empty list; equals, hashCode and toString each include every field, streams too.
 */
package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonManagedReference;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A program of a station with its streams.
 */
public class Channel   {

  private String id = null;
  private String name = null;
  private String description = null;
  private String image = null;
  /**
   * Boxed Integer that is null when the JSON has no priority; this class neither sorts nor
   * validates by it.
   */
  private Integer priority = null;
  private String quality = null;
  @JsonManagedReference("streamChannel")
  private List<Stream> streams = new ArrayList<Stream>();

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
  @JsonProperty("priority")
  public Integer getPriority() {
    return priority;
  }
  public void setPriority(Integer priority) {
    this.priority = priority;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("quality")
  public String getQuality() {
    return quality;
  }
  public void setQuality(String quality) {
    this.quality = quality;
  }

  /**
   * Each stream read from JSON gets this channel as its back reference. Streams added later through
   * the list or the setter keep whatever channel they had.
   */
  @ApiModelProperty(value = "")
  @JsonProperty("streams")
  public List<Stream> getStreams() {
    return streams;
  }
  public void setStreams(List<Stream> streams) {
    this.streams = streams;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Channel channel = (Channel) o;
    // Streams compare in list order, so the same streams in a different order make two channels
    // unequal.
    return Objects.equals(id, channel.id) &&
            Objects.equals(name, channel.name) &&
            Objects.equals(description, channel.description) &&
            Objects.equals(image, channel.image) &&
            Objects.equals(priority, channel.priority) &&
            Objects.equals(quality, channel.quality) &&
            Objects.equals(streams, channel.streams);
  }

  @Override
  public int hashCode() {
    // Hashing walks the whole stream list, so its cost grows with the list's length, and any
    // change to the list changes the hash.
    return Objects.hash(id, name, description, image, priority, quality, streams);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class Channel {\n");
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    description: ").append(toIndentedString(description)).append("\n");
    sb.append("    image: ").append(toIndentedString(image)).append("\n");
    sb.append("    priority: ").append(toIndentedString(priority)).append("\n");
    sb.append("    quality: ").append(toIndentedString(quality)).append("\n");
    // Any line breaks in the list's printed form get four extra spaces of indent from
    // toIndentedString.
    sb.append("    streams: ").append(toIndentedString(streams)).append("\n");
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
