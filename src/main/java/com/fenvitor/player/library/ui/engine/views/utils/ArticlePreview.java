/*
 * Shows one preview card, with an image, a title, a description and a line of author, date and
 * duration, laid out around the image according to a position attribute. The constructor reads
 * layout and content attributes. generateView then sizes the image and the text zone, inflates the
 * layout, applies RelativeLayout rules for the position, and fills the views. The public
 * setContent overloads turn a model object into field values through the private with* chain, then
 * call the private setContent, which writes to the views only once generateView has created them.
 * The click listener reads type and id at click time, so a later fill also changes where a click
 * leads.
 */
package com.fenvitor.player.library.ui.engine.views.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.GlideManager;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.player.library.managers.news.Article;
import com.fenvitor.player.library.managers.station.ChannelsManager;
import com.fenvitor.player.library.ui.engine.Padding;
import com.fenvitor.player.library.ui.engine.Size;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.player.library.ui.engine.views.press.PressArticleView;
import com.fenvitor.player.library.ui.engine.views.programs.ProgramChannelView;
import com.fenvitor.player.library.ui.engine.views.programs.ProgramStreamsView;
import com.fenvitor.player.library.ui.engine.views.smartnews.SmartNewsView;
import com.fenvitor.player.library.ui.utils.ImageLoadDrawable;
import com.fenvitor.player.library.ui.utils.LoadDrawableManager;
import com.fenvitor.player.library.ui.utils.TextLoadDrawable;
import com.fenvitor.player.library.ui.utils.TimeUtil;
import com.fenvitor.player.library.utils.DateUtil;
import com.fenvitor.player.library.utils.StringUtil;
import com.fenvitor.playerlibrary.model.Channel;
import com.fenvitor.playerlibrary.model.NewsArticle;
import com.fenvitor.playerlibrary.model.NewsPost;
import com.fenvitor.playerlibrary.model.Stream;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.CubeGrid;

import java.util.Locale;

/**
 * Configured entirely through UIObject attributes, with setContent available to refill the card
 * from model objects after creation.
 */
public class ArticlePreview extends UIComponent {
    public static final String TYPENAME = "article_preview";
    private android.widget.TextView title;
    private LinearLayout text;
    private android.widget.TextView description;
    private android.widget.TextView date;
    private android.widget.ImageView image;
    private View overlay;
    private View.OnClickListener onClickListener;
    // colors
    private int titleColor;
    private int descriptionColor;
    private int dateColor;
    // sizes
    private int titleSize;
    private int descriptionSize;
    private int dateSize;
    // positions
    private Position position;
    private Type type;
    private String id;
    // width of the image, in percent of the view width
    private int imageWidthPercent;
    // set the image aspect ratio (16:9 or 4:3) for example
    private int imageAspectRatioWidth;
    private int imageAspectRatioHeight;
    // height of the text zone
    private Size textZoneHeight;
    private Padding textZonePadding;
    /**
     * Computed in generateView from the text zone height and reused by setContent whenever
     * max_title_lines is 0.
     */
    private int maxTitleHeight = 0;
    private int maxTitleLines;
    private boolean hideDate;
    private boolean hideDescription;
    private boolean hideAuthor;
    private boolean hideDuration;
    private View playIcon;
    private SpinKitView loadIndicator;

    // uiobject attributes
    private String titleText;
    private String descriptionText;
    private String dateText;
    private String authorText;
    private String imageUrl;
    private String duration;
    private String link;

    /**
     * Controls the play icon; it is set true only for stream content.
     */
    private boolean showPlay = false;

    /**
     * Held so a smart news click can pass the whole article to SmartNewsView.
     */
    private NewsArticle newsArticle;

    private String website;
    /**
     * Any value other than "program_channel" sends channel clicks to ProgramStreamsView instead.
     */
    private String channelTarget; // where does it navigate when a channel article is clicked

    public ArticlePreview(AppCompatActivity context, UIComponent parent,
                          FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);

