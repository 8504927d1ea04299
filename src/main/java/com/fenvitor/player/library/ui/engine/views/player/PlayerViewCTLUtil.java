/*
 * Manages the call-to-listen button and a help dialog shown after playback errors. The constructor
 * subscribes to PlayerManager entry events: an ERROR for an entry with an id shows the dialog at
 * once when the player is open, and otherwise sets a static flag and posts "show_player" on the
 * general action bus, so that onOpened, called from PlayerView when the panel expands, shows it
 * later. The button is shown and wired to CTLManager only when the station has a phone number.
 */
package com.fenvitor.player.library.ui.engine.views.player;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.entry.CTLManager;
import com.fenvitor.player.library.managers.media.EntryEvent;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.player.library.ui.engine.Util;
import com.fenvitor.player.library.ui.engine.views.GeneralActionBus;
import com.fenvitor.player.library.utils.StringUtil;
import com.fenvitor.playerlibrary.model.Station;

import rx.Subscription;
import rx.functions.Action1;

public class PlayerViewCTLUtil {

    private static final String TAG = PlayerViewCTLUtil.class.getSimpleName();
    /**
     * Static, so it is shared by all instances and a request deferred by one instance can be
     * served by the next one that is opened.
     */
    private static boolean showCTLHelpOnOpen = false;

    private PlayerView playerView;
    private ImageView callToListenBtn;
    /**
     * Once set, error events no longer trigger the dialog for this instance.
     */
    private boolean ctlHelpShowed = false;
    private Subscription subscription;

    /**
     * Sets up the call to listen button and shows the CTL help dialog when playback fails.
     *
     * @param pv the player view
     */
    public PlayerViewCTLUtil(PlayerView pv) {
        playerView = pv;

        callToListenBtn = (ImageView) playerView.getView().findViewById(R.id.call_to_listen_button);

        // This will show the ctl dialog when an error occurs.
        subscription = PlayerManager.getInstance().subscribeToEntryEvents(new Action1<EntryEvent>() {
            @Override
            public void call(EntryEvent entryEvent) {
                if (entryEvent.getState() == null) {
                    // ignore
                    return;
                }

                // Events without a state, errors without an entry id, and errors after the dialog
                // was shown are all ignored.
                if (entryEvent.getState() == EntryEvent.State.ERROR && entryEvent.getEntry() != null && entryEvent.getEntry().getId() != null
                        && !ctlHelpShowed) {

                    // If player is opened, the CTL dialog is shown; otherwise, the CTL dialog will show whenever
                    // the player is opened the next time
                    if (playerView.isOpened()) {
                        showCTLHelpDialog();
                    } else {
                        showCTLHelpOnOpen = true;

                        GeneralActionBus.getInstance().post("show_player");
                    }
                }
            }
        });

        // The station must be non-null, since its phone is read directly.
        final Station station = playerView.getStation();

        if (!StringUtil.isStringEmpty(station.getPhone())) {
            callToListenBtn.setVisibility(View.VISIBLE);
            callToListenBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CTLManager.getInstance().call(playerView.getContext(), playerView.getFragmentManager(), station, station.getPhone());
                }
            });
        } else {
            callToListenBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both flags change before the phone check, so a station without a phone still uses up the
     * pending request and the error trigger, and only logs.
     */
    private synchronized void showCTLHelpDialog() {
        ctlHelpShowed = true;
        showCTLHelpOnOpen = false;

        int[] pos = new int[2];
        callToListenBtn.getLocationOnScreen(pos);

        String phone = playerView.getStation().getPhone();

        if (StringUtil.isStringEmpty(phone)) {
            Log.d(TAG, "showCTLHelpDialog: No phone available for station: " + playerView.getStationId());
            return;
        }

        // Places the dialog at the button's screen position raised by the offset dimension, for
        // example a button at (40, 900) with a 60 px offset gives (40, 840).
        CTLHelpDialog dialog = CTLHelpDialog.newInstance(pos[0], pos[1] - playerView.getContext().getResources().getDimensionPixelSize(R.dimen.an_player_ctl_help_offset), playerView.getStationId(), phone);
        Util.showDialog(playerView.getFragmentManager(), dialog, "dialog");
    }

    /**
     * Shows nothing unless an error was deferred while the player was closed.
     */
    public synchronized void onOpened() {
        if (showCTLHelpOnOpen) {
            showCTLHelpDialog();
        }
    }

    /**
     * Detaches the button's click listener and the event subscription, then drops the player
     * reference.
     */
    public void clean() {
        if (callToListenBtn != null) {
            callToListenBtn.setOnClickListener(null);
        }

        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }

        playerView = null;
    }
}
