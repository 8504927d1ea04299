/*
 * Sets up casting for the player: if Google Play Services is not available it hides the route
 * button, otherwise it registers a cast state listener on the shared CastContext, builds a route
 * selector for the receiver id in the app's string resources, attaches that selector to the route
 * button and registers a router callback with active scanning. The constructor does all the setup
 * from the player's inflated view. clean() then unregisters the router callback and works in both
 * cases, since the router field stays null when cast was never set up.
 */
package com.fenvitor.player.library.ui.engine.views.player;

import android.content.Context;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.Log;
import android.view.View;

import com.fenvitor.player.library.R;
import com.facebook.FacebookSdk;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Sets up the cast route button and cast state listening for the player
 */
public class PlayerViewCastUtil {
    /**
     * Log tag taken from the class's simple name.
     */
    private static final String TAG = PlayerViewCastUtil.class.getSimpleName();

    /**
     * Media route selector
     */
    private MediaRouteSelector mMediaRouteSelector;
    /**
     * Media router
     */
    private MediaRouter mMediaRouter;
    /**
     * Media router callback
     */
    private MediaRouter.Callback mMediaRouterCallback;
    /**
     * Selected device
     */
    private CastDevice mSelectedDevice;

    /**
     * Base player view reference
     */
    private PlayerView playerView = null;

    /**
     * Android context
     */
    private Context context;

    /**
     * For cast
     */
    private int mRouteCount = 0;
    private MediaRouteButton mMediaRouteButton = null;
    /**
     * The listener and the cast context are only assigned when Play Services is available, so both
     * stay null otherwise.
     */
    private CastStateListener castStateListener;
    private CastContext castContext;

    /**
     * CTOR
     *
     * @param playerView Need to get child views references and set data
     */
    public PlayerViewCastUtil(PlayerView playerView) {
        this.playerView = playerView;
        this.context = playerView.getContext();

        // The layout must contain this button, since both branches below use it: one gives it a
        // selector and the other hides it.
        mMediaRouteButton = (MediaRouteButton) playerView.getView().findViewById(R.id.media_route_button);

        //CHROMECAST init
        boolean castAvailable = true;
        // Any result other than SUCCESS (service missing, out of date or disabled) turns casting
        // off for this player.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            //unable to get the play services. it wont be able to use any
            castAvailable = false;
            Log.d(TAG, "Google Play Services not available. Cast is not possible");
        }

        if (castAvailable) {
            castStateListener = new CastStateListener() {
                @Override
                public void onCastStateChanged(int i) {
                    Log.i(TAG, "cast state = " + i);
                    // The listener only logs: an empty device list returns early, and any other
                    // state just writes a debug line.
                    if (i == CastState.NO_DEVICES_AVAILABLE) return;
                    Log.d(TAG, "found cast devices");

                }
            };

            castContext = CastContext.getSharedInstance(context);
            castContext.addCastStateListener(castStateListener);

            // The router is obtained through the application context that FacebookSdk hands out,
            // not through the player's own context.
            mMediaRouter = MediaRouter.getInstance(FacebookSdk.getApplicationContext());
            // The selector matches only cast receivers for the application id read from
            // R.string.google_cast_id.
            mMediaRouteSelector = new MediaRouteSelector.Builder()
                    .addControlCategory(CastMediaControlIntent.categoryForCast
                            (context.getResources().getString(R.string.google_cast_id))).build();
            mMediaRouterCallback = new MediaRouter.Callback() {
                @Override
                public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
                    super.onRouteSelected(router, route);
                }
            };
            // The same selector is given to both the button and the router callback, so the button
            // lists the routes that the callback scans for.
            mMediaRouteButton.setRouteSelector(mMediaRouteSelector);
            // With the active scan flag the router keeps discovering devices until the callback is
            // removed in clean().
            mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback,
                    MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
        } else {
            // Without Play Services no cast objects are created and the button is removed from the
            // layout.
            mMediaRouteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Called at remove to cleanup
     */
    public void clean() {
        // The router is null when cast setup was skipped, so this check is what makes clean()
        // callable in every case.
        if (mMediaRouter != null) {
            mMediaRouter.removeCallback(mMediaRouterCallback);
        }
    }

    /**
     * Show Cast Controller UI
     */
    public void showCtlUi() {

    }

    /**
     * Hide Cast Controller UI
     */
    public void hideCtlUi() {

    }


}
