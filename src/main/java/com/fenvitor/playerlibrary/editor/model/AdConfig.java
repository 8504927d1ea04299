/*
 * Carries one ad configuration record as a Serializable bean that Jackson reads and writes. It
 * holds a Long id, a name, a platform string, several admob slot strings, two interstitial Long
 * values, nine showadon Boolean switches, and keywords, a gender choice, and longitude and
 * latitude strings. Each value has its own setter and a getter that carries the JSON name. Two
 * back-reference fields link the record to an owning Channel or PagedResultAdConfig and are not
 * written out. equals, hashCode and toString cover the twenty-four data fields and leave both
 * links out.
 */
package com.fenvitor.playerlibrary.editor.model;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Objects;

public class AdConfig implements Serializable {

    /**
     * Back side of the Jackson reference pair named adConfigChannel. It is skipped when writing
     * JSON and set from the owner's matching managed reference when reading, so the
     * channel-to-config cycle does not recurse.
     */
    @JsonBackReference("adConfigChannel")
    private Channel adConfigChannel;

    /**
     * Same back-reference mechanism for a PagedResultAdConfig owner, under its own reference name.
     * Nothing here ties the two links together, so a record can carry either link, both or
     * neither.
     */
    @JsonBackReference("adConfigPagedResultAdConfig")
    private PagedResultAdConfig adConfigPagedResultAdConfig;

    /**
     * A record built without an id keeps null here, and equals then matches it only with another
     * record whose id is also null.
     */
    private Long id = null;

    /**
     * Each getter names its JSON property and carries an empty Swagger description. Every data
     * field below follows this getter and setter pattern.
     */
    @JsonProperty("id")
    @ApiModelProperty(value = "")
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    private String name = null;

    @JsonProperty("name")
    @ApiModelProperty(value = "")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String platform = null;

    @JsonProperty("platform")
    @ApiModelProperty(value = "")
    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * This string and the four slot-specific admob strings below are stored exactly as given, with
     * no format check, and stay null until set.
     */
    private String admob = null;

    @JsonProperty("admob")
    @ApiModelProperty(value = "")
    public String getAdmob() {
        return admob;
    }

    public void setAdmob(String admob) {
        this.admob = admob;
    }

    private String interstitialAdmob = null;

    @JsonProperty("interstitialAdmob")
    @ApiModelProperty(value = "")
    public String getInterstitialAdmob() {
        return interstitialAdmob;
    }

    public void setInterstitialAdmob(String interstitialAdmob) {
        this.interstitialAdmob = interstitialAdmob;
    }

    private String nativeSmallAdmob = null;

    @JsonProperty("nativeSmallAdmob")
    @ApiModelProperty(value = "")
    public String getNativeSmallAdmob() {
        return nativeSmallAdmob;
    }

    public void setNativeSmallAdmob(String nativeSmallAdmob) {
        this.nativeSmallAdmob = nativeSmallAdmob;
    }

    private String nativeMediumAdmob = null;

    @JsonProperty("nativeMediumAdmob")
    @ApiModelProperty(value = "")
    public String getNativeMediumAdmob() {
        return nativeMediumAdmob;
    }

    public void setNativeMediumAdmob(String nativeMediumAdmob) {
        this.nativeMediumAdmob = nativeMediumAdmob;
    }

    private String nativeLargeAdmob = null;

    @JsonProperty("nativeLargeAdmob")
    @ApiModelProperty(value = "")
    public String getNativeLargeAdmob() {
        return nativeLargeAdmob;
    }

    public void setNativeLargeAdmob(String nativeLargeAdmob) {
        this.nativeLargeAdmob = nativeLargeAdmob;
    }

    private String viewPagerAdmob = null;

    @JsonProperty("viewPagerAdmob")
    @ApiModelProperty(value = "")
    public String getViewPagerAdmob() {
        return viewPagerAdmob;
    }

    public void setViewPagerAdmob(String viewPagerAdmob) {
        this.viewPagerAdmob = viewPagerAdmob;
    }

