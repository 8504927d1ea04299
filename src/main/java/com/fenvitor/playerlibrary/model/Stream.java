/*
 * Describes one playable entry of a channel for JSON binding: an id, texts, a URL, a format from
 * TypeEnum, a live flag, a length and a creation time. Jackson writes the format through
 * TypeEnum's @JsonValue and reads it through the @JsonCreator factory. The channel field is the
 * back side of a named managed reference, filled while the channel that lists this stream is read.
 * equals and hashCode use the other nine fields.
 */
package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.Objects;

/**
 * A live or recorded entry of a channel.
 */
public class Stream   {

  /**
   * Format of the stream. The value is also the MIME subtype, as in "audio/mp3".
   */
  public enum TypeEnum {
    MP3("mp3"),
    AAC("aac"),
    OPUS("opus"),
    VORBIS("vorbis"),
    MP4("mp4"),
    MPG("mpg"),
    YOUTUBE("youtube"),
    HTML("html"),
    CTL("ctl");

    /**
     * The JSON text of the constant; every constant passes a lowercase literal, so it is never
     * null.
     */
    private String value;

    TypeEnum(String value) {
      this.value = value;
    }

    @Override
    @JsonValue
    public String toString() {
      // Jackson writes this text, so MP4 appears in JSON as "mp4".
      return String.valueOf(value);
    }

    /**
     * Reads the JSON value without regard to case. An unknown value gives null instead of failing
     * the whole response.
     */
    @JsonCreator
    public static TypeEnum fromValue(String text) {
      for (TypeEnum b : TypeEnum.values()) {
        // "MP3", "mp3" and "Mp3" all match MP3; a null text never matches, since equalsIgnoreCase
        // returns false for null, so it falls through to null.
        if (String.valueOf(b.value).equalsIgnoreCase(text)) {
          return b;
        }
      }
      // Because of this, getType can return null even when the JSON had a type key.
      return null;
    }
  }

  /**
   * Back reference filled by Jackson from Channel.streams when reading and skipped when writing.
   * It is left out of equals, hashCode and toString, which would otherwise loop through the
   * channel back to this stream.
   */
  @JsonBackReference("streamChannel")
  private Channel channel;
  private String id = null;
  private String name = null;
  private String description = null;
  private String image = null;
  private String url = null;
  private TypeEnum type = null;
  /**
   * Defaults to false, so JSON without a live key gives a non-live stream.
   */
  private Boolean live = false;
  /**
   * Boxed so a missing length stays null rather than reading as 0 seconds.
   */
  private Long duration = null;
  private Date creationTime = null;

  public Channel getChannel() {
    return channel;
  }
  public void setChannel(Channel channel) {
    this.channel = channel;
  }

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
  @JsonProperty("url")
  public String getUrl() {
    return url;
  }
  public void setUrl(String url) {
    this.url = url;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("type")
  public TypeEnum getType() {
    return type;
  }
  public void setType(TypeEnum type) {
    this.type = type;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("live")
  public Boolean getLive() {
    return live;
  }
  public void setLive(Boolean live) {
    this.live = live;
  }

  /**
   * Length in seconds.
   */
  @ApiModelProperty(value = "")
  @JsonProperty("duration")
  public Long getDuration() {
    return duration;
  }
  public void setDuration(Long duration) {
    this.duration = duration;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("creationTime")
  public Date getCreationTime() {
    return creationTime;
  }
  public void setCreationTime(Date creationTime) {
    this.creationTime = creationTime;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Stream stream = (Stream) o;
    // Two streams with the same fields but in different channels are equal, since channel is not
    // compared.
    return Objects.equals(id, stream.id) &&
            Objects.equals(name, stream.name) &&
            Objects.equals(description, stream.description) &&
            Objects.equals(image, stream.image) &&
            Objects.equals(url, stream.url) &&
            Objects.equals(type, stream.type) &&
            Objects.equals(live, stream.live) &&
            Objects.equals(duration, stream.duration) &&
            Objects.equals(creationTime, stream.creationTime);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, name, description, image, url, type, live, duration, creationTime);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class Stream {\n");
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    description: ").append(toIndentedString(description)).append("\n");
    sb.append("    image: ").append(toIndentedString(image)).append("\n");
    sb.append("    url: ").append(toIndentedString(url)).append("\n");
    // The type prints through TypeEnum.toString, so AAC shows as aac and a null type as null.
    sb.append("    type: ").append(toIndentedString(type)).append("\n");
    sb.append("    live: ").append(toIndentedString(live)).append("\n");
    sb.append("    duration: ").append(toIndentedString(duration)).append("\n");
    sb.append("    creationTime: ").append(toIndentedString(creationTime)).append("\n");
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
