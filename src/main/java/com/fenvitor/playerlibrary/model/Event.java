/*
 * Models one statistic event as a mutable bean that Jackson turns into JSON under the property
 * names on its getters. Four nested enums limit name, type, sourceType and screen to fixed sets,
 * and each writes its lower-case text through toString marked @JsonValue. The remaining fields are
 * plain strings, a Date and a boxed Long, and any of them may be left null. equals and hashCode
 * cover the same seventeen fields, and toString prints them all in declaration order.
 */
package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.Objects;

/**
 * One statistic event as sent to the server.
 */
public class Event   {

  /**
   * What happened. Stored events keep toString() and are read back with valueOf of the upper-cased
   * text, so every value upper-cased equals its constant name.
   */
  public enum NameEnum {
    /**
     * Each constant carries its JSON text, which toString returns and Jackson writes.
     */
    PLAY("play"),
    PAUSE("pause"),
    STOP("stop"),
    ERROR("error"),
    END("end"),
    ENTRY("entry"),
    DOWNLOAD("download"),
    SHARE("share"),
    CALL("call"),
    SOCIAL("social"),
    INSTALL("install"),
    NOTIFICATIONS("notifications"),
    SETTINGS("settings"),
    /**
     * Multi-word names keep their underscore, so NEWS_LIST is sent as "news_list", and
     * upper-casing that text gives the constant name back.
     */
    NEWS_LIST("news_list"),
    NOTIFICATIONS_LIST("notifications_list"),
    ABOUT("about"),
    LICENSES("licenses"),
    PROGRAMS_LIST("programs_list"),
    PROGRAMS_LIST_CHANNEL("programs_list_channel"),
    PRESS_CATEGORY("press_category"),
    PRESS_ARTICLE("press_article"),
    NEWS_DETAIL("news_detail"),
    SMART_NEWS("smart_news"),
    SMART_NEWS_DETAIL("smart_news_detail"),
    WEBAPP("webapp"),
    WEBLINK("weblink"),
    LAYOUT("layout"),
    CHAT_LIST("chat_list"),
    CHAT_LOGIN("chat_login"),
    CHAT_COMMENT("chat_comment"),
    SLEEP_TIMER("sleep_timer"),
    ALARM_SET("alarm_set"),
    ALARM_CANCEL("alarm_cancel"),
    ALARM_TRIGGERED("alarm_triggered"),
    PUSH_OPEN_APP("push_open_app");

    /**
     * Set once per constant by the constructor and read only by toString.
     */
    private String value;

    NameEnum(String value) {
      this.value = value;
    }

    @Override
    @JsonValue
    public String toString() {
      // String.valueOf would give "null" for a null value, but every constant passes a literal.
      return String.valueOf(value);
    }
  }

  /**
   * Gets or Sets type
   */
  public enum TypeEnum {
    /**
     * ERROR here and NameEnum.ERROR both write "error" but are separate types, so the fields name
     * and type never compare equal to each other's constants.
     */
    VIEW("view"),
    ACTION("action"),
    PLAYER("player"),
    ERROR("error");

    private String value;

    TypeEnum(String value) {
      this.value = value;
    }

    @Override
    @JsonValue
    public String toString() {
      return String.valueOf(value);
    }
  }

  /**
   * Gets or Sets sourceType
   */
  public enum SourceTypeEnum {
    /**
     * These write the same lower-case texts as NewsArticle's sourceType strings.
     */
    FACEBOOK("facebook"),
    TWITTER("twitter"),
    RSS("rss");

    private String value;

    SourceTypeEnum(String value) {
      this.value = value;
    }

    @Override
    @JsonValue
    public String toString() {
      return String.valueOf(value);
    }
  }

  /**
   * Gets or Sets screen
   */
  public enum ScreenEnum {
    /**
     * Written as "list" or "preview".
     */
    LIST("list"),
    PREVIEW("preview");

    private String value;

    ScreenEnum(String value) {
      this.value = value;
    }

    @Override
    @JsonValue
    public String toString() {
      return String.valueOf(value);
    }
  }

  /**
   * Every field starts null, so an event built with only some setters called sends nulls for the
   * rest.
   */
  private Date timestamp = null;
  private NameEnum name = null;
  private TypeEnum type = null;
  private String stationId = null;
  private String streamId = null;
  /**
   * The boxed Long keeps an unset duration as null rather than 0, and Objects.equals tells null
   * and 0L apart.
   */
  private Long duration = null;
  private String itemId = null;
  private String itemName = null;
  private String application = null;
  private String phoneNumber = null;
  private String url = null;
  private String value = null;
  private String referer = null;
  private String message = null;
  private String messageDetails = null;
  private SourceTypeEnum sourceType = null;
  private ScreenEnum screen = null;