    /**
     * Kept as a nullable Long. A caller that unboxes the getter result into a long gets a
     * NullPointerException while it is unset.
     */
    private Long interstitialFreeSeconds = null;

    @JsonProperty("interstitialFreeSeconds")
    @ApiModelProperty(value = "")
    public Long getInterstitialFreeSeconds() {
        return interstitialFreeSeconds;
    }

    public void setInterstitialFreeSeconds(Long interstitialFreeSeconds) {
        this.interstitialFreeSeconds = interstitialFreeSeconds;
    }

    /**
     * No range is applied here, so zero or a negative value is stored as given.
     */
    private Long interstitialRate = null;

    @JsonProperty("interstitialRate")
    @ApiModelProperty(value = "")
    public Long getInterstitialRate() {
        return interstitialRate;
    }

    public void setInterstitialRate(Long interstitialRate) {
        this.interstitialRate = interstitialRate;
    }

    /**
     * Unlike the other fields, each showadon switch starts as false rather than null, so its
     * getter returns false on a fresh record. A setter can still store null, and equals then
     * treats that null as different from false.
     */
    private Boolean showadonCloseapp = false;

    @JsonProperty("showadonCloseapp")
    @ApiModelProperty(value = "")
    public Boolean getShowadonCloseapp() {
        return showadonCloseapp;
    }

    public void setShowadonCloseapp(Boolean showadonCloseapp) {
        this.showadonCloseapp = showadonCloseapp;
    }

    private Boolean showadonPause = false;

    @JsonProperty("showadonPause")
    @ApiModelProperty(value = "")
    public Boolean getShowadonPause() {
        return showadonPause;
    }

    public void setShowadonPause(Boolean showadonPause) {
        this.showadonPause = showadonPause;
    }

    private Boolean showadonPlay = false;

    @JsonProperty("showadonPlay")
    @ApiModelProperty(value = "")
    public Boolean getShowadonPlay() {
        return showadonPlay;
    }

    public void setShowadonPlay(Boolean showadonPlay) {
        this.showadonPlay = showadonPlay;
    }

    private Boolean showadonSelectstation = false;

    @JsonProperty("showadonSelectstation")
    @ApiModelProperty(value = "")
    public Boolean getShowadonSelectstation() {
        return showadonSelectstation;
    }

    public void setShowadonSelectstation(Boolean showadonSelectstation) {
        this.showadonSelectstation = showadonSelectstation;
    }

    private Boolean showadonStreamend = false;

    @JsonProperty("showadonStreamend")
    @ApiModelProperty(value = "")
    public Boolean getShowadonStreamend() {
        return showadonStreamend;
    }

    public void setShowadonStreamend(Boolean showadonStreamend) {
        this.showadonStreamend = showadonStreamend;
    }

    private Boolean showadonPreviewlist = false;

    @JsonProperty("showadonPreviewlist")
    @ApiModelProperty(value = "")
    public Boolean getShowadonPreviewlist() {
        return showadonPreviewlist;
    }

    public void setShowadonPreviewlist(Boolean showadonPreviewlist) {
        this.showadonPreviewlist = showadonPreviewlist;
    }

    private Boolean showadonStreamlist = false;

    @JsonProperty("showadonStreamlist")
    @ApiModelProperty(value = "")
    public Boolean getShowadonStreamlist() {
        return showadonStreamlist;
    }

    public void setShowadonStreamlist(Boolean showadonStreamlist) {
        this.showadonStreamlist = showadonStreamlist;
    }

    private Boolean showadonNewslist = false;

    @JsonProperty("showadonNewslist")
    @ApiModelProperty(value = "")
    public Boolean getShowadonNewslist() {
        return showadonNewslist;
    }

    public void setShowadonNewslist(Boolean showadonNewslist) {
        this.showadonNewslist = showadonNewslist;
    }

    private Boolean showadonAppstart = false;

    @JsonProperty("showadonAppstart")
    @ApiModelProperty(value = "")
    public Boolean getShowadonAppstart() {
        return showadonAppstart;
    }

