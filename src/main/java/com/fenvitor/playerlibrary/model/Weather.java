/*
 * Holds one weather reading for JSON binding: a location, a whole-number temperature with its
 * unit, a description and an icon. Each field starts null and is read and written by Jackson
 * through its @JsonProperty getter and setter. equals and hashCode compare all five fields, and
 * toString lists them one per labelled line.
 */
package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * The current weather where a station broadcasts.
 */
public class Weather   {

  private String location = null;
  /**
   * Boxed so a reading without a temperature stays null rather than 0; the number carries no unit
   * of its own, which lives in the separate unit field.
   */
  private Integer temperature = null;
  /**
   * A free string; nothing here checks that it fits the temperature value.
   */
  private String unit = null;
  private String description = null;
  private String icon = null;

  @ApiModelProperty(value = "")
  @JsonProperty("location")
  public String getLocation() {
    return location;
  }
  public void setLocation(String location) {
    this.location = location;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("temperature")
  public Integer getTemperature() {
    return temperature;
  }
  public void setTemperature(Integer temperature) {
    this.temperature = temperature;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("unit")
  public String getUnit() {
    return unit;
  }
  public void setUnit(String unit) {
    this.unit = unit;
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
  @JsonProperty("icon")
  public String getIcon() {
    return icon;
  }
  public void setIcon(String icon) {
    this.icon = icon;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Weather weather = (Weather) o;
    // Integer temperatures compare by value through Objects.equals, not by reference, so two
    // separately boxed 200 values still match.
    return Objects.equals(location, weather.location) &&
            Objects.equals(temperature, weather.temperature) &&
            Objects.equals(unit, weather.unit) &&
            Objects.equals(description, weather.description) &&
            Objects.equals(icon, weather.icon);
  }

  @Override
  public int hashCode() {
    // Uses the same five fields as equals, so equal readings always hash the same.
    return Objects.hash(location, temperature, unit, description, icon);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class Weather {\n");
    sb.append("    location: ").append(toIndentedString(location)).append("\n");
    // A null temperature prints as null, not as 0.
    sb.append("    temperature: ").append(toIndentedString(temperature)).append("\n");
    sb.append("    unit: ").append(toIndentedString(unit)).append("\n");
    sb.append("    description: ").append(toIndentedString(description)).append("\n");
    sb.append("    icon: ").append(toIndentedString(icon)).append("\n");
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
