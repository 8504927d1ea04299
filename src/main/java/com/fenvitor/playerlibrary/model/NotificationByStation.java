/*
 * Pairs a station id with a boolean switch saying whether push notifications are on for it, as a
 * Jackson-mapped model compared on both values.
 */
package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Whether push notifications are enabled for a station.
 */
public class NotificationByStation   {

  private String stationId = null;
  /**
   * Defaults to false, so a record built without setting it means disabled. A JSON null or
   * setEnabled(null) leaves it null, which equals treats as different from false.
   */
  private Boolean enabled = false;

  @ApiModelProperty(value = "")
  @JsonProperty("stationId")
  public String getStationId() {
    return stationId;
  }
  public void setStationId(String stationId) {
    this.stationId = stationId;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("enabled")
  public Boolean getEnabled() {
    return enabled;
  }
  public void setEnabled(Boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    NotificationByStation notificationByStation = (NotificationByStation) o;
    // Both fields must match, so the same station with enabled true and with enabled false gives
    // two unequal records, and a set can hold both.
    return Objects.equals(stationId, notificationByStation.stationId) &&
            Objects.equals(enabled, notificationByStation.enabled);
  }

  @Override
  public int hashCode() {
    // Hashes station id and flag together, keeping the hash consistent with the two-field equality
    // above.
    return Objects.hash(stationId, enabled);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class NotificationByStation {\n");
    sb.append("    stationId: ").append(toIndentedString(stationId)).append("\n");
    sb.append("    enabled: ").append(toIndentedString(enabled)).append("\n");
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
