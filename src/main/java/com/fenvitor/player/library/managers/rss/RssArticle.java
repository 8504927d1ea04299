package com.fenvitor.player.library.managers.rss;

import android.text.Html;

import com.fenvitor.player.library.managers.news.Article;

/**
 * An item of an RSS or Atom feed. The item's link is the article's website.
 */
public class RssArticle extends Article {

    private String title;
    private String descriptionText;
    private String image;

    @Override
    public String getArticleTitle() {
        return title;
    }

    /**
     * The description without its HTML markup. Images in it leave an object character in the
     * text, which is dropped.
     */
    @Override
    public String getArticleText() {
        return descriptionText != null ? Html.fromHtml(descriptionText).toString().replace('\uFFFC', ' ').trim() : null;
    }

    @Override
    public String getArticleImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the item's description as the feed gives it, which may hold HTML
     */
    public String getDescriptionText() {
        return descriptionText;
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