  @ApiModelProperty(value = "")
  @JsonProperty("timestamp")
  public Date getTimestamp() {
    return timestamp;
  }
  /**
   * The given Date object is stored as is, so changing it afterwards changes this event's equals
   * and hashCode results.
   */
  public void setTimestamp(Date timestamp) {
    this.timestamp = timestamp;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("name")
  public NameEnum getName() {
    return name;
  }
  public void setName(NameEnum name) {
    this.name = name;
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
  @JsonProperty("stationId")
  public String getStationId() {
    return stationId;
  }
  public void setStationId(String stationId) {
    this.stationId = stationId;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("streamId")
  public String getStreamId() {
    return streamId;
  }
  public void setStreamId(String streamId) {
    this.streamId = streamId;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("duration")
  public Long getDuration() {
    return duration;
  }
  public void setDuration(Long duration) {
    this.duration = duration;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("itemId")
  public String getItemId() {
    return itemId;
  }
  public void setItemId(String itemId) {
    this.itemId = itemId;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("itemName")
  public String getItemName() {
    return itemName;
  }
  public void setItemName(String itemName) {
    this.itemName = itemName;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("application")
  public String getApplication() {
    return application;
  }
  public void setApplication(String application) {
    this.application = application;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("phoneNumber")
  public String getPhoneNumber() {
    return phoneNumber;
  }
  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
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
  @JsonProperty("value")
  public String getValue() {
    return value;
  }
  public void setValue(String value) {
    this.value = value;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("referer")
  public String getReferer() {
    return referer;
  }
  public void setReferer(String referer) {
    this.referer = referer;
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
  @JsonProperty("messageDetails")
  public String getMessageDetails() {
    return messageDetails;
  }
  public void setMessageDetails(String messageDetails) {
    this.messageDetails = messageDetails;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("sourceType")
  public SourceTypeEnum getSourceType() {
    return sourceType;
  }
  public void setSourceType(SourceTypeEnum sourceType) {
    this.sourceType = sourceType;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("screen")
  public ScreenEnum getScreen() {
    return screen;
  }
  public void setScreen(ScreenEnum screen) {
    this.screen = screen;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // With getClass rather than instanceof, a subclass instance never equals a plain Event.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Event event = (Event) o;
    // Compares all seventeen fields: Date.equals compares millisecond times, and enum fields match
    // only on the same constant.
    return Objects.equals(timestamp, event.timestamp) &&
            Objects.equals(name, event.name) &&
            Objects.equals(type, event.type) &&
            Objects.equals(stationId, event.stationId) &&
            Objects.equals(streamId, event.streamId) &&
            Objects.equals(duration, event.duration) &&
            Objects.equals(itemId, event.itemId) &&
            Objects.equals(itemName, event.itemName) &&
            Objects.equals(application, event.application) &&
            Objects.equals(phoneNumber, event.phoneNumber) &&
            Objects.equals(url, event.url) &&
            Objects.equals(value, event.value) &&
            Objects.equals(referer, event.referer) &&
            Objects.equals(message, event.message) &&
            Objects.equals(messageDetails, event.messageDetails) &&
            Objects.equals(sourceType, event.sourceType) &&
            Objects.equals(screen, event.screen);
  }

  @Override
  public int hashCode() {
    // Uses the same seventeen fields as equals, so equal events hash alike; a new field must go
    // into both.
    return Objects.hash(timestamp, name, type, stationId, streamId, duration, itemId, itemName, application, phoneNumber, url, value, referer, message, messageDetails, sourceType, screen);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    // Enum fields print through their toString, so a name of PLAY shows as "play".
    sb.append("class Event {\n");
    sb.append("    timestamp: ").append(toIndentedString(timestamp)).append("\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    type: ").append(toIndentedString(type)).append("\n");
    sb.append("    stationId: ").append(toIndentedString(stationId)).append("\n");
    sb.append("    streamId: ").append(toIndentedString(streamId)).append("\n");
    sb.append("    duration: ").append(toIndentedString(duration)).append("\n");
    sb.append("    itemId: ").append(toIndentedString(itemId)).append("\n");
    sb.append("    itemName: ").append(toIndentedString(itemName)).append("\n");
    sb.append("    application: ").append(toIndentedString(application)).append("\n");
    sb.append("    phoneNumber: ").append(toIndentedString(phoneNumber)).append("\n");
    sb.append("    url: ").append(toIndentedString(url)).append("\n");
    sb.append("    value: ").append(toIndentedString(value)).append("\n");
    sb.append("    referer: ").append(toIndentedString(referer)).append("\n");
    sb.append("    message: ").append(toIndentedString(message)).append("\n");
    sb.append("    messageDetails: ").append(toIndentedString(messageDetails)).append("\n");
    sb.append("    sourceType: ").append(toIndentedString(sourceType)).append("\n");
    sb.append("    screen: ").append(toIndentedString(screen)).append("\n");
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
    // A message of "a\nb" prints as "a\n    b", so a multi-line message stays under its label.
    return o.toString().replace("\n", "\n    ");
  }
}