        // The attribute is upper-cased with Locale.ROOT, so "left" selects LEFT; it must name a
        // Position constant, because valueOf throws otherwise.
        position = Position.valueOf(getUIAttributeStringValue("image_position", Position.RIGHT.name()).toUpperCase(Locale.ROOT));
        String textZoneHeightDefault;
        // 0 means the title is limited by height and ellipsized; a positive value limits it by
        // line count instead (see setContent).
        maxTitleLines = getUIAttributeIntValue("max_title_lines", 0);

        // These defaults apply to TOP, BOTTOM and BEHIND: an 80% text zone, a 16/9 image and full
        // width.
        textZoneHeightDefault = "80%";
        String imageAspectRatioDefault = "16/9";
        imageWidthPercent = 100;

        // Side images default to a narrower 4/3 image at 33% of the width, and the text zone spans
        // the full height.
        if (position == Position.LEFT || position == Position.RIGHT) {
            textZoneHeightDefault = "100%";
            imageAspectRatioDefault = "4/3";
            imageWidthPercent = 33;
        }

        hideDescription = false;
        titleColor = Color.BLACK;
        descriptionColor = Util.parseColor("#575757");

        // Text drawn over the image gets a half-height zone, light colors and no description by
        // default.
        if (position == Position.BEHIND) {
            textZoneHeightDefault = "50%";
            hideDescription = true;
            titleColor = Color.WHITE;
            descriptionColor = Util.parseColor("#CDCDCD");
        }

        // calculated values
        String imageAspectRatio = getUIAttributeStringValue("image_aspect_ratio", imageAspectRatioDefault);
        // "16/9" gives width 16 and height 9; the value must hold integers on both sides of a '/'.
        imageAspectRatioWidth = Integer.parseInt(imageAspectRatio.substring(0, imageAspectRatio.indexOf('/')));
        imageAspectRatioHeight = Integer.parseInt(imageAspectRatio.substring(imageAspectRatio.indexOf('/') + 1, imageAspectRatio.length()));
        log("aspectratio:", imageAspectRatio, imageAspectRatioWidth, imageAspectRatioHeight);
        imageWidthPercent = getUIAttributeIntValue("image_width", imageWidthPercent);
        textZoneHeight = new Size(getUIAttributeStringValue("text_zone_height", textZoneHeightDefault));
        hideDate = getUIAttributeBooleanValue("hide_date", false);
        hideAuthor = getUIAttributeBooleanValue("hide_author", false);
        // The position-dependent default is kept unless the attribute says otherwise.
        hideDescription = getUIAttributeBooleanValue("hide_description", hideDescription);
        hideDuration = getUIAttributeBooleanValue("hide_duration", false);
        // colors
        titleColor = getColorUIAttribute("title_text_color", titleColor);
        descriptionColor = getColorUIAttribute("description_text_color", descriptionColor);
        dateColor = getColorUIAttribute("date_text_color", Util.parseColor("#9B9B9B"));
        // text sizes
        titleSize = getUIAttributeIntValue("title_text_size", 14);
        descriptionSize = getUIAttributeIntValue("description_text_size", 14);
        dateSize = getUIAttributeIntValue("date_text_size", 12);
        textZonePadding = new Padding(this, "text_zone_padding", 0);

        // uiobject attributes

        try {
            // The value must match an enum name exactly, in lower case; anything unknown falls
            // back to none.
            type = Type.valueOf(getUIAttributeStringValue("type", Type.none.name()));
        } catch (Exception ex) {
            type = Type.none;
        }

        id = getUIAttributeStringValue("id", null);
        titleText = getUIAttributeStringValue("title", null);
        descriptionText = getUIAttributeStringValue("description", null);
        dateText = getUIAttributeStringValue("date", null);
        authorText = getUIAttributeStringValue("author", null);
        imageUrl = getUIAttributeStringValue("image", null);
        duration = getUIAttributeStringValue("duration", null);

