/*
 * Holds a user profile as a mutable bean that a JSON mapper fills and reads through its getters
 * and setters. Each getter carries the JSON key for its property and a Swagger model entry, and
 * each setter stores whatever it is given without checks. No field depends on another, so setters
 * can be called in any order. Boolean flags start at false, the two lists start empty, and every
 * other value starts null until set. equals, hashCode and toString all walk the same fields, and
 * toString hands nested values to toIndentedString so they indent under their label.
 */
package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * The class declares no constructor, so Java supplies the public no-argument one; Jackson uses it
 * to create an empty instance before calling the setters for the keys it finds.
 */
public class User   {

  /**
   * Reference fields start null, so a User built by the mapper keeps null for any key missing from
   * the input.
   */
  private String timeZone = null;
  private Status status = null;
  private String description = null;
  private Date createdAt = null;
  /**
   * Flags start at false rather than null, so a new User reports false for a flag the input never
   * mentions; an explicit JSON null still reaches the setter and replaces false with null.
   */
  private Boolean defaultProfileImage = false;

  /**
   * Counts are boxed Integer and start null, so null means never set; unboxing an unset count, as
   * in int n = getFollowersCount(), throws NullPointerException, so check for null first.
   */
  private Integer followersCount = null;
  private String profileBackgroundColor = null;
  private String profileTextColor = null;
  private String profileLinkColor = null;
  private String profileSidebarFillColor = null;
  private String profileSidebarBorderColor = null;
  private Boolean profileUseBackgroundImage = false;
  private Boolean showAllInlineMedia = false;
  private Integer friendsCount = null;
  private Integer favouritesCount = null;
  /**
   * Kept as Integer so that an unset offset stays null instead of reading as zero.
   */
  private Integer utcOffset = null;
  private String profileBackgroundImageURL = null;
  private String profileBackgroundImageUrlHttps = null;
  private String profileBannerURL = null;
  private String profileBannerRetinaURL = null;
  private String profileBannerIPadURL = null;
  private String profileBannerIPadRetinaURL = null;
  private String profileBannerMobileURL = null;
  private String profileBannerMobileRetinaURL = null;
  private Boolean profileBackgroundTiled = false;
  private Integer statusesCount = null;
  private Boolean geoEnabled = false;
  private Boolean verified = false;
  private Boolean translator = false;
  private Integer listedCount = null;
  private Boolean followRequestSent = false;
  /**
   * Starts as an empty list, not null, so callers can iterate or add right away; the setter swaps
   * in the caller's list object, and passing null puts null back.
   */
  private List<URLEntity> descriptionURLEntities = new ArrayList<URLEntity>();
  private String lang = null;
  /**
   * Same rule as descriptionURLEntities: empty by default, replaced by reference through its
   * setter, and null only if a caller or the input sets it so.
   */
  private List<String> withheldInCountries = new ArrayList<String>();
  private String screenName = null;
  private Boolean contributorsEnabled = false;
  private String profileImageURL = null;
  private String biggerProfileImageURL = null;
  private String miniProfileImageURL = null;
  private String originalProfileImageURL = null;
  private String profileImageURLHttps = null;
  private String biggerProfileImageURLHttps = null;
  private String miniProfileImageURLHttps = null;
  private String originalProfileImageURLHttps = null;
  private Boolean defaultProfile = false;
  private URLEntity urlentity = null;
  private String name = null;
  private String location = null;
  private String url = null;
  /**
   * Boxed Long, so an unset id is null rather than zero; equals treats it like every other field,
   * so two Users with the same id but any other difference are not equal.
   */
  private Long id = null;
  private Boolean _protected = false;
  private Integer accessLevel = null;
  private RateLimitStatus rateLimitStatus = null;

  @ApiModelProperty(value = "")
  @JsonProperty("timeZone")
  public String getTimeZone() {
    return timeZone;
  }
  /**
   * Each setter in this class stores its argument as is, with no copy, range check or null check.
   */
  public void setTimeZone(String timeZone) {
    this.timeZone = timeZone;
  }

