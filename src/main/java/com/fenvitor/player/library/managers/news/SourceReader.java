package com.fenvitor.player.library.managers.news;

import android.util.Log;

import com.fenvitor.player.library.managers.station.StationManager;
import com.fenvitor.player.library.ui.engine.UIAttribute;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.playerlibrary.model.SocialNews;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * can read post sources [FACEBOOK, TWITTER, RSS] , from front end
 * or if is left blank in front end then from launchConfiguration
 */
public class SourceReader {

    private static final String TAG = SourceReader.class.getSimpleName();

    private ArrayList<Source> sources;
    /**
     * Held weakly so the reader does not keep the listener alive. If the listener has been
     * collected, the results are dropped.
     */
    private WeakReference<SourceReaderListener> listenerWeakReference;
    private Subscription subscription;

    private String stationId;
    private UIAttribute attribute;


    public SourceReader(String stationId, UIAttribute attribute, SourceReaderListener listener) {

        Log.d(TAG, "SourceReader " + stationId);

        this.stationId = stationId;
        this.attribute = attribute;
        this.listenerWeakReference = new WeakReference<>(listener);
        sources = parseSources(attribute);
        // May call the listener synchronously, before this constructor returns, when every source
        // already has an id.
        loadSources();
    }

    /**
     * A non-list or null attribute gives an empty list. Entries whose type does not map to a
     * SourceType are dropped. The id may still be null here; it is filled in from the server
     * later.
     */
    private ArrayList<Source> parseSources(UIAttribute attribute) {
        ArrayList<Source> sources = new ArrayList<>();

        if (attribute != null && attribute.getValue() instanceof List) {
            List<UIObject> list = (List<UIObject>) attribute.getValue();
            for (UIObject s : list) {
                Source source = new Source();
                source.setType(Source.SourceType.getValue(s.getAttributeStringValue("type", null)));
                source.setId(s.getAttributeStringValue("id", null));
                if (source.getType() != null) {
                    sources.add(source);
                }
            }
        }

        return sources;
    }

    private void loadSources() {
        Log.d(TAG, "loadSources");

        // see if all sources are provided from front end
        boolean loadFromServer = sources.isEmpty();
        if (!loadFromServer) {
            for (Source source : sources) {
                if (source.getId() == null) {
                    loadFromServer = true;
                    break;
                }
            }
        }

        if (!loadFromServer) {
            Log.d(TAG, "complete");
            notifyListener();
            return;
        }

        // get all social news information here, then decide about what to use
        Log.d(TAG, "subscribe");
        // The result replaces or completes the front-end list only inside this callback, and the
        // listener is notified from here.
        subscription = StationManager.getInstance().subscribeToNews(stationId, new Action1<List<SocialNews>>() {
            @Override
            public void call(List<SocialNews> stationNewses) {

                // if there is no defined source , we add all of them
                if (sources.size() == 0) {
                    Log.d(TAG, "add all sources");
                    addAllValidSources(stationNewses);
                } else {
                    // The BE networks could have null channel id/values. So update source values.
                    // If there is no value for some of the defined networks then do not add the
                    // source
                    // network could be deleted from BE {network: null, channel: null}
                    for (Source source : sources) {
                        if (source.getId() == null) {
                            for (SocialNews stationNews : stationNewses) {
                                // Types are compared case-insensitively. If several server entries
                                // share the type, the last one's value wins.
                                if (source.getType().name().equalsIgnoreCase(stationNews.getType())) {
                                    source.setId(stationNews.getValue());
                                }
                            }
                        }
                    }

                    // remove sources with null values
                    Iterator<Source> sourceIterator = sources.iterator();
                    while (sourceIterator.hasNext()) {
                        Source s = sourceIterator.next();
                        if (s.getId() == null) {
                            sourceIterator.remove();
                        }
                    }

                    //  If there is no one matching add all and continue
                    if (sources.size() == 0) {
                        Log.d(TAG, "add all sources because nothing matches");
                        addAllValidSources(stationNewses);
                    }
                }
                notifyListener();
            }

            /**
             * add all valid sources
             * @param stationNewses
             */
            private void addAllValidSources(List<SocialNews> stationNewses) {
                for (SocialNews stationNews : stationNewses) {
                    if (isValidSourceType(stationNews.getType())) {
                        sources.add(new Source(stationNews.getType(), stationNews.getValue(), stationNews.getCategory()));
                    } else {
                        Log.e(TAG, "Found invalid source type:" + stationNews.getType());
                    }
                }
            }

            public boolean isValidSourceType(String source) {

                for (Source.SourceType sourceType : Source.SourceType.values()) {
                    if (sourceType.name().equalsIgnoreCase(source)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Passes the live list, not a copy, so the listener sees any later changes made to it.
     */
    private void notifyListener() {
        Log.d(TAG, "notifyListener " + sources.size());
        SourceReaderListener listener = listenerWeakReference.get();
        if (listener != null) {
            listener.onSourcesRead(sources);
        } else {
            Log.d(TAG, "is null");
        }
    }

    /**
     * Stops server updates. Calling it again does nothing.
     */
    public void clean() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public interface SourceReaderListener {
        void onSourcesRead(ArrayList<Source> sources);
    }
}
