package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * An ad shown full screen when one of its triggers happens, such as play or station selection.
 */
public class TriggeredAdConfig extends AdvertisingConfig {

  /**
   * Gets or Sets triggers
   */
  public enum TriggersEnum {
    SELECT_STATION("select_station"),
    PLAY("play"),
    PAUSE("pause"),
    STREAM_END("stream_end");

    private String value;

    TriggersEnum(String value) {
      this.value = value;
    }

    @Override
    @JsonValue
    public String toString() {
      return String.valueOf(value);
    }

    /**
     * Reads the JSON value without regard to case. An unknown value gives null instead of failing
     * the whole response.
     */
    @JsonCreator
    public static TriggersEnum fromValue(String text) {
      for (TriggersEnum b : TriggersEnum.values()) {
        if (String.valueOf(b.value).equalsIgnoreCase(text)) {
          return b;
        }
      }
      return null;
    }
  }

  private List<TriggersEnum> triggers = new ArrayList<TriggersEnum>();
  private Long rate = null;
  private Long freeTime = null;
  private String companionAd = null;

  @ApiModelProperty(value = "")
  @JsonProperty("triggers")
  public List<TriggersEnum> getTriggers() {
    return triggers;
  }
  public void setTriggers(List<TriggersEnum> triggers) {
    this.triggers = triggers;
  }

  /**
   * Minimum pause between two interstitials, in seconds.
   */
  @ApiModelProperty(value = "")
  @JsonProperty("rate")
  public Long getRate() {
    return rate;
  }
  public void setRate(Long rate) {
    this.rate = rate;
  }

  /**
   * Ad-free period after install, in seconds.
   */
  @ApiModelProperty(value = "")
  @JsonProperty("freeTime")
  public Long getFreeTime() {
    return freeTime;
  }
  public void setFreeTime(Long freeTime) {
    this.freeTime = freeTime;
  }

  /**
   * Image URL shown as a poster when the config is placed in a layout.
   */
  @ApiModelProperty(value = "")
  @JsonProperty("companionAd")
  public String getCompanionAd() {
    return companionAd;
  }
  public void setCompanionAd(String companionAd) {
    this.companionAd = companionAd;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TriggeredAdConfig triggeredAdConfig = (TriggeredAdConfig) o;
    return Objects.equals(triggers, triggeredAdConfig.triggers) &&
            Objects.equals(rate, triggeredAdConfig.rate) &&
            Objects.equals(freeTime, triggeredAdConfig.freeTime) &&
            Objects.equals(companionAd, triggeredAdConfig.companionAd) &&
            super.equals(o);
  }

  @Override
  public int hashCode() {
    return Objects.hash(triggers, rate, freeTime, companionAd, super.hashCode());
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class TriggeredAdConfig {\n");
    sb.append("    ").append(toIndentedString(super.toString())).append("\n");
    sb.append("    triggers: ").append(toIndentedString(triggers)).append("\n");
    sb.append("    rate: ").append(toIndentedString(rate)).append("\n");
    sb.append("    freeTime: ").append(toIndentedString(freeTime)).append("\n");
    sb.append("    companionAd: ").append(toIndentedString(companionAd)).append("\n");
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
