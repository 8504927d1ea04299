/*
 * Lets the user pick one of the application's localizations from a list. Picking one restarts the
 * app's setup in the chosen language: playback stops, initialization is reset and retried, and the
 * splash screen reopens.
 */
package com.fenvitor.player.library.ui.engine.views.player;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.Initializer;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.player.library.managers.localization.LocalizationManager;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.player.library.ui.SplashActivity;
import com.fenvitor.playerlibrary.model.Localization;

import java.util.List;

/**
 * Dialog used to select the language.
 *
 */
public class LanguageDialog extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final List<Localization> localizationList = ApplicationManager.getInstance().getApplication().getLocalizations();

        // sets list of languages
        final String[] names = new String[localizationList.size()];
        // Names are filled in list order so that the clicked index maps straight back to the same
        // Localization.
        for (int i = 0; i < names.length; i++) {
            names[i] = localizationList.get(i).getName();
        }

        builder.setTitle(StringsManager.getInstance().getString(R.string.an_language))
                .setItems(names,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // Playback stops before the language changes. Initializer is then
                                // cleaned and initialization retried, and the current activity is
                                // finished and replaced by SplashActivity.
                                PlayerManager.getInstance().stop();
                                LocalizationManager.getInstance().setLanguage(localizationList.get(which).getId());
                                Initializer.clean();
                                Initializer.getInstance().retryInitialization();
                                getActivity().finish();
                                startActivity(new Intent(LanguageDialog.this.getActivity(), SplashActivity.class));
                            }
                        });

        // A null listener means Cancel just closes the dialog.
        builder.setNegativeButton(StringsManager.getInstance().getString(R.string.an_cancel), null);
        // Create the AlertDialog object and return it
        return builder.create();
    }

}
