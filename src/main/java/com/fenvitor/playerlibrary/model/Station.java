/*
 * Holds one station's data as a JSON-bound bean: Jackson reads and writes each field through its
 * @JsonProperty getter and the matching setter, and Swagger annotations describe the same
 * properties. Every field starts null except notificationTopics, which starts as an empty list,
 * and downloadsDisabled, which starts false. equals and hashCode use the same nine fields, so two
 * stations are equal only when every field matches by that field's own equals, with list order
 * counting. toString prints one labelled line per field and sends each value through
 * toIndentedString so nested multi-line values stay indented. No setter checks its argument, so
 * null can replace any default.
 */
package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A station of the application.
 */
public class Station   {

  private String id = null;
  private String name = null;
  private Images images = null;
  private String phone = null;
  private String donateUrl = null;
  private String chatTopic = null;
  private String newsSource = null;
  /**
   * Starts as an empty list so code that reads it before any setter call can iterate without a
   * null check; setNotificationTopics(null) still makes it null.
   */
  private List<NotificationTopic> notificationTopics = new ArrayList<NotificationTopic>();
  /**
   * A JSON object without this key leaves it false, because Jackson calls no setter for an absent
   * property; an explicit JSON null turns it into null.
   */
  private Boolean downloadsDisabled = false;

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
  @JsonProperty("images")
  public Images getImages() {
    return images;
  }
  public void setImages(Images images) {
    this.images = images;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("phone")
  public String getPhone() {
    return phone;
  }
  public void setPhone(String phone) {
    this.phone = phone;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("donateUrl")
  public String getDonateUrl() {
    return donateUrl;
  }
  public void setDonateUrl(String donateUrl) {
    this.donateUrl = donateUrl;
  }

  /**
   * Id of the station's chat topic.
   */
  @ApiModelProperty(value = "")
  @JsonProperty("chatTopic")
  public String getChatTopic() {
    return chatTopic;
  }
  public void setChatTopic(String chatTopic) {
    this.chatTopic = chatTopic;
  }

  /**
   * Id of the station's press source.
   */
  @ApiModelProperty(value = "")
  @JsonProperty("newsSource")
  public String getNewsSource() {
    return newsSource;
  }
  public void setNewsSource(String newsSource) {
    this.newsSource = newsSource;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("notificationTopics")
  public List<NotificationTopic> getNotificationTopics() {
    return notificationTopics;
  }
  /**
   * Stores the caller's list itself, so later changes to that list show up here and in equals and
   * hashCode.
   */
  public void setNotificationTopics(List<NotificationTopic> notificationTopics) {
    this.notificationTopics = notificationTopics;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("downloadsDisabled")
  public Boolean getDownloadsDisabled() {
    return downloadsDisabled;
  }
  public void setDownloadsDisabled(Boolean downloadsDisabled) {
    this.downloadsDisabled = downloadsDisabled;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Comparing exact classes means a subclass instance never equals a plain Station, which keeps
    // equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Station station = (Station) o;
    return Objects.equals(id, station.id) &&
            Objects.equals(name, station.name) &&
            Objects.equals(images, station.images) &&
            Objects.equals(phone, station.phone) &&
            Objects.equals(donateUrl, station.donateUrl) &&
            Objects.equals(chatTopic, station.chatTopic) &&
            Objects.equals(newsSource, station.newsSource) &&
            Objects.equals(notificationTopics, station.notificationTopics) &&
            Objects.equals(downloadsDisabled, station.downloadsDisabled);
  }

  @Override
  public int hashCode() {
    // Hashes the same fields equals compares, so equal stations get equal hashes; changing a field
    // after the station is put in a HashSet or HashMap key changes its hash.
    return Objects.hash(id, name, images, phone, donateUrl, chatTopic, newsSource, notificationTopics, downloadsDisabled);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class Station {\n");
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    images: ").append(toIndentedString(images)).append("\n");
    sb.append("    phone: ").append(toIndentedString(phone)).append("\n");
    sb.append("    donateUrl: ").append(toIndentedString(donateUrl)).append("\n");
    sb.append("    chatTopic: ").append(toIndentedString(chatTopic)).append("\n");
    sb.append("    newsSource: ").append(toIndentedString(newsSource)).append("\n");
    sb.append("    notificationTopics: ").append(toIndentedString(notificationTopics)).append("\n");
    sb.append("    downloadsDisabled: ").append(toIndentedString(downloadsDisabled)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      // A null field prints as the text null instead of throwing when toString is called on it.
      return "null";
    }
    // Only line breaks inside the value gain the indent, so "a\nb" becomes "a\n    b"; the first
    // line follows the label written by toString.
    return o.toString().replace("\n", "\n    ");
  }
}
