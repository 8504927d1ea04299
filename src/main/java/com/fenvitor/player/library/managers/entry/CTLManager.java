/*
 * Puts a one-time warning dialog in front of phone calls made from a station. call records a call
 * action, then reads a boolean from private SharedPreferences that defaults to true. While it is
 * true, call shows CTLDialog; otherwise it opens the dialer straight away. Confirming the dialog
 * dials, records the call event and stores false, so later calls skip the warning. The singleton's
 * preferences come from initialize, or are set up lazily inside call.
 */
package com.fenvitor.player.library.managers.entry;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.managers.station.StationManager;
import com.fenvitor.player.library.ui.utils.Actions;
import com.fenvitor.playerlibrary.model.Station;

/**
 * Keeps track of whether to display the warning dialog for the CTL compliance
 */
public class CTLManager {

    /**
     * Created eagerly, but its preferences field stays null until initialize runs.
     */
    private static final CTLManager instance = new CTLManager();

    private SharedPreferences sharedPreferences;

    private static final String KEY_CTL_SHOW_WARNING = "show_warning";

    public static CTLManager getInstance() {
        return instance;
    }

    private CTLManager() {
    }

    public static void initialize(Context context) {
        // The preference file is named after the class's simple name and is private to the app.
        getInstance().sharedPreferences = context.getSharedPreferences(CTLManager.class.getSimpleName(), Context.MODE_PRIVATE);
    }


    /// show dialog as needed every time call is triggered
    public void call(Context context, FragmentManager fragmentManager, Station station, String number) {
        // The action is tracked before any dialog appears, so it is recorded even when the user
        // later cancels.
        trackCallAction(station, number);
        // Lazy setup lets call work even if initialize was never run.
        if (null == sharedPreferences) {
            initialize(context);
        }

        // A missing key reads as true, so the very first call always shows the warning.
        if (!sharedPreferences.getBoolean(KEY_CTL_SHOW_WARNING, true)) {
            Actions.openPhoneDialer(context, number);
            trackCallEvent(station, number);
        } else {
            // Only the station id and number go into the arguments Bundle, so the fragment can be
            // rebuilt from it; the Station is looked up again in onCreateDialog. A null station
            // passes a null id.
            CTLDialog.newInstance(null != station ? station.getId() : null, number).show(fragmentManager, "dialog");
        }
    }

    /// remember whether to show the dialog again
    public void setCTLSHOWWarning(boolean show) {
        // commit writes to disk synchronously before returning.
        sharedPreferences.edit().putBoolean(KEY_CTL_SHOW_WARNING, show).commit();
    }


    /**
     * Shows the warning with OK and Cancel; Cancel only closes the dialog and leaves the stored
     * flag as it was.
     */
    public static class CTLDialog extends DialogFragment {

        private static final String KEY_PHONE = "phone";
        private static final String KEY_STATION = "station";

        private Station station;

        public static CTLDialog newInstance(String stationId, String phone) {
            CTLDialog ctlDialog = new CTLDialog();
            Bundle b = new Bundle();
            b.putString(KEY_STATION, stationId);
            b.putString(KEY_PHONE, phone);

            ctlDialog.setArguments(b);
            return ctlDialog;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final String stationId = getArguments().getString(KEY_STATION);
            final String phone = getArguments().getString(KEY_PHONE);
            if (null != StationManager.getInstance()) {
                // station stays null if StationManager has no instance or knows no such id;
                // trackCallEvent then skips analytics.
                station = StationManager.getInstance().getStation(stationId);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(StringsManager.getInstance().getString(R.string.an_ctl_listen_warning));
            builder.setTitle(StringsManager.getInstance().getString(R.string.an_warning));

            builder.setPositiveButton(StringsManager.getInstance().getString(R.string.an_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Actions.openPhoneDialer(getActivity(), phone);
                    trackCallEvent(station, phone);
                    // Only acceptance turns the warning off; after a cancel the next call warns
                    // again.
                    getInstance().setCTLSHOWWarning(false);
                }
            });
            builder.setNegativeButton(StringsManager.getInstance().getString(R.string.an_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            return builder.create();
        }
    }

    /**
     * Static so the static nested CTLDialog can call it without a CTLManager instance; null
     * stations are not tracked.
     */
    private static void trackCallEvent(Station station, String number) {
        if (null != station) {
            AnalyticsManager.getInstance().trackCallEvent(station, number);
        }
    }

    private void trackCallAction(Station station, String number) {
        if (null != station) {
            AnalyticsManager.getInstance().trackCallAction(station, number);
        }
    }
}
