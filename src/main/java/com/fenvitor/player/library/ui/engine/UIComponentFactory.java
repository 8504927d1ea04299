/*
 * Turns a component type name into a new UI component instance, and reports whether a name is one
 * the engine accepts. A static HashMap, built once at class load, holds the accepted names for
 * isTypeNameValid. getUIComponent instead walks an if/else chain of string comparisons and
 * constructs the first matching view class from the activity, parent component, fragment manager,
 * public params and private params. The registry and the chain are two separate literal lists, so
 * a name added to only one of them is either rejected by the check or never built. An unknown name
 * yields null rather than an exception, so callers must test the result.
 */
package com.fenvitor.player.library.ui.engine;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.admin.AdminSettingsView;
import com.fenvitor.player.library.ui.engine.views.ads.ANAdsPreview;
import com.fenvitor.player.library.ui.engine.views.chat.ChatListView;
import com.fenvitor.player.library.ui.engine.views.chat.ChatPreview;
import com.fenvitor.player.library.ui.engine.views.ctl.InitializationFailedView;
import com.fenvitor.player.library.ui.engine.views.news.NewsArticlesGroup;
import com.fenvitor.player.library.ui.engine.views.news.NewsList;
import com.fenvitor.player.library.ui.engine.views.news.NewsPreview;
import com.fenvitor.player.library.ui.engine.views.news.NewsSettingsView;
import com.fenvitor.player.library.ui.engine.views.news.NewsView;
import com.fenvitor.player.library.ui.engine.views.notifications.NotificationsList;
import com.fenvitor.player.library.ui.engine.views.notifications.NotificationsSettingsView;
import com.fenvitor.player.library.ui.engine.views.payment.PaymentPreview;
import com.fenvitor.player.library.ui.engine.views.photos.PhotoGalleryListView;
import com.fenvitor.player.library.ui.engine.views.photos.PhotoGalleryPreview;
import com.fenvitor.player.library.ui.engine.views.photos.PhotoListView;
import com.fenvitor.player.library.ui.engine.views.player.PlayerSettingsView;
import com.fenvitor.player.library.ui.engine.views.player.PlayerView;
import com.fenvitor.player.library.ui.engine.views.player.StreamPosterView;
import com.fenvitor.player.library.ui.engine.views.posters.ActionImageView;
import com.fenvitor.player.library.ui.engine.views.posters.DonateView;
import com.fenvitor.player.library.ui.engine.views.posters.PosterView;
import com.fenvitor.player.library.ui.engine.views.press.PressArticleView;
import com.fenvitor.player.library.ui.engine.views.press.PressArticlesGroup;
import com.fenvitor.player.library.ui.engine.views.press.PressCategoriesListView;
import com.fenvitor.player.library.ui.engine.views.press.PressCategoryView;
import com.fenvitor.player.library.ui.engine.views.programs.ChannelView;
import com.fenvitor.player.library.ui.engine.views.programs.ProgramArticlesGroup;
import com.fenvitor.player.library.ui.engine.views.programs.ProgramChannelView;
import com.fenvitor.player.library.ui.engine.views.programs.ProgramChannelsListView;
import com.fenvitor.player.library.ui.engine.views.programs.ProgramChannelsView;
import com.fenvitor.player.library.ui.engine.views.programs.ProgramStreamsView;
import com.fenvitor.player.library.ui.engine.views.programs.ProgramsList;
import com.fenvitor.player.library.ui.engine.views.programs.ProgramsPreview;
import com.fenvitor.player.library.ui.engine.views.programs.StreamView;
import com.fenvitor.player.library.ui.engine.views.reporter.ReporterView;
import com.fenvitor.player.library.ui.engine.views.settings.ApplicationSettingsView;
import com.fenvitor.player.library.ui.engine.views.settings.NielsenOptOutView;
import com.fenvitor.player.library.ui.engine.views.settings.SettingsList;
import com.fenvitor.player.library.ui.engine.views.smartnews.SmartNewsArticlesGroup;
import com.fenvitor.player.library.ui.engine.views.smartnews.SmartNewsList;
import com.fenvitor.player.library.ui.engine.views.smartnews.SmartNewsPreview;
import com.fenvitor.player.library.ui.engine.views.smartnews.SmartNewsView;
import com.fenvitor.player.library.ui.engine.views.social.SocialList;
import com.fenvitor.player.library.ui.engine.views.social.SocialPreview;
import com.fenvitor.player.library.ui.engine.views.social.facebook.FacebookPreview;
import com.fenvitor.player.library.ui.engine.views.social.facebook.FacebookView;
import com.fenvitor.player.library.ui.engine.views.station.MasterDetailViewGroup;
import com.fenvitor.player.library.ui.engine.views.utils.ActionView;
import com.fenvitor.player.library.ui.engine.views.utils.ArticlePreview;
import com.fenvitor.player.library.ui.engine.views.utils.CarouselView;
import com.fenvitor.player.library.ui.engine.views.utils.ContainerWithTitle;
import com.fenvitor.player.library.ui.engine.views.utils.ExpandableList;
import com.fenvitor.player.library.ui.engine.views.utils.FrameView;
import com.fenvitor.player.library.ui.engine.views.utils.IconView;
import com.fenvitor.player.library.ui.engine.views.utils.ImageView;
import com.fenvitor.player.library.ui.engine.views.utils.ItemsList;
import com.fenvitor.player.library.ui.engine.views.utils.LinearView;
import com.fenvitor.player.library.ui.engine.views.utils.ListView;
import com.fenvitor.player.library.ui.engine.views.utils.PagerView;
import com.fenvitor.player.library.ui.engine.views.utils.TextView;
import com.fenvitor.player.library.ui.engine.views.utils.WebView;
import com.fenvitor.player.library.ui.engine.views.weather.WeatherPreview;
import com.fenvitor.player.library.ui.engine.views.web.WebAppView;

