/*
 * Renders a list of news articles in a RecyclerView and picks one of four row layouts from each
 * article's concrete class. getItemViewType chooses the type, and onCreateViewHolder inflates the
 * matching layout into a holder. onBindViewHolder then hands the article to that holder's bind,
 * which casts it back to the class the type was chosen from. Every holder tints its text with the
 * color given at construction and, on click, posts its current article to NewsListBus, where
 * NewsList picks it up. setArticles swaps the whole list and redraws.
 */
package com.fenvitor.player.library.ui.engine.views.news;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.GlideManager;
import com.fenvitor.player.library.managers.news.Article;
import com.fenvitor.player.library.managers.news.facebook.FacebookArticle;
import com.fenvitor.player.library.managers.rss.RssArticle;
import com.fenvitor.player.library.managers.twitter.TwitterArticle;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.player.library.utils.DateUtil;

import java.util.Collections;
import java.util.List;

public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.NewsListViewHolder> {

    private static final String TAG = NewsListAdapter.class.getSimpleName();
    /**
     * View-type codes; getItemViewType returns only these four, and onCreateViewHolder maps each
     * one to its layout.
     */
    private static final int TYPE_FACEBOOK_LINK = 1;
    private static final int TYPE_FACEBOOK = 2;
    private static final int TYPE_TWITTER = 3;
    private static final int TYPE_RSS = 4;
    private LayoutInflater layoutInflater;
    /**
     * Starts as an empty list, so getItemCount is 0 before the first setArticles.
     */
    private List<Article> articles = Collections.emptyList();
    /**
     * Base color for the main row text; secondary texts use shades derived from it through
     * Util.getColorWithOpacity.
     */
    private int textColor;

    public NewsListAdapter(LayoutInflater layoutInflater, int textColor) {
        this.layoutInflater = layoutInflater;
        this.textColor = textColor;
    }

    /**
     * Keeps the given list itself, not a copy, and redraws every row. Later changes to that list
     * show up only after another notify.
     */
    public void setArticles(List<Article> articles) {
        this.articles = articles;
        notifyDataSetChanged();
    }

    @Override
    public NewsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NewsListViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_FACEBOOK_LINK:
                viewHolder = new FacebookWithLinkViewHolder(
                        layoutInflater.inflate(R.layout.an_news_list_entry_facebook_link, parent, false));
                break;

            case TYPE_FACEBOOK:
                viewHolder = new FacebookViewHolder(
                        layoutInflater.inflate(R.layout.an_news_list_entry_facebook, parent, false));
                break;

            case TYPE_TWITTER:
                viewHolder = new TwitterViewHolder(
                        layoutInflater.inflate(R.layout.an_news_list_entry_twitter, parent, false));
                break;

            case TYPE_RSS:
                viewHolder = new RssViewHolder(
                        layoutInflater.inflate(R.layout.an_news_list_entry_rss, parent, false));
                break;

            // Not reached by this adapter, since getItemViewType yields only the four codes above.
            default:
                break;
        }

        return viewHolder;
    }

    @Override public void onBindViewHolder(NewsListViewHolder holder, int position) {
        // Rows are recycled, so each bind must reset every view, including its visibility, for the
        // new article.
        holder.bind(articles.get(position));
    }

    @Override public int getItemCount() {
        return articles.size();
    }

    /**
     * A Facebook article with a non-null description gets the link layout even when that
     * description is empty, and that holder then hides the description view. RSS articles get
     * their own layout. Any other Article falls to the Twitter layout, whose bind casts to
     * TwitterArticle.
     */
    @Override public int getItemViewType(int position) {
        Article article = articles.get(position);

        if (article instanceof FacebookArticle) {
            return (((FacebookArticle) article).getDescription() != null) ? TYPE_FACEBOOK_LINK : TYPE_FACEBOOK;
        } else if (article instanceof RssArticle) {
            return TYPE_RSS;
        } else {
            return TYPE_TWITTER;
        }
    }

    /**
     * Inner rather than static, so subclasses can read textColor; every subclass calls super.bind
     * so that the click listener posts the right article.
     */
    public abstract class NewsListViewHolder extends RecyclerView.ViewHolder {

        private Article article;

        public NewsListViewHolder(View itemView) {
            super(itemView);
            // The listener is set once per holder and reads the article field at click time, so
            // after recycling it posts whichever article was bound last.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    NewsListBus.getInstance().post(article);
                }
            });
        }

        public void bind(Article article) {
            this.article = article;
        }
    }

    /**
     * Row for a Facebook post with a link preview, showing message, image, title, description,
     * link and date.
     */
    private class FacebookWithLinkViewHolder extends NewsListViewHolder {

        private TextView date;
        private TextView message;
        private ImageView image;
        private TextView title;
        private TextView description;
        private TextView link;

        public FacebookWithLinkViewHolder(View itemView) {
            super(itemView);

            date = (TextView) itemView.findViewById(R.id.date);
            message = (TextView) itemView.findViewById(R.id.message);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
            description = (TextView) itemView.findViewById(R.id.description);
            link = (TextView) itemView.findViewById(R.id.link);

            // apply color settings to texts
            message.setTextColor(textColor);
            title.setTextColor(textColor);
            // Description, date and link get shades from Util.getColorWithOpacity with 90, 80 and
            // 70, which sets them apart from the full-color title and message.
            description.setTextColor(Util.getColorWithOpacity(textColor, 90));
            link.setTextColor(Util.getColorWithOpacity(textColor, 70));
            date.setTextColor(Util.getColorWithOpacity(textColor, 80));
        }

        @Override public void bind(Article article) {
            super.bind(article);
            // The cast relies on getItemViewType routing only FacebookArticle items with a
            // non-null description to this holder.
            FacebookArticle facebookArticle = (FacebookArticle) article;
            date.setText(DateUtil.getTimeAgo(facebookArticle.getDate()));
            // Visibility is set in both branches because a recycled row may have hidden this view
            // for a previous article.
            if (facebookArticle.getMessage() != null) {
                message.setVisibility(View.VISIBLE);
                message.setText(facebookArticle.getMessage());
            } else {
                message.setVisibility(View.GONE);
            }

            if (facebookArticle.getImage() != null) {
                image.setVisibility(View.VISIBLE);
                // GlideManager builds the image load into this ImageView; when there is no image,
                // the view is only hidden.
                GlideManager.getGlide(image.getContext(), facebookArticle.getImage())
                        .into(image);
            } else {
                image.setVisibility(View.GONE);
            }

            title.setText(facebookArticle.getTitle());

            // isEmpty hides the view for an empty string as well, while getItemViewType chose this
            // layout on non-null alone; the text is rendered as HTML through Html.fromHtml.
            if (!TextUtils.isEmpty(facebookArticle.getDescription())) {
                description.setVisibility(View.VISIBLE);
                description.setText(Html.fromHtml(facebookArticle.getDescription()));
            } else {
                description.setVisibility(View.GONE);
            }

            // The link line shows getSmartLink, while a click opens the article's getWebsite in
            // NewsList.
            link.setText(facebookArticle.getSmartLink());
        }
    }

    /**
     * Row for a tweet: text, optional image and relative date, with no title or link.
     */
    private class TwitterViewHolder extends NewsListViewHolder {

        private TextView date;
        private TextView message;
        private ImageView image;

        public TwitterViewHolder(View itemView) {
            super(itemView);

            date = (TextView) itemView.findViewById(R.id.date);
            message = (TextView) itemView.findViewById(R.id.message);
            image = (ImageView) itemView.findViewById(R.id.image);

            // apply color settings to texts
            message.setTextColor(textColor);
            date.setTextColor(Util.getColorWithOpacity(textColor, 80));
        }

        @Override public void bind(Article article) {
            super.bind(article);
            // Any Article that is neither a FacebookArticle nor an RssArticle reaches this cast.
            TwitterArticle twitterArticle = (TwitterArticle) article;
            // DateUtil.getTimeAgo turns the article date into relative text for the date line.
            date.setText(DateUtil.getTimeAgo(twitterArticle.getDate()));
            if (twitterArticle.getText() != null) {
                message.setVisibility(View.VISIBLE);
                message.setText(twitterArticle.getText());
            } else {
                message.setVisibility(View.GONE);
            }

            if (twitterArticle.getImage() != null) {
                image.setVisibility(View.VISIBLE);
                GlideManager.getGlide(image.getContext(), twitterArticle.getImage()).into(image);
            } else {
                image.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row for a Facebook post without a description, with the same fields as the tweet row but
     * read from FacebookArticle.
     */
    private class FacebookViewHolder extends NewsListViewHolder {

        private TextView date;
        private TextView message;
        private ImageView image;

        public FacebookViewHolder(View itemView) {
            super(itemView);

            date = (TextView) itemView.findViewById(R.id.date);
            message = (TextView) itemView.findViewById(R.id.message);
            image = (ImageView) itemView.findViewById(R.id.image);

            // apply color settings to texts
            message.setTextColor(textColor);
            date.setTextColor(Util.getColorWithOpacity(textColor, 80));
        }

        @Override public void bind(Article article) {
            super.bind(article);
            FacebookArticle facebookArticle = (FacebookArticle) article;
            date.setText(DateUtil.getTimeAgo(facebookArticle.getDate()));
            if (facebookArticle.getMessage() != null) {
                message.setVisibility(View.VISIBLE);
                message.setText(facebookArticle.getMessage());
            } else {
                message.setVisibility(View.GONE);
            }

            if (facebookArticle.getImage() != null) {
                image.setVisibility(View.VISIBLE);
                GlideManager.getGlide(image.getContext(), facebookArticle.getImage()).into(image);
            } else {
                image.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Row for an RSS item: title, image, HTML description and date, with no message text.
     */
    private class RssViewHolder extends NewsListViewHolder {

        private TextView date;
        private ImageView image;
        private TextView title;
        private TextView description;

        public RssViewHolder(View itemView) {
            super(itemView);

            date = (TextView) itemView.findViewById(R.id.date);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
            description = (TextView) itemView.findViewById(R.id.description);

            // apply color settings to texts
            title.setTextColor(textColor);
            description.setTextColor(Util.getColorWithOpacity(textColor, 90));
            date.setTextColor(Util.getColorWithOpacity(textColor, 80));
        }

        @Override public void bind(Article article) {
            super.bind(article);
            RssArticle rssArticle = (RssArticle) article;
            date.setText(DateUtil.getTimeAgo(rssArticle.getDate()));

            if (rssArticle.getTitle() != null) {
                title.setVisibility(View.VISIBLE);
                title.setText(rssArticle.getTitle());
            } else {
                title.setVisibility(View.GONE);
            }

            // Read once, so the null check and the image load use the same call's result.
            String articleImage = rssArticle.getImage();
            if (articleImage != null) {
                image.setVisibility(View.VISIBLE);
                GlideManager.getGlide(image.getContext(), articleImage).into(image);
            } else {
                image.setVisibility(View.GONE);
            }

            // Only null hides this description; an empty string leaves an empty but visible view,
            // which differs from the Facebook link row.
            if (rssArticle.getDescriptionText() != null) {
                description.setVisibility(View.VISIBLE);
                description.setText(Html.fromHtml(rssArticle.getDescriptionText()));
            } else {
                description.setVisibility(View.GONE);
            }
        }
    }
}