  /**
   * Returns the stored object itself, so changes made through it show up in this User and in its
   * equals and hashCode results; equality of this field rests on the nested type's own equals.
   */
  @ApiModelProperty(value = "")
  @JsonProperty("status")
  public Status getStatus() {
    return status;
  }
  public void setStatus(Status status) {
    this.status = status;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("description")
  public String getDescription() {
    return description;
  }
  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * Returns the stored Date itself; java.util.Date is mutable, so calling setTime on the result
   * changes this User and its hash.
   */
  @ApiModelProperty(value = "")
  @JsonProperty("createdAt")
  public Date getCreatedAt() {
    return createdAt;
  }
  /**
   * Stores the caller's Date object, so the caller keeps a handle that can still change this field
   * later.
   */
  public void setCreatedAt(Date createdAt) {
    this.createdAt = createdAt;
  }

  /**
   * Boolean getters can return null once a setter has been given null, so test them with
   * Boolean.TRUE.equals(...) rather than unboxing.
   */
  @ApiModelProperty(value = "")
  @JsonProperty("defaultProfileImage")
  public Boolean getDefaultProfileImage() {
    return defaultProfileImage;
  }
  public void setDefaultProfileImage(Boolean defaultProfileImage) {
    this.defaultProfileImage = defaultProfileImage;
  }

  /**
   * Null until set; see the note on the count fields above before unboxing.
   */
  @ApiModelProperty(value = "")
  @JsonProperty("followersCount")
  public Integer getFollowersCount() {
    return followersCount;
  }
  public void setFollowersCount(Integer followersCount) {
    this.followersCount = followersCount;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("profileBackgroundColor")
  public String getProfileBackgroundColor() {
    return profileBackgroundColor;
  }
  public void setProfileBackgroundColor(String profileBackgroundColor) {
    this.profileBackgroundColor = profileBackgroundColor;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("profileTextColor")
  public String getProfileTextColor() {
    return profileTextColor;
  }
  public void setProfileTextColor(String profileTextColor) {
    this.profileTextColor = profileTextColor;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("profileLinkColor")
  public String getProfileLinkColor() {
    return profileLinkColor;
  }
  public void setProfileLinkColor(String profileLinkColor) {
    this.profileLinkColor = profileLinkColor;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("profileSidebarFillColor")
  public String getProfileSidebarFillColor() {
    return profileSidebarFillColor;
  }
  public void setProfileSidebarFillColor(String profileSidebarFillColor) {
    this.profileSidebarFillColor = profileSidebarFillColor;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("profileSidebarBorderColor")
  public String getProfileSidebarBorderColor() {
    return profileSidebarBorderColor;
  }
  public void setProfileSidebarBorderColor(String profileSidebarBorderColor) {
    this.profileSidebarBorderColor = profileSidebarBorderColor;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("profileUseBackgroundImage")
  public Boolean getProfileUseBackgroundImage() {
    return profileUseBackgroundImage;
  }
  public void setProfileUseBackgroundImage(Boolean profileUseBackgroundImage) {
    this.profileUseBackgroundImage = profileUseBackgroundImage;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("showAllInlineMedia")
  public Boolean getShowAllInlineMedia() {
    return showAllInlineMedia;
  }
  public void setShowAllInlineMedia(Boolean showAllInlineMedia) {
    this.showAllInlineMedia = showAllInlineMedia;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("friendsCount")
  public Integer getFriendsCount() {
    return friendsCount;
  }
  public void setFriendsCount(Integer friendsCount) {
    this.friendsCount = friendsCount;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("favouritesCount")
  public Integer getFavouritesCount() {
    return favouritesCount;
  }
  public void setFavouritesCount(Integer favouritesCount) {
    this.favouritesCount = favouritesCount;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("utcOffset")
  public Integer getUtcOffset() {
    return utcOffset;
  }
  public void setUtcOffset(Integer utcOffset) {
    this.utcOffset = utcOffset;
  }

  /**
   * Keys follow the getter annotations exactly, so this key ends in URL while the next one ends in
   * UrlHttps; clients must send both spellings as written.
   */
  @ApiModelProperty(value = "")
  @JsonProperty("profileBackgroundImageURL")
  public String getProfileBackgroundImageURL() {
    return profileBackgroundImageURL;
  }
  public void setProfileBackgroundImageURL(String profileBackgroundImageURL) {
    this.profileBackgroundImageURL = profileBackgroundImageURL;
  }

  /**
   * The camel-case of this key differs from profileBackgroundImageURL just above, and the mapper
   * matches each key only as written.
   */
  @ApiModelProperty(value = "")
  @JsonProperty("profileBackgroundImageUrlHttps")
  public String getProfileBackgroundImageUrlHttps() {
    return profileBackgroundImageUrlHttps;
  }
  public void setProfileBackgroundImageUrlHttps(String profileBackgroundImageUrlHttps) {
    this.profileBackgroundImageUrlHttps = profileBackgroundImageUrlHttps;
  }

  /**
   * The banner URLs are separate, independent strings; setting one never fills or clears another.
   */
  @ApiModelProperty(value = "")
  @JsonProperty("profileBannerURL")
  public String getProfileBannerURL() {
    return profileBannerURL;
  }
  public void setProfileBannerURL(String profileBannerURL) {
    this.profileBannerURL = profileBannerURL;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("profileBannerRetinaURL")
  public String getProfileBannerRetinaURL() {
    return profileBannerRetinaURL;
  }
  public void setProfileBannerRetinaURL(String profileBannerRetinaURL) {
    this.profileBannerRetinaURL = profileBannerRetinaURL;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("profileBannerIPadURL")
  public String getProfileBannerIPadURL() {
    return profileBannerIPadURL;
  }
  public void setProfileBannerIPadURL(String profileBannerIPadURL) {
    this.profileBannerIPadURL = profileBannerIPadURL;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("profileBannerIPadRetinaURL")
  public String getProfileBannerIPadRetinaURL() {
    return profileBannerIPadRetinaURL;
  }
  public void setProfileBannerIPadRetinaURL(String profileBannerIPadRetinaURL) {
    this.profileBannerIPadRetinaURL = profileBannerIPadRetinaURL;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("profileBannerMobileURL")
  public String getProfileBannerMobileURL() {
    return profileBannerMobileURL;
  }
  public void setProfileBannerMobileURL(String profileBannerMobileURL) {
    this.profileBannerMobileURL = profileBannerMobileURL;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("profileBannerMobileRetinaURL")
  public String getProfileBannerMobileRetinaURL() {
    return profileBannerMobileRetinaURL;
  }
  public void setProfileBannerMobileRetinaURL(String profileBannerMobileRetinaURL) {
    this.profileBannerMobileRetinaURL = profileBannerMobileRetinaURL;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("profileBackgroundTiled")
  public Boolean getProfileBackgroundTiled() {
    return profileBackgroundTiled;
  }
  public void setProfileBackgroundTiled(Boolean profileBackgroundTiled) {
    this.profileBackgroundTiled = profileBackgroundTiled;
  }

  /**
   * Null until set, like the other counts.
   */
  @ApiModelProperty(value = "")
  @JsonProperty("statusesCount")
  public Integer getStatusesCount() {
    return statusesCount;
  }
  public void setStatusesCount(Integer statusesCount) {
    this.statusesCount = statusesCount;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("geoEnabled")
  public Boolean getGeoEnabled() {
    return geoEnabled;
  }
  public void setGeoEnabled(Boolean geoEnabled) {
    this.geoEnabled = geoEnabled;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("verified")
  public Boolean getVerified() {
    return verified;
  }
  public void setVerified(Boolean verified) {
    this.verified = verified;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("translator")
  public Boolean getTranslator() {
    return translator;
  }
  public void setTranslator(Boolean translator) {
    this.translator = translator;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("listedCount")
  public Integer getListedCount() {
    return listedCount;
  }
  public void setListedCount(Integer listedCount) {
    this.listedCount = listedCount;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("followRequestSent")
  public Boolean getFollowRequestSent() {
    return followRequestSent;
  }
  public void setFollowRequestSent(Boolean followRequestSent) {
    this.followRequestSent = followRequestSent;
  }

  /**
   * Returns the live list, so adding or removing entries through it changes this User, including
   * its equals and hashCode results.
   */
  @ApiModelProperty(value = "")
  @JsonProperty("descriptionURLEntities")
  public List<URLEntity> getDescriptionURLEntities() {
    return descriptionURLEntities;
  }
  /**
   * Keeps a reference to the given list rather than copying it, so later changes by the caller
   * show up here.
   */
  public void setDescriptionURLEntities(List<URLEntity> descriptionURLEntities) {
    this.descriptionURLEntities = descriptionURLEntities;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("lang")
  public String getLang() {
    return lang;
  }
  public void setLang(String lang) {
    this.lang = lang;
  }

  /**
   * Returns the live list, as getDescriptionURLEntities does; element order counts in equals
   * because List equality is ordered.
   */
  @ApiModelProperty(value = "")
  @JsonProperty("withheldInCountries")
  public List<String> getWithheldInCountries() {
    return withheldInCountries;
  }
  public void setWithheldInCountries(List<String> withheldInCountries) {
    this.withheldInCountries = withheldInCountries;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("screenName")
  public String getScreenName() {
    return screenName;
  }
  public void setScreenName(String screenName) {
    this.screenName = screenName;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("contributorsEnabled")
  public Boolean getContributorsEnabled() {
    return contributorsEnabled;
  }
  public void setContributorsEnabled(Boolean contributorsEnabled) {
    this.contributorsEnabled = contributorsEnabled;
  }

  /**
   * The profile image URLs come in plain and Https forms, each stored separately; nothing derives
   * one from another.
   */
  @ApiModelProperty(value = "")
  @JsonProperty("profileImageURL")
  public String getProfileImageURL() {
    return profileImageURL;
  }
  public void setProfileImageURL(String profileImageURL) {
    this.profileImageURL = profileImageURL;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("biggerProfileImageURL")
  public String getBiggerProfileImageURL() {
    return biggerProfileImageURL;
  }
  public void setBiggerProfileImageURL(String biggerProfileImageURL) {
    this.biggerProfileImageURL = biggerProfileImageURL;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("miniProfileImageURL")
  public String getMiniProfileImageURL() {
    return miniProfileImageURL;
  }
  public void setMiniProfileImageURL(String miniProfileImageURL) {
    this.miniProfileImageURL = miniProfileImageURL;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("originalProfileImageURL")
  public String getOriginalProfileImageURL() {
    return originalProfileImageURL;
  }
  public void setOriginalProfileImageURL(String originalProfileImageURL) {
    this.originalProfileImageURL = originalProfileImageURL;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("profileImageURLHttps")
  public String getProfileImageURLHttps() {
    return profileImageURLHttps;
  }
  public void setProfileImageURLHttps(String profileImageURLHttps) {
    this.profileImageURLHttps = profileImageURLHttps;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("biggerProfileImageURLHttps")
  public String getBiggerProfileImageURLHttps() {
    return biggerProfileImageURLHttps;
  }
  public void setBiggerProfileImageURLHttps(String biggerProfileImageURLHttps) {
    this.biggerProfileImageURLHttps = biggerProfileImageURLHttps;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("miniProfileImageURLHttps")
  public String getMiniProfileImageURLHttps() {
    return miniProfileImageURLHttps;
  }
  public void setMiniProfileImageURLHttps(String miniProfileImageURLHttps) {
    this.miniProfileImageURLHttps = miniProfileImageURLHttps;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("originalProfileImageURLHttps")
  public String getOriginalProfileImageURLHttps() {
    return originalProfileImageURLHttps;
  }
  public void setOriginalProfileImageURLHttps(String originalProfileImageURLHttps) {
    this.originalProfileImageURLHttps = originalProfileImageURLHttps;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("defaultProfile")
  public Boolean getDefaultProfile() {
    return defaultProfile;
  }
  public void setDefaultProfile(Boolean defaultProfile) {
    this.defaultProfile = defaultProfile;
  }

  /**
   * The key is urlentity in lower case as written, unlike the camel-cased keys around it.
   */
  @ApiModelProperty(value = "")
  @JsonProperty("urlentity")
  public URLEntity getUrlentity() {
    return urlentity;
  }
  public void setUrlentity(URLEntity urlentity) {
    this.urlentity = urlentity;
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
  @JsonProperty("location")
  public String getLocation() {
    return location;
  }
  public void setLocation(String location) {
    this.location = location;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("url")
  public String getUrl() {
    return url;
  }
  public void setUrl(String url) {
    this.url = url;
  }

  /**
   * A Long, so JSON numbers beyond the int range still fit.
   */
  @ApiModelProperty(value = "")
  @JsonProperty("id")
  public Long getId() {
    return id;
  }
  public void setId(Long id) {
    this.id = id;
  }

  /**
   * Serialized under the key protected, while the Java accessors use Protected and the field uses
   * _protected.
   */
  @ApiModelProperty(value = "")
  @JsonProperty("protected")
  public Boolean getProtected() {
    return _protected;
  }
  /**
   * The mapper reaches this setter through the property name protected, which matches the getter's
   * key.
   */
  public void setProtected(Boolean _protected) {
    this._protected = _protected;
  }

  /**
   * Null until set; it is an Integer, so unbox only after a null check.
   */
  @ApiModelProperty(value = "")
  @JsonProperty("accessLevel")
  public Integer getAccessLevel() {
    return accessLevel;
  }
  public void setAccessLevel(Integer accessLevel) {
    this.accessLevel = accessLevel;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("rateLimitStatus")
  public RateLimitStatus getRateLimitStatus() {
    return rateLimitStatus;
  }
  public void setRateLimitStatus(RateLimitStatus rateLimitStatus) {
    this.rateLimitStatus = rateLimitStatus;
  }


  /**
   * Two Users are equal only when every field matches, so a single differing count or URL makes
   * them unequal.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    // Returns true for the same instance before comparing any fields.
    if (this == o) {
      return true;
    }
    // getClass is used instead of instanceof, so an instance of any subclass never equals a plain
    // User; a null argument gives false.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    // The cast cannot fail here because the class check above has already matched.
    User user = (User) o;
    // Objects.equals counts two nulls as equal, so fields unset on both sides match; Dates compare
    // by their millisecond time, Lists element by element in order, and a flag set to null does
    // not equal a fresh default of false.
    return Objects.equals(timeZone, user.timeZone) &&
            Objects.equals(status, user.status) &&
            Objects.equals(description, user.description) &&
            Objects.equals(createdAt, user.createdAt) &&
            Objects.equals(defaultProfileImage, user.defaultProfileImage) &&
            Objects.equals(followersCount, user.followersCount) &&
            Objects.equals(profileBackgroundColor, user.profileBackgroundColor) &&
            Objects.equals(profileTextColor, user.profileTextColor) &&
            Objects.equals(profileLinkColor, user.profileLinkColor) &&
            Objects.equals(profileSidebarFillColor, user.profileSidebarFillColor) &&
            Objects.equals(profileSidebarBorderColor, user.profileSidebarBorderColor) &&
            Objects.equals(profileUseBackgroundImage, user.profileUseBackgroundImage) &&
            Objects.equals(showAllInlineMedia, user.showAllInlineMedia) &&
            Objects.equals(friendsCount, user.friendsCount) &&
            Objects.equals(favouritesCount, user.favouritesCount) &&
            Objects.equals(utcOffset, user.utcOffset) &&
            Objects.equals(profileBackgroundImageURL, user.profileBackgroundImageURL) &&
            Objects.equals(profileBackgroundImageUrlHttps, user.profileBackgroundImageUrlHttps) &&
            Objects.equals(profileBannerURL, user.profileBannerURL) &&
            Objects.equals(profileBannerRetinaURL, user.profileBannerRetinaURL) &&
            Objects.equals(profileBannerIPadURL, user.profileBannerIPadURL) &&
            Objects.equals(profileBannerIPadRetinaURL, user.profileBannerIPadRetinaURL) &&
            Objects.equals(profileBannerMobileURL, user.profileBannerMobileURL) &&
            Objects.equals(profileBannerMobileRetinaURL, user.profileBannerMobileRetinaURL) &&
            Objects.equals(profileBackgroundTiled, user.profileBackgroundTiled) &&
            Objects.equals(statusesCount, user.statusesCount) &&
            Objects.equals(geoEnabled, user.geoEnabled) &&
            Objects.equals(verified, user.verified) &&
            Objects.equals(translator, user.translator) &&
            Objects.equals(listedCount, user.listedCount) &&
            Objects.equals(followRequestSent, user.followRequestSent) &&
            Objects.equals(descriptionURLEntities, user.descriptionURLEntities) &&
            Objects.equals(lang, user.lang) &&
            Objects.equals(withheldInCountries, user.withheldInCountries) &&
            Objects.equals(screenName, user.screenName) &&
            Objects.equals(contributorsEnabled, user.contributorsEnabled) &&
            Objects.equals(profileImageURL, user.profileImageURL) &&
            Objects.equals(biggerProfileImageURL, user.biggerProfileImageURL) &&
            Objects.equals(miniProfileImageURL, user.miniProfileImageURL) &&
            Objects.equals(originalProfileImageURL, user.originalProfileImageURL) &&
            Objects.equals(profileImageURLHttps, user.profileImageURLHttps) &&
            Objects.equals(biggerProfileImageURLHttps, user.biggerProfileImageURLHttps) &&
            Objects.equals(miniProfileImageURLHttps, user.miniProfileImageURLHttps) &&
            Objects.equals(originalProfileImageURLHttps, user.originalProfileImageURLHttps) &&
            Objects.equals(defaultProfile, user.defaultProfile) &&
            Objects.equals(urlentity, user.urlentity) &&
            Objects.equals(name, user.name) &&
            Objects.equals(location, user.location) &&
            Objects.equals(url, user.url) &&
            Objects.equals(id, user.id) &&
            Objects.equals(_protected, user._protected) &&
            Objects.equals(accessLevel, user.accessLevel) &&
            Objects.equals(rateLimitStatus, user.rateLimitStatus);
  }

  /**
   * Hashes the same fields, in the same order, that equals compares, so equal Users give equal
   * hashes; because every field can change, a User altered while held in a HashSet or used as a
   * HashMap key may no longer be found there.
   */
  @Override
  public int hashCode() {
    // Objects.hash puts the values in an array and folds them as 31 * h + element hash, starting
    // from 1, with null adding 0; two Users that differ only by null versus false in a flag
    // usually hash differently.
    return Objects.hash(timeZone, status, description, createdAt, defaultProfileImage, followersCount, profileBackgroundColor, profileTextColor, profileLinkColor, profileSidebarFillColor, profileSidebarBorderColor, profileUseBackgroundImage, showAllInlineMedia, friendsCount, favouritesCount, utcOffset, profileBackgroundImageURL, profileBackgroundImageUrlHttps, profileBannerURL, profileBannerRetinaURL, profileBannerIPadURL, profileBannerIPadRetinaURL, profileBannerMobileURL, profileBannerMobileRetinaURL, profileBackgroundTiled, statusesCount, geoEnabled, verified, translator, listedCount, followRequestSent, descriptionURLEntities, lang, withheldInCountries, screenName, contributorsEnabled, profileImageURL, biggerProfileImageURL, miniProfileImageURL, originalProfileImageURL, profileImageURLHttps, biggerProfileImageURLHttps, miniProfileImageURLHttps, originalProfileImageURLHttps, defaultProfile, urlentity, name, location, url, id, _protected, accessLevel, rateLimitStatus);
  }

  /**
   * Builds a readable multi-line dump with one labelled line per field, meant for logs and
   * debugging rather than for parsing back.
   */
  @Override
  public String toString()  {
    // A single StringBuilder collects all the lines so the text is joined once at the end.
    StringBuilder sb = new StringBuilder();
    sb.append("class User {\n");
    // Every field line has the shape four spaces, label, colon, value, newline, for example "
    // timeZone: null" followed by a newline when the field is unset.
    sb.append("    timeZone: ").append(toIndentedString(timeZone)).append("\n");
    // Nested objects pass through toIndentedString, so their own line breaks gain four extra
    // spaces and their lines sit under this label.
    sb.append("    status: ").append(toIndentedString(status)).append("\n");
    sb.append("    description: ").append(toIndentedString(description)).append("\n");
    sb.append("    createdAt: ").append(toIndentedString(createdAt)).append("\n");
    sb.append("    defaultProfileImage: ").append(toIndentedString(defaultProfileImage)).append("\n");
    sb.append("    followersCount: ").append(toIndentedString(followersCount)).append("\n");
    sb.append("    profileBackgroundColor: ").append(toIndentedString(profileBackgroundColor)).append("\n");
    sb.append("    profileTextColor: ").append(toIndentedString(profileTextColor)).append("\n");
    sb.append("    profileLinkColor: ").append(toIndentedString(profileLinkColor)).append("\n");
    sb.append("    profileSidebarFillColor: ").append(toIndentedString(profileSidebarFillColor)).append("\n");
    sb.append("    profileSidebarBorderColor: ").append(toIndentedString(profileSidebarBorderColor)).append("\n");
    sb.append("    profileUseBackgroundImage: ").append(toIndentedString(profileUseBackgroundImage)).append("\n");
    sb.append("    showAllInlineMedia: ").append(toIndentedString(showAllInlineMedia)).append("\n");
    sb.append("    friendsCount: ").append(toIndentedString(friendsCount)).append("\n");
    sb.append("    favouritesCount: ").append(toIndentedString(favouritesCount)).append("\n");
    sb.append("    utcOffset: ").append(toIndentedString(utcOffset)).append("\n");
    sb.append("    profileBackgroundImageURL: ").append(toIndentedString(profileBackgroundImageURL)).append("\n");
    sb.append("    profileBackgroundImageUrlHttps: ").append(toIndentedString(profileBackgroundImageUrlHttps)).append("\n");
    sb.append("    profileBannerURL: ").append(toIndentedString(profileBannerURL)).append("\n");
    sb.append("    profileBannerRetinaURL: ").append(toIndentedString(profileBannerRetinaURL)).append("\n");
    sb.append("    profileBannerIPadURL: ").append(toIndentedString(profileBannerIPadURL)).append("\n");
    sb.append("    profileBannerIPadRetinaURL: ").append(toIndentedString(profileBannerIPadRetinaURL)).append("\n");
    sb.append("    profileBannerMobileURL: ").append(toIndentedString(profileBannerMobileURL)).append("\n");
    sb.append("    profileBannerMobileRetinaURL: ").append(toIndentedString(profileBannerMobileRetinaURL)).append("\n");
    sb.append("    profileBackgroundTiled: ").append(toIndentedString(profileBackgroundTiled)).append("\n");
    sb.append("    statusesCount: ").append(toIndentedString(statusesCount)).append("\n");
    sb.append("    geoEnabled: ").append(toIndentedString(geoEnabled)).append("\n");
    sb.append("    verified: ").append(toIndentedString(verified)).append("\n");
    sb.append("    translator: ").append(toIndentedString(translator)).append("\n");
    sb.append("    listedCount: ").append(toIndentedString(listedCount)).append("\n");
    sb.append("    followRequestSent: ").append(toIndentedString(followRequestSent)).append("\n");
    // A List prints through its own toString as [a, b] on one line, unless an element's text
    // contains line breaks, which then get indented as well.
    sb.append("    descriptionURLEntities: ").append(toIndentedString(descriptionURLEntities)).append("\n");
    sb.append("    lang: ").append(toIndentedString(lang)).append("\n");
    sb.append("    withheldInCountries: ").append(toIndentedString(withheldInCountries)).append("\n");
    sb.append("    screenName: ").append(toIndentedString(screenName)).append("\n");
    sb.append("    contributorsEnabled: ").append(toIndentedString(contributorsEnabled)).append("\n");
    sb.append("    profileImageURL: ").append(toIndentedString(profileImageURL)).append("\n");
    sb.append("    biggerProfileImageURL: ").append(toIndentedString(biggerProfileImageURL)).append("\n");
    sb.append("    miniProfileImageURL: ").append(toIndentedString(miniProfileImageURL)).append("\n");
    sb.append("    originalProfileImageURL: ").append(toIndentedString(originalProfileImageURL)).append("\n");
    sb.append("    profileImageURLHttps: ").append(toIndentedString(profileImageURLHttps)).append("\n");
    sb.append("    biggerProfileImageURLHttps: ").append(toIndentedString(biggerProfileImageURLHttps)).append("\n");
    sb.append("    miniProfileImageURLHttps: ").append(toIndentedString(miniProfileImageURLHttps)).append("\n");
    sb.append("    originalProfileImageURLHttps: ").append(toIndentedString(originalProfileImageURLHttps)).append("\n");
    sb.append("    defaultProfile: ").append(toIndentedString(defaultProfile)).append("\n");
    sb.append("    urlentity: ").append(toIndentedString(urlentity)).append("\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    location: ").append(toIndentedString(location)).append("\n");
    sb.append("    url: ").append(toIndentedString(url)).append("\n");
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    // The label shows the field name _protected, not the JSON key protected that the mapper uses.
    sb.append("    _protected: ").append(toIndentedString(_protected)).append("\n");
    sb.append("    accessLevel: ").append(toIndentedString(accessLevel)).append("\n");
    sb.append("    rateLimitStatus: ").append(toIndentedString(rateLimitStatus)).append("\n");
    // The closing brace has no newline after it, so the text ends there when nested in another
    // object's dump.
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // A null value is turned into the word null here, before any toString call is made on it.
    if (o == null) {
      return "null";
    }
    // Only "\n" is matched: "a\nb" becomes "a\n    b", while "a\r\nb" becomes "a\r\n    b", with
    // the carriage return left in place.
    return o.toString().replace("\n", "\n    ");
  }
}
