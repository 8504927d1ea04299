/*
 * Renders one Facebook post: date, texts, main image, album photos, link, event details and
 * counts. The constructor picks up an article passed through createUIObject. When there is none,
 * generateView subscribes to the "page" feed through FacebookManager and shows its first article.
 * showArticle fills every field and hides any that would be empty, and it may run again on later
 * emissions. clean ends the subscription, drops the click listeners and nulls every view
 * reference; the subscription callback checks date so that it stops updating after clean.
 */
package com.fenvitor.player.library.ui.engine.views.social.facebook;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.GlideManager;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.managers.news.Article;
import com.fenvitor.player.library.managers.news.facebook.FacebookArticle;
import com.fenvitor.player.library.managers.news.facebook.FacebookManager;
import com.fenvitor.player.library.ui.engine.UIAttribute;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.player.library.ui.engine.views.utils.WebView;
import com.fenvitor.player.library.utils.DateUtil;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * UI component of type "facebook_view": one post of a Facebook page with its photos, link, event
 * details and counts. It shows the given article, or else the latest post of the "page" attribute.
 * The post and its link open in the web view.
 */
public class FacebookView extends UIComponent {
    public static final String TYPENAME = "facebook_view";

    /**
     * Set from the "article" attribute, and overwritten on each showArticle call.
     */
    private FacebookArticle article;
    private Subscription subscription;

    private TextView date;
    private TextView title;
    private TextView message;
    private ImageView image;
    private LinearLayout album;
    private TextView description;
    private TextView link;
    private TextView event;
    private TextView counts;
    private TextView open;

