/*
 * Carries one batch of events with the time it was built, bound to JSON by Jackson through the
 * annotated getters and setters. timestamp starts null and events starts as an empty list. equals
 * and hashCode use both fields, so two batches with the same events but different timestamps are
 * not equal.
 */
package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * A batch of statistic events, stamped with the time it was built.
 */
public class Statistic   {

  private Date timestamp = null;
  private List<Event> events = new ArrayList<Event>();

  @ApiModelProperty(value = "")
  @JsonProperty("timestamp")
  public Date getTimestamp() {
    return timestamp;
  }
  /**
   * Stores the Date itself; Date is mutable, so changing that object later changes this batch's
   * equality and hash.
   */
  public void setTimestamp(Date timestamp) {
    this.timestamp = timestamp;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("events")
  public List<Event> getEvents() {
    return events;
  }
  public void setEvents(List<Event> events) {
    this.events = events;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Statistic statistic = (Statistic) o;
    return Objects.equals(timestamp, statistic.timestamp) &&
            Objects.equals(events, statistic.events);
  }

  @Override
  public int hashCode() {
    return Objects.hash(timestamp, events);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class Statistic {\n");
    // A Date prints through Date.toString, in the JVM's default time zone.
    sb.append("    timestamp: ").append(toIndentedString(timestamp)).append("\n");
    sb.append("    events: ").append(toIndentedString(events)).append("\n");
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
