/*
 * Shows the station's news sources as one row per source under a localized header. generateView
 * inflates the layout, keeps the rows container and starts a SourceReader on the station id and
 * the "sources" attribute. The reader reports back through sourceReaderListener, which hands the
 * sources to showSources to build the rows. Each row opens a news list limited to its own source.
 * clean releases the reader and the rows' click listeners and drops the container, after which a
 * late delivery draws nothing.
 */
package com.fenvitor.player.library.ui.engine.views.news;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.news.Source;
import com.fenvitor.player.library.managers.news.SourceReader;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;

import java.util.ArrayList;
import java.util.Collections;

/**
 * UI component of type "settings_news": the news sources of the station, one row each with its
 * network and name. A row opens the news list of its source.
 */
public class NewsSettingsView extends UIComponent {
    public static final String TYPENAME = "settings_news";

    private LinearLayout sourcesLayout;
    /**
     * Created in generateView and released in clean; its results arrive through
     * sourceReaderListener.
     */
    private SourceReader sourceReader;

    public NewsSettingsView(AppCompatActivity context, UIComponent parent, FragmentManager fragmentManager, UIObject params, UIObject privateParams) {
        super(context, parent, fragmentManager, params, privateParams);
    }

    @Override
    protected View generateView() {
        View view = getLayoutInflater().inflate(R.layout.an_settings_news, null);
        ((TextView) view.findViewById(R.id.header)).setText(StringsManager.getInstance().getString(R.string.an_news_sources));
        sourcesLayout = (LinearLayout) view.findViewById(R.id.sources);

        // The reader is created together with the view, so rows can only be filled after
        // generateView has set sourcesLayout.
        sourceReader = new SourceReader(getStationId(), getUIAttribute("sources"), sourceReaderListener);
        return view;
    }

    private void showSources(ArrayList<Source> sources) {
        // The layout is null before generateView and after clean, so a delivery that arrives then
        // is dropped.
        if (sourcesLayout == null) {
            return;
        }
        // Clearing first makes a repeated delivery replace the rows instead of adding to them.
        sourcesLayout.removeAllViews();
        for (final Source source : sources) {
            // The container is passed so the row gets its layout params, but not attached here;
            // addView below attaches it.
            View row = getLayoutInflater().inflate(R.layout.an_settings_news_entry, sourcesLayout, false);
            final String network = getNetworkName(source.getType());
            // A source without a display name shows its id, e.g. id "abc" with a null display name
            // shows "abc".
            final String name = source.getDisplayName() != null ? source.getDisplayName() : source.getId();
            ((TextView) row.findViewById(R.id.title)).setText(network);
            ((TextView) row.findViewById(R.id.text)).setText(name);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list holds only this source and is titled with the network name shown in
                    // the row.
                    openView(NewsList.createUIObject(NewsSettingsView.this, Collections.singleton(source), network));
                }
            });
            sourcesLayout.addView(row);
        }
    }

    private String getNetworkName(Source.SourceType type) {
        // type must not be null, because a switch on a null enum throws NullPointerException.
        switch (type) {
            case FACEBOOK:
                return StringsManager.getInstance().getString(R.string.an_facebook);
            case TWITTER:
                return StringsManager.getInstance().getString(R.string.an_twitter);
            case RSS:
            // RSS and any other type share the RSS label.
            default:
                return StringsManager.getInstance().getString(R.string.an_rss);
        }
    }

    @Override
    public String getTitle() {
        // The "title" attribute wins; otherwise the localized news title is used.
        return getUIAttributeStringValue("title", StringsManager.getInstance().getString(R.string.an_news_title));
    }

    @Override
    public String getTYPENAME() {
        return TYPENAME;
    }

    @Override
    public void clean() {
        super.clean();
        if (sourceReader != null) {
            sourceReader.clean();
            sourceReader = null;
        }
        if (sourcesLayout != null) {
            // The anonymous listeners reference this view, so they are detached from each row
            // before the container is dropped.
            for (int i = 0; i < sourcesLayout.getChildCount(); i++) {
                sourcesLayout.getChildAt(i).setOnClickListener(null);
            }
            sourcesLayout = null;
        }
    }

    private SourceReader.SourceReaderListener sourceReaderListener = new SourceReader.SourceReaderListener() {
        @Override
        public void onSourcesRead(ArrayList<Source> sources) {
            log("onSourcesRead", "size=" + sources.size());
            showSources(sources);
        }
    };
}
