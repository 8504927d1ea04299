/**
 * Stand-in for the IMA SDK's ImaSdkFactory (not served by the registry). There is no ad server
 * here: the AdsLoader it makes answers every requestAds with an AdErrorEvent to
 * its AdErrorListeners, posted on the main thread, and never loads an AdsManager.
 */
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One shared factory whose loader ignores the context, the settings and each request's tag URL and
 * container. The IMA SDK's loader, by contrast, fetches the VAST tag from that URL and can hand an
 * AdsManager to its AdsLoadedListeners.
 */
public class ImaSdkFactory {

    private static final ImaSdkFactory INSTANCE = new ImaSdkFactory();

    private ImaSdkFactory() {
    }

    public static ImaSdkFactory getInstance() {
        return INSTANCE;
    }

    public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings) {
        return new NoAdsLoader();
    }

    public AdDisplayContainer createAdDisplayContainer() {
        return new AdDisplayContainer() {
            private ViewGroup container;

            @Override
            public void setAdContainer(ViewGroup container) {
                this.container = container;
            }
        };
    }

    public AdsRequest createAdsRequest() {
        return new AdsRequest() {
            private String adTagUrl;
            private AdDisplayContainer displayContainer;

            @Override
            public void setAdTagUrl(String adTagUrl) {
                this.adTagUrl = adTagUrl;
            }

            @Override
            public void setAdDisplayContainer(AdDisplayContainer container) {
                this.displayContainer = container;
            }
        };
    }

    private static final class NoAdsLoader implements AdsLoader {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();
        private final List<AdsLoadedListener> loadedListeners = new CopyOnWriteArrayList<>();

        @Override
        public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
            errorListeners.add(listener);
        }

        @Override
        public void addAdsLoadedListener(AdsLoadedListener listener) {
            loadedListeners.add(listener);
        }

        @Override
        public void requestAds(AdsRequest request) {
            final AdError error = new AdError("No ads: there is no ad server to request from.");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AdErrorEvent event = new AdErrorEvent() {
                        @Override
                        public AdError getError() {
                            return error;
                        }
                    };
                    for (AdErrorEvent.AdErrorListener listener : errorListeners) {
                        listener.onAdError(event);
                    }
                }
            });
        }
    }
}