    public void setShowadonAppstart(Boolean showadonAppstart) {
        this.showadonAppstart = showadonAppstart;
    }

    /**
     * Held as one String rather than a list, and no splitting happens in this class.
     */
    private String keywords = null;

    @JsonProperty("keywords")
    @ApiModelProperty(value = "")
    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /**
     * Gets or Sets gender
     **/
    public enum GenderEnum {

        /**
         * Enum MALE for value: male
         **/
        MALE ("male"),

        /**
         * Enum FEMALE for value: female
         **/
        FEMALE ("female"),

        /**
         * Enum ANY for value: any
         **/
        ANY ("any");


        /**
         * The lowercase wire text for each constant, assigned once by the constructor.
         */
        private String value;

        GenderEnum(String v) {
            value = v;
        }

        @Override
        @JsonValue
        public String toString() {
            return value;
        }
    }

    /**
     * Null means no gender was chosen, which is not the same as ANY, so a record left at null and
     * one set to ANY compare unequal.
     */
    private GenderEnum gender = null;

    @JsonProperty("gender")
    @ApiModelProperty(value = "")
    public GenderEnum getGender() {
        return gender;
    }

    public void setGender(GenderEnum gender) {
        this.gender = gender;
    }

    /**
     * Coordinates are kept as Strings, so any text is accepted and no numeric parsing or range
     * check happens here.
     */
    private String longitude = null;

    @JsonProperty("longitude")
    @ApiModelProperty(value = "")
    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    private String latitude = null;

    @JsonProperty("latitude")
    @ApiModelProperty(value = "")
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * Plain accessors for the two owner links. Changing either leaves equals and hashCode
     * unaffected, because neither reads these fields.
     */
    public Channel getAdConfigChannel() {
        return adConfigChannel;
    }

    public void setAdConfigChannel(Channel adConfigChannel) {
        this.adConfigChannel = adConfigChannel;
    }

    public PagedResultAdConfig getAdConfigPagedResultAdConfig() {
        return adConfigPagedResultAdConfig;
    }

    public void setAdConfigPagedResultAdConfig(PagedResultAdConfig adConfigPagedResultAdConfig) {
        this.adConfigPagedResultAdConfig = adConfigPagedResultAdConfig;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof means an instance of a subclass never equals an
        // AdConfig, even with identical fields.
        if (o == null || getClass() != o.getClass()) return false;
        AdConfig adConfig = (AdConfig) o;
        // Compares all twenty-four data fields with Objects.equals. Two nulls match, null differs
        // from false or 0L, and GenderEnum values compare by identity.
        return Objects.equals(id, adConfig.id) &&
            Objects.equals(name, adConfig.name) &&
            Objects.equals(platform, adConfig.platform) &&
            Objects.equals(admob, adConfig.admob) &&
            Objects.equals(interstitialAdmob, adConfig.interstitialAdmob) &&
            Objects.equals(nativeSmallAdmob, adConfig.nativeSmallAdmob) &&
            Objects.equals(nativeMediumAdmob, adConfig.nativeMediumAdmob) &&
            Objects.equals(nativeLargeAdmob, adConfig.nativeLargeAdmob) &&
            Objects.equals(viewPagerAdmob, adConfig.viewPagerAdmob) &&
            Objects.equals(interstitialFreeSeconds, adConfig.interstitialFreeSeconds) &&
            Objects.equals(interstitialRate, adConfig.interstitialRate) &&
            Objects.equals(showadonCloseapp, adConfig.showadonCloseapp) &&
            Objects.equals(showadonPause, adConfig.showadonPause) &&
            Objects.equals(showadonPlay, adConfig.showadonPlay) &&
            Objects.equals(showadonSelectstation, adConfig.showadonSelectstation) &&
            Objects.equals(showadonStreamend, adConfig.showadonStreamend) &&
            Objects.equals(showadonPreviewlist, adConfig.showadonPreviewlist) &&
            Objects.equals(showadonStreamlist, adConfig.showadonStreamlist) &&
            Objects.equals(showadonNewslist, adConfig.showadonNewslist) &&
            Objects.equals(showadonAppstart, adConfig.showadonAppstart) &&
            Objects.equals(keywords, adConfig.keywords) &&
            Objects.equals(gender, adConfig.gender) &&
            Objects.equals(longitude, adConfig.longitude) &&
            Objects.equals(latitude, adConfig.latitude);
    }

