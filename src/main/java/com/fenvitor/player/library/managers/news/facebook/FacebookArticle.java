package com.fenvitor.player.library.managers.news.facebook;

import android.net.Uri;

import com.fenvitor.player.library.managers.news.Article;

import java.util.Date;
import java.util.List;

/**
 * A post of a Facebook page, as FacebookManager builds it from the page feed.
 */
public class FacebookArticle extends Article {

    /**
     * The post types of a page feed. FacebookManager maps the upper-cased feed type onto these.
     */
    public enum ArticleType {
        STATUS, LINK, PHOTO, VIDEO, ALBUM, EVENT, OFFER, NOTE
    }

    private ArticleType type;
    private String title;
    private String message;
    private String description;
    private String image;
    private String link;
    private Integer likes;
    private Integer shares;
    private Integer comments;
    private List<String> albumPhotos;
    private Date startDate;
    private Date endDate;
    private String location;
    private Integer interested;
    private Integer attending;

    /**
     * The post's name (the title of a shared link or event), else its message.
     */
    @Override
    public String getArticleTitle() {
        return title != null ? title : message;
    }

    /**
     * The message under a title, else the link's description.
     */
    @Override
    public String getArticleText() {
        return title != null && message != null ? message : description;
    }

    @Override
    public String getArticleImage() {
        return image;
    }

    /**
     * The host of the shared link without "www.", upper-cased as Facebook shows it, e.g.
     * "http://www.example.com/a/b" gives "EXAMPLE.COM".
     *
     * @return the short link, or null without a link
     */
    public String getSmartLink() {
        if (link == null) {
            return null;
        }
        String host = Uri.parse(link).getHost();
        if (host == null) {
            return link;
        }
        if (host.startsWith("www.")) {
            host = host.substring(4);
        }
        return host.toUpperCase();
    }

    public ArticleType getType() {
        return type;
    }

    public void setType(ArticleType type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Integer getLikes() {
        return likes;
    }

    public void setLikes(Integer likes) {
        this.likes = likes;
    }

    public Integer getShares() {
        return shares;
    }

    public void setShares(Integer shares) {
        this.shares = shares;
    }

    public Integer getComments() {
        return comments;
    }

    public void setComments(Integer comments) {
        this.comments = comments;
    }

    public List<String> getAlbumPhotos() {
        return albumPhotos;
    }

    public void setAlbumPhotos(List<String> albumPhotos) {
        this.albumPhotos = albumPhotos;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Integer getInterested() {
        return interested;
    }

    public void setInterested(Integer interested) {
        this.interested = interested;
    }

    public Integer getAttending() {
        return attending;
    }

    public void setAttending(Integer attending) {
        this.attending = attending;
    }
}
