/*
 * Models a press article as a Jackson-mapped bean holding string fields for identity and text, a
 * publish date, a nested User author and a list of NewsPostCategory entries. equals and hashCode
 * cover all seven fields. For author and categories they delegate to those types' own equals, so
 * the result for author depends on how User defines equality. toString nests the author and
 * category output and reindents it under their labels.
 */
package com.fenvitor.playerlibrary.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * A press article.
 */
public class NewsPost   {

  private String id = null;
  private String title = null;
  private String description = null;
  private String image = null;
  /**
   * Held as a mutable Date, and the getter hands out the same instance, so changing it in place
   * alters this post's equality and hash.
   */
  private Date publishDate = null;
  private User author = null;
  /**
   * Empty by default; element order matters for equality, since List.equals compares position by
   * position.
   */
  private List<NewsPostCategory> categories = new ArrayList<NewsPostCategory>();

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
  @JsonProperty("image")
  public String getImage() {
    return image;
  }
  public void setImage(String image) {
    this.image = image;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("publishDate")
  public Date getPublishDate() {
    return publishDate;
  }
  public void setPublishDate(Date publishDate) {
    this.publishDate = publishDate;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("author")
  public User getAuthor() {
    return author;
  }
  public void setAuthor(User author) {
    this.author = author;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("categories")
  public List<NewsPostCategory> getCategories() {
    return categories;
  }
  public void setCategories(List<NewsPostCategory> categories) {
    this.categories = categories;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Using getClass rather than instanceof keeps equality symmetric: a subclass instance never
    // equals a NewsPost.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    NewsPost newsPost = (NewsPost) o;
    return Objects.equals(id, newsPost.id) &&
            Objects.equals(title, newsPost.title) &&
            Objects.equals(description, newsPost.description) &&
            Objects.equals(image, newsPost.image) &&
            Objects.equals(publishDate, newsPost.publishDate) &&
            Objects.equals(author, newsPost.author) &&
            Objects.equals(categories, newsPost.categories);
  }

  @Override
  public int hashCode() {
    // Hashes the same seven fields that equals compares, so equal posts always hash alike.
    // Mutating any of them while the post is a HashSet member or HashMap key leaves it filed under
    // a stale hash.
    return Objects.hash(id, title, description, image, publishDate, author, categories);
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class NewsPost {\n");
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    title: ").append(toIndentedString(title)).append("\n");
    sb.append("    description: ").append(toIndentedString(description)).append("\n");
    sb.append("    image: ").append(toIndentedString(image)).append("\n");
    sb.append("    publishDate: ").append(toIndentedString(publishDate)).append("\n");
    sb.append("    author: ").append(toIndentedString(author)).append("\n");
    sb.append("    categories: ").append(toIndentedString(categories)).append("\n");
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
    // If a nested value such as the author prints over several lines, each inner line gains four
    // extra spaces so it sits inside this post's braces.
    return o.toString().replace("\n", "\n    ");
  }
}