import java.util.HashMap;
import java.util.Map;

public class UIComponentFactory {
    private static final String TAG = UIComponentFactory.class.getSimpleName();

    //Registry of known type names; only the keys are used

    private static final Map<String, Object> createTypesMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("image", null);
        map.put("master_detail_with_overlay", null);
        map.put("list", null);
        map.put("news_preview", null);
        map.put("photos_preview", null);
        map.put("news_list", null);
        map.put("news_view", null);
        map.put("player_view", null);
        map.put("programs_list", null);
        map.put("programs_preview", null);
        map.put("frame", null);
        map.put("icon", null);
        map.put("pager", null);
        map.put("poster", null);
        map.put("donate", null);
        map.put("social_preview", null);
        map.put("social_list", null);
        map.put("web_view", null);
        map.put("notifications_list", null);
        map.put("reporter", null);
        map.put("settings_list", null);
        map.put("settings_player", null);
        map.put("settings_news", null);
        map.put("settings_application", null);
        map.put("settings_notifications", null);
        map.put("call_to_listen_view", null);
        // Uses the view's own constant, so this key and the branch in getUIComponent that tests
        // WeatherPreview.TYPENAME compare against the same string.
        map.put(WeatherPreview.TYPENAME, null);
        map.put("photos_preview", null);
        map.put("photos_list", null);
        map.put(ChatPreview.TYPENAME, null);
        map.put("chat_list_view", null);
        map.put("photos_album", null);
        map.put("nielsen_optout", null);
        map.put("ads_preview", null);
        map.put("action_image", null);
        map.put("webapp", null);
        map.put("smart_news_preview", null);
        map.put("smart_news_list", null);
        map.put("smart_news_view", null);
        map.put("facebook_preview", null);
        map.put("facebook_view", null);
        map.put("settings_admin", null);
        map.put("pase_la_voz_preview", null);
        map.put("container_with_title", null);
        map.put("linear", null);
        map.put("article_preview", null);
        map.put("press_articles_group", null);
        map.put("press_categories_list", null);
        map.put("text", null);
        map.put("program_streams", null);
        map.put("expandable_list", null);
        map.put("program_channels_list", null);
        map.put("program_channels", null);
        map.put("stream_poster_view", null);
        map.put("items_list", null);
        map.put("action", null);
        map.put("program_channel", null);
        // Lookup is case-sensitive, so only this exact upper-case spelling passes isTypeNameValid,
        // matching the case-sensitive equals test for it in getUIComponent.
        map.put("STREAM_VIEW", null);
        // This key and the last two below are stored in lower case and checked case-sensitively
        // here, but getUIComponent compares them with equalsIgnoreCase; "Channel_View" would
        // therefore be built by the factory yet rejected by isTypeNameValid.
        map.put("channel_view", null);
        map.put("carousel", null);
        map.put("program_articles_group", null);
        map.put("payment_preview", null);
        map.put("press_article", null);
        map.put("press_category", null);
        map.put("news_articles_group", null);
        map.put("smart_news_articles_group", null);
        return map;
    }
    /**
     * Assigned once during class initialization and only read afterwards, through isTypeNameValid.
     */
    private static final Map<String, Object> typesMap = createTypesMap();

    /**
     * Returns true only for an exact, case-sensitive match against the registry keys. A null name
     * returns false, because HashMap accepts a null key in lookups. The check never calls
     * getUIComponent, so it confirms the spelling only.
     */
    public static boolean isTypeNameValid(String typename) {
        return typesMap.containsKey(typename);
    }
    /**
     * Instantiate the component matching the given type name
     *
     * @param typeName the type name of the component to create
     * @param params   the parameters used to create the component
     * @return instance of found component, or null if the type name is unknown
     */
    public static UIComponent getUIComponent(String typeName, UIObject params, UIObject privateParams, AppCompatActivity ctx, UIComponent parent, FragmentManager fm) {

        // Logged at debug level on every call, before any matching, so unknown names also appear
        // in the log. A null typeName throws NullPointerException at the first equals call below,
        // unlike isTypeNameValid, which returns false for null.
        Log.d(TAG, "getUIComponent " + typeName);

        // Stays null when no branch matches; that null is the method's result for an unknown type
        // name.
        UIComponent component = null;

        // Each branch is tested in turn and the chain stops at the first match, so an earlier
        // branch wins over any later branch with the same test. Constructors receive ctx, parent,
        // fm, params and privateParams in that order, which differs from the method's own
        // parameter order. Every branch except pase_la_voz_preview passes these arguments through
        // unchanged.
        if (typeName.equals("image")) {
            component = new ImageView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("master_detail_with_overlay")) {
            // Several type names do not match their class names, as here, so when tracing a
            // configuration, search for the type name string rather than the class name.
            component = new MasterDetailViewGroup(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("list")) {
            component = new ListView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("news_preview")) {
            component = new NewsPreview(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("photos_preview")) {
            component = new PhotoGalleryPreview(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("news_list")) {
            component = new NewsList(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("news_view")) {
            component = new NewsView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("player_view")) {
            component = new PlayerView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("programs_list")) {
            component = new ProgramsList(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("programs_preview")) {
            component = new ProgramsPreview(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("frame")) {
            component = new FrameView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("icon")) {
            component = new IconView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("pager")) {
            component = new PagerView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("poster")) {
            component = new PosterView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("donate")) {
            component = new DonateView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("social_preview")) {
            component = new SocialPreview(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("social_list")) {
            component = new SocialList(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("web_view")) {
            component = new WebView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("notifications_list")) {
            component = new NotificationsList(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("reporter")) {
            component = new ReporterView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("settings_list")) {
            component = new SettingsList(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("settings_player")) {
            // The settings_* names map to *SettingsView classes with the words reversed, for
            // example settings_player to PlayerSettingsView.
            component = new PlayerSettingsView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("settings_news")) {
            component = new NewsSettingsView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("settings_application")) {
            component = new ApplicationSettingsView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("settings_notifications")) {
            component = new NotificationsSettingsView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("call_to_listen_view")) {
            // Configurations that name "call_to_listen_view" get an InitializationFailedView.
            component = new InitializationFailedView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals(WeatherPreview.TYPENAME)) {
            component = new WeatherPreview(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("photos_preview")) {
            component = new PhotoGalleryPreview(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("photos_list")) {
            // The photo names cross over: photos_list builds PhotoGalleryListView, while
            // photos_album below builds PhotoListView.
            component = new PhotoGalleryListView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals(ChatPreview.TYPENAME)) {
            component = new ChatPreview(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("chat_list_view")) {
            component = new ChatListView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("photos_album")) {
            component = new PhotoListView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("nielsen_optout")) {
            component = new NielsenOptOutView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("ads_preview")) {
            component = new ANAdsPreview(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("action_image")) {
            component = new ActionImageView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("webapp")) {
            component = new WebAppView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("smart_news_preview")) {
            component = new SmartNewsPreview(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("smart_news_list")) {
            component = new SmartNewsList(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("smart_news_view")) {
            component = new SmartNewsView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("facebook_preview")) {
            component = new FacebookPreview(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("facebook_view")) {
            component = new FacebookView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("settings_admin")) {
            component = new AdminSettingsView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("pase_la_voz_preview")) {
            // The only branch that changes its input: when no private params object was given, an
            // empty one is created so the url can be attached.
            if (privateParams == null) privateParams = new UIObject();
            // Sets "url" from the string resource an_cfg_pase_la_voz_url. Attributes are keyed by
            // name, so this replaces any url already in privateParams. When the caller passed a
            // non-null privateParams, the caller's object still holds the added url after the
            // method returns.
            privateParams.addAttribute(new UIAttribute("url", ctx.getString(R.string.an_cfg_pase_la_voz_url)));
            // The result is a plain WebView, so this type name acts as web_view with the address
            // taken from resources rather than as a view class of its own.
            component = new WebView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("container_with_title")) {
            component = new ContainerWithTitle(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("linear")) {
            component = new LinearView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("article_preview")) {
            component = new ArticlePreview(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("press_articles_group")) {
            component = new PressArticlesGroup(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("press_categories_list")) {
            component = new PressCategoriesListView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("carousel")) {
            component = new CarouselView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("program_articles_group")) {
            component = new ProgramArticlesGroup(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("press_categories_list")) {
            component = new PressCategoriesListView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("payment_preview")) {
            component = new PaymentPreview(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("press_article")) {
            component = new PressArticleView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("press_category")) {
            component = new PressCategoryView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("text")) {
            component = new TextView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("program_streams")) {
            component = new ProgramStreamsView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("expandable_list")) {
            component = new ExpandableList(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("program_channels_list")) {
            component = new ProgramChannelsListView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("program_channels")) {
            component = new ProgramChannelsView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("stream_poster_view")) {
            component = new StreamPosterView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("items_list")) {
            component = new ItemsList(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("action")) {
            component = new ActionView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("program_channel")) {
            component = new ProgramChannelView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equals("STREAM_VIEW")) {
            component = new StreamView(ctx, parent, fm, params, privateParams);
        } else if (typeName.equalsIgnoreCase("news_articles_group")) {
            component = new NewsArticlesGroup(ctx, parent, fm, params, privateParams);
        } else if (typeName.equalsIgnoreCase("smart_news_articles_group")) {
            component = new SmartNewsArticlesGroup(ctx, parent, fm, params, privateParams);
        } else if (typeName.equalsIgnoreCase("channel_view")) {
            component = new ChannelView(ctx, parent, fm, params, privateParams);
        }

        // Null for an unknown name; deciding whether that is an error is left to the caller.
        return component;
    }
}
