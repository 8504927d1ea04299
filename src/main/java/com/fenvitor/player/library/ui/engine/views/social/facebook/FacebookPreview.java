/*
 * Shows Facebook page posts through the NewsPreview machinery, limited to Facebook sources.
 * registerNewsSource builds one Facebook source from the "page" attribute when it is set, and
 * otherwise defers to the base registration. Every source list passing through subscribeToSources
 * is filtered to Facebook sources before the base class subscribes. Articles opened from the
 * preview go to FacebookView, and only FacebookArticle instances open.
 */
package com.fenvitor.player.library.ui.engine.views.social.facebook;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.news.Source;
import com.fenvitor.player.library.managers.news.facebook.FacebookArticle;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.views.news.NewsPreview;

import java.util.ArrayList;

/**
 * UI component of type "facebook_preview": the latest posts of a Facebook page (the "page"
 * attribute, else the Facebook sources among the news sources). A post opens in the Facebook view,
 * the header opens the news list of the pages.
 */
public class FacebookPreview extends NewsPreview {
    public static final String TYPENAME = "facebook_preview";

    public FacebookPreview(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

    @Override
    public void registerNewsSource() {
        // A null default means "no page attribute", which selects the base class's source
        // registration.
        String page = getUIAttributeStringValue("page", null);
        if (page != null) {
            Source source = new Source();
            source.setType(Source.SourceType.FACEBOOK);
            // The page value becomes the source id as given.
            source.setId(page);
            ArrayList<Source> sources = new ArrayList<>();
            sources.add(source);
            // This list goes through the filtering override too; it passes because its type is set
            // to FACEBOOK.
            subscribeToSources(sources);
        } else {
            super.registerNewsSource();
        }
    }

    /**
     * Keeps the Facebook sources only.
     */
    @Override
    protected void subscribeToSources(ArrayList<Source> sources) {
        // When no source is a Facebook source, the base class receives an empty list.
        ArrayList<Source> facebookSources = new ArrayList<>();
        for (Source source : sources) {
            if (source.getType() == Source.SourceType.FACEBOOK) {
                facebookSources.add(source);
            }
        }
        super.subscribeToSources(facebookSources);
    }

    @Override
    public void openArticle(Object art) {
        // Any other article type is ignored, so a tap on it does nothing.
        if (art instanceof FacebookArticle) {
            openView(FacebookView.createUIObject(this, (FacebookArticle) art));
        }
    }

    @Override
    public String getTitle() {
        // Falls back to the localized Facebook title when "title" is not set.
        return getUIAttributeStringValue("title", StringsManager.getInstance().getString(R.string.an_facebook));
    }
}
