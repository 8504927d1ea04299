/*
 * Holds one smart news article as a mutable bean that Jackson maps under the property names on its
 * getters. All eight fields start null and are only stored and returned by their accessors.
 * equals, hashCode and toString each cover the same eight fields in the same order. Serializable
 * lets a whole article travel as one value, and it works because every field is a String or a
 * Date.
 */
package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * A smart news article. It is Serializable so that it can be put in a Bundle.
 */
public class NewsArticle implements Serializable {

  /**
   * Java serialization needs each field to be serializable, so a field of another type added here
   * must also be serializable.
   */
  private String id = null;
  private String title = null;
  private String description = null;
  private String htmlContent = null;
  private String image = null;
  private String link = null;
  private String sourceType = null;
  /**
   * The Date passed to the setter is kept as the same object, and equals compares its millisecond
   * value.
   */
  private Date date = null;

  @ApiModelProperty(value = "")
  @JsonProperty("id")
  public String getId() {
    return id;
  }
  public void setId(String id) {
    this.id = id;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("title")
  public String getTitle() {
    return title;
  }
  public void setTitle(String title) {
    this.title = title;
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
  @JsonProperty("htmlContent")
  public String getHtmlContent() {
    return htmlContent;
  }
  public void setHtmlContent(String htmlContent) {
    this.htmlContent = htmlContent;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("image")
  public String getImage() {
    return image;
  }
  public void setImage(String image) {
    this.image = image;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("link")
  public String getLink() {
    return link;
  }
  public void setLink(String link) {
    this.link = link;
  }

  /**
   * "facebook", "twitter" or "rss".
   */
  @ApiModelProperty(value = "")
  @JsonProperty("sourceType")
  public String getSourceType() {
    return sourceType;
  }
  /**
   * Any string is accepted; nothing here checks it against the three values listed above.
   */
  public void setSourceType(String sourceType) {
    this.sourceType = sourceType;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("date")
  public Date getDate() {
    return date;
  }
  public void setDate(Date date) {
    this.date = date;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Testing getClass means a subclass instance never equals a plain NewsArticle.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    NewsArticle newsArticle = (NewsArticle) o;
    // All eight fields take part, including htmlContent, so two copies that differ only in markup
    // are unequal, and two nulls in a field count as a match.
    return Objects.equals(id, newsArticle.id) &&
            Objects.equals(title, newsArticle.title) &&
            Objects.equals(description, newsArticle.description) &&
            Objects.equals(htmlContent, newsArticle.htmlContent) &&
            Objects.equals(image, newsArticle.image) &&
            Objects.equals(link, newsArticle.link) &&
            Objects.equals(sourceType, newsArticle.sourceType) &&
            Objects.equals(date, newsArticle.date);
  }

  @Override
  public int hashCode() {
    // Hashes the same eight fields as equals, so equal articles hash alike, and null fields are
    // allowed.
    return Objects.hash(id, title, description, htmlContent, image, link, sourceType, date);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    // Prints every field in declaration order, each on its own labelled line.
    sb.append("class NewsArticle {\n");
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    title: ").append(toIndentedString(title)).append("\n");
    sb.append("    description: ").append(toIndentedString(description)).append("\n");
    sb.append("    htmlContent: ").append(toIndentedString(htmlContent)).append("\n");
    sb.append("    image: ").append(toIndentedString(image)).append("\n");
    sb.append("    link: ").append(toIndentedString(link)).append("\n");
    sb.append("    sourceType: ").append(toIndentedString(sourceType)).append("\n");
    sb.append("    date: ").append(toIndentedString(date)).append("\n");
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
    // An htmlContent of "<p>\n</p>" prints as "<p>\n    </p>", so multi-line markup stays indented
    // under its label.
    return o.toString().replace("\n", "\n    ");
  }
}