    @Override
    public int hashCode() {
        // Hashes the same twenty-four fields that equals compares, so equal records hash alike.
        // Objects.hash folds them left to right as result times 31 plus each field's hash, where
        // null adds 0 and Boolean.FALSE adds 1237.
        return Objects.hash(id, name, platform, admob, interstitialAdmob, nativeSmallAdmob, nativeMediumAdmob, nativeLargeAdmob, viewPagerAdmob, interstitialFreeSeconds, interstitialRate, showadonCloseapp, showadonPause, showadonPlay, showadonSelectstation, showadonStreamend, showadonPreviewlist, showadonStreamlist, showadonNewslist, showadonAppstart, keywords, gender, longitude, latitude);
    }


    @Override
    public String toString()  {
        // Produces a multi-line dump with one line per data field inside braces. For example,
        // gender prints through the enum's toString as "    gender: female", or as "    gender:
        // null" when unset.
        StringBuilder sb = new StringBuilder();
        sb.append("class AdConfig {\n");

        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    platform: ").append(toIndentedString(platform)).append("\n");
        sb.append("    admob: ").append(toIndentedString(admob)).append("\n");
        sb.append("    interstitialAdmob: ").append(toIndentedString(interstitialAdmob)).append("\n");
        sb.append("    nativeSmallAdmob: ").append(toIndentedString(nativeSmallAdmob)).append("\n");
        sb.append("    nativeMediumAdmob: ").append(toIndentedString(nativeMediumAdmob)).append("\n");
        sb.append("    nativeLargeAdmob: ").append(toIndentedString(nativeLargeAdmob)).append("\n");
        sb.append("    viewPagerAdmob: ").append(toIndentedString(viewPagerAdmob)).append("\n");
        sb.append("    interstitialFreeSeconds: ").append(toIndentedString(interstitialFreeSeconds)).append("\n");
        sb.append("    interstitialRate: ").append(toIndentedString(interstitialRate)).append("\n");
        sb.append("    showadonCloseapp: ").append(toIndentedString(showadonCloseapp)).append("\n");
        sb.append("    showadonPause: ").append(toIndentedString(showadonPause)).append("\n");
        sb.append("    showadonPlay: ").append(toIndentedString(showadonPlay)).append("\n");
        sb.append("    showadonSelectstation: ").append(toIndentedString(showadonSelectstation)).append("\n");
        sb.append("    showadonStreamend: ").append(toIndentedString(showadonStreamend)).append("\n");
        sb.append("    showadonPreviewlist: ").append(toIndentedString(showadonPreviewlist)).append("\n");
        sb.append("    showadonStreamlist: ").append(toIndentedString(showadonStreamlist)).append("\n");
        sb.append("    showadonNewslist: ").append(toIndentedString(showadonNewslist)).append("\n");
        sb.append("    showadonAppstart: ").append(toIndentedString(showadonAppstart)).append("\n");
        sb.append("    keywords: ").append(toIndentedString(keywords)).append("\n");
        sb.append("    gender: ").append(toIndentedString(gender)).append("\n");
        sb.append("    longitude: ").append(toIndentedString(longitude)).append("\n");
        sb.append("    latitude: ").append(toIndentedString(latitude)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Prints null as the text null and shifts each embedded newline four spaces right. A keywords
     * value of "a\nb" prints as "a\n    b", which keeps continuation lines indented under the
     * record.
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * A static two-argument overload, separate from the instance equals. It returns true for the
     * same reference or two nulls, false when only a is null, and otherwise a.equals(b);
     * equals(null, "x") is false.
     */
    public static boolean equals(Object a, Object b) {
        return a == b || a != null && a.equals(b);
    }
}