    public FacebookView(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);
        UIAttribute articleAttribute = getUIAttribute("article");
        // Values that are not a FacebookArticle are ignored, which leaves the view to fall back on
        // the "page" attribute.
        if (articleAttribute != null && articleAttribute.getValue() instanceof FacebookArticle) {
            article = (FacebookArticle) articleAttribute.getValue();
        }
    }

    @Override
    protected View generateView() {
        View view = getLayoutInflater().inflate(R.layout.an_facebook_view, null);
        date = (TextView) view.findViewById(R.id.date);
        title = (TextView) view.findViewById(R.id.title);
        message = (TextView) view.findViewById(R.id.message);
        image = (ImageView) view.findViewById(R.id.image);
        album = (LinearLayout) view.findViewById(R.id.album);
        description = (TextView) view.findViewById(R.id.description);
        link = (TextView) view.findViewById(R.id.link);
        event = (TextView) view.findViewById(R.id.event);
        counts = (TextView) view.findViewById(R.id.counts);
        open = (TextView) view.findViewById(R.id.open);
        // The open label is set once here, because its text does not depend on the article.
        open.setText(StringsManager.getInstance().getString(R.string.an_facebook_open));

        Integer textColor = getUIAttributeColorValue("text_color");
        // Title, message and event use text_color unchanged; date, description, link and counts
        // get colours derived from it through Util.getColorWithOpacity. With no text_color the
        // layout's colours remain.
        if (textColor != null) {
            title.setTextColor(textColor);
            message.setTextColor(textColor);
            description.setTextColor(Util.getColorWithOpacity(textColor, 90));
            link.setTextColor(Util.getColorWithOpacity(textColor, 70));
            date.setTextColor(Util.getColorWithOpacity(textColor, 80));
            event.setTextColor(textColor);
            counts.setTextColor(Util.getColorWithOpacity(textColor, 80));
        }

        // A passed-in article is shown at once, without any subscription.
        if (article != null) {
            showArticle(article);
        } else {
            String page = getUIAttributeStringValue("page", null);
            // With no page, or with no FacebookManager instance, nothing is subscribed and the
            // layout keeps its initial content.
            if (page != null && FacebookManager.getInstance() != null) {
                subscription = FacebookManager.getInstance().subscribe(page, new Action1<List<Article>>() {
                    @Override
                    public void call(List<Article> articles) {
                        // An empty list is ignored. date being null means clean has already run.
                        // The first element is cast, so the manager's list is expected to hold
                        // FacebookArticle items.
                        if (!articles.isEmpty() && date != null) {
                            showArticle((FacebookArticle) articles.get(0));
                        }
                    }
                });
            }
        }
        return view;
    }

    private void showArticle(final FacebookArticle article) {
        // The listeners below capture the parameter, not this field, so each call binds them to
        // the article it shows.
        this.article = article;
        date.setText(DateUtil.getTimeAgo(article.getDate()));
        setTextOrHide(title, article.getTitle());
        setTextOrHide(message, article.getMessage());
        // Html.fromHtml turns the description's markup into plain text before it is shown.
        setTextOrHide(description, article.getDescription() != null ? Html.fromHtml(article.getDescription()).toString() : null);
        // The visible text is the smart link, but a tap opens getLink, a separate value.
        setTextOrHide(link, article.getSmartLink());
        setTextOrHide(event, getEventText(article));
        setTextOrHide(counts, getCountsText(article));

        if (article.getImage() != null) {
            image.setVisibility(View.VISIBLE);
            GlideManager.getGlide(getContext(), article.getImage()).into(image);
        } else {
            image.setVisibility(View.GONE);
        }

        // Clearing first stops repeated calls from stacking the photos of earlier articles.
        album.removeAllViews();
        if (article.getAlbumPhotos() != null) {
            for (String photo : article.getAlbumPhotos()) {
                // Inflated with the album as parent for its layout params, but not attached until
                // addView.
                ImageView photoView = (ImageView) getLayoutInflater().inflate(R.layout.an_facebook_view_photo, album, false);
                album.addView(photoView);
                GlideManager.getGlide(getContext(), photo).into(photoView);
            }
        }

        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openView(WebView.createUIObject(FacebookView.this, article.getLink()));
            }
        });

        // The button is shown only when there is a website, though its listener is set either way.
        open.setVisibility(article.getWebsite() != null ? View.VISIBLE : View.GONE);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is tracked before the page opens, and the analytics manager adds its
                // parameters to the website URL.
                AnalyticsManager.getInstance().trackArticleView(article);
                openView(WebView.createUIObject(FacebookView.this, AnalyticsManager.getInstance().appendToUrl(article.getWebsite())));
            }
        });
    }

    /**
     * The dates and place of an event post, e.g. "12/05/2019 - 13/05/2019, City Hall", and how
     * many are interested and going; null for other posts.
     */
    private String getEventText(FacebookArticle article) {
        // Only a start date or a location makes a post count as an event; interested or attending
        // counts alone return null.
        if (article.getStartDate() == null && article.getLocation() == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        if (article.getStartDate() != null) {
            sb.append(DateUtil.getLocalizedShortDate(article.getStartDate()));
            // An end date shows only when there is a start date; on its own it is dropped.
            if (article.getEndDate() != null) {
                sb.append(" - ").append(DateUtil.getLocalizedShortDate(article.getEndDate()));
            }
        }
        if (article.getLocation() != null) {
            // A location without dates appears with no leading comma.
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(article.getLocation());
        }
        // Counts follow the date and place, each after a " · " separator.
        appendCount(sb, R.string.an_facebook_interested, article.getInterested());
        appendCount(sb, R.string.an_facebook_attending, article.getAttending());
        return sb.toString();
    }

    private String getCountsText(FacebookArticle article) {
        StringBuilder sb = new StringBuilder();
        appendCount(sb, R.string.an_facebook_likes, article.getLikes());
        appendCount(sb, R.string.an_facebook_comments, article.getComments());
        appendCount(sb, R.string.an_facebook_shares, article.getShares());
        // With no counts at all, null is returned and the counts view is hidden.
        return sb.length() > 0 ? sb.toString() : null;
    }

    /**
     * Appends e.g. "12 likes" from the string "%@ likes", after a separator; nothing for a null
     * count.
     */
    private void appendCount(StringBuilder sb, int stringId, Integer count) {
        if (count != null) {
            if (sb.length() > 0) {
                // For example, likes 12 and comments 3 give "12 likes · 3 comments", with shares
                // left out when null.
                sb.append(" \u00B7 ");
            }
            sb.append(StringsManager.getInstance().getString(stringId).replace("%@", "" + count));
        }
    }

    private void setTextOrHide(TextView textView, String text) {
        // Empty strings hide the view too, so no blank line takes up space.
        if (text != null && text.length() > 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public static UIObject createUIObject(UIComponent parent, FacebookArticle article) {
        UIObject uiObject = new UIObject(TYPENAME, parent);
        // The article goes into private params, where the constructor finds it through
        // getUIAttribute("article").
        uiObject.getPrivateParams().addAttribute(new UIAttribute("article", article));
        return uiObject;
    }

    @Override
    public String getTitle() {
        // Uses the same Facebook default title as FacebookPreview when "title" is not set.
        return getUIAttributeStringValue("title", StringsManager.getInstance().getString(R.string.an_facebook));
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

    @Override
    public void clean() {
        super.clean();
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        // link and open are bound together in generateView, so one check covers both.
        if (link != null) {
            link.setOnClickListener(null);
            open.setOnClickListener(null);
        }
        // Nulling date also makes any late subscription callback skip showArticle.
        date = null;
        title = null;
        message = null;
        image = null;
        album = null;
        description = null;
        link = null;
        event = null;
        counts = null;
        open = null;
    }
}
