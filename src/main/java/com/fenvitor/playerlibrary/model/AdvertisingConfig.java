package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Base of every ad config. The JSON "type" property selects the subclass, and a missing or unknown
 * type reads as a plain AdvertisingConfig, which only carries the common settings such as
 * disableAds.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", visible = true,
        defaultImpl = AdvertisingConfig.class)
@JsonSubTypes({
    @JsonSubTypes.Type(value = AdvertisingConfig.class, name = "AdvertisingConfig"),
    @JsonSubTypes.Type(value = TriggeredAdConfig.class, name = "TriggeredAdConfig"),
    @JsonSubTypes.Type(value = LayoutAdConfig.class, name = "LayoutAdConfig"),
    @JsonSubTypes.Type(value = BannerAdConfig.class, name = "BannerAdConfig"),
    @JsonSubTypes.Type(value = NativeAdConfig.class, name = "NativeAdConfig"),
    @JsonSubTypes.Type(value = AdmobBannerConfig.class, name = "AdmobBannerConfig"),
    @JsonSubTypes.Type(value = DFPBannerConfig.class, name = "DFPBannerConfig"),
    @JsonSubTypes.Type(value = FacebookBannerConfig.class, name = "FacebookBannerConfig"),
    @JsonSubTypes.Type(value = MopubBannerConfig.class, name = "MopubBannerConfig"),
    @JsonSubTypes.Type(value = AdmobNativeConfig.class, name = "AdmobNativeConfig"),
    @JsonSubTypes.Type(value = DFPNativeConfig.class, name = "DFPNativeConfig"),
    @JsonSubTypes.Type(value = FacebookNativeConfig.class, name = "FacebookNativeConfig"),
    @JsonSubTypes.Type(value = MopubNativeConfig.class, name = "MopubNativeConfig"),
    @JsonSubTypes.Type(value = AdmobInterstitialConfig.class, name = "AdmobInterstitialConfig"),
    @JsonSubTypes.Type(value = DFPInterstitialConfig.class, name = "DFPInterstitialConfig"),
    @JsonSubTypes.Type(value = FacebookInterstitialConfig.class, name = "FacebookInterstitialConfig"),
    @JsonSubTypes.Type(value = MopubInterstitialConfig.class, name = "MopubInterstitialConfig"),
    @JsonSubTypes.Type(value = AdsWizzAdConfig.class, name = "AdsWizzAdConfig"),
    @JsonSubTypes.Type(value = DFPVastConfig.class, name = "DFPVastConfig")
})
public class AdvertisingConfig   {

  private String id = null;
  private String type = null;
  private Boolean disableAds = false;
  private List<String> keywords = new ArrayList<String>();
  private String adUnit = null;

  /**
   * Used as the key under which a preloaded ad is kept, so it should be unique among the station's
   * configs.
   */
  @ApiModelProperty(value = "")
  @JsonProperty("id")
  public String getId() {
    return id;
  }
  public void setId(String id) {
    this.id = id;
  }

  /**
   * Names the concrete config class, for example "AdmobBannerConfig". Jackson reads it to pick the
   * subclass and, being visible, also stores it here.
   */
  @ApiModelProperty(value = "")
  @JsonProperty("type")
  public String getType() {
    return type;
  }
  public void setType(String type) {
    this.type = type;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("disableAds")
  public Boolean getDisableAds() {
    return disableAds;
  }
  public void setDisableAds(Boolean disableAds) {
    this.disableAds = disableAds;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("keywords")
  public List<String> getKeywords() {
    return keywords;
  }
  public void setKeywords(List<String> keywords) {
    this.keywords = keywords;
  }

  /**
   * The network's ad unit or placement id. For a VAST config it is the ad tag URL.
   */
  @ApiModelProperty(value = "")
  @JsonProperty("adUnit")
  public String getAdUnit() {
    return adUnit;
  }
  public void setAdUnit(String adUnit) {
    this.adUnit = adUnit;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AdvertisingConfig advertisingConfig = (AdvertisingConfig) o;
    return Objects.equals(id, advertisingConfig.id) &&
            Objects.equals(type, advertisingConfig.type) &&
            Objects.equals(disableAds, advertisingConfig.disableAds) &&
            Objects.equals(keywords, advertisingConfig.keywords) &&
            Objects.equals(adUnit, advertisingConfig.adUnit);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, type, disableAds, keywords, adUnit);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class AdvertisingConfig {\n");
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    type: ").append(toIndentedString(type)).append("\n");
    sb.append("    disableAds: ").append(toIndentedString(disableAds)).append("\n");
    sb.append("    keywords: ").append(toIndentedString(keywords)).append("\n");
    sb.append("    adUnit: ").append(toIndentedString(adUnit)).append("\n");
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
