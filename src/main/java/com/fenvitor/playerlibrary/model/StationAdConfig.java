/*
 * Groups a station's advertising configs in four collections: one list for the whole station,
 * lists keyed by channel id and by stream id, and a single config per view key. Jackson binds each
 * collection through its @JsonProperty getter and setter. A lookup with an id that has no entry
 * returns null from the map, so callers must treat null as no entry. equals, hashCode and toString
 * all cover the four collections.
 */
package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * All ad configs of a station. The collections start empty, so an absent key reads as no ads.
 */
public class StationAdConfig   {

  private List<AdvertisingConfig> stationAds = new ArrayList<AdvertisingConfig>();
  private Map<String, List<AdvertisingConfig>> channelAds = new HashMap<String, List<AdvertisingConfig>>();
  private Map<String, List<AdvertisingConfig>> streamAds = new HashMap<String, List<AdvertisingConfig>>();
  /**
   * Unlike the other two maps, each key here holds one config rather than a list, so a second
   * config for the same key replaces the first.
   */
  private Map<String, AdvertisingConfig> viewAds = new HashMap<String, AdvertisingConfig>();

  @ApiModelProperty(value = "")
  @JsonProperty("stationAds")
  public List<AdvertisingConfig> getStationAds() {
    return stationAds;
  }
  public void setStationAds(List<AdvertisingConfig> stationAds) {
    this.stationAds = stationAds;
  }

  /**
   * Keyed by channel id.
   */
  @ApiModelProperty(value = "")
  @JsonProperty("channelAds")
  public Map<String, List<AdvertisingConfig>> getChannelAds() {
    return channelAds;
  }
  /**
   * Takes the caller's map as is; passing null makes getChannelAds return null, so the empty
   * default holds only until a setter replaces it.
   */
  public void setChannelAds(Map<String, List<AdvertisingConfig>> channelAds) {
    this.channelAds = channelAds;
  }

  /**
   * Keyed by stream id.
   */
  @ApiModelProperty(value = "")
  @JsonProperty("streamAds")
  public Map<String, List<AdvertisingConfig>> getStreamAds() {
    return streamAds;
  }
  public void setStreamAds(Map<String, List<AdvertisingConfig>> streamAds) {
    this.streamAds = streamAds;
  }

  /**
   * Keyed by the ad unit id of a layout view.
   */
  @ApiModelProperty(value = "")
  @JsonProperty("viewAds")
  public Map<String, AdvertisingConfig> getViewAds() {
    return viewAds;
  }
  public void setViewAds(Map<String, AdvertisingConfig> viewAds) {
    this.viewAds = viewAds;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    StationAdConfig stationAdConfig = (StationAdConfig) o;
    // Map equality compares entries regardless of map class or insertion order, while the list
    // values and stationAds compare element by element in order.
    return Objects.equals(stationAds, stationAdConfig.stationAds) &&
            Objects.equals(channelAds, stationAdConfig.channelAds) &&
            Objects.equals(streamAds, stationAdConfig.streamAds) &&
            Objects.equals(viewAds, stationAdConfig.viewAds);
  }

  @Override
  public int hashCode() {
    return Objects.hash(stationAds, channelAds, streamAds, viewAds);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class StationAdConfig {\n");
    sb.append("    stationAds: ").append(toIndentedString(stationAds)).append("\n");
    sb.append("    channelAds: ").append(toIndentedString(channelAds)).append("\n");
    sb.append("    streamAds: ").append(toIndentedString(streamAds)).append("\n");
    sb.append("    viewAds: ").append(toIndentedString(viewAds)).append("\n");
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
    // A nested map or list prints on one line or several depending on its own toString; only its
    // inner line breaks gain the four-space indent.
    return o.toString().replace("\n", "\n    ");
  }
}
