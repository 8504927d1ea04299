package com.fenvitor.player.library.managers.twitter;

import com.fenvitor.player.library.managers.news.Article;

/**
 * A tweet of a Twitter account. A tweet has no headline, so its text stands as the title.
 */
public class TwitterArticle extends Article {

    private String text;
    private String image;

    @Override
    public String getArticleTitle() {
        return text;
    }

    @Override
    public String getArticleText() {
        return null;
    }

    @Override
    public String getArticleImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * @return the url of the tweet's first photo, or null
     */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
