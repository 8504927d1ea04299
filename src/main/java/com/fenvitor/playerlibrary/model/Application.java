/*
 * Describes a whole app setup that Jackson fills from JSON through the annotated getters and
 * setters: analytics id, autoplay flag, default station, localizations, stations and how stations
 * are chosen. The nested StationSelectorEnum maps the lowercase JSON strings to constants in both
 * directions. Lists start empty rather than null, autoplay starts false and the rest start null;
 * equals, hashCode and toString each walk all six fields.
 */
package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Configuration of the application: its stations, languages and player options.
 */
public class Application   {

  /**
   * Gets or Sets stationSelector
   */
  public enum StationSelectorEnum {
    /**
     * The string in parentheses is what appears in JSON; the constant name is used only in Java.
     */
    LEFTMENU("leftmenu"),
    TOPMENU("topmenu");

    private String value;

    StationSelectorEnum(String value) {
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
    public static StationSelectorEnum fromValue(String text) {
      // Linear scan over both constants; "TopMenu" matches TOPMENU, while a null text never
      // matches because equalsIgnoreCase(null) is false, so it also yields null.
      for (StationSelectorEnum b : StationSelectorEnum.values()) {
        if (String.valueOf(b.value).equalsIgnoreCase(text)) {
          return b;
        }
      }
      return null;
    }
  }

  private String analytics = null;
  /**
   * Defaults to false only when the key is absent; an explicit JSON null calls the setter with
   * null, so callers should not unbox it without a check.
   */
  private Boolean autoplay = false;
  /**
   * Not checked here against the ids in the stations list.
   */
  private String defaultStationId = null;
  /**
   * Both start as empty lists, but a setter call or a JSON null can still replace them with null.
   */
  private List<Localization> localizations = new ArrayList<Localization>();
  private List<Station> stations = new ArrayList<Station>();
  /**
   * Null both when the key is absent and when fromValue met an unknown string.
   */
  private StationSelectorEnum stationSelector = null;

  /**
   * Google Analytics id.
   */
  @ApiModelProperty(value = "")
  @JsonProperty("analytics")
  public String getAnalytics() {
    return analytics;
  }
  public void setAnalytics(String analytics) {
    this.analytics = analytics;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("autoplay")
  public Boolean getAutoplay() {
    return autoplay;
  }
  public void setAutoplay(Boolean autoplay) {
    this.autoplay = autoplay;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("defaultStationId")
  public String getDefaultStationId() {
    return defaultStationId;
  }
  public void setDefaultStationId(String defaultStationId) {
    this.defaultStationId = defaultStationId;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("localizations")
  public List<Localization> getLocalizations() {
    return localizations;
  }
  public void setLocalizations(List<Localization> localizations) {
    this.localizations = localizations;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("stations")
  public List<Station> getStations() {
    return stations;
  }
  public void setStations(List<Station> stations) {
    this.stations = stations;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("stationSelector")
  public StationSelectorEnum getStationSelector() {
    return stationSelector;
  }
  public void setStationSelector(StationSelectorEnum stationSelector) {
    this.stationSelector = stationSelector;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Application application = (Application) o;
    // Lists compare element by element in order, through each element's own equals, so the same
    // stations in a different order make two applications unequal.
    return Objects.equals(analytics, application.analytics) &&
            Objects.equals(autoplay, application.autoplay) &&
            Objects.equals(defaultStationId, application.defaultStationId) &&
            Objects.equals(localizations, application.localizations) &&
            Objects.equals(stations, application.stations) &&
            Objects.equals(stationSelector, application.stationSelector);
  }

  @Override
  public int hashCode() {
    return Objects.hash(analytics, autoplay, defaultStationId, localizations, stations, stationSelector);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class Application {\n");
    sb.append("    analytics: ").append(toIndentedString(analytics)).append("\n");
    sb.append("    autoplay: ").append(toIndentedString(autoplay)).append("\n");
    sb.append("    defaultStationId: ").append(toIndentedString(defaultStationId)).append("\n");
    sb.append("    localizations: ").append(toIndentedString(localizations)).append("\n");
    sb.append("    stations: ").append(toIndentedString(stations)).append("\n");
    sb.append("    stationSelector: ").append(toIndentedString(stationSelector)).append("\n");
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