        channelTarget = getUIAttributeStringValue("channel_target", "program_channel");
    }

    @Override
    protected View generateView() {
        int vw = getWidth(); // width of the component
        int vh = getHeight(); // height of the component
        int iw, ih; // image width & height

        // Example: vw 300 and 33% give iw 99, and 4/3 gives ih 99*3/4 = 74, since integer division
        // truncates.
        iw = imageWidthPercent * vw / 100;
        ih = iw * imageAspectRatioHeight / imageAspectRatioWidth;

        // for side or behind positions with a fixed height, the image takes the view height
        if (position == Position.BEHIND || position == Position.LEFT || position == Position.RIGHT) {
            if (vh != ViewGroup.LayoutParams.WRAP_CONTENT) {
                ih = vh;
                iw = ih * imageAspectRatioWidth / imageAspectRatioHeight;
            }
        }

        // A background image always spans the full component width, whatever its ratio.
        if (position == Position.BEHIND) {
            iw = vw;
        }

        int th; // text zone height

        log("generateView", vw, vh, iw, ih);
        // With wrap-content height the component's height is derived: the text zone is resolved
        // against the image height, or against getHeight() when there is no image height.
        // TOP/BOTTOM stack image and text; the other positions take the image height, or the text
        // height when ih is 0.
        if (vh == ViewGroup.LayoutParams.WRAP_CONTENT) {
            log("textZoneHeight", textZoneHeight.toString());
            th = textZoneHeight.calculateReportedToParent(ih == 0 ? getHeight() : ih);
            if (position == Position.TOP || position == Position.BOTTOM) {
                vh = ih + th;
            } else {
                if (ih == 0) {
                    vh = th;
                } else {
                    vh = ih;
                }
            }
            Log.d(TAG, "vh=" + vh);

            // The derived height excludes padding, so padding is added back before storing it.
            setHeight(getPaddingTop() + vh + getPaddingBottom());
        } else {
            // With a fixed height, stacked layouts give the text what the image leaves: vh 250 and
            // ih 168 leave th 82. Side and behind layouts give the text the full height.
            if (position == Position.TOP || position == Position.BOTTOM) {
                th = vh - ih;
            } else {
                th = vh;
            }
        }

        Log.d(TAG, "th=" + th);

        // inflate layout
        View v = getLayoutInflater().inflate(R.layout.an_article_preview, null);

        // get reference from the top
        image = (android.widget.ImageView) v.findViewById(R.id.image);

        // This cast requires the inflated layout to hold image and text directly in a
        // RelativeLayout.
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) image.getLayoutParams();

        text = (LinearLayout) v.findViewById(R.id.text);

        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) text.getLayoutParams();

        title = (android.widget.TextView) v.findViewById(R.id.title);
        description = (android.widget.TextView) v.findViewById(R.id.description);
        date = (android.widget.TextView) v.findViewById(R.id.date);
        overlay = v.findViewById(R.id.overlay);

        // set image size
        image.getLayoutParams().width = iw;
        image.getLayoutParams().height = ih;

        // apply padding
        text.setPadding(textZonePadding.getPaddingLeft(), textZonePadding.getPaddingTop(), textZonePadding.getPaddingRight(), textZonePadding.getPaddingBottom());

        // apply layout rules
        switch (position) { //relativelayout layout rules
            case TOP:
                textParams.addRule(RelativeLayout.BELOW, image.getId());
                break;
            case BOTTOM:
                imageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                textParams.addRule(RelativeLayout.ABOVE, image.getId());
                break;
            case LEFT:
                textParams.addRule(RelativeLayout.RIGHT_OF, image.getId());
                break;
            case RIGHT:
                imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                textParams.addRule(RelativeLayout.LEFT_OF, image.getId());
                break;
            case BEHIND:
                textParams.addRule(RelativeLayout.ALIGN_BOTTOM, image.getId());
                text.setGravity(Gravity.BOTTOM);
                overlay.setVisibility(View.VISIBLE);
                break;
        }

        textParams.height = th;

        // max title height: the text zone minus the date line, if shown
        if (hideDate && hideAuthor) {
            maxTitleHeight = th;
        } else {
            date.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dateSize);
            maxTitleHeight = th - date.getLineHeight();
        }

        // remove text margin
        maxTitleHeight -= text.getPaddingTop();
        maxTitleHeight -= text.getPaddingBottom();

        // limit the title to the available height
        title.setMaxHeight(maxTitleHeight);
        log("titleMaxHeight=", maxTitleHeight);

        // apply text sizes & colors
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
        title.setTextColor(titleColor);
        // Bottom gravity keeps the title on the lower edge of the image.
        if (position == Position.BEHIND) {
            title.setGravity(Gravity.BOTTOM);
        }
        description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, descriptionSize);
        description.setTextColor(descriptionColor);
        date.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dateSize);
        date.setTextColor(dateColor);

        playIcon = v.findViewById(R.id.play_image);
        loadIndicator = (SpinKitView) v.findViewById(R.id.spin_kit);

        // The spinner is tinted with the title color and starts hidden.
        Drawable spriteCubeGrid = new CubeGrid();
        loadIndicator.setIndeterminateDrawable(spriteCubeGrid);
        loadIndicator.getIndeterminateDrawable().setColor(titleColor);
        loadIndicator.setVisibility(View.GONE);

        // Fills the new views from the attribute values; a stream type shows the play icon.
        withTitleText(titleText)
                .withDescriptionText(descriptionText)
                .withAuthorText(authorText)
                .withImageUrl(imageUrl)
                .withDuration(duration)
                .withShowPlay(type == Type.stream)
                .withDateText(dateText)
                .setContent();


        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens without a type and an id. Stream clicks play the stream found by
                // id; the press, channel and smart news types open a new view. news_article needs
                // a website, and smart_news_article needs both link and newsArticle, which only
                // setContent(NewsArticle) sets.
                if (type != Type.none && id != null) {
                    if (type == Type.stream) {
                        PlayerManager.getInstance().play(ChannelsManager.getInstance().getStream(id));
                    } else if (type == Type.press) {
                        UIObject uiObject = PressArticleView.createUIObject(ArticlePreview.this, id);
                        openView(uiObject);
                    } else if (type == Type.channel) {
                        if ("program_channel".equals(channelTarget)) {
                            UIObject uiObject = ProgramChannelView.createUIObject(ArticlePreview.this, id);
                            openView(uiObject);
                        } else {
                            UIObject uiObject = ProgramStreamsView.createUIObjectForChannel(ArticlePreview.this, id);
                            openView(uiObject);
                        }
                    } else if (type == Type.news_article) {
                        if(website!=null) {
                            // The website passes through AnalyticsManager.appendToUrl before
                            // WebView opens it.
                            UIObject uiObject = WebView.createUIObject(ArticlePreview.this, AnalyticsManager.getInstance().appendToUrl(website));
                            openView(uiObject);
                        }
                    } else if (type == Type.smart_news_article) {

                        if(link!=null && newsArticle!=null) {
                            UIObject uiObject = SmartNewsView.createUIObject(ArticlePreview.this, newsArticle, null);
                            openView(uiObject);
                        }
                    }
                }
            }
        });

        return v;
    }

    /**
     * The stream must have a channel, since its name is used as the author. A live stream has no
     * duration and shows none.
     */
    public void setContent(Stream s) {
        // Streams always show the play icon and use the stream's name as title. If generateView
        // has not run yet, the chain below only stores fields.
        withId(s.getId())
                .withType(Type.stream)
                .withDescriptionText(s.getDescription())
                .withDateText(DateUtil.getLocalizedShortDate(s.getCreationTime()))
                .withShowPlay(true)
                .withDuration(s.getDuration() != null ? TimeUtil.formatTimeSimplified(s.getDuration()) : null)
                .withImageUrl(s.getImage())
                .withAuthorText(s.getChannel().getName())
                .withTitleText(s.getName())
                .setContent();
    }

    public void setContent(NewsPost p) {
        // A missing author becomes an empty string, which setContent treats as no author.
        String author = p.getAuthor() == null ? "" : p.getAuthor().getName();

        withId(p.getId())
                .withType(Type.press)
                .withAuthorText(author)
                .withImageUrl(p.getImage())
                .withTitleText(p.getTitle())
                .withDescriptionText(p.getDescription())
                .withShowPlay(false)
                .withDateText(DateUtil.getLocalizedShortDate(p.getPublishDate()))
                .setContent();
    }

    public void setContent(Channel c) {
        // The first stream decides the wording: an audio live stream counts as streams, other
        // audio as podcasts, and everything else as videos. "%@" is replaced by the count, so 5
        // streams give the string with "5". A channel with exactly one stream is shown as that
        // stream; the lookup needs at least one stream.
        if (c.getStreams().size() > 1) {
            int res = R.string.an_videos_count;
            if (Util.isAudio(c.getStreams().get(0))) {
                if (c.getStreams().get(0).getLive()) {
                    res = R.string.an_streams_count;
                } else {
                    res = R.string.an_podcasts_count;
                }
            }

            withId(c.getId())
                    .withType(Type.channel)
                    .withTitleText(c.getName())
                    .withDescriptionText(c.getDescription())
                    .withImageUrl(c.getImage())
                    .withDuration(StringsManager.getInstance().getString(res).replace("%@", "" + c.getStreams().size()))
                    .withShowPlay(false)
                    .setContent();
        } else {
            setContent(c.getStreams().get(0));
        }
    }

    /**
     * The date is shown as relative time-ago text rather than a short date.
     */
    public void setContent(Article a) {
        withId(a.getId())
                .withType(Type.news_article)
                .withWebsite(a.getWebsite())
                .withTitleText(a.getArticleTitle())
                .withDescriptionText(a.getArticleText())
                .withImageUrl(a.getArticleImage())
                .withShowPlay(false)
                .withDateText(DateUtil.getTimeAgo(a.getDate()))
                .setContent();
    }

    public void setContent(NewsArticle a) {
        type = Type.smart_news_article;
        id = a.getId();
        // Link and the full article are stored because the click handler needs both to open
        // SmartNewsView.
        withId(a.getId())
                .withType(Type.smart_news_article)
                .withTitleText(a.getTitle())
                .withDescriptionText(a.getDescription())
                .withDateText(DateUtil.getTimeAgo(a.getDate()))
                .withImageUrl(a.getImage())
                .withShowPlay(false)
                .withLink(a.getLink())
                .withNewsArticle(a)
                .setContent();
    }

    /**
     * Writes the stored fields into the views; the title check skips all of it until generateView
     * has assigned them.
     */
    private void setContent() {
        if (title != null) {
            title.setText(titleText);

            // Re-applying the height limit here lets a later fill re-ellipsize a title of
            // different length.
            if (maxTitleLines == 0) {
                title.setMaxHeight(maxTitleHeight);
                Util.ellipsizeTextView(title, true);
            } else {
                title.setMaxLines(maxTitleLines);
            }

            // Visibility is reset first, because a previous fill may have hidden the description.
            description.setVisibility(View.VISIBLE);
            if (!hideDescription && !StringUtil.isStringEmpty(descriptionText)) {
                description.setText(descriptionText);
                Util.ellipsizeTextView(description, false);
            } else {
                // INVISIBLE keeps the description's space. BEHIND instead removes it and gives the
                // title weight 1, so the title fills the zone.
                description.setVisibility(View.INVISIBLE);

                if (position == Position.BEHIND) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) title.getLayoutParams();
                    layoutParams.height = 0;
                    layoutParams.weight = 1.0f;
                    description.setVisibility(View.GONE);
                }
            }

            // date text: author - date - duration
            String dateTxt = "";
            date.setVisibility(View.VISIBLE);
            if (!hideAuthor && !StringUtil.isStringEmpty(authorText)) {
                dateTxt += authorText;
            }

            if (!hideDate && !StringUtil.isStringEmpty(dateText)) {
                if (dateTxt.length() > 0)
                    dateTxt += " - ";
                dateTxt += dateText;
            }

            if (!hideDuration && !StringUtil.isStringEmpty(duration)) {
                if (dateTxt.length() > 0)
                    dateTxt += " - ";
                dateTxt += duration;
            }

            if (dateTxt.length() > 0) {
                date.setText(dateTxt);
            } else {
                date.setVisibility(View.GONE);
            }

            // set image, if no image and right or left position, align text to parent.

            if (!StringUtil.isStringEmpty(imageUrl)) {
                text.setPadding(textZonePadding.getPaddingLeft(), textZonePadding.getPaddingTop(), textZonePadding.getPaddingRight(), textZonePadding.getPaddingBottom());
                image.setVisibility(View.VISIBLE);
                GlideManager.getGlide(getContext(), imageUrl).into(image);
            } else if (position == Position.LEFT || position == Position.RIGHT) {
                image.setVisibility(View.GONE);
                // reposition text to parent

                if (position == Position.LEFT) {
                    text.setPadding(0, textZonePadding.getPaddingTop(), textZonePadding.getPaddingRight(), textZonePadding.getPaddingBottom());
                } else if (position == Position.RIGHT) {
                    text.setPadding(textZonePadding.getPaddingLeft(), textZonePadding.getPaddingTop(), 0, textZonePadding.getPaddingBottom());
                }
            }

            if (showPlay) {
                playIcon.setVisibility(View.VISIBLE);
            } else {
                playIcon.setVisibility(View.GONE);
            }

            // Old placeholders are unregistered first, so repeated fills do not leave stale
            // drawables in LoadDrawableManager.
            removeLoadDrawable(title);
            removeLoadDrawable(image);

            // Real content needs both a title and a type; otherwise loading placeholders are
            // shown. Weight 1000 makes the title placeholder take nearly all the free space. Both
            // drawables are registered so a later removeLoadDrawable can unregister them.
            if (!StringUtil.isStringEmpty(titleText) && type != Type.none) {
                if (position == Position.BEHIND) {
                    ((LinearLayout.LayoutParams) title.getLayoutParams()).weight = 1.0f;
                } else {
                    ((LinearLayout.LayoutParams) title.getLayoutParams()).weight = 0.0f;
                }
            } else {  // no title or no type: show loading placeholders
                TextLoadDrawable drawable = new TextLoadDrawable(getContext());
                title.setBackground(drawable);
                title.setText(null);
                ((LinearLayout.LayoutParams) title.getLayoutParams()).weight = 1000.0f;
                LoadDrawableManager.getInstance().addDrawable(drawable);

                ImageLoadDrawable imageDrawable = new ImageLoadDrawable(getContext());
                image.setVisibility(View.VISIBLE);
                image.setBackground(imageDrawable);
                LoadDrawableManager.getInstance().addDrawable(imageDrawable);
            }
        }
    }

    /**
     * This assumes any background on these views is a LoadDrawable, since only setContent sets
     * their backgrounds; the cast needs that to hold.
     */
    private void removeLoadDrawable(View view) {
        if (view.getBackground() != null) {
            LoadDrawableManager.LoadDrawable d = (LoadDrawableManager.LoadDrawable) view.getBackground();
            LoadDrawableManager.getInstance().removeDrawable(d);
            view.setBackground(null);
        }
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

    /**
     * Where the image sits relative to the text; BEHIND draws the text over the image.
     */
    private enum Position {
        TOP,
        BOTTOM,
        LEFT,
        RIGHT,
        BEHIND
    }

    /**
     * Matched verbatim against the "type" attribute, so these lower-case names are part of the
     * attribute format.
     */
    private enum Type {
        press,
        stream,
        none,
        channel,
        smart_news_article,
        news_article
    }

    /**
     * Each with* method only stores its field and returns this for chaining; views change only
     * when the chain ends in setContent.
     */
    private ArticlePreview withId(String id) {
        this.id = id;
        return this;
    }

    private ArticlePreview withType(Type type) {
        this.type = type;
        return this;
    }

    private ArticlePreview withTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    private ArticlePreview withDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
        return this;
    }

    private ArticlePreview withAuthorText(String authorText) {
        this.authorText = authorText;
        return this;
    }

    private ArticlePreview withDateText(String datetText) {
        this.dateText = datetText;
        return this;
    }

    private ArticlePreview withImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    private ArticlePreview withShowPlay(boolean showPlay) {
        this.showPlay = showPlay;
        return this;
    }

    private ArticlePreview withWebsite(String website) {
        this.website = website;
        return this;
    }

    private ArticlePreview withLink(String link) {
        this.link = link;
        return this;
    }

    private ArticlePreview withNewsArticle(NewsArticle newsArticle) {
        this.newsArticle = newsArticle;
        return this;
    }

    private ArticlePreview withDuration(String duration) {
        this.duration = duration;
        return this;
    }
}
