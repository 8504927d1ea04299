package com.fenvitor.player.library.managers.news;

import java.util.Date;

/**
 * One post of a social news source (a Facebook page, a Twitter account or an RSS feed). The
 * natural order is newest first, so a merged list of several sources sorts by date; articles
 * without a date go last.
 */
public abstract class Article implements Comparable<Article> {

    private String id;
    private String website;
    private Date date;
    private Source source;

    /**
     * @return the headline shown by previews and article groups
     */
    public abstract String getArticleTitle();

    /**
     * @return the plain text shown under the headline, or null
     */
    public abstract String getArticleText();

    /**
     * @return the image url, or null
     */
    public abstract String getArticleImage();

    @Override
    public int compareTo(Article other) {
        Date otherDate = other.getDate();
        if (date == null) {
            return otherDate == null ? 0 : 1;
        }
        if (otherDate == null) {
            return -1;
        }
        // newest first
        return otherDate.compareTo(date);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the web page of the article, opened when the article is clicked
     */
    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }
}
