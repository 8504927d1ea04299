/*
 * Models one social feed post as a flat Jackson-mapped bean. It holds text and link strings, a
 * creation time, engagement counts and a list of album photo strings. It also holds event fields:
 * start and end time, location, and interested and attending counts. Every field is optional and
 * nothing links them; equals, hashCode and toString all walk the same seventeen fields. Getters
 * return the stored list and Date instances, so in-place changes by callers affect the post's
 * equality and hash.
 */
package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * A post of a Facebook page feed.
 */
public class SocialPost   {

  /**
   * String fields default to null, meaning absent, rather than to an empty string.
   */
  private String id = null;
  /**
   * A free-form string; no set of allowed values is enforced here.
   */
  private String type = null;
  private String name = null;
  private String message = null;
  private String description = null;
  private String imageURL = null;
  private String link = null;
  /**
   * Held as a Date; Jackson writes it as epoch milliseconds by default unless the mapper is
   * configured with a date format.
   */
  private Date createdTime = null;
  /**
   * Boxed counts keep null (not reported) apart from 0 (reported as none); unboxing a null count
   * into an int throws NullPointerException.
   */
  private Integer likeCount = null;
  private Integer shareCount = null;
  private Integer commentCount = null;
  /**
   * The only collection field, starting empty; it may be set to null, which equals, hashCode and
   * toString accept.
   */
  private List<String> albumPhotos = new ArrayList<String>();
  /**
   * Event start and end are independent: nothing checks that start precedes end or that both are
   * set together.
   */
  private Date startTime = null;
  private Date endTime = null;
  private String location = null;
  /**
   * As with the other counts, null means the value was absent and 0 is a real count.
   */
  private Integer interestedEvent = null;
  private Integer attendingEvent = null;

  /**
   * Facebook id in the form "pageId_postId".
   */
  @ApiModelProperty(value = "")
  @JsonProperty("id")
  public String getId() {
    return id;
  }
  /**
   * Kept as an opaque string; this class never splits it into its parts.
   */
  public void setId(String id) {
    this.id = id;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("type")
  public String getType() {
    return type;
  }
  public void setType(String type) {
    this.type = type;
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
  @JsonProperty("message")
  public String getMessage() {
    return message;
  }
  public void setMessage(String message) {
    this.message = message;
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
  @JsonProperty("imageURL")
  public String getImageURL() {
    return imageURL;
  }
  public void setImageURL(String imageURL) {
    this.imageURL = imageURL;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("link")
  public String getLink() {
    return link;
  }
  public void setLink(String link) {
    this.link = link;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("createdTime")
  public Date getCreatedTime() {
    return createdTime;
  }
  public void setCreatedTime(Date createdTime) {
    this.createdTime = createdTime;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("likeCount")
  public Integer getLikeCount() {
    return likeCount;
  }
  public void setLikeCount(Integer likeCount) {
    this.likeCount = likeCount;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("shareCount")
  public Integer getShareCount() {
    return shareCount;
  }
  public void setShareCount(Integer shareCount) {
    this.shareCount = shareCount;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("commentCount")
  public Integer getCommentCount() {
    return commentCount;
  }
  public void setCommentCount(Integer commentCount) {
    this.commentCount = commentCount;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("albumPhotos")
  public List<String> getAlbumPhotos() {
    return albumPhotos;
  }
  public void setAlbumPhotos(List<String> albumPhotos) {
    // Stores the caller's list reference, so later edits to that list show through getAlbumPhotos.
    this.albumPhotos = albumPhotos;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("startTime")
  public Date getStartTime() {
    return startTime;
  }
  public void setStartTime(Date startTime) {
    this.startTime = startTime;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("endTime")
  public Date getEndTime() {
    return endTime;
  }
  public void setEndTime(Date endTime) {
    this.endTime = endTime;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("location")
  public String getLocation() {
    return location;
  }
  public void setLocation(String location) {
    this.location = location;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("interestedEvent")
  public Integer getInterestedEvent() {
    return interestedEvent;
  }
  public void setInterestedEvent(Integer interestedEvent) {
    this.interestedEvent = interestedEvent;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("attendingEvent")
  public Integer getAttendingEvent() {
    return attendingEvent;
  }
  public void setAttendingEvent(Integer attendingEvent) {
    this.attendingEvent = attendingEvent;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SocialPost socialPost = (SocialPost) o;
    // Compares all seventeen fields, so two fetches of the same post id with different like counts
    // are unequal; to match posts by identity, compare getId() results directly.
    return Objects.equals(id, socialPost.id) &&
            Objects.equals(type, socialPost.type) &&
            Objects.equals(name, socialPost.name) &&
            Objects.equals(message, socialPost.message) &&
            Objects.equals(description, socialPost.description) &&
            Objects.equals(imageURL, socialPost.imageURL) &&
            Objects.equals(link, socialPost.link) &&
            Objects.equals(createdTime, socialPost.createdTime) &&
            Objects.equals(likeCount, socialPost.likeCount) &&
            Objects.equals(shareCount, socialPost.shareCount) &&
            Objects.equals(commentCount, socialPost.commentCount) &&
            Objects.equals(albumPhotos, socialPost.albumPhotos) &&
            Objects.equals(startTime, socialPost.startTime) &&
            Objects.equals(endTime, socialPost.endTime) &&
            Objects.equals(location, socialPost.location) &&
            Objects.equals(interestedEvent, socialPost.interestedEvent) &&
            Objects.equals(attendingEvent, socialPost.attendingEvent);
  }

  @Override
  public int hashCode() {
    // Hashes the same seventeen fields as equals, so equal posts hash alike. A post used as a
    // HashMap key becomes unreachable once any count or other field is updated in place.
    return Objects.hash(id, type, name, message, description, imageURL, link, createdTime, likeCount, shareCount, commentCount, albumPhotos, startTime, endTime, location, interestedEvent, attendingEvent);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class SocialPost {\n");
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    type: ").append(toIndentedString(type)).append("\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    message: ").append(toIndentedString(message)).append("\n");
    sb.append("    description: ").append(toIndentedString(description)).append("\n");
    sb.append("    imageURL: ").append(toIndentedString(imageURL)).append("\n");
    sb.append("    link: ").append(toIndentedString(link)).append("\n");
    // Dates print through Date.toString in the JVM's default time zone.
    sb.append("    createdTime: ").append(toIndentedString(createdTime)).append("\n");
    sb.append("    likeCount: ").append(toIndentedString(likeCount)).append("\n");
    sb.append("    shareCount: ").append(toIndentedString(shareCount)).append("\n");
    sb.append("    commentCount: ").append(toIndentedString(commentCount)).append("\n");
    // List.toString prints the album as one bracketed, comma-separated line; only line breaks
    // inside the strings get reindented.
    sb.append("    albumPhotos: ").append(toIndentedString(albumPhotos)).append("\n");
    sb.append("    startTime: ").append(toIndentedString(startTime)).append("\n");
    sb.append("    endTime: ").append(toIndentedString(endTime)).append("\n");
    sb.append("    location: ").append(toIndentedString(location)).append("\n");
    sb.append("    interestedEvent: ").append(toIndentedString(interestedEvent)).append("\n");
    sb.append("    attendingEvent: ").append(toIndentedString(attendingEvent)).append("\n");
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
    // Returns the text null for absent fields, so an unset count and a zero count print
    // differently.
    return o.toString().replace("\n", "\n    ");
  }
}
