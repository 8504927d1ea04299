/**
 * Stand-in for the support library's MediaRouter (mediarouter-v7, not served by the registry).
 * The stand-in has no route providers, so no route is ever found or selected: callbacks are kept
 * until removed but never called.
 */
package android.support.v7.media;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

public final class MediaRouter {
    /** Ask for active discovery while the callback is registered. */
    public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1;

    private static MediaRouter instance;

    private final CopyOnWriteArrayList<Callback> callbacks = new CopyOnWriteArrayList<>();

    private MediaRouter() {
    }

    public static synchronized MediaRouter getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        if (instance == null) {
            instance = new MediaRouter();
        }
        return instance;
    }

    public void addCallback(MediaRouteSelector selector, Callback callback) {
        addCallback(selector, callback, 0);
    }

    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        if (selector == null || callback == null) {
            throw new IllegalArgumentException("selector and callback must not be null");
        }
        callbacks.addIfAbsent(callback);
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /** A media route (never made by the stand-in). */
    public static final class RouteInfo {
        private RouteInfo() {
        }
    }

    /** Told about route changes. */
    public abstract static class Callback {
        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route, int reason) {
            onRouteUnselected(router, route);
        }
    }
}
