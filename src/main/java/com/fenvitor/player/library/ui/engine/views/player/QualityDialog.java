/*
 * Shows the stream qualities as single-choice items with the current one checked. A tap stores the
 * chosen quality in ChannelsManager, calls the listener if one is set, and closes the dialog;
 * Cancel closes it and changes nothing.
 */
package com.fenvitor.player.library.ui.engine.views.player;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.station.ChannelsManager;

/**
 * Dialog used to select the stream quality. The current quality is checked; a choice is stored in
 * ChannelsManager and then the listener is told.
 */
public class QualityDialog extends DialogFragment {

    /**
     * Called only after the new quality has been stored, so ChannelsManager already returns it.
     */
    public interface QualitySelectedListener {
        void onQualitySelected();
    }

    /**
     * May stay null, in which case a choice is only stored.
     */
    private QualitySelectedListener listener;

    public void setListener(QualitySelectedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The item index follows the order of ChannelsManager.Quality: High, Med, Low.
        final ChannelsManager.Quality[] qualities = ChannelsManager.Quality.values();
        // Must keep the order of qualities, because the tapped index selects from both; for
        // example, tapping the second name (which = 1) stores qualities[1].
        String[] names = new String[]{
                StringsManager.getInstance().getString(R.string.an_high),
                StringsManager.getInstance().getString(R.string.an_medium),
                StringsManager.getInstance().getString(R.string.an_low)};

        // The checked item is the current quality's ordinal, the same index the names use.
        builder.setTitle(StringsManager.getInstance().getString(R.string.an_stream_quality))
                .setSingleChoiceItems(names, ChannelsManager.getInstance().getQuality().ordinal(),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ChannelsManager.getInstance().setQuality(qualities[which]);
                                if (listener != null) {
                                    listener.onQualitySelected();
                                }
                                dialog.dismiss();
                            }
                        });

        builder.setNegativeButton(StringsManager.getInstance().getString(R.string.an_cancel), null);
        return builder.create();
    }
}
